/*
 * Keeps a 21-character random token, cached in a static field and persisted through PrefsHelper.
 * The static initializer sets the cipher keys first, then builds the SecureRandom and the alphabet
 * that randomString draws from. getToken prefers the in-memory token, then a stored value, and
 * only generates and saves a new one when both are missing. setToken writes memory first and then
 * storage, while refreshToken replaces only the in-memory value.
 */
package com.lordatra.dexpack;

import java.security.SecureRandom;

public final class RandomTokenStore {
    // Keys handed to CharCipher when decoding strings
    private static char cipherKeyFourth;
    private static char cipherKeyFirst;
    private static char cipherKeySecond;
    // Control-flow counters; their values only pick between equivalent branches
    private static int stepCounter = 1;
    private static char cipherKeyThird;
    private static final SecureRandom random;
    private static final char[] alphabet;
    /**
     * Null until setToken, refreshToken or getToken fills it; getToken treats null and empty alike
     * as absent.
     */
    private static String token;
    private static int stepCounterShadow;

    static {
        // Must run before the first decode call below, because decode passes these keys to
        // CharCipher.transform.
        initCipherKeys();
        random = new SecureRandom();
        alphabet = decode("")
                .intern().toCharArray();
        token = null;
        int i = stepCounter + 77;
        stepCounterShadow = i % 128;
        if (i % 2 == 0) {}
    }

    static void initCipherKeys() {
        cipherKeySecond = '\u1ba4';
        cipherKeyThird = '\u2181';
        cipherKeyFourth = '\uc9fd';
        cipherKeyFirst = '\uc738';
    }

