/*
 * Listens for connectivity changes and reports each one as a tracking event. The timestamp and
 * event code are fixed when the logger is built. On each change it puts five values into a c_2
 * JSON object: the state name, the stored timestamp, the stored code, the time argument and v. It
 * then sends the serialised object to EventTracker.track. decodeKey produces the JSON keys from
 * the static charTable in the same stages as the other decoders. The static counters slot and
 * phase are shared across all calls.
 */
package com.lordatra.dexpack;

import android.text.TextUtils;

import org.a.c_2;

final class EventLogger implements ConnectivityListener {
    private static char[] charTable = {};
    private static int slot;
    private static int phase = 1;
    private int eventCode;
    private long timestamp;

    EventLogger(long timestamp, int eventCode) {
        this.timestamp = timestamp;
        this.eventCode = eventCode;
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decodeKey(int[] params, String key, boolean inverted) {
        try {
            int counter = slot + 33;
            phase = counter % 128;

            byte[] bytes = key != null ? key.getBytes("") : null;

            // params holds the slice start, the length, the amount to subtract and the
            // left-rotation count, in that order.
            int start = params[0];
            int length = params[1];
            int subtract = params[2];
            int rotation = params[3];
            char[] buf = EventLogger.charTable;
            char[] result = new char[length];
            System.arraycopy(buf, start, result, 0, length);
            if (bytes != null) {
                char[] tmp = new char[length];

                int lastValue = 0;
                for (int j = 0; j < length; j++) {
                    int progression = phase + 57;
                    slot = progression % 128;
                    if (bytes[j] == 1) {
                        progression = phase + 11;
                        slot = progression % 128;
                        if (progression % 2 != 0) {
                            tmp[j] = (char) (((result[j] + 1) / 1) / lastValue);
                        } else {
                            tmp[j] = (char) (((result[j] << 1) + 1) - lastValue);
                        }
                    } else {
                        // With flag 0 the char is twice the table value minus the previous result
                        // char. For example, 4 with previous 3 gives 5.
                        tmp[j] = (char) ((result[j] << 1) - lastValue);
                    }
                    lastValue = tmp[j];
                }

                result = tmp;
            }
            if (rotation > 0) {
                slot = (phase + 35) % 128;

                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);

                // Left rotation: the first rotation chars move to the end and the rest shift to
                // the front.
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }

            if (inverted) {
                char[] temp = new char[length];
                for (int i = 0; i < length; i++) {
                    // A plain reversal: index i takes the char from length-1-i.
                    temp[i] = result[(length - i) - 1];
                }
                result = temp;
            }
            if (subtract > 0) {
                int counterValue = slot + 1;
                phase = counterValue % 128;
                int j = 0;
                // When the counter sum is even, the loop starts at 1 and the first char is not
                // lowered.
                if (counterValue % 2 == 0) {
                    j = 1;
                }
                for (; j < length; j++) {
                    phase = (slot + 105) % 128;
                    result[j] = (char) ((result[j]) - params[2]);
                }
            }
            return new String(result);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.ConnectivityState connectivity, long time, int v) {
        String tag = SdkChecker.logTag;
        StringBuilder uptimeLogBuilder = new StringBuilder(decodeKey(new int[]{}, "", true).intern());
        uptimeLogBuilder.append(connectivity.name());

        c_2 json = new c_2();
        // Defaults the payload to the state name, so track still gets a non-empty payload if the
        // JSON ends up empty.
        String jsonString = connectivity.name();
        try {
            json.put(decodeKey(new int[]{}, "", true).intern(), connectivity.name());
            json.put(decodeKey(new int[]{}, null, true).intern(), timestamp);
            json.put(decodeKey(new int[]{}, "", true).intern(), eventCode);
            json.put(decodeKey(new int[]{}, "", true).intern(), time);
            json.put(decodeKey(new int[]{}, "", true).intern(), v);
            // The serialised object replaces the default only when it is non-empty.
            if (!TextUtils.isEmpty(json.toString())) {
                phase = (slot + 125) % 128;
                jsonString = json.toString();
                slot = (phase + 43) % 128;
            }
        } catch (Exception e) {
            String tag1 = SdkChecker.logTag;
            decodeKey(new int[]{}, null, true).intern();
            // If a put throws, the values already added are still sent, as long as the partial
            // object serialises to a non-empty string.
            if (!TextUtils.isEmpty(json.toString())) {
                jsonString = json.toString();
            }
        }

        String tag1 = SdkChecker.logTag;
        decodeKey(new int[]{}, "", true).intern();
        String defaultCategory = EventTracker.nameOf(EventTracker.Category.STATE_CHANGED);
        // Only the CONNECTED state is reported under the CONNECTED category; every other state
        // uses STATE_CHANGED. The final argument is always -1.
        EventTracker.track(
                connectivity == ConnectivityMonitor.ConnectivityState.CONNECTED
                        ? EventTracker.nameOf(EventTracker.Category.CONNECTED)
                        : defaultCategory,
                EventTracker.nameOf(EventTracker.Action.CONNECTIVITY),
                jsonString,
                -1);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
