package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.PrefsStore;
import com.lordatra.dexpack.SdkChecker;
import com.lordatra.dexpack.TaskWorker;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiController;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.a.b_2;
import org.a.c_2;

public final class UsageTracker {
    public UsageTracker() {
        if (0L == this.mobileBytes && PrefsStore.contains(decodeString(0, 32, '\u0000').intern())) {
            this.mobileBytes = PrefsStore.getLong(decodeString(0, 32, '\u0000').intern(), 0L);
        }
        if (0L == this.wifiBytes && PrefsStore.contains(decodeString(32, 32, '\u6675').intern())) {
            this.wifiBytes = PrefsStore.getLong(decodeString(32, 32, '\u6675').intern(), 0L);
        }
        if (this.reportCount == 0 && PrefsStore.contains(decodeString(64, 42, '\u0000').intern())) {
            this.reportCount = PrefsStore.getInt(decodeString(64, 42, '\u0000').intern(), 0);
        }
        if (this.connectCount == 0 && PrefsStore.contains(decodeString(106, 43, '\u0000').intern())) {
            this.connectCount = PrefsStore.getInt(decodeString(106, 43, '\u0000').intern(), 0);
        }
        if (this.primaryStats == null) {
            String s = PrefsStore.contains(decodeString(149, 28, '\u9e88').intern()) ? PrefsStore.getString(decodeString(149, 28, '\u9e88').intern(), (String)null) : null;
            String s2 = PrefsStore.contains(decodeString(177, 28, '\u38e7').intern()) ? PrefsStore.getString(decodeString(177, 28, '\u38e7').intern(), (String)null) : null;
            String s3 = PrefsStore.contains(decodeString(205, 25, '\u0000').intern()) ? PrefsStore.getString(decodeString(205, 25, '\u0000').intern(), (String)null) : null;
            this.primaryStats = new UsageLogBuilder(s, s2, s3);
        }
        else {
            decodeString(230, 20, '\u0000').intern();
            decodeString(250, 44, '\u0f96').intern();
        }
        if (this.secondaryStats == null) {
            String s4 = PrefsStore.contains(decodeString(294, 29, '\uf22b').intern()) ? PrefsStore.getString(decodeString(294, 29, '\uf22b').intern(), (String)null) : null;
            String s5 = PrefsStore.contains(decodeString(323, 29, '\u0000').intern()) ? PrefsStore.getString(decodeString(323, 29, '\u0000').intern(), (String)null) : null;
            String s6 = PrefsStore.contains(decodeString(352, 26, '\u0000').intern()) ? PrefsStore.getString(decodeString(352, 26, '\u0000').intern(), (String)null) : null;
            this.secondaryStats = new UsageLogBuilder(s4, s5, s6);
        }
        else {
            decodeString(230, 20, '\u0000').intern();
            decodeString(378, 48, '\u0000').intern();
        }
    }
    
    private void recordWifiBytes(final int n) {
        if (n > 0) {
            this.wifiBytes += n;
            PrefsStore.putLong(decodeString(32, 32, '\u6675').intern(), this.wifiBytes);
            decodeString(230, 20, '\u0000').intern();
            decodeString(634, 27, '\u0000').intern();
            if (TaskWorker.getInstance().isActive()) {
                this.primaryStats.appendDuration(n);
                PrefsStore.putString(decodeString(177, 28, '\u38e7').intern(), this.primaryStats.getDurations());
                decodeString(230, 20, '\u0000').intern();
                decodeString(661, 27, '\u5b6a').intern();
                this.primaryStats.getDurations();
            }
        }
    }
    
    private void incrementConnectCount() {
        ++this.connectCount;
        PrefsStore.putInt(decodeString(106, 43, '\u0000').intern(), this.connectCount);
        decodeString(230, 20, '\u0000').intern();
        decodeString(598, 36, '\u0000').intern();
        final int connectCount = this.connectCount;
    }
    
    private void recordMobileBytesFallback(final int n) {
        boolean b;
        if (n > 0) {
            UsageReporter.getInstance();
            b = UsageReporter.isWithinOneDay(n);
        }
        else {
            b = false;
        }
        if (b) {
            this.mobileBytes += n;
            PrefsStore.putLong(decodeString(0, 32, '\u0000').intern(), this.mobileBytes);
            decodeString(230, 20, '\u0000').intern();
            decodeString(822, 28, '\u9724').intern();
            if (TaskWorker.getInstance().isActive()) {
                this.secondaryStats.appendTimestamp(n);
                PrefsStore.putString(decodeString(294, 29, '\uf22b').intern(), this.secondaryStats.getTimestamps());
                PrefsStore.putString(decodeString(352, 26, '\u0000').intern(), this.secondaryStats.getHours());
                decodeString(230, 20, '\u0000').intern();
                decodeString(850, 28, '\u0781').intern();
                this.secondaryStats.getTimestamps();
                decodeString(230, 20, '\u0000').intern();
                decodeString(878, 25, '\u0000').intern();
                this.secondaryStats.getHours();
            }
        }
    }
    
