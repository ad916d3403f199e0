package br.com.bradafen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.conn.Connector;
import br.com.bradafen.framework.model.InfoDevice;
import br.com.bradafen.gui.LoginActivity;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.task.ApiService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AppConfig;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageResultDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.TermsOfUseRequestDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CryptoUtils;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import java.net.URISyntaxException;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: holds the session (tokens, user, prefs) and opens screens. FrameworkApp_ fills
 * appPrefs, taskRunner and endPointPrefs before onCreate runs here.
 */
public class FrameworkApp extends Application implements ConnectionHandler {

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

	/** Push action waiting to run once the menu has loaded its company (NotificationClickReceiver fills it). */
	public static ActionDTO actionHolder;
	/** Company id of the pending push action; null means none was asked for. */
	public static String pendingLabel;
	/** Whether the pending push came from a message, so the menu opens the messages tab. */
	public static boolean pendingState;

	/** The last action the user started (ActionDTO sets it), resumed after a company login. */
	public static ActionDTO pendingAction;
	/** Permission level of the last action started. */
	public static int counter;
	/** Whether the last action started is a company authentication item. */
	public static boolean pendingSync;
	/** Whether the user is logged in to the current company's own system. */
	public static boolean pendingFlag;
	/** Set when a content page asks to be reloaded after its pending action runs. */
	public static boolean sdReasonFlag;
	/** While true, the message screen ignores the back key. */
	public static boolean badRequestSeen;

	/** Automatic re-logins made after the server answered 498 (token expired). */
	public static int resultCount;

	/** Colours of the current company header: base colour, secondary colour, gradient position. */
	public static String[] pendingParams;
	/** Primary logo of the current company. */
	public static String pendingText;
	/** Read by the messages screen when it is created; nothing sets it, so it stays 0. */
	public static int timeoutMs;

	/** Encrypted API key (Google Maps/Places and SafetyNet); the real value is supplied with the build. */
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/** Video-call (OpenTok) API key; the real value is supplied with the build. */
	private static final String VIDEO_CALL_API_KEY = "YOUR_OPENTOK_API_KEY";
	/** Id under which the app info is stored in Realm. */
	private static final String APP_INFO_ID = "32898B38-205D-48F9-902D-B9521D6F7D80";

	private Socket webSocketClient;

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

	public static String getCurrentUserId() {
		return FrameworkApp_.getInstance().appPrefs.getUserId();
	}

	/** The running application (the generated FrameworkApp_ keeps the instance). */
	public static FrameworkApp getInstance() {
		return FrameworkApp_.getInstance();
	}

