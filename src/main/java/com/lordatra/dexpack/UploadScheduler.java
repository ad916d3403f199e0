/*
 * Turns a Bundle into a Logger record and gets it uploaded through the shared SdkChecker executor.
 * enqueueRequest either uploads the record at once on its own UploadTask thread or stores it in
 * one of two bounded queues. Storing it also starts later work: a one-shot retry for
 * pendingEvents, or a fixed-delay poll for eventQueue. pollFuture and retryFuture hold that
 * scheduled work so repeated calls do not schedule it twice, and stopPeriodicUpload cancels the
 * poll. Bundle keys, the date pattern and the time zone id come from decodeString reading
 * charTable.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.os.Bundle;

import com.lordatra.smi.SmiController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class UploadScheduler {
    /**
     * index and stateIndex are always reassigned as a non-negative sum taken mod 128, so both stay
     * in 0..127.
     */
    private static int index = 1;
    /**
     * Combined in decodeString as xorKey times the char position; the product is a long, and only
     * its low 16 bits survive the char cast.
     */
    private static long xorKey;

    private static int stateIndex;
    private static char[] charTable;

    static {
        // Runs before any decode so that xorKey and charTable are set by the time decodeString
        // reads them.
        initTables();
        decodeString(358, 5, (char) (0)).intern();
        int i2 = index + 55;
        stateIndex = i2 % 128;
    }

    static void initTables() {
        xorKey = -7608895578218256120L;
        charTable = new char[]{};
    }

    /**
     * Holds the fixed-delay poll from startPeriodicUpload; while it is non-null no second poll is
     * scheduled, and only stopPeriodicUpload sets it back to null.
     */
    private static ScheduledFuture pollFuture = null;
    /**
     * Holds the one-shot retry from enqueueRequest; it is replaced only after it has been
     * cancelled or has finished.
     */
    private static ScheduledFuture retryFuture = null;

    public static void scheduleInitialUpload(Context context) {
        int i2 = index + 99;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        // When active, one PendingUploadTask2 run is queued 20 seconds out; nothing records it, so
        // each call queues another run.
        if (SdkChecker.isActive2()) {
            decodeString(178, 17, (char) (0)).intern();
            decodeString(264, 45, (char) (27622)).intern();
            SdkChecker.executor.schedule(new PendingUploadTask2(context), 20, TimeUnit.SECONDS);
        }
        int i4 = index + 61;
        stateIndex = i4 % 128;
        int i5 = i4 % 2;
    }

    public static String getTimestamp() {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe and
        // callers may run on different threads.
        DateFormat dateFormat = new SimpleDateFormat(decodeString(334, 19, (char) (0)).intern());
        dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString(353, 3, (char) (52668)).intern()));
        // After formatting, every occurrence of one decoded character is swapped for another
        // decoded character.
        String format = dateFormat.format(new Date()).replace(decodeString(356, 1, (char) (0)).intern(), decodeString(357, 1, (char) (41287)).intern());
        int i2 = index + 33;
        stateIndex = i2 % 128;
        boolean z = (i2 % 2 == 0);
        if (!z) {
        }
        return format;
    }

    // Each char is the table entry XOR-ed with its position times the key and with the given mask.
    private static String decodeString(int offset, int length, char mask) {
        int i2 = index + 97;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        char[] cArr = new char[length];
        int i4 = 0;
        // z just mirrors i4 < length, so a length of 0 returns an empty string without reading
        // charTable.
        while (true) {
            boolean z = false;
            if (i4 < length) {
                z = true;
            }
            if (z) {
                int i5 = stateIndex + 29;
                index = i5 % 128;
                int i6 = i5 % 2;
                // offset + i4 must stay inside charTable; at i4 = 0 the key term is zero, so the
                // first char is only the table entry XOR mask.
                cArr[i4] = (char) (charTable[offset + i4] ^ (xorKey * i4) ^ mask);
                int i7 = index + 19;
                stateIndex = i7 % 128;
                int i8 = i7 % 2;
                i4++;
            } else {
                return new String(cArr);
            }
        }
    }

    public static void startPeriodicUpload(Context context) {
        int i2 = index + 19;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        // Returning early when a poll already exists makes repeat calls from enqueueRequest
        // harmless.
        if (!SdkChecker.isActive2() || pollFuture != null) {
            return;
        }
        decodeString(178, 17, (char) (0)).intern();
        decodeString(232, 32, (char) (0)).intern();
        SdkChecker.getStartDelay();
        decodeString(227, 5, (char) (15251)).intern();
        // The same getStartDelay value, in minutes, is the first delay and the gap; fixed delay
        // counts from the end of one run, so slow runs never overlap.
        pollFuture = SdkChecker.executor.scheduleWithFixedDelay(new PendingUploadTask2(context), SdkChecker.getStartDelay(), SdkChecker.getStartDelay(), TimeUnit.MINUTES);
        int i4 = index + 103;
        stateIndex = i4 % 128;
        boolean z2 = (i4 % 2 == 0);
        if (!z2) {
        }
    }

    /**
     * If z is true the record is uploaded now; otherwise the boolean stored under the fourth key
     * picks the queue: false sends it to pendingEvents with a retry, true sends it to eventQueue
     * with polling.
     */
    public static void enqueueRequest(Bundle bundle, boolean z) {
        String string = bundle.getString(decodeString(0, 9, (char) (30118)).intern());
        HashMap<String, String> hashMap = null;
        if (bundle.containsKey(decodeString(9, 12, (char) (12330)).intern())) {
            // The stored value must be a Properties, or the cast throws; stringPropertyNames also
            // includes defaults, and getProperty falls back to them, so inherited entries are
            // copied too.
            Properties properties = (Properties) bundle.getSerializable(decodeString(9, 12, (char) (12330)).intern());
            hashMap = new HashMap<>();
            for (String next : properties.stringPropertyNames()) {
                hashMap.put(next, properties.getProperty(next));
            }
        }
        // A missing key gives "" here, null for the next value, true for the third flag and false
        // for the fourth.
        String string3 = bundle.containsKey(decodeString(21, 5, (char) (14475)).intern()) ? bundle.getString(decodeString(21, 5, (char) (14475)).intern()) : "";
        String string4 = bundle.containsKey(decodeString(26, 11, (char) (52219)).intern()) ? bundle.getString(decodeString(26, 11, (char) (52219)).intern()) : null;
        boolean z2 = bundle.containsKey(decodeString(37, 4, (char) (0)).intern()) ? bundle.getBoolean(decodeString(37, 4, (char) (0)).intern()) : true;
        boolean z3 = bundle.containsKey(decodeString(41, 3, (char) (0)).intern()) && bundle.getBoolean(decodeString(41, 3, (char) (0)).intern(), false);
        decodeString(44, 16, (char) (0)).intern();
        decodeString(60, 14, (char) (0)).intern();
        decodeString(74, 7, (char) (0)).intern();
        decodeString(81, 13, (char) (0)).intern();
        decodeString(94, 15, (char) (0)).intern();
        decodeString(109, 8, (char) (0)).intern();
        // The timestamp is taken now, so the record carries the enqueue time, not the time of
        // upload.
        Logger logger = new Logger(getTimestamp(), string, hashMap, string3, z2);
        if (z) {
            new UploadTask(logger).start();
        } else if (!z3) {
            // The size check and the offer share one lock, so two callers cannot both pass the
            // check and grow the queue past 1000.
            synchronized (SdkChecker.pendingEvents) {
                // At exactly 1000 entries the head is polled before the new record is offered, so
                // the size stays at 1000.
                if (!(SdkChecker.pendingEvents.size() != 1000)) {
                    decodeString(117, 20, (char) (0)).intern();
                    decodeString(137, 20, (char) (42772)).intern();
                    SdkChecker.pendingEvents.poll();
                }
                SdkChecker.pendingEvents.offer(logger);
            }
            SmiController instance = SmiController.getInstance();
            Context context = instance.getContext();
            // A retry is scheduled only in debug mode and only when no earlier retry is still
            // pending.
            if (SdkChecker.isDebugMode() && (retryFuture == null || retryFuture.isCancelled() || retryFuture.isDone())) {
                decodeString(178, 17, (char) (0)).intern();
                decodeString(195, 32, (char) (0)).intern();
                SdkChecker.getRetryDelay();
                decodeString(227, 5, (char) (15251)).intern();
                // getRetryDelay is read in minutes, and this path schedules PendingUploadTask
                // rather than PendingUploadTask2.
                retryFuture = SdkChecker.executor.schedule(new PendingUploadTask(context), SdkChecker.getRetryDelay(), TimeUnit.MINUTES);
            }
        } else {
            synchronized (SdkChecker.eventQueue) {
                if (!(SdkChecker.eventQueue.size() != 1000)) {
                    decodeString(117, 20, (char) (0)).intern();
                    decodeString(157, 21, (char) (0)).intern();
                    SdkChecker.eventQueue.poll();
                }
                SdkChecker.eventQueue.offer(logger);
            }
            // startPeriodicUpload returns at once when a poll is already running, so every enqueue
            // here may call it.
            startPeriodicUpload(SmiController.getInstance().getContext());
        }
    }

    public static void stopPeriodicUpload() {
        int i2 = stateIndex + 87;
        index = i2 % 128;
        int i3 = i2 % 2;
        boolean z = pollFuture != null;
        if (z) {
            int i4 = stateIndex + 43;
            index = i4 % 128;
            boolean z2 = (i4 % 2 == 0);
            if (!z2) {
                decodeString(178, 17, (char) (0)).intern();
                decodeString(309, 25, (char) (5892)).intern();
            } else {
                decodeString(1073, 98, (char) (0)).intern();
                decodeString(25535, 116, (char) (5892)).intern();
            }
            // cancel(false) lets an upload that is already running finish; nulling the field lets
            // startPeriodicUpload schedule a new poll later.
            pollFuture.cancel(false);
            pollFuture = null;
        }
        int i5 = stateIndex + 111;
        index = i5 % 128;
        boolean z3 = (i5 % 2 == 0);
        if (!z3) {
        }
    }
}
