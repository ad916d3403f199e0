package br.com.bradafen.gui;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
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
}
