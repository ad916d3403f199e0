/*
 * Holds the user-facing text for each status code and picks one for a given code, sometimes
 * appending session time and data usage. The second static initializer gives every reason text one
 * shared decoded string, and gives the available, gateway-failure and usage-template texts their
 * own. setTexts later replaces all of these except the gateway-failure text. lookupText records
 * the code in statusCode, which getStatus returns and hasStatusCode tests together with
 * statusFlag. Two static counters are stepped modulo 128 in most methods, and their parity decides
 * which branch some of them take.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.banalytics.SessionTracker;
import com.lordatra.smi.banalytics.UsageTracker;

public final class SdStatusText {
    /**
     * Text shown for the SdState.SD_AVAILABLE code; formatUsage may append usage figures to it.
     */
    private static String availableText;
    private static String textCode4;
    private static String textCode5;
    private static String textCode6;
    private static String textCode7;
    private static String textCode8;
    private static String textCode9;
    private static String textGwHealthFailure;
    private static String textOther;
    private static String usageTemplate;
    /**
     * Last code passed to lookupText; -1 until then, and hasStatusCode treats -1 as having no
     * code.
     */
    private static int statusCode;
    /**
     * Set true by lookupText for the available code, and overwritten by getStatus from counter
     * parity; hasStatusCode returns true only while it is set.
     */
    private static boolean statusFlag;

    private static Context context;

    /**
     * Source array and key read by decodeString; initKeys resets both.
     */
    private static char[] encodedChars = {};
    private static long xorKey = (long)6661327353979999730L;

    /**
     * Counters that are reassigned modulo 128 throughout the class, so each stays in 0..127; some
     * branches test whether a sum of them is odd or even.
     */
    private static int flowCounterA = 0;
    private static int flowCounterB = 1;

    static {
        initKeys();
    }

    /**
     * The static blocks run in textual order, so initKeys sets encodedChars and xorKey before the
     * next block starts calling decodeString.
     */
    static void initKeys() {
        xorKey = (long)6661327353979999730L;
        encodedChars = new char[]{};
    }

    static {
        // One string serves as the default text for codes 4 to 9 and for other codes until
        // setTexts is called; the second decoded result is not kept.
        String reason = decodeString(133, 25, (char) 0).intern();
        decodeString(100, 5, (char) 0).intern();
        availableText = decodeString(105, 28, (char) 0).intern();

        textCode4 = reason;
        textCode5 = reason;
        textCode6 = reason;
        textCode7 = reason;
        textCode8 = reason;
        textCode9 = reason;
        textOther = reason;
        // setTexts does not touch this field, so it keeps the decoded value for the lifetime of
        // the class.
        textGwHealthFailure = decodeString(158, 79, (char) 0xbf6a).intern() ;
        usageTemplate = decodeString(237, 9, (char) 0).intern();

        statusCode = -1;
        statusFlag = false;
        flowCounterB = ( flowCounterA + 17 ) % 128 ;
    }

    /**
     * Arguments run in this order: available text, fallback text, texts for codes 4 to 9, then the
     * usage template; the gateway health-check text cannot be changed here.
     */
    public static void setTexts(String availableText_, String notAvailable_other, String notAvailable_reason4
            , String notAvailable_reason5, String notAvailable_reason6, String notAvailable_reason7
            , String notAvailable_reason8, String notAvailable_reason9, String usageTemplate_) {
        flowCounterB = ( flowCounterA + 23 ) % 128 ;
        availableText = availableText_;
        textOther = notAvailable_other;
        textCode4 = notAvailable_reason4;
        textCode5 = notAvailable_reason5;
        textCode6 = notAvailable_reason6;
        textCode7 = notAvailable_reason7;
        textCode8 = notAvailable_reason8;
        textCode9 = notAvailable_reason9;
        usageTemplate = usageTemplate_;
        flowCounterB = ( flowCounterA + 59 ) % 128 ;
    }

    /**
     * Returns statusCode unchanged, but also sets statusFlag from the parity of flowCounterB + 27.
     * For example, flowCounterB = 1 gives 28, which is even, so statusFlag becomes false and
     * flowCounterA becomes 28.
     */
    public static int getStatus() {
        flowCounterA = ( flowCounterB + 27 ) % 128 ;
        if (( flowCounterB + 27 ) % 2 == 0 ) {
            statusFlag = false;
            decodeString(72, 28, (char) 0x4ee8).intern();
        } else {
            statusFlag = true;
            decodeString(91, 34, (char) 0x4ee8).intern();
        }
        return statusCode;
    }

    public static boolean hasStatusCode() {
        boolean result;
        // True only when statusFlag is set and the stored code is neither the available code nor
        // -1.
        if (statusFlag && statusCode != SdState.SD_AVAILABLE.getStatusCode()) {
            flowCounterA = ( flowCounterB + 41 ) % 128 ;
            result = statusCode != -1;
        } else {
            result = false;
        }

        decodeString(46, 26, (char) 0x45e2).intern();
        flowCounterB = ( flowCounterA + 61 ) % 128 ;
        return result;
    }


    /**
     * Kept in a static field, so the latest caller's Context replaces any earlier one.
     */
    public static void setContext(Context context_) {
        flowCounterB = ( flowCounterA + 83 ) % 128 ;
        context = context_;
        flowCounterA = ( flowCounterB + 13 ) % 128 ;
    }

    public static Context getContext() {
        flowCounterB = ( flowCounterA + 23 ) % 128 ;
        Context context_ = context;
        flowCounterA = ( flowCounterB + 91 ) % 128 ;
        return context_;
    }

    /**
     * For the available code, usage is appended when connectionType is THIRD or SECOND. That set
     * differs from the one lookupText uses (FIRST or SECOND), and this branch leaves statusCode as
     * it was. Every other code is handled by lookupText.
     */
    protected static String getStatusText(int code) {
        String tmp;
        flowCounterB = ( flowCounterA + 87 ) % 128 ;
        if (code == SdState.SD_AVAILABLE.getStatusCode()) {
            tmp = availableText;
            if (SdkChecker.connectionType == ConnectionType.THIRD) {
                tmp = formatUsage(tmp);
            } else {
                flowCounterA = ( flowCounterB + 81 ) % 128 ;
                if (SdkChecker.connectionType == ConnectionType.SECOND) {
                    tmp = formatUsage(tmp);
                }
            }
            flowCounterB = ( flowCounterA + 19 ) % 128 ;
            return tmp;
        }
        tmp = lookupText(code);
        return tmp;
    }

    private static String formatUsage(String text) {
        // Total time is read before refresh() is called, so the figure is the one from before the
        // refresh.
        long totalTime = SessionTracker.getInstance().getSession().getTotalTime();
        SessionTracker.getInstance().refresh();
        long totalData = UsageTracker.getUsedData();

        String template = usageTemplate;
        // Usage is added only when the template is non-empty, time and data are positive and the
        // template contains both markers. Otherwise the text is returned unchanged.
        if (template != null && !template.isEmpty()) {
            flowCounterA = ( flowCounterB + 21 ) % 128 ;
            // The minimum time depends on parity: with (flowCounterB + 21) odd, time must exceed
            // 1; with it even, time must exceed 0.
            if ((( flowCounterB + 21 ) % 2 != 0 ? totalTime > 1L : totalTime > 0L) && totalData > 0L
                    && usageTemplate.contains(decodeString(35, 2, (char) 0).intern())) {
                flowCounterA = ( flowCounterB + 111 ) % 128 ;
                if (usageTemplate.contains(decodeString(37, 2, (char) 0).intern())) {
                    flowCounterB = ( flowCounterA + 27 ) % 128 ;
                    // Both markers are replaced by the same decoded piece, and the result is
                    // formatted with time first and data second. A final pattern then joins the
                    // original text with that usage text.
                    String t = usageTemplate.replace(decodeString(35, 2, (char) 0).intern(), decodeString(39, 2, (char) 0xb4a0).intern());
                    String usageText = String.format(t.replace(decodeString(37, 2, (char) 0).intern(), decodeString(39, 2, (char) 0xb4a0).intern()), Long.valueOf(totalTime), Long.valueOf(totalData));
                    text = String.format(decodeString(41, 5, (char) 0).intern(), text, usageText);
                }
            }
        }
        return text;
    }

    /**
     * Stores z in statusCode before choosing a text. The available code yields availableText, with
     * usage appended for FIRST or SECOND, and sets statusFlag. Codes 4 to 9 map to their own
     * fields and the gateway health-check code maps to its own text. Any other code, including -1,
     * falls back to textOther.
     */
    protected static String lookupText(int z) {
        String tmp;

        decodeString(0, 17, (char) 0).intern();
        decodeString(17, 18, (char) 0xbcc).intern();

        statusCode = z;
        if (z == SdState.SD_AVAILABLE.getStatusCode()) {
            flowCounterB = ( flowCounterA + 37 ) % 128 ;
            tmp = availableText;
            if (SdkChecker.connectionType == ConnectionType.FIRST || SdkChecker.connectionType == ConnectionType.SECOND) {
                tmp = formatUsage(tmp);
            }
            statusFlag = true;
        } else if (z == 4) {
            tmp = textCode4;
            flowCounterB = ( flowCounterA + 89 ) % 128 ;
        } else if (z == 5) {
            tmp = textCode5;
        } else if (z == 6) {
            flowCounterA = ( flowCounterB + 11 ) % 128 ;
            tmp = textCode6;
            if (( flowCounterB + 11 ) % 2 != 0) {
                // Always throws a NullPointerException.
                ((SdStatusText) null).superHashCode();
            }
        } else if (z == 7) {
            tmp = textCode7;
        } else if (z == 8) {
            tmp = textCode8;
        } else if (z == 9) {
            tmp = textCode9;
        } else if (z != SdReason.SD_NOT_AVAILABLE_GW_HEALTH_CHECK_FAILURE.getStatusCode()) {
            tmp = textOther;
        } else {
            tmp = textGwHealthFailure;
        }
        return tmp;
    }

    /**
     * Builds l chars from encodedChars starting at index s. On an odd counter sum, element s+i is
     * XORed with i*xorKey and key, and i steps by one. On an even sum, a sum-and-product formula
     * is used and i jumps by 113, leaving skipped chars as zero. s+l must fit inside encodedChars.
     */
    private static String decodeString(int s, int l, char key) {
        flowCounterA = ( flowCounterB + 39 ) % 128 ;
        char[] s0 = new char[l];
        flowCounterA = ( flowCounterB + 109 ) % 128 ;
        int i = 0;
        while (i < l) {
            flowCounterB = ( flowCounterA + 115 ) % 128 ;
            if (( flowCounterA + 115 ) % 2 == 0) {
                s0[i] = (char) ((encodedChars[s + i] + (i | xorKey)) * key);
                i += 113;
            } else {
                s0[i] = (char) (encodedChars[s + i] ^ i * xorKey ^ key);
                i++;
            }
        }
        return new String(s0);
    }

    /**
     * Calls Object.hashCode through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
