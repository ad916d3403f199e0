/*
 * Turns strings into hexadecimal message-digest text, and derives a time token by hashing the
 * current instant after snapping it to a quarter-hour boundary. digest and hashString each get a
 * MessageDigest whose algorithm name comes from decode, feed it the input bytes and render the
 * result as hex. currentTimeToken builds its input with Calendar and hands it to hashString. Every
 * update to the shared counters internalCursor and externalCursor is taken modulo 128, so they
 * stay in the range 0 to 127.
 */
package com.lordatra.dexpack;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class DigestUtil {
    /**
     * useDirect and useForward select which of decode's three branches runs; with useDirect set,
     * the encodedBytes branch is taken whatever useForward holds.
     */
    private static boolean useDirect = true;
    private static boolean useForward = true;
    /**
     * Lookup table that decode indexes; each entry less offset becomes one output character.
     */
    private static char[] alphabet = {};
    private static int offset = 286;
    private static int internalCursor = 1;
    private static int externalCursor;

    /**
     * Hex text of the digest of str, encoded with the platform default charset.
     * Integer.toHexString does not pad, so a byte below 16 gives one digit (0x0a appends "a") and
     * the output length can vary. NoSuchAlgorithmException yields an empty string.
     */
    public static String digest(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(decode(null, null, 127, "").intern());
            messageDigest.update(str.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;
            while (i < digestBytes.length) {
                // With internalCursor at its initial 1, externalCursor becomes 36, which is even,
                // so the masked branch runs.
                externalCursor = (internalCursor + 35) % 128;
                if (externalCursor % 2 == 0) {
                    // & 0xff turns the signed byte into 0..255; without it byte -1 would print as
                    // ffffffff.
                    stringBuffer.append(Integer.toHexString(digestBytes[i] & 0xff));
                    i++;
                } else {
                    stringBuffer.append(Integer.toHexString(digestBytes[i] ^ 790));
                    i += 68;
                }
                externalCursor = (internalCursor + 105) % 128;
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            decode(null, null, 127, "").intern();
            decode(null, null, 127, "").intern();
            return "";
        }
    }

    public static String hashString(String message) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        internalCursor = (externalCursor + 101) % 128;
        MessageDigest digest = MessageDigest.getInstance(decode(null, null, 127, "").intern());
        // update is given offset 0 and message.length(), so the count of bytes fed equals the
        // count of chars in message. Errors from getInstance or getBytes reach the caller.
        digest.update(message.getBytes(decode(null, null, 127, "").intern()), 0, message.length());
        String hex = bytesToHex(digest.digest());
        externalCursor = (internalCursor + 1) % 128;
        return hex;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, from character-code arithmetic
     * rather than a lookup table.
     */
    private static String bytesToHex(byte[] arrayOfByte) {
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        while (index < arrayOfByte.length) {
            byte value = arrayOfByte[index];
            // The byte is sign-extended before >>> 4, and & 15 keeps only bits 4 to 7: 0xa7 (-89)
            // gives 10 here, then value & 15 gives 7, so "a7" is appended.
            int nibble = (value >>> 4) & 15;
            // high nibble first, then low nibble
            for (int pass = 0; pass < 2; pass++) {
                char hexChar;
                // Nibbles 10 to 15 map to 'a' to 'f' through 97, the code of 'a'; 0 to 9 map to
                // '0' to '9' through 48, the code of '0'.
                if (nibble < 0 || nibble > 9) {
                    hexChar = (char) ((nibble - 10) + 97);
                    internalCursor = (externalCursor + 29) % 128;
                } else {
                    internalCursor = (externalCursor + 125) % 128;
                    hexChar = (char) (nibble + 48);
                }
                stringBuilder.append(hexChar);
                nibble = value & 15;
            }
            internalCursor = (externalCursor + 23) % 128;
            if (internalCursor % 2 == 0) {
                index += 91;
            } else {
                index++;
            }
        }
        return stringBuilder.toString();
    }

    // Hashes the current time truncated to the start of its quarter hour.
    public static String currentTimeToken() {
        String msgdigest = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            Date date = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Fields 14, 13 and 12 are Calendar.MILLISECOND, SECOND and MINUTE; milliseconds and
            // seconds are cleared here.
            calendar.set(14, 0);
            calendar.set(13, 0);
            int minutes = calendar.get(12);
            // Minutes fall into 0-14, 15-29, 30-44 or 45-59; 14:22:41.500 lands in 15-29 and
            // becomes 14:15:00.000.
            if (minutes >= 0 && minutes < 15) {
                externalCursor = (internalCursor + 75) % 128;
                if (externalCursor % 2 != 0) {
                    calendar.set(69, 1);
                } else {
                    calendar.set(12, 0);
                }
            } else if (minutes >= 15 && minutes < 30) {
                calendar.set(12, 15);
            } else if (minutes >= 30 && minutes < 45) {
                internalCursor = (externalCursor + 61) % 128;
                if (internalCursor % 2 == 0) {
                    calendar.set(98, 115);
                } else {
                    calendar.set(12, 30);
                }
            } else {
                calendar.set(12, 45);
            }
            // Epoch milliseconds are appended as decimal text, so calls that snap to the same
            // instant hash identical input.
            stringBuilder.append(calendar.getTimeInMillis());
            msgdigest = DigestUtil.hashString(stringBuilder.toString());
            externalCursor = (internalCursor + 1) % 128;
            return msgdigest;
        } catch (Exception e) {
            decode(null, null, 127, "").intern();
            decode(null, null, 127, "").intern();
            return msgdigest;
        }
    }

    // Decodes an obfuscated string constant through the alphabet table.
    private static String decode(int[] indices, String encodedChars, int shift, String encodedBytes) {
        try {
            byte[] bytes = null;
            if (encodedBytes != null) {
                internalCursor = (externalCursor + 55) % 128;
                bytes = encodedBytes.getBytes("");
            }
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            char[] table = alphabet;
            int base = offset;
            if (!useDirect) {
                if (useForward) {
                    int length = chars.length;
                    char[] result = new char[length];
                    for (int k = 0; k < length; k++) {
                        result[k] = (char) (table[chars[length - 1 - k] - shift] - base);
                    }
                    return new String(result);
                }
                int length = indices.length;
                char[] result = new char[length];
                internalCursor = (externalCursor + 19) % 128;
                for (int k = 0; k < length; k++) {
                    result[k] = (char) (table[indices[length - 1 - k] - shift] - base);
                    internalCursor = (externalCursor + 81) % 128;
                }
                return new String(result);
            }
            int length = bytes.length;
            char[] result = new char[length];
            for (int k = 0; k < length; k++) {
                // Example: with shift 127, a byte of -100 reads alphabet[27], and that entry minus
                // 286 becomes the character.
                result[k] = (char) (table[bytes[length - 1 - k] + shift] - base);
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked, so the original Throwable is thrown as it is;
     * the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
