/*
 * Screen for changing a situation, which handles ApiService replies through the ConnectionHandler
 * callbacks. A situation-list reply is kept in situationResult with a "Selecione..." entry put
 * first and shown in situationSpinner; the item listeners in ChangeSituationActivity$1 and $2 then
 * index that list by spinner position and write situationId and reasonId. Any other successful
 * reply is taken as the change having gone through, and the screen closes with RESULT_OK. Errors
 * are routed by HTTP status, with re-authentication counted in retryCount and stored credentials
 * read from or cleared in a preferences file named by user id plus company id.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OptionSelectAdapter;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.ws.FormChangeSituationResponseDTO;
import br.com.bradafen.forms.ws.FormChangeSituationResultResponseDTO;
import br.com.bradafen.forms.ws.SituationDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.TrocarSenhaResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_change_situation)
public class ChangeSituationActivity extends BaseActivity implements ConnectionHandler {

  @ViewById
  Spinner situationSpinner;

  @ViewById
  TextInputLayout inputLayout;

  @ViewById
  EditTextPlus inputField;

  @ViewById
  Spinner reasonSpinner;

  @ViewById
  AppHeader appHeader;

  @ViewById
  RelativeLayout situationLayout;

  @ViewById
  RelativeLayout dateLayout;

  @ViewById
  RelativeLayout observationLayout;

  @ViewById
  RelativeLayout valueLayout;

  @ViewById
  RelativeLayout reasonsLayout;

  @ViewById
  RelativeLayout reasonContainer;

  @ViewById
  ImageView iconImage;

  @ViewById
  TextViewPlus labelSituation;

  @ViewById
  TextViewPlus titleText;

  @ViewById
  TextViewPlus labelDate;

  @ViewById
  TextViewPlus labelReason;

  @ViewById
  TextViewPlus labelObservation;

  @ViewById
  TextViewPlus labelValue;

  @ViewById
  TextViewPlus labelMessage;

  @ViewById
  FrameLayout loadingOverlay;

  @ViewById
  LoaderView loadingBackgroundView;

  @ViewById
  LinearLayout loadingLayout;

  @ViewById
  LinearLayout contentLayout;

  @ViewById
  LinearLayout footerLayout;

  @ViewById
  View firstDivider;

  @ViewById
  View secondDivider;

  @ViewById
  View thirdDivider;

  @ViewById
  ButtonPlus confirmButton;

  @ViewById
  ButtonPlus cancelButton;

  @ViewById
  ButtonPlus helpButton;

  @Bean
  Utils utils;

  @Extra
  String extraString1;

  @Extra
  String extraString2;

  @Extra
  String extraString3;

  @Extra
  String extraString4;

  @Extra
  CompanyInfo company;

  @Extra
  int extraInt;

  @Bean
  ApiService apiService;

  @Bean
  public EndPointPrefsCripto endPointPrefs;

  /**
   * Re-login attempts made after 498 replies; once it reaches 2, the next 498 logs the user out.
   * On 401 it is replaced by the value app.retryAuthentication returns.
   */
  int retryCount;
  /**
   * Last situation list received, with the placeholder at index 0 so its indices match
   * situationSpinner positions.
   */
  FormChangeSituationResultResponseDTO situationResult;
  /**
   * Holds whichever adapter was built last: first the situation one, then each reason one from
   * ChangeSituationActivity$1.
   */
  OptionSelectAdapter optionAdapter;
  /**
   * Passed unchanged to registerLocalLogin when retrying after a 498.
   */
  String secondaryToken;
  /**
   * Id of the chosen situation, empty while the placeholder is selected.
   */
  String situationId;
  /**
   * Id of the chosen reason, reset to empty whenever the situation changes.
   */
  String reasonId;
  /**
   * Spinner selections made since the views were bound; reset to 0 before the listeners attach.
   */
  int selectionCount;

  @Override
  public void showLoading(boolean status) {
    // While loading, the overlay covers the form and the confirm button stops taking clicks;
    // status false undoes both.
    if (status) {
      loadingLayout.setVisibility(View.VISIBLE);
      loadingOverlay.setVisibility(android.view.View.VISIBLE);
      // The background view may be absent from the layout, so it is tinted with the company color
      // only when bound.
      if (loadingBackgroundView != null) {
        Utils.loadingBackgroundColor(ChangeSituationActivity.this,
                loadingBackgroundView, !company.getColor().equals("") ? company.getColor() : "");
      }
      titleText.setTextColor(Utils.parseColor(company.getColor()));

      loadingOverlay.setVisibility(android.view.View.VISIBLE);
      confirmButton.setClickable(false);
    } else {
      loadingLayout.setVisibility(View.GONE);
      loadingOverlay.setVisibility(android.view.View.GONE);
      confirmButton.setClickable(true);
    }
  }

  @Override
  public void onDialogCanceled() {
  }

  @Override
  public void onConnectionSuccess(int requestId, int statusCode, Object response) {
    // Replies with any other status, or with no body, are ignored here.
    if (statusCode == 200 && response != null) {
      // A situation-list reply rebuilds the spinner; any other type of body is treated as
      // confirmation of the change.
      if (response instanceof FormChangeSituationResultResponseDTO) {
        situationResult = (FormChangeSituationResultResponseDTO) response;
        FormChangeSituationResponseDTO dummyItem = new FormChangeSituationResponseDTO();
        SituationDTO callSituation = new SituationDTO();
        callSituation.setId("");
        callSituation.setDescription("Selecione...");
        dummyItem.setSituation(callSituation);
        // The placeholder goes into the result list itself, not only into the options, so position
        // 0 in the spinner and index 0 in situationResult both mean nothing chosen and later
        // positions line up one to one.
        situationResult.getResult().add(0, dummyItem);
        try {
          ArrayList<Option> xpto = new ArrayList<Option>();
          for (FormChangeSituationResponseDTO dto : situationResult.getResult()) {
            Option option = new Option();
            option.setValue("situation");
            option.setText(dto.getSituation().getDescription());
            option.setId(dto.getSituation().getId());
            xpto.add(option);
          }
          optionAdapter = new OptionSelectAdapter(this, xpto);
          situationSpinner.setAdapter(optionAdapter);
          // Queues ChangeSituationActivity$4 on a Handler to put the spinner on the placeholder
          // row.
          new Handler().postAtTime(new ChangeSituationActivity$4(this), 1000);
          showLoading(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        showLoading(false);

        Intent intentError = new Intent(this, MensagemActivity_.class);
        Utils.successMessage(ChangeSituationActivity.this, "",
                getString(R.string.msg_sucesso), "Situação alterada com sucesso!",
                getString(R.string.bt_ok), "", false, null);


        // RESULT_OK tells the caller the change succeeded before this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
      }
    }
  }

  @Override
  public void onConnectionError(int requestId, int statusCode, Object response) {
    // This intent is only started in the 411 and 498 branches below; the 400 case shows its dialog
    // through Utils.errorMessage instead.
    Intent intent = new Intent(this, MensagemActivity_.class);
    intent.putExtra("titulo", getString(R.string.msg_erro));
    intent.putExtra("textoEsquerdo", "");
    intent.putExtra("textoDireito", getString(R.string.bt_ok));
    intent.putExtra("typeMessage", "error");
    intent.putExtra("icon", "e954");
    intent.putExtra("action_direito", 456);

    // Only request 4657 gets a dialog for a 400; the server message and actions are used when the
    // body is a GenericResponseDTO, otherwise a generic error text.
    if (statusCode == 400) {
      if (response instanceof GenericResponseDTO) {
        GenericResponseDTO message = (GenericResponseDTO) response;
        if (requestId == 4657) {
          Utils.errorMessage(ChangeSituationActivity.this, "", getString(R.string.msg_erro), message.message, getString(R.string.bt_ok), "", false, message.actions);
        }
      } else {
        if (requestId == 4657) {
          Utils.errorMessage(ChangeSituationActivity.this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
        }
      }
    }

    // This chain is separate from the 400 check, so a 400 also falls into the final else and
    // clears the stored credentials.
    if (statusCode == 401) {
      retryCount = app.retryAuthentication(ChangeSituationActivity.this, apiService, retryCount, getString(R.string.login_local_falha));
    } else if (statusCode == 411) {
      if (response instanceof TrocarSenhaResponseDTO) {
        TrocarSenhaResponseDTO message = (TrocarSenhaResponseDTO) response;
        intent.putExtra("mensagem", message.message);
      } else {
        intent.putExtra("mensagem", "Token inválido");
      }
      startActivity(intent);
      showLoading(false);
    } else if (statusCode == 498) {
      // Worked example: retryCount 0 leads to a re-login and becomes 1; 1 leads to a re-login and
      // becomes 2; the third 498 sees 2 and logs out.
      if (retryCount >= 2) { // Deslogar
        app.logout(new IntentParam[0]);
        intent.putExtra("mensagem", getString(R.string.login_local_falha));
        startActivity(intent);
      } else {
        try {
          apiService.setHandler(this);
          // The file name is the user id followed directly by the company id; it holds the company
          // token, refresh token and PIN read here.
          SharedPreferences sp = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(),
                  Context.MODE_PRIVATE);

          // Password companies re-login with the decrypted user and password from prefs; any other
          // auth type uses the decrypted stored PIN with an empty password.
          if (company.getAuthType().equals("password")) {
            apiService.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()),
                    CryptoUtils.decryptWithDefaultKey(prefs.getSenha()),
                    company.getId(), true, secondaryToken,
                    sp.getString("CompanyToken", ""),
                    sp.getString("refresh_token", ""));
          } else {
            apiService.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(sp.getString("pin", "")),
                    "",
                    company.getId(), true, secondaryToken,
                    sp.getString("CompanyToken", ""),
                    sp.getString("refresh_token", ""));
          }

          // Counted only if building and sending the request threw nothing.
          retryCount++;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        // Every status not handled above, including 400, blanks the stored company token, pin,
        // user, password and company id in the per-user-and-company file.
        SharedPreferences.Editor editor = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(),
                Context.MODE_PRIVATE).edit();
        editor.putString("CompanyToken", "");
        editor.putString("pin", "");
        editor.putString("usuario", "");
        editor.putString("senha", "");
        editor.putString("companyId", "");
        editor.commit();
        showLoading(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onNoConnection() {
    // Reports the missing connection on a MensagemActivity_ error screen with a single OK button.
    Intent intent = new Intent(ChangeSituationActivity.this, MensagemActivity_.class);
    intent.putExtra("titulo", getString(R.string.msg_erro));
    intent.putExtra("typeMessage", "error");
    intent.putExtra("icon", "e954");
    intent.putExtra("mensagem", getString(R.string.msg_aparelho_sem_conexao));
    intent.putExtra("textoEsquerdo", "");
    intent.putExtra("textoDireito", getString(R.string.bt_ok));
    intent.putExtra("action_direito", 456);
    startActivity(intent);
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 576 closes this screen as soon as the started activity returns, whatever its
    // result.
    if (requestCode == 576) {
      finish();
    }
  }
}
