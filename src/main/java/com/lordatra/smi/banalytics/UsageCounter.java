/*
 * Counts attempts in two persisted integers. recordAttempt asks CharTable.checkConnectivity and
 * bumps the session count when it reports connectivity, otherwise the failure count, then writes
 * the new value through PrefsHelper under a key built by decodeString. The constructor reads both
 * values back from prefs, the getters return them, and reset removes both keys and zeroes the
 * fields. The static sequence and i fields are rewritten by several methods and steer branches in
 * decodeString and getSessionCount.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.CharTable;
import com.lordatra.dexpack.PrefsHelper;
import com.lordatra.smi.SmiController;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps persisted counts of attempts made with and without connectivity.
 */
public final class UsageCounter {

    private static int sequence = 1;
    private static int key = 163;
    private static int i;
    private volatile int sesCount = 0, failCount = 0;

    /**
     * Builds a string of len chars from myString: shift each char, rotate the array left by
     * textView places, then reverse it when v is true.
     */
    private static String decodeString(boolean v, int lang, String myString, int len, int textView) {
        char[] beast = myString != null ? myString.toCharArray() : null;
        char[] abcd = new char[len];
        char[] bcda = null;

        for (int i=0; i < len; i++ ) {
            // The net shift per char is lang minus key, so lang 0x10d with key 163 adds 106 and
            // lang 0x10c adds 105.
            abcd[i] = (char)(beast[i] + lang);
            abcd[i] -= key;
        }

        // Rotate left by textView places
        if (textView > 0) {
            // bcda keeps a copy so the two arraycopy calls read unmodified data; with len 5,
            // textView 2 and "abcde", the first copy puts "ab" at the end and the second puts
            // "cde" at the front, giving "cdeab".
            bcda = new char[len];
            System.arraycopy(abcd, 0, bcda, 0, len);
            System.arraycopy(bcda, 0, abcd, len-textView, textView);
            System.arraycopy(bcda, textView, abcd, 0, len-textView);
            i = (sequence + 53)%128;
        }

        char[] fine = null;
        boolean txtptr = v ? true : false;

        if (txtptr != false) {
            sequence = (i + 25)%128;
            fine = new char[len];
            int j = 0;
            while (j < len) {
                // The parity of sequence plus 65 picks the branch on each step; on the even
                // branch, index j takes abcd[len - j - 1], so "cdeab" becomes "baedc".
                int state = sequence + 65;
                i = state%128;
                if (state%2 != 0) {
                    fine[j] = abcd[len << j << 0];
                    j+=57;
                    continue;
                }
                fine[j] = abcd[len - j - 1];
                j++;
            }
            sequence = (i + 99)%128;
        }
        else {
            // With v false the rotated array is used without reversal.
            fine = abcd;
        }
        return new String(fine);
    }

    /**
     * Loads the stored counts from prefs when they are not loaded yet
     */
    public UsageCounter() {

        super();

        // Prefs are read only while both counts are still zero and a context exists; a key missing
        // from prefs leaves its count at 0.
        if ((sesCount == 0) && (failCount == 0) && (SmiController.getInstance().getContext() != null)) {
            if (PrefsHelper.contains(decodeString(true, 0x10d, "", 17, 0xb).intern())) {
                sesCount = PrefsHelper.getInt(decodeString(true, 0x10d, "", 17, 11).intern(),
                        0);
            }

            if (PrefsHelper.contains(decodeString(true, 0x10c, "", 19, 1).intern())) {
                failCount = PrefsHelper.getInt(decodeString(true, 0x10c, "", 19, 1).intern(),
                        0);
            }
            else {
                return;
            }
        }
        else {
            decodeString(false, 0x108, "", 16, 7).intern();
            decodeString(true, 0x101, "", 52, 22).intern();
            decodeString(false, 0xfd, "", 22, 19).intern();
        }
    }

    /**
     * Remove the stored counts from prefs and reset them
     */
    protected final void reset() {
        // These keys are built with the same arguments as in recordAttempt and the constructor, so
        // changing one call's arguments means changing all of them.
        List<String> flags = new ArrayList<String>();
        flags.add(decodeString(true, 0x10d, "", 17, 11).intern());
        flags.add(decodeString(true, 0x10c, "", 19, 1).intern());
        PrefsHelper.removeAll(flags);
        sesCount = failCount = 0;
        i = (sequence + 67)%128;
    }

    /**
     * Get the saved count of attempts made with connectivity
     *
     * @return count
     */
    public final int getSessionCount() {
        int state = sequence + 11;
        i = state%128;
        int count = sesCount;

        if (state%2 != 0) {
            // Obfuscator trap: throws a NullPointerException
            ((UsageCounter) null).superHashCode();
        }
        sequence = (i + 27)%128;

        return count;
    }

    /**
     * Retrieve the count of attempts made without connectivity
     *
     * @return fails
     */
    public final int getFailCount() {
        i = (sequence + 53)%128;
        int count = failCount;
        sequence = (i + 71)%128;
        return count;
    }

    /**
     * Increment the session or the failure count, depending on connectivity
     */
    public final void recordAttempt() {

        // pn starts false, so when checkConnectivity throws, the attempt is counted as a failure.
        boolean pn = false;
        try {
            pn = CharTable.checkConnectivity();
        }
        catch (Exception e) {
            decodeString(false, 0x108, "", 16, 7).intern();
            decodeString(true, 0xfb, "", 12, 11).intern();
        }

        if (pn) {
            sequence = (i + 117)%128;

            // The incremented value is persisted immediately, so the stored count always matches
            // the field after each attempt.
            sesCount++;
            PrefsHelper.putInt(decodeString(true, 0x10d, "", 17, 11).intern(),
                    sesCount);

            decodeString(false, 0x108, "", 16, 7).intern();
            decodeString(true, 0xed, "", 19, 1).intern();
        }
        else {
            failCount++;
            PrefsHelper.putInt(decodeString(true, 0x10c, "", 19, 1).intern(),
                    failCount);

            decodeString(false, 0x108, "", 16, 7).intern();
            decodeString(false, 0xed, "", 21, 11).intern();
            sequence = (i + 101)%128;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
