package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;

import org.a.c_2;

/**
 * Timer task that uploads the pending events and clears them once the server answers 200.
 */
 public final class PendingUploadTask extends TimerTask {
    private static Context appContext;

    public PendingUploadTask(Context context) {
        appContext = context;
    }

    private static char[] encodedChars = {};
    private static long decodeKey = -455235569530440802L;
    private static int stateIndex = 0;
    private static int stateCounter = 1;

    private static String decode(int start, int len, char keyHigh) {
        char[] dst = new char[len];

        for (int i = 0; i < len; i++) {
            stateCounter = (stateIndex + 117) % 128;
            switch (stateCounter % 2) {
                case 0:
                    dst[i] = (char) (encodedChars[start % i] * (i - decodeKey) ^ keyHigh);
                    break;
                default:
                    dst[i] = (char) (encodedChars[start + i] ^ i * decodeKey ^ keyHigh);
                    break;
            }
        }
        String result = new String(dst);
        stateCounter = (stateIndex + 79) % 128;
        return result;
    }


    @Override
    public final void run() {
        decode(50, 20, '\uc876').intern();
        decode(0, 17, '\u6739').intern();
        decode(17, 33, '\u0000').intern();
        synchronized (SdkChecker.pendingEvents) {
            if (SdkChecker.pendingEvents.isEmpty()) {
                decode(191, 20, '\ue0f1').intern();
            } else {
                try {
                    c_2 jsonFormat = Logger.getConfig();
                    decode(70, 12, '\u42a2').intern();
                    final String url = SdkChecker.getPendingCode();
                    boolean authRequired = false;
                    if (InitThread.config != null)
                        authRequired = InitThread.config.hasValidConfig();
                    if (url.isEmpty())
                        throw new Exception(decode(82, 36, '\uf2e9').intern());
                    decode(118, 14, '\u0000').intern();
                    SdkHttpClient.postRequest(
                            appContext, url, jsonFormat.toString(), authRequired, ConnectionType2.ETHERNET);

                    decode(132, 19, '\u89a3').intern();
                    if (SdkHttpClient.getLastStatusCode() == 200) {
                        SdkChecker.pendingEvents.clear();
                    } else {

                        Logger.log(Logger.resolve(Logger.EventType.UPLOAD),
                                Logger.resolve(Logger.LogTag.RESPONSE),
                                decode(151, 7, '\u3459').intern(),
                                SdkHttpClient.getLastStatusCode());
                    }
                } catch (Exception ie) {
                    final String errorMsg = (ie.getMessage() != null) ? ie.getMessage() : ie.getClass().getSimpleName();
                    Logger.log(Logger.resolve(Logger.EventType.UPLOAD),
                            Logger.resolve(Logger.LogTag.EXCEPTION),
                            errorMsg, -1);

                    decode(158, 33, '\u0000').intern();
                    ie.getMessage();
                }
            }
        }
    }
}
