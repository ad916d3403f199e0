package br.com.bradafen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.model.InfoDevice;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.task.ApiService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: holds the session (tokens, user, prefs) and opens screens. FrameworkApp_ fills
 * appPrefs, taskRunner and endPointPrefs before onCreate runs here.
 */
public class FrameworkApp extends Application {

	/** Server address and app id used while the BaseUrl and AppId settings are empty. */
	public static final String DEFAULT_BASE_URL = "https://api.vendor.example/api/mobile/";
	public static final String DEFAULT_APP_ID = "YOUR_APP_ID";

	/** Realm schema version: DatabaseMigration brings databases of version 43 or older up to it. */
	private static final long SCHEMA_VERSION = 44;

	public AppPrefsCripto appPrefs;
	public ApiService taskRunner;
	public EndPointPrefsCripto endPointPrefs;

	/** The logged-in user's data, as the server last sent it. */
	public static DadosUsuarioResponseDTO userData;

	/** Re-authentication attempts made after the server refused an expired token. */
	public static int loginAttempts;

	private InfoDevice deviceInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		if (appPrefs.getBaseUrl().isEmpty()) {
			appPrefs.setBaseUrl(DEFAULT_BASE_URL);
		}
		if (appPrefs.getAppId().isEmpty()) {
			appPrefs.setAppId(DEFAULT_APP_ID);
		}
		Realm.init(this);
		Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
				.schemaVersion(SCHEMA_VERSION)
				.migration(new DatabaseMigration())
				.build());
	}

	public static Realm getRealm(Context context) {
		return Realm.getDefaultInstance();
	}

	public static EndPointPrefsCripto getEndPointPrefs() {
		return FrameworkApp_.getInstance().endPointPrefs;
	}

	public static String getUserId() {
		return FrameworkApp_.getInstance().appPrefs.getUserId();
	}

	/**
	 * Keeps the tokens of a successful authentication: the user's in the app prefs, the company
	 * client's in the endpoint prefs.
	 */
	public static void saveAuthData(AutenticacaoResponseGenericDTO auth) {
		FrameworkApp app = FrameworkApp_.getInstance();
		if (auth.userId != null) {
			app.appPrefs.setUserId(auth.userId);
		}
		app.appPrefs.setToken(auth.access_token);
		if (auth.refresh_token != null) {
			app.appPrefs.setRefresh_token(auth.refresh_token);
		}
		if (auth.client_access_token != null) {
			getEndPointPrefs().setAccess_token(auth.client_access_token);
			getEndPointPrefs().setRefresh_token(auth.client_refresh_token);
		}
		loginAttempts = 0;
	}

	public boolean isLoggedIn() {
		return appPrefs.isLogado();
	}

	public InfoDevice getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = new InfoDevice();
			deviceInfo.setBrand(Build.BRAND);
			deviceInfo.setModel(Build.MODEL);
			deviceInfo.setOs("Android");
			deviceInfo.setOsVersion(Build.VERSION.RELEASE);
			deviceInfo.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			try {
				deviceInfo.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	public void openActivity(Activity from, Class<? extends Activity> to) {
		from.startActivity(new Intent(from, to));
	}

	/** Opens a screen with the given extras and closes the one it came from. */
	public void navigateTo(Activity from, Class<? extends Activity> to, IntentParam... params) {
		Intent intent = new Intent(from, to);
		putExtras(intent, params);
		from.startActivity(intent);
		from.finish();
	}

	/** Ends the session: forgets the tokens and the user and opens the login screen. */
	public void logout(IntentParam... params) {
		appPrefs.setLogado(false);
		appPrefs.setToken("");
		appPrefs.setRefresh_token(null);
		userData = null;
		Intent intent = new Intent(this, LoginActivity_.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		putExtras(intent, params);
		startActivity(intent);
	}

	private static void putExtras(Intent intent, IntentParam... params) {
		for (IntentParam param : params) {
			intent.putExtra(param.getName(), param.getValue());
		}
	}

	/** Screen analytics: no analytics service is reached from here, so nothing is sent. */
	public void trackScreen(int screenNameId) {
	}
}
