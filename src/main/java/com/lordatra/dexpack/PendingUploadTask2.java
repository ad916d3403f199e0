/*
 * Timer task that uploads the queued events in one request. First, if AnalyticsCollector has
 * metrics, it queues them as a METRICS event. Then, holding the CharTable.pendingEvents lock, it
 * builds the payload with Logger.buildUploadPayload and posts it to CharTable.getUploadUrl(). A
 * 200 status clears the queue; any other status or an exception is logged under the UPLOAD event
 * and leaves the events for a later run.
 */
package com.lordatra.dexpack;

import android.content.Context;

import java.util.HashMap;
import java.util.TimerTask;

import org.a.c_2;

public final class PendingUploadTask2 extends TimerTask {
    /**
     * Static, so each new instance replaces the context that every run call uses.
     */
    private static Context context;
    /**
     * decodeString hands BlockCipher.cryptBlock a fresh clone on each call, never this shared
     * array.
     */
    private static int[] keyTable = {};

    public PendingUploadTask2(Context ctx) {
        context = ctx;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        decodeString(new int[0], 20).intern();
        decodeString(new int[0], 17).intern();
        decodeString(new int[0], 37).intern();
        HashMap<String, String> metadata = com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getMetrics();
        if (metadata.size() > 0) {
            CharTable.enqueueEvent(Logger.eventName(Logger.EventType.METRICS), metadata);
        }
        // The lock is held from the empty check through the clear, so code that locks the list
        // cannot add events between the upload and the clear.
        synchronized (CharTable.pendingEvents) {
            if (CharTable.pendingEvents.isEmpty()) {
                decodeString(new int[0], 20).intern();
                return;
            }
            try {
                c_2 extra = Logger.buildUploadPayload();
                decodeString(new int[0], 12).intern();
                String endpoint = CharTable.getUploadUrl();
                // An empty URL becomes an exception, so it is logged by the same handler as
                // request failures.
                if (endpoint.isEmpty()) {
                    throw new Exception(decodeString(new int[0], 36).intern());
                }
                decodeString(new int[0], 14).intern();
                boolean uploadFlag = InitThread.config != null ? InitThread.config.getUploadFlag() : false;
                c_2 response = SdkHttpClient.postRequest(context, endpoint, extra.toString(), uploadFlag, ConnectionType2.UPLOAD);
                decodeString(new int[0], 19).intern();
                // Only a 200 clears the queue.
                if (SdkHttpClient.getLastStatusCode() == 200) {
                    CharTable.pendingEvents.clear();
                    return;
                }
                Logger.log(Logger.eventName(Logger.EventType.UPLOAD), Logger.tagName(Logger.LogTag.HTTP_ERROR), response.toString(), SdkHttpClient.getLastStatusCode());
            } catch (Exception e) {
                Logger.log(Logger.eventName(Logger.EventType.UPLOAD), Logger.tagName(Logger.LogTag.EXCEPTION), e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
                decodeString(new int[0], 33).intern();
                e.getMessage();
            }
        }
    }

    // Decodes an obfuscated string in blocks of four chars using the key table.
    private static String decodeString(int[] data, int length) {
        // Each pair of ints gives four chars: the high and low 16 bits of data[i] and data[i+1],
        // passed through cryptBlock and written at positions 2i to 2i+3. For example, 4 ints give
        // 8 chars.
        char[] block = new char[4];
        char[] out = new char[data.length * 2];
        int[] key = (int[]) keyTable.clone();
        int i = 0;
        while (true) {
            // At the end of data only the first length chars are returned, so length must not
            // exceed twice data.length, and data must hold an even count.
            if ((i >= data.length ? '#' : ':') == '#') {
                return new String(out, 0, length);
            }
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.cryptBlock(block, key, false);
            out[i << 1] = block[0];
            out[(i << 1) + 1] = block[1];
            out[(i << 1) + 2] = block[2];
            out[(i << 1) + 3] = block[3];
            i += 2;
        }
    }
}
