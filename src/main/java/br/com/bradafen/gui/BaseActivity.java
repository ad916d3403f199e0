package br.com.bradafen.gui;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.UserPrefs_;

/**
 * Base of the app's screens. The generated X_ subclasses inject app, prefs, util and prefsdeprecated
 * and call baseInit once the views are bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected FrameworkApp app;
	protected AppPrefsCripto prefs;
	protected Utils util;
	protected UserPrefs_ prefsdeprecated;

	/** Restored from the saved state: true when the activity is recreated after a rotation. */
	protected boolean fromScreenOrientationChange;

	/** Runs after the views are bound. */
	protected void baseInit() {
	}

	/** Shows or hides the screen's loading indicator; screens that have one override it. */
	public void showLoading(boolean active) {
	}

	/** Tells the user that the device is offline, as the screens do before a server call. */
	public void showNoConnectionMessage() {
		Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao),
				getString(R.string.bt_ok), "", false);
	}

	/**
	 * Ends the session and opens the login screen, which keeps the stored login and clears the
	 * password. The action, when given, runs after the next login; isFromError tells the login
	 * screen that the session ended on an error.
	 */
	public void logout(ActionDTO action, boolean isFromError) {
		app.logout(new IntentParam("logout", true), new IntentParam("actionFromPush", action),
				new IntentParam("isFromError", isFromError));
	}

	/** As logout, after a password change: the login screen fills in the stored new credentials. */
	public void logoutSenhaTrocada(ActionDTO action, boolean isFromError) {
		app.logout(new IntentParam("logoutSenhaTrocada", true), new IntentParam("actionFromPush", action),
				new IntentParam("isFromError", isFromError));
	}
}