    /**
     * Replaces the in-memory token with a fresh random one without writing it to PrefsHelper, so
     * storage keeps the previous value until setToken runs.
     */
    public static void refreshToken() {
        int i = stepCounterShadow + 49;
        stepCounter = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            token = randomString(random, alphabet);
            return;
        }
        token = randomString(random, alphabet);
        try {
            ((RandomTokenStore) null).superHashCode();
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the cached token if it is non-empty. Otherwise it checks that the key exists before
     * calling getString. A stored empty string is returned unchanged, because only a null result
     * triggers generation.
     */
    public static String getToken() {
        String cached = RandomTokenStore.token;
        int i = 1;
        String result = null;
        if ((cached == null ? 1 : 0) != 0 || (RandomTokenStore.token.isEmpty() ? 64 : 57) == 64) {
            // Fall back to the stored value when nothing is cached in memory
            if ((!PrefsHelper.contains(decode("")
                    .intern()) ? 63 : i) != 63) {
                result = PrefsHelper.getString(decode("")
                        .intern(), (String) null);
            }
        } else {
            result = RandomTokenStore.token;
        }
        if (result == null) {
            int i1 = stepCounterShadow + 67;
            stepCounter = i1 % 128;
            int i2 = i1 % 2;
            result = randomString(random, alphabet);
            // Persists the fresh token so later calls and readers of PrefsHelper see this same
            // value instead of a new one each time.
            setToken(result);
            int i3 = stepCounter + 93;
            stepCounterShadow = i3 % 128;
            int i4 = i3 % 2;
        }
        decode("")
                .intern();
        decode("")
                .intern();
        return result;
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length
    private static String decode(String s) {
        int i = stepCounter + 7;
        stepCounterShadow = i % 128;
        char[] encoded = (char[]) ((i % 2 != 0 ? (s == null ? 42 : 27) == 27 : s != null) ? s.toCharArray() : s);
        // The input must hold an even number of chars, since each pass reads index and index + 1;
        // an odd length throws ArrayIndexOutOfBoundsException at the second read.
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        for (int index = 0; (index >= encoded.length ? 47 : 1) != 47; index += 2) {
            int i2 = stepCounter + 51;
            stepCounterShadow = i2 % 128;
            int i3 = i2 % 2;
            pair[0] = encoded[index];
            int next = index + 1;
            pair[1] = encoded[next];
            CharCipher.transform(pair, cipherKeyFirst, cipherKeySecond, cipherKeyThird, cipherKeyFourth);
            decoded[index] = pair[0];
            decoded[next] = pair[1];
        }
        char length = decoded[0];
        // The decoded length char must not exceed decoded.length - 1, or the String constructor
        // throws.
        return new String(decoded, 1, length);
    }

    // Builds a 21-char string from the alphabet by masking random bytes and skipping out-of-range values
    private static String randomString(SecureRandom random, char[] alphabet) {
        int i = stepCounter + 35;
        stepCounterShadow = i % 128;
        if (i % 2 != 0 ? random == null : random == null) {
            throw new IllegalArgumentException(decode("")
                    .intern());
        }
        if (alphabet == null) {
            throw new IllegalArgumentException(decode("")
                    .intern());
        }
        if (alphabet.length != 0) {
            int i1 = stepCounter + 19;
            stepCounterShadow = i1 % 128;
            if (i1 % 2 != 0 ? alphabet.length < 16659 : alphabet.length < 256) {
                int length = alphabet.length;
                int one = 1;
                // Mask is the smallest all-ones value that covers every alphabet index. For 64
                // chars, log2(63) floors to 5 and 2 << 5 is 64, so mask is 63. For 10 chars mask
                // is 15, and indices 10 to 15 are rejected below.
                int mask = (2 << (int) Math.floor(Math.log(length - 1) / Math.log(2.0))) - 1;
                // Oversamples to absorb rejected bytes. For 64 chars, ceil(63 * 1.6 * 21 / 64) =
                // ceil(33.075) = 34 bytes per round. If a round yields fewer than 21 accepted
                // chars, the outer loop draws another batch and keeps appending.
                int step = (int) Math.ceil(mask * 1.6 * 21.0 / alphabet.length);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    byte[] bytes = new byte[step];
                    random.nextBytes(bytes);
                    for (int index = 0; (index >= step ? 98 : 45) != 98; index++) {
                        int i6 = stepCounterShadow + 11;
                        stepCounter = i6 % 128;
                        int charIndex;
                        if ((i6 % 2 != 0 ? 0 : 1) != 0) {
                            // Masking the sign-extended byte keeps only its low bits, so negative
                            // bytes still give an index from 0 to mask.
                            charIndex = bytes[index] & mask;
                            if (charIndex >= alphabet.length) {
                                continue;
                            }
                        } else {
                            charIndex = bytes[index] & mask;
                            if ((charIndex >= alphabet.length ? 66 : 43) != 43) {
                                continue;
                            }
                        }
                        builder.append(alphabet[charIndex]);
                        // Stops at exactly 21 chars even when unused bytes remain in the batch.
                        if (builder.length() == 21) {
                            int i8 = stepCounter + 91;
                            stepCounterShadow = i8 % 128;
                            if ((i8 % 2 != 0 ? 0 : one) != 0) {
                                return builder.toString();
                            }
                            return builder.toString();
                        }
                    }
                }
            }
        }
        // Reached for an empty alphabet or one whose length fails the size check above.
        throw new IllegalArgumentException(decode("")
                .intern());
    }

    /**
     * Ignores null and empty values, so neither the field nor storage can be cleared here.
     * Otherwise it sets the field before writing the same value to PrefsHelper.
     */
    public static void setToken(String value) {
        int i = stepCounterShadow + 117;
        stepCounter = i % 128;
        int i1 = i % 2;
        if ((value == null ? 1 : 0) == 0) {
            int i2 = stepCounter + 5;
            stepCounterShadow = i2 % 128;
            int i3 = i2 % 2;
            if ((value.isEmpty() ? 49 : 18) != 49) {
                int i4 = stepCounterShadow + 43;
                stepCounter = i4 % 128;
                if (i4 % 2 == 0) {
                    decode("")
                            .intern();
                    decode("")
                            .intern();
                    RandomTokenStore.token = value;
                    PrefsHelper.putString(decode("")
                            .intern(), value);
                    return;
                }
                decode("")
                        .intern();
                decode("")
                        .intern();
                RandomTokenStore.token = value;
                PrefsHelper.putString(decode("")
                        .intern(), value);
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
