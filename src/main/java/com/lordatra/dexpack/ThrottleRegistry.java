/*
 * Keeps a static list of TimedEntry objects that register adds and clearEntries empties. register
 * checks its arguments through isValid, derives a remaining time from the start time, windowMs and
 * divisor, and appends an entry, creating the list on first use. Most paths rewrite the counters
 * seq and shadowSeq modulo 128, and decodeString reads the keyLong, keyInt and keyChar fields set
 * by resetKeys.
 */
package com.lordatra.dexpack;

import java.util.ArrayList;

public final class ThrottleRegistry {

    private static int seq;
    /**
     * windowMs, set to 60000 (one minute), is added to start times already past; divisor, set to
     * 2, halves the remaining time.
     */
    private static long windowMs;
    private static long divisor;
    private static ArrayList<TimedEntry> entries;
    private static long keyLong;
    private static int keyInt;
    private static int shadowSeq;

    static {
        seq = 1;
        // Must run before any decodeString call, because decodeString mixes keyLong, keyInt and
        // keyChar into every output character.
        resetKeys();
        decodeString(1600531882, "\0\0\0\0", '\u1429', "", "").intern();
        divisor = 2L;
        windowMs = 60000L;
        entries = null;
        seq = (shadowSeq + 101) % 128;
    }

    private static char keyChar;

    static void resetKeys() {
        keyInt = 0;
        keyLong = 0L;
        keyChar = '\u790f';
    }

    public static void clearEntries() {
        seq = (shadowSeq + 111) % 128;
        // The list stays null until the first register call that reaches the add, so it is checked
        // here.
        if (entries != null) {
            seq = (shadowSeq + 35) % 128;
            entries.clear();
        }
        shadowSeq = (seq + 9) % 128;
    }

    public static void register(long startTime, String featureKey, String tag) {
        seq = (shadowSeq + 65) % 128;
        if (!isValid(tag, featureKey)) {
            return;
        }
        long windowStart = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        // A start time at or before now is moved one window later: now - 20000 becomes now +
        // 40000, giving remaining 40000 / 2 = 20000.
        if (startTime <= now) {
            seq = (shadowSeq + 95) % 128;
            startTime += windowMs;
            shadowSeq = (seq + 91) % 128;
        }
        long remaining = (startTime - now) / divisor;
        // Zero or negative results, such as a start time more than one window in the past, fall
        // back to windowMs / divisor = 30000.
        if (remaining <= 0L) {
            remaining = windowMs / divisor;
        }
        decodeString(0, "\0\0\0\0", '\ufb70', "", "").intern();
        decodeString(1212682208, "\0\0\0\0", '\0', "", "").intern();
        decodeString(0, "\0\0\0\0", '\ufb70', "", "").intern();
        decodeString(0, "\0\0\0\0", '\uf38c', "", "").intern();
        if (windowStart + remaining == 0L) {
            decodeString(0, "\0\0\0\0", '\0', "", "").intern();
            seq = (shadowSeq + 105) % 128;
            return;
        }
        TimedEntry entry = new TimedEntry((byte) 0);
        decodeString(779588110, "\0\0\0\0", '\0', "", "").intern();
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }

    private static boolean isValid(String tag, String key) {
        shadowSeq = (seq + 115) % 128;
        // && binds tighter than ||, so a non-empty tag alone passes; otherwise key must be
        // non-empty and equal a decoded constant.
        if (tag != null && !tag.isEmpty() || key != null && !key.isEmpty() && key.equals(decodeString(-877940415, "\0\0\0\0", '\u464d', "", "").intern())) {
            shadowSeq = (seq + 33) % 128;
            return true;
        }
        decodeString(0, "\0\0\0\0", '\0', "", "").intern();
        decodeString(988281826, "\0\0\0\0", '\ueea2', "", "").intern();
        return false;
    }

    // Decodes an obfuscated string constant with a rolling key stream.
    private static String decodeString(int seed, String counterText, char mask, String data, String keyText) {
        char[] key = null;
        if (keyText != null) {
            shadowSeq = (seq + 115) % 128;
            key = keyText.toCharArray();
        }
        char[] encoded = null;
        if (data != null) {
            encoded = data.toCharArray();
            shadowSeq = (seq + 7) % 128;
        }
        char[] counter = null;
        if (counterText != null) {
            seq = (shadowSeq + 61) % 128;
            counter = counterText.toCharArray();
            if (seq % 2 == 0) {
                ((ThrottleRegistry) null).hashCode();
            }
        }
        char[] state = key.clone();
        char[] block = counter.clone();
        state[0] = (char) (mask ^ state[0]);
        // The cast keeps only the low 16 bits of seed when it is added to the char.
        block[2] += (char) seed;
        int length = encoded.length;
        char[] result = new char[length];
        int k = 0;
        while (k < length) {
            seq = (shadowSeq + 47) % 128;
            if (seq % 2 != 0) {
                KeyMixer.advance(state, block, k);
                result[k] = (char) (int) (encoded[k] ^ state[(k + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
                k++;
                continue;
            }
            KeyMixer.advance(state, block, k);
            result[k] = (char) (int) (((encoded[k] & state[k << 3 << 5] | keyLong) ^ keyInt) - keyChar);
            k += 85;
        }
        String decoded = new String(result);
        shadowSeq = (seq + 19) % 128;
        return decoded;
    }

}
