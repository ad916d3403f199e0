package com.lordatra.smi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.lordatra.dexpack.AesEncryptor;
import com.lordatra.dexpack.CharTable;
import com.lordatra.dexpack.ConnectivityChecker;
import com.lordatra.dexpack.ContextReporter;
import com.lordatra.dexpack.HashTableCipher;
import com.lordatra.dexpack.InitThread;
import com.lordatra.dexpack.Logger;
import com.lordatra.dexpack.NetworkChangeReceiver;
import com.lordatra.dexpack.PrefsHelper;
import com.lordatra.dexpack.SdStateThread;
import com.lordatra.dexpack.SdStatusText;
import com.lordatra.dexpack.StringDecoder;
import com.lordatra.smi.banalytics.BABroadcastReceiver;
import com.lordatra.smi.banalytics.UsageReporter;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.a.a_2;
import org.a.c_2;

/**
 * Singleton that coordinates SDK startup, SD state checks, broadcast receivers and analytics.
 */
public final class SmiController {
    // region String table
    private static char[] charTable;
    private static long charKey;

    // Table used by the background start thread
    private static final int STATUS_CHAR_BASE = -670494938;
    private static final int STATUS_LENGTH_BASE = 58;
    private static final int STATUS_OFFSET = -1433810419;
    private static short[] statusShorts;
    private static byte[] statusBytes = {};

    static {
        initCharTable();
    }
    // endregion

    // region Core runtime state
    private int cachedValue = -1;
    private boolean analyticsEnabled = true;
    private boolean forceSync = false;
    public boolean initialized = false;
    private boolean threadRunning = false;
    private Context appContext;
    private static SdState sdState = SdState.SD_NOT_AVAILABLE;
    private static SmiController instance = null;
    private NetworkChangeReceiver networkReceiver = null;
    private BABroadcastReceiver analyticsReceiver = null;
    private SdLifecycleTracker lifecycleCallbacks = null;
    private long startTime = 0;
    // endregion

    public boolean verbose = false;

    // Private constructor to prevent instantiation
    private SmiController() {
    }

    /**
     * Returns singleton instance
     *
     * @return Instance of SmiController
     */
    public static synchronized SmiController getInstance() {
        if (instance == null) {
            instance = new SmiController();
        }
        return instance;
    }

