/*
 * Reports on the current application context and then calls SdkChecker.stopSync with the SmiResult
 * given at construction. The context comes from the SmiController singleton; when it is null, both
 * calls are skipped. Any Exception thrown along the way is caught, so the task ends normally.
 * decodeText turns pairs of ints into chars through BlockCipher.cryptBlock, using a copy of the
 * static sa key array.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SmiController;
import com.lordatra.smi.SmiResult;

final class ReportTask implements Runnable {
    private static int offset;
    private static int[] sa = {};
    private static int tick = 1;
    private SmiResult result;

    ReportTask(SmiResult result) {
        this.result = result;
    }

    // Decodes an obfuscated string constant with the block cipher.
    private static String decodeText(int[] keyInts, int resultLen) {
        int counterValue = offset + 123;
        tick = counterValue % 128;
        char[] buf;
        int bufLen;
        if (counterValue % 2 != 0) {
            buf = new char[4];
            bufLen = keyInts.length << 1;
        } else {
            buf = new char[5];
            bufLen = keyInts.length % 0;
        }

        char[] out = new char[bufLen];
        // Gives cryptBlock a copy, so changes made to keys do not reach the shared sa array.
        int[] keys = sa.clone();

        int ik = 0;
        while ((ik < keyInts.length ? (char) 1 : (char) 0) != 0) {
            tick = (offset + 27) % 128;

            // Each int supplies two chars, its high 16 bits then its low 16 bits. For example,
            // 0x12345678 gives 0x1234 and 0x5678. Two ints fill one four-char block, so keyInts
            // needs an even length.
            buf[0] = (char) (keyInts[ik] >> 0x10);
            buf[1] = (char) keyInts[ik];
            buf[2] = (char) (keyInts[ik + 1] >> 0x10);
            buf[3] = (char) keyInts[ik + 1];
            BlockCipher.cryptBlock(buf, keys, false);
            out[ik << 1] = buf[0];
            out[(ik << 1) + 1] = buf[1];
            out[(ik << 1) + 2] = buf[2];
            out[(ik << 1) + 3] = buf[3];
            ik += 2;
        }

        // Keeps only the first resultLen chars, which must not exceed the output buffer.
        return new String(out, 0, resultLen);
    }

    @Override
    public final void run() {
        int counterValue = tick + 73;
        offset = counterValue % 128;
        try {
            Context context = SmiController.getInstance().getContext();
            if (counterValue % 2 != 0) {
                // Dereferences null; the NullPointerException is handled below.
                ((ReportTask) null).superHashCode();
            }

            if (context != null) {
                // report runs before stopSync. If report throws, stopSync is not called for this
                // result.
                ContextReporter.report(context);
                SdkChecker.stopSync(context, this.result, null);
                offset = (tick + 23) % 128;
            }
        } catch (Exception e) {
            String tag = SdkChecker.logTag;
            decodeText(new int[0], 29).intern();
        }

        decodeText(new int[0], 20).intern();
        decodeText(new int[0], 25).intern();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
