/*
 * A Runnable that decides whether to send an SD_STATE report for an SmiResult and then sends it.
 * When run, it first cancels SdkChecker's pending scheduled task if one exists and the checker has
 * no callback. It then asks SdkChecker.shouldReport and reports through ContextReporter only for
 * states other than SdState.WIFI, swallowing any exception on the way. decrypt unpacks ints into
 * 16-bit chars and passes them four at a time through BlockCipher using a copy of cipherKey.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiController;
import com.lordatra.smi.SmiResult;

final class WifiCheckTask implements Runnable {
    private static int branchState;
    private static int branchSeed = 1;
    private static int[] cipherKey = {};
    private SdkChecker sdkChecker;
    private Context context;
    private SmiResult result;

    WifiCheckTask(SdkChecker sdkChecker, Context context, SmiResult result) {
        this.sdkChecker = sdkChecker;
        this.context = context;
        this.result = result;
    }

    /**
     * Each pass consumes two ints, and the high and low 16 bits of each become one char, so
     * encoded {0x00010002, 0x00030004} gives the block 1, 2, 3, 4 before cryptBlock works on it in
     * place. encoded.length must be even, and length may not exceed twice encoded.length, or the
     * array access or the String constructor throws.
     */
    private static String decrypt(int[] encoded, int length) {
        char[] block = new char[4];
        char[] decoded = new char[(encoded.length << 1)];
        // Cloned so that cryptBlock receives its own copy of the key array.
        int[] key = cipherKey.clone();
        int step = branchSeed + 73;
        branchState = step % 128;
        int index = 0;
        int parity = step % 2;
        while (true) {
            // Holds once index reaches encoded.length, which ends the loop and returns the first
            // length chars.
            if (((index >= encoded.length ? '`' : 7) != 7 ? (char) 25 : 15) == 25) {
                String str = new String(decoded, 0, length);
                int nextStep = branchState + 77;
                branchSeed = nextStep % 128;
                if (nextStep % 2 != 0) {
                }
                return str;
            }
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            int nextIndex = index + 1;
            block[2] = (char) (encoded[nextIndex] >> 16);
            block[3] = (char) encoded[nextIndex];
            BlockCipher.cryptBlock(block, key, false);
            int outIndex = index << 1;
            decoded[outIndex] = block[0];
            decoded[outIndex + 1] = block[1];
            decoded[outIndex + 2] = block[2];
            decoded[outIndex + 3] = block[3];
            index += 2;
        }
    }

    @Override
    public final void run() {
        // Reads as scheduledTask != null and callback == null; cancel(false) lets a task that is
        // already running finish.
        if ((SdkChecker.scheduledTask == null ? 'C' : 16) != 'C' && (SdkChecker.getCallback(this.sdkChecker) != null ? 29 : '\'') == '\'') {
            SdkChecker.scheduledTask.cancel(false);
            int step = branchSeed + 109;
            branchState = step % 128;
            if (step % 2 != 0) {
            }
        }
        try {
            String tag = SdkChecker.logTag;
            decrypt(new int[]{}, 12).intern();
            // shouldReport receives the context, the result and the checker's callback; false ends
            // the run with no report.
            if (!SdkChecker.shouldReport(this.context, this.result, SdkChecker.getCallback(this.sdkChecker))) {
                return;
            }
            // WIFI results are never reported, so only other states reach ContextReporter.
            if ((this.result.getSdState() == SdState.WIFI ? '8' : 11) == '8') {
                return;
            }
            int reportStep = branchState + 1;
            branchSeed = reportStep % 128;
            // Both branches send the same report with the controller's context and getMaxAttempts;
            // the parity only decides whether to return right after it.
            if ((reportStep % 2 == 0 ? '\"' : '\\') != '\"') {
                ContextReporter.report(SmiController.getInstance().getContext(), ContextReporter.ReportType.SD_STATE, this.sdkChecker.getMaxAttempts());
                return;
            }
            ContextReporter.report(SmiController.getInstance().getContext(), ContextReporter.ReportType.SD_STATE, this.sdkChecker.getMaxAttempts());
            // always throws NullPointerException, handled by the catch below
            ((WifiCheckTask) null).superHashCode();
        } catch (Exception e) {
            // Exceptions from shouldReport or from the report are swallowed here, so a failed
            // check ends the run quietly.
            String tag = SdkChecker.logTag;
            decrypt(new int[]{}, 24).intern();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
