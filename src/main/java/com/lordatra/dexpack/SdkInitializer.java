package com.lordatra.dexpack;

import android.content.Context;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import com.lordatra.smi.SmiController;

import org.payload.Payload;

public class SdkInitializer {
    // Table and key used by decode() to recover obfuscated strings.
    private static char[] encodedChars;
    private static long decodeKey;

    private int intervalMinutes = 60;
    private long nextCheckTime = 0;
    private boolean cachedResult = false;
    private boolean enabled = false;
    private boolean ready = false;
    private static SdkInitializer instance = null;
    private boolean refreshRequested = false;

    // State of the obfuscated branch counters.
    private static int mixState = 1;
    private static int mixCounter;

    private SdkInitializer() {
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    static void initDecodeTable() {
        decodeKey = -8444818120577983677L;
        encodedChars = new char[]{};
    }

    private static String decode(int i, int j, char c) {
        int start = mixCounter + 121;
        mixState = start % 128;
        char[] cArray = new char[i];
        for (int i2 = 0; i2 < i; i2++) {
            int step = mixCounter + 37;
            mixState = step % 128;
            cArray[i2] = (char) (encodedChars[j + i2] ^ i2 * decodeKey ^ c);
        }
        return new String(cArray);
    }

    private boolean isCheckDue() {
        int i = mixState + 87;
        mixCounter = i % 128;
        if (!refreshRequested) {
            decode(16, 0, '\u0000').intern();
            decode(15, 114, '\uefa1').intern();
            return System.currentTimeMillis() > nextCheckTime;
        }
        int i2 = mixCounter + 59;
        mixState = i2 % 128;
        if (i2 % 2 != 0) {
            decode(16, 0, '\u0000').intern();
            decode(22, 92, '\u13ce').intern();
            refreshRequested = false;
            return true;
        }
        decode(103, 0, '\u0000').intern();
        decode(10, 81, '\u13ce').intern();
        refreshRequested = false;
        return false;
    }

    private boolean refreshStatus() {
        int i = mixState + 65;
        mixCounter = i % 128;
        boolean z = true;
        if ((i % 2 == 0 ? SmiController.getInstance().isAnalyticsEnabled() : SmiController.getInstance().isAnalyticsEnabled())
                && isCheckDue()) {
            if (postDeviceInfo()) {
                int i2 = mixState + 61;
                mixCounter = i2 % 128;
                if (i2 % 2 == 0) {
                    z = false;
                }
            }
            cachedResult = z;
            nextCheckTime = System.currentTimeMillis() + intervalMinutes * 60000;
            decode(16, 0, '\u0000').intern();
            decode(25, 42, '\u3589').intern();
        }
        decode(16, 0, '\u0000').intern();
        decode(20, 129, '\u1f99').intern();
        return cachedResult;
    }

    private static boolean postDeviceInfo() {
        boolean z = false;
        decode(16, 0, '\u0000').intern();
        HttpURLConnection httpURLConnection = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        // Which path reached the cleanup: a read response, or a caught exception.
        boolean sent = false;
        boolean failed = false;
        try {
            URL url = new URL(decode(52, 180, '\u29eb').intern());
            httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            httpURLConnection.setReadTimeout(3 * 1000);
            httpURLConnection.setConnectTimeout(3 * 1000);
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod(decode(4, 232, '\u7156').intern());
            String idHeader = decode(13, 236, '\u0bd2').intern();
            SmiController.getInstance();
            httpURLConnection.setRequestProperty(idHeader, SmiController.readDecryptedId());
            httpURLConnection.setRequestProperty(decode(19, 249, '\u0000').intern(), DigestUtil.currentTimeToken());
            httpURLConnection.setRequestProperty(decode(9, 268, '\u286e').intern(), Config.Device.osPrefix + Build.VERSION.RELEASE);
            httpURLConnection.setRequestProperty(decode(12, 277, '\u8a94').intern(), decode(16, 289, '\u4e55').intern());
            Context context = SmiController.getInstance().getContext();
            SyncWorker syncWorker = new SyncWorker(context);
            Payload jsonObject = syncWorker.buildDeviceInfo();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(jsonObject.toString());
            bufferedWriter.flush();
            int responseCode = httpURLConnection.getResponseCode();
            decode(15, 305, '\u55a7').intern();
            z = true;
            if (HttpURLConnection.HTTP_OK != responseCode) {
                int i1 = mixState + 113;
                mixCounter = i1 % 128;
                if (HttpURLConnection.HTTP_MOVED_PERM == responseCode || HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                    int i3 = mixCounter + 119;
                    mixState = i3 % 128;
                    z = false;
                }
            }
            sent = true;
        } catch (Exception e) {
            decode(12, 331, '\ue80c').intern();
            failed = true;
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (outputStreamWriter != null) {
                    if (failed) {
                        int i = mixCounter + 33;
                        mixState = i % 128;
                    }
                    outputStreamWriter.close();
                    if (!sent && !failed) {
                        int i = mixState + 55;
                        mixCounter = i % 128;
                    }
                }
                if (httpURLConnection != null) {
                    if (sent) {
                        int i = mixCounter + 41;
                        mixState = i % 128;
                    }
                    httpURLConnection.disconnect();
                }
            } catch (Exception e) {
                decode(11, 320, '\u0000').intern();
            }
        }
        decode(19, 343, '\u3842').intern();
        return z;
    }

    protected final void setIntervalMinutes(int i) {
        int i1 = mixState + 97;
        mixCounter = i1 % 128;
        String s;
        if (i1 % 2 != 0) {
            decode(32, 0, '\u0000').intern();
            s = decode(68, 95, '\u9d1a');
        } else {
            decode(16, 0, '\u0000').intern();
            s = decode(26, 16, '\u9d1a');
        }
        s.intern();
        intervalMinutes = i;
        int i2 = mixState + 113;
        mixCounter = i2 % 128;
    }

    protected final void setEnabled(boolean z) {
        int i = mixCounter + 53;
        mixState = i % 128;
        if (i % 2 != 0) {
            decode(16, 0, '\u0000').intern();
            decode(25, 67, '\u0000').intern();
        } else {
            decode(100, 0, '\u0000').intern();
            decode(41, 127, '\u0000').intern();
        }
        enabled = z;
    }

    protected final boolean canRun() {
        int i = mixState + 87;
        mixCounter = i % 128;
        boolean z = true;
        if ((i % 2 != 0 ? ready : ready) || !enabled || !refreshStatus()) {
            z = false;
        } else {
            int i2 = mixState + 99;
            mixCounter = i2 % 128;
        }
        decode(16, 0, '\u0000').intern();
        decode(31, 149, '\u0000').intern();
        return z;
    }

    public final void requestRefresh() {
        int i = mixState + 51;
        mixCounter = i % 128;
        if (i % 2 == 0) {
            refreshRequested = true;
        } else {
            refreshRequested = true;
        }
    }

    protected final void setReady(boolean z) {
        int i = mixCounter + 105;
        mixState = i % 128;
        if (i % 2 == 0) {
            ready = z;
        } else {
            ready = z;
        }
    }

    public final boolean isEnabled() {
        int i = mixCounter + 91;
        mixState = i % 128;
        if (i % 2 != 0) {
            return enabled;
        } else {
            return enabled;
        }
    }

    static {
        initDecodeTable();
        instance = null;
        int i = mixState + 87;
        mixCounter = i % 128;
        // Opaque branch: throws if ever taken.
        if (i % 2 != 0) {
            SdkInitializer sdkInitializer = null;
            sdkInitializer.hashCode();
        }
    }
}
