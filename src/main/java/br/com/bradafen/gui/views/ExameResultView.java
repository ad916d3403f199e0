/*
 * Linear layout, inflated by AndroidAnnotations from actv_galeria_imagens2, that requests an
 * exam's laudo or image page from the API and recovers from rejected credentials. showLaudo and
 * showImagens read per-user, per-company credentials from SharedPreferences, record the requested
 * page in requestedPage and call ApiService. showLaudo registers this view as its handler, so
 * replies arrive through the ConnectionHandler callbacks below. On 401 or 498 the error handler
 * re-authenticates and counts the attempt, and the matching success callback stores the new token
 * and repeats the recorded page request. exame and companyInfo must be set before either show
 * method runs.
 */
package br.com.bradafen.gui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.LocaisLoginActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.actv_galeria_imagens2)
public class ExameResultView extends LinearLayout implements ConnectionHandler {

    @App
    FrameworkApp app;

    @Bean
    Utils utils;

    @Bean
    AppPrefsCripto appPrefs;

    @ViewById
    WebView webViewLaudo;

    @ViewById
    WebView webViewImagens;

    @ViewById
    TextViewPlus messageText;

    @ViewById
    SwipeRefreshLayoutPlus swipeRefresh;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    private boolean showingLaudo;
    // page to reload after a successful re-authentication
    private int requestedPage = 0;
    /**
     * Values stored in requestedPage; onConnectionSuccess only tests for imagensPageCode, so any
     * other value, including the initial 0, reloads the laudo.
     */
    private final int laudoPageCode = 544;
    private final int imagensPageCode = 546;

    Context context;

    public ExameResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Bean
    ApiService requestTask;

    public ExameDTO exame;
    /**
     * Re-authentication attempts shared by the 401 and 498 paths: at 0 or 1 another attempt is
     * made, at 2 or more the user is logged out.
     */
    int retryCount;

    CompanyInfo companyInfo;
    String deviceId;

