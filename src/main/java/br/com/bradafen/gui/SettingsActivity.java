/*
 * Shows the user's name, email and photo, and reacts to notification and user-data responses
 * requested through ApiService. Both connection callbacks dispatch on the response type.
 * Notification results drive the switch, notificationsEnabled and the stored preference, while
 * user-data results replace userData and redraw the profile. profileChanged carries an edit
 * reported by a child screen back to this screen's caller.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Switch;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Base64;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.NotificacoesResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_configuracoes)
public class SettingsActivity extends BaseActivity implements ConnectionHandler {

	@ViewById
	Switch notificationSwitch;

	@ViewById
	TextViewPlus nameText;

	@ViewById
	TextViewPlus emailText;

	@Bean
	ApiService profileTask;

	@ViewById
	ImageView photoView;

	@ViewById
	ImageView photoPlaceholder;

	@ViewById
	AppHeader contentPane;

	boolean previousNotificationState;

	boolean notificationsEnabled;

	DadosUsuarioResponseDTO userData;

	@ViewById
	TextViewPlus titleText;

	/**
	 * Starts empty so that onBackPressed can call equals on it before any result has arrived.
	 */
	String profileChanged = "";

	/**
	 * Does nothing while userData is null. Otherwise it asks profileTask for fresh data, fills in
	 * the name and email, and decodes the first photo's Base64 text into a bitmap through Utils,
	 * passing 200 and 200 as the size.
	 */
	public final void loadProfile() {
		if (userData != null) {
			profileTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());
			nameText.setText(userData.getName());
			emailText.setText(userData.getEmail());

			try {
				// An empty photo array or a decode failure throws inside this try and is caught
				// below, leaving the photo unchanged.
				if (userData.getPhotos() != null && userData.getPhotos()[0] != null && userData.getPhotos()[0].getBase64() != null) {
					StringBuilder base64 = new StringBuilder(userData.getPhotos()[0].getBase64());
					// Skips the 23-character prefix in front of the encoded image
					base64.delete(0, 23);
					String resultado = base64.toString();

					// StringBuilder.delete clamps its end to the length, so a photo string of 23
					// characters or fewer becomes empty and no image is set.
					if(resultado!=null && !resultado.equals("") ) {
                        Bitmap bitmap = Utils.getBitmapComOrientacaoCorreta(Base64.decode(resultado), 200, 200);
                        photoView.setImageBitmap(bitmap);
                    }
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled. A child reporting S triggers a reload,
		// whose reply reaches onConnectionSuccess and redraws the profile.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("isPerfilAlterado")) {
				profileChanged = data.getStringExtra("isPerfilAlterado");
				if (profileChanged.equals("S"))
					profileTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());
			}
		}
	}

	@Override
	@Click(2131296709)
	public void onBackPressed() {
		// Always returns RESULT_OK; the isPerfilAlterado extra is added only after an edit was
		// reported. The @Click binding also runs this method for a click on that resource id.
		Intent i = new Intent();
		if (profileChanged.equals("S"))
			i.putExtra("isPerfilAlterado", "S");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onConnectionError(int endPointID, int status, Object response) {

		util.removeDialog();

		// Restores the earlier state first, so the switch is reset even on the logout paths.
		notificationsEnabled = previousNotificationState;

		notificationSwitch.setChecked(notificationsEnabled);

		// A 400 logs out only after at least two login attempts and still falls through to an
		// error toast, whereas a 401 always logs out and returns without one.
		if (status == 400 && FrameworkApp.loginAttempts >= 2) {
			app.logout(new IntentParam[0]);
		}

		if (status == 401) {
			util.showToast(getString(R.string.msg_login_automatico), false);
			app.logout(new IntentParam[0]);
			return;
		}

		if (response instanceof NotificacoesResponseDTO) {
			NotificacoesResponseDTO notificacoesResponse = (NotificacoesResponseDTO) response;
			if (notificacoesResponse != null && notificacoesResponse.getMessage() != null && !notificacoesResponse.getMessage().equals("")) {
				util.showToast(notificacoesResponse.getMessage(), false);
			} else {
				util.showToast(getString(R.string.msg_erro_generico), false);
			}
		} else if (ResponseDTO.hasMessageText(response)) {
			util.showToast(((ResponseDTO) response).Retorno.getValor(), false);
		} else {
			util.showToast(getString(R.string.msg_erro_generico), false);
		}
	}

	@Override
	public void onConnectionSuccess(int endPointID, int status, Object response) {
		util.removeDialog();

		if (response instanceof NotificacoesResponseDTO) {
			NotificacoesResponseDTO dto = (NotificacoesResponseDTO) response;

			// A registration id in the reply turns notifications on and saves the id; a null id
			// turns the switch, the flag and the preference off.
			if (dto.getRegistrationId() != null) {
				notificationSwitch.setChecked(true);
				notificationsEnabled = true;
				prefs.setAceitouReceberNotificacoes(true);
				prefs.setRegistrationId(dto.getRegistrationId());
			} else {
				notificationSwitch.setChecked(false);
				notificationsEnabled = false;
				prefs.setAceitouReceberNotificacoes(false);
			}

		} else if(response instanceof  DadosUsuarioResponseDTO) {
			// Only a 200 reply replaces userData, which is also copied into the static
			// FrameworkApp.userData.
			if(status == 200) {
				userData = (DadosUsuarioResponseDTO)response;
				FrameworkApp.userData = userData;
				loadProfile();
			}
		}
	}

	@Override
	public void onDialogCanceled() {
	}

	@Override
	public void onNoConnection() {
		util.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
		util.removeDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void showLoading(boolean loading) {
	}

}
