package com.lordatra.smi.banalytics;

import android.text.TextUtils;

import com.lordatra.dexpack.CharTable;
import com.lordatra.dexpack.IntMath;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.a.a_2;
import org.a.b_2;
import org.a.c_2;

public final class UsageLogBuilder {

    private static char[] alphabet = {};
    private static char gridWidth = '\u0006';

    private volatile StringBuilder durationsBuilder;
    private volatile StringBuilder timestampsBuilder;
    private volatile StringBuilder hoursBuilder;

    public UsageLogBuilder(String timestamps, String durations, String hours) {
        if (timestamps != null && !timestamps.isEmpty()) {
            timestampsBuilder = new StringBuilder(timestamps);
        } else {
            timestampsBuilder = new StringBuilder();
        }
        if (durations != null && !durations.isEmpty()) {
            durationsBuilder = new StringBuilder(durations);
        } else {
            durationsBuilder = new StringBuilder();
        }
        if (hours != null && !hours.isEmpty()) {
            hoursBuilder = new StringBuilder(hours);
        } else {
            hoursBuilder = new StringBuilder();
        }
    }

    public UsageLogBuilder() {
        durationsBuilder = new StringBuilder();
        timestampsBuilder = new StringBuilder();
        hoursBuilder = new StringBuilder();
    }

    protected final String getTimestamps() {
        return timestampsBuilder.toString();
    }

    protected final String getDurations() {
        return durationsBuilder.toString();
    }

    protected final String getHours() {
        return hoursBuilder.toString();
    }

    protected final synchronized void appendTimestamp(long timestamp) {
        timestampsBuilder.append(String.valueOf(timestamp) + decodeString("", (byte) 103, 1).intern());
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis() - CharTable.getTimeOffset());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // decoded values are not used
        decodeString("", (byte) 113, 7).intern();
        decodeString("", (byte) 116, 15).intern();
        hoursBuilder.append(String.valueOf(hour) + decodeString("", (byte) 103, 1).intern());
    }

    protected final synchronized void appendDuration(long duration) {
        durationsBuilder.append(String.valueOf(duration) + decodeString("", (byte) 103, 1).intern());
    }

    // Removes the last separator, then splits on it.
    private static String[] splitByDelimeter(String string) {
        StringBuilder sb = new StringBuilder(string);
        sb.deleteCharAt(string.lastIndexOf(decodeString("", (byte) 103, 1).intern()));
        String escapedString = sb.toString();
        return TextUtils.split(escapedString, decodeString("", (byte) 103, 1).intern());
    }

    protected final c_2 buildPayload() throws b_2 {
        String timestamps = getTimestamps();
        String hours = getHours();
        if (timestamps != null && timestamps.length() > 0 && hours != null && hours.length() > 0) {
            c_2 jobData = new c_2();
            a_2 hourData = new a_2();
            a_2 timestampData = new a_2();
            String[] hoursStrings = splitByDelimeter(hours);
            for (String hoursString : hoursStrings)
                hourData.a(Integer.valueOf(hoursString));
            String[] timestampStrings = splitByDelimeter(timestamps);
            for (String timestampString : timestampStrings)
                timestampData.a(Integer.valueOf(timestampString));
            jobData.put(decodeString("", (byte) 43, 2).intern(), hourData);
            jobData.put(decodeString("", (byte) 40, 6).intern(), timestampData);
            // decoded values are not used
            decodeString("", (byte) 113, 7).intern();
            decodeString("", (byte) 12, 15).intern();
            return jobData;
        } else {
            // decoded values are not used
            decodeString("", (byte) 113, 7).intern();
            decodeString("", (byte) 3, 25).intern();
        }
        return null;
    }

    // Decodes an obfuscated string by looking up character pairs in the alphabet grid.
    private static String decodeString(String str, byte offset, int length) {
        char[] value = str == null ? null : str.toCharArray();
        char[] chArray = alphabet;
        char c = gridWidth;
        char[] value2 = new char[length];
        if (!(length % 2 == 0)) {
            value2[--length] = (char) (value[length] - offset);
        }
        if (!(length <= 1)) {
            int n;
            for (int i = 0; i < length; i = n + 1) {
                if (value[i] == value[n = i + 1]) {
                    value2[i] = (char) (value[i] - offset);
                    value2[n] = (char) (value[n] - offset);
                } else {
                    int n2 = IntMath.divide(value[i], c);
                    int n3 = IntMath.remainder(value[i], c);
                    int n4 = IntMath.divide(value[n], c);
                    int n5 = IntMath.remainder(value[n], c);
                    if (n3 == n5) {
                        int n6 = IntMath.previousIndex(n2, c);
                        int n7 = IntMath.previousIndex(n4, c);
                        int n8 = IntMath.multiplyAdd(n6, n3, c);
                        int n9 = IntMath.multiplyAdd(n7, n5, c);
                        value2[i] = chArray[n8];
                        value2[n] = chArray[n9];
                        continue;
                    }
                    if (n2 == n4) {
                        int n6 = IntMath.previousIndex(n3, c);
                        int n7 = IntMath.previousIndex(n5, c);
                        int n8 = IntMath.multiplyAdd(n2, n6, c);
                        int n9 = IntMath.multiplyAdd(n4, n7, c);
                        value2[i] = chArray[n8];
                        value2[n] = chArray[n9];
                        continue;
                    }
                    int n6 = IntMath.multiplyAdd(n2, n5, c);
                    int n7 = IntMath.multiplyAdd(n4, n3, c);
                    value2[i] = chArray[n6];
                    value2[n] = chArray[n7];
                }
            }
        }
        return new String(value2);
    }
}