    /**
     * Hides the message and both web views, then requests the laudo page with filterBy=2 only when
     * the exam offers an "Open" action; otherwise no request is made and the spinner is not
     * started.
     */
    public final void showLaudo() {

        // The preferences file name joins the user id and company id; missing usuario, senha or
        // token entries are sent as empty strings.
        SharedPreferences sharedPrefs = getContext()
                .getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), Context.MODE_PRIVATE);

        getResources().getBoolean(R.bool.portrait);

        messageText.setVisibility(GONE);

        showingLaudo = true;
        webViewImagens.setVisibility(GONE);
        webViewLaudo.setVisibility(VISIBLE);

        webViewLaudo.setVisibility(View.GONE);


        if (exame.getAction("Open") != null) {


            String laudoUrl = appPrefs.getBaseUrl() + "Exames/laudo";

            requestTask.setHandler(this);
            // Recorded before the request so a later re-authentication success knows which page to
            // repeat.
            requestedPage = laudoPageCode;
            requestTask.fetchListByUrl(laudoUrl + "?filterBy=2", sharedPrefs.getString("usuario", ""), sharedPrefs.getString("senha", ""), companyInfo.getId(), sharedPrefs.getString("token", ""));

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * Hides the message and both web views, then requests the image page with filterBy=1; unlike
     * showLaudo it does not depend on the exam's "Open" action.
     */
    public final void showImagens() {

        SharedPreferences sharedPrefs = getContext()
                .getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), Context.MODE_PRIVATE);

        exame.getAction("Open");

        messageText.setVisibility(GONE);

        showingLaudo = false;
        webViewImagens.setVisibility(View.VISIBLE);
        webViewLaudo.setVisibility(View.GONE);
        webViewImagens.setVisibility(View.GONE);
        String laudoImagem = appPrefs.getBaseUrl() + "Exames/imagens";
        requestedPage = imagensPageCode;
        requestTask.fetchListByUrl(laudoImagem + "?filterBy=1", sharedPrefs.getString("usuario", ""), sharedPrefs.getString("senha", ""), companyInfo.getId(), sharedPrefs.getString("token", ""));

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void onConnectionError(int requestCode, int statusCode, Object data) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (statusCode == 500) {
            utils.showToast(getResources().getString(R.string.msg_erro_500), false);
        } else if (statusCode == 401) {
            // Worked case: the first 401 sees 0 and logs in again (count 1), the second sees 1
            // (count 2), the third sees 2 and logs out with a generic error.
            if (retryCount >= 2) {
                app.logout(new IntentParam[0]);
                Utils.errorMessage(context, "", context.getString(R.string.msg_erro), context.getString(R.string.msg_erro_generico), context.getString(R.string.bt_ok), "", false);
            } else {
                try {
                    requestTask.setHandler(this);
                    requestTask.login(CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha()), "password", appPrefs.getMnemonico(), appPrefs.getRefresh_token());
                    // Incremented only after the call returns, so if decryption or login throws,
                    // the attempt is not counted and the exception is only printed.
                    retryCount++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (statusCode == 404 && data != null) {
            messageText.setVisibility(VISIBLE);
            // A 404 with data is assumed to carry a GenericResponseDTO; its message is shown in
            // the message text.
            GenericResponseDTO dto = (GenericResponseDTO) data;
            messageText.setText(dto.message);
        } else if (statusCode == 411) {
            // Because the inner && binds tighter, the test reduces to: the company's auth type is
            // neither "none" nor empty, and the stored endpoint user is empty. When it fails, a
            // 411 shows nothing beyond the stopped spinner.
            if (!companyInfo.getAuthType().equals("none") && !companyInfo.getAuthType().equals("")
                    && (endPointPrefs.getUsuario().equals("") || endPointPrefs.getSenha().equals("") && endPointPrefs.getUsuario().equals(""))) {
                String msgErro = "";
                // Clears the company token and opens the local login screen for this company
                // before the error dialog; the context is then cast to Activity and finished, so
                // this view must be hosted by an Activity.
                Utils.clearCompanyToken(getContext());
                Intent intent = new Intent(getContext(), LocaisLoginActivity_.class);
                intent.putExtra("companyInfo", companyInfo);
                context.startActivity(intent);

                if (data instanceof GenericResponseDTO) {
                    GenericResponseDTO result = (GenericResponseDTO) data;

                    msgErro = result.message;
                }
                Utils.errorMessage(getContext(), "", context.getString(R.string.msg_erro), context.getString(R.string.msg_token_invalido) + "\n" + msgErro, context.getString(R.string.bt_ok), "", false);
                ((Activity) getContext()).finish();
            }
        } else if (statusCode == 498) {
            if (retryCount >= 2) {
                app.logout(new IntentParam[0]);
                Utils.errorMessage(context, "", context.getString(R.string.msg_erro), context.getString(R.string.msg_erro_generico), context.getString(R.string.bt_ok), "", false);
            } else {
                try {
                    requestTask.setHandler(this);
                    // Password companies re-register with the decrypted stored user and password;
                    // any other type sends the decrypted PIN with an empty password. Both send the
                    // endpoint refresh token and follow the same retry count as 401.
                    if (companyInfo.getAuthType().equals("password")) {
                        requestTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha()), companyInfo.getId(), true, deviceId, "", endPointPrefs.getRefresh_token());
                    } else {
                        requestTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(endPointPrefs.getPin()), "", companyInfo.getId(), true, deviceId, "", endPointPrefs.getRefresh_token());
                    }
                    retryCount++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (ResponseDTO.hasMessageText(data)) {
            utils.showToast(((ResponseDTO) data).Retorno.getValor(), false);
        } else {
            utils.showToast(getResources().getString(R.string.msg_erro_generico), false);
        }
    }

    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object data) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (data == null) {
            utils.showToast(getResources().getString(R.string.msg_erro_generico), false);
        } else {
            if (data instanceof AutenticacaoResponseGenericDTO) {
                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) data);
                // If storing the user id or token throws, the page request is skipped and the
                // error only printed.
                try {
                    appPrefs.setUserId(((AutenticacaoResponseGenericDTO) data).userId);
                    appPrefs.setToken(((AutenticacaoResponseGenericDTO) data).access_token);
                    if (requestedPage == imagensPageCode) {
                        showImagens();
                    } else {
                        showLaudo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (data instanceof RegistrarLoginLocalResponseDTO) {
                RegistrarLoginLocalResponseDTO result = (RegistrarLoginLocalResponseDTO) data;

                if (result != null) {
                    try {
                        // A failure storing the access token is printed, and the page is still
                        // requested below.
                        endPointPrefs.setAccess_token(result.getAccess_token());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (requestedPage == imagensPageCode) {
                    showImagens();
                } else {
                    showLaudo();
                }
            }
        }
    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        utils.showToast(getResources().getString(R.string.msg_aparelho_sem_conexao), false);
        utils.removeDialog();
    }
}