    static void initCharTable() {
        try {
            charKey = 2141838651625410950L;
            char[] table = new char[1905];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1905);
            charTable = table;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (charTable[offset + i] ^ i * charKey ^ key);
        }
        return new String(chars);
    }

    private static String decodeStatus(int length, byte mask, int start, int first, short delta) {
        StringBuilder builder = new StringBuilder();
        int count = length + STATUS_LENGTH_BASE;
        int fromTable = count == -1 ? 1 : 0;
        if (fromTable != 0) {
            if (statusBytes != null) {
                count = (byte) (statusBytes[STATUS_OFFSET + start] + STATUS_LENGTH_BASE);
            } else {
                count = (short) (statusShorts[STATUS_OFFSET + start] + STATUS_LENGTH_BASE);
            }
        }
        if (count > 0) {
            int index = start + count - 2 + STATUS_OFFSET + fromTable;
            char c = (char) (first + STATUS_CHAR_BASE);
            builder.append(c);
            for (int n = 1; n < count; n++) {
                short step;
                if (statusBytes != null) {
                    step = (byte) (statusBytes[index] + delta);
                } else {
                    step = (short) (statusShorts[index] + delta);
                }
                index--;
                c += step ^ mask;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Initializes the SDK, registers the lifecycle callbacks and the broadcast receivers.
     * On failure the listeners get a crypto initialization failure.
     */
    protected final void initSdk(final String cacheKey, final Context context, final String partnerId, final int contentFilter,
            final boolean forceSync, final List<String> nonSuspendApps, final boolean analyticsEnabled, List<String> group1Urls) {
        try {
            this.cachedValue = contentFilter;
            this.appContext = context.getApplicationContext();
            this.forceSync = forceSync;
            UsageReporter.getInstance().start();

            // Register lifecycle callbacks for Android 4.0+ (API 14+)
            if (lifecycleCallbacks == null && Build.VERSION.SDK_INT >= 14) {
                lifecycleCallbacks = new SdLifecycleTracker();
                // Can be called with either Activity or Application context
                // Try to register with Application if available
                Application application = null;
                if (context instanceof Application) {
                    application = (Application) context;
                } else if (appContext instanceof Application) {
                    application = (Application) appContext;
                }
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
            if (!analyticsEnabled) {
                // Run in background thread
                Thread sdStateThread = new SdStateThread(cacheKey, context, partnerId, contentFilter, forceSync,
                        nonSuspendApps, group1Urls);
                sdStateThread.start();

                // Wait briefly for the thread on API 20+
                if (Build.VERSION.SDK_INT >= 20) {
                    long timeoutMs = 500;
                    long elapsedTime = 0;
                    while (sdStateThread.isAlive() && elapsedTime < timeoutMs) {
                        try {
                            Thread.sleep(50);
                            elapsedTime += 50;
                        } catch (InterruptedException e) {
                            decode('\u250f', 20, 0).intern();
                            new StringBuilder().append(decode('\u6211', 12, 79).intern()).append(e);
                        }
                    }
                }
            } else {
                CharTable.startSmiSession(cacheKey, context, partnerId, contentFilter, forceSync, nonSuspendApps, group1Urls);
            }

            // Register network and banner broadcast receivers
            registerNetworkReceiver();
            registerBannerReceiver();
        } catch (Exception e) {
            try {
                CharTable.notifyListeners(context, new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED));
                Logger.log(Logger.levelOf(Logger.EventType.WARNING), Logger.tagOf(Logger.LogTag.SDK),
                        decode('\0', 13, 91).intern() + e, -1);
            } catch (Exception innerException) {
                decode('\u250f', 20, 0).intern();
                decode('\u6211', 12, 79).intern();
            }
            decode('\u250f', 20, 0).intern();
            decode('\u6211', 12, 79).intern();
        }
    }

    /**
     * Enable or disable analytics collection at runtime.
     *
     * @param enabled true to enable analytics, false to disable
     */
    public final void setAnalyticsEnabled(boolean enabled) {
        this.analyticsEnabled = enabled;
        decode('\u250f', 20, 0).intern();
        decode('\u465a', 33, 445).intern();

        UsageReporter reporter = UsageReporter.getInstance();
        reporter.setTrackingEnabled(enabled);

        // Report existing data
        reporter.reportIfConnected();

        // Start analytics timer if enabling
        if (enabled) {
            this.startTime = System.currentTimeMillis();
            if (ConnectivityChecker.getInstance().isEnabled() || NetworkChangeReceiver.isFallbackActive()
                    || (CharTable.getEnabled() && CharTable.isDataAvailable() && !CharTable.hasStateHolder())) {
                decode('\u250f', 20, 0).intern();
                decode('\0', 27, 478).intern();
                SmiTaskScheduler.getInstance().startTask();
            }
        } else {
            // Report the time since analytics was enabled
            long elapsedTime = System.currentTimeMillis() - this.startTime;
            Logger.log(decode('\0', 6, 505).intern(), Logger.tagOf(Logger.LogTag.TIMING),
                    String.valueOf(elapsedTime), -1);
        }
    }

    /**
     * Set the SD state. This method is thread-safe.
     *
     * @param state The SD state to set
     */
    public final synchronized void setSdState(SdState state) {
        sdState = state;
        decode('\u250f', 20, 0).intern();
        decode('\0', 16, 511).intern();
    }

    /**
     * Check if the current SDK instance has been initialized.
     *
     * @return True if the client is initialized; otherwise false
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns whether analytics collection is enabled.
     *
     * @return True if analytics is enabled; otherwise false
     */
    public final boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * Returns the content filter value, read from the preferences if not yet set.
     *
     * @return The content filter value, or -1 if none is stored
     */
    public final int getCachedValue() {
    if (cachedValue == -1) {
        cachedValue = PrefsHelper.getInt(decode('\u19f5', 6, 73).intern(), -1);
    }
    return cachedValue;
    }

    public final Context getContext(){
        return this.appContext;
    }

    public final boolean isForceSync(){
        return forceSync;
    }

    public static SmiResult toSmiResult(Object source) {
        return CharTable.toSmiResult(source);
    }

    public final SmiResult checkSdState(String partnerId, Context context) throws Exception {
        CharTable.debugLogging = true;
        String message = decode('\ue091', 23, 303).intern();
        Logger.log(Logger.levelOf(Logger.EventType.WARNING), Logger.tagOf(Logger.LogTag.SDK), message, -1);

        SmiResult results = runSdCheck(partnerId, context, "", "");

        return results;
    }

    /**
     * Runs the SD check. Blocks while a pending state is being resolved.
     */
    private SmiResult runSdCheck(String partnerId, Context context, String cacheKey, String key) throws Exception {
        // Validate partnerId
        if (partnerId == null || partnerId.isEmpty()) {
            throw new Exception(decode('\u477e', 31, 127).intern());
        }
        // Validate context
        if (context == null) {
            throw new Exception(decode('\uec84', 12, 158).intern());
        }

        // First check Android version
        if (Build.VERSION.SDK_INT < 14) {
            decode('\u250f', 20, 0).intern();
            decode('\0', 27, 251).intern();
            return new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
        }

        SmiResult results;

        try {
            appContext = context.getApplicationContext();

            StringDecoder.emptyString = appContext.getPackageName();

            // Save state information to encrypted shared preferences
            saveParams(partnerId, cacheKey);

            CharTable.refreshLimits(context);

            CharTable result = CharTable.authenticate(context, "", cacheKey, key, false);

            SmiResult stateResult = new SmiResult();
            if (result.getStatus() != 2 && result.getStatus() != 6) {
                if (result.getStatus() == SdState.WIFI.getStatusCode()) {
                    stateResult.setSdState(SdState.WIFI);
                    return stateResult;
                }
                if (result.getStatus() == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
                    stateResult.setSdState(SdState.SD_NOT_AVAILABLE);
                    stateResult.setSdReason(SdReason.valueOf(result.getReason()));
                    return stateResult;
                }
            } else {
                // A pending state is resolved on a separate thread that fills stateResult
                Thread thread = new PendingSdStateThread(result, context, cacheKey, key, stateResult);
                thread.start();
                try {
                    thread.join();
                } catch (Exception e) {
                    decode('\u250f', 20, 0).intern();
                    decode('\u6211', 12, 79).intern();
                }
            }
            if (stateResult.getSdState() != SdState.SD_AVAILABLE) {
                return stateResult;
            }

            results = new SmiResult(result);
        } catch (Exception e) {
            decode('\u250f', 20, 0).intern();
            decode('\u7687', 18, 278).intern();
            e.getMessage();
            results = new SmiResult(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
            if (e.getMessage() != null) {
                if (e.getMessage().contains(decode('\0', 7, 296).intern())) {
                    results = new SmiResult(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
                } else if (e.getMessage().equals(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED.name())) {
                    results = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
                } else {
                    // Extract error reason from message
                    results = new SmiResult(SdReason.getSdReason(e.getMessage()));
                }
            }
        } finally {
            // Register network and banner broadcast receivers
            registerNetworkReceiver();
            registerBannerReceiver();
        }
        return results;
    }

    /**
     * Validates partner ID, context and URL, then runs the SD check for the URL.
     *
     * @param partnerId   Partner identifier
     * @param context     Application context
     * @param url         URL to check
     * @param cacheKey    Cache key
     * @param key         Key
     * @return SmiResult for the URL
     * @throws Exception if partner ID or URL is null/empty, context is null, or URL is malformed
     */
    protected final SmiResult checkSdUrl(String partnerId, Context context, String url, String cacheKey, String key) throws Exception {
        // Validate partnerId
        if (partnerId == null || partnerId.isEmpty()) {
            throw new Exception(decode('\u477e', 31, 127).intern());
        }

        // Validate context
        if (context == null) {
            throw new Exception(decode('\uec84', 12, 158).intern());
        }

        // Validate URL
        if (url == null || url.isEmpty()) {
            throw new Exception(decode('\0', 27, 170).intern());
        }
        if (!URLUtil.isValidUrl(url)) {
            throw new Exception(decode('\u7e5f', 13, 197).intern() + url);
        }

        String host = new URI(url).getHost();
        if (host == null || host.isEmpty()) {
            throw new Exception(decode('\u9253', 41, 210).intern() + url);
        }

        // First check Android version
        if (Build.VERSION.SDK_INT < 14) {
            decode('\u250f', 20, 0).intern();
            decode('\0', 27, 251).intern();
            return new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
        }

        SmiResult results;

        try {
            appContext = context.getApplicationContext();

            StringDecoder.emptyString = appContext.getPackageName();

            // Save state information to encrypted shared preferences
            saveParams(partnerId, cacheKey);

            CharTable.refreshLimits(context);

            // Pass URL to CharTable.authenticate
            CharTable result = CharTable.authenticate(context, url, cacheKey, key, false);

            new SmiResult(result);
            return new SmiResult(result);
        } catch (Exception e) {
            decode('\u250f', 20, 0).intern();
            decode('\u7687', 18, 278).intern();
            e.getMessage();
            if (e.getMessage() != null &&
                e.getMessage().equals(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED.name())) {
                results = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
            } else {
                if (e.getMessage() != null) {
                    results = new SmiResult(SdReason.getSdReason(e.getMessage()));
                } else {
                    results = new SmiResult(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
                }
            }
            results.setUrl(url);
        } finally {
            registerNetworkReceiver();
            registerBannerReceiver();
        }
        return results;
    }

    /**
     * Initializes the SD state using CharTable on a background thread, unless one is already running.
     *
     * @param context       Application context
     * @param contentFilter Content filter value
     * @param forceSync     Force sync flag
     */
    protected final void startAsync(final Context context, final int contentFilter, final boolean forceSync) {
        this.cachedValue = contentFilter;
        this.forceSync = forceSync;

        if (!threadRunning) {
            threadRunning = true;
            // Start SD state initialization using CharTable in a background thread
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        CharTable.initialize(context);
                    } catch (Exception e) {
                        decodeStatus(-59, (byte) 0, 1433810419, 670495029, (short) 85).intern();
                        decodeStatus(-59, (byte) 0, 1433810439, 670495037, (short) -72).intern();
                    } finally {
                        threadRunning = false;
                    }
                }
            }).start();
            return;
        }
        decode('\u250f', 20, 0).intern();
        decode('\0', 23, 104).intern();
    }

    /**
     * Sets the status context and, depending on the state, starts or sends the context reports.
     *
     * @param context  Activity or Application context
     */
    protected final void handleStart(Context context) {
        decode('\u250f', 20, 0).intern();
        decode('\u0b0a', 30, 415).intern();

        SdStatusText.setContext(context);

        if (!initialized) {
            ContextReporter.start(context);
        } else if (isForceSync()) {
            try {
                boolean isReportable = CharTable.checkConnectivity();
                if (isReportable) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SdStatusText.getStatus() > 0) {
                ContextReporter.report(context, ContextReporter.ReportKind.FIRST, SdStatusText.getStatus());
            }

            if (SdStatusText.hasStatusCode()) {
                ContextReporter.report(context, ContextReporter.ReportKind.SECOND, SdStatusText.getStatus());
            }
        }
    }

    /**
     * Schedules the check once a context is set.
     */
    protected final void onAppStop() {
        if (appContext != null) {
            SmiTaskScheduler.getInstance().scheduleCheck();
        }
    }

    /**
     * Builds the analytics report.
     */
    protected static Analytics getAnalytics() {
        return UsageReporter.getInstance().buildAnalytics();
    }

    public static void logInfo(String string) {
        Logger.log(Logger.levelOf(Logger.EventType.INFO), Logger.tagOf(Logger.LogTag.SDK),
                string + decode('\0', 17, 631).intern(), -1);
    }

    public static void logDebug(String string) {
        Logger.log(Logger.levelOf(Logger.EventType.WARNING), Logger.tagOf(Logger.LogTag.SDK), string, -1);
    }

    /**
     * Attaches a webview
     *
     * @param webView The webview to attach
     */
    protected static void attachWebView(WebView webView) throws Exception {
        CharTable.attachWebView(webView);
    }

    /**
     * Updates the host from the given URL, if it is not null or empty.
     *
     * @param urlString The URL string
     */
    protected static void startSession(String urlString) {
        if (urlString != null && !urlString.isEmpty()) {
            InitThread.setMessage(decode('\uc40b', 4, 69).intern());
            CharTable.updateHost(urlString);
            return;
        }
        decode('\u250f', 20, 0).intern();
        decode('\0', 24, 45).intern();
    }

    protected static void resetState() throws Exception {
        CharTable.ensureStarted();
    }

    /**
     * Logs a message with the appropriate log level
     *
     * @param message The message to log
     * @param logLevel The log level
     */
    public static void logWithLevel(String message, Logger.EventType logLevel) {
        Logger.log(Logger.levelOf(logLevel), Logger.tagOf(Logger.LogTag.SDK), message, -1);
    }

    /**
     * Applies application settings
     *
     * @param applicationName Name of the application
     * @param properties      Additional properties
     * @throws Exception If application name is empty
     */
    protected static void applyProperties(String applicationName, Properties properties) throws Exception {
        if (applicationName.isEmpty()) {
            throw new Exception(decode('\0', 37, 378).intern());
        }

        CharTable.applyProperties(applicationName, properties);
    }

    /**
     * Fetches the server response for a URL
     *
     * @param context Application context
     * @param url     The URL
     */
    protected static String resolveValue(Context context, String url) throws Exception {
        return CharTable.fetchServerResponse(context, url);
    }

    protected static String getSdInfo(){
        String deviceId = "";
        if(SdState.SD_AVAILABLE == sdState) {
            deviceId = CharTable.getDeviceId();
        }
        return deviceId;
    }


    protected static void applyUrlList(List<String> urlList){
        if (urlList == null || urlList.isEmpty()) {
            decode('\u250f', 20, 0).intern();
            decode('\0', 25, 20).intern();
            return;
        }

        CharTable.clearPreferences(urlList);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Encrypts and stores the partner ID and, if not yet stored, the cache key.
     *
     * @param partnerId   Partner identifier
     * @param cacheKey    Cache key
     */
    public static void saveParams(String partnerId, String cacheKey) throws Exception {
        // Get AES_Encryptor and encrypt sensitive data
        AesEncryptor aes = AesEncryptor.getInstance();

        // Validate AES encryption
        if (aes == null) {
            throw new Exception(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED.name());
        }

        // Prepare data to save
        Map<String, String> prefData = new HashMap<>();
        prefData.put(decode('\u2131', 6, 527).intern(), aes.encrypt(partnerId));

        // Don't update key if already set
        if (!PrefsHelper.contains(decode('\uec90', 6, 533).intern())) {
            if (cacheKey != null && !cacheKey.isEmpty()) {
                prefData.put(decode('\uec90', 6, 533).intern(),
                        aes.encrypt(cacheKey));
            }
        }

        // Save everything at once
        PrefsHelper.putAllStrings(prefData);
    }

    /**
     * Registers the network change receiver once.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            NetworkChangeReceiver.startMonitoring(appContext);
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(decode('\0', 36, 326).intern());
            appContext.registerReceiver(networkReceiver, networkIntentFilter);
            NetworkChangeReceiver.setListener(new HashTableCipher());
        }
    }

    /**
     * Registers the banner analytics receiver once.
     */
    private void registerBannerReceiver() {
        // Initialize banner ad broadcast receiver if not already created
        if(analyticsReceiver == null) {
            analyticsReceiver = new BABroadcastReceiver();
            IntentFilter bannerIntentFilter = new IntentFilter();
            bannerIntentFilter.addAction(decode('\u9240', 16, 362).intern());
            appContext.registerReceiver(analyticsReceiver, bannerIntentFilter);
        }
    }

    /**
     * Save SDK configuration settings to persistent storage.
     * The partner ID and cache key are stored encrypted, the other values in plain form.
     *
     * @param partnerId      Partner identifier
     * @param cacheKey       Cache key (optional)
     * @param contentFilterLevel Content filter level
     * @param analyticsEnabled Analytics enabled status
     * @param whitelistFilter   List of values joined before storing
     * @param blacklistFilter    Set of values stored if none is stored yet
     * @throws Exception If encryption fails
     */
    public static void saveSettings(
            String partnerId,
            String cacheKey,
            int contentFilterLevel,
            boolean analyticsEnabled,
            List<String> whitelistFilter,
            List<String> blacklistFilter
    ) throws Exception {
        AesEncryptor aes = AesEncryptor.getInstance();
        Map<String, String> prefData = new HashMap<>();
        prefData.put(decode('\u2131', 6, 527).intern(), aes.encrypt(partnerId));

        // Don't update key if already set
        if (!PrefsHelper.contains(decode('\uec90', 6, 533).intern())) {
            if (cacheKey != null && !cacheKey.isEmpty()) {
                prefData.put(
                        decode('\uec90', 6, 533).intern(),
                        aes.encrypt(cacheKey)
                );
            }
        }
        prefData.put(decode('\uc48b', 13, 539).intern(),
                joinFilteredValues(whitelistFilter));

        PrefsHelper.putAllStrings(prefData);

        // Save blacklist sites
        if (blacklistFilter != null && !blacklistFilter.isEmpty()) {
            Set<String> blacklistSites = new HashSet<>();
            blacklistSites.addAll(blacklistFilter);
            if (!PrefsHelper.contains(decode('\0', 7, 552).intern())) {
                PrefsHelper.putStringSet(decode('\0', 7, 552).intern(), blacklistSites);
            }
        }

        PrefsHelper.putInt(decode('\u19f5', 6, 73).intern(), contentFilterLevel);
        PrefsHelper.putBoolean(decode('\0', 14, 559).intern(), analyticsEnabled);
    }

    // Process a list of URLs (join with a separator after optionally extracting host)
    private static String joinFilteredValues(List<String> inputUrls) {
        if (inputUrls == null || inputUrls.isEmpty()) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String rawValue : inputUrls) {
            String processedValue = rawValue;
            if (rawValue.contains(decode('\0', 7, 573).intern()) || rawValue.contains(decode('\ud3d7', 8, 580).intern())) {
                processedValue = getHost2(rawValue);
            }
            if (processedValue != null && !processedValue.isEmpty()) {
                joined.append(processedValue).append(decode('\ueb16', 1, 588).intern());
            }
        }
        int lastSeparator = joined.lastIndexOf(decode('\ueb16', 1, 588).intern());
        if (lastSeparator >= 0) {
            joined.deleteCharAt(lastSeparator);
        }
        return joined.toString();
    }

    /** Retrieves the host name from a URL string, or null if the URL is malformed. */
    private static String getHost2(String url) {
        String host;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (MalformedURLException e) {
            decode('\u250f', 20, 0).intern();
            decode('\0', 14, 589).intern();
            host = null;
        }
        return host;
    }

    public static SdState getSdState() {
        return sdState;
    }

    public static String getNetworkTypeLabel() {
        String label;
        if (Build.VERSION.SDK_INT <= 29) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getInstance().appContext.getSystemService(decode('\u1e7c', 5, 620).intern());
            // Groups the telephony network types
            switch (telephonyManager.getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    label = decode('\ua8c8', 2, 625);
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    label = decode('\u65b4', 2, 627);
                    break;
                case 13:
                    label = decode('\0', 2, 629);
                    break;
                default:
                    label = decode('\0', 7, 613);
                    break;
            }
        } else {
            label = decode('\0', 7, 613);
        }
        return label.intern();
    }


    public static void showToast() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(decode('\0', 40, 648).intern()).append(InitThread.androidId).append(decode('\u6245', 1, 688).intern());
        ContextReporter.createToast(strBuilder.toString()).show();
    }

    /**
     * Gathers stored SDK configuration, device and usage values into a JSON structure.
     *
     * @return JSON object with the collected data
     */
    public static c_2 collectReportData() {
        c_2 body = new c_2();
        try {
            c_2 root = new c_2();

            AesEncryptor aes = AesEncryptor.getInstance();

            String key = decode('\uc035', 4, 689).intern();
            if (PrefsHelper.contains(key)) {
                root.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u80a9', 10, 693).intern();
            if (PrefsHelper.contains(key)) {
                root.put(key, PrefsHelper.getLong(key, -1L));
            }

            // Values stored encrypted
            String value;
            key = decode('\0', 3, 703).intern();
            value = PrefsHelper.getString(key, null);
            if (aes != null && !TextUtils.isEmpty(value)) {
                root.put(key, aes.decrypt(value));
            }
            key = decode('\0', 4, 706).intern();
            value = PrefsHelper.getString(key, null);
            if (aes != null && !TextUtils.isEmpty(value)) {
                root.put(key, aes.decrypt(value));
            }
            key = decode('\u1823', 5, 710).intern();
            value = PrefsHelper.getString(key, null);
            if (aes != null && !TextUtils.isEmpty(value)) {
                root.put(key, aes.decrypt(value));
            }
            key = decode('\uf6e8', 4, 715).intern();
            value = PrefsHelper.getString(key, null);
            if (aes != null && !TextUtils.isEmpty(value)) {
                root.put(key, aes.decrypt(value));
            }
            key = decode('\0', 9, 719).intern();
            value = PrefsHelper.getString(key, null);
            if (aes != null && !TextUtils.isEmpty(value)) {
                root.put(key, aes.decrypt(value));
            }

            key = decode('\0', 9, 728).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                root.put(key, value);
            }
            new c_2();

            // Values stored as JSON
            key = decode('\0', 4, 737).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                root.put(key, new c_2(value));
            }
            key = decode('\0', 3, 741).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                root.put(key, new c_2(value));
            }

            key = decode('\uc6b7', 13, 744).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                root.put(key, value);
            }
            key = decode('\0', 9, 757).intern();
            if (PrefsHelper.contains(key)) {
                root.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 15, 766).intern();
            if (PrefsHelper.contains(key)) {
                root.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\u69a8', 17, 781).intern();
            if (PrefsHelper.contains(key)) {
                root.put(key, PrefsHelper.getLong(key, -1L));
            }
            body.put(decode('\u90c7', 7, 798).intern(), root);

            key = decode('\0', 4, 805).intern();
            if (PrefsHelper.contains(key)) {
                String stored = PrefsHelper.getString(key, "");
                if (aes != null) {
                    String decrypted = aes.decrypt(stored);
                    if (!TextUtils.isEmpty(decrypted)) {
                        body.put(key, decrypted);
                    }
                }
            }

            c_2 deviceInfo = new c_2();
            String storedJson = PrefsHelper.getString(decode('\0', 17, 809).intern(), null);
            if (storedJson != null && aes != null) {
                deviceInfo.put(decode('\u6b80', 10, 826).intern(), new c_2(aes.decrypt(storedJson)));
            }

            key = decode('\0', 21, 836).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u301b', 10, 857).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\ua59b', 13, 867).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u6ecf', 12, 880).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u9d28', 11, 892).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 12, 903).intern();
            if (PrefsHelper.contains(key)) {
                deviceInfo.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 20, 915).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                deviceInfo.put(key, value);
            }
            key = decode('\0', 22, 935).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                deviceInfo.put(key, value);
            }
            key = decode('\0', 22, 957).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                deviceInfo.put(key, value);
            }

            Set<String> storedSet = PrefsHelper.getStringSet(decode('\0', 7, 552).intern());
            if (storedSet != null && !storedSet.isEmpty()) {
                List<String> storedList = new ArrayList<>(storedSet);
                if (!storedList.isEmpty()) {
                    deviceInfo.put(decode('\0', 7, 552).intern(), new a_2(storedList));
                }
            }
            body.put(decode('\0', 10, 979).intern(), deviceInfo);

            c_2 additionalConfig = new c_2();
            key = decode('\u7d79', 18, 989).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u17e0', 22, 1007).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\0', 32, 1029).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u31df', 32, 1061).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\ue0cc', 30, 1093).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\0', 30, 1123).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\0', 13, 1153).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\u6607', 13, 1166).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getLong(key, -1L));
            }
            key = decode('\0', 20, 1179).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\u5c06', 20, 1199).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 29, 1219).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 29, 1248).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\u7d0c', 28, 1277).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 28, 1305).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 26, 1333).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\u1400', 25, 1359).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 26, 1384).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 26, 1410).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\u6ce0', 27, 1436).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                additionalConfig.put(key, value);
            }
            key = decode('\0', 13, 1463).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 13, 1476).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 12, 1489).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 19, 1501).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 17, 1520).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\0', 42, 1537).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\uc707', 43, 1579).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\u0458', 28, 1622).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\u9736', 14, 1650).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\ue33c', 14, 1664).intern();
            if (PrefsHelper.contains(key)) {
                additionalConfig.put(key, PrefsHelper.getBoolean(key, false));
            }
            body.put(decode('\u9b87', 14, 1678).intern(), additionalConfig);

            body.put(decode('\u7ab1', 14, 1692).intern(), CharTable.getCacheKey());
            body.put(decode('\ubc1f', 7, 1706).intern(), readDecryptedId());
            if (!TextUtils.isEmpty(readStoredValue())) {
                body.put(decode('\udfe4', 7, 1713).intern(), readStoredValue());
            }
            body.put(decode('\0', 9, 1720).intern(), InitThread.androidId);
            body.put(decode('\u2d32', 12, 1729).intern(), System.currentTimeMillis());
            body.put(decode('\0', 11, 1741).intern(), StringDecoder.strings.text.replace(decode('\u8854', 1, 1752).intern(), ""));

            key = decode('\uc48b', 13, 539).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                body.put(key, value);
            }
            key = decode('\u47dc', 7, 1753).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                body.put(key, value);
            }
            key = decode('\0', 8, 1760).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                body.put(key, value);
            }
            key = decode('\0', 14, 1768).intern();
            value = PrefsHelper.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                body.put(key, value);
            }
            key = decode('\u19f5', 6, 73).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getInt(key, -1));
            }
            key = decode('\ue604', 20, 1782).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\0', 14, 559).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\0', 11, 1802).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\ueb29', 13, 1813).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\0', 19, 1826).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\ue65e', 25, 1845).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, false));
            }
            key = decode('\0', 22, 1870).intern();
            if (PrefsHelper.contains(key)) {
                body.put(key, PrefsHelper.getBoolean(key, true));
            }

            decode('\u250f', 20, 0).intern();
            decode('\u8369', 13, 1892).intern();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Decrypts the stored partner ID.
     *
     * @return decryptedValue, or an empty string if none is stored or decryption fails
     */
    public static String readDecryptedId(){
        AesEncryptor aes = AesEncryptor.getInstance();
        String encryptedValue = PrefsHelper.getString(decode('\u2131', 6, 527).intern(), null);
        String decryptedValue = "";
        if (encryptedValue != null) {
            try {
                decryptedValue = aes.decrypt(encryptedValue);
            } catch (Exception e) {
                decode('\u250f', 20, 0).intern();
                decode('\u7213', 10, 603).intern();
                return decryptedValue;
            }

        }
        return decryptedValue;
    }

    /**
     * Decrypts the stored cache key.
     *
     * @return the cache key, or an empty string if none is stored or decryption fails
     */
    static String readStoredValue(){
        AesEncryptor aes = AesEncryptor.getInstance();
        String encryptedValue = PrefsHelper.getString(decode('\uec90', 6, 533).intern(), null);
        String value = "";
        if (encryptedValue != null) {
            try {
                value = aes.decrypt(encryptedValue);
            } catch (Exception e) {
                decode('\u250f', 20, 0).intern();
                decode('\u7213', 10, 603).intern();
            }

        }
        return value;
    }


    /**
     * Returns the flag stored by saveSettings.
     *
     * @return stored flag, false if none is stored
     */
    static boolean readStoredFlag(){
        return PrefsHelper.getBoolean(decode('\0', 14, 559).intern(), false);
    }
}
