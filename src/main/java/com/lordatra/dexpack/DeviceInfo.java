/*
 * Holds device strings that are produced at class load by unmasking char arrays with a fixed
 * 64-bit key. decode shuffles the input with CharShuffler.shuffle. It then uses the first four
 * resulting chars as a repeating mask for the rest and drops those four from the result. The
 * nested Strings class builds its text from access$2700 and two table-driven decodes.
 */
package com.lordatra.dexpack;

public final class DeviceInfo {

    private static long key;
    public static String textA;
    public static String textC;
    public static String textB;


    private static int counter = 0;
    private static int index = 1;
    public static String emptyString;

    static {
        initKey();
        emptyString = "";
        textA = decode(emptyString).intern();
        textB = decode(emptyString).intern();
        textC = decode(emptyString).intern();
        int i2 = counter + 69;
        int i3 = i2 % 128;
        index = i3;

        int i4 = i2 % 2;
    }

    /**
     * Gives the nested Strings class a decode of emptyString; the surrounding counter arithmetic
     * only changes index.
     */
    static String access$2700() {

        int i2 = counter + 47;
        int i3 = i2 % 128;
        index = i3;
        int i4 = i2 % 2;
        String decode = decode(emptyString).intern();
        int i6 = counter + 11;
        int i7 = i6 % 128;
        index = i7;
        int i8 = i6 % 2;
        return decode;
    }

    /**
     * For every i from 4 up, char i is XORed with char i % 4 and with the low 16 bits of
     * key*(i-4). At i = 4 the key term is zero, so only char 0 applies. Chars 0-3 are never
     * changed, so the mask repeats every four positions.
     */
    private static String decode(String str) {
        Object source = str;
        int i = counter + 119;
        int i2 = i % 128;
        index = i2;
        int i3 = i % 2;
        if ((str == null ? 25 : 1) == 1) {
            source = str.toCharArray();
            int i5 = index + 31;
            counter = i5 % 128;
            int i6 = i5 % 2;
        }
        char[] charArray = (char[]) source;
        char[] shuffle = CharShuffler.shuffle(key, charArray);
        int i4 = 4;
        while ((i4 >= shuffle.length ? 17 : 1) != 17) {
            shuffle[i4] = (char) (shuffle[i4] ^ shuffle[i4 % 4] ^ (key * ((long) (i4 - 4))));
            i4++;
        }
        return new String(shuffle, 4, shuffle.length - 4);
    }

    static void initKey() {
        key = 8264107836073801865L;
    }

    /**
     * Builds text once at class load. initTables must run first because decode reads base, shift,
     * bytes and offset.
     */
    public final static class Strings {
        private static int base;
        public static final String text;
        private static byte[] bytes;
        private static int shift;
        private static int offset;
        private static short[] shorts;
        private static int counter = 0;
        private static int index = 1;

        static {
            initTables();
            text = (new StringBuilder()).append(DeviceInfo.access$2700())
                    .append(decode(269899466, -88, 1909808156, (short) -99, (byte) 77).intern())
                    .append(decode(269899462, -92, 1909808160, (short) 47, (byte) 97).intern()).toString();
            int i2 = counter;
            int i3 = i2 + 105;
            int i4 = i3 % 128;
            index = i4;
        }

        /**
         * The char count is i2 + shift unless that sum is -1. In that case the count is read from
         * the table at offset + i3 plus shift, and i4 = 1 moves the read start by one; for
         * example, i2 + shift = 3 yields three chars. The first char is base + i. Each later char
         * adds (entry + s) ^ b to the previous char, reading the table backward from offset + i3 +
         * count - 2 + i4.
         */
        private static String decode(int i, int i2, int i3, short s, byte b) {
            int i4;
            int b2;
            int i5;
            StringBuilder sb = new StringBuilder();
            int i6 = i2 + shift;
            if (i6 == -1) {
                i4 = 1;
            } else {
                i4 = 0;
            }
            if ((i4 == 0 ? 17 : 40) != 17) {
                if ((bytes == null ? 0 : 1) != 1) {
                    b2 = (short) (shorts[offset + i3] + shift);
                    int i7 = counter + 11;
                    int i8 = i7 % 128;
                    index = i8;
                    int i9 = i7 % 2;
                } else {
                    int i10 = index + 123;
                    int i11 = i10 % 128;
                    counter = i11;
                    int i12 = i10 % 2;
                    b2 = (byte) (bytes[offset + i3] + shift);
                }
                i5 = b2;
            } else {
                i5 = i6;
            }
            // A count of zero or less returns an empty string.
            if ((i5 <= 0 ? 70 : 43) != 70) {
                int i14 = counter + 73;
                int i15 = i14 % 128;
                index = i15;
                int i16 = i14 % 2;
                int i17 = (((i3 + i5) - 2) + offset) + i4;
                char c = (char) (base + i);
                sb.append(c);
                // Entries come from shorts when bytes is null and from bytes otherwise. Both
                // parity branches use the same arithmetic.
                for (int i18 = 1; i18 < i5; i18++) {
                    int i20 = counter + 71;
                    int i21 = i20 % 128;
                    index = i21;
                    int i22 = i20 % 2;
                    if ((i22 != 0 ? 1 : 0) != 0) {
                        if ((bytes == null ? 9 : 56) == 9) {
                            c += (short) (shorts[i17] + s) ^ b;
                            i17--;
                        } else {
                            c += (byte) (bytes[i17] + s) ^ b;
                            i17--;
                        }
                    } else if (bytes == null) {
                        c += (short) (shorts[i17] + s) ^ b;
                        i17--;
                    } else {
                        c += (byte) (bytes[i17] + s) ^ b;
                        i17--;
                    }
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /**
         * offset cancels the large i3 arguments: i3 = 1909808156 indexes entry 0, and 1909808160
         * indexes entry 4.
         */
        static void initTables() {
            base = -269899415;
            shift = 93;
            bytes = new byte[]{};
            offset = -1909808156;
        }
    }
}