	/** Id of the company the user is in, as kept in its endpoint prefs. */
	public static String getCompanyId() {
		return getEndPointPrefs().getCompanyId();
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

	public void trackScreenById(int screenNameId) {
		trackScreen(screenNameId);
	}

	/** The same, for a screen named at run time (e.g. the screen name plus the page title). */
	public void trackScreen(String screenName) {
	}

	public void trackAction(String actionName) {
	}

	/** Whether the user holds an access token of the current company (its credential login). */
	public boolean hasAccessToken() {
		String token = getEndPointPrefs().getAccess_token();
		return token != null && !token.isEmpty();
	}

	/** Event log of the analytics service (form components log their use through it). */
	public interface Analytics {
		void logEvent(String name, android.os.Bundle params);
	}

	/** Stays null: as with trackScreen, no analytics service is reached, so no event is sent. */
	public Analytics analytics;

	public void initAnalytics() {
	}

	/** The Authorization header value of the user's requests: "Bearer " and the user's token. */
	public static String getBearerToken() {
		return "Bearer " + FrameworkApp_.getInstance().appPrefs.getToken();
	}

	public static DadosUsuarioResponseDTO getUserData() {
		return userData;
	}

	/** The logged-in user's e-mail, the name the user logs in with. */
	public static String getUsername() {
		return userData != null ? userData.getEmail() : null;
	}

	public static String getSecretKey() {
		return SECRET_KEY;
	}

	/** API key of the video-call (OpenTok) project the sessions belong to; the real value is supplied with the build. */
	public static String getConfigId() {
		return VIDEO_CALL_API_KEY;
	}

	/** The socket.io client of the video-call signalling server whose address the app info holds. */
	public Socket getWebSocketClient() {
		if (webSocketClient == null) {
			AppInfoDTO appInfo = new AppInfoRealm().getAppInfoById(getRealm(this), APP_INFO_ID);
			try {
				webSocketClient = IO.socket(appInfo.getWebSocketUrl());
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
		return webSocketClient;
	}

	/**
	 * Asks the user to accept the current company's terms of use. Accepting stores the version in
	 * the company prefs, where MainMenuActivity.checkTermsAccepted finds it.
	 */
	public void showTermsDialog(final Activity activity) {
		final CompanyInfo company = AppConfig.current;
		if (company == null || company.getTermsOfUse() == null || activity.isFinishing()) {
			return;
		}
		final TermsOfUseDTO terms = company.getTermsOfUse();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(terms.getAlertTitleText());
		builder.setMessage(terms.getAlertCheckText());
		builder.setCancelable(false);
		builder.setPositiveButton(terms.getAlertAcceptButtonText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getEndPointPrefs().save(terms.getVersion(), terms.getVersion());
				company.setAcceptTermsOfUse(true);
				// the server records the acceptance (account/terms); then the item that asked runs
				final ActionDTO action = pendingAction;
				BackgroundWebService service = BackgroundWebService.getInstance_(activity);
				service.setHandler(new Connector() {
					@Override
					public void onConnectionSuccess(int requestCode, int statusCode, Object result) {
						if (action != null && !activity.isFinishing()) {
							action.getListener(activity, null).onClick(new View(activity));
						}
					}
				});
				service.acceptTerms(new TermsOfUseRequestDTO());
			}
		});
		builder.setNegativeButton(terms.getAlertAcceptLaterButtonText(), null);
		if (terms.getLink() != null && !terms.getLink().isEmpty()) {
			builder.setNeutralButton(terms.getAlertLinkText(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(terms.getLink())));
				}
			});
		}
		builder.show();
	}

	/** Keeps the company tokens of a successful company login. */
	public void saveRegistroLoginResult(Object result) {
		RegistrarLoginLocalResponseDTO login = (RegistrarLoginLocalResponseDTO) result;
		getEndPointPrefs().setAccess_token(login.getAccess_token());
		getEndPointPrefs().setRefresh_token(login.getRefresh_token());
		getEndPointPrefs().setCompanyId(AppConfig.current != null ? AppConfig.current.getId() : "");
	}

	/**
	 * A listing answered 202: the company accepted the user (the page result may carry its token).
	 * The pending action runs again, unless it is the screen that got this answer (it would loop).
	 */
	public void handleListagemSuccess(Object result, Activity activity, boolean samePath) {
		PageResultDTO pageResult = ((ListagemResponseGenericDTO) result).getPageResult();
		if (pageResult != null && pageResult.getAccess_token() != null) {
			getEndPointPrefs().setAccess_token(pageResult.getAccess_token());
		}
		ActionDTO action = pendingAction;
		pendingAction = null;
		if (action != null && !samePath) {
			action.getListener(activity, null).onClick(new View(activity));
		}
	}

	/** A listing answered 206: its page result is a message to show, with the actions it offers. */
	public static void handleListagemResult(Object result, Activity activity) {
		if (!(result instanceof ListagemResponseGenericDTO)) {
			return;
		}
		PageResultDTO pageResult = ((ListagemResponseGenericDTO) result).getPageResult();
		if (pageResult == null) {
			return;
		}
		Intent intent = new Intent(activity, MensagemActivity_.class);
		intent.putExtra("titulo", activity.getString(R.string.msg_sucesso));
		intent.putExtra("mensagem", pageResult.getMessage());
		intent.putExtra("textoDireito", activity.getString(R.string.bt_ok));
		intent.putExtra("typeMessage", "sucesso");
		intent.putExtra("actions", pageResult.getActions());
		activity.startActivity(intent);
	}

	/**
	 * The server refused the token (401): logs in again with the stored credentials (or, without a
	 * logged-in user, as the app client). From the second attempt on the user is logged out and
	 * told so. Returns the new attempt count.
	 */
	public int retryAuthentication(Activity activity, ApiService task, int attempts, String message) {
		if (attempts >= 2) {
			if (appPrefs.isLogado()) {
				logout(new IntentParam[0]);
			}
			Utils.errorMessage(activity, "", activity.getString(R.string.msg_erro),
					message != null ? message : activity.getString(R.string.msg_erro_generico),
					activity.getString(R.string.bt_ok), "", false);
			return attempts;
		}
		try {
			if (activity instanceof ConnectionHandler) {
				task.setHandler((ConnectionHandler) activity);
			}
			if (appPrefs.isLogado()) {
				String user = appPrefs.getUsuario().isEmpty() ? "" : CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario());
				String password = appPrefs.getSenha().isEmpty() ? "" : CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha());
				String refreshToken = appPrefs.getRefresh_token();
				task.login(user, password, refreshToken != null && !refreshToken.isEmpty() ? "refresh_token" : "password",
						appPrefs.getMnemonico(), refreshToken);
			} else {
				task.authenticate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attempts + 1;
	}

	/**
	 * Result of the app info sync the login screen starts on taskRunner (see SyncUtils): the info
	 * is stored as LoginActivity stores it, and the sync is marked done.
	 */
	@Override
	public void onConnectionSuccess(int requestCode, int statusCode, Object result) {
		if (statusCode == 200 && result instanceof AppInfoDTO) {
			LoginActivity.storeAppInfo(this, (AppInfoDTO) result);
			appPrefs.setSyncAppInfo(true);
		}
	}

	@Override
	public void onConnectionError(int requestCode, int statusCode, Object result) {
	}

	@Override
	public void onNoConnection() {
	}

	@Override
	public void onDialogCanceled() {
	}
}
