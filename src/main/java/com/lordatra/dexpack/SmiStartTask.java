package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;

import com.lordatra.smi.SmiController;

/**
 * Timer task that starts the SMI controller's task when a context is present.
 */
public final class SmiStartTask extends TimerTask {
    private Context context;

    public SmiStartTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void run() {
        try {
            decodeString("").intern();
            decodeString("").intern();
            if (context != null) {
                SmiController.getInstance().startTask();
                stateCounter = (stateSeed + 63) % 128;
            }
        } catch (Exception e) {
            decodeString("").intern();
            return;
        }
        stateCounter = (stateSeed + 111) % 128;
    }

    private static char keyD = '\uc030';
    private static int stateSeed = 1;
    private static int stateCounter;
    private static char keyB = '\uc3b0';
    private static char keyC = '\u173d';
    private static char keyA = '\ub2dc';

    private static String decodeString(String encoded) {
        stateCounter = (stateSeed + 119) % 128;
        char[] inputChars = encoded != null ? encoded.toCharArray() : null;
        char[] outputChars = new char[inputChars.length];
        char[] tempPair = new char[2];
        for (int i = 0; i < inputChars.length; i += 2) {
            stateCounter = (stateSeed + 27) % 128;
            tempPair[0] = inputChars[i];
            tempPair[1] = inputChars[i + 1];
            BlockCipher2.cryptBlock(tempPair, keyC, keyB, keyD, keyA);
            outputChars[i] = tempPair[0];
            outputChars[i + 1] = tempPair[1];
        }
        // The first decoded char holds the length of the string that follows.
        char length = outputChars[0];
        String result = new String(outputChars, 1, length);
        stateCounter = (stateSeed + 67) % 128;
        return result;
    }
}
