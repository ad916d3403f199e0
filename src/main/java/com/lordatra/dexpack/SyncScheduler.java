package com.lordatra.dexpack;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lordatra.smi.SmiController;
import com.lordatra.smi.banalytics.AnalyticsCollector;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncScheduler extends Thread
{

    private final Context context;

    private static boolean active = true;

    private static long mDate = -1;

    private static boolean cacheFlag = false;
    private int statusCode = -2;

    private static char[] encodedChars;
    private static long decodeKey;

    static {
        decodeStrings();
    }
    private static boolean stringsDecoded = false;

    public SyncScheduler(Context paramContext) {
        context = paramContext;
    }

    protected static void resetState() {
        mDate = -1;
        active = true;
        PrefsStore.remove(decode(0, 4, '\uf557').intern());
    }

    private static boolean hasValue(String cached) {
        if (cached == null
                || cached.length() <= 4)
            return false;
        return true;
    }

    static void decodeStrings() {
        decodeKey = -3107190566314598152L;

        char[] result = new char[822];
        byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
        CharBuffer buffer = ByteBuffer.wrap(bytes).asCharBuffer();
        buffer.get(result, 0, result.length);
        encodedChars = result;
    }

    private static String decode(int offset, int length, char key) {
        final char[] result = new char[length];
        for (int i = 0; i < length; ++i) {
            // each character is xored with the key and a position-dependent mask
            result[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(result);
    }

    protected static boolean isRunning() {
        return active;
    }

    protected static long getExpiry() {
        if (-1L == mDate) {
            mDate = PrefsStore.getLong(decode(0, 4, '\uf557').intern(), -1L);
            if (-1L == mDate
                    && System.currentTimeMillis() > mDate) {
                mDate = System.currentTimeMillis() + 3600 * 24 * 1000;
                PrefsStore.putLong(decode(0, 4, '\uf557').intern(), mDate);
                decode(4, 20, '\0').intern();
                decode(634, 11, '\0').intern();
            }
            decode(4, 20, '\0').intern();
            decode(24, 18, '\0').intern();
        }

        return mDate;
    }

    private void saveStatus(final String description) {
        final int code = SdkHttpClient.getLastStatusCode();
        decode(4, 20, '\0').intern();
        decode(422, 34, '\u37e2').intern();

        if (200 == code) {
            return;
        }
        final Map<String, Integer> status = new HashMap<String, Integer>();
        status.put(decode(456, 9, '\u7be1').intern(), code);
        if (-2 != statusCode) {
            status.put(decode(465, 15, '\0').intern(), statusCode);
        }
        PrefsStore.putAllInts(status);

        if (null != description) {
            PrefsStore.putString(decode(480, 13, '\u6772').intern(), description);
        }
        InitThread.registerPrefKeys();
        decode(4, 20, '\0').intern();
        decode(493, 49, '\u2ef3').intern();
    }

    protected static boolean isCacheValid() {
        long dao = PrefsStore.getLong(decode(69, 17, '\ub7b5').intern(), -1L);

        boolean cacheValid = false;
        if (dao > 0) {
            cacheValid = System.currentTimeMillis() < dao;
        }
        decode(4, 20, '\0').intern();
        decode(86, 13, '\0').intern();
        return cacheValid;
    }

    private static void loadDeviceId(int mcc) {
        if (262 == mcc) {
            try {
                if (stringsDecoded) {
                    return;
                }
                final String androidId = InitThread.androidId;
                char[] buf = androidId.toCharArray();
                final int len = androidId.length();

                // swap adjacent characters pairwise before hashing
                for (int idx = 0; idx < len; idx += 2) {
                    if (idx < len - 1) {
                        char currentChar = buf[idx];
                        buf[idx] = buf[idx + 1];
                        buf[idx + 1] = currentChar;
                    }
                }
                InitThread.androidId = DigestUtil.hashString(new String(buf));
                stringsDecoded = true;
            }
            catch (Exception e) {
                decode(4, 20, '\0').intern();
                decode(42, 17, '\uc14f').intern();
                e.getMessage();
            }
        } else {
            InitThread.androidId = Settings.Secure.getString(SmiController.getInstance().getContext().getContentResolver(), decode(59, 10, '\u7616').intern());
        }
    }

    protected static boolean getCacheFlag() {
        return cacheFlag;
    }

    @Override
    public final void run() {
        decode(4, 20, '\0').intern();
        SdkChecker.enabled = false;
        decode(113, 10, '\0').intern();

        long startTimeStamp = System.currentTimeMillis();
        long endTimestamp = 0;

        try {
            final JSONObject toSend = buildDeviceInfo();

            if (null == toSend) {
                decode(123, 26, '\0').intern();
                return;
            }

            String useEndPoint = decode(149, 49, '\0').intern();
            final boolean connectTrustAllCert = false;
            if (InitThread.config != null)
            {
                useEndPoint = InitThread.config.resolveUrl(decode(149, 49, '\0').intern());
            }

            // fails with MalformedURLException on an invalid endpoint
            new URL(useEndPoint);

            decode(198, 21, '\0').intern();
            decode(219, 12, '\0').intern();

            final JSONObject response =
                    SdkHttpClient.postRequest(
                            context,
                            useEndPoint,
                            toSend.toString(),
                            connectTrustAllCert,
                            ConnectionType.DEFAULT
                            );

            endTimestamp = System.currentTimeMillis();
            final int responseCode = SdkHttpClient.getLastStatusCode();
            decode(231, 28, '\u1810').intern();
            decode(259, 19, '\ud54b').intern();

            if (200 != responseCode) {
                InitThread.status = 0;
                new StringBuilder().append(decode(310, 22, '\0').intern()).append(responseCode);
                final int lastCode = SdkHttpClient.getLastStatusCode();
                if (200 != lastCode) {
                    statusCode = lastCode;
                    saveStatus("");
                    String statusMessage = null;
                    try {
                        if (response.has(decode(360, 4, '\0').intern())) {
                            statusCode = response.getInt(decode(360, 4, '\0').intern());
                            decode(4, 20, '\0').intern();
                            new StringBuilder().append(decode(364, 10, '\0').intern()).append(statusCode);
                        }
                        if (response.has(decode(374, 5, '\0').intern())) {
                            statusMessage = response.getString(decode(374, 5, '\0').intern());
                        }
                    } catch (JSONException je) {
                        decode(4, 20, '\0').intern();
                        decode(379, 43, '\u82d6').intern();
                    } finally {
                        active = false;
                    }
                    saveStatus(statusMessage);
                    Logger.log(Logger.resolve(Logger.EventType.SYNC), Logger.resolve(Logger.LogTag.FAILURE), response.toString(), lastCode);
                }
            }
            else {
                decode(278, 12, '\0').intern();
                InitThread.registerPrefKeys();

                int expiryMinutes = -1;
                int looks = -1;
                String valTier = null;
                String accountData = null;
                String accountDetail = null;
                String storedValue = null;
                String token = null;
                String salt = null;
                JSONObject paramsObject = null;
                JSONObject extraObject = null;

                try {
                    expiryMinutes = response.has(decode(0, 4, '\uf557').intern())
                            ? response.getInt(decode(0, 4, '\uf557').intern()) : -1;

                    if (response.has(decode(542, 9, '\u159b').intern()))
                        salt = response.getString(decode(542, 9, '\u159b').intern());
                    if (response.has(decode(551, 7, '\uc47d').intern())) {
                        looks = response.getInt(decode(551, 7, '\uc47d').intern());
                        if (-1 == looks || looks == 0) {
                            looks = expiryMinutes * 3;
                        }
                    } else {
                        looks = expiryMinutes * 3;
                    }

                    final int interval = response.has(decode(558, 2, '\u3674').intern())
                            ? response.getInt(decode(558, 2, '\u3674').intern()) : 5;

                    PrefsStore.putLong(decode(69, 17, '\ub7b5').intern(), (System.currentTimeMillis() + interval * 60 * 1000));
                    decode(4, 20, '\0').intern();
                    decode(99, 14, '\u5d7e').intern();
                    if (response.has(decode(560, 2, '\u53c4').intern()))
                        cacheFlag = response.getJSONObject(decode(560, 2, '\u53c4').intern()).getBoolean(decode(562, 4, '\0').intern());
                    else
                        cacheFlag = false;
                    if (response.has(decode(566, 8, '\u2006').intern())) {
                        JSONObject jo = response.getJSONObject(decode(566, 8, '\u2006').intern());
                        if (jo.has(decode(574, 3, '\ucc80').intern()))
                            valTier = jo.getString(decode(574, 3, '\ucc80').intern());
                        if (jo.has(decode(562, 4, '\0').intern()))
                            accountData = jo.getString(decode(562, 4, '\0').intern());
                        if (jo.has(decode(577, 5, '\0').intern()))
                            accountDetail = jo.getString(decode(577, 5, '\0').intern());
                        if (jo.has(decode(582, 4, '\0').intern()))
                            storedValue = jo.getString(decode(582, 4, '\0').intern());
                        if (jo.has(decode(586, 9, '\ue9e2').intern()))
                            token = jo.getString(decode(586, 9, '\ue9e2').intern());
                    } else {
                        decode(4, 20, '\0').intern();
                        decode(595, 13, '\ub927').intern();
                    }

                    if (!response.has(decode(608, 4, '\ufcfc').intern())) {
                        InitThread.config = new DeviceConfig();
                    } else {
                        paramsObject = response.getJSONObject(decode(608, 4, '\ufcfc').intern());
                        InitThread.config = new DeviceConfig(paramsObject);
                    }

                    if (response.has(decode(612, 3, '\0').intern())
                            && !response.isNull(decode(612, 3, '\0').intern())) {
                        extraObject = response.getJSONObject(decode(612, 3, '\0').intern());
                        InitThread.extraConfig = new ExtraConfig(extraObject);

                        String primaryValue = InitThread.extraConfig.getPrimaryValue();
                        int primaryCode = Integer.parseInt(primaryValue);
                        loadDeviceId(primaryCode);
                    } else {
                        InitThread.extraConfig = new ExtraConfig();
                    }

                    decode(4, 20, '\0').intern();
                    decode(615, 19, '\ude71').intern();
                } catch (Exception e2) {
                    if (null == InitThread.config) {
                        InitThread.config = new DeviceConfig();
                    }
                    if (null == InitThread.extraConfig) {
                        InitThread.extraConfig = new ExtraConfig();
                    }
                    decode(4, 20, '\0').intern();
                    decode(379, 43, '\u82d6').intern();
                } finally {
                    active = false;
                }

                InitThread.account = null;
                InitThread.account = new AccountInfo(valTier, accountData, accountDetail, token, salt);
                Map<String, Long> longValues = new HashMap<String, Long>();
                if (expiryMinutes != -1) {
                    mDate = expiryMinutes;
                    if (0L != mDate) {
                        mDate = mDate * 60L * 1000L + System.currentTimeMillis();
                    }
                    longValues.put(decode(0, 4, '\uf557').intern(), mDate);
                }
                if (looks > 0) {
                    long endTime = System.currentTimeMillis() + looks * 60L * 1000L;
                    longValues.put(decode(645, 10, '\ud3f0').intern(), endTime);
                }

                PrefsStore.putAllLongs(longValues);

                Map<String, String> mStrings = new HashMap<String, String>();
                try {
                    CryptoHelper crypto = CryptoHelper.getInstance();
                    if (valTier != null && valTier.length() > 8)
                        mStrings.put(decode(574, 3, '\ucc80').intern(), crypto.encrypt(valTier.trim()));
                    if (accountData != null && accountData.length() > 8)
                        mStrings.put(decode(562, 4, '\0').intern(), crypto.encrypt(accountData.trim()));
                    if (accountDetail != null && accountDetail.length() > 8)
                        mStrings.put(decode(577, 5, '\0').intern(), crypto.encrypt(accountDetail.trim()));
                    if (storedValue != null && storedValue.length() > 8)
                        mStrings.put(decode(582, 4, '\0').intern(), crypto.encrypt(storedValue.trim()));
                    if (null != token && !(token.length() <= 8)) {
                        TaskWorker.getInstance().setEnabled(true);
                        mStrings.put(decode(586, 9, '\ue9e2').intern(), crypto.encrypt(token.trim()));
                    } else {
                        TaskWorker.getInstance().setEnabled(false);
                    }
                } catch (Exception e1) {
                    decode(4, 20, '\0').intern();
                    e1.getMessage();
                    Logger.log(Logger.resolve(Logger.EventType.SYNC), Logger.resolve(Logger.LogTag.FAILURE),
                            new StringBuilder().append(decode(655, 16, '\ud26a').intern()).append(e1).toString(), -1);
                }
                if (null != salt && !salt.isEmpty()) {
                    mStrings.put(decode(542, 9, '\u159b').intern(), salt);
                }
                if (paramsObject != null) {
                    mStrings.put(decode(608, 4, '\ufcfc').intern(), paramsObject.toString());
                }
                if (extraObject != null) {
                    mStrings.put(decode(612, 3, '\0').intern(), extraObject.toString());
                }
                PrefsStore.putAllStrings(mStrings);
                if (PrefsStore.contains(decode(456, 9, '\u7be1').intern())) {
                    PrefsStore.remove(decode(456, 9, '\u7be1').intern());
                }
                if (PrefsStore.contains(decode(465, 15, '\0').intern())) {
                    PrefsStore.remove(decode(465, 15, '\0').intern());
                }
                decode(4, 20, '\0').intern();
                decode(671, 10, '\0').intern();
                InitThread.status = 1;
                Logger.log(Logger.resolve(Logger.EventType.SYNC), Logger.resolve(Logger.LogTag.SUCCESS), decode(290, 7, '\0').intern(), -1);
                decode(297, 13, '\uf9d4').intern();
            }
        } catch (Exception e) {
            decode(332, 28, '\ub20d').intern();
        } finally {
            active = false;
        }

        long timeTaken = endTimestamp - startTimeStamp;
        if (timeTaken <= 0) {
            return;
        }

        // report how long the request took
        AnalyticsCollector.getInstance().track(timeTaken);
    }

    /**
     * Build the device info json that is posted to the endpoint
     * @return the payload, or null when no SIM operator is available
     * @throws JSONException when a value cannot be put into the payload
     */
    public final JSONObject buildDeviceInfo() throws JSONException {
        JSONObject payload = null;
        TelephonyManager tm = null;
        String carrierId = null;
        String mcCode = null;

        tm = ((TelephonyManager) context.getSystemService(decode(681, 5, '\u0a7c').intern()));
        if (tm != null) {
            carrierId = tm.getSimOperatorName();
            mcCode = tm.getSimOperator();
        }

        if (hasValue(mcCode)) {

            try {
                int mnc = Integer.parseInt(mcCode.substring(3));
                int mcc = Integer.parseInt(mcCode.substring(0, 3));
                // joins the country and network codes
                mcCode = "" + mcc + decode(710, 1, '\0').intern() + mnc;
                loadDeviceId(mcc);
            } catch (NumberFormatException nfe) {
                decode(4, 20, '\0').intern();
                decode(711, 23, '\0').intern();
            }

            // map the lowercased operator name to a carrier category
            carrierId = carrierId.toLowerCase();
            if (carrierId == null)
                carrierId = "";
            else {
                String category;
                if (carrierId.contains(decode(763, 6, '\uc6a0').intern())) {
                    category = decode(763, 6, '\uc6a0').intern();
                } else if (carrierId.contains(decode(769, 8, '\u4e58').intern())) {
                    category = decode(769, 8, '\u4e58').intern();
                } else if (carrierId.contains(decode(777, 4, '\0').intern())) {
                    category = decode(777, 4, '\0').intern();
                } else if (carrierId.contains(decode(781, 8, '\uacd4').intern())) {
                    category = decode(781, 8, '\uacd4').intern();
                } else if (carrierId.contains(decode(789, 6, '\0').intern())) {
                    category = decode(789, 6, '\0').intern();
                } else if (carrierId.contains(decode(795, 6, '\u60eb').intern())) {
                    category = decode(801, 10, '\u19af');
                    category = category.intern();
                } else if (carrierId.contains(decode(811, 3, '\ud823').intern())
                        || carrierId.contains(decode(814, 4, '\0').intern())
                        || carrierId.contains(decode(818, 4, '\0').intern())) {
                    category = decode(811, 3, '\ud823').intern();
                } else {
                    category = carrierId;
                }

                carrierId = category;
            }

            // create json object
            payload = new JSONObject();
            payload.put(decode(734, 2, '\ufc12').intern(), carrierId);
            payload.put(decode(736, 7, '\0').intern(), mcCode);
            payload.put(decode(743, 6, '\u7006').intern(), context.getPackageName());
            payload.put(decode(749, 3, '\0').intern(), InitThread.androidId);
            payload.put(decode(752, 2, '\0').intern(), System.currentTimeMillis());
            final String extraData = InitThread.getExtraValue();
            if (!isRunning()) {
                payload.put(decode(754, 6, '\0').intern(), "" + extraData + decode(760, 1, '\0').intern() + decode(761, 2, '\0').intern());
            } else {
                payload.put(decode(754, 6, '\0').intern(), extraData);
            }
        } else {
            decode(4, 20, '\0').intern();
            decode(686, 24, '\0').intern();
        }
        return payload;
    }
}
