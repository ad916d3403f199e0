package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.CharTable;
import com.lordatra.dexpack.LocalRelay;
import com.lordatra.dexpack.PrefsHelper;
import com.lordatra.smi.SmiController;

/**
 * Holds static instances of the persisted byte counts
 */
public final class TrafficMeter {

    private static volatile long serBytes, ttlBytes, startPos;
    private static long seed;
    private static char table[];
    private static int sequence = 1;
    private static int i;

    /**
     * Begin with zeros
     */
    static {
        init();
        serBytes = 0; ttlBytes = 0; startPos = 0;

        i = (sequence + 45)%128;
    }

    /**
     * Set up the decoding table and seed
     */
    static void init() {
        seed = 7145490551629914977L;
        table = new char[]{};
    }

    /**
     * Loads the stored byte counts from prefs when they are not loaded yet
     */
    public TrafficMeter() {

        super();

        if ((0 == serBytes) && (0 == ttlBytes) && (SmiController.getInstance().getContext() != null)) {
            if (PrefsHelper.contains(decodeChars(0, 13, (char)0xe4d7).intern())) {
                ttlBytes = PrefsHelper.getLong(decodeChars(0, 13, (char)0xe4d7).intern(), 0);
            }

            if (PrefsHelper.contains(decodeChars(13, 13, (char)0x0).intern())) {
                serBytes = PrefsHelper.getLong(decodeChars(13, 13, (char)0x0).intern(), 0);
            }
            else {
                return;
            }
            return;
        }
        decodeChars(26, 14, (char)0xb889).intern();
        decodeChars(40, 54, (char)0x1804).intern();
        decodeChars(94, 21, (char)0x9bab).intern();
    }

    /**
     * Update bytes count when there is no connectivity
     *
     * @param dynamic true to add the delta to the total count
     */
    public static void update(boolean dynamic) {
        i = (sequence + 31)%128;
        try {
            boolean apostrophe = CharTable.checkConnectivity();
            if (apostrophe == true)
            {
                decodeChars(26, 14, (char)0xb889).intern();
                decodeChars(198, 17, (char)0x4c72).intern();
                return;
            }
        }
        catch (Exception e) {
            decodeChars(26, 14, (char)0xb889).intern();
            decodeChars(215, 38, (char)0x0).intern();
            return;
        }
        sequence = (i + 67)%128;
        boolean apostrophised = !dynamic;

        try {
            recordDelta(apostrophised);
        }
        catch (Exception e) {
            decodeChars(26, 14, (char)0xb889).intern();
            decodeChars(215, 38, (char)0x0).intern();
        }
    }

    /**
     * Record the delta unless getIntent is set
     *
     * @param getIntent true to skip recording
     * @param dynamic true to add the delta to the total count
     */
    public static void updateWith(boolean getIntent, boolean dynamic) {
        i = (sequence + 49)%128;
        if (getIntent) {
            decodeChars(26, 14, (char)0xb889).intern();
            decodeChars(198, 17, (char)0x4c72).intern();
            i = (sequence + 109)%128;
            return;
        }
        int state = sequence + 117;
        i = state%128;
        recordDelta(dynamic);
        if (state%2 != 0) {
            // Obfuscator trap: throws a NullPointerException
            ((TrafficMeter) null).superHashCode();
        }
    }

    /**
     * Record the delta of current and last reading
     *
     * @param dynamic true to add the delta to the total count
     */
    private static void recordDelta(boolean dynamic) {

        long current = LocalRelay.getCounter();

        long delta = current - startPos;
        if (delta > 0) {
            sequence = (i + 81)%128;

            if (!dynamic) {
                serBytes += delta;
                String string = decodeChars(13, 13, (char)0x0).intern();
                store(string, serBytes);
            } else {
                ttlBytes += delta;
                String string = decodeChars(0, 13, (char)0xe4d7).intern();
                store(string, ttlBytes);
                i = (sequence + 39)%128;
            }
        }

        startPos = current;
    }

    /**
     * Only runs the message decoder; no counts change
     */
    public static void reset() {
        int state = i + 73;
        sequence = state%128;
        int start;
        int len;
        if (state%2 == 0) {
            decodeChars(26, 14, (char)0xb889).intern();
            start = 253;
            len = 24;
        }
        else {
            decodeChars(103, 4, (char)0xb889).intern();
            start = 12319;
            len = 96;
        }
        decodeChars(start, len, (char)0x06b0).intern();
        i = (sequence + 33)%128;
    }

    /**
     * Save a positive count to prefs when a context is available
     *
     * @param key prefs key
     * @param bytes byte count
     */
    private static void store(String key, long bytes) {

        sequence = (i + 123)%128;
        String padding;
        if (bytes <= 0) {
            decodeChars(26, 14, (char)0xb889).intern();
            padding = decodeChars(115, 23, (char)0x85af);
        }
        else {
            if (SmiController.getInstance().getContext() == null) {
                decodeChars(26, 14, (char)0xb889).intern();
                decodeChars(138, 51, (char)0x2480).intern();
                i = (sequence + 71)%128;
                return;
            }
            PrefsHelper.putLong(key, bytes);
            decodeChars(26, 14, (char)0xb889).intern();
            decodeChars(189, 2, (char)0x0).intern();
            padding = decodeChars(191, 7, (char)0x0);
        }
        padding.intern();
    }

    /**
     * Return the stored byte total, or the relay counter when that is higher
     *
     * @return bytes
     */
    public static long currentBytes() {
        i = (sequence + 7)%128;
        long ret = ttlBytes + serBytes;
        long current = LocalRelay.getCounter();
        if (current >= ret) {
            ret = current;
        }
        else {
            sequence = (i + 13)%128;
        }
        return ret;
    }

    /**
     * Return the same value as currentBytes, in megabytes when positive
     *
     * @return megabytes
     */
    public static long currentMegabytes() {
        long ret = ttlBytes + serBytes;
        long current = LocalRelay.getCounter();
        if (current >= ret) {
            ret = current;
        }
        if (ret > 0) {
            sequence = (i + 111)%128;
            ret /= 1048576L;
        }
        i = (sequence + 113)%128;
        return ret;
    }

    private static String decodeChars(int start, int len, char rolling) {
        char[] dict = table;
        int state = sequence + 113;
        i = state%128;

        char[] sector = new char[len];
        int r = (state%2 == 0) ? 0 : 1;

        while (r < len)
        {
            int step = i + 23;
            sequence = step%128;
            if (step%2 != 0) {
                sector[r] = (char)(
                        dict[start + r] ^
                        r * seed ^
                        rolling
                );
                r++;
            }
            else {
                sector[r] = (char)(
                        dict[start*r] *
                                (r+seed) /
                                rolling
                );
                r += 110;
            }
        }
        String result = new String(sector);
        state = sequence + 11;
        i = state%128;
        if (state%2 != 0) {
            // Obfuscator trap: throws a NullPointerException
            ((TrafficMeter) null).superHashCode();
        }

        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
