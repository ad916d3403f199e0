package com.lordatra.smi.banalytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lordatra.dexpack.ConnectionType2;
import com.lordatra.dexpack.InitThread;
import com.lordatra.dexpack.PrefsStore;
import com.lordatra.dexpack.SdkChecker;
import com.lordatra.dexpack.SdkHttpClient;
import com.lordatra.smi.SmiController;

/**
 * Manages scheduling and execution of usage data transmission.
 */
public final class DataSyncScheduler {

    private static long xorKey = 4995650538007021115L;
    private static char[] encodedStrings = {};

    private AlarmManager alarmManager;
    private boolean active;
    private long nextRunTime;
    private long lastSyncTime;

    public DataSyncScheduler() {
        long relativeTime = SystemClock.elapsedRealtime();
        int intervalMillis = SdkChecker.accessToken() * 60 * 1000;
        long defaultNext = relativeTime + intervalMillis;

        active = PrefsStore.contains(decodeString(50, 20, '\ucba1').intern());
        nextRunTime = PrefsStore.getLong(decodeString(70, 18, '\u0000').intern(), defaultNext);
        lastSyncTime = PrefsStore.getLong(decodeString(88, 22, '\uadb7').intern(), System.currentTimeMillis());

        scheduleAlarm();
    }

    private void saveValue(String value) {
        if (value == null) {
            return;
        }
        if (value.length() <= 0) {
            return;
        }

        decodeString(5, 11, '\u9527').intern();
        decodeString(384, 25, '\u2965').intern();

        PrefsStore.putString(decodeString(50, 20, '\ucba1').intern(), value);
        active = true;

        UsageReporter.getInstance().startMonitoring();
        resetTimer();
    }

    private void resetTimer() {
        long currentRuntime = SystemClock.elapsedRealtime();
        int intervalMillis = SdkChecker.accessToken() * 60 * 1000;
        long nextTime = currentRuntime + intervalMillis;

        nextRunTime = nextTime;
        PrefsStore.putLong(decodeString(70, 18, '\u0000').intern(), nextTime);

        decodeString(5, 11, '\u9527').intern();
        decodeString(110, 28, '\u0000').intern();
    }

    // XOR-decodes a slice of the encoded string table
    private static String decodeString(int start, int length, char key) {
        char[] buffer = new char[length];
        int idx = 0;
        while (idx < length) {
            char decryptChar = encodedStrings[start + idx];
            long keyMultiplier = xorKey;
            long keyResult = idx * keyMultiplier;
            char xorKeyValue = (char)keyResult;
            char xorResult = (char)(decryptChar ^ xorKeyValue);
            buffer[idx] = (char)(xorResult ^ key);
            idx += 23 - 22;
        }
        String result = new String(buffer);
        return result;
    }

    private void scheduleAlarm() {
        int intervalMinutes = SdkChecker.accessToken();
        long intervalMillis = intervalMinutes * 60 * 1000;
        long currentRuntime = SystemClock.elapsedRealtime();
        long expectedNext = currentRuntime + intervalMillis;

        // Clamp a stored run time that lies more than one interval beyond the expected one
        if (nextRunTime > expectedNext) {
            long diff = nextRunTime - expectedNext;
            if (diff > intervalMillis) {
                nextRunTime = expectedNext;
            }
        }

        SmiController controller = SmiController.getInstance();
        Context ctx = controller.getContext();

        AlarmManager manager = alarmManager;
        boolean needsInit = manager == null;
        if (needsInit) {
            String serviceName = decodeString(0, 5, '\u786f').intern();
            manager = (AlarmManager) ctx.getSystemService(serviceName);
            alarmManager = manager;
        }

        String action = decodeString(34, 16, '\u3fbf').intern();
        Intent intent = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 134217728);

        manager.cancel(pi);

        manager.set(3, nextRunTime, pi);

