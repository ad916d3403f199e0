/*
 * Empties the pending-events list held by SdkChecker and refills it with the elements returned by
 * entries.c for each index from 0 up to the current size of entries.a, keeping index order. An
 * index whose lookup throws b_2 adds nothing, and the loop moves on to the next index. The static
 * counters seq and phase are shared by run and decodeChars and are rewritten as each runs.
 * decodeChars builds a string from a slice of the static cp table in four stages: a doubling pass
 * driven by flag bytes, a left rotation, an optional reversal and a subtraction.
 */
package com.lordatra.dexpack;

import org.a.a_2;
import org.a.b_2;

final class CollectEntriesTask implements Runnable {
    /**
     * Source table that decodeChars copies its slice from; a call reads cp from index start up to
     * start plus length.
     */
    private static char[] cp = {};
    /**
     * Static counters kept in 0..127 by the modulo 128 updates. Their parity picks branches in run
     * and decodeChars.
     */
    private static int phase = 1;
    private static int seq;
    private a_2 entries;

    CollectEntriesTask(a_2 entries) {
        this.entries = entries;
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decodeChars(boolean reverse, int[] params, String encoded) {
        try {
            int counterValue = seq + 85;
            phase = counterValue % 128;
            byte[] rawBytes = null;
            if (encoded != null) {
                seq = (phase + 99) % 128;
                rawBytes = encoded.getBytes("ISO-8859-1");
            }
            // Reads four ints from params: the slice start, the result length, the amount
            // subtracted from each char and the left-rotation count. With fewer than four elements
            // the call throws, and the catch passes that exception on unchanged.
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int steps = params[3];
            char[] buffer = cp;
            char[] out = new char[length];
            // The slice must lie inside cp; if it does not, arraycopy throws, and that exception
            // is also passed on through the catch.
            System.arraycopy(buffer, start, out, 0, length);
            if (rawBytes != null) {
                char[] sequence = new char[length];
                int previousValue = 0;
                // Each char becomes twice its table value, plus one when its flag byte is 1, minus
                // the char built just before it. For example, table value 3 with flag 1 and
                // previous 2 gives 3*2+1-2 = 5. rawBytes must hold at least length bytes.
                for (int j = 0; j < length; j++) {
                    if (rawBytes[j] == 1) {
                        sequence[j] = (char) (((out[j] << 1) + 1) - previousValue);
                    } else {
                        sequence[j] = (char) ((out[j] << 1) - previousValue);
                    }
                    previousValue = sequence[j];
                }

                out = sequence;
            }

            // Rotates left by steps. With length 5 and steps 2, temp[2..4] moves to out[0..2] and
            // temp[0..1] moves to out[3..4].
            if (steps > 0) {
                seq = (phase + 45) % 128;
                char[] temp = new char[length];
                System.arraycopy(out, 0, temp, 0, length);
                int splitPoint = length - steps;
                System.arraycopy(temp, 0, out, splitPoint, steps);
                System.arraycopy(temp, steps, out, 0, splitPoint);
            }

            char[] reversed = out;
            if (reverse) {
                phase = (seq + 101) % 128;
                reversed = new char[length];
                for (int j = 0; j < length; ) {
                    int step = phase + 81;
                    seq = step % 128;
                    if (step % 2 != 0) {
                        reversed[j] = out[length % j];
                        j += 91;
                    } else {
                        // Copies from the mirror position, so index 0 takes the last char and the
                        // last index takes the first.
                        reversed[j] = out[(length - j) - 1];
                        j++;
                    }

                    seq = (phase + 31) % 128;
                }
            }

            // Lowers every char by params[2], and only when that value is positive. Char
            // arithmetic wraps within 16 bits.
            if (offset > 0) {
                for (int j = 0; j < length; j++) {
                    seq = (phase + 19) % 128;
                    reversed[j] -= params[2];
                }
            }

            return new String(reversed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void run() {
        int counterValue = seq + 9;
        phase = counterValue % 128;
        if (!SdkChecker.getPendingEvents().isEmpty()) {
            // Clearing first keeps elements from an earlier run from mixing with this run's
            // elements.
            SdkChecker.getPendingEvents().clear();
        }

        int index = 0;
        // The size is read again on each pass, so if entries.a changes during the loop, the number
        // of lookups changes too.
        while (index < this.entries.a.size()) {
            int step = seq + 111;
            phase = step % 128;
            try {
                SdkChecker.getPendingEvents().add(this.entries.c(index));
                if (step % 2 == 0) {
                    // Dereferences null, so this branch always throws NullPointerException.
                    ((CollectEntriesTask) null).superHashCode();
                }
            } catch (b_2 exception) {
                String tag = SdkChecker.logTag;
                decodeChars(true, new int[0], "").intern();
            }

            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // the method end.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
