package br.com.bradafen.gui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.views.AppHeader;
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

	/** True while a video call message from the socket is pending; cleared when the call screen closes. */
	public static boolean hasVideoCallSocketMessage;

	/** Runs after the views are bound. */
	protected void baseInit() {
	}

	/** Shows or hides the screen's loading indicator; screens that have one override it. */
	public void showLoading(boolean active) {
	}

	/** Names the action bar's back button for accessibility. Screens without an action bar have none. */
	public void setBackButtonLabel(String label) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeActionContentDescription(label);
		}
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

	/** Shows text as the subtitle of the screen's header (the AppHeader with id header), when it has one. */
	public void setSubTitle(String text) {
		AppHeader header = findViewById(R.id.header);
		if (header != null) {
			header.subtitleText.setText(text);
		}
	}

	/** The title the screen shows: its header's title text, or the activity title when it has no header. */
	public String getViewTitle() {
		AppHeader header = findViewById(R.id.header);
		if (header != null) {
			return header.titleText.getText().toString();
		}
		return String.valueOf(getTitle());
	}

	/** Puts one action at the right of the screen's header: its icon-font glyph and what a tap does. */
	public void setAction(String icon, View.OnClickListener listener) {
		AppHeader header = findViewById(R.id.header);
		if (header != null) {
			header.dotsText.setText(icon);
			header.dotsText.setOnClickListener(listener);
			header.dotsText.setVisibility(View.VISIBLE);
		}
	}
}