    private void incrementReportCount() {
        ++this.reportCount;
        PrefsStore.putInt(decodeString(64, 42, '\u0000').intern(), this.reportCount);
        decodeString(230, 20, '\u0000').intern();
        decodeString(563, 35, '\u1f1f').intern();
        final int reportCount = this.reportCount;
    }
    
    private void recordWifiBytesFallback(final int n) {
        if (n <= 0) {
            return;
        }
        this.wifiBytes += n;
        PrefsStore.putLong(decodeString(32, 32, '\u6675').intern(), this.wifiBytes);
        decodeString(230, 20, '\u0000').intern();
        decodeString(766, 28, '\u0000').intern();
        if (!TaskWorker.getInstance().isActive()) {
            return;
        }
        this.secondaryStats.appendDuration(n);
        PrefsStore.putString(decodeString(323, 29, '\u0000').intern(), this.secondaryStats.getDurations());
        decodeString(230, 20, '\u0000').intern();
        decodeString(794, 28, '\u9b6d').intern();
        this.secondaryStats.getDurations();
    }
    
    private void recordMobileBytes(final int n) {
        if (n <= 0) {
            return;
        }
        UsageReporter.getInstance();
        if (!UsageReporter.isWithinOneDay(n)) {
            return;
        }
        this.mobileBytes += n;
        PrefsStore.putLong(decodeString(0, 32, '\u0000').intern(), this.mobileBytes);
        decodeString(230, 20, '\u0000').intern();
        decodeString(688, 27, '\u317c').intern();
        if (TaskWorker.getInstance().isActive()) {
            this.primaryStats.appendTimestamp(n);
            PrefsStore.putString(decodeString(149, 28, '\u9e88').intern(), this.primaryStats.getTimestamps());
            PrefsStore.putString(decodeString(205, 25, '\u0000').intern(), this.primaryStats.getHours());
            decodeString(230, 20, '\u0000').intern();
            decodeString(715, 27, '\u94f3').intern();
            this.primaryStats.getTimestamps();
            decodeString(230, 20, '\u0000').intern();
            decodeString(742, 24, '\ufb96').intern();
            this.primaryStats.getHours();
        }
    }
    
    public final String getSecondaryReport() {
        final String timestamps = this.secondaryStats.getTimestamps();
        return timestamps;
    }
    
    protected final void reportUsage(final boolean b, final long n) {
        decodeString(230, 20, '\u0000').intern();
        decodeString(522, 22, '\uc65f').intern();
        if (n <= 0L) {
            decodeString(230, 20, '\u0000').intern();
            decodeString(485, 37, '\u0000').intern();
            return;
        }
        final long seconds = n / 1000L;
        if (!b) {
            if (seconds >= SdkChecker.getRetryBase()) {
                final int n2 = (int)seconds;
                SmiController.getInstance();
                if (SmiController.getSdState() != SdState.SD_AVAILABLE) {
                    this.recordMobileBytesFallback(n2);
                    return;
                }
                this.recordMobileBytes(n2);
                return;
            }
            if (!TaskWorker.getInstance().isActive()) {
                return;
            }
            SmiController.getInstance();
            if (SmiController.getSdState() != SdState.SD_AVAILABLE) {
                this.incrementConnectCount();
                return;
            }
            this.incrementReportCount();
            return;
        }
        final int n2 = (int)seconds;
        SmiController.getInstance();
        if (SmiController.getSdState() == SdState.SD_AVAILABLE) {
            this.recordWifiBytes(n2);
            return;
        }
        this.recordWifiBytesFallback(n2);
    }
    
    public final int getReportCount() {
        final int reportCount = this.reportCount;
        return reportCount;
    }
    
    public final String getPrimaryUsage() {
        final String timestamps = this.primaryStats.getTimestamps();
        return timestamps;
    }
    