        decodeString(5, 11, '\u9527').intern();
        decodeString(16, 18, '\u0000').intern();
    }

    private boolean isTimerPending() {
        long deadline = nextRunTime;
        boolean due = true;
        if (deadline <= 0L) {
            due = false;
        } else {
            long elapsed = SystemClock.elapsedRealtime();
            if (elapsed <= nextRunTime) {
                due = false;
            }
        }
        decodeString(5, 11, '\u9527').intern();
        decodeString(138, 19, '\u6b96').intern();
        return due;
    }

    public final synchronized void performSync() {
        boolean isPending = isTimerPending();
        if (!isPending) {
            decodeString(5, 11, '\u9527').intern();
            decodeString(157, 46, '\u0000').intern();
            return;
        }

        String payload = null;
        try {
            String code = SdkChecker.pendingCode();
            boolean isEmpty = code.isEmpty();

            if (isEmpty) {
                UsageReporter.getInstance().startMonitoring();
                resetTimer();
                throw new Exception(decodeString(203, 36, '\u7d5e').intern());
            }

            boolean isCompressed = InitThread.config != null ? InitThread.config.isCompressionEnabled() : false;

            payload = UsageReporter.getInstance().buildPayload();

            decodeString(5, 11, '\u9527').intern();
            decodeString(239, 19, '\u4521').intern();

            if (payload == null || payload.isEmpty()) {
                throw new Exception(decodeString(258, 42, '\u14ca').intern());
            }

            SmiController controller = SmiController.getInstance();
            Context ctx = controller.getContext();
            ConnectionType2 connType = ConnectionType2.DEFAULT;

            SdkHttpClient.postRequest(ctx, code, payload, isCompressed, connType);

            int status = SdkHttpClient.getLastStatusCode();
            boolean success = status == 200;
            if (success) {
                UsageReporter.getInstance().startMonitoring();
                resetTimer();
                decodeString(5, 11, '\u9527').intern();
                decodeString(239, 19, '\u4521').intern();
                decodeString(300, 19, '\uaeba').intern();
            } else {
                saveValue(payload);
            }

            long currentTime = System.currentTimeMillis();
            long connMs = SdkChecker.connectionType();
            long adjustedTime = currentTime - connMs;
            lastSyncTime = adjustedTime;
            PrefsStore.putLong(decodeString(88, 22, '\uadb7').intern(), adjustedTime);
        } catch (Exception e) {
            // Keep the payload (if any) for a later upload
            saveValue(payload);
            decodeString(5, 11, '\u9527').intern();
            decodeString(319, 35, '\u877a').intern();
        } finally {
            scheduleAlarm();
        }
    }

    public final void rescheduleSync() {
        nextRunTime = SystemClock.elapsedRealtime() + SdkChecker.accessToken() * 60 * 1000;
        PrefsStore.putLong(decodeString(70, 18, '\u0000').intern(), nextRunTime);
        decodeString(5, 11, '\u9527').intern();
        decodeString(110, 28, '\u0000').intern();
        scheduleAlarm();
    }

    protected final synchronized boolean isActive() {
        boolean status = active;

        return status;
    }

    protected final long getLastSyncTime() {
        return lastSyncTime;
    }

    public final synchronized void uploadStoredData() throws Exception {
        String reqId = PrefsStore.getString(decodeString(50, 20, '\ucba1').intern(), (String)null);
        if (reqId == null || reqId.isEmpty()) {
            decodeString(5, 11, '\u9527').intern();
            decodeString(354, 30, '\u0000').intern();
            return;
        }

        String code = SdkChecker.pendingCode();
        boolean isEmpty = code.isEmpty();

        if (isEmpty) {
            UsageReporter.getInstance().startMonitoring();
            throw new Exception(decodeString(203, 36, '\u7d5e').intern());
        }

        boolean hasConfig = InitThread.config != null;
        boolean useCompression = false;
        if (hasConfig) {
            useCompression = InitThread.config.isCompressionEnabled();
        }

        SmiController controller = SmiController.getInstance();
        ConnectionType2 type = ConnectionType2.DEFAULT;
        SdkHttpClient.postRequest(controller.getContext(), code, reqId, useCompression, type);

        int statusCode = SdkHttpClient.getLastStatusCode();
        if (statusCode == 200) {
            PrefsStore.remove(decodeString(50, 20, '\ucba1').intern());
            this.active = false;
            decodeString(5, 11, '\u9527').intern();
            decodeString(239, 19, '\u4521').intern();
            decodeString(300, 19, '\uaeba').intern();
        }
    }
}
