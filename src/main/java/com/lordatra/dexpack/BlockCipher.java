/*
 * Runs the Blowfish block transform on one 64-bit block held as four 16-bit chars, using S-boxes
 * from CipherTables.tables and an 18-entry subkey array. Decryption runs the same loop with the
 * subkey array reversed in place, then reverses it again so the caller gets it back in its
 * original order.
 */
package com.lordatra.dexpack;

public final class BlockCipher {
    /**
     * Applies the round function of the Blowfish algorithm
     * to the given <code>xL</code> block.
     */

    public static int feistelRound(int xL) {
        CipherTables data = CipherTables.tables;
        int s1 = data.sBoxes[0][xL >>> 24];
        int s2 = data.sBoxes[1][(xL >>> 16) & 0x000000FF];
        int s3 = data.sBoxes[2][(xL >>> 8) & 0x000000FF];

        int s4 = data.sBoxes[3][xL & 0x000000FF];

        return ((s1 + s2) ^ s3) + s4;
    }

    /**
     * Chars 0-1 form the left word and chars 2-3 the right one; for example, chars 0x0001 and
     * 0x0002 give xL = 0x00010002. The output overwrites block and is also returned as two ints.
     * While it decrypts, the key array is temporarily reversed, so no other call may use the same
     * array at that time.
     */
    public static int[] cryptBlock(char[] block, int[] key, boolean encrypt) {
        int xL;
        int xR;
        int[] data = key;

        xL = block[0];
        xL <<= 16;
        xL += block[1];
        xR = block[2];
        xR <<= 16;
        xR += block[3];

        if (!encrypt) {
            reverseArray(data);
        }

        for (int i = 0; i < 16; ++i) {
            xL ^= data[i];
            xR ^= feistelRound(xL);

            int swap = xL;
            xL = xR;
            xR = swap;
        }

        xL ^= data[16];
        xR ^= data[17];
        int[] result = new int[2];
        // Storing xR first undoes the swap made on the loop's last pass.
        result[0] = xR;
        result[1] = xL;

        block[0] = (char)(result[0] >>> 16);
        block[1] = (char)(result[0]);
        block[2] = (char)(result[1] >>> 16);
        block[3] = (char)(result[1]);

        if (!encrypt) {
            reverseArray(key);
        }

        return result;
    }

    /**
     * For an odd length the middle element stays in place.
     */
    public static void reverseArray(int[] array) {

        for (int i = 0; i < array.length / 2; ++i) {
            int swap = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = swap;
        }
    }
}
