/*
 * Builds a request token whose form depends on a level. buildToken compares the level with
 * LevelConfig values and then does one of three things. It returns SdkChecker's session id
 * unchanged. Or it interleaves a slice of that id with a hash-based part keyed by AppConfig's
 * secret. Or it merges the slice with a hash-based part keyed by a formatted minute count, and
 * uses that count's first four chars as separators. Both hash parts hash the session id from index
 * 8, a host name and the app package name, then sample fixed positions of the digest. decode reads
 * text out of table, and slot and index are static counters rewritten throughout.
 */
package com.lordatra.dexpack;

import com.lordatra.smi.SmiController;

import java.net.URI;

public final class TokenGenerator {
    private static int slot;
    /**
     * XOR factor applied in decode as i * key for each char position i.
     */
    private static long key = -450120563309551043L;
    private static int index = 1;
    private static char[] table = {};

    /**
     * Returns decode's prefix + first[0..6) + second[0..6) + first[6..] + second[6..]. For
     * "ABCDEFGH" and "12345678" the part after the prefix is "ABCDEF123456GH78". If either string
     * is shorter than 6, the chars appended before the failure are returned.
     */
    private static String interleave(String first, String second) {
        StringBuilder sdk = new StringBuilder(decode('\ue83d', 3, 211).intern());
        try {
            sdk.append(first.substring(0, 6));
            sdk.append(second.substring(0, 6));
            sdk.append(first.substring(6));
            sdk.append(second.substring(6));
        } catch (IndexOutOfBoundsException ex) {
            decode('\0', 20, 0).intern();
            decode('\0', 34, 267).intern();
            decode('\0', 20, 0).intern();
            decode('\0', 12, 301).intern();
            return sdk.toString();
        }
        int next = index + 27;
        slot = next % 128;
        int unused = next % 2;
        decode('\0', 20, 0).intern();
        decode('\0', 12, 301).intern();
        return sdk.toString();
    }

    /**
     * Each output char is table[offset + i] XOR (i * key) XOR mask, narrowed to a char, so table
     * must hold at least offset + length entries.
     */
    private static String decode(char mask, int length, int offset) {
        char[] buffer = new char[length];
        int next = index + 15;
        slot = next % 128;
        boolean keepGoing = (next % 2 == 0);
        for (int i = 0; i < length; i++) {
            int next2 = index + 39;
            slot = next2 % 128;
            boolean ok2 = (next2 % 2 == 0);
            buffer[i] = (char) (table[offset + i] ^ (i * key) ^ mask);
        }
        return new String(buffer);
    }

    /**
     * Lays out order[3], first[0..6), order[0], second[0..4), order[2], first[6..], order[1],
     * second[4..] after the prefix. With first "abcdefgh", second "wxyz12" and order "PQRS", this
     * gives "SabcdefPwxyzRghQ12".
     */
    private static String combine(String first, String second, String order) {
        StringBuilder sdk = new StringBuilder(decode('\ue83d', 3, 211).intern());
        decode('\0', 20, 0).intern();
        decode('\ua326', 12, 214).intern();
        decode('\0', 13, 226).intern();
        decode('\0', 9, 239).intern();

        // a null first argument fails here with a NullPointerException
        boolean bad =
            (order != null && order.length() < 4) ||
            (first == null && first.isEmpty());

        // An order string shorter than 4 chars cannot supply all four separators, so an empty
        // token is returned.
        if (bad) {
            decode('\0', 20, 0).intern();
            decode('\u7981', 19, 248).intern();
            return "";
        }

        if (second == null) {
            int check = slot + 7;
            index = check % 128;
            int unused = check % 2;
            // second is null here, so this throws a NullPointerException
            if (second.isEmpty()) {
                decode('\0', 20, 0).intern();
                decode('\u7981', 19, 248).intern();
                return "";
            }
        }

        try {
            sdk.append(order.charAt(3));
            sdk.append(first.substring(0, 6));
            sdk.append(order.charAt(0));
            sdk.append(second.substring(0, 4));
            sdk.append(order.charAt(2));
            sdk.append(first.substring(6));
            sdk.append(order.charAt(1));
            sdk.append(second.substring(4));
        } catch (IndexOutOfBoundsException ex) {
            decode('\0', 20, 0).intern();
            decode('\0', 34, 267).intern();
            decode('\0', 20, 0).intern();
            decode('\0', 12, 301).intern();
            return sdk.toString();
        }

        int next = index + 39;
        slot = next % 128;
        boolean z = (next % 2 == 0);
        decode('\0', 20, 0).intern();
        decode('\0', 12, 301).intern();
        return sdk.toString();
    }

    /**
     * Slices the session id according to the parity of the counter: chars 2 to 7 plus everything
     * from 18 on, or chars 3 to 5 plus everything from 47 on.
     */
    private static String readSeed() {
        int next = slot + 109;
        index = next % 128;
        boolean flag = (next % 2 == 0);

        String a = "";
        String b = "";

        String session = SdkChecker.getSessionId();
        try {
            if (!flag) {
                a = session.substring(2, 8);
                b = session.substring(18);
            } else {
                a = session.substring(3, 6);
                b = session.substring(47);
            }
        } catch (IndexOutOfBoundsException ignored) {
            decode('\0', 20, 0).intern();
            decode('\0', 33, 20).intern();
        }

        String result = a + b;
        decode('\0', 20, 0).intern();
        decode('\0', 13, 53).intern();

        int next2 = index + 13;
        slot = next2 % 128;
        boolean q = ((next2 % 2 == 0) ? false : true);
        if (q) {
            // nothing
        }
        return result;
    }

