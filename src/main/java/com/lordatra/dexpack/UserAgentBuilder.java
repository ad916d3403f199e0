/*
 * Builds, once at construction, an info string made of the given prefix followed by a URL-encoded
 * block of fields about the app and device. The block holds the id from
 * SmiController.readDecryptedId, DeviceInfo.Strings.text with the Android release, the app
 * versionName, and InitThread.androidId in one of three layouts chosen by ConfigKind. It ends with
 * the package name and a fixed decoded tail. decodeString supplies the fixed pieces and
 * separators, and isEnabled and getInfo return the stored values.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordatra.smi.SmiController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UserAgentBuilder {
    /**
     * Set only by the constructor; empty when the constructor's info argument is null or empty.
     */
    private String info;

    /**
     * Selects which androidId layout buildInfo writes.
     */
    private ConfigSource.ConfigKind type;

    private boolean enabled;

    private static char[] encodedChars = {};
    private static long xorKey = (long)2454615953825189547L;

    private static int flowCounterA = 1;
    private static int flowCounterB = 0;

    public UserAgentBuilder(boolean enabled, String info, ConfigSource.ConfigKind type) {
        this.enabled = enabled;
        this.type = type;
        // buildInfo reads type, so type has to be assigned before this call.
        this.info = this.buildInfo(info);
    }


    /**
     * A null or empty argument yields "", not the argument itself. If the package lookup or the
     * encoding throws, mac stays "" and the result is just the argument; for example, "abc" gives
     * "abc".
     */
    private String buildInfo(String append) {
        String sep = decodeString(34, 1, (char) 0).intern();
        String mac = "";
        if (append != null) {
            flowCounterB = ( flowCounterA + 99 ) % 128 ;
            if (!append.isEmpty()) {
                try {
                    Context ctx = SmiController.getInstance().getContext();

                    // Looks up this app's own package with flags 0; a failed lookup is caught
                    // below.
                    PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    String version = "";
                    if (pInfo != null) {
                        flowCounterB = ( flowCounterA + 41 ) % 128 ;
                        version = pInfo.versionName;
                    }

                    // FIRST puts androidId in once, SECOND puts it in twice with a joining piece,
                    // and any other kind, including null, uses a third prefix. version stays ""
                    // when pInfo is null.
                    String text = (decodeString(21, 13, (char) 0).intern()) + sep + SmiController.getInstance().readDecryptedId() + (decodeString(11, 1, (char) 0).intern()) +
                            (decodeString(35, 9, (char) 0).intern()) + sep + DeviceInfo.Strings.text + Build.VERSION.RELEASE + (decodeString(11, 1, (char) 0).intern()) + (decodeString(44, 9, (char) 0x9bf8).intern()) + sep + version + (decodeString(11, 1, (char) 0).intern())
                            + (type == ConfigSource.ConfigKind.FIRST ? (decodeString(0, 11, (char) 0xe18b).intern()) + InitThread.androidId + (decodeString(11, 1, (char) 0).intern()) : (type == ConfigSource.ConfigKind.SECOND ? (decodeString(0, 11, (char) 0xe18b).intern()) + InitThread.androidId + (decodeString(12, 5, (char) 0x459a).intern()) + InitThread.androidId + (decodeString(11, 1, (char) 0).intern()) : (decodeString(17, 4, (char) 0x8245).intern()) + InitThread.androidId + (decodeString(11, 1, (char) 0).intern())))
                            + (decodeString(53, 6, (char) 0x8cc2).intern()) + sep + SmiController.getInstance().getContext().getPackageName() + (decodeString(11, 1, (char) 0).intern()) + (decodeString(59, 15, (char) 0).intern()) + sep + (decodeString(74, 17, (char) 0x954a).intern());
                    // A charset name that is not supported raises UnsupportedEncodingException,
                    // which is caught below.
                    mac = URLEncoder.encode(text, decodeString(91, 5, (char) 0).intern());
                } catch (PackageManager.NameNotFoundException e) {
                    // The error message is built but not reported anywhere.
                    decodeString(96, 20, (char) 0).intern();
                    new StringBuilder().append(decodeString(116, 52, (char) 0).intern()).append(e);
                } catch (UnsupportedEncodingException ue) {
                    decodeString(96, 20, (char) 0).intern();
                    new StringBuilder().append(decodeString(116, 52, (char) 0).intern()).append(ue);
                }
                return append + mac;
            }
        }
        flowCounterA = ( flowCounterB + 39 ) % 128 ;
        return "";
    }

    /**
     * Each char is element s+i of encodedChars XORed with i*xorKey and key, then narrowed to char;
     * s+l must fit inside encodedChars.
     */
    private static String decodeString(int s, int l, char key) {
        flowCounterA = ( flowCounterB + 5 ) % 128 ;
        char[] s0 = new char[l];
        for (int i = 0; i < l; i++) {
            flowCounterA = ( flowCounterB + 67 ) % 128 ;
            s0[i] = (char) (encodedChars[s + i] ^ i * xorKey ^ key);
        }
        String result = new String(s0);
        flowCounterB = ( flowCounterA + 57 ) % 128 ;
        return result;
    }



    public final boolean isEnabled() {
        flowCounterA = ( flowCounterB + 81 ) % 128 ;
        boolean value = enabled;
        flowCounterB = ( flowCounterA + 21 ) % 128 ;
        return value;
    }

    public final String getInfo() {
        flowCounterA = ( flowCounterB + 19 ) % 128 ;
        String value = info;
        flowCounterA = ( flowCounterB + 119 ) % 128 ;
        return value;
    }

}
