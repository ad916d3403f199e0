/*
 * Screen for adding or editing a gallery image with a name and description. onActivityResult takes
 * a picked image from the returned extras into the form and into the shared photoRequest, and
 * buildPhotoRequest later adds the typed name and description to it. ApiService reports back
 * through the ConnectionHandler callbacks. A success either closes the screen after a list-refresh
 * broadcast, fills the form from a fetched GalleryResponseDTO, or, after re-authentication,
 * replays the pending request chosen by requestCode. onConnectionError handles 401 and 498 by
 * re-authenticating, and retryCount limits the 498 path to two attempts before logout.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ItemImgFormView;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.model.ws.GalleryUpdateResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import com.jsibbold.zoomage.ZoomageView;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_add_media)
public class AddMediaActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    View backgroundView, rootView;
    @ViewById
    EditTextPlus nameEdit, descriptionEdit;
    @ViewById
    AppHeader previewView;
    @ViewById
    ImageView thumbnailImage;
    @ViewById
    TextInputLayout nameLayout, descriptionLayout, inputLayout;
    @ViewById
    ButtonPlus submitButton;
    @ViewById
    FrameLayout container;
    @ViewById
    TextViewPlus labelText;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LoaderView progressView;
    @ViewById
    ItemImgFormView itemImageForm;
    @ViewById
    ZoomageView zoomImage;

    /**
     * Client for the gallery and login calls. The 498 re-login path sets this activity as its
     * handler, so the results come back to the callbacks below.
     */
    @Bean
    ApiService authTask;

    /**
     * Extras come from the launching intent. companyInfo's id is part of the preferences file name
     * used by the 498 retry, and mediaId names the item for the edit and update calls.
     */
    @Extra
    CompanyInfo companyInfo;
    @Extra
    boolean editMode;
    @Extra
    String mediaType, mediaId;

    /**
     * Sent unchanged with each local-login registration.
     */
    String authCode;
    /**
     * Counts re-authentication attempts. The 498 path increments it and logs out once it reaches
     * 2. The 401 path stores whatever value app.retryAuthentication returns.
     */
    int retryCount;
    /**
     * Body sent by updateGalleryFile when request 9518 is replayed after login.
     */
    GalleryResponseDTO galleryResponse;
    /**
     * Holds the image link, Base64 data, name and description for upload. The image listeners and
     * onActivityResult write the image fields, and buildPhotoRequest writes the text fields.
     */
    PhotoRequestDTO photoRequest;

    /**
     * Any receiver registered with LocalBroadcastManager for the action refreshListReceiver gets
     * this intent. It is sent just before finish() after a successful add or update.
     */
    private void sendRefreshBroadcast() {
        Intent refresh = new Intent("refreshListReceiver");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refresh);
    }

    /**
     * Copies the current name and description text into the shared photoRequest and returns that
     * same object, so the image link and Base64 data set earlier are kept.
     */
    final PhotoRequestDTO buildPhotoRequest() {
        photoRequest.setDescription(descriptionEdit.getText().toString());
        photoRequest.setName(nameEdit.getText().toString());
        return photoRequest;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Below API 9 nothing here runs, not even the super call.
        if (Build.VERSION.SDK_INT >= 9) {
            super.onActivityResult(requestCode, resultCode, data);
            String bitmapImage = "";
            String outputFileUri = "";
            // Without extras nothing changes and encodeImageToBase64 is not called.
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().get("BitmapImage") != null) {
                    bitmapImage = data.getExtras().get("BitmapImage").toString();
                }
                if (data.getExtras().get("outputFileUri") != null) {
                    outputFileUri = data.getExtras().get("outputFileUri").toString();
                }
                // the bitmap extra takes precedence over the file uri
                if (bitmapImage != null && !bitmapImage.isEmpty()) {
                    itemImageForm.setImgUri(bitmapImage, AppConfig.current.getColorBase());
                    photoRequest.setLink(bitmapImage);
                } else if (outputFileUri != null && !outputFileUri.isEmpty()) {
                    itemImageForm.setImgUri(outputFileUri, AppConfig.current.getColorBase());
                    photoRequest.setLink(outputFileUri);
                }
                // Called whenever extras exist, even when neither key produced a value and the
                // link was left as it was.
                photoRequest.encodeImageToBase64(this);
            }
        }
    }

    @Override
    public void onConnectionError(int requestCode, int statusCode, Object result) {
        showLoading(false);
        if (statusCode == 401) {
            // For 401, app.retryAuthentication returns the updated attempt count, and it is stored
            // back so later failures see it.
            retryCount = app.retryAuthentication(this, authTask, retryCount, null);
        } else if (statusCode == 498) {
            // For 498, once two attempts have been made (retryCount 2), the user is logged out and
            // shown the authentication-failure message instead of another retry.
            if (retryCount >= 2) {
                app.logout(new IntentParam[0]);
                Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.falha_autenticacao), getString(R.string.bt_ok), "", false);
            } else {
                // The saved credentials are read from a preferences file named by the user id
                // followed by the company id.
                SharedPreferences prefs = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), Context.MODE_PRIVATE);
                try {
                    authTask.setHandler(this);
                    // Password mode re-registers with the decrypted user name and password. Any
                    // other auth type sends the decrypted PIN with an empty password and the
                    // stored refresh token.
                    if (AppConfig.current.getAuthType().equals("password")) {
                        if ("appVariantMain".equalsIgnoreCase("appVariantPartnerB")) {
                            authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(this.prefs.getUsuario()),
                                    CryptoUtils.decryptWithDefaultKey(this.prefs.getSenha()), companyInfo.getId(), true,
                                    authCode,"","");
                        } else {
                            authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(prefs.getString("usuario", "")),
                                    CryptoUtils.decryptWithDefaultKey(prefs.getString("senha", "")), AppConfig.current.getId(), true,
                                    authCode,"",prefs.getString("refresh_token", ""));
                        }
                    } else {

                        authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(prefs.getString("pin", "")), "", AppConfig.current.getId(), true, authCode, "", prefs.getString("refresh_token", ""));

                    }
                    // Counted only when registration started without throwing. An exception from
                    // decryption or the call leaves retryCount unchanged.
                    retryCount++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (statusCode == 400) {

            // For 400, the generic error is shown along with the server's actions. A null body
            // shows nothing.
            GenericResponseDTO r = (GenericResponseDTO) result;
            if (r != null) {
                Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, r.actions);
            }
        }
        // Reached after every status branch, so the form becomes editable again even after a
        // logout.
        nameEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);
        submitButton.setEnabled(true);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object response) {
        showLoading(false);

        try {
            // A response of none of the four listed types with status 200 shows the image-sent
            // message, broadcasts a refresh and closes the screen.
            if (!(response instanceof AutenticacaoResponseGenericDTO) && !(response instanceof RegistrarLoginLocalResponseDTO) && !(response instanceof GalleryResponseDTO) && !(response instanceof GalleryUpdateResponseDTO)) {
                if (statusCode == 200) {
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso), getString(R.string.msg_imagem_enviada), getString(R.string.bt_ok), "", false, null);
                    sendRefreshBroadcast();
                    finish();
                }

            }

            // An update response with status 200 does the same but shows the image-updated
            // message.
            if (response instanceof GalleryUpdateResponseDTO) {
                if (statusCode == 200) {
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso), getString(R.string.msg_imagem_atualizada), getString(R.string.bt_ok), "", false, null);
                    sendRefreshBroadcast();
                    finish();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A fetched gallery item fills the form for editing. The delete icon stays hidden, and the
        // item's link becomes the request's link.
        if (response instanceof GalleryResponseDTO) {

            GalleryResponseDTO r = (GalleryResponseDTO) response;
            if (r != null) {
                try {
                    descriptionEdit.setText(r.getDescription());
                    nameEdit.setText(r.getName());
                    itemImageForm.setImgUri(r.getLink(), AppConfig.current.getColorBase());
                    itemImageForm.ivDelete.setVisibility(View.GONE);
                    photoRequest.setLink(r.getLink());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        if (response instanceof AutenticacaoResponseGenericDTO) {
            // Saves the new authentication data, then the user id and token in prefs, before the
            // pending request is replayed.
            FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) response);
            try {
                prefs.setUserId(((AutenticacaoResponseGenericDTO) response).userId);
                prefs.setToken(((AutenticacaoResponseGenericDTO) response).access_token);

                // resume the request that needed authentication
                if (requestCode == 9514) {
                    authTask.addGalleryImage(prefs.getUserId(), buildPhotoRequest(), "");
                } else if (requestCode == 9517) {
                    authTask.editGalleryFile(mediaId);
                } else if (requestCode == 9518) {
                    authTask.updateGalleryFile(mediaId, galleryResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // A local-login response also replays the pending request by requestCode. Here the replay
        // runs outside any try, so an exception from it is not caught in this method.
        if (response instanceof RegistrarLoginLocalResponseDTO) {
            RegistrarLoginLocalResponseDTO r = (RegistrarLoginLocalResponseDTO) response;
            if (r != null) {
                try {
                    SharedPreferences.Editor editor = ((SharedPreferences) null).edit();
                    editor.putString("CompanyToken", r.getAccess_token());
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (requestCode == 9514) {
                authTask.addGalleryImage(prefs.getUserId(), buildPhotoRequest(), "");
            } else if (requestCode == 9517) {
                authTask.editGalleryFile(mediaId);
            } else if (requestCode == 9518) {
                authTask.updateGalleryFile(mediaId, galleryResponse);
            }
        }
        // Runs after every success branch, even when finish() has already been called.
        nameEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);
        submitButton.setEnabled(true);
    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {
        util.removeDialog();
        showLoading(false);
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }

    @Override
    public void showLoading(boolean visible) {

        String colorBase = AppConfig.current.getColorBase();
        if (visible) {
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            progressView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
        Utils.loadingBackgroundColor(this, progressView, colorBase);
        labelText.setTextColor(CommonHelper.parseHexColor(colorBase));
    }
}
