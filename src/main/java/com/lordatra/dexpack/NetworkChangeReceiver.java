package com.lordatra.dexpack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    private static int counterA = 1;
    private static char[] encodedChars;
    private static long xorKey;
    private static int counterB;
    private static int lastNetworkType = -1;
    private static boolean fallbackActive = false;
    private static NetworkListener listener = null;
    private static IntentChecker intentHandler = null;

    static {
        initKeys();
        decodeString(186, 5, '\u0000').intern();
        counterB = (counterA + 49) % 128;
        if (counterB % 2 != 0) {
        }
    }

    // XOR-decodes a slice of encodedChars
    private static String decodeString(int offset, int length, char key) {
        counterA = (counterB + 57) % 128;
        if (counterA % 2 != 0) {
        }
        char[] chars = new char[length];
        for (int i = 0; !(i >= length); i++) {
            counterB = (counterA + 63) % 128;
            char decoded = (char) (encodedChars[offset + i] ^ (long) (((long) i) * xorKey) ^ ((long) key));
            chars[i] = decoded;
        }
        String result = new String(chars);
        counterA = (counterB + 23) % 128;
        if (counterA % 2 != 0) {
        }
        return result;
    }

    public static boolean isFallbackActive() {
        counterB = (counterA + 63) % 128;
        boolean result = fallbackActive;
        counterB = (counterA + 95) % 128;
        if (counterB % 2 == 0) {
        }
        return result;
    }

    public static void startMonitoring(Context context) {
        counterA = (counterB + 87) % 128;
        ConnectivityManager connectivityManager;
        if (counterA % 2 == 0) {
            connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 125, '\u0000').intern());
        } else {
            connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 12, '\u0000').intern());
        }
        if (connectivityManager == null) {
            decodeString(12, 28, '\u6c06').intern();
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            lastNetworkType = networkInfo.getType();
            decodeString(40, 23, '\u0000').intern();
            counterA = (counterB + 47) % 128;
        }
        if (intentHandler != null) {
            return;
        }
        intentHandler = new NetworkStateMonitor();
        counterA = (counterB + 123) % 128;
        if (counterA % 2 == 0) {
        }
    }

    public static void setListener(NetworkListener listener) {
        counterA = (counterB + 31) % 128;
        NetworkChangeReceiver.listener = listener;
        counterA = (counterB + 101) % 128;
        if (counterA % 2 != 0) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            decodeString(63, 12, '\u0000').intern();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 12, '\u0000').intern());
            if (connectivityManager == null) {
                decodeString(12, 28, '\u6c06').intern();
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            String networkName;
            if (Build.VERSION.SDK_INT > 29) {
                networkName = decodeString(80, 7, '\u0000').intern();
            } else {
                counterB = (counterA + 69) % 128;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(75, 5, '\uB4A6').intern());
                networkName = SdkChecker.describeError(telephonyManager.getNetworkType());
            }
            SdkChecker.networkName = networkName;

            boolean fallback = false;
            if (networkInfo != null) {
                counterA = (counterB + 63) % 128;
                boolean connected = networkInfo.isConnected();
                if (counterA % 2 == 0) {
                    // throws NullPointerException, handled by the catch below
                    ((NetworkChangeReceiver) null).superHashCode();
                }
                if (!connected && networkInfo.getType() != 1) {
                    counterA = (counterB + 89) % 128;
                    fallback = !com.lordatra.smi.SmiController.getInstance().isAnalyticsEnabled();
                }
            }
            if (fallback) {
                fallbackActive = true;
            } else {
                fallbackActive = false;
                counterB = (counterA + 113) % 128;
            }

            if (networkInfo == null) {
                return;
            }
            counterA = (counterB + 69) % 128;
            if (!networkInfo.isConnected()) {
                return;
            }
            boolean mobile = networkInfo.getType() == 0;
            decodeString(87, 6, '\u4cae').intern();
            networkInfo.getType();
            decodeString(93, 2, '\u3eda').intern();
            if (mobile && SdkChecker.isEnabled(context)) {
                boolean switchToMobile = intentHandler.check(intent);
                if (!switchToMobile) {
                    counterA = (counterB + 43) % 128;
                    int previousType = lastNetworkType;
                    if (counterA % 2 == 0) {
                        // throws NullPointerException, handled by the catch below
                        ((NetworkChangeReceiver) null).superHashCode();
                    }
                    switchToMobile = previousType != 0;
                }
                if (switchToMobile) {
                    decodeString(95, 31, '\u5d45').intern();
                    InitThread.setMessage(decodeString(126, 2, '\u945d').intern());
                    lastNetworkType = 0;
                    ConnectionState state = ConnectionState.DISCONNECTED;
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                    com.lordatra.smi.banalytics.UsageReporter reporter = com.lordatra.smi.banalytics.UsageReporter.getInstance();
                    reporter.resetCounters();
                    reporter.reportIfConnected();
                    return;
                }
            }

            if (1 != networkInfo.getType()) {
                return;
            }
            if (1 == lastNetworkType) {
                return;
            }
            decodeString(128, 29, '\u0000').intern();
            lastNetworkType = 1;
            ConnectionState state2 = ConnectionState.CONNECTED;
            if (listener == null) {
                return;
            }
            counterA = (counterB + 69) % 128;
            listener.onStateChanged(state2);
            counterB = (counterA + 47) % 128;
            if (counterB % 2 != 0) {
            }
        } catch (Exception exc) {
            try {
                SdkLogger.log(SdkLogger.code(SdkLogger.Level.ERROR), SdkLogger.code(SdkLogger.Component.NETWORK),
                        decodeString(157, 29, '\u0000').intern() + exc, -1);
            } catch (Exception unused) {
            }
        }
    }

    static void initKeys() {
        xorKey = -5552026633972108640L;
        encodedChars = new char[]{};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
