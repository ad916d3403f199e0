package com.lordatra.dexpack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lordatra.smi.SmiController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.a.b_2;
import org.a.c_2;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class SdkHttpClient {
   static int rotatingIndex;
   private static long xorKey;
   private static char[] stringTable;
   private static HttpParams httpParams;
   private static SchemeRegistry schemeRegistry;
   private static ClientConnectionManager connectionManager;
   private static int connectTimeoutSeconds;
   private static int socketTimeoutSeconds;
   private static int timerDelaySeconds;
   private static String charset;
   private static int maxRetries;
   static int lastStatusCode;
   private static int plainPort;
   private static int securePort;
   private static String cachedDeviceId;
   private static String cachedLocalAddress;
   static int rotatingState;

   static {
      rotatingState = 1;
      initStringTable();
      connectTimeoutSeconds = 10;
      socketTimeoutSeconds = 5;
      timerDelaySeconds = 10;
      charset = decodeString(794, 5, '\u9e86').intern();
      maxRetries = 2;
      lastStatusCode = 200;
      plainPort = 80;
      securePort = 443;
      cachedDeviceId = "";
      cachedLocalAddress = null;
      int counter = rotatingIndex + 33;
      rotatingState = counter % 128;
      if (counter % 2 == 0) {
         ((Object) null).hashCode();
      }
   }

   private static String getUserAgent() {
      Context ctx = SmiController.getInstance().getContext();
      String userAgentStr;
      if (ctx != null) {
         rotatingState = (rotatingIndex + 55) % 128;
         try {
            if (Build.VERSION.SDK_INT < 26) {
               PackageInfo packageInfo = SmiController.getInstance().getContext().getPackageManager()
                       .getPackageInfo(decodeString(644, 18, '\u0000').intern(), 0);
               userAgentStr = new StringBuilder().append(packageInfo.packageName)
                       .append(decodeString(82, 1, '\u4fbd').intern()).append(packageInfo.versionName).toString();
            } else {
               PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
               userAgentStr = new StringBuilder().append(webViewPackage.packageName)
                       .append(decodeString(82, 1, '\u4fbd').intern()).append(webViewPackage.versionName).toString();
               rotatingState = (rotatingIndex + 43) % 128;
            }
         } catch (PackageManager.NameNotFoundException e) {
            decodeString(9, 13, '\ue77b').intern();
            decodeString(662, 12, '\u0000').intern();
            userAgentStr = null;
         }
      } else {
         userAgentStr = null;
      }

      decodeString(9, 13, '\ue77b').intern();
      decodeString(674, 17, '\u0000').intern();
      int counter = rotatingState + 35;
      rotatingIndex = counter % 128;
      if (counter % 2 != 0) {
         ((Object) null).hashCode();
      }
      return userAgentStr;
   }

   static void initStringTable() {
      try {
         xorKey = -2649684266578260223L;
         char[] table = new char[799];
         ByteBuffer.wrap("".getBytes("")).asCharBuffer().get(table, 0, 799);
         stringTable = table;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public static boolean isAllowedInstaller(boolean log) {
      boolean allowed = false;

      try {
         SmiController controller = SmiController.getInstance();
         String installer = controller.getContext().getPackageManager()
                 .getInstallerPackageName(controller.getContext().getPackageName());
         if (!TextUtils.isEmpty(installer)) {
            decodeString(9, 13, '\ue77b').intern();
            decodeString(582, 15, '\uc67f').intern();
            List<String> installers = new ArrayList<>();
            String defaultInstaller = decodeString(732, 19, '\u22e0').intern();
            String configured = PrefsStore.getString(decodeString(751, 20, '\u0000').intern(), (String) null);
            if (!TextUtils.isEmpty(configured)) {
               installers = new ArrayList<>(Arrays.asList(configured.split(decodeString(771, 1, '\u273e').intern())));
            }

            if (!installers.contains(defaultInstaller)) {
               rotatingState = (rotatingIndex + 107) % 128;
               installers.add(defaultInstaller);
            }

            decodeString(9, 13, '\ue77b').intern();
            decodeString(772, 22, '\ua042').intern();
            allowed = installers.contains(installer);
            if (log) {
               SmiController.logDebug(new StringBuilder().append(decodeString(597, 15, '\u1034').intern())
                       .append(installer).toString());
            }
         }
      } catch (Throwable e) {
         decodeString(9, 13, '\ue77b').intern();
         decodeString(612, 32, '\u10a3').intern();
         return allowed;
      }

      rotatingState = (rotatingIndex + 55) % 128;
      return allowed;
   }

   private static String getLocalIpAddress() {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
         while (interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
               rotatingState = (rotatingIndex + 69) % 128;
               InetAddress address = addresses.nextElement();
               if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                  return address.getHostAddress();
               }
            }
            rotatingIndex = (rotatingState + 125) % 128;
         }
         rotatingIndex = (rotatingState + 107) % 128;
         return "";
      } catch (Exception e) {
         decodeString(9, 13, '\ue77b').intern();
         return "";
      }
   }

   public static c_2 postRequest(Context context, String baseUrl, String jsonData, boolean bypassProxy,
           ConnectionType2 connectionType) throws Exception {
      decodeString(9, 13, '\ue77b').intern();
      c_2 result = new c_2();
      connectTimeoutSeconds = SdkChecker.getErrorCount();
      maxRetries = SdkChecker.getCurrentState();
      int attempt = 0;

      while (true) {
         Exception error = null;
         try {
            String url;
            if (!SdkChecker.debugLogging) {
               new UrlRewriter();
               url = UrlRewriter.rewriteForNetwork(baseUrl, connectionType, attempt);
            } else {
               url = baseUrl;
            }

            // On the last attempt the marker prefix of the address is replaced
            if (maxRetries == attempt) {
               if (containsMarker(url)) {
                  url = new StringBuilder(decodeString(511, 8, '\ud9c9').intern())
                          .append(url.substring(decodeString(519, 7, '\u0000').intern().length())).toString();
               }
               decodeString(9, 13, '\ue77b').intern();
               decodeString(526, 13, '\u5fd2').intern();
               decodeString(539, 13, '\u0000').intern();
            }

            decodeString(144, 18, '\u0000').intern();
            lastStatusCode = 200;
            configureClient(url);
            DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
            if (!bypassProxy) {
               client.setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
            }

            HttpPost post = new HttpPost(url);
            post.setHeader(decodeString(162, 12, '\ueae3').intern(), decodeString(174, 16, '\u079d').intern());
            post.setHeader(decodeString(190, 13, '\ud95d').intern(), decodeString(203, 7, '\u680b').intern());
            post.setHeader(decodeString(210, 9, '\u0000').intern(), getAppVersion(context));
            String storageSize = getStorageSize();
            if (!storageSize.isEmpty()) {
               int counter = rotatingState + 23;
               rotatingIndex = counter % 128;
               if (counter % 2 != 0) {
                  post.setHeader(decodeString(7804, 80, '\u0000').intern(), storageSize);
               } else {
                  post.setHeader(decodeString(219, 11, '\u0000').intern(), storageSize);
               }
            }

            if (ConnectionType2.FIRST == connectionType || ConnectionType2.SECOND == connectionType) {
               post.setHeader(decodeString(83, 10, '\u0000').intern(), Build.MANUFACTURER);
               post.setHeader(decodeString(93, 10, '\u0000').intern(), DeviceInfo.text);
               if (ConnectionType2.SECOND != connectionType) {
                  post.setHeader(decodeString(103, 9, '\ua48c').intern(), decodeString(117, 5, '\u0000').intern());
               } else {
                  post.setHeader(decodeString(103, 9, '\ua48c').intern(), decodeString(112, 5, '\uf9fe').intern());
               }

               String endpoint = SdkChecker.getEndpoint();
               if (endpoint != null) {
                  rotatingIndex = (rotatingState + 71) % 128;
                  if (!endpoint.isEmpty()) {
                     post.setHeader(decodeString(122, 9, '\u0000').intern(), endpoint);
                  }
               }

               String deviceId = SdkChecker.getDeviceId();
               if (deviceId != null && !deviceId.isEmpty()) {
                  rotatingState = (rotatingIndex + 59) % 128;
                  post.setHeader(decodeString(131, 9, '\u0000').intern(), deviceId);
               }
            }

            String requestToken = DigestUtil.currentTimeToken();
            if (requestToken == null) {
               throw new Exception(decodeString(230, 21, '\u0000').intern());
            }

            String cachedValue = ReportUploader.getCachedValue();
            if (cachedValue != null) {
               int counter = rotatingIndex + 121;
               rotatingState = counter % 128;
               boolean empty = cachedValue.isEmpty();
               if (counter % 2 == 0) {
                  ((Object) null).hashCode();
               }
               if (!empty) {
                  post.setHeader(decodeString(251, 10, '\u0000').intern(), ReportUploader.getCachedValue());
               }
            }

            if (cachedDeviceId.isEmpty()) {
               SmiController.getInstance();
               cachedDeviceId = SmiController.readDecryptedId();
            }

            post.setHeader(decodeString(261, 13, '\u0000').intern(), cachedDeviceId);
            post.setHeader(decodeString(274, 19, '\u4244').intern(), requestToken);
            post.setHeader(decodeString(293, 9, '\u0000').intern(),
                    new StringBuilder().append(DeviceInfo.Strings.text).append(Build.VERSION.RELEASE).toString());
            Boolean analyticsEnabled = SmiController.getInstance().isAnalyticsEnabled();
            post.setHeader(decodeString(302, 8, '\u7dc6').intern(), String.valueOf(analyticsEnabled));
            decodeString(310, 24, '\ua1e0').intern();
            RandomTokenStore.getToken();
            post.setHeader(decodeString(334, 20, '\u0000').intern(), RandomTokenStore.getToken());
            if (!SdkChecker.hasStateHolder()) {
               post.setHeader(decodeString(354, 8, '\u0000').intern(), decodeString(363, 1, '\uc185').intern());
            } else {
               post.setHeader(decodeString(354, 8, '\u0000').intern(), decodeString(362, 1, '\u9813').intern());
            }

            if (ConnectionType2.THIRD == connectionType) {
               String userAgent = getUserAgent();
               if (userAgent != null && !userAgent.isEmpty()) {
                  rotatingState = (rotatingIndex + 71) % 128;
                  post.addHeader(decodeString(364, 8, '\u0000').intern(), userAgent);
               }
               post.setHeader(decodeString(372, 13, '\u54f5').intern(), decodeString(385, 1, '\u0000').intern());
            }

            post.setHeader(decodeString(421, 6, '\u0000').intern(), decodeString(174, 16, '\u079d').intern());
            post.setEntity(new StringEntity(jsonData, charset));
            if (ConnectionType2.THIRD != connectionType) {
               post.setHeader(decodeString(427, 12, '\u0000').intern(), String.valueOf(isAllowedInstaller(false)));
            } else {
               post.setHeader(decodeString(427, 12, '\u0000').intern(), String.valueOf(isAllowedInstaller(true)));
            }

            String addressHeader = decodeString(439, 9, '\ubf9a').intern();
            if (cachedLocalAddress == null) {
               cachedLocalAddress = getLocalIpAddress();
            }
            post.setHeader(addressHeader, cachedLocalAddress);

            Timer timer;
            if (Build.VERSION.SDK_INT >= 21) {
               TimerTask abortTask = new AbortTimerTask(post);
               timer = new Timer(true);
               long delay = timerDelaySeconds * 1000;
               timer.schedule(abortTask, delay);
            } else {
               timer = null;
            }

            decodeString(448, 13, '\u0000').intern();
            HttpResponse response = client.execute(post);
            decodeString(461, 11, '\u0000').intern();
            if (timer != null) {
               timer.cancel();
            }

            boolean gzipped = false;
            Header[] encodingHeaders = response.getHeaders(decodeString(405, 16, '\u0000').intern());
            for (Header header : encodingHeaders) {
               if (header.getValue().equals(decodeString(401, 4, '\u0000').intern())) {
                  gzipped = true;
                  break;
               }
            }

            Header tokenHeader = response.getFirstHeader(decodeString(334, 20, '\u0000').intern());
            if (tokenHeader != null) {
               RandomTokenStore.setToken(tokenHeader.getValue());
            }

            HttpEntity entity = response.getEntity();
            String responseText;
            if (gzipped) {
               InputStream content = AndroidHttpClient.getUngzippedContent(entity);
               BufferedReader reader = new BufferedReader(new InputStreamReader(content, charset), 8192);
               StringBuilder builder = new StringBuilder();
               String line;
               while ((line = reader.readLine()) != null) {
                  builder.append(line);
               }
               responseText = builder.toString();
            } else {
               responseText = EntityUtils.toString(entity, charset);
            }

            result = new c_2(responseText);
            if ((lastStatusCode = response.getStatusLine().getStatusCode()) != 200) {
               response.getStatusLine().getReasonPhrase();
            }
            return result;
         } catch (b_2 e) {
            error = e;
            lastStatusCode = 100016;
         } catch (ConnectTimeoutException e) {
            error = e;
            lastStatusCode = 100012;
         } catch (UnknownHostException e) {
            error = e;
            e.printStackTrace();
            lastStatusCode = 100011;
         } catch (SocketException e) {
            error = e;
            decodeString(475, 24, '\u0000').intern();
            lastStatusCode = 100020;
            schemeRegistry = null;
         } catch (Exception e) {
            error = e;
         }

         decodeString(499, 12, '\u252c').intern();
         attempt++;
         if (attempt <= maxRetries
                 && (lastStatusCode == 100012 || !SdkChecker.debugLogging || lastStatusCode == 100020)) {
            continue;
         }

         if (error != null) {
            throw error;
         }
         return result;
      }
   }

   private static boolean containsMarker(String url) {
      if (url != null && url.contains(decodeString(519, 7, '\u0000').intern())) {
         rotatingIndex = (rotatingState + 9) % 128;
         rotatingState = (rotatingIndex + 33) % 128;
         return true;
      }
      return false;
   }

   public static int getLastStatusCode() {
      rotatingIndex = (rotatingState + 125) % 128;
      int statusCode = lastStatusCode;
      rotatingIndex = (rotatingState + 103) % 128;
      return statusCode;
   }

   private static String decodeString(int offset, int length, char key) {
      char[] chars = new char[length];
      int index = 0;

      while (index < length) {
         int counter = rotatingState + 41;
         rotatingIndex = counter % 128;
         if (counter % 2 == 0) {
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * xorKey ^ key);
            index++;
         } else {
            chars[index] = (char) (int) ((stringTable[offset >>> index] - (index ^ xorKey)) * key);
            index += 14;
         }
      }

      String decoded = new String(chars);
      rotatingState = (rotatingIndex + 27) % 128;
      return decoded;
   }

   public static c_2 getRequest(Context context, String url, boolean bypassProxy) throws Exception {
      decodeString(9, 13, '\ue77b').intern();
      c_2 result = new c_2();
      connectTimeoutSeconds = SdkChecker.getErrorCount();
      maxRetries = SdkChecker.getCurrentState();
      Exception error = null;
      int attempt = 0;

      while (true) {
         try {
            lastStatusCode = 200;
            configureClient(url);
            DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
            if (!bypassProxy) {
               client.setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
            }

            HttpGet get = new HttpGet(url);
            get.setHeader(decodeString(162, 12, '\ueae3').intern(), decodeString(174, 16, '\u079d').intern());
            get.setHeader(decodeString(190, 13, '\ud95d').intern(), decodeString(203, 7, '\u680b').intern());
            get.setHeader(decodeString(210, 9, '\u0000').intern(), getAppVersion(context));
            String storageSize = getStorageSize();
            if (!storageSize.isEmpty()) {
               int counter = rotatingIndex + 41;
               rotatingState = counter % 128;
               get.setHeader(counter % 2 == 0 ? decodeString(20294, 88, '\u0000').intern()
                       : decodeString(219, 11, '\u0000').intern(), storageSize);
            }

            String requestToken = DigestUtil.currentTimeToken();
            if (requestToken == null) {
               throw new Exception(decodeString(230, 21, '\u0000').intern());
            }

            String cachedValue = ReportUploader.getCachedValue();
            if (cachedValue != null && !cachedValue.isEmpty()) {
               int counter = rotatingIndex + 57;
               rotatingState = counter % 128;
               if (counter % 2 == 0) {
                  get.setHeader(decodeString(22704, 28, '\u0000').intern(), ReportUploader.getCachedValue());
               } else {
                  get.setHeader(decodeString(251, 10, '\u0000').intern(), ReportUploader.getCachedValue());
               }
            }

            if (cachedDeviceId.isEmpty()) {
               SmiController.getInstance();
               cachedDeviceId = SmiController.readDecryptedId();
            }

            get.setHeader(decodeString(261, 13, '\u0000').intern(), cachedDeviceId);
            get.setHeader(decodeString(274, 19, '\u4244').intern(), requestToken);
            get.setHeader(decodeString(293, 9, '\u0000').intern(),
                    new StringBuilder().append(DeviceInfo.Strings.text).append(Build.VERSION.RELEASE).toString());
            decodeString(310, 24, '\ua1e0').intern();
            RandomTokenStore.getToken();
            get.setHeader(decodeString(334, 20, '\u0000').intern(), RandomTokenStore.getToken());
            String stateHeader;
            String stateValue;
            if (!SdkChecker.hasStateHolder()) {
               stateHeader = decodeString(354, 8, '\u0000').intern();
               stateValue = decodeString(363, 1, '\uc185').intern();
            } else {
               rotatingIndex = (rotatingState + 119) % 128;
               stateHeader = decodeString(354, 8, '\u0000').intern();
               stateValue = decodeString(362, 1, '\u9813').intern();
            }

            get.setHeader(stateHeader, stateValue);
            get.setHeader(decodeString(421, 6, '\u0000').intern(), decodeString(174, 16, '\u079d').intern());
            get.setHeader(decodeString(427, 12, '\u0000').intern(), String.valueOf(isAllowedInstaller(false)));
            String addressHeader = decodeString(439, 9, '\ubf9a').intern();
            if (cachedLocalAddress == null) {
               cachedLocalAddress = getLocalIpAddress();
            }
            get.setHeader(addressHeader, cachedLocalAddress);

            Timer timer;
            if (Build.VERSION.SDK_INT >= 21) {
               TimerTask abortTask = new AbortTimerTask(get);
               timer = new Timer(true);
               timer.schedule(abortTask, timerDelaySeconds * 1000);
            } else {
               timer = null;
            }

            decodeString(448, 13, '\u0000').intern();
            HttpResponse response = client.execute(get);
            decodeString(461, 11, '\u0000').intern();
            if (timer != null) {
               timer.cancel();
            }

            Header[] headers = response.getHeaders(decodeString(405, 16, '\u0000').intern());
            boolean gzipped = false;
            for (Header header : headers) {
               decodeString(552, 14, '\u5b06').intern();
               header.getName();
               decodeString(566, 16, '\u0000').intern();
               header.getValue();
               if (!header.getValue().equals(decodeString(401, 4, '\u0000').intern())) {
                  if (header.getName().equalsIgnoreCase(decodeString(334, 20, '\u0000').intern())) {
                     RandomTokenStore.setToken(header.getValue());
                  }
               } else {
                  rotatingIndex = (rotatingState + 63) % 128;
                  gzipped = true;
               }
            }

            HttpEntity entity = response.getEntity();
            String responseText;
            if (gzipped) {
               InputStream content = AndroidHttpClient.getUngzippedContent(entity);
               BufferedReader reader = new BufferedReader(new InputStreamReader(content, charset), 8192);
               StringBuilder builder = new StringBuilder();
               String line;
               while ((line = reader.readLine()) != null) {
                  builder.append(line);
               }
               responseText = builder.toString();
            } else {
               responseText = EntityUtils.toString(entity, charset);
            }

            result = new c_2(responseText);
            if ((lastStatusCode = response.getStatusLine().getStatusCode()) != 200) {
               response.getStatusLine().getReasonPhrase();
            }
            error = null;
            break;
         } catch (b_2 e) {
            error = e;
            lastStatusCode = 100016;
         } catch (ConnectTimeoutException e) {
            error = e;
            lastStatusCode = 100012;
         } catch (UnknownHostException e) {
            error = e;
            e.printStackTrace();
            lastStatusCode = 100011;
         } catch (Exception e) {
            error = e;
         }

         decodeString(499, 12, '\u252c').intern();
         attempt++;
         if (attempt > maxRetries || SdkChecker.debugLogging) {
            break;
         }
      }

      if (error != null) {
         throw error;
      }
      return result;
   }

   // Rebuilds the scheme registry and connection manager when missing or when a default port changed
   private static void configureClient(String address) throws Exception {
      URL url = new URL(address);
      int port = url.getPort();
      String protocol = url.getProtocol();
      boolean portChanged;
      if (protocol.equals(decodeString(0, 4, '\u4ede').intern())) {
         if (port == -1 && plainPort != 80) {
            plainPort = 80;
            portChanged = true;
         } else {
            portChanged = false;
         }
      } else if (protocol.equals(decodeString(4, 5, '\u59d4').intern())) {
         rotatingIndex = (rotatingState + 25) % 128;
         if (port == -1 && securePort != 443) {
            int counter = rotatingState + 39;
            rotatingIndex = counter % 128;
            securePort = counter % 2 != 0 ? 12385 : 443;
            portChanged = true;
         } else {
            portChanged = false;
         }
      } else {
         portChanged = false;
      }

      if (schemeRegistry != null) {
         int counter = rotatingState + 121;
         rotatingIndex = counter % 128;
         if (counter % 2 != 0) {
            ((Object) null).hashCode();
         }
         if (!portChanged) {
            decodeString(9, 13, '\ue77b').intern();
            decodeString(50, 32, '\u0000').intern();
            return;
         }
      }

      decodeString(9, 13, '\ue77b').intern();
      decodeString(22, 28, '\u276b').intern();
      schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme(decodeString(0, 4, '\u4ede').intern(),
              PlainSocketFactory.getSocketFactory(), plainPort));
      schemeRegistry.register(new Scheme(decodeString(4, 5, '\u59d4').intern(), new TlsSocketFactory(), securePort));
      httpParams = new BasicHttpParams();
      if (SdkChecker.debugLogging) {
         if (Build.VERSION.SDK_INT >= 21) {
            // the abort timer enforces the timeout on these releases
            timerDelaySeconds = socketTimeoutSeconds;
         } else {
            int counter = rotatingState + 57;
            rotatingIndex = counter % 128;
            if (counter % 2 != 0) {
               HttpConnectionParams.setConnectionTimeout(httpParams, socketTimeoutSeconds << 15652);
               HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutSeconds - 28800);
            } else {
               HttpConnectionParams.setConnectionTimeout(httpParams, socketTimeoutSeconds * 1000);
               HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutSeconds * 1000);
            }
         }
      } else if (Build.VERSION.SDK_INT >= 21) {
         timerDelaySeconds = connectTimeoutSeconds;
      } else {
         HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeoutSeconds * 1000);
         HttpConnectionParams.setSoTimeout(httpParams, connectTimeoutSeconds * 1000);
      }

      if (connectionManager != null) {
         rotatingIndex = (rotatingState + 43) % 128;
         connectionManager.shutdown();
      }

      connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
   }

   private static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
      int counter = rotatingState + 67;
      rotatingIndex = counter % 128;
      PackageInfo packageInfo = context.getPackageManager()
              .getPackageInfo(context.getPackageName(), counter % 2 != 0 ? 1 : 0);
      if (packageInfo == null) {
         return "";
      }

      String version = new StringBuilder().append(context.getPackageName())
              .append(decodeString(82, 1, '\u4fbd').intern()).append(packageInfo.versionName).toString();
      rotatingIndex = (rotatingState + 15) % 128;
      return version;
   }

   private static String getStorageSize() {
      try {
         StatFs statFs = new StatFs(SmiController.getInstance().getContext().getCacheDir().getParent());
         if (Build.VERSION.SDK_INT < 18) {
            String available = String.valueOf((long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1048576L);
            rotatingIndex = (rotatingState + 67) % 128;
            return available;
         }

         long availableBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
         long totalBytes = statFs.getTotalBytes();
         long available;
         long total;
         if (Build.VERSION.SDK_INT < 26) {
            available = availableBytes / 1048576L;
            total = totalBytes / 1048576L;
         } else {
            int counter = rotatingState + 69;
            rotatingIndex = counter % 128;
            if (counter % 2 == 0) {
               available = availableBytes / 1000000L;
               total = totalBytes / 1000000L;
            } else {
               available = availableBytes / 1000000L;
               total = totalBytes % 1000000L;
            }
         }

         return new StringBuilder().append(available).append(decodeString(82, 1, '\u4fbd').intern())
                 .append(total).toString();
      } catch (Exception e) {
         decodeString(9, 13, '\ue77b').intern();
         decodeString(691, 23, '\uf0bc').intern();
         Logger.log(Logger.typeName(Logger.LogEventType.ERROR), Logger.tagName(Logger.LogTag.GENERAL),
                 new StringBuilder().append(decodeString(714, 18, '\u0000').intern()).append(e).toString(), -1);
         return "";
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Aborts a request that is still running when the timer fires
   private static class AbortTimerTask extends TimerTask {
      private static char key1 = '\udb17';
      private static char key2 = '\u1eeb';
      private static int counter;
      private static char key3 = '\uf977';
      private static char key4 = '\u5b3b';
      private static int rotIndex = 1;
      private HttpRequestBase post;

      AbortTimerTask(HttpPost request) {
         this.post = request;
      }

      AbortTimerTask(HttpGet request) {
         this.post = request;
      }

      private static String decryptString(String encoded) {
         rotIndex = (counter + 105) % 128;
         char[] chars = encoded != null ? encoded.toCharArray() : null;
         char[] decoded = new char[chars.length];
         char[] pair = new char[2];
         rotIndex = (counter + 111) % 128;

         for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            BlockCipher2.decryptBlock(pair, key3, key2, key1, key4);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
            counter = (rotIndex + 65) % 128;
         }

         // the first decoded char holds the length of the text
         return new String(decoded, 1, decoded[0]);
      }

      @Override
      public final void run() {
         rotIndex = (counter + 107) % 128;
         if (this.post != null) {
            rotIndex = (counter + 105) % 128;
            decryptString("").intern();
            decryptString("").intern();
            this.post.abort();
            rotatingIndex = (rotatingState + 29) % 128;
            lastStatusCode = 100012;
            rotatingState = (rotatingIndex + 39) % 128;
         }
      }
   }
}
