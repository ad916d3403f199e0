/*
 * Empties the event queue held by SdkChecker and refills it with entries.c for each index of
 * entries.a, in order. An index whose lookup throws b_2 is skipped. The static counters tick and
 * slot are shared by run and decodeName. decodeName builds a string one char at a time: each new
 * char adds a table value, offset by j and XORed with m, to the char before it.
 */
package com.lordatra.dexpack;

import org.a.a_2;
import org.a.b_2;

final class CollectErrorsTask implements Runnable {
    private static short[] ca;
    /**
     * The byte table is used whenever ed is non-null; the short table ca is used only when ed is
     * null.
     */
    private static byte[] ed = {};
    private static int entryHashBase = -1502015234;
    private static int hashMultiplier = 1508933201;
    /**
     * Added to the requested length to form the char limit. It is also a shift amount or an addend
     * when the limit is read from the table.
     */
    private static int keyLen = 65;
    private static int slot;
    private static int tick = 1;
    private a_2 entries;

    CollectErrorsTask(a_2 a_2) {
        this.entries = a_2;
    }

    // Decodes an obfuscated string constant from the byte or short table.
    private static String decodeName(byte m, int hashShift, int base, short j, int len) {
        StringBuilder sb = new StringBuilder();
        // A limit of exactly -1, which happens when len equals minus keyLen, makes the method read
        // the length from the table.
        int limit = len + keyLen;
        int extra = 0;
        int index = 1;
        boolean lengthFromTable;
        if (limit != -1) {
            lengthFromTable = false;
        } else {
            tick = (slot + 53) % 128;
            lengthFromTable = true;
        }

        if (lengthFromTable) {
            if (ed != null) {
                int counterValue = tick + 125;
                slot = counterValue % 128;
                limit = (byte) (counterValue % 2 != 0
                        ? ed[hashShift >>> hashMultiplier] << keyLen
                        : ed[hashMultiplier + hashShift] + keyLen);
            } else {
                limit = (short) (ca[hashMultiplier + hashShift] + keyLen);
            }
        }

        // A limit of zero or less returns an empty string.
        if (limit > 0) {
            int counterValue = tick + 115;
            slot = counterValue % 128;
            int offset;
            if (counterValue % 2 != 0) {
                offset = ((hashShift / limit) - 2) >> hashMultiplier;
                if (lengthFromTable) {
                    extra = 1;
                }
            } else {
                offset = ((hashShift + limit) - 2) + hashMultiplier;
                if (lengthFromTable) {
                    extra = 1;
                }
            }

            // When the length came from the table, the starting offset is moved forward by one.
            offset += extra;

            // The first char is base plus entryHashBase, cast to a 16-bit char.
            char hashChar = (char) (base + entryHashBase);
            sb.append(hashChar);

            // Runs while index is below limit. Since index starts at 1 after the first char, the
            // result holds exactly limit chars.
            while ((index >= limit ? 7 : 68) == 68) {
                slot = (tick + 51) % 128;
                if (CollectErrorsTask.ed != null) {
                    // The char is a running sum: each step adds (table value plus j) XOR m to the
                    // previous char, and reads the table backward from offset.
                    hashChar += (byte) (ed[offset] + j) ^ m;
                    offset--;
                } else {
                    hashChar += (short) (ca[offset] + j) ^ m;
                    tick = (slot + 33) % 128;
                    offset--;
                }

                sb.append(hashChar);
                index++;
            }
        }

        return sb.toString();
    }

    @Override
    public final void run() {
        int counterValue = tick + 45;
        slot = counterValue % 128;
        if (!com.lordatra.dexpack.SdkChecker.getEventQueue().isEmpty()) {
            // Clearing first means the queue afterwards holds only this run's entries.
            com.lordatra.dexpack.SdkChecker.getEventQueue().clear();
        }

        int index = 0;
        while (index < entries.a.size()) {
            tick = (slot + 17) % 128;

            try {
                com.lordatra.dexpack.SdkChecker.getEventQueue().add(entries.c(index));
            } catch (b_2 ex) {
                String tag = SdkChecker.logTag;
                decodeName((byte) -13, -1508933201, 1502015303, (short) 0, -66).intern();
            }

            // index advances whether the lookup succeeded or threw.
            index++;
        }
    }
}
