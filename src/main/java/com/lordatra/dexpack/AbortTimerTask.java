/*
 * A timer task that, when it fires with a non-null request, aborts that HTTP GET and then calls
 * SdkHttpClient.releaseConnection(). A static routine XOR-unmasks characters from a shared table.
 * Two static counters are updated on each call, and their parity picks the branch that run takes.
 */
package com.lordatra.dexpack;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;

final class AbortTimerTask extends TimerTask {
    private static long key = -666488446727167428L;
    private static int index;
    private static char[] encoded = {};
    private static int counter = 1;
    private HttpGet request;

    AbortTimerTask(HttpGet request) {
        this.request = request;
    }

    /**
     * Each output char is the table entry at offset+i XORed with the low 16 bits of i*key and with
     * xor, so char 0 is masked only by xor. offset+length must not exceed the table length.
     */
    private static String decode(int offset, int length, char xor) {
        char[] result = new char[length];
        int i1 = counter + 103;
        int i2 = i1 % 128;
        index = i2;

        int i3 = i1 % 2;
        int i = 0;

        while ((i >= length ? 73 : 44) != 73) {
            int i5 = index + 49;
            int i6 = i5 % 128;
            counter = i6;
            int i7 = i5 % 2;
            result[i] = (char) (encoded[offset + i] ^ (i * key) ^ xor);
            i++;
        }
        return new String(result);
    }

    @Override
    public final void run() {
        int i1 = counter + 61;
        int i2 = i1 % 128;
        index = i2;

        int i3 = i1 % 2;
        boolean condition;
        if (i3 != 0) {
            HttpGet get = this.request;
            // Calling through a null reference always throws NullPointerException here.
            ((AbortTimerTask) null).superHashCode();
            condition = get != null;
        } else {
            condition = this.request != null;
        }

        // A task built with a null request does nothing when it fires. Otherwise the request is
        // aborted before releaseConnection is called.
        if (condition) {
            decode(0, 13, (char) 0).intern();
            decode(13, 13, (char) 0).intern();
            this.request.abort();
            SdkHttpClient.releaseConnection();
        }
        int i6 = index + 57;
        int i7 = i6 % 128;
        counter = i7;

        int i8 = i6 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
