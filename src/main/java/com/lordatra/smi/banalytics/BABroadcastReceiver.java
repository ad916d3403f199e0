package com.lordatra.smi.banalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordatra.dexpack.ArrayMixer;
import com.lordatra.smi.SmiTaskScheduler;

public class BABroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "";

    private static int sequence = 1;
    private static int key = -1450725636;
    private static char intern;
    private static long salt;
    private static int i;

    private static String decodeString(String seed, String tag, String input, char mask, int vector) {
        sequence = (i + 47) % 128;
        char[] text = null;
        if (input != null) {
            sequence = (i + 35) % 128;
            text = input.toCharArray();
        }
        char[] passcode = tag != null ? tag.toCharArray() : null;
        char[] guard = null;
        if (seed != null) {
            sequence = (i + 71) % 128;
            guard = seed.toCharArray();
        }
        char[] scopeArr = passcode.clone();
        char[] dataBits = guard.clone();
        scopeArr[0] ^= (char) mask;
        dataBits[2] += (char) vector;
        int lx = text.length;
        char[] dbl = new char[lx];
        for (int ydx = 0; ydx < lx; ydx++) {
            ArrayMixer.mix(scopeArr, dataBits, ydx);
            dbl[ydx] = (char) (text[ydx] ^ scopeArr[(ydx + 3) % 4] ^ salt ^ key ^ intern);
        }
        return new String(dbl);
    }

    /* (non-Javadoc)
     * @see BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        SmiTaskScheduler instance = SmiTaskScheduler.getInstance();
        String action = intent.getAction();

        decodeString("\u0000\u0000\u0000\u0000", "", "", '\u6e6e', -1567406789).intern();
        new StringBuilder()
                .append(decodeString("\u0000\u0000\u0000\u0000", "", "", '\0', -1006152161).intern())
                .append(action);

        if (action != null &&
                action.equalsIgnoreCase(decodeString("\u0000\u0000\u0000\u0000", "", "", '\udd32', 0).intern())) {
            sequence = (i + 15) % 128;
            instance.sendFlag(false);
            i = (sequence + 43) % 128;
        }
        sequence = (i + 113) % 128;
    }

}