    protected final void reset() {
        if (!TaskWorker.getInstance().isActive()) {
            return;
        }
        final List<String> list = new ArrayList<>();
        list.add(decodeString(149, 28, '\u9e88').intern());
        list.add(decodeString(177, 28, '\u38e7').intern());
        list.add(decodeString(294, 29, '\uf22b').intern());
        list.add(decodeString(323, 29, '\u0000').intern());
        list.add(decodeString(205, 25, '\u0000').intern());
        list.add(decodeString(352, 26, '\u0000').intern());
        list.add(decodeString(64, 42, '\u0000').intern());
        list.add(decodeString(106, 43, '\u0000').intern());
        PrefsStore.removeAll(list);
        this.primaryStats = new UsageLogBuilder();
        this.secondaryStats = new UsageLogBuilder();
        this.connectCount = 0;
        this.reportCount = 0;
    }
    
    protected final void reportElapsedUsage(final long n, final boolean b) {
        decodeString(230, 20, '\u0000').intern();
        decodeString(426, 19, '\u0000').intern();
        if (n <= 0L) {
            decodeString(230, 20, '\u0000').intern();
            decodeString(445, 21, '\u3612').intern();
            return;
        }
        final int n2 = (int)(n / 1000L);
        if (b) {
            if (SmiController.getInstance().isAnalyticsEnabled()) {
                if (n2 >= SdkChecker.getRetryBase()) {
                    this.recordMobileBytes(n2);
                    return;
                }
                if (!TaskWorker.getInstance().isActive()) {
                    return;
                }
                SmiController.getInstance();
                if (SmiController.getSdState() != SdState.SD_AVAILABLE) {
                    this.incrementConnectCount();
                    return;
                }
                this.incrementReportCount();
            }
            else {
                this.recordWifiBytes(n2);
            }
            return;
        }
        if (SmiController.getInstance().isAnalyticsEnabled()) {
            if (n2 >= SdkChecker.getRetryBase()) {
                this.recordMobileBytesFallback(n2);
                return;
            }
            if (!TaskWorker.getInstance().isActive()) {
                return;
            }
            SmiController.getInstance();
            if (SmiController.getSdState() != SdState.SD_AVAILABLE) {
                this.incrementConnectCount();
                return;
            }
            this.incrementReportCount();
        }
        else {
            this.recordWifiBytesFallback(n2);
        }
    }
    
    protected final void reportUsageTime(final boolean b, final long n) {
        decodeString(230, 20, '\u0000').intern();
        decodeString(544, 19, '\u4b0f').intern();
        if (n <= 0L) {
            decodeString(230, 20, '\u0000').intern();
            decodeString(485, 37, '\u0000').intern();
            return;
        }
        final long n2 = n / 1000L;
        if (b) {
            if (SmiController.getInstance().isAnalyticsEnabled()) {
                this.recordMobileBytesFallback((int)n2);
            }
            else {
                this.recordWifiBytesFallback((int)n2);
            }
        }
        else {
            if (SmiController.getInstance().isAnalyticsEnabled()) {
                if (n2 >= SdkChecker.getRetryBase()) {
                    this.recordMobileBytes((int)n2);
                }
                else {
                    this.incrementReportCount();
                }
            }
            else {
                this.recordWifiBytes((int)n2);
            }
        }
    }
    
    public final int getConnectCount() {
        final int connectCount = this.connectCount;
        return connectCount;
    }
    
    public final String getPrimaryReport() {
        final String durations = this.primaryStats.getDurations();
        return durations;
    }
    
    public final String getSecondaryUsage() {
        final String durations = this.secondaryStats.getDurations();
        return durations;
    }
    
    public final c_2 getPrimaryData() throws b_2 {
        final c_2 buildPayload = this.primaryStats.buildPayload();
        return buildPayload;
    }
    
    public final long getMobileBytes() {
        final long mobileBytes = this.mobileBytes;
        return mobileBytes;
    }
    
    public final c_2 getSecondaryData() throws b_2 {
        final c_2 buildPayload = this.secondaryStats.buildPayload();
        return buildPayload;
    }
    
    private static long xorKey;
    private volatile int connectCount;
    private volatile int reportCount;
    private volatile long mobileBytes;
    private volatile long wifiBytes;
    private UsageLogBuilder primaryStats;
    private UsageLogBuilder secondaryStats;
    private static char[] stringTable;
    
    static {
        UsageTracker.xorKey = -5830860951044310009L;
        try {
            final char[] chars = new char[903];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 903);
            UsageTracker.stringTable = chars;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String decodeString(final int n, final int n2, final char c) {
        final char[] value = new char[n2];
        for (int i = 0; i < n2; ++i) {
            value[i] = (char)(UsageTracker.stringTable[n + i] ^ (int)((long)i * UsageTracker.xorKey) ^ c);
        }
        final String s = new String(value);
        return s;
    }
}
