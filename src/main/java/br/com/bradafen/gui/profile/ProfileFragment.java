/*
 * Profile screen that shows the signed-in user's name, email and photo and holds the
 * push-notification switch. It is also the ConnectionHandler for the ApiService requests that the
 * screen and its listener classes send. The switch state comes from the stored consent flag and
 * registration id in prefs. Touch and change listeners in this package read and change the
 * package-private views and prefs directly. Requests are framed by setLoading(true) and end in
 * onConnectionSuccess, onConnectionError or onNoConnection. onConnectionSuccess acts on the result
 * type: push registration, app info, authentication or local login. onConnectionError acts on the
 * HTTP code.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.NotificacoesResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.content_fragment_perfil)
public class ProfileFragment extends androidx.fragment.app.Fragment implements ConnectionHandler {

    @App
    FrameworkApp app;

    @Bean
    Utils utils;

    @ViewById
    AppHeader headerView;

    @ViewById
    CircleImageView photo;

    @ViewById
    ConstraintLayout menuLayout1;

    @ViewById
    ConstraintLayout menuLayout2;

    @ViewById
    ConstraintLayout menuLayout3;

    @ViewById
    ConstraintLayout menuLayout4;

    @ViewById
    ConstraintLayout menuLayout5;

    @ViewById
    ConstraintLayout menuLayout6;

    @ViewById
    ConstraintLayout menuLayout7;

    @ViewById
    ConstraintLayout menuLayout8;

    @ViewById
    ConstraintLayout menuLayout9;

    @ViewById
    ConstraintLayout menuLayout10;

    @ViewById
    ConstraintLayout menuLayout11;

    @ViewById
    LinearLayout containerLayout;
    
    @ViewById
    FrameLayout loadingLayout;

    @ViewById
    LoaderView loadingIndicator;

    @ViewById
    ImageView imageView1;

    @ViewById
    ImageView imageView2;

    @ViewById
    Switch notificationSwitch;

    @ViewById
    TextViewPlus nameText;

    @ViewById
    TextViewPlus emailText;

    @ViewById
    TextViewPlus labelText1;

    @ViewById
    TextViewPlus labelText2;

    @ViewById
    TextViewPlus labelText3;

    @ViewById
    TextViewPlus labelText4;

    @ViewById
    TextViewPlus colorText;

    @ViewById
    TextViewPlus labelText5;

    @ViewById
    TextViewPlus labelText6;

    /**
     * Holds the isPerfilAlterado extra from the last editing result; the value "S" starts a
     * user-data fetch.
     */
    String profileChanged = "";

    /**
     * Only retryRunnable writes this, setting it back to 0.
     */
    private int retryCount = 0;
    /**
     * onConnectionError and onNoConnection show their UI only while this is non-null.
     */
    Activity activity;
    @Bean
    ApiService profileTask;

    @Bean
    AppPrefsCripto prefs;

    BroadcastReceiver receiver;
    /**
     * Copied from FrameworkApp.userData inside loadProfile's delayed runnable; request 963 in
     * onActivityResult redraws from this copy without fetching.
     */
    DadosUsuarioResponseDTO userData;
    /**
     * Passed as the tag to both registerPushNotification and unregisterPushNotification.
     */
    String registrationTag;
    boolean savedFlag;
    boolean pendingFlag;
    boolean busy = false;
    AlertDialog.Builder dialogBuilder = null;
    Handler handler = new Handler();
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                retryCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A GenericResponseDTO shows its own message and actions. Any other object, including null,
     * shows the generic error text with an empty action array.
     */
    private void showErrorMessage(Object e) {

        if (e instanceof GenericResponseDTO) {
            final GenericResponseDTO error = (GenericResponseDTO) e;
            Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro),
                    error.message, getString(R.string.bt_ok), "", false, error.actions);
        } else {
            Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro),
                    getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
        }
    }


    /**
     * Does nothing when prefs has no user id. Otherwise it reads the shared user data 1000 ms
     * later. The new Handler() is bound to the calling thread's Looper, so the call must come from
     * a thread that has one, such as the main thread.
     */
    public final void loadProfile() {
        if (prefs.getUserId() != null) {
            try {
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        userData = FrameworkApp.userData;
                        String userPhotoURL;
                        if (userData != null) {
                            try {
                                // An empty surname or the literal placeholder {{SURNAME}} is
                                // cleared and the name is shown alone, so name "Ana" with surname
                                // {{SURNAME}} shows "Ana". A null surname throws here, and the
                                // catch below leaves the texts unchanged.
                                if ( userData.getSurname().equals("") || userData.getSurname().equals("{{SURNAME}}") ) {
                                    userData.setSurname("");

                                    String name = userData.getName();
                                    String email = userData.getEmail();

                                    if (nameText != null) {
                                        nameText.setText(name);
                                    }

                                    if (emailText != null) {
                                        emailText.setText(email);
                                    }

                                } else {
                                    String surname = userData != null ? userData.getSurname() : "";
                                    String name = userData != null ? userData.getName() : "";
                                    String email = userData != null ? userData.getEmail() : "";

                                    if (nameText != null) {
                                        nameText.setText(name + " " + surname);
                                    }

                                    if (emailText != null) {
                                        emailText.setText(email);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Only the first photo's link is used. Glide's disk cache is
                                // skipped so that a changed picture at the same URL is downloaded
                                // again.
                                if (userData.getPhotos() != null && userData.getPhotos().length != 0
                                        && userData.getPhotos()[0] != null
                                        && userData.getPhotos()[0].getLink() != null) {

                                    userPhotoURL = userData.getPhotos()[0].getLink();

                                    Glide.with(getContext())
                                            .load(userPhotoURL)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .dontAnimate()
                                            .centerCrop()
                                            .into(photo);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                new Handler().postDelayed(r, 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loading shows menuLayout8 and the overlay and blocks clicks on menuLayout2 to menuLayout6,
     * and false undoes this. Here the overlay becomes INVISIBLE and keeps its space, while other
     * paths set it to GONE.
     */
    final void setLoading(boolean isLoading) {

        if ( isLoading ) {
            menuLayout8.setVisibility( View.VISIBLE );

            menuLayout2.setClickable( false );
            menuLayout3.setClickable( false );
            menuLayout4.setClickable( false );
            menuLayout5.setClickable( false );
            menuLayout6.setClickable( false );

            loadingLayout.setVisibility( View.VISIBLE );
        } else {
            menuLayout8.setVisibility( View.GONE );

            menuLayout2.setClickable( true );
            menuLayout3.setClickable( true );
            menuLayout4.setClickable( true );
            menuLayout5.setClickable( true );
            menuLayout6.setClickable( true );

            loadingLayout.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * Inverts both the switch and the persisted consent and shows a matching toast. It tints the
     * switch blue only when turning it on. It re-enables the switch in both cases, which ends the
     * disabled state set by the touch listener.
     */
    public final void toggleNotifications() {

        if (notificationSwitch.isChecked()) {
            notificationSwitch.setChecked(false);

            prefs.setAceitouReceberNotificacoes(false);

            utils.showToast(getString(R.string.msg_notificoes_desabilitadas), true);
        } else {
            prefs.setAceitouReceberNotificacoes(true);

            notificationSwitch.setChecked(true);

            // getThumbDrawable and getTrackDrawable exist on Switch from API 16, so older devices
            // skip the tint.
            if (Build.VERSION.SDK_INT >= 16) {
                notificationSwitch.getThumbDrawable().setColorFilter(Utils.parseColor("#2494d8"), PorterDuff.Mode.MULTIPLY);
                notificationSwitch.getTrackDrawable().setColorFilter(Utils.parseColor("#2494d8"), PorterDuff.Mode.MULTIPLY);
            }

            utils.showToast(getString(R.string.msg_notificoes_habilitadas), true);
        }

        notificationSwitch.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 0 reacts only to an OK result that carries the extra, and the value "S"
        // refetches user data with the stored id and profile hash.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data.hasExtra("isPerfilAlterado")) {

            profileChanged = data.getStringExtra("isPerfilAlterado");

            if (profileChanged.equals("S")) {
                //PROFILE PEDE POR ALTERAÇÕES DO USUÁRIO
                profileTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());
            }
        }

        // Request 963 redraws photo, name and email from the cached userData. Unlike loadProfile,
        // it does not filter the {{SURNAME}} placeholder, and it sets the name only when both name
        // and surname are non-null.
        if (requestCode == 963 ) {
            if ( userData != null ) {

                if ( userData != null &&
                        userData.getPhotos() != null && userData.getPhotos().length != 0
                        && userData.getPhotos()[0] != null
                        && userData.getPhotos()[0].getLink() != null ) {

                    String userPhotoURL = userData.getPhotos()[0].getLink();

                    Glide.with(getContext())
                            .load(userPhotoURL)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .centerCrop()
                            .into(photo);
                }

                if ( userData != null && userData.getName() != null && userData.getSurname() != null ) {
                    String fullName = userData.getName() + " " + userData.getSurname();
                    nameText.setText( fullName );
                }

                if ( userData != null && userData.getEmail() != null ) {
                    String userEmail = userData.getEmail();
                    emailText.setText( userEmail );
                }
            }
        }
    }

    @Override
    public void onConnectionError(int service_id, int code_error, Object error) {
        // The dialog and loading state are cleared first, whether or not the fragment is still
        // attached.
        utils.removeDialog();
        setLoading(false);
        // The UI is touched only while the fragment is attached and activity is set. When
        // detached, only a 400 shows a message, through showErrorMessage.
        if (activity != null && isAdded()) {
            try {
                savedFlag = pendingFlag;
                // The overlay is hidden and the switch re-enabled here, because a failed push
                // request never reaches toggleNotifications.
                loadingLayout.setVisibility(View.GONE);
                notificationSwitch.setEnabled(true);

                String mensagem = "";
                Intent it = new Intent(getContext(), MensagemActivity_.class);
                it.putExtra("titulo", getString(R.string.msg_erro));
                it.putExtra("textoEsquerdo", "");
                it.putExtra("textoDireito", getString(R.string.bt_ok));
                it.putExtra("typeMessage", "error");
                it.putExtra("icon", "e954");
                it.putExtra("action_direito", 456);
                it.putExtra("action_esquerdo", 321);

                // On 401, retryAuthentication returns the updated attempt count, which is stored
                // back into the shared FrameworkApp.loginAttempts.
                if (code_error == 401) {
                    FrameworkApp.loginAttempts =
                            app.retryAuthentication(getActivity(), profileTask,
                                    FrameworkApp.loginAttempts,
                                    "Falha na autenticação" + String.valueOf(code_error));
                } else if (code_error == 411) {
                    Utils.tratamento411(getActivity(), error, profileTask, false);
                } else if (code_error == 400) {
                    // On 400 with two or more failed login attempts, the user is logged out, and
                    // the error message is still shown afterwards.
                    if (FrameworkApp.loginAttempts >= 2) {
                        app.logout(new IntentParam[0]);
                    }
                    showErrorMessage(error);
                } else {

                    // A NotificacoesResponseDTO uses its own non-empty message, or else the
                    // generic text. The early return skips the final setLoading(false), which
                    // already ran at the top.
                    if (error instanceof NotificacoesResponseDTO) {
                        NotificacoesResponseDTO response = (NotificacoesResponseDTO) error;
                        mensagem = response != null && response.getMessage() != null && !response.getMessage().equals("") ? response.getMessage() : getString(R.string.msg_erro_generico);
                        it.putExtra("mensagem", mensagem);
                        startActivity(it);
                        return;
                    } else {
                        // A ResponseDTO with message text shows Retorno's value. Otherwise
                        // timeouts and IllegalStateException get a fixed try-again text, and
                        // everything else gets the generic error.
                        if (ResponseDTO.hasMessageText(error)) {
                            ResponseDTO responseDTO = (ResponseDTO) error;

                            mensagem = responseDTO.Retorno.getValor();
                        } else {
                            if (error instanceof SocketTimeoutException || error instanceof IllegalStateException) {
                                mensagem = "O servidor demorou muito para responder! Por favor, tente novamente!";
                            } else {
                                mensagem = getString(R.string.msg_erro_generico);
                            }
                        }
                        it.putExtra("mensagem", mensagem);
                        startActivity(it);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            if (code_error == 400) {
                showErrorMessage(error);
            }
        }
        setLoading(false);
    }

    @Override
    public void onConnectionSuccess(int service_id, int code_error, Object result) {

        // Runs on every reply, before the attached check.
        Utils.checkFlagCredenciamentoRecente( false );

        if (isAdded()) {
            // Only HTTP 200 and 201 reach the push and app-info handling below, while the
            // authentication and local-login checks further down run for any code.
            if (code_error == HttpURLConnection.HTTP_CREATED || code_error == HttpURLConnection.HTTP_OK) {

                if (result != null) {
                    if (result instanceof RegisterUserPushResponseDTO) {
                        final RegisterUserPushResponseDTO response = (RegisterUserPushResponseDTO) result;

                        // The stored registration id is what unregisterPushNotification sends
                        // later and what setUserVisibleHint requires to show the switch as on.
                        prefs.setRegistrationId( response.getRegistrationId() );
                        //concluiu o registro corretamente...atualizar o servidor de push
                        RegisterUserRequestDTO request = new RegisterUserRequestDTO();
                        request.setPlatformId( 4 );
                        request.setAppCompanyId( MainMenuActivity.companyInfo.getId() );
                        request.setEnablePushNotification( true );
                        profileTask.updatePushRegistration(request);

                        toggleNotifications();
                    } else if (result instanceof AppInfoDTO) {

                        // App info is copied field by field into a Realm object and upserted. If
                        // no current terms-of-use endpoint is found, an error is shown.
                        final AppInfoDTO infoApp = (AppInfoDTO) result;
                        AppInfoRealm infoAppRealm = new AppInfoRealm();
                        infoAppRealm.realmSet$enable(infoApp.isEnable());
                        infoAppRealm.realmSet$id(infoApp.getId());
                        infoAppRealm.realmSet$labelAddApp(infoApp.getLabelAddApp());
                        infoAppRealm.realmSet$labelChooseApps(infoApp.getLabelChooseApps());
                        infoAppRealm.realmSet$name(infoApp.getName());
                        infoAppRealm.realmSet$deleteAccountEnabled(infoApp.getDeleteAccountEnabled());
                        infoAppRealm.realmSet$enableShare(infoApp.isEnableShare());
                        infoAppRealm.realmSet$type(infoApp.getType());
                        infoAppRealm.realmSet$hasUsername(infoApp.isHasUsername());
                        infoAppRealm.realmSet$urlUseTerm(infoApp.getUrlUseTerm());
                        infoAppRealm.realmSet$webSocketUrl(infoApp.getWebSocketUrl());
                        infoAppRealm.insertOrUpdate(FrameworkApp.getRealm(getContext()));

                        if (!Utils.getTermsOfUseEndpointAtual(getActivity(), null)) {
                            Utils.showErrorTermosNotFound(getActivity());
                        }
                    }
                } else {

                    // A 2xx reply with no body is answered by telling the server that push is
                    // disabled and then flipping the switch.
                    RegisterUserRequestDTO request = new RegisterUserRequestDTO();
                    request.setPlatformId( 4 );
                    request.setAppCompanyId( MainMenuActivity.companyInfo.getId() );
                    request.setEnablePushNotification( false );
                    profileTask.updatePushRegistration(request);

                    toggleNotifications();
                }

                // The overlay is hidden only on 200 or 201.
                loadingLayout.setVisibility(View.GONE);
            }
            if (result instanceof AutenticacaoResponseGenericDTO) {
                AutenticacaoResponseGenericDTO autenticacaoResponse = (AutenticacaoResponseGenericDTO) result;

                // A successful authentication saves the auth data, user id and token, refetches
                // user data and resets the shared login attempt count to 0.
                FrameworkApp.saveAuthData(autenticacaoResponse);

                try {
                    prefs.setUserId( ((AutenticacaoResponseGenericDTO)result).userId );
                    prefs.setToken( ((AutenticacaoResponseGenericDTO)result).access_token );

                    profileTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());

                    FrameworkApp.loginAttempts = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (result instanceof RegistrarLoginLocalResponseDTO) {
                RegistrarLoginLocalResponseDTO login = (RegistrarLoginLocalResponseDTO) result;

                if (login != null) {
                    try {
                        // The preferences file name is the user id joined with the company id, so
                        // each user and company pair keeps its own CompanyToken; commit writes it
                        // synchronously.
                        SharedPreferences p = getContext().getSharedPreferences(FrameworkApp.userData.getUserId() + MenuFragment.companyInfo.getId(), Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p.edit();
                        editor.putString("CompanyToken", login.getAccess_token());
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                profileTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());
                // A local-login result also refetches user data and resets
                // FrameworkApp.resultCount to 0.
                FrameworkApp.resultCount = 0;
            }

            setLoading(false);
        }

        // This delayed call runs whether or not the fragment is attached, and clears the loading
        // state 2000 ms after any reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws when the receiver was never registered, and the catch
            // absorbs that.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDialogCanceled() {

    }


    @Override
    public void onNoConnection() {
        // Loading is cleared even when detached, but the offline dialog appears only while
        // attached with activity set.
        setLoading(false);
        if (activity != null && isAdded())
            Utils.errorMessage(getContext(), "",
                    getString(R.string.msg_erro),
                    getString(R.string.msg_aparelho_sem_conexao),
                    getString(R.string.bt_ok), "", false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hidden for the biritibaMirim flavor or when the company uses no authentication
        if (isVisibleToUser && ( "bradaFenMedicos".equalsIgnoreCase( "biritibaMirim" )
                || MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getAuthType() != null
                && MainMenuActivity.companyInfo.getAuthType().equalsIgnoreCase("none") )) {
            menuLayout5.setVisibility( View.GONE );
        }

        if (notificationSwitch != null) {
            // The switch shows on only when consent is stored and a registration id exists.
            // Consent true with an empty id shows it off.
            notificationSwitch.setChecked(prefs.isAceitouReceberNotificacoes() && !prefs.getRegistrationId().isEmpty());

            if (notificationSwitch.isChecked()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    notificationSwitch.getThumbDrawable().setColorFilter(Utils.parseColor("#2494d8"), PorterDuff.Mode.MULTIPLY);
                    notificationSwitch.getTrackDrawable().setColorFilter(Utils.parseColor("#2494d8"), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }
}
