/*
 * Runs one registration request on its own thread. It builds a JSON object from the device
 * manufacturer and model, the current time, InitThread's message and androidId, and the package
 * name, then posts it through SdkHttpClient, or sends a GET when the endpoint override is enabled
 * with a non-empty URL. On HTTP 200 it sets InitThread.status to 1, saves an encrypted copy of a
 * returned value and clears stored failure entries. Otherwise it sets status to 0 and stores the
 * status, response code and error text in PrefsHelper. Keys and messages come from decode, which
 * reads the static table filled by the static initializer.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.a.b_2;
import org.a.c_2;

public final class AnalyticsUploadThread extends Thread {
    /**
     * Filled by initConstants from the static initializer; a decode call reads the entries from
     * offset to offset plus length minus one.
     */
    private static char[] charTable;
    /**
     * Multiplied by each character position in decode; after the cast to char only the low 16 bits
     * of each product affect the output.
     */
    private static long xorKey;
    /**
     * Holds the target URL, not the event data: whenever InitThread.config is set, the constructor
     * replaces it with the override URL or ConfigSource.resolveUrl, and run never recomputes it.
     */
    private String payload;
    private final Context context;
    /**
     * Static, so it outlives one request; run assigns it directly rather than through
     * setCachedValue.
     */
    private static String cachedValue = "";
    /**
     * The value -2 means no response code was parsed; the failure branch stores the code in prefs
     * only when it differs from -2.
     */
    private int responseCode = -2;

    static {
        initConstants();
    }

    public AnalyticsUploadThread(String eventData, Context ctx) {
        this.payload = new String(eventData);
        if (InitThread.config != null) {
            if (InitThread.config.getEndpointOverride().isEnabled()) {
                this.payload = InitThread.config.getEndpointOverride().getUrl();
            } else {
                this.payload = ConfigSource.resolveUrl(eventData);
            }
        }
        this.context = ctx;
    }

    protected static synchronized void setCachedValue(String value) {
        cachedValue = value;
    }

    public static synchronized String getCachedValue() {
        return cachedValue;
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(int offset, int length, char key) {
        // Output char i is table entry offset+i XORed with i times xorKey and with key; for
        // example, offset 29 and length 4 read entries 29 to 32.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (int) (charTable[offset + i] ^ i * xorKey ^ key);
        }
        return new String(out);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Stays 0 when no response was received, so no latency is recorded then.
        long endTime = 0;
        boolean registrationFlag;
        decode(0, 17, (char) 0).intern();
        // Taken before the config refresh and request building, so the recorded latency covers
        // that setup as well as the network call.
        long start = System.currentTimeMillis();
        decode(17, 12, (char) 11046).intern();
        try {
            ConfigSource.ConfigKind kind = ConfigSource.ConfigKind.DEFAULT;
            boolean noConfig = InitThread.config == null;
            boolean customEndpoint = false;
            // With no config the flag is false and customEndpoint stays false, so a POST is always
            // sent.
            if (noConfig) {
                registrationFlag = false;
            } else {
                registrationFlag = InitThread.config.getRegistrationFlag();
                InitThread.config.refresh();
                String url = InitThread.config.getEndpointOverride().getUrl();
                // A GET is chosen only when the override is enabled and its URL is non-null and
                // non-empty.
                if ((!InitThread.config.getEndpointOverride().isEnabled() ? 'J' : 'R') == 'R' && url != null) {
                    customEndpoint = !url.isEmpty();
                }
            }
            c_2 resultJson = new c_2();
            resultJson.put(decode(29, 4, (char) 12044).intern(), Build.MANUFACTURER);
            resultJson.put(decode(33, 5, (char) 0).intern(), Build.MODEL);
            resultJson.put(decode(38, 2, (char) 0).intern(), System.currentTimeMillis());
            resultJson.put(decode(40, 6, (char) 0).intern(), InitThread.getMessage());
            resultJson.put(decode(46, 3, (char) 0).intern(), InitThread.androidId);
            resultJson.put(decode(49, 5, (char) 46312).intern(), this.context.getPackageName());
            decode(54, 9, (char) 0).intern();
            decode(63, 14, (char) 45109).intern();
            // The reply replaces resultJson, so every later has and get call reads the server
            // response, not the request body.
            if (!customEndpoint) {
                resultJson = SdkHttpClient.postRequest(this.context, this.payload, resultJson.toString(), registrationFlag, ConnectionType2.REGISTRATION);
            } else {
                resultJson = SdkHttpClient.getRequest(this.context, this.payload, registrationFlag);
            }
            endTime = System.currentTimeMillis();
            decode(77, 14, (char) 0).intern();
            // Success is judged by the status code SdkHttpClient kept from its latest request, not
            // by the returned JSON.
            if (200 == SdkHttpClient.getLastStatusCode()) {
                decode(91, 14, (char) 0).intern();
                InitThread.status = 1;
                try {
                    String valueKey = decode(156, 4, (char) 0).intern();
                    // A failure while reading the value is logged and does not stop the rest of
                    // the success path.
                    if (resultJson.has(valueKey)) {
                        cachedValue = resultJson.getString(decode(156, 4, (char) 0).intern());
                        decode(0, 17, (char) 0).intern();
                        decode(160, 20, (char) 17680).intern();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        decode(0, 17, (char) 0).intern();
                    }
                    Logger.log(Logger.eventName(Logger.EventType.REGISTRATION), Logger.tagName(Logger.LogTag.EXCEPTION), e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
                }
                try {
                    AesEncryptor encryptor = AesEncryptor.getInstance();
                    // If the reply lacked the value, cachedValue still holds any earlier one, and
                    // that is what gets encrypted and saved.
                    if (cachedValue != null && (!cachedValue.isEmpty() ? '2' : 14) != 14) {
                        PrefsHelper.putString(decode(156, 4, (char) 0).intern(), encryptor.encrypt(cachedValue));
                    }
                } catch (Exception e2) {
                    decode(0, 17, (char) 0).intern();
                    e2.getMessage();
                }
                // Removes the status and response-code entries the failure branch writes, so a
                // success clears an earlier failure record; the error-text entry stays.
                if (PrefsHelper.contains(decode(180, 9, (char) 0).intern())) {
                    PrefsHelper.remove(decode(180, 9, (char) 0).intern());
                }
                if (PrefsHelper.contains(decode(189, 15, (char) 40903).intern())) {
                    PrefsHelper.remove(decode(189, 15, (char) 40903).intern());
                }
                decode(0, 17, (char) 0).intern();
                decode(204, 12, (char) 48702).intern();
                Logger.log(Logger.eventName(Logger.EventType.REGISTRATION), Logger.tagName(Logger.LogTag.SUCCESS), decode(105, 7, (char) 8957).intern(), -1);
                decode(112, 15, (char) 0).intern();
            } else {
                decode(127, 11, (char) 50194).intern();
                InitThread.status = 0;
                String apiError;
                try {
                    String codeKey = decode(216, 4, (char) 0).intern();
                    if (resultJson.has(codeKey)) {
                        this.responseCode = resultJson.getInt(decode(216, 4, (char) 0).intern());
                        decode(0, 17, (char) 0).intern();
                        new StringBuilder().append(decode(220, 12, (char) 0).intern()).append(this.responseCode);
                    } else if ((200 == SdkHttpClient.getLastStatusCode() ? ' ' : '#') == '#') {
                        this.responseCode = SdkHttpClient.getLastStatusCode();
                    }
                    String settingsKey = decode(232, 13, (char) 25131).intern();
                    if (resultJson.has(settingsKey)) {
                        apiError = resultJson.getString(decode(232, 13, (char) 25131).intern());
                    } else {
                        apiError = null;
                    }
                } catch (b_2 e3) {
                    if (e3.getMessage() != null) {
                        decode(0, 17, (char) 0).intern();
                    }
                    apiError = null;
                }
                int statusCode = SdkHttpClient.getLastStatusCode();
                if (statusCode != 200) {
                    // Stores the status, any parsed code and any error text as one batch, then
                    // removes the saved value so none is kept after a failure.
                    Map settingsMap = new HashMap<>();
                    settingsMap.put(decode(180, 9, (char) 0).intern(), statusCode);
                    if (-2 != this.responseCode) {
                        settingsMap.put(decode(189, 15, (char) 40903).intern(), this.responseCode);
                    }
                    if (apiError != null) {
                        settingsMap.put(decode(232, 13, (char) 25131).intern(), apiError);
                    }
                    PrefsHelper.putAllInts(settingsMap);
                    PrefsHelper.remove(decode(156, 4, (char) 0).intern());
                }
                // The whole reply JSON is logged together with the HTTP status.
                Logger.log(Logger.eventName(Logger.EventType.REGISTRATION), Logger.tagName(Logger.LogTag.HTTP_ERROR), resultJson.toString(), SdkHttpClient.getLastStatusCode());
            }
        } catch (Exception e4) {
            // An exception from the request or from building the request is logged under the
            // registration event with -1 in place of a status.
            Logger.log(Logger.eventName(Logger.EventType.REGISTRATION), Logger.tagName(Logger.LogTag.EXCEPTION), e4.getMessage() != null ? e4.getMessage() : e4.getClass().getSimpleName(), -1);
            decode(138, 18, (char) 0).intern();
        }
        long timeDiff = endTime - start;
        // Latency is recorded only when positive; a request finishing within the start millisecond
        // records nothing.
        if ((timeDiff > 0 ? '7' : 'N') == '7') {
            com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().recordLatency(timeDiff);
        }
    }

    /**
     * Sets the key and table that decode reads; the static initializer calls it before any
     * instance exists.
     */
    static void initConstants() {
        xorKey = 7925913144875581584L;
        charTable = new char[]{};
    }
}
