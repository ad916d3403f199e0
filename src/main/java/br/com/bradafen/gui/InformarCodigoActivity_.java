/*
 * Drives the code confirmation screen on top of InformarCodigoActivity. onCreate installs a local
 * OnViewChangedNotifier, fills the helper fields including connectionTask and sets the layout,
 * which triggers onViewChanged. That method binds the views and listeners, runs baseInit, sets the
 * header title, registers this activity as the connectionTask handler, and copies the Intent
 * extras and the three DTOs into fields. The listeners read those fields only when tapped, which
 * happens after onViewChanged has filled them. Confirm sends confirmRequest through
 * confirmAccount, resend prepares verifyRequest and opens ConfirmarReenvioSenhaActivity_, the call
 * row dials a support number, and a six-character entry hides the keyboard.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class InformarCodigoActivity_
    extends InformarCodigoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap surrounds registration and super.onCreate; the previous notifier is
        // restored before setContentView triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_informar_codigo);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // connectionTask has to be set here because onViewChanged later calls setHandler on it.
        connectionTask = BackgroundWebService.getInstance_(this);
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        header = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        messageText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_telefone_sms));
        codeInput = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_codigo));
        View view_confirm = hasViews.internalFindViewById(R.id.bt_confirmar);
        View view_ligacao = hasViews.internalFindViewById(R.id.ll_ligacao);
        View view_resend = hasViews.internalFindViewById(R.id.tvp_reenviar_codigo);
        View view_cancel = hasViews.internalFindViewById(R.id.bt_cancelar);
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformarCodigoActivity activity = InformarCodigoActivity_.this;
                    Utils util = activity.util;
                    // valid stays 0 when the code field is empty, and a toast asks for the code;
                    // otherwise it becomes 1 and the typed code is put into the request.
                    int valid = 0;
                    util.showDialog("Confirmando...");
                    if (TextUtils.isEmpty(activity.codeInput.getText().toString())) {
                        activity.util.showToast("Preencha o c\u00f3digo", false);
                    } else {
                        valid = 1;
                    }
                    if (valid != 0) {
                        // With returnResult true, which comes from the isAuthRequest extra, a
                        // fresh confirmRequest is built from Utils.usuario, if set, and
                        // buildDeviceDto; otherwise the DTO passed in the Intent is reused.
                        if (activity.returnResult) {
                            activity.confirmRequest = new CadastroConfirmRequestDTO();
                            if (Utils.usuario != null) {
                                activity.confirmRequest.setusername(Utils.usuario);
                            }
                            activity.confirmRequest.setDeviceInformation(activity.buildDeviceDto());
                        }
                        // The typed code is stored as the device information token of the request.
                        activity.confirmRequest.getDeviceInformation().setToken(activity.codeInput.getText().toString());
                    }
                    activity.connectionTask.confirmAccount(activity.confirmRequest);
                }

            }
            );
        }
        if (view_ligacao!= null) {
            view_ligacao.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformarCodigoActivity activity = InformarCodigoActivity_.this;
                    // Dials the number kept in a string resource through Utils.makePhoneCall.
                    Utils.makePhoneCall(activity,
                            activity.getString(R.string.txt_numero_central_atendimento));
                }

            }
            );
        }
        if (view_resend!= null) {
            view_resend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformarCodigoActivity activity = InformarCodigoActivity_.this;
                    // Same rule as confirm: with returnResult true, verifyRequest is rebuilt from
                    // the current user and device data; otherwise the DTO from the Intent is kept.
                    if (activity.returnResult) {
                        activity.verifyRequest = new CadastroVerifyRequestDTO();
                        if (Utils.usuario != null) {
                            activity.verifyRequest.setusername(Utils.usuario);
                        }
                        activity.verifyRequest.setDeviceInformation(activity.buildDeviceDto());
                    }
                    // The resend screen is opened for a result that comes back with request code
                    // 0.
                    activity.startActivityForResult(new Intent(activity, ConfirmarReenvioSenhaActivity_.class), 0);
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformarCodigoActivity_.this.finish();
                }

            }
            );
        }
        // et_codigo is looked up again as a plain TextView to attach the watcher; it is the same
        // view as codeInput.
        TextView view_codigo = ((TextView) hasViews.internalFindViewById(R.id.et_codigo));
        if (view_codigo!= null) {
            view_codigo.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    InformarCodigoActivity activity = InformarCodigoActivity_.this;
                    // Hide the keyboard once the full six-digit code is typed
                    if (editable != null && editable.length() == 6) {
                        ((InputMethodManager) activity.getSystemService("input_method"))
                                .hideSoftInputFromWindow(activity.codeInput.getWindowToken(), 0);
                    }
                }

            }
            );
        }
        // baseInit runs before header is used; header is dereferenced without a null check, so
        // this layout must contain it.
        baseInit();
        header.titleText.setText(getString(R.string.InformarCodigo));
        // Registers this activity as the handler for connectionTask replies.
        connectionTask.setHandler(this);
        // getExtras returns null when the Intent carries no extras, and the reads below would then
        // throw NullPointerException, so this screen has to be started with extras.
        Bundle extras = getIntent().getExtras();
        extras.getString("telefone");
        email = extras.getString("email");
        String message = extras.getString("mensagem");
        // isAuthRequest defaults to false, in which case the click handlers reuse the DTOs read
        // from the Intent below.
        returnResult = extras.getBoolean("isAuthRequest", false);
        // Each DTO is null when its extra is missing.
        verifyRequest = (CadastroVerifyRequestDTO) getIntent().getSerializableExtra("cadastroVerifyRequestDTO");
        confirmRequest = (CadastroConfirmRequestDTO) getIntent().getSerializableExtra("cadastroConfirmRequestDTO");
        finalResponse = (CadastroFinalResponseDTO) getIntent().getSerializableExtra("cadastroFinalRequestDTO");
        // The mensagem extra becomes the on-screen message; when it is missing, the text is set to
        // null.
        messageText.setText(message);
    }

}