    private static String hostPart(URI uri) {
        int next = index + 95;
        slot = next % 128;

        if (AppConfig.getSecret() != null) {
            int s = index + 89;
            slot = s % 128;
            boolean zz = (s % 2 == 0) ? false : true;
            if (zz) {
                boolean secrEmpty = AppConfig.getSecret().isEmpty();
                // always throws a NullPointerException
                ((TokenGenerator) null).hashCode();
                if (secrEmpty) {
                    decode('\0', 20, 0).intern();
                    decode('\u8093', 15, 313).intern();
                }
            } else if (AppConfig.getSecret().isEmpty()) {
                decode('\0', 20, 0).intern();
                decode('\u8093', 15, 313).intern();
            }
        } else {
            decode('\0', 20, 0).intern();
            decode('\u8093', 15, 313).intern();
        }

        // The hash input is the session id from index 8, the URI host, the package name and
        // AppConfig's secret, joined in that order.
        StringBuilder buf = new StringBuilder();
        String session = SdkChecker.getSessionId();
        try {
            String tail = session.substring(8);
            String hostName = uri.getHost();
            String pkg = SmiController.getInstance().getContext().getApplicationContext().getPackageName();
            String salted = DigestUtil.hashString(tail + hostName + pkg + AppConfig.getSecret());

            // Takes digest chars 3, 6, …, 36, which is 12 chars, so the digest must be at least 37
            // chars long.
            for (int i = 3; i < 39; i += 3) {
                int more = slot + 91;
                index = more % 128;
                boolean check = (more % 2 == 0);

                buf.append(salted.charAt(i));
            }
        } catch (Exception e) {
            decode('\0', 20, 0).intern();
            decode('\0', 41, 146).intern();
        }

        decode('\0', 20, 0).intern();
        decode('\0', 10, 187).intern();
        decode('\ua973', 10, 328).intern();
        AppConfig.getSecret();

        return buf.toString();
    }

    public static String buildToken(int level, URI uri) {
        // Adds the time elapsed since SdkChecker.getTimeout() to the last check time and converts
        // the sum to whole minutes, for example 180000 ms gives 3. The short cast wraps values
        // above 32767.
        long then = SdkChecker.getLastCheckTime() + (System.currentTimeMillis() - SdkChecker.getTimeout());
        short mins = (short) (then / 60000L);

        // The formatted minutes serve both as hash input for derivePart and as the separators that
        // combine reads.
        String spec = decode('\0', 4, 66).intern();
        String formatted = String.format(spec, mins);
        decode('\0', 20, 0).intern();
        decode('\0', 13, 70).intern();
        decode('\ua74d', 8, 83).intern();
        decode('\0', 20, 91).intern();

        String token = "";

        // The current level is tested first and returns the raw session id. The fallback level
        // uses interleave, levels at or above limit use combine, and any other level returns "".
        if (LevelConfig.current.getValue() == level) {
            token = SdkChecker.getSessionId();
        } else if (LevelConfig.fallback.getValue() != level) {
            if (LevelConfig.limit.getValue() <= level) {
                int next = index + 9;
                slot = next % 128;
                boolean nextBit = (next % 2 == 0) ? true : false;
                token = combine(readSeed(), derivePart(formatted, uri), formatted);
            }
        } else {
            token = interleave(readSeed(), hostPart(uri));
            int alt = slot + 7;
            index = alt % 128;
            boolean altBit = (alt % 2 == 0) ? false : true;
        }

        return token;
    }

    private static String derivePart(String timePart, URI uri) {
        int base = index + 21;
        slot = base % 128;
        boolean out = (base % 2 == 0) ? false : true;

        String session = SdkChecker.getSessionId();
        // Without a time part no digest is built, and an empty string is returned.
        if (timePart == null || timePart.isEmpty()) {
            decode('\0', 20, 0).intern();
            decode('\0', 18, 111).intern();
            return "";
        }

        String derivedHost;
        boolean hasUri = (uri != null);
        boolean noDebug = !SdkChecker.debugLogging;
        // The URI host is used only when a URI is given and debug logging is off; otherwise a
        // fixed decoded host name is hashed instead.
        if (hasUri && noDebug) {
            int step = slot + 99;
            index = step % 128;
            boolean neg = (step % 2 == 0);
            if (neg) {
                // nothing
            }
            derivedHost = uri.getHost();
        } else {
            derivedHost = decode('\u41b6', 17, 129).intern();
        }

        StringBuilder buf = new StringBuilder();
        try {
            String tail = session.substring(8);
            String pkg = SmiController.getInstance().getContext().getApplicationContext().getPackageName();
            String salted = DigestUtil.hashString(tail + derivedHost + pkg + timePart);

            // Samples digest chars 3, 8, …, 38, which is 8 chars, so the digest needs at least 39
            // chars or the catch below stops it early.
            for (int i = 3; i < 39; i += 5) {
                buf.append(salted.charAt(i));

                int step2 = slot + 19;
                index = step2 % 128;
                boolean flag2 = (step2 % 2 == 0) ? true : false;
            }
        } catch (Exception e) {
            decode('\0', 20, 0).intern();
            decode('\0', 41, 146).intern();
        }

        decode('\0', 20, 0).intern();
        decode('\0', 10, 187).intern();
        decode('\uf5ac', 14, 197).intern();

        return buf.toString();
    }
}
