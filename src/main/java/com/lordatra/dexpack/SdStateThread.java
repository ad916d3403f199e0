/*
 * Runs SDK setup on a background thread. run() first rejects devices below API level 14, then, if
 * CryptoHelper.getInstance() is non-null, stores the constructor's settings with
 * SmiController.saveSettings and calls SdkChecker.initialize with the context. When that check
 * fails, the context is notified through SdStateChangeListener.onChange, but only if it implements
 * that interface. Any exception resets SdkChecker's custom tag and is logged. unscramble rebuilds
 * text pair by pair using table as a grid of width columns; the static counter and sequence values
 * are shared by all instances and are rewritten as the methods run.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.os.Build;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiController;

import java.util.List;

public final class SdStateThread extends Thread {
    private String appKey;
    private Context context;
    private String endpoint;
    private List<String> secondaryList;
    private boolean enabled;
    private List<String> primaryList;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int mode = -1;
    private static int counter = 1;
    /**
     * Grid of output symbols, read at the index IntMath.multiplyAdd builds from a row, a column
     * and width.
     */
    private static char[] table = {};
    /**
     * Side length of the grid, used as span in unscramble to split each char into a row and a
     * column.
     */
    private static char width = 6;
    private static int sequence;

    public SdStateThread(String appKey, Context context, String endpoint, int mode, boolean enabled, List<String> primaryList, List<String> secondaryList) {
        this.appKey = appKey;
        this.context = context;
        this.endpoint = endpoint;
        this.secondaryList = secondaryList;
        this.mode = mode;
        this.enabled = enabled;
        this.primaryList = primaryList;
    }

    /**
     * Produces offset chars from input, handling them in pairs. Each char is split with
     * IntMath.divide and IntMath.remainder by span, and the replacement pair is read from symbols
     * at positions that depend on how the two chars' rows and columns compare.
     */
    private static String unscramble(byte rows, String input, int offset) {
        char[] chars;
        if (input == null) {
            chars = null;
        } else {
            int n = sequence + 15;
            counter = n % 128;
            int unused = n % 2;
            chars = input.toCharArray();
        }
        char[] data = chars;
        char[] symbols = table;
        char span = width;
        char[] out = new char[offset];
        // An odd count has its last char shifted down by rows on its own, and offset is lowered so
        // the loop sees only full pairs. For offset 5, out[4] = data[4] - rows, and the loop
        // handles (0,1) and (2,3).
        if (offset % 2 != 0) {
            offset--;
            out[offset] = (char) (data[offset] - rows);
        }
        if (offset > 1) {
            for (int i1 = 0; i1 < offset; i1 += 2) {
                char charAti1 = data[i1];
                int next = i1 + 1;
                char charAtNext = data[next];
                // Two equal chars are not looked up in the grid; each is just reduced by rows.
                if (charAti1 == charAtNext) {
                    int n = sequence + 15;
                    counter = n % 128;
                    int q = n % 2;
                    out[i1] = (char) (charAti1 - rows);
                    out[next] = (char) (charAtNext - rows);
                } else {
                    int rowA = IntMath.divide(charAti1, span);
                    int colA = IntMath.remainder(charAti1, span);
                    int rowB = IntMath.divide(charAtNext, span);
                    int colB = IntMath.remainder(charAtNext, span);
                    // Same column: each row is replaced by IntMath.previousIndex of it, and the
                    // columns are kept.
                    if (colA == colB) {
                        int prevRow = IntMath.previousIndex(rowA, span);
                        int prevRowB = IntMath.previousIndex(rowB, span);
                        int newRowA = IntMath.multiplyAdd(prevRow, colA, span);
                        int newRowB = IntMath.multiplyAdd(prevRowB, colB, span);
                        out[i1] = symbols[newRowA];
                        out[next] = symbols[newRowB];
                    } else if (rowA != rowB) {
                        int newRowA = IntMath.multiplyAdd(rowA, colB, span);
                        int newRowB = IntMath.multiplyAdd(rowB, colA, span);
                        out[i1] = symbols[newRowA];
                        out[next] = symbols[newRowB];
                        int n = sequence + 61;
                        counter = n % 128;
                        int q = n % 2;
                    } else {
                        int n = counter + 29;
                        sequence = n % 128;
                        int q = n % 2;
                        int prevCol = IntMath.previousIndex(colA, span);
                        int prevColB = IntMath.previousIndex(colB, span);
                        int newRowA = IntMath.multiplyAdd(rowA, prevCol, span);
                        int newRowB = IntMath.multiplyAdd(rowB, prevColB, span);
                        out[i1] = symbols[newRowA];
                        out[next] = symbols[newRowB];
                    }
                }
            }
        }
        return new String(out);
    }

    @Override
    public final void run() {
        try {
            // Below API 14 the listener gets SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED, and
            // the thread returns without saving any settings.
            if (Build.VERSION.SDK_INT < 14) {
                if (context instanceof SdStateChangeListener) {
                    SmiResult sdk = new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
                    ((SdStateChangeListener) context).onChange(sdk);
                }
                unscramble((byte) 49, "", 15).intern();
                unscramble((byte) 116, "", 27).intern();
                return;
            }
            // Settings are saved before SdkChecker.initialize runs. The return skips the failure
            // notice below.
            if (CryptoHelper.getInstance() != null) {
                SmiController.getInstance();
                SmiController.saveSettings(appKey, endpoint, mode, enabled, primaryList, secondaryList);
                SdkChecker.initialize(context);
                return;
            }
            int n = sequence + 43;
            counter = n % 128;
            boolean notify;
            if (n % 2 != 0) {
                notify = context instanceof SdStateChangeListener;
            } else {
                notify = context instanceof SdStateChangeListener;
                // always throws a NullPointerException, handled below
                ((SdStateThread) null).hashCode();
            }
            // Reached only when CryptoHelper.getInstance() returned null.
            if (notify) {
                SmiResult result = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
                ((SdStateChangeListener) context).onChange(result);
                int n2 = counter + 9;
                sequence = n2 % 128;
                int z = n2 % 2;
            }
            unscramble((byte) 49, "", 15).intern();
            unscramble((byte) 43, "", 27).intern();
            int n3 = counter + 5;
            sequence = n3 % 128;
        } catch (Exception error) {
            try {
                // Failures inside this handler are swallowed by the inner catch, so the thread
                // always ends without throwing.
                SdkChecker.resetCustomTag();
                unscramble((byte) 49, "", 15).intern();
                unscramble((byte) 16, "", 31).intern();
                Logger.log(Logger.nameOf(Logger.EventType.ERROR), Logger.nameOf(Logger.LogTag.SDK),
                        unscramble((byte) 22, "", 22).intern() + error, -1);
            } catch (Exception ignored) {
            }
        }
    }
}
