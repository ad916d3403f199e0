/*
 * Sends one Logger record on its own thread. run turns the record into a c_2 payload and posts its
 * text to SdkChecker.getUploadUrl() through SdkHttpClient. It reports a non-200 status or any
 * Exception through Logger.logEvent rather than throwing. decryptString builds strings from
 * charTable along one of three branches chosen by the static flags useFirstPath and useSecondPath,
 * and Throwables raised inside it are rethrown unchecked through sneakyThrow.
 */
package com.lordatra.dexpack;

import com.lordatra.smi.SmiController;

import org.a.c_2;

public final class UploadTask extends Thread {

    /**
     * Set once by the constructor and read only in run.
     */
    private Logger request;
    private static int index = 1;
    private static int stateIndex;
    private static char[] charTable = {};
    private static int charOffset = 135;
    private static boolean useFirstPath = true;
    private static boolean useSecondPath = true;

    public UploadTask(Logger request) {
        this.request = request;
    }

    /**
     * The input comes from the bytes of variant, the chars of str, or params, depending on the
     * flags; the matching branch reads it last element first, offsets each element by xorKey to
     * get a charTable index, then subtracts charOffset.
     */
    private static String decryptString(int[] params, String str, int xorKey, String variant) {
        try {
            byte[] bytes = variant != null ? variant.getBytes("") : null;
            char[] strChars = null;
            if (str != null) {
                int i1 = index + 3;
                stateIndex = i1 % 128;
                if (i1 % 2 == 0) {
                    strChars = str.toCharArray();
                } else {
                    strChars = str.toCharArray();
                    // Always throws a NullPointerException
                    ((UploadTask) null).hashCode();
                }
                int i2 = index + 29;
                stateIndex = i2 % 128;
                int i3 = i2 % 2;
            }
            char[] chars;
            boolean useAlt = useFirstPath;
            char[] symbols = charTable;
            int xorOffset = charOffset;
            // useFirstPath starts as true, so unless it is changed, the byte branch runs and the
            // other two are skipped.
            if (useAlt) {
                chars = new char[bytes.length];
                int i2 = 0;
                while (i2 < chars.length) {
                    int i3 = stateIndex + 101;
                    index = i3 % 128;
                    boolean z = (i3 % 2 == 0);
                    if (z) {
                        chars[i2] = (char) (symbols[bytes[(bytes.length + 0) / i2] >>> xorKey] + xorOffset);
                        i2 += 90;
                    } else {
                        // At i2 = 0 this reads bytes[length - 1], adds xorKey to get the table
                        // index, and subtracts xorOffset from the entry.
                        chars[i2] = (char) (symbols[bytes[(bytes.length - 1) - i2] + xorKey] - xorOffset);
                        i2++;
                    }
                }
            } else if (useSecondPath) {
                chars = new char[strChars.length];
                for (int i4 = 0; i4 < chars.length; i4++) {
                    // Same scheme over the chars of str, except that xorKey is subtracted from the
                    // element before indexing.
                    chars[i4] = (char) (symbols[strChars[(chars.length - 1) - i4] - xorKey] - xorOffset);
                }
            } else {
                chars = new char[params.length];
                int i5 = stateIndex + 73;
                index = i5 % 128;
                int i6 = i5 % 2;
                int i7 = 0;
                while (i7 < chars.length) {
                    int i8 = index + 55;
                    stateIndex = i8 % 128;
                    boolean z4 = (i8 % 2 != 0);
                    if (z4) {
                        chars[i7] = (char) (symbols[params[(params.length >>> 0) - i7] * xorKey] << xorOffset);
                        i7 += 98;
                    } else {
                        // Same scheme again over params, with xorKey subtracted from each int.
                        chars[i7] = (char) (symbols[params[(params.length - 1) - i7] - xorKey] - xorOffset);
                        i7++;
                    }
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Checked exceptions such as UnsupportedEncodingException leave through sneakyThrow,
            // so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void run() {
        int i2 = index + 73;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        if (i3 == 0) {
            decryptString(null, null, 127, "").intern();
        } else {
            decryptString(null, null, 103, "").intern();
        }
        try {
            c_2 payload = Logger.toPayload(this.request);
            if (i3 == 0) {
                decryptString(null, null, 127, "").intern();
            } else {
                decryptString(null, null, 115, "").intern();
            }
            String uploadUrl = SdkChecker.getUploadUrl();
            // An empty URL becomes an Exception that the catch below logs as EXCEPTION with code
            // -1.
            if (uploadUrl.isEmpty()) {
                throw new Exception(decryptString(null, null, 127, "").intern());
            }
            boolean enabled;
            decryptString(null, null, 127, "").intern();
            // With no config, enabled is false when it is passed to postRequest.
            if (InitThread.config != null) {
                int i4 = stateIndex + 55;
                index = i4 % 128;
                boolean z2 = (i4 % 2 != 0);
                if (z2) {
                    enabled = InitThread.config.isEnabled();
                } else {
                    enabled = InitThread.config.isEnabled();
                    // Always throws a NullPointerException
                    ((UploadTask) null).hashCode();
                }
            } else {
                enabled = false;
            }
            c_2 results = SdkHttpClient.postRequest(SmiController.getInstance().getContext(), uploadUrl, payload.toString(), enabled, ConnectionType2.DEFAULT);
            decryptString(null, null, 127, "").intern();
            // The status is read from SdkHttpClient after the call; any code other than 200 is
            // logged as HTTP_ERROR with the response text and that code, and run ends.
            if (!(SdkHttpClient.getLastStatusCode() == 200)) {
                Logger.logEvent(Logger.eventTypeName(Logger.EventType.UPLOAD), Logger.logTagName(Logger.LogTag.HTTP_ERROR), results.toString(), SdkHttpClient.getLastStatusCode());
                return;
            }
            int i5 = stateIndex + 1;
            index = i5 % 128;
            int i6 = i5 % 2;
            decryptString(null, null, 127, "").intern();
        } catch (Exception e2) {
            // A null message falls back to the exception's simple class name; -1 marks that no
            // HTTP status exists.
            Logger.logEvent(Logger.eventTypeName(Logger.EventType.UPLOAD), Logger.logTagName(Logger.LogTag.EXCEPTION), e2.getMessage() == null ? e2.getClass().getSimpleName() : e2.getMessage(), -1);
            decryptString(null, null, 127, "").intern();
            e2.getMessage();
            int i7 = index + 121;
            stateIndex = i7 % 128;
            if ((i7 % 2 == 0)) {
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
