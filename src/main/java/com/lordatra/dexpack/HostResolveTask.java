/*
 * Resolves the host name passed as the first task argument to its IP address string, on the
 * AsyncTask background thread so the lookup does not block the caller. An unknown host makes the
 * task return null. decodeString turns a string into one char shorter by using its first char as a
 * seed.
 */
package com.lordatra.dexpack;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostResolveTask extends AsyncTask {
    private static int counter = 1;
    private static int nextSlot;
    /**
     * Only the low 32 bits of xorKey are used, through the int cast in decodeString.
     */
    private static long xorKey = 6801241639934806718L;

    // Decodes an obfuscated string constant.
    private static String decodeString(String encoded) {
        char[] chars = null;
        if (encoded != null) {
            nextSlot = (counter + 111) % 128;
            chars = encoded.toCharArray();
        }
        char seed = chars[0];
        int count = chars.length;
        char[] buffer = new char[count - 1];
        for (int i = 1; i < chars.length; i++) {
            // Char i of the output is seed times i, XORed with the input char and the low bits of
            // xorKey, then cut to 16 bits.
            buffer[i - 1] = (char) (seed * i ^ chars[i] ^ ((int) xorKey));
            int useless = nextSlot + 31;
            counter = useless % 128;
            int useless2 = useless % 2;
        }
        return new String(buffer);
    }

    private static String resolveHost(String... args) {
        String result;

        try {
            // Only args[0] is used. getByName may do a network lookup, which is why this runs
            // inside doInBackground.
            String hostAddress = InetAddress.getByName(args[0]).getHostAddress();
            String tag = SdkChecker.logTag;
            StringBuilder sb = new StringBuilder(decodeString("").intern());
            sb.append(args[0]);
            result = hostAddress;
        } catch (UnknownHostException ex) {
            String tag = SdkChecker.logTag;
            decodeString("").intern();
            // UnknownHostException gives null as the task result. Other exceptions are not caught
            // here.
            return null;
        }

        int useless = nextSlot + 49;
        counter = useless % 128;
        if ((useless % 2 != 0 ? (char) 0 : (char) 1) == 1) {
            // Dereferences null, so this branch always throws NullPointerException.
            ((HostResolveTask) null).superHashCode();
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] o) {
        int useless = nextSlot + 83;
        counter = useless % 128;
        if (useless % 2 != 0) {
        }
        // The cast needs the task to have been started with String arguments; any other array type
        // throws ClassCastException.
        return resolveHost((String[]) o);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
