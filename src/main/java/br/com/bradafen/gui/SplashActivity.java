/*
 * A splash screen that waits for a connection callback and then opens LoginActivity_ after a fixed
 * delay. Each ConnectionHandler callback (success, error, no connection or cancelled dialog) ends
 * in openLoginDelayed, so login opens whatever the outcome. Pressing back cancels the pending
 * launch.
 */
package br.com.bradafen.gui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_splash)
public class SplashActivity extends BaseActivity implements ConnectionHandler {

	@App
	FrameworkApp app;

	@Bean
	ApiService connectionTask;

	@Bean
	AppPrefsCripto cryptoPrefs;

	@ViewById
	ImageView logoImage;

	@ViewById
	ImageView backgroundImage;

	@ViewById
	TextViewPlus versionText;

	Handler handler;

	/**
	 * The delay in milliseconds before login opens: three seconds.
	 */
	private final int splashDelay = 3000;

	@Override
	public void showLoading(boolean active) {

	}

	/**
	 * Each call creates a new Handler and replaces the field, so onBackPressed clears only the
	 * most recent one's queue.
	 */
	final void openLoginDelayed() {

		try {
			handler = new Handler();
			handler.postDelayed(
					new Runnable() {
						@Override
						public void run() {

							final Intent i = new Intent(SplashActivity.this, LoginActivity_.class);
							// Scene transitions need API 21. From there on, logoImage is shared
							// under the name logo, and any failure falls back to a plain start.
							if (Build.VERSION.SDK_INT < 21) {
								startActivity(i);
								return;
							}
							try {
								final ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this, logoImage, "logo");
								startActivity(i, options.toBundle());
							} catch (Exception e) {
								startActivity(i);
							}
						}
					},
					splashDelay
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Removing all callbacks keeps login from opening after the user has left.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onBackPressed();
	}

	@Override
	public void onConnectionError(int taskId, int index, Object result) {
		openLoginDelayed();
	}

	@Override
	public void onConnectionSuccess(int taskId, int index, Object result) {
		openLoginDelayed();
	}

	@Override
	public void onDialogCanceled() {
		openLoginDelayed();
	}

	@Override
	public void onNoConnection() {
		openLoginDelayed();
	}
}
