/*
 * Runs one screen that is either the sign-up form or the user's profile, chosen by the "editMode"
 * string in launchArgs. "N" shows the terms notice, the password checks and the terms checkbox;
 * showProfileView builds a read-only profile and setupEditProfile an editable one. validateForm
 * checks name, surname, email and, outside "S", the passwords, then hands over to validateDocument
 * for document, specialty, sex, birth date and phone, and in "N" finally requires the terms
 * checkbox. Requests go out through profileTask and come back through the ConnectionHandler
 * callbacks: onConnectionSuccess branches on the type of the result object and onConnectionError
 * on the status code. pendingRequestCode and the request DTOs kept in fields let a successful
 * re-authentication resend the last request, while showLoading with disableFields and enableFields
 * locks and unlocks the form.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.StringSpinnerAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.InfoDevice;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.MenuFragment;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.DeviceDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.EditarResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_cadastro)
public class CadastroActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, ConnectionHandler {

    /**
     * Read and reset by onResume: when it is true, the next resume rebuilds the profile through
     * showProfileView once and sets it back to false, so later resumes do not fetch the profile
     * again.
     */
    public static boolean reloadOnResume = false;
    /**
     * Used by finishActivity and by the cancel dialogs in onCancelClick; finishActivity casts it
     * to Activity, so it must hold an Activity, and a null value there throws
     * NullPointerException.
     */
    static Context activityContext;
    /**
     * Android passes the new characters in source from start to end; returning null keeps them as
     * typed and returning a CharSequence replaces them. The loop returns at the first character
     * that decides: typing "Ab" gives source "Ab", index 0 is upper case, so "ab" is returned.
     * Because the first match wins, an upper-case letter before an emoji returns the lowercased
     * text with the emoji kept, while an emoji first returns "" and drops the whole input.
     */
    public static InputFilter lowercaseFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // converts upper case input to lower case and drops surrogate characters (e.g. emoji)
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (Character.isUpperCase(source.charAt(i))) {
                    String convertedToLowercase = source.toString().toLowerCase();
                    return convertedToLowercase;
                } else if (type == Character.SURROGATE) {
                    return "";
                }
            }
            // No upper-case or surrogate character was found, so null lets the input through
            // unchanged.
            return null;
        }
    };

    public CadastroActivity() {
    }

    /**
     * Static so it can be called without a reference to this screen; it finishes whatever activity
     * activityContext holds at that moment.
     */
    public static void finishActivity() {
        Activity activity = (Activity) activityContext;
        activity.finish();
    }

    @ViewById
    View contentView;
    @ViewById
    EditTextPlus zipCodeField;
    @ViewById
    EditTextPlus addressLine1Field;
    @ViewById
    EditTextPlus addressNumberField;
    @ViewById
    EditTextPlus addressLine2Field;
    @ViewById
    EditTextPlus districtField;
    @ViewById
    EditTextPlus cityField;
    @ViewById
    ScrollView formScrollView;
    @ViewById
    CheckBox termsCheckBox;
    @ViewById
    ImageView backButton;
    @ViewById
    ImageView photoEditIcon;
    @ViewById
    CircleImageView profileImage;
    @ViewById
    TextViewPlus titleText;
    @ViewById
    TextViewPlus actionText;
    @ViewById
    TextViewPlus subtitleText;
    @ViewById
    TextViewPlus termsText;
    @ViewById
    TextViewPlus documentLabel;
    @ViewById
    TextViewPlus optionalLabel;
    @ViewById
    TextViewPlus clickableLabel;
    @ViewById
    TextViewPlus headerLabel;
    @ViewById
    TextViewPlus loadingText;
    @ViewById
    TextViewPlus fieldLabel;
    @ViewById
    TextViewPlus sectionLabel;
    @ViewById
    EditTextPlus phoneField;
    @ViewById
    EditTextPlus crmField;
    @ViewById
    EditTextPlus birthDateField;
    /**
     * Receives the access token in onConnectionSuccess whenever a RegistrarLoginLocalResponseDTO
     * arrives.
     */
    @Bean
    public EndPointPrefsCripto endPointPrefs;
    @ViewById
    RelativeLayout nameRow;
    @ViewById
    RelativeLayout surnameRow;
    @ViewById
    RelativeLayout emailRow;
    @ViewById
    RelativeLayout birthRow;
    @ViewById
    RelativeLayout addressRow;
    @ViewById
    RelativeLayout zipRow;
    @ViewById
    RelativeLayout numberRow;
    @ViewById
    RelativeLayout cityRow;
    @ViewById
    RelativeLayout stateRow;
    @ViewById
    RelativeLayout districtRow;
    @ViewById
    RelativeLayout sexRow;
    @ViewById
    RelativeLayout phoneRow;
    @ViewById
    RelativeLayout specialtyRow;
    @ViewById
    RelativeLayout documentRow;
    @ViewById
    RelativeLayout doctorRow;
    /**
     * Sends the profile fetch, account verification, profile edit and registration requests;
     * onConnectionSuccess recognises the responses by their result type and resends the pending
     * one of these after a re-authentication.
     */
    @Bean
    ApiService profileTask;
    @ViewById
    TextInputEditText passwordField;
    @ViewById
    TextInputEditText confirmPasswordField;
    @ViewById
    EditTextPlus documentNumberField;
    @ViewById
    EditTextPlus nameField;
    @ViewById
    EditTextPlus emailField;
    @ViewById
    EditTextPlus surnameField;
    @ViewById
    EditTextPlus cnpjField;
    @ViewById
    EditTextPlus optionalField1;
    @ViewById
    EditTextPlus optionalField2;
    @ViewById
    EditTextPlus optionalField3;
    /**
     * Disabled by showLoading(true) and enabled again by enableFields and at the start of
     * onConnectionError, so a failed request leaves it clickable.
     */
    @ViewById
    FloatingActionButton saveButton;
    @ViewById
    Spinner sexSpinner;
    @ViewById
    Spinner documentTypeSpinner;
    @ViewById
    Spinner personTypeSpinner;
    @ViewById
    Spinner specialtySpinner;
    @ViewById
    Spinner stateSpinner;
    @ViewById
    LinearLayout documentLayout;
    @ViewById
    LinearLayout actionsLayout;
    @ViewById
    LinearLayout editSection;
    @ViewById
    LinearLayout loadSection;
    @ViewById
    LinearLayout contactSection;
    @ViewById
    LinearLayout cnpjSection;
    @ViewById
    LinearLayout cpfSection;
    @ViewById
    LinearLayout rneSection;
    @ViewById
    RelativeLayout passwordRow;
    @ViewById
    RelativeLayout termsRow;
    @ViewById
    RelativeLayout editRow;
    /**
     * Shown and hidden together with loadingLayout by showLoading.
     */
    @ViewById
    FrameLayout loadingOverlay;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LoaderView loadingIndicator;
    @ViewById
    TextInputLayout passwordLayout;
    @ViewById
    TextInputLayout confirmPasswordLayout;
    @ViewById
    LinearLayout stateLayout;
    @ViewById
    LinearLayout contentLayout;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    LinearLayout bottomBar;
    @ViewById
    AppHeader toolbar;
    /**
     * headerDivider and dividerTwo through dividerFive are shown by setupEditProfile and hidden by
     * showProfileView, so they mark the editable form against the read-only view.
     */
    @ViewById
    View headerDivider;
    @ViewById
    View dividerTwo;
    @ViewById
    View dividerThree;
    @ViewById
    View dividerFour;
    @ViewById
    View dividerFive;
    /**
     * Separators I, J, M, O, P and Q through W are shown by setupEditProfile and hidden by
     * showProfileView; K, L, N and X through Z are changed by neither method.
     */
    @ViewById
    View rowSeparatorI;
    @ViewById
    View rowSeparatorJ;
    @ViewById
    View rowSeparatorK;
    @ViewById
    View rowSeparatorL;
    @ViewById
    View rowSeparatorM;
    @ViewById
    View rowSeparatorN;
    @ViewById
    View rowSeparatorO;
    @ViewById
    View rowSeparatorP;
    @ViewById
    View rowSeparatorQ;
    @ViewById
    View rowSeparatorR;
    @ViewById
    View rowSeparatorS;
    @ViewById
    View rowSeparatorT;
    @ViewById
    View rowSeparatorU;
    @ViewById
    View rowSeparatorV;
    @ViewById
    View rowSeparatorW;
    @ViewById
    View rowSeparatorX;
    @ViewById
    View rowSeparatorY;
    @ViewById
    View rowSeparatorZ;
    /**
     * Holds the photo picked through openImagePicker once onActivityResult has decoded it; it
     * stays null until a pick succeeds.
     */
    public Bitmap photoBitmap = null;
    String pendingPhotoUrl = "";
    /**
     * Names the last request this screen sent, so that after a successful re-authentication
     * onConnectionSuccess resends that one. showProfileView sets the profile code and the
     * connection code 101 branch sets the confirm code; 0 matches none of the four codes, so
     * nothing is resent.
     */
    int pendingRequestCode = 0;
    /**
     * These four codes are only compared with pendingRequestCode and are never sent to the server,
     * so any values work as long as they differ from each other and from 0.
     */
    private final int profileRequestCode = 4646;
    private final int editRequestCode = 3579;
    private final int verifyRequestCode = 32165;
    private final int confirmRequestCode = 98743;
    boolean isEditMode = false;
    /**
     * Cleared at the end of both onConnectionSuccess and onConnectionError, whatever the response
     * was.
     */
    boolean isRequestPending = false;
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * onDateSet writes the chosen date into the view stored as this dialog's tag, so that tag must
     * be an EditText.
     */
    Utils.MyDatePickerDialog datePickerDialog;
    boolean[] stepFlags = new boolean[7];
    boolean isDirty = false;
    /**
     * Kept in fields rather than locals so onConnectionSuccess can resend the same object after a
     * re-authentication; finalRequest also gets its phone filled in just before registerAccount.
     */
    CadastroVerifyRequestDTO verifyRequest;
    CadastroConfirmRequestDTO confirmRequest;
    CadastroFinalResponseDTO finalRequest;
    /**
     * Profile on screen: showProfileView copies it from FrameworkApp.userData and a
     * DadosUsuarioResponseDTO response replaces it with the server's copy.
     */
    DadosUsuarioResponseDTO userData;
    EditarRequestDTO editRequest;
    /**
     * Must hold an "editMode" string, "N" for sign-up or "S" for profile. setupToolbar,
     * showLoading, validateForm and onCancelClick call equals on it directly, so a missing key
     * throws NullPointerException.
     */
    Bundle launchArgs;
    /**
     * Kept up to date by the CadastroActivity$2 password watcher: true while the password text is
     * empty.
     */
    boolean passwordEmpty;
    /**
     * True while the terms of use are being opened, so a second tap on the terms link does nothing.
     */
    boolean termsOpened;
    /**
     * Counts re-authentication attempts: a 401 replaces it with the value app.retryAuthentication
     * returns, a 498 increments it up to 2, and a successful AutenticacaoResponseGenericDTO resets
     * it to 0.
     */
    int retryCount;
    /**
     * Formatting watchers for the document fields. The selection handlers remove the watcher of
     * the previous type before passing the new one to util.setEditTextFormat, so the old formatter
     * stops acting on the field.
     */
    TextWatcher defaultDocWatcher;
    TextWatcher cnpjWatcher;
    TextWatcher rneWatcher;
    TextWatcher cpfWatcher;
    String pendingText;
    /**
     * onDocumentTypeSelected reads the type name at the selected position from this adapter.
     */
    StringSpinnerAdapter documentTypeAdapter;

    /**
     * Upper-cases the CRM, limits it to 12 characters and strips spaces as they are typed. Each
     * call adds one more watcher to crmField, so it belongs in one-time setup such as
     * setupEditProfile.
     */
    final void setupCrmField() {
        // Filters run in array order, so input is upper-cased first and then cut to at most 12
        // characters.
        crmField.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(12)
        });
        crmField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remove espaços
                String noSpaces = s.toString().replaceAll(" ", "");
                // setText inside onTextChanged fires this watcher again; the second pass finds no
                // spaces, both texts are equal, and the recursion ends there.
                if (!s.toString().equals(noSpaces)) {
                    crmField.setText(noSpaces);
                    // setText puts the cursor back at the start, so it is moved to the end: typing
                    // "AB 12" leaves "AB12" with the cursor after the 2.
                    crmField.setSelection(noSpaces.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Styles the AppHeader for this screen: white title, texts and chevron on the #2494d8
     * background, the left dots and right icon hidden and the right action text shown. p_title is
     * a string resource id resolved with getString.
     */
    public final void setupToolbar(int p_title) {
        toolbar.titleText.setText(getString(p_title));
        toolbar.leftDotsIcon.setVisibility(View.GONE);
        toolbar.rightIcon.setVisibility(View.GONE);
        toolbar.rightActionText.setVisibility(View.VISIBLE);
        // Only sign-up mode gets the terms notice and the "Adicionar" action text; Html.fromHtml
        // turns the markup into styled text for the two TextViews.
        if (launchArgs.getString("editMode").equals("N")) {
            String subTitle = "<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'></head><body style='color:#000000; font-family: 'openSans', sans-serif;'><center><div style='color:#999999;line-height:5px;'><font color='#999999'>Ao cadastrar-se, você concorda com nosso </font> <font color='" + "#2494d8" + "'><strong>Termo de uso.</strong></font></div></center></body></html>";
            termsText.setText(Html.fromHtml(subTitle));
            subTitle = "<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'></head><body style='color:#000000;'><center><div style='color:#999999;line-height:5px;'><font color='" + "#2494d8" + "'>Adicionar</div></center></body></html>";
            actionText.setText(Html.fromHtml(subTitle));
        }
        toolbar.leftIconText.setText(getString(R.string.icon_chevron_thin_left));
        toolbar.leftIconText.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor("#2494d8");
        toolbar.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbar.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbar.rightActionText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbar.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
        // The chevron goes through onCancelClick, the same path as backButton and the back key.
        toolbar.leftIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
    }

    /**
     * Turns the screen into the editable profile form. It tracks the screen and sets the toolbar.
     * It shows the separators and dividers that showProfileView hides, makes the photo and
     * clickableLabel usable again, and ends by enabling the form fields.
     */
    public final void setupEditProfile() {
        app.trackScreenById(R.string.EditarPerfil);

        CadastroActivity.this.isEditMode = false;

        if (prefs.getUserId() == null || prefs.getUserId().equals("")) {
            app.logout(new IntentParam[0]);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setupToolbar(R.string.editarPerfil);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
        }

        // Defaults are set only when no parameters exist yet, so values already present in
        // FrameworkApp.pendingParams are kept.
        if (FrameworkApp.pendingParams == null) {
            FrameworkApp.pendingParams = new String[]{"#2494d8", "#2494d8", "top"};
        }

        // IME_ACTION_NEXT makes the keyboard's action key move focus to the next field instead of
        // closing the keyboard.
        phoneField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        actionText.setText(getString(R.string.lb_alterar));
        actionText.setVisibility(View.VISIBLE);
        rowSeparatorM.setVisibility(View.VISIBLE);
        rowSeparatorP.setVisibility(View.VISIBLE);
        setupCrmField();
        editRow.setVisibility(View.GONE);
        headerDivider.setVisibility(View.VISIBLE);
        rowSeparatorO.setVisibility(View.VISIBLE);
        actionsLayout.setVisibility(View.VISIBLE);
        rowSeparatorJ.setVisibility(View.VISIBLE);
        clickableLabel.setClickable(true);
        rowSeparatorI.setVisibility(View.VISIBLE);
        dividerTwo.setVisibility(View.VISIBLE);
        dividerFour.setVisibility(View.VISIBLE);
        dividerThree.setVisibility(View.VISIBLE);
        profileImage.setEnabled(true);
        dividerFive.setVisibility(View.VISIBLE);
        rowSeparatorQ.setVisibility(View.VISIBLE);
        rowSeparatorR.setVisibility(View.VISIBLE);
        rowSeparatorS.setVisibility(View.VISIBLE);
        rowSeparatorT.setVisibility(View.VISIBLE);
        rowSeparatorU.setVisibility(View.VISIBLE);
        rowSeparatorV.setVisibility(View.VISIBLE);
        rowSeparatorW.setVisibility(View.VISIBLE);
        saveButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_24dp));
        // setImageTintList exists from API 21, so older devices keep the icon's own colour. The
        // tint falls back to white when AppConfig.current or its base font colour is null.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            String baseFontColor = "#FFFFFF";

            if (AppConfig.current != null) {
                if (AppConfig.current.getColorBaseFont() != null) {
                    baseFontColor = AppConfig.current.getColorBaseFont();
                }
            }

            saveButton.setImageTintList(ColorStateList.valueOf(Utils.parseColor(baseFontColor)));
        }
        // enableFields, called right after, ends by enabling saveButton again, so the button is
        // enabled once this method returns.
        saveButton.setEnabled(false);
        enableFields();
    }

    /**
     * Shown from onConnectionSuccess after an AppInfoDTO arrives and the terms-of-use endpoint is
     * not the default one.
     */
    final void showTermsError() {
        Utils.errorMessage(
                this,
                "",
                getString(R.string.msg_erro),
                getString(R.string.msg_no_connection_termos),
                getString(R.string.bt_ok),
                "",
                false,
                new ActionDTO[0]);
    }

    /**
     * Hides the address rows, the header label and the edit and load sections. It runs last in
     * showProfileView, so these views end up hidden even though showProfileView made them visible
     * a few lines before.
     */
    final void hideOptionalSections() {
        headerLabel.setVisibility(View.GONE);
        addressLine1Field.setVisibility(View.GONE);
        zipRow.setVisibility(View.GONE);
        addressRow.setVisibility(View.GONE);
        cityRow.setVisibility(View.GONE);
        editSection.setVisibility(View.GONE);
        numberRow.setVisibility(View.GONE);
        loadSection.setVisibility(View.GONE);
    }

    /**
     * true shows the overlay, then locks the form through disableFields and by disabling
     * saveButton. false hides the overlay and unlocks the form always in sign-up mode "N", but in
     * profile mode "S" only while actionText holds the lb_alterar label that setupEditProfile
     * sets.
     */
    @Override
    public void showLoading(boolean isVisible) {
        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingOverlay.setVisibility(View.VISIBLE);
            // When verde_04 counts as dark, the indicator is given "#FFFFFF" and loadingText turns
            // white for contrast; otherwise the indicator is given an empty colour string.
            if (!util.isColorDark(getResources().getColor(R.color.verde_04))) {
                Utils.loadingBackgroundColor(this, loadingIndicator, "");
            } else {
                Utils.loadingBackgroundColor(this, loadingIndicator, "#FFFFFF");
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }
            disableFields();
            saveButton.setEnabled(false);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.GONE);

            if (launchArgs.getString("editMode").equals("S") && actionText.getText().equals(getString(R.string.lb_alterar))) {
                enableFields();
            }
            if (launchArgs.getString("editMode").equals("N")) {
                enableFields();
            }
        }
    }


    /**
     * Locks the same inputs that enableFields unlocks but leaves saveButton alone, which
     * showLoading disables separately; cnpjField, optionalField1 and optionalField2 are changed by
     * neither method.
     */
    private void disableFields() {
        nameField.setEnabled(false);
        surnameField.setEnabled(false);
        emailField.setEnabled(false);
        documentNumberField.setEnabled(false);
        crmField.setEnabled(false);
        passwordField.setEnabled(false);
        confirmPasswordField.setEnabled(false);
        sexSpinner.setEnabled(false);
        termsCheckBox.setEnabled(false);
        birthDateField.setEnabled(false);
        phoneField.setEnabled(false);
        optionalField3.setEnabled(false);
        zipCodeField.setEnabled(false);
        addressNumberField.setEnabled(false);
        addressLine1Field.setEnabled(false);
        addressLine2Field.setEnabled(false);
        districtField.setEnabled(false);
        cityField.setEnabled(false);
        stateSpinner.setEnabled(false);
        specialtySpinner.setEnabled(false);
        documentTypeSpinner.setEnabled(false);
    }

    /**
     * Counterpart of disableFields that also enables saveButton, so any place that unlocks the
     * form makes saving possible again.
     */
    private void enableFields() {
        nameField.setEnabled(true);
        surnameField.setEnabled(true);
        emailField.setEnabled(true);
        documentNumberField.setEnabled(true);
        crmField.setEnabled(true);
        passwordField.setEnabled(true);
        confirmPasswordField.setEnabled(true);
        sexSpinner.setEnabled(true);
        birthDateField.setEnabled(true);
        phoneField.setEnabled(true);
        optionalField3.setEnabled(true);
        zipCodeField.setEnabled(true);
        addressNumberField.setEnabled(true);
        addressLine1Field.setEnabled(true);
        addressLine2Field.setEnabled(true);
        districtField.setEnabled(true);
        cityField.setEnabled(true);
        termsCheckBox.setEnabled(true);
        stateSpinner.setEnabled(true);
        specialtySpinner.setEnabled(true);
        documentTypeSpinner.setEnabled(true);
        saveButton.setEnabled(true);

    }

    /**
     * Second half of form validation, run by validateForm after the personal data checks. It stops
     * at the first failing field, marks it with an error, focuses it and returns false. The
     * document type and the specialty are always required; the document number, sex, birth date
     * and phone are checked only when their section or row is visible. True is returned only when
     * every check that applies passes.
     */
    private boolean validateDocument() {
        boolean result = false;
        // The selected item's text is the type name compared below with "CPF" and "RNE"; an empty
        // name counts as no type chosen.
        String doctype = documentTypeSpinner.getSelectedItem().toString();
        int sex = sexSpinner.getSelectedItemPosition();
        if (!(doctype == null || "".equals(doctype))) {
            // The document number is required whenever cpfSection is visible, whatever the type.
            if (cpfSection.getVisibility() == View.VISIBLE && TextUtils.isEmpty(documentNumberField.getText().toString())) {
                result = false;
                documentNumberField.setError(getString(R.string.msg_cpf_vazio));
                documentNumberField.requestFocus();
                return result;
            } else if (cpfSection.getVisibility() == View.VISIBLE
                    && "CPF".equals(doctype)
                    && !documentNumberField.getText().toString().isEmpty()) {
                // Formatting is stripped before Utils.isValidCPF: "123.456.789-09" becomes
                // "12345678909".
                if (!Utils.isValidCPF(documentNumberField
                        .getText()
                        .toString()
                        .replaceAll("[\\D]",
                                ""))) {
                    result = false;
                    documentNumberField.setError(getString(R.string.msg_cpf_incorreto));
                    documentNumberField.requestFocus();
                    return result;
                }
            } else {
                documentNumberField.setError(null);
            }
            if (cpfSection.getVisibility() == View.VISIBLE
                    && "RNE".equals(doctype)
                    && !documentNumberField.getText().toString().isEmpty()) {

                // RNE numbers reach Utils.isValidRNE with their formatting kept, unlike CPF
                // numbers.
                if (!Utils.isValidRNE(documentNumberField.getText().toString())) {
                    result = false;
                    documentNumberField.setError(getString(R.string.msg_rne_incorreto));
                    documentNumberField.requestFocus();
                    return result;
                }
            } else {
                documentNumberField.setError(null);
            }
            result = true;
            // especialidade
            boolean res1 = false;
            int posSpec = specialtySpinner.getSelectedItemPosition();
            crmField.getText();
            // Position 0 counts as no specialty chosen. A toast names the problem and setError on
            // the selected view marks the spinner; the cast throws ClassCastException if that view
            // is not a TextView.
            if (posSpec == 0) {
                util.showToast(getString(R.string.msg_especialidade_vazio), false);
                ((TextView) specialtySpinner.getSelectedView()).setError("");
                specialtySpinner.requestFocus();
                result = false;
            } else {
                res1 = true;
            }

            if (res1 == false) {
                return result;
            }

            // Sex is checked only while its row is shown; position 0 again means nothing chosen.
            if (sexRow.getVisibility() == View.VISIBLE) {

                if (sex == 0) {
                    util.showToast(getString(R.string.msg_campo_sexo_vazio), false);
                    ((TextView) sexSpinner.getSelectedView()).setError("");
                    sexSpinner.requestFocus();
                    result = false;
                    return result;
                }
            }


            if (birthRow.getVisibility() == View.VISIBLE && TextUtils.isEmpty(birthDateField.getText().toString())) {

                result = false;
                birthDateField.setFocusableInTouchMode(true);
                birthDateField.setError(getString(R.string.msg_campo_data_nascimento_vazio));
                birthDateField.requestFocus();
                return result;
            } else if (birthRow.getVisibility() == View.VISIBLE) {
                // The pattern matches what onDateSet writes. Non-lenient parsing sends impossible
                // days such as 31/02 to the ParseException branch instead of rolling them into the
                // next month.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // set lenient to false before parsing the date
                simpleDateFormat.setLenient(false);

                try {
                    Date date = simpleDateFormat.parse(birthDateField.getText().toString());

                    // cal becomes today at 00:00:00, but Calendar.set keeps the current
                    // milliseconds, so a birth date of today, parsed as midnight, is not after it;
                    // the toString comparison ignores milliseconds and catches that case. cal2
                    // keeps the current time of day, so a date exactly 140 years back, at
                    // midnight, falls before it and is rejected as well.
                    Calendar cal = (Calendar) Calendar.getInstance().clone();
                    Calendar cal2 = (Calendar) Calendar.getInstance().clone();
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    Date calendarNow = cal.getTime();
                    cal2.add(Calendar.YEAR, -140);
                    Date calendarLimitLoss = cal2.getTime();

                    // rejects today, future dates and dates more than 140 years ago
                    if (calendarNow.before(date) || calendarNow.toString().equalsIgnoreCase(date.toString()) || calendarLimitLoss.after(date)) {
                        result = false;
                        birthDateField.setFocusableInTouchMode(true);
                        birthDateField.setError(getString(R.string.msg_erro_data_nascimento_invalida));
                        birthDateField.requestFocus();
                        return result;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    result = false;
                    birthDateField.setFocusableInTouchMode(true);
                    birthDateField.setError(getString(R.string.msg_erro_data_nascimento_invalida));
                    birthDateField.requestFocus();
                    return result;
                }

            }

            // When the phone row is shown, the number must have 10 or 11 digits once non-digits
            // are stripped: "(11) 98765-4321" gives 11 digits and passes, while "(11) 8765-432"
            // gives 9 and fails.
            boolean phoneValid = phoneRow.getVisibility() == View.VISIBLE ? true : false;
            if (phoneValid) {
                if (TextUtils.isEmpty(phoneField.getText().toString())) {
                    result = false;
                    phoneField.setError(getString(R.string.msg_celular_vazio));
                    phoneField.requestFocus();
                    return result;
                } else if (TextUtils.isEmpty(phoneField.getText().toString()) || phoneField.getText().toString().replaceAll("[\\D]", "").length() < 10 || phoneField.getText().toString().replaceAll("[\\D]", "").length() > 11) {
                    result = false;
                    phoneField.setError(getString(R.string.msg_celular_invalido));
                    phoneField.requestFocus();
                    return result;
                }
            }
            editSection.getVisibility();

            return result;
        } else {
            // Reached when the selected type name is empty; the spinner is marked and focused like
            // the other spinners.
            util.showToast(getString(R.string.msg_campo_tipo_documento_vazio), false);
            ((TextView) documentTypeSpinner.getSelectedView()).setError("");
            documentTypeSpinner.requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Validates in screen order and stops at the first problem, marking and focusing that field.
     * The order is name and surname, then email, then the password and its confirmation in every
     * mode except "S". validateDocument runs after that, and last, in sign-up mode "N", comes the
     * terms checkbox. Returns true only when all of these pass.
     */
    public final boolean validateForm() {
        boolean result = false;

        if (!TextUtils.isEmpty(nameField.getText().toString())) {
            // A name needs at least 2 characters and no character outside the allowed set: ASCII
            // letters, the listed accented letters, spaces, whitespace and a literal '^'. find()
            // looks for any disallowed character, so "João" passes while "J0ão" fails on the
            // digit.
            if (nameField.getText().toString().length() >= 2 && !Pattern.compile("[^a-zA-Z àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæ^\\s]+").matcher(nameField.getText().toString()).find()) {
                if (!TextUtils.isEmpty(surnameField.getText().toString())) {
                    if (surnameField.getText().toString().length() >= 2 && !Pattern.compile("[^a-zA-Z àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæ^\\s]+").matcher(surnameField.getText().toString()).find()) {
                        if (!TextUtils.isEmpty(emailField.getText().toString())) {
                            if (Utils.isValidEmail(emailField.getText().toString())) {

                                if (!launchArgs.getString("editMode").equals("S")) {
                                    // At least 6 characters are required. This error goes on
                                    // passwordLayout, which the CadastroActivity$2 watcher clears
                                    // as soon as the password text changes.
                                    if (TextUtils.isEmpty(passwordField.getText().toString()) || (passwordField.getText().toString().length() < 6)) {
                                        result = false;
                                        passwordLayout.setError(getString(R.string.msg_erro_senha_qtd__caracateres));
                                        passwordField.requestFocus();
                                    } else if (!TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
                                        if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                                            result = true;
                                        } else {
                                            result = false;
                                            confirmPasswordField.setError(getString(R.string.msg_erro_senhas_diferente));
                                            confirmPasswordField.requestFocus();
                                        }
                                    } else {
                                        result = false;
                                        // An empty confirmation puts the lb_confirmar_senha text
                                        // on confirmPasswordLayout, while a mismatch puts
                                        // msg_erro_senhas_diferente on the field itself.
                                        confirmPasswordLayout.setError(getString(R.string.lb_confirmar_senha));
                                        confirmPasswordField.requestFocus();
                                    }
                                } else {
                                    result = true;
                                }
                            } else {
                                result = false;
                                emailField.setError(getString(R.string.msg_erro_email_invalido));
                                emailField.requestFocus();
                            }
                        } else {
                            result = false;
                            emailField.setError(getString(R.string.msg_campo_email_vazio));
                            emailField.requestFocus();
                        }
                    } else {
                        result = false;
                        surnameField.requestFocus();
                        surnameField.setError(getString(R.string.msg_invalid_last_cadastro));
                    }
                } else {
                    surnameField.setError(getString(R.string.msg_campo_sobrenome_vazio));
                    surnameField.requestFocus();
                }
            } else {
                result = false;
                nameField.requestFocus();
                nameField.setError(getString(R.string.msg_invalid_name_cadastro));
            }
        } else {
            nameField.setError(getString(R.string.msg_campo_nome_vazio));
            nameField.requestFocus();
        }
        if (result == false) {
            return result;
        }
        // Document, specialty, sex, birth date and phone are checked only after the personal data
        // passed.
        result = validateDocument();
        if (result == false) {
            return result;
        }

        result = true;
        // The terms checkbox is required only in sign-up mode; the alert's OK button has no
        // listener, so the user stays on the form.
        if ((launchArgs.getString("editMode").equals("N")) && (!termsCheckBox.isChecked())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.app_name));

            alertDialogBuilder
                    .setMessage(getString(R.string.msg_aceitar_termos))
                    .setPositiveButton(getString(R.string.bt_ok), null);

            alertDialogBuilder.show();

            result = false;

        }
        if (result == false) {
            return result;
        }

        return result;
    }

    /**
     * Copies the device data from app.getDeviceInfo into a new DeviceDTO field by field; the token
     * is always set to an empty string here.
     */
    final DeviceDTO buildDeviceDto() {
        InfoDevice infoDevice = app.getDeviceInfo();
        DeviceDTO deviceDTO = new DeviceDTO();

        deviceDTO.setAppVersion(infoDevice.getAppVersion());
        deviceDTO.setBrand(infoDevice.getBrand());
        deviceDTO.setModel(infoDevice.getModel());
        deviceDTO.setOs(infoDevice.getOs());
        deviceDTO.setOsVersion(infoDevice.getOsVersion());
        deviceDTO.setId(infoDevice.getDeviceId());
        deviceDTO.setIp(infoDevice.getIpAddress());
        deviceDTO.setToken("");

        return deviceDTO;
    }

    /**
     * Returns true when util reports a connection; otherwise it shows the no-connection dialog and
     * returns false, and the caller should then stop before sending anything.
     */
    final boolean checkInternet() {
        if (util.hasInternetConnection()) {
            return true;
        } else {
            Utils.errorMessage(
                    this,
                    "",
                    getString(R.string.msg_erro),
                    getString(R.string.msg_aparelho_sem_conexao),
                    getString(R.string.bt_ok),
                    "", false);
        }

        return false;
    }

    /**
     * Position 1 removes the CNPJ formatter, clears the CNPJ text and replaces the CNPJ section
     * with the CPF section, its label and the actions. Position 2 formats cnpjField through
     * util.setEditTextFormat and shows the CNPJ section, leaving cpfSection as it was. Any other
     * position, such as 0, changes nothing.
     */
    @ItemSelect(R.id.personTypeSpinner)
    public final void onPersonTypeSelected(int position) {
        if (position == 1) {
            cnpjField.removeTextChangedListener(cnpjWatcher);
            cnpjField.setText("");

            cnpjSection.setVisibility(View.GONE);

            cpfSection.setVisibility(View.VISIBLE);
            documentLabel.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.VISIBLE);
        }

        if (position == 2) {
            util.setEditTextFormat(
                    cnpjField,
                    18,
                    "CNPJ",
                    cnpjWatcher);

            String versionSpecial = "bradaFenMedicos";
            if (versionSpecial.equals("embasaDigital")
                    || versionSpecial.equals("swissreon")) {
                stateRow.setVisibility(View.GONE);
            }

            cnpjSection.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Chooses the formatter for documentNumberField from the type name at the selected position.
     * Each branch first removes the watcher another type could have attached, so moving from CPF
     * to RNE does not leave the CPF formatter on the field. RG and unknown types get no watcher at
     * all.
     */
    @ItemSelect(R.id.documentTypeSpinner)
    public final void onDocumentTypeSelected(int position) {

        // A switch on a String throws NullPointerException if getItemAt returns null.
        String dtSelected = documentTypeAdapter.getItemAt(position);
        switch (dtSelected) {
            case "RNE":
                documentNumberField.removeTextChangedListener(defaultDocWatcher);
                util.setEditTextFormat(
                        documentNumberField,
                        8,
                        dtSelected,
                        rneWatcher);
                break;
            case "CPF":
                documentNumberField.removeTextChangedListener(rneWatcher);
                util.setEditTextFormat(
                        documentNumberField,
                        14,
                        dtSelected,
                        defaultDocWatcher);
                break;
            case "RG":
                documentNumberField.removeTextChangedListener(rneWatcher);
                documentNumberField.removeTextChangedListener(defaultDocWatcher);
                util.setEditTextFormat(
                        documentNumberField,
                        0,
                        dtSelected,
                        null);
                break;
            default:
                documentNumberField.removeTextChangedListener(defaultDocWatcher);
                documentNumberField.removeTextChangedListener(rneWatcher);
                util.setEditTextFormat(
                        documentNumberField,
                        0,
                        "default",
                        null);
                break;
        }
    }

    /**
     * Opens AdicionarImagemActivity_ with request code 0, which onActivityResult checks for. The
     * colour passed comes from MenuFragment.companyInfo, or #2494d8 when it or its colour is null.
     * showProfileView disables profileImage, so there only photoEditIcon can start this.
     */
    @Click({R.id.photoEditIcon, R.id.profileImage})
    public final void openImagePicker() {
        Intent camera = new Intent(CadastroActivity.this, AdicionarImagemActivity_.class);
        camera.putExtra("ReturnUri", true);

        String colorBaseFont = "#2494d8";
        if (MenuFragment.companyInfo != null) {
            if (MenuFragment.companyInfo.getColor() != null)
                colorBaseFont = MenuFragment.companyInfo.getColor();
        }

        camera.putExtra("companyColor", colorBaseFont);
        startActivityForResult(camera, 0);
    }

    /**
     * Builds the read-only profile view. It hides the action text and the password and terms rows,
     * disables the photo and the fields, and hides the separators that setupEditProfile shows. It
     * then fills the form from FrameworkApp.userData and asks the server for fresh data.
     */
    public final void showProfileView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setupToolbar(R.string.lb_perfil);
        }
        CadastroActivity.this.isEditMode = true;
        editRow.setVisibility(View.VISIBLE);
        // Position 0 counts as no state chosen; only then is the default index 5 applied, so a
        // state already chosen is kept.
        if (stateSpinner.getSelectedItemPosition() == 0) {
            stateSpinner.setSelection(5);
        }
        actionText.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        termsRow.setVisibility(View.GONE);
        termsCheckBox.setVisibility(View.GONE);
        termsText.setVisibility(View.GONE);
        editSection.setVisibility(View.VISIBLE);
        loadSection.setVisibility(View.VISIBLE);
        addressRow.setVisibility(View.VISIBLE);
        zipRow.setVisibility(View.VISIBLE);
        cityRow.setVisibility(View.VISIBLE);
        actionsLayout.setVisibility(View.GONE);
        numberRow.setVisibility(View.VISIBLE);
        headerLabel.setVisibility(View.VISIBLE);
        profileImage.setEnabled(false);
        disableFields();
        headerDivider.setVisibility(View.GONE);
        rowSeparatorP.setVisibility(View.GONE);
        dividerTwo.setVisibility(View.GONE);
        rowSeparatorM.setVisibility(View.GONE);

        rowSeparatorP.setVisibility(View.GONE);
        rowSeparatorO.setVisibility(View.GONE);
        dividerFive.setVisibility(View.GONE);
        emailField.setTextColor(getResources().getColor(R.color.chart_gray));
        dividerThree.setVisibility(View.GONE);
        dividerFour.setVisibility(View.GONE);
        rowSeparatorJ.setVisibility(View.GONE);
        clickableLabel.setClickable(false);
        rowSeparatorI.setVisibility(View.GONE);
        rowSeparatorQ.setVisibility(View.GONE);
        rowSeparatorR.setVisibility(View.GONE);
        rowSeparatorT.setVisibility(View.GONE);
        rowSeparatorU.setVisibility(View.GONE);
        rowSeparatorS.setVisibility(View.GONE);
        rowSeparatorV.setVisibility(View.GONE);
        rowSeparatorW.setVisibility(View.GONE);
        // The cached profile is copied and shown before fetchUserData goes out, and the response
        // later overwrites the fields.
        userData = FrameworkApp.userData;
        fillProfileForm();
        saveButton.setImageResource(R.drawable.ic_create_white_24dp);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            String baseFontColor = "#FFFFFF";

            if (AppConfig.current != null) {
                if (AppConfig.current.getColorBaseFont() != null) {
                    baseFontColor = AppConfig.current.getColorBaseFont();
                }
            }

            saveButton.setImageTintList(ColorStateList.valueOf(Utils.parseColor(baseFontColor)));
        }

        // pendingRequestCode is set before the request is sent, so that if the server demands
        // re-authentication, onConnectionSuccess knows to call fetchUserData again.
        pendingRequestCode = profileRequestCode;
        profileTask.fetchUserData(
                prefs.getUserId(),
                prefs.getHashProfile());

        // Runs last, so the address rows, sections and header label made visible above end up
        // hidden.
        hideOptionalSections();

    }

    /**
     * Copies userData into the form; with null userData nothing changes. Spinners are positioned
     * by finding the stored text in the matching string array or adapter, so server values must
     * use the same wording as those arrays. Address, sex, document type and number, birth date,
     * phone and photo are applied only when present.
     */
    private void fillProfileForm() {
        if (userData != null) {
            nameField.setText(userData.getName());
            if (!userData.getSurname().equals("")) {
                if (userData.getSurname().equals("{{SURNAME}}")) {
                }
            }

            surnameField.setText(userData.getSurname());
            emailField.setText(userData.getEmail());
            crmField.setText(userData.getCrm());

            // indexOf gives -1 when the specialty text is not in R.array.especialidades.
            String[] array_spinner = getResources().getStringArray(R.array.especialidades);
            specialtySpinner.setSelection(Arrays.asList(array_spinner).indexOf(userData.getSpecialty()));
            if (userData.getAddress() != null) {

                String[] uf_spinner = getResources().getStringArray(R.array.uf);

                if (userData.getAddress().getState() != null)
                    stateSpinner.setSelection(Arrays.asList(uf_spinner).indexOf(userData.getAddress().getState()));

                zipCodeField.setText(userData.getAddress().getZipCode());
                districtField.setText(userData.getAddress().getDistrict());
                addressLine2Field.setText(userData.getAddress().getAddressLine2());

                addressLine1Field.setText(userData.getAddress().getAddressLine1());
                addressNumberField.setText(userData.getAddress().getNumber());
                cityField.setText(userData.getAddress().getCity());
            }

            // Only "Masculino" (position 2) and "Feminino" (position 1) move the spinner; any
            // other value leaves it where it was.
            if (userData.getSex() != null) {
                String hisSex = userData.getSex();
                if (hisSex.equals("Masculino")) {
                    sexSpinner.setSelection(2);
                }
                if (hisSex.equals("Feminino")) {
                    sexSpinner.setSelection(1);
                }
            }

            if (userData.getDocumentType() != null) {
                String type = userData.getDocumentType();
                try {
                    // The loop goes on after a match, so if several items equal the type ignoring
                    // case, the last one is selected; any exception from the adapter is ignored
                    // and leaves the current selection.
                    for (int i = 0; i < documentTypeSpinner.getAdapter().getCount(); i++) {
                        if (type.equalsIgnoreCase(documentTypeSpinner.getAdapter().getItem(i).toString())) {
                            documentTypeSpinner.setSelection(i);
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (userData.getDocumentNumber() != null) {
                documentNumberField.setText(userData.getDocumentNumber());
            }

            if (userData.getBirthDate() != null) {
                birthDateField.setText(userData.getBirthDate());
            }
            // Area code and number are joined with no separator: "11" and "987654321" give
            // "11987654321", the 11-digit form the phone check accepts.
            if (userData.getPhone() != null) {
                phoneField.setText(userData.getPhone().getAreaCode() + userData.getPhone().getPhoneNumber());
            }
            try {
                if (userData.getPhotos() != null && userData.getPhotos().length != 0)
                    if (userData.getPhotos()[0] != null && userData.getPhotos()[0].getLink() != null) {
                        String imageUrl = userData.getPhotos()[0].getLink();
                        // DiskCacheStrategy.NONE keeps Glide from caching the photo on disk, so a
                        // photo replaced under the same link is downloaded again; dontAnimate
                        // skips Glide's fade-in.
                        Glide
                                .with(CadastroActivity.this)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE) //cacheing policy
                                .dontAnimate()
                                .centerCrop()
                                .into(profileImage);
                    }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            this.showProfileView();
            reloadOnResume = false;
        }
    }


    /**
     * Single exit path for backButton, the toolbar chevron and the back key. It first clears every
     * field error and ignores any exception thrown while doing so.
     */
    @Click(R.id.backButton)
    final void onCancelClick() {
        try {
            phoneField.setError(null);
            zipCodeField.setError(null);
            addressLine1Field.setError(null);
            addressNumberField.setError(null);
            addressLine2Field.setError(null);
            districtField.setError(null);
            cityField.setError(null);
            optionalField3.setError(null);
            crmField.setError(null);
            birthDateField.setError(null);
            documentNumberField.setError(null);
            nameField.setError(null);
            emailField.setError(null);
            passwordField.setError(null);
            confirmPasswordField.setError(null);
            surnameField.setError(null);
            cnpjField.setError(null);
            optionalField1.setError(null);
            optionalField2.setError(null);
        } catch (Exception e) {
        }

        // In profile mode with actionText hidden, as showProfileView leaves it, the screen
        // finishes at once. Sign-up mode with the action text visible asks for confirmation with
        // the last flag true, and every other case asks with it false.
        if (launchArgs.getString("editMode").equals("S") && actionText.getVisibility() == View.GONE) {
            finish();
        } else if (launchArgs.getString("editMode").equals("N") && actionText.getVisibility() == View.VISIBLE) {
            Utils.infoMessage(
                    activityContext,
                    "cancelar", getString(R.string.lb_aviso),
                    getString(R.string.msg_tem_certeza_cancelar), getString(R.string.bt_sim), getString(R.string.bt_nao), false, true);

        } else
            Utils.infoMessage(
                    activityContext,
                    "cancelar", getString(R.string.lb_aviso),
                    getString(R.string.msg_tem_certeza_cancelar), getString(R.string.bt_sim), getString(R.string.bt_nao), false, false);

    }

    /**
     * Unlike onConnectionError, this leaves saveButton and the loading overlay as they are.
     */
    @Override
    public void onNoConnection() {
        Utils.errorMessage(
                this,
                "",
                getString(R.string.msg_erro),
                getString(R.string.msg_aparelho_sem_conexao),
                getString(R.string.bt_ok),
                "", false);
        util.removeDialog();
    }

    /**
     * Branches on the type of the result. Registration, profile and edit results are handled only
     * with status 200. Connection code 101 sends the final registration. An authentication result
     * saves the credentials and resends the request named by pendingRequestCode. Local-login
     * tokens and app information are checked by separate if statements outside that else-if chain,
     * and isRequestPending is cleared at the end.
     */
    @Override
    public void onConnectionSuccess(int connectionCode, int responseCode, Object result) {
        Utils.checkFlagCredenciamentoRecente(false);
        util.removeDialog();
        // A ProfileUsuarioResponseDTO is unwrapped first, so the type checks below see its inner
        // result.
        if (result instanceof ProfileUsuarioResponseDTO) {
            result = ((ProfileUsuarioResponseDTO) result).getResult();
        }

        if (result instanceof CadastroFinalResponseDTO) {
            // Registration results with any other status code are ignored.
            if (responseCode == 200) {
                try {
                    CadastroActivity.this.showLoading(false);

                    String email = CadastroActivity.this.emailField.getText().toString();
                    String emailMsg = CadastroActivity.this.getString(R.string.txt_inicio_ativar_conta) + " " + email + " " + CadastroActivity.this.getString(R.string.txt_final_ativar_conta);

                    MensagemActivity_.builder(CadastroActivity.this)
                            .extra("titulo", "")
                            .textoDireito(CadastroActivity.this.getString(R.string.bt_ok))
                            .extra("message_action", CadastroActivity.this.getString(R.string.msg_cadastro_sucesso))
                            .mensagem(emailMsg)
                            .icon("e042")
                            .typeMessage("sucesso")
                            .fromCadastro(Boolean.TRUE)
                            .start();

                    // The trimmed email and password are stored in prefs, each passed through
                    // CryptoUtils.encryptWithDefaultKey, before the screen closes.
                    prefs.setUsuario(CryptoUtils.encryptWithDefaultKey(CadastroActivity.this.emailField.getText().toString().trim()));
                    prefs.setSenha(CryptoUtils.encryptWithDefaultKey(CadastroActivity.this.passwordField.getText().toString().trim()));
                    Intent i = new Intent(CadastroActivity.this, LoginActivity_.class);
                    i.putExtra("cadastro", true);
                    // Result code 1 and the intent carrying cadastro=true go back to whichever
                    // activity started this one for a result; finish lets Android deliver them.
                    CadastroActivity.this.setResult(1, i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (result instanceof DadosUsuarioResponseDTO) {
            if (responseCode == 200) {
                try {
                    // The response may wrap the profile in getResult; when it does, the inner
                    // object replaces it.
                    CadastroActivity.this.userData = (DadosUsuarioResponseDTO) result;

                    if (CadastroActivity.this.userData.getResult() != null) {
                        CadastroActivity.this.userData = CadastroActivity.this.userData.getResult();
                    }

                    // These calls have no null checks: the first null phone, address, sex or
                    // document type throws, the catch below swallows it, and the fields after that
                    // point keep their old values.
                    CadastroActivity.this.birthDateField.setText(CadastroActivity.this.userData.getBirthDate());
                    CadastroActivity.this.documentNumberField.setText(CadastroActivity.this.userData.getDocumentNumber());

                    String[] array_spinner = CadastroActivity.this.getResources().getStringArray(R.array.especialidades);
                    CadastroActivity.this.specialtySpinner.setSelection(Arrays.asList(array_spinner).indexOf(CadastroActivity.this.userData.getSpecialty()));
                    CadastroActivity.this.nameField.setText(CadastroActivity.this.userData.getName());

                    CadastroActivity.this.phoneField.setText(CadastroActivity.this.userData.getPhone().getAreaCode() + CadastroActivity.this.userData.getPhone().getPhoneNumber());
                    CadastroActivity.this.emailField.setText(CadastroActivity.this.userData.getEmail());
                    CadastroActivity.this.zipCodeField.setText(CadastroActivity.this.userData.getAddress().getZipCode());
                    CadastroActivity.this.districtField.setText(CadastroActivity.this.userData.getAddress().getDistrict());
                    CadastroActivity.this.addressLine2Field.setText(CadastroActivity.this.userData.getAddress().getAddressLine2());
                    CadastroActivity.this.addressLine1Field.setText(CadastroActivity.this.userData.getAddress().getAddressLine1());
                    CadastroActivity.this.addressNumberField.setText(CadastroActivity.this.userData.getAddress().getNumber());

                    String[] uf_spinner = CadastroActivity.this.getResources().getStringArray(R.array.uf);
                    CadastroActivity.this.stateSpinner.setSelection(Arrays.asList(uf_spinner).indexOf(CadastroActivity.this.userData.getAddress().getState()));
                    CadastroActivity.this.cityField.setText(CadastroActivity.this.userData.getAddress().getCity());

                    String hisSex = CadastroActivity.this.userData.getSex();
                    if (hisSex.equals("Masculino")) {
                        CadastroActivity.this.sexSpinner.setSelection(2);
                    }
                    if (hisSex.equals("Feminino")) {
                        CadastroActivity.this.sexSpinner.setSelection(1);
                    }
                    String type = CadastroActivity.this.userData.getDocumentType();
                    try {
                        if (type.equals("CPF") && ("bradaFenMedicos".equals("embasaDigital") || "bradaFenMedicos".equals("biritibaMirim"))) {
                            CadastroActivity.this.documentTypeSpinner.setSelection(0);
                        } else {
                            for (int i = 0; i < CadastroActivity.this.documentTypeSpinner.getAdapter().getCount(); i++) {
                                if (type.equalsIgnoreCase(CadastroActivity.this.documentTypeSpinner.getAdapter().getItem(i).toString())) {
                                    CadastroActivity.this.documentTypeSpinner.setSelection(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (CadastroActivity.this.userData.getPhotos() != null && CadastroActivity.this.userData.getPhotos().length != 0)
                        if (CadastroActivity.this.userData.getPhotos()[0] != null && CadastroActivity.this.userData.getPhotos()[0].getLink() != null) {
                            String imageUrl = CadastroActivity.this.userData.getPhotos()[0].getLink();
                            Glide
                                    .with(CadastroActivity.this)
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE) //cacheing policy
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(CadastroActivity.this.profileImage);
                        }
                } catch (Exception exception) {
                }

            }
        } else if (result instanceof EditarResponseDTO) {
            // After a 200 edit response, the shared FrameworkApp.userData is updated from the
            // form, hashProfile is cleared and a com.update.profile broadcast is sent. The screen
            // then returns to the read-only view.
            if (responseCode == 200) {
                Utils.successMessage(
                        this,
                        "",
                        getString(R.string.msg_sucesso),
                        getString(R.string.msg_editar_perfil_sucesso),
                        getString(R.string.bt_ok),
                        "", false, null);

                FrameworkApp.userData.setName(nameField.getText().toString());
                FrameworkApp.userData.setSurname(surnameField.getText().toString());
                FrameworkApp.userData.setCrm(crmField.getText().toString());
                FrameworkApp.userData.setDocumentNumber(documentNumberField.getText().toString());
                FrameworkApp.userData.setSpecialty(specialtySpinner.getSelectedItem().toString());
                FrameworkApp.userData.setBirthDate(birthDateField.getText().toString());
                FrameworkApp.userData.setSex(sexSpinner.getSelectedItem().toString());
                FrameworkApp.userData.getAddress().setState(stateSpinner.getSelectedItem().toString());
                FrameworkApp.userData.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                // Digits only: "(11) 98765-4321" becomes "11987654321", stored as country 55, area
                // "11" and number "987654321". A number with only one digit makes substring(0, 2)
                // throw; validateDocument demands 10 or 11 digits only while phoneRow is visible.
                String phoneNumber = CadastroActivity.this.phoneField.getText().toString().replaceAll("[\\D]", "");
                if (!phoneNumber.isEmpty()) {
                    FrameworkApp.userData.getPhone().setCountryCode("55");
                    FrameworkApp.userData.getPhone().setAreaCode(phoneNumber.substring(0, 2));
                    FrameworkApp.userData.getPhone().setPhoneNumber(phoneNumber.substring(2));
                } else {
                    FrameworkApp.userData.getPhone().setCountryCode("");
                    FrameworkApp.userData.getPhone().setAreaCode("");
                    FrameworkApp.userData.getPhone().setPhoneNumber("");
                }

                saveButton.setEnabled(true);
                showLoading(false);

                prefs.setHashProfile("");

                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction("com.update.profile");
                    sendBroadcast(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // showProfileView rereads FrameworkApp.userData, which now holds the edited
                // values, and fetches the profile again.
                showProfileView();
            }
        } else if (connectionCode == 101) {
            // Reached only when the result is none of the three types above. The phone digits go
            // into finalRequest, split into area code and number as in the edit branch, and an
            // empty phone leaves its phone as it was. pendingRequestCode is set before
            // registerAccount so a re-authentication can resend it.
            String phoneNumber = CadastroActivity.this.phoneField.getText().toString().replaceAll("[\\D]", "");
            if (!phoneNumber.isEmpty()) {
                finalRequest.getPhone().setCountryCode("55");
                finalRequest.getPhone().setAreaCode(phoneNumber.substring(0, 2));
                finalRequest.getPhone().setPhoneNumber(phoneNumber.substring(2));
            }

            pendingRequestCode = confirmRequestCode;
            profileTask.registerAccount(finalRequest);
        } else if (result instanceof AutenticacaoResponseGenericDTO) {
            try {

                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) result);

                // repeats the request that was pending before authentication
                if (pendingRequestCode == profileRequestCode)
                    profileTask.fetchUserData(
                            prefs.getUserId(),
                            prefs.getHashProfile());

                if (pendingRequestCode == verifyRequestCode)
                    profileTask.verifyAccount(verifyRequest);

                if (pendingRequestCode == editRequestCode)
                    profileTask.editUser(prefs.getUserId(), editRequest);

                if (pendingRequestCode == confirmRequestCode)
                    profileTask.registerAccount(finalRequest);

                // Reset only when saving and resending did not throw; an exception leaves the
                // count of earlier attempts in place.
                retryCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The access token goes into endPointPrefs, then the pending request is resent as after an
        // AutenticacaoResponseGenericDTO; here FrameworkApp.resultCount is reset instead of
        // retryCount.
        if (result instanceof RegistrarLoginLocalResponseDTO) {

            RegistrarLoginLocalResponseDTO tokenDTO = (RegistrarLoginLocalResponseDTO) result;
            try {
                if (tokenDTO != null) {
                    endPointPrefs.setAccess_token(tokenDTO.getAccess_token());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pendingRequestCode == profileRequestCode)
                profileTask.fetchUserData(
                        prefs.getUserId(),
                        prefs.getHashProfile());

            if (pendingRequestCode == verifyRequestCode)
                profileTask.verifyAccount(verifyRequest);

            if (pendingRequestCode == editRequestCode)
                profileTask.editUser(prefs.getUserId(), editRequest);

            if (pendingRequestCode == confirmRequestCode)
                profileTask.registerAccount(finalRequest);

            FrameworkApp.resultCount = 0;
        }
        // App information is written to Realm as an AppInfoRealm copy of the DTO. If the
        // terms-of-use endpoint is not the default afterwards, showTermsError shows the terms
        // error dialog.
        if (result instanceof AppInfoDTO) {
            AppInfoDTO appDTO = (AppInfoDTO) result;

            AppInfoRealm realm = new AppInfoRealm();
            realm.realmSet$id(appDTO.getId());
            realm.realmSet$name(appDTO.getName());
            realm.realmSet$type(appDTO.getType());
            realm.realmSet$labelAddApp(appDTO.getLabelAddApp());
            realm.realmSet$labelChooseApps(appDTO.getLabelChooseApps());
            realm.realmSet$deleteAccountEnabled(appDTO.getDeleteAccountEnabled());
            realm.realmSet$enable(appDTO.isEnable());
            realm.realmSet$enableShare(appDTO.isEnableShare());
            realm.realmSet$hasUsername(appDTO.isHasUsername());
            realm.realmSet$urlUseTerm(appDTO.getUrlUseTerm());
            realm.realmSet$webSocketUrl(appDTO.getWebSocketUrl());
            realm.insertOrUpdate(FrameworkApp.getRealm(this));

            boolean termsEndpointDefault = Utils.getTermsOfUseEndpointDefault(CadastroActivity.this);
            if (!termsEndpointDefault) {
                this.showTermsError();
            }
        }
        // Cleared after every response, including ones that no branch above handled.
        isRequestPending = false;
    }

    @Override
    public void onDialogCanceled() {
    }

    /**
     * DatePicker months are zero-based, as are Calendar's, so month passes through unchanged. The
     * text is written as dd/MM/yyyy, the pattern validateDocument parses.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar myCalendar = Calendar.getInstance();

        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        ((EditText) datePickerDialog.getTag()).setText(DateFormat.format("dd/MM/yyyy", myCalendar));

    }

    /**
     * Handles only request code 0 from openImagePicker with resultCode -1, which is
     * Activity.RESULT_OK. The image comes back either as a Uri extra named BitmapImage, or as a
     * string extra of that name with the Uri in getData. Both are decoded into photoBitmap through
     * MediaStore and shown in profileImage. Any failure, including a null data intent, is caught
     * and leaves the previous photo in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == -1) {
            try {
                if (data.getParcelableExtra("BitmapImage") != null) {
                    Uri selectedImageUri = data.getParcelableExtra("BitmapImage");
                    photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                    // Glide.clear cancels any load Glide still has for profileImage, so the URL
                    // load started by fillProfileForm cannot replace the picked photo when it
                    // completes.
                    Glide.clear(profileImage);
                    profileImage.setImageBitmap(photoBitmap);

                } else {
                    Bundle extras = data.getExtras();

                    if (extras.getString("BitmapImage") != null) {
                        Uri selectedImageUri = data.getData();
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                        Glide.clear(profileImage);
                        profileImage.setImageBitmap(photoBitmap);
                    }

                }
            } catch (Exception ex) {
                new StringBuilder("Erro no onActivityResult(): ").append(ex.getMessage());
            }
        }
    }

    /**
     * Calls onCancelClick instead of super.onBackPressed, so back closes the screen only through
     * the finish or the cancel dialog there.
     */
    @Override
    public void onBackPressed() {
        onCancelClick();
    }

    /**
     * Enables saveButton again and picks the handling by status code. 400 shows the server or
     * generic message and logs out when FrameworkApp.loginAttempts is 2 or more; 401 retries
     * authentication and 411 goes to Utils.tratamento411. 409 and 413 prefer the server message
     * over the duplicate-account or generic text, and 498 counts retries. Any other code gets a
     * slow-server or generic message. Every branch but 411 ends with showLoading(false).
     */
    @Override
    public void onConnectionError(int p_request, int p_code, Object p_response) {
        util.removeDialog();
        saveButton.setEnabled(true);
        // Only a GenericResponseDTO carries a message and actions; any other object, such as an
        // exception, leaves errorDTO null.
        GenericResponseDTO errorDTO = p_response instanceof GenericResponseDTO ? (GenericResponseDTO) p_response : null;
        if (p_code == 400) {
            showLoading(false);
            // The logout does not end the method; the error dialog below is still shown.
            if (FrameworkApp.loginAttempts >= 2)
                app.logout(new IntentParam[0]);
            if (errorDTO != null && errorDTO.message != null && !errorDTO.message.isEmpty()) {
                Utils.errorMessage(
                        this,
                        "",
                        getString(R.string.msg_erro),
                        errorDTO.message,
                        getString(R.string.bt_ok),
                        "",
                        false,
                        errorDTO.actions);
            } else {
                Utils.errorMessage(
                        this,
                        "",
                        getString(R.string.msg_erro),
                        getString(R.string.msg_erro_generico),
                        getString(R.string.bt_ok),
                        "",
                        false);
            }
        } else if (p_code == 401) {
            // app.retryAuthentication returns the new attempt count, which replaces retryCount.
            retryCount = app.retryAuthentication(this, profileTask, retryCount, null);
            showLoading(false);
        } else if (p_code == 411) {
            Utils.tratamento411(this, p_response, profileTask, false);
        } else if (p_code == 409) {
            String title = "";
            String msg = "";
            String action = "";
            if (errorDTO != null && errorDTO.message != null && !errorDTO.message.equals("")) {
                title = getString(R.string.msg_erro);
                msg = errorDTO.message;
                action = getString(R.string.bt_ok);
            } else {
                title = getString(R.string.msg_erro);
                msg = getString(R.string.msg_conta_duplicada);
                action = getString(R.string.bt_ok);
            }
            Utils.errorMessage(
                    this,
                    "",
                    title,
                    msg,
                    action,
                    "", false);
            showLoading(false);
        } else if (p_code == 413) {
            String title = "";
            String msg = "";
            String action = "";
            if (errorDTO != null && errorDTO.message != null && !errorDTO.message.equals("")) {
                title = getString(R.string.msg_erro);
                msg = errorDTO.message;
                action = getString(R.string.bt_ok);
            } else {
                title = getString(R.string.msg_erro);
                msg = getString(R.string.msg_erro_generico);
                action = getString(R.string.bt_ok);
            }
            Utils.errorMessage(
                    this,
                    "",
                    title,
                    msg,
                    action,
                    "", false);
            showLoading(false);

        } else if (p_code == 498) {
            // Starting from 0, the first two 498 responses only raise retryCount to 1 and then 2;
            // the third logs out and shows the server message.
            if (retryCount < 2) {
                try {
                    retryCount++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                app.logout(new IntentParam[0]);
                String title = "";
                String msg = "";
                String action = "";
                title = getString(R.string.msg_erro);
                msg = errorDTO.message;
                action = getString(R.string.bt_ok);
                Utils.errorMessage(
                        this,
                        "",
                        title,
                        msg,
                        action,
                        "", false);

            }
            showLoading(false);
        } else {

            String title = "";
            String msg = "";
            String action = "";

            // Timeouts and IllegalStateException get the slow-server message; every other failure
            // gets the generic one.
            if (p_response instanceof SocketTimeoutException
                    || p_response instanceof IllegalStateException) {
                title = getString(R.string.msg_erro);
                msg = getString(R.string.msg_demora_servidor);
            } else {
                title = getString(R.string.msg_erro);
                msg = getString(R.string.msg_erro_generico);
            }

            action = getString(R.string.bt_ok);
            Utils.errorMessage(
                    this,
                    "",
                    title,
                    msg,
                    action,
                    "", false);
            showLoading(false);

        }

        this.isRequestPending = false;
    }
}
