/*
 * Keeps persistent usage totals in PrefsStore: a seconds total, a millis total, a count of short
 * events and three log strings held by a UsageLogBuilder. The constructor loads whatever is
 * already stored, and the tracking methods turn a millisecond input into whole seconds before
 * choosing where it goes. Values below SdkChecker's threshold only raise the count, larger ones go
 * to addSeconds, and some flag or controller states send them to addMillis instead. Each update
 * writes its total back at once, while log appends happen only when TaskWorker is enabled. reset
 * removes all six stored keys.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.PrefsStore;
import com.lordatra.dexpack.SdkChecker;
import com.lordatra.dexpack.TaskWorker;

import java.util.ArrayList;
import java.util.List;

import org.a.b_2;
import org.a.c_2;

public final class UsageTracker2 {

    // Counters that only steer which branch runs; slot always stays odd and seed even.
    private static int slot = 1;
    private static int seed;

    /**
     * decodeString combines entries of table with key, so the offsets and lengths that callers
     * pass only make sense for this exact pair.
     */
    private static long key = -4195546240761420938L;
    private static char[] table = {};

    /**
     * These cache the stored totals, and the constructor reads each one only while it is still
     * zero.
     */
    private volatile int count = 0;
    private volatile long seconds;
    private volatile long millis;

    /**
     * Holds the timestamp log, timestamp history and duration log that are persisted as strings.
     * It is rebuilt empty by reset.
     */
    private UsageLogBuilder store;


    public UsageTracker2() {
        // A key that is absent leaves its total at 0 rather than storing a default.
        if(0L == seconds && PrefsStore.contains(decodeString(0, 30, (char) 0).intern())) {
            seconds = PrefsStore.getLong(decodeString(0, 30, (char) 0).intern(), 0L);
        }
        if(0L == millis && PrefsStore.contains(decodeString(30, 30, (char) 0).intern())) {
            millis = PrefsStore.getLong(decodeString(30, 30, (char) 0).intern(), 0L);
        }
        if(0 == count && PrefsStore.contains(decodeString(60, 28, (char) 0).intern())) {
            count = PrefsStore.getInt(decodeString(60, 28, (char) 0).intern(), 0);
        }
        if(null == store) {
            // A log key that is missing becomes null, and UsageLogBuilder receives whichever of
            // the three strings exist.
            final String s2 = !PrefsStore.contains(decodeString(88, 26, '\u65c0').intern())?null: PrefsStore.getString(decodeString(88, 26, '\u65c0').intern(), (String)null);
            final String s3 = !PrefsStore.contains(decodeString(114, 26, (char) 0).intern())?null: PrefsStore.getString(decodeString(114, 26, (char) 0).intern(), (String)null);
            final String s4 = !PrefsStore.contains(decodeString(140, 27, (char) 0).intern())?null: PrefsStore.getString(decodeString(140, 27, (char) 0).intern(), (String)null);
            store = new UsageLogBuilder(s2, s3, s4);

            return;
        }
        decodeString(167, 20, (char) 0).intern();
        decodeString(187, 37, (char) 0).intern();
    }

    private void bumpCount() {
        seed = (slot + 21) % 128;
        ++count;
        // The new count is written right after the increment so the stored value matches the
        // field.
        PrefsStore.putInt(decodeString(60, 28, (char) 0).intern(), count);
        decodeString(167, 20, (char) 0).intern();
        decodeString(370, 29, '\u7ace').intern();
        seed = (slot + 57) % 128;
    }

    private void addMillis(int n) {
        // Zero and negative amounts change nothing, so neither the total nor the log is touched.
        if(n <= 0) {
            return;
        }
        final long added = n;
        millis += added;
        PrefsStore.putLong(decodeString(30, 30, (char) 0).intern(), millis);
        decodeString(167, 20, (char) 0).intern();
        decodeString(287, 22, '\u9e33').intern();
        if(TaskWorker.getInstance().isEnabled()) {
            slot = (seed + 37) % 128;
            // The duration log is extended and saved only while TaskWorker is enabled, but the
            // total above is always saved.
            store.appendDuration(added);
            PrefsStore.putString(decodeString(114, 26, (char) 0).intern(), store.getDurationLog());
            decodeString(167, 20, (char) 0).intern();
            decodeString(309, 22, (char) 0).intern();
            store.getDurationLog();
            seed = (slot + 13) % 128;
        }
    }

    // Decodes a string from the character table.
    private static String decodeString(int n, final int n2, final char c) {
        seed = (slot + 101) % 128;
        final char[] charArray = new char[n2];
        int i = 0;
        // Under the parity rule, slot is odd, so n3 is even and each pass takes the lower branch.
        // It builds one char from table[n + i] mixed with i * key and the mask c, so n is the
        // offset and n2 the length.
        while (i < n2) {
            final int n3 = slot + 33;
            seed = n3 % 128;
            if (n3 % 2 != 0) {
                charArray[i] = (char) (int) ((table[n >> i] ^ i - key) & c);
                i += 104;
                continue;
            }
            charArray[i] = (char) (int) (table[i + n] ^ i * key ^ c);
            ++i;
        }
        return new String(charArray);
    }

    private void addSeconds(int n) {
        slot = (seed + 63) % 128;
        if(n > 0) {
            seed = (slot + 7) % 128;
            UsageReporter.getInstance();
            final long n3 = n;
            // Amounts that fail UsageReporter.isWithinOneDay are dropped entirely, including both
            // the total and the logs.
            if (UsageReporter.isWithinOneDay(n3)) {
                seed = (slot + 73) % 128;
                seconds += n3;
                PrefsStore.putLong(decodeString(0, 30, (char) 0).intern(), seconds);
                decodeString(167, 20, (char) 0).intern();
                decodeString(224, 22, '\ue770').intern();
                if(TaskWorker.getInstance().isEnabled()) {
                    slot = (seed + 17) % 128;
                    store.appendTimestamp(n3);
                    // The timestamp log and the history are both saved after every accepted
                    // append, keeping the stored copies in step with store.
                    PrefsStore.putString(decodeString(88, 26, '\u65c0').intern(), store.getTimestampLog());
                    PrefsStore.putString(decodeString(140, 27, (char) 0).intern(), store.getTimestampHistory());
                    decodeString(167, 20, (char) 0).intern();
                    decodeString(246, 22, (char) 0).intern();
                    store.getTimestampLog();
                    decodeString(167, 20, (char) 0).intern();
                    decodeString(268, 19, (char) 0).intern();
                    store.getTimestampHistory();
                    slot = (seed + 69) % 128;
                }
            }
        }
        seed = (slot + 37) % 128;
    }

    public final String getTimestampLog() {
        slot = (seed + 101) % 128;
        final String log = this.store.getTimestampLog();
        seed = (slot + 125) % 128;
        return log;
    }

    protected final void trackDuration(final long n) {
        decodeString(167, 20, (char) 0).intern();
        decodeString(399, 19, '\uc5f4').intern();
        if (n <= 0L) {
            decodeString(167, 20, (char) 0).intern();
            decodeString(418, 30, '\ua4ef').intern();
            return;
        }
        // seed is even, so n2 is odd and the division branch runs, for example 2500 ms becomes 2.
        final int n2 = seed + 87;
        slot = n2 % 128;
        long n4;
        if (n2 % 2 != 0) {
            n4 = n / 1000L;
        }
        else {
            n4 = n % 1000L;
        }
        // When SmiController is not active, the value skips the threshold check and goes to
        // addMillis.
        if (!com.lordatra.smi.SmiController.getInstance().isActive()) {
            addMillis((int)n4);
            seed = (slot + 41) % 128;
            return;
        }
        // With a threshold of 3, an input of 2 s raises the count by one, while 3 s or more is
        // added to the seconds total.
        if (n4 < SdkChecker.getThreshold()) {
            slot = (seed + 97) % 128;
            bumpCount();
        } else {
            addSeconds((int)n4);
        }
    }

    public final int getCount() {
        slot = (seed + 43) % 128;
        final int count = this.count;
        slot = (seed + 39) % 128;
        return count;
    }

    /**
     * Here b chooses the path: true applies the threshold split, and false sends the seconds to
     * addMillis.
     */
    protected final void trackDuration(final boolean b, final long n) {
        if (n <= 0L) {
            decodeString(167, 20, (char) 0).intern();
            decodeString(331, 39, (char) 0).intern();
            final int n2 = slot + 15;
            seed = n2 % 128;
            // slot is odd, so n2 is even and this returns.
            if (n2 % 2 == 0) {
                return;
            }
            ((UsageTracker2) null).superHashCode();
            return;
        }
        slot = (seed + 81) % 128;
        // The seconds are cast to int before the add methods, so a 1500 ms input arrives as 1.
        final long n4 = n / 1000L;
        if (b) {
            seed = (slot + 7) % 128;
            if (n4 < SdkChecker.getThreshold()) {
                seed = (slot + 39) % 128;
                bumpCount();
            } else {
                addSeconds((int)n4);
            }
        } else {
            addMillis((int)n4);
        }
    }

    public final long getSeconds() {
        slot = (seed + 75) % 128;
        return this.seconds;
    }

    /**
     * The flag works the opposite way to trackDuration(boolean, long): false applies the
     * threshold, and true goes to addMillis.
     */
    protected final void trackSessionDuration(final boolean b, final long n) {
        seed = (slot + 77) % 128;
        decodeString(167, 20, (char) 0).intern();
        decodeString(448, 21, '\ue296').intern();
        if (n <= 0L) {
            decodeString(167, 20, (char) 0).intern();
            decodeString(418, 30, '\ua4ef').intern();
            slot = (seed + 95) % 128;
            return;
        }
        final long n4 = n / 1000L;
        if (!b) {
            if (n4 >= SdkChecker.getThreshold()) {
                addSeconds((int)n4);
                return;
            }
            slot = (seed + 79) % 128;
            bumpCount();
            return;
        }
        seed = (slot + 45) % 128;
        addMillis((int)n4);
    }

    public final String getDurationLog() {
        slot = (seed + 91) % 128;
        final String log = this.store.getDurationLog();
        seed = (slot + 43) % 128;
        return log;
    }

    protected final void reset() {
        seed = (slot + 105) % 128;
        // Nothing is cleared while TaskWorker is disabled, so the stored keys and in-memory logs
        // stay as they are.
        if(!TaskWorker.getInstance().isEnabled()) {
            return;
        }
        final List<String> list = new ArrayList<>();
        list.add(decodeString(88, 26, '\u65c0').intern());
        list.add(decodeString(114, 26, (char) 0).intern());
        list.add(decodeString(140, 27, (char) 0).intern());
        list.add(decodeString(0, 30, (char) 0).intern());
        list.add(decodeString(30, 30, (char) 0).intern());
        list.add(decodeString(60, 28, (char) 0).intern());
        // All six keys read by the constructor are removed together, so a new instance starts with
        // empty logs.
        PrefsStore.removeAll(list);
        store = new UsageLogBuilder();
        count = 0;
        seed = (slot + 107) % 128;
    }

    /**
     * Delegates to store.toReport and passes its b_2 up to the caller. seed is even, so n is odd
     * and the branch below is skipped.
     */
    public final c_2 buildReport() throws b_2 {
        final int n = seed + 107;
        slot = n % 128;
        final c_2 report = this.store.toReport();
        if (n % 2 == 0) {
            ((UsageTracker2) null).superHashCode();
        }
        slot = (seed + 45) % 128;
        return report;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
