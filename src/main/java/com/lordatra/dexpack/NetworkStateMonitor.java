/*
 * Tracks the extra info of the current mobile network connection and persists it under a decoded
 * PrefsStore key. The constructor seeds lastExtraInfo from PrefsStore when
 * SdkChecker.checkConnectivity() is true. Otherwise it seeds it from the active network, if that
 * network is a connected mobile one. handleIntent reads the value from the intent's NetworkInfo
 * parcelable or from a string extra. It returns true, and stores the value, only when the value is
 * non-empty and differs, ignoring case, from the last one.
 */
package com.lordatra.dexpack;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.lordatra.smi.SmiController;

public final class NetworkStateMonitor implements IntentChecker {

    private static int counter;
    private static long key;
    private String lastExtraInfo;

    static {
        key = -2446120283241783801L;
    }

    private static char[] encoded = {};

    public NetworkStateMonitor() {
        String extraInfo = null;
        lastExtraInfo = null;
        decode(0, 11, '\0').intern();
        decode(11, 11, '\u7a05').intern();
        decode(22, 9, '\0').intern();

        // Any exception while querying connectivity is swallowed, and lastExtraInfo stays null.
        try {
            if (SdkChecker.checkConnectivity()) {
                lastExtraInfo = PrefsStore.getString(decode(0, 11, '\0').intern(), (String) null);
                return;
            }
            ConnectivityManager connectivityManagerInstance =
                    (ConnectivityManager) SmiController.getInstance().getContext().getSystemService(decode(115, 12, '\uaf00').intern());

            // Without a ConnectivityManager, extraInfo stays null, so lastExtraInfo ends up null.
            if (connectivityManagerInstance == null) {
                decode(31, 23, '\u57a8').intern();
                decode(127, 28, '\0').intern();
            } else {
                NetworkInfo networkInfo = connectivityManagerInstance.getActiveNetworkInfo();
                // type 0 is ConnectivityManager.TYPE_MOBILE
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 0) {
                    extraInfo = networkInfo.getExtraInfo();
                }
            }
            lastExtraInfo = extraInfo;
        } catch (Exception e) {
            decode(31, 23, '\u57a8').intern();
            e.getMessage();
        }
    }

    private static int index = 1;

    /**
     * Char k is table[i+k] XORed with k*key and with c, keeping only the low 16 bits.
     */
    private static String decode(int i, int length, char c) {
        int i3 = counter + 109;
        int i4 = i3 % 128;
        index = i4;
        int i5 = i3 % 2;
        char[] cArr = new char[length];

        for (int i6 = 0; (i6 >= length ? 1 : 0) == 0; i6++) {
            cArr[i6] = (char) (encoded[i + i6] ^ (i6 * key) ^ c);
        }
        String str = new String(cArr);
        int i8 = index + 97;
        int i9 = i8 % 128;
        counter = i9;
        int i10 = i8 % 2;
        return str;
    }

    @Override
    public final boolean handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // z starts true and is set to false on every path that does not store a new value.
        boolean z = true;
        String str2 = null;
        if ((extras == null ? 0 : 1) != 0) {
            // The parcelable key is checked first, and the plain string extra is read only when
            // the parcelable key is absent.
            if (!extras.containsKey(decode(11, 11, '\u7a05').intern())) {
                if (extras.containsKey(decode(22, 9, '\0').intern())) {
                    int i3 = index + 77;
                    int i4 = i3 % 128;
                    counter = i4;
                    int i5 = i3 % 2;
                    str2 = extras.getString(decode(22, 9, '\0').intern(), null);
                    int i6 = counter;
                    index = (i6 + 73) % 128;
                    int i7 = (i6 + 73) % 2;
                }
            } else {
                int i1 = index + 7;
                counter = i1 % 128;
                int i2 = i1 % 2;
                NetworkInfo networkInfo = (NetworkInfo) extras.getParcelable(decode(11, 11, '\u7a05').intern());
                decode(31, 23, '\u57a8').intern();
                decode(97, 8, '\u0451').intern();
                // Only a CONNECTED state gives a value; any other state leaves str2 null, so the
                // method returns false.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    str2 = networkInfo.getExtraInfo();
                }
            }
        }
        decode(31, 23, '\u57a8').intern();
        decode(105, 10, '\0').intern();
        if (str2 != null && !str2.isEmpty()) {
            int i8 = counter;
            index = (i8 + 53) % 128;
            int i9 = (i8 + 53) % 2;
            // The comparison ignores case: with lastExtraInfo "abc" and incoming "ABC", nothing is
            // stored and false is returned. A new value is kept in memory and also written to
            // PrefsStore under the key the constructor reads.
            if (this.lastExtraInfo == null || !this.lastExtraInfo.equalsIgnoreCase(str2)) {
                this.lastExtraInfo = str2;
                String decoded2 = decode(0, 11, '\0').intern();
                PrefsStore.putString(decoded2, str2);
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        decode(31, 23, '\u57a8').intern();
        decode(54, 31, '\u66d0').intern();
        decode(85, 12, '\0').intern();
        return z;
    }
}
