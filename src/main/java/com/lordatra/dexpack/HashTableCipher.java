/*
 * Handles connection events for an SDK: when SdkChecker.isEnabled() is false it does nothing
 * further. When the state is ACTIVE it refreshes ContextReporter with the controller's context.
 * After that it starts the SmiTaskScheduler task. Its static decodeChars turns pairs of ints into
 * four chars each by Blowfish-decrypting them with a clone of the static subkey table, so that
 * table is never modified.
 */
package com.lordatra.dexpack;

import com.lordatra.smi.SmiController;
import com.lordatra.smi.SmiTaskScheduler;

public final class HashTableCipher implements NetworkListener {

    private static int[] table;
    private static int index = 0;
    private static int counter = 1;

    static {

        initTable();
        decodeChars(new int[]{}, 5).intern();
        int i = counter + 23;
        int i2 = i % 128;
        index = i2;
        int i3 = i % 2;
    }

    /**
     * Each pair table[k], table[k+1] is split into 16-bit halves, decrypted as one block, and
     * written to data at 2k to 2k+3; for example, k = 2 fills data[4..7]. table needs an even
     * length. Only the first length chars are kept, so length must not exceed the size of data.
     */
    private static String decodeChars(int[] table, int length) {
        int i2 = counter + 77;
        int offset;
        int i3 = i2 % 128;
        index = i3;

        int i4 = i2 % 2;
        char[] tempChars;
        char[] data;
        if ((i4 == 0 ? 17 : 55) != 17) {
            tempChars = new char[2];
            data = new char[table.length >>> 1];
            offset = 1;
        } else {
            tempChars = new char[4];
            data = new char[table.length << 1];
            offset = 0;
        }
        // HashTableCipher.table names the static subkeys, not the parameter that has the same
        // name.
        int[] copy = HashTableCipher.table.clone();
        int dataOffset = offset;

        while ((dataOffset >= table.length ? 1 : 0) != 1) {
            tempChars[0] = (char) (table[dataOffset] >> 16);
            tempChars[1] = (char) table[dataOffset];
            tempChars[2] = (char) (table[dataOffset + 1] >> 16);
            tempChars[3] = (char) table[dataOffset + 1];
            BlockCipher.cryptBlock(tempChars, copy, false);
            int dataIndex = dataOffset << 1;
            data[dataIndex] = tempChars[0];
            data[dataIndex + 1] = tempChars[1];
            data[dataIndex + 2] = tempChars[2];
            data[dataIndex + 3] = tempChars[3];
            dataOffset += 2;
        }
        String result = new String(data, 0, length);

        int i7 = index + 21;
        int i8 = i7 % 128;
        counter = i8;
        int i9 = i7 % 2;
        return result;
    }

    static void initTable() {
        table = new int[]{};
    }

    @Override
    public final void handleEvent(ConnectionState connectionState) {
        int i2 = counter + 67;
        int i3 = i2 % 128;
        index = i3;

        int i4 = i2 % 2;
        // The branches differ only in the decode length. In both, a disabled SDK returns before
        // the reporter is updated or the scheduler is started.
        if ((i4 == 0 ? 47 : 37) != 37) {
            decodeChars(new int[]{}, 8).intern();
            ConnectionState.describe(connectionState.getCode());
            if (!SdkChecker.isEnabled()) {
                return;
            }
        } else {
            decodeChars(new int[]{}, 70).intern();
            ConnectionState.describe(connectionState.getCode());
            if (!SdkChecker.isEnabled()) {
                return;
            }
        }
        if (ConnectionState.ACTIVE == connectionState) {
            int i6 = counter + 35;
            int i7 = i6 % 128;
            index = i7;

            int i8 = i6 % 2;
            ContextReporter.update(SmiController.getInstance().getContext());
        }

        // This runs for every enabled event, not only ACTIVE ones, so the task is started on each
        // such event.
        SmiTaskScheduler scheduler = SmiTaskScheduler.getInstance();
        scheduler.startTask();
        int i18 = counter + 119;
        int i19 = i18 % 128;
        index = i19;
    }
}
