/*
 * Binds the sign-up and profile form screen to its layout and wires its behavior on top of the
 * inherited CadastroActivity logic. onCreate injects the shared app, preference, utility and
 * web-service objects and then sets the layout. Each setContentView variant notifies
 * onViewChanged, which looks up the views, attaches click and selection listeners, and then sets
 * colors, input masks, spinner contents and field visibility. The launch extra "editMode" picks
 * the path: "N" runs new-account registration through verifyAccount, and any other value shows the
 * profile, where the save button either enters editing or sends editUser. profileTask has this
 * activity set as its handler, and pendingRequestCode is set just before each of the two web
 * calls.
 */
package br.com.bradafen.gui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.StringSpinnerAdapter;
import br.com.bradafen.forms.Maskfactory;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.utils.MaskedWatcher;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AddressDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.Photos;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CadastroActivity_ extends CadastroActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. onCreate installs it while registering this activity as its
     * listener, and every setContentView override fires it so onViewChanged runs against the new
     * layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lets the view-lookup code in onViewChanged find views through the HasViews interface. A
     * plain findViewById returns null when the layout has no view with that id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    /**
     * Order matters here. The own notifier is swapped in first, because
     * registerOnViewChangedListener adds the listener to whichever notifier is currently
     * installed. Injected objects and the restored flag are set before super.onCreate so the
     * superclass already sees them. The previous notifier is put back before setContentView, and
     * setContentView then triggers onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        profileTask = BackgroundWebService.getInstance_(this);
        // The flag is restored only when the activity is being recreated. On a first launch it
        // keeps whatever default the field already has.
        if(savedInstanceState != null)
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_cadastro);
    }

    /**
     * After the layout is inflated, notifying the listener rebinds every view field and runs the
     * setup in onViewChanged. Calling setContentView again repeats all of that setup on the new
     * views.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Saves the flag under the same key that onCreate reads back, so the value survives
     * recreation, for example after a rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Runs once the content view is set. First it assigns every view field; any id missing from
     * the layout leaves that field null. Next it attaches listeners, but only to views that were
     * found. Last it performs the screen setup that needs those views. The setup reads launchArgs,
     * so that field is only valid after this method has run.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (AppHeader)hasViews.internalFindViewById(R.id.header);
        headerDivider = hasViews.internalFindViewById(R.id.view_nome);
        dividerTwo = hasViews.internalFindViewById(R.id.view_sobrenome);
        dividerThree = hasViews.internalFindViewById(R.id.view_sexo);
        dividerFour = hasViews.internalFindViewById(R.id.view_data_nascimento);
        dividerFive = hasViews.internalFindViewById(R.id.view_email);
        rowSeparatorI = hasViews.internalFindViewById(R.id.view_celular);
        rowSeparatorJ = hasViews.internalFindViewById(R.id.view_numero_documento);
        rowSeparatorK = hasViews.internalFindViewById(R.id.view_senha);
        rowSeparatorL = hasViews.internalFindViewById(R.id.view_repetir_senha);
        rowSeparatorM = hasViews.internalFindViewById(R.id.view_especialidade);
        rowSeparatorN = hasViews.internalFindViewById(R.id.view_matricula_pf);
        rowSeparatorO = hasViews.internalFindViewById(R.id.view_crm);
        rowSeparatorP = hasViews.internalFindViewById(R.id.view_tipo_documento);
        rowSeparatorQ = hasViews.internalFindViewById(R.id.view_cep);
        rowSeparatorR = hasViews.internalFindViewById(R.id.view_endereco);
        rowSeparatorS = hasViews.internalFindViewById(R.id.view_numero_endereco);
        rowSeparatorT = hasViews.internalFindViewById(R.id.view_complemento);
        rowSeparatorU = hasViews.internalFindViewById(R.id.view_bairro);
        rowSeparatorV = hasViews.internalFindViewById(R.id.view_cidade);
        rowSeparatorW = hasViews.internalFindViewById(R.id.view_estado);
        rowSeparatorX = hasViews.internalFindViewById(R.id.view_cnpj);
        rowSeparatorY = hasViews.internalFindViewById(R.id.view_razao_social);
        rowSeparatorZ = hasViews.internalFindViewById(R.id.view_matricula);
        contentView = hasViews.internalFindViewById(R.id.view_tipo_pessoa);
        zipCodeField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_cep);
        addressLine1Field = (EditTextPlus)hasViews.internalFindViewById(R.id.et_endereco);
        addressNumberField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_numero_endereco);
        addressLine2Field = (EditTextPlus)hasViews.internalFindViewById(R.id.et_complemento);
        districtField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_bairro);
        cityField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_cidade);
        formScrollView = (ScrollView)hasViews.internalFindViewById(R.id.scrlView);
        termsCheckBox = (CheckBox)hasViews.internalFindViewById(R.id.chkTermo);
        backButton = (ImageView)hasViews.internalFindViewById(R.id.header_left_icon);
        photoEditIcon = (ImageView)hasViews.internalFindViewById(R.id.img_bg_perfil);
        profileImage = (CircleImageView)hasViews.internalFindViewById(R.id.ivPerfil);
        titleText = (TextViewPlus)hasViews.internalFindViewById(R.id.header_right_label);
        actionText = (TextViewPlus)hasViews.internalFindViewById(R.id.bt_adicionar_foto);
        subtitleText = (TextViewPlus)hasViews.internalFindViewById(R.id.header_subtitle);
        termsText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_termos);
        documentLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_conta);
        optionalLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_dados);
        clickableLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_numero_documento);
        headerLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_endereco);
        loadingText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        fieldLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.lb_info);
        sectionLabel = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_info_icon);
        phoneField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_celular);
        crmField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_crm);
        birthDateField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_data_nascimento);
        documentNumberField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_numero_documento);
        nameField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_nome);
        emailField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_email);
        surnameField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_sobrenome);
        cnpjField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_cnpj);
        optionalField1 = (EditTextPlus)hasViews.internalFindViewById(R.id.et_razao_social);
        optionalField2 = (EditTextPlus)hasViews.internalFindViewById(R.id.et_matricula);
        optionalField3 = (EditTextPlus)hasViews.internalFindViewById(R.id.et_matricula_pf);
        saveButton = (FloatingActionButton)hasViews.internalFindViewById(R.id.circle_bt_cadastrar);
        sexSpinner = (Spinner)hasViews.internalFindViewById(R.id.spn_sexo);
        documentTypeSpinner = (Spinner)hasViews.internalFindViewById(R.id.spn_tipo_documento);
        personTypeSpinner = (Spinner)hasViews.internalFindViewById(R.id.spn_tipo_pessoa);
        specialtySpinner = (Spinner)hasViews.internalFindViewById(R.id.spn_especialidade);
        stateSpinner = (Spinner)hasViews.internalFindViewById(R.id.spn_estado);
        documentLayout = (LinearLayout)hasViews.internalFindViewById(R.id.llTermos);
        actionsLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_info);
        editSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_endereco);
        loadSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_cidade_estado);
        contactSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_tipo_pessoa);
        cnpjSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_dados_juridicos);
        cpfSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_dados_pessoais);
        rneSection = (LinearLayout)hasViews.internalFindViewById(R.id.ll_foto_perfil);
        passwordRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_senha);
        termsRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_senha2);
        editRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_email);
        nameRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_especialidade);
        surnameRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_matricula_pf);
        emailRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_crm);
        birthRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_data);
        addressRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_cep);
        zipRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_numero);
        numberRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_complemento);
        cityRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_bairro);
        stateRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_matricula);
        districtRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sobrenome);
        sexRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sexo);
        phoneRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_celular);
        specialtyRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_cidade);
        documentRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_estado);
        doctorRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_endereco);
        passwordField = (TextInputEditText)hasViews.internalFindViewById(R.id.et_senha);
        confirmPasswordField = (TextInputEditText)hasViews.internalFindViewById(R.id.et_senha2);
        loadingOverlay = (FrameLayout)hasViews.internalFindViewById(R.id.fl);
        loadingLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingIndicator = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
        passwordLayout = (TextInputLayout)hasViews.internalFindViewById(R.id.til_password);
        confirmPasswordLayout = (TextInputLayout)hasViews.internalFindViewById(R.id.til_password2);
        stateLayout = (LinearLayout)hasViews.internalFindViewById(R.id.container_pwd_validation);
        contentLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_pwd_valid);
        recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recycler_pwd);
        bottomBar = (LinearLayout)hasViews.internalFindViewById(R.id.ll_info_senha);
        // The cancel button is kept only in this local variable, because it needs nothing but its
        // click listener.
        View view = hasViews.internalFindViewById(R.id.bt_cancelar);
        if(termsCheckBox != null)
            termsCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Checking the box enables the save button. Unchecking it does not disable the
                    // button again, so once enabled it stays enabled.
                    if(termsCheckBox.isChecked())
                        saveButton.setEnabled(true);
                }

            }
);
        if(termsText != null)
            termsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // With a connection, the flag returned by Utils.getTermsOfUseEndpointDefault
                    // is checked. If it is false, app info is fetched through profileTask with
                    // this activity as handler. If it is true, the flag is reset to false so the
                    // next tap tries again. When termsOpened is already true, a tap does nothing.
                    if(util.hasInternetConnection())
                    {
                        if(!termsOpened)
                        {
                            termsOpened = Utils.getTermsOfUseEndpointDefault(CadastroActivity_.this);
                            if(!termsOpened)
                            {
                                // The handler is set again before the fetch, so the reply reaches
                                // this activity even if something else took over profileTask.
                                profileTask.setHandler(CadastroActivity_.this);
                                profileTask.fetchAppInfo();
                                return;
                            }
                            termsOpened = false;
                            return;
                        }
                    } else
                    {
                        showNoConnectionMessage();
                    }
                }

            }
);
        // Tapping the profile picture and tapping the add-photo label both open the same image
        // picker.
        if(profileImage != null)
            profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openImagePicker();
                }

            }
);
        if(actionText != null)
            actionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openImagePicker();
                }

            }
);
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    finish();
                }

            }
);
        // Three cases. When "editMode" is "N", a new account is registered. Otherwise, when
        // isEditMode is true, the tap goes to setupEditProfile and nothing is sent. In the
        // remaining case, the edited profile is validated and sent with editUser.
        if(saveButton != null)
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    if(launchArgs.getString("editMode").equals("N"))
                    {
                        // Guards against double taps while a registration request is in flight.
                        // The flag is set just before the request is built and cleared in the
                        // catch block if building or sending throws.
                        if(isRequestPending)
                            return;
                        if(checkInternet() && validateForm())
                            try
                            {
                                isRequestPending = true;
                                showLoading(true);
                                loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                                // Three request objects are filled from the same fields. Only
                                // verifyRequest is sent here. confirmRequest and finalRequest are
                                // kept in fields for use once the verify call answers.
                                verifyRequest = new CadastroVerifyRequestDTO();
                                verifyRequest.setIntegrationusername("integration.user");
                                verifyRequest.setName(nameField.getText().toString());
                                verifyRequest.setSurname(surnameField.getText().toString());
                                verifyRequest.setBirthDate(birthDateField.getText().toString());
                                verifyRequest.setDocument(documentNumberField.getText().toString());
                                // Visibility 0 is View.VISIBLE. The document type is read from the
                                // spinner only while the CPF section is shown; otherwise the
                                // request keeps its default type.
                                if(cpfSection.getVisibility() == 0)
                                    verifyRequest.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                                verifyRequest.setSpecialty(specialtySpinner.getSelectedItem().toString());
                                verifyRequest.setCrm(crmField.getText().toString());
                                verifyRequest.setPhone(phoneField.getText().toString());
                                verifyRequest.setRegister(true);
                                // The verify username is the e-mail trimmed and lower-cased.
                                // finalRequest keeps the e-mail exactly as typed and gets an empty
                                // username.
                                verifyRequest.setusername(emailField.getText().toString().trim().toLowerCase());
                                verifyRequest.setDeviceInformation(buildDeviceDto());
                                verifyRequest.setAddress(new AddressDTO());
                                verifyRequest.getAddress().setCity(cityField.getText().toString());
                                verifyRequest.getAddress().setState(stateSpinner.getSelectedItem().toString());
                                verifyRequest.getAddress().setZipCode(zipCodeField.getText().toString());
                                verifyRequest.getAddress().setNumber(addressNumberField.getText().toString());
                                verifyRequest.getAddress().setAddressLine1(addressLine1Field.getText().toString());
                                verifyRequest.getAddress().setAddressLine2(addressLine2Field.getText().toString());
                                verifyRequest.getAddress().setDistrict(districtField.getText().toString());
                                confirmRequest = new CadastroConfirmRequestDTO();
                                confirmRequest.setName(nameField.getText().toString());
                                confirmRequest.setSurname(surnameField.getText().toString());
                                confirmRequest.setDocument(documentNumberField.getText().toString());
                                if(cpfSection.getVisibility() == 0)
                                    confirmRequest.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                                confirmRequest.setCrm(crmField.getText().toString());
                                confirmRequest.setPhone(phoneField.getText().toString());
                                confirmRequest.setDeviceInformation(buildDeviceDto());
                                finalRequest = new CadastroFinalResponseDTO();
                                finalRequest.setEmail(emailField.getText().toString());
                                finalRequest.setusername("");
                                finalRequest.setBirthDate(birthDateField.getText().toString());
                                finalRequest.setDocumentNumber(documentNumberField.getText().toString());
                                if(cpfSection.getVisibility() == 0)
                                    finalRequest.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                                finalRequest.setCrm(crmField.getText().toString());
                                finalRequest.setSex(sexSpinner.getSelectedItem().toString());
                                finalRequest.setSpecialty(specialtySpinner.getSelectedItem().toString());
                                finalRequest.setName(nameField.getText().toString());
                                finalRequest.setSurname(surnameField.getText().toString());
                                // All non-digits are stripped and the country code is fixed to
                                // "55". The first two digits become the area code and the rest the
                                // number; for example "(11) 98765-4321" becomes "11987654321",
                                // which splits into "11" and "987654321". An empty field leaves
                                // area code and number unset. A single digit would make substring
                                // throw, and the catch below then clears isRequestPending.
                                String phone = phoneField.getText().toString().replaceAll("[\\D]", "");
                                finalRequest.getPhone().setCountryCode("55");
                                if(!phone.isEmpty())
                                {
                                    finalRequest.getPhone().setAreaCode(phone.substring(0, 2));
                                    finalRequest.getPhone().setPhoneNumber(phone.substring(2));
                                }
                                finalRequest.setPassword(passwordField.getText().toString());
                                finalRequest.setConfirmPassword(confirmPasswordField.getText().toString());
                                finalRequest.setDeviceInformation(buildDeviceDto());
                                finalRequest.setAddress(new AddressDTO());
                                finalRequest.getAddress().setCity(cityField.getText().toString());
                                finalRequest.getAddress().setState(stateSpinner.getSelectedItem().toString());
                                finalRequest.getAddress().setZipCode(zipCodeField.getText().toString());
                                finalRequest.getAddress().setNumber(addressNumberField.getText().toString());
                                finalRequest.getAddress().setAddressLine1(addressLine1Field.getText().toString());
                                finalRequest.getAddress().setAddressLine2(addressLine2Field.getText().toString());
                                finalRequest.getAddress().setDistrict(districtField.getText().toString());
                                // The chosen photo is compressed to JPEG at quality 20 and
                                // Base64-encoded with the DEFAULT flag. It is then stored as a
                                // data URI in the first photo slot, named after the first name
                                // plus ".jpg". Without a bitmap, the photo slot is left untouched.
                                if(photoBitmap != null)
                                {
                                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteStream);
                                    byte imageBytes[] = byteStream.toByteArray();
                                    pendingPhotoUrl = Base64.encodeToString(imageBytes, 0);
                                    finalRequest.getPhotos()[0].setBase64((new StringBuilder()).append("data:image/jpeg;base64,").append(pendingPhotoUrl).toString());
                                    finalRequest.getPhotos()[0].setName((new StringBuilder()).append(nameField.getText().toString()).append(".jpg").toString());
                                }
                                // The request code and pendingRequestCode are set before
                                // verifyAccount, so the reply can be matched to this registration
                                // step.
                                profileTask.setRequestCode(101);
                                phoneField.setImeOptions(1);
                                pendingRequestCode = 32165;
                                profileTask.verifyAccount(verifyRequest);
                            }
                            catch(Exception ex)
                            {
                                (new StringBuilder()).append("Erro em salvarUsuario(): ").append(ex.getMessage()).toString();
                                isRequestPending = false;
                            }
                    } else
                    if(isEditMode)
                    {
                        setupEditProfile();
                    } else
                    {
                        // This edit branch has no isRequestPending guard. A tap only returns early
                        // when there is no connection or validation fails.
                        if(!checkInternet() || !validateForm())
                            return;
                        showLoading(true);
                        loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                        // Each edited value goes both into editRequest and into the global
                        // FrameworkApp.userData. The in-memory user is therefore updated before
                        // the server answers.
                        editRequest = new EditarRequestDTO();
                        editRequest.setId(prefs.getUserId());
                        // The e-mail is sent and stored only when the field is non-empty, so
                        // clearing the field keeps the old address.
                        if(emailField.getText().toString() != null && !emailField.getText().toString().isEmpty())
                        {
                            editRequest.setEmail(emailField.getText().toString());
                            FrameworkApp.userData.setEmail(emailField.getText().toString());
                        }
                        editRequest.setBirthDate(birthDateField.getText().toString());
                        editRequest.setName(nameField.getText().toString());
                        FrameworkApp.userData.setName(nameField.getText().toString());
                        editRequest.setSurname(surnameField.getText().toString());
                        FrameworkApp.userData.setSurname(surnameField.getText().toString());
                        editRequest.setNameMother(userData.getNameMother());
                        // The document type first comes from the stored user. When the CPF section
                        // is visible, the spinner value set a few lines below overwrites it.
                        editRequest.setDocumentType(userData.getDocumentType());
                        editRequest.setDocumentNumber(documentNumberField.getText().toString());
                        editRequest.setSex(sexSpinner.getSelectedItem().toString());
                        editRequest.getAddress().setCity(cityField.getText().toString());
                        editRequest.getAddress().setState(stateSpinner.getSelectedItem().toString());
                        editRequest.getAddress().setZipCode(zipCodeField.getText().toString());
                        editRequest.getAddress().setNumber(addressNumberField.getText().toString());
                        editRequest.getAddress().setAddressLine1(addressLine1Field.getText().toString());
                        editRequest.getAddress().setAddressLine2(addressLine2Field.getText().toString());
                        editRequest.getAddress().setDistrict(districtField.getText().toString());
                        editRequest.setCrm(crmField.getText().toString());
                        editRequest.setSpecialty(specialtySpinner.getSelectedItem().toString());
                        if(cpfSection.getVisibility() == 0)
                            editRequest.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                        FrameworkApp.userData.setSex(sexSpinner.getSelectedItem().toString());
                        editRequest.setContentKey(userData.getContentKey());
                        editRequest.setProfileId(userData.getProfileId());
                        // Same digit split as in registration. Here the request phone is filled
                        // only if the DTO already holds a phone object, while the global user's
                        // phone is updated whenever digits were typed.
                        String phone = phoneField.getText().toString().replaceAll("[\\D]", "");
                        if(!phone.isEmpty() && editRequest.getPhone() != null)
                        {
                            editRequest.getPhone().setCountryCode("55");
                            editRequest.getPhone().setAreaCode(phone.substring(0, 2));
                            editRequest.getPhone().setPhoneNumber(phone.substring(2));
                        }
                        if(!phone.isEmpty())
                        {
                            FrameworkApp.userData.getPhone().setCountryCode("55");
                            FrameworkApp.userData.getPhone().setAreaCode(phone.substring(0, 2));
                            FrameworkApp.userData.getPhone().setPhoneNumber(phone.substring(2));
                        }
                        FrameworkApp.userData.getAddress().setZipCode(zipCodeField.getText().toString());
                        FrameworkApp.userData.getAddress().setAddressLine1(addressLine1Field.getText().toString());
                        FrameworkApp.userData.getAddress().setAddressLine2(addressLine2Field.getText().toString());
                        FrameworkApp.userData.getAddress().setDistrict(districtField.getText().toString());
                        FrameworkApp.userData.getAddress().setNumber(addressNumberField.getText().toString());
                        FrameworkApp.userData.getAddress().setCity(cityField.getText().toString());
                        // The current photo link is carried over first. A new bitmap then adds
                        // Base64 data and a name, and replaces the global user's photos with a
                        // single Photos copy of that entry.
                        editRequest.getPhotos()[0].setLink(userData.getPhotos()[0].getLink());
                        if(photoBitmap != null)
                        {
                            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteStream);
                            byte imageBytes[] = byteStream.toByteArray();
                            pendingPhotoUrl = Base64.encodeToString(imageBytes, 0);
                            editRequest.getPhotos()[0].setBase64((new StringBuilder()).append("data:image/jpeg;base64,").append(pendingPhotoUrl).toString());
                            editRequest.getPhotos()[0].setName((new StringBuilder()).append(nameField.getText().toString()).append(".jpg").toString());
                            DadosUsuarioResponseDTO user = FrameworkApp.userData;
                            Photos photo = new Photos();
                            photo.setBase64(editRequest.getPhotos()[0].getBase64());
                            photo.setName(editRequest.getPhotos()[0].getName());
                            photo.setLink(editRequest.getPhotos()[0].getLink());
                            user.setPhotos(new Photos[] {
                                photo
                            });
                            FrameworkApp.userData.setPhotos(user.getPhotos());
                        }
                        // pendingRequestCode marks the pending call as the profile edit before
                        // editUser is sent.
                        pendingRequestCode = 3579;
                        profileTask.editUser(prefs.getUserId(), editRequest);
                    }
                }

            }
);
        if(clickableLabel != null)
            clickableLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The dialog has only an OK button with no action, so it only informs and
                    // changes nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CadastroActivity_.this);
                    builder.setTitle(getString(R.string.lb_info_cpf));
                    builder.setMessage(getString(R.string.msg_info_cpf)).setPositiveButton(getString(R.string.bt_ok), null).show();
                }

            }
);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onCancelClick();
                }

            }
);
        if(actionsLayout != null)
            actionsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    String message = getString(R.string.lb_mensagem_info);
                    Utils.infoMessage(CadastroActivity_.this, "", getString(R.string.lb_titulo_info), message, getString(R.string.bt_continuar), "", false, false);
                }

            }
);
        // An empty selection is passed on as position -1, so onDocumentTypeSelected and
        // onPersonTypeSelected must handle -1 as well as real positions.
        if(documentTypeSpinner != null)
            documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    onDocumentTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    onDocumentTypeSelected(-1);
                }

            }
);
        if(personTypeSpinner != null)
            personTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    onPersonTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    onPersonTypeSelected(-1);
                }

            }
);
        // baseInit runs only after the view fields and listeners are in place. retryCount starts
        // at zero on every layout bind.
        baseInit();
        retryCount = 0;
        profileTask.setHandler(this);
        // Applies the same accent color to the dividers, labels and save button. Any exception
        // here, such as a divider missing from the layout, is printed and skips the rest of the
        // coloring, but the setup below still runs.
        try
        {
            headerDivider.setBackgroundColor(Utils.parseColor("#2494d8"));
            dividerTwo.setBackgroundColor(Utils.parseColor("#2494d8"));
            dividerFive.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorK.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorL.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorP.setBackgroundColor(Utils.parseColor("#2494d8"));
            contentView.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorJ.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorK.setBackgroundColor(Utils.parseColor("#2494d8"));
            dividerThree.setBackgroundColor(Utils.parseColor("#2494d8"));
            dividerFour.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorI.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorQ.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorR.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorS.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorT.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorU.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorV.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorW.setBackgroundColor(Utils.parseColor("#2494d8"));
            fieldLabel.setTextColor(Utils.parseColor("#2494d8"));
            sectionLabel.setTextColor(Utils.parseColor("#2494d8"));
            rowSeparatorX.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorY.setBackgroundColor(Utils.parseColor("#2494d8"));
            rowSeparatorN.setBackgroundColor(Utils.parseColor("#2494d8"));
            saveButton.setBackgroundTintList(ColorStateList.valueOf(Utils.parseColor("#2494d8")));
            // The white icon tint is applied only on API 21 and above.
            if(Build.VERSION.SDK_INT >= 21)
                saveButton.setImageTintList(ColorStateList.valueOf(Utils.parseColor("#FFFFFF")));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // launchArgs is read here, so the save button and the editMode check at the end of this
        // method depend on it. activityContext is static, so it points at the most recently bound
        // instance.
        launchArgs = getIntent().getExtras();
        CadastroActivity.activityContext = this;
        pendingText = Utils.encodeBase64(getString(R.string.app_name));
        if(Build.VERSION.SDK_INT >= 3)
        {
            // Raw input type 2 is InputType.TYPE_CLASS_NUMBER, which shows a numeric keyboard for
            // the phone and matricula PF fields without changing their other text settings.
            phoneField.setRawInputType(2);
            optionalField3.setRawInputType(2);
        }
        // The specialty and CRM rows are forced visible first. hideOptionalSections then hides
        // sections as it decides, and the surname row is hidden after it.
        nameRow.setVisibility(0);
        emailRow.setVisibility(0);
        // This runs after the listener at the top was attached, because setOnClickListener makes a
        // view clickable. Calling setClickable(false) afterwards stops taps from opening the CPF
        // info dialog.
        clickableLabel.setClickable(false);
        super.hideOptionalSections();
        // Runs after super.hideOptionalSections, so the surname row stays hidden whatever
        // hideOptionalSections chose.
        surnameRow.setVisibility(8);
        // Build-flavor specific field visibility
        if("appFlavorMain".equalsIgnoreCase("clientFlavorA"))
        {
            nameRow.setVisibility(8);
            emailRow.setVisibility(8);
            stateRow.setVisibility(8);
            birthRow.setVisibility(8);
            actionsLayout.setVisibility(8);
            phoneRow.setVisibility(8);
        }
        // Mask watchers use '#' as a digit slot. cpfWatcher holds the "##/##/####" date mask and
        // is attached to the birth date field. defaultDocWatcher and cnpjWatcher hold the document
        // masks and are not attached here. The RNE watcher is built by util for the document
        // number field.
        defaultDocWatcher = MaskedWatcher.getNewInstance("###.###.###-##");
        cnpjWatcher = MaskedWatcher.getNewInstance("##.###.###/####-##");
        cpfWatcher = MaskedWatcher.getNewInstance("##/##/####");
        rneWatcher = util.getMaskRne(documentNumberField);
        phoneField.addTextChangedListener(Maskfactory.insert(Maskfactory.MaskType.TEL, phoneField));
        birthDateField.addTextChangedListener(cpfWatcher);
        // The 9-character limit matches the "#####-###" mask, eight digits plus the hyphen; for
        // example "12345678" is shown as "12345-678".
        zipCodeField.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(9)
        });
        zipCodeField.addTextChangedListener(MaskedWatcher.getNewInstance("#####-###"));
        passwordField.setOnFocusChangeListener(new CadastroActivity$1(this));
        passwordField.addTextChangedListener(new CadastroActivity$2(this));
        // The handler is set again after the listener and mask setup, so profileTask reports to
        // this instance.
        profileTask.setHandler(this);
        subtitleText.setVisibility(8);
        // The empty first entry means no sex is preselected. Validation can treat position 0 as
        // "not chosen".
        List sexList = new ArrayList();
        sexList.add("");
        sexList.add(getString(R.string.opcao_feminino));
        sexList.add(getString(R.string.opcao_masculino));
        // CPF is always the first entry, so position 0 of the document type spinner is CPF. RNE
        // and RG are added only in the else branch, and only when the flavor is not clientFlavorD.
        List documentTypeList = new ArrayList();
        if("appFlavorMain".equals("clientFlavorB") || "appFlavorMain".equals("clientFlavorA") || "appFlavorMain".equals("clientFlavorC") || "appFlavorMain".equals("clientFlavorCKiosk"))
            documentTypeList.add("CPF");
        else
        {
            documentTypeList.add("CPF");
            if(!"appFlavorMain".equals("clientFlavorD"))
            {
                documentTypeList.add("RNE");
                documentTypeList.add("RG");
            }
        }
        List personTypeList = new ArrayList();
        personTypeList.add("");
        personTypeList.add(getString(R.string.opcao_fisica));
        ArrayAdapter sexAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sexList);
        documentTypeAdapter = new StringSpinnerAdapter(this, documentTypeList);
        ArrayAdapter personTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, personTypeList);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        documentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        personTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selection listeners were attached earlier, so setting these adapters can trigger
        // onItemSelected for the initial position. For the document type spinner that means
        // onDocumentTypeSelected(0), which is CPF.
        sexSpinner.setAdapter(sexAdapter);
        personTypeSpinner.setAdapter(personTypeAdapter);
        documentTypeSpinner.setAdapter(documentTypeAdapter);
        contactSection.setVisibility(8);
        // "S" opens the profile and tracks the profile screen. An empty or missing stored user id
        // triggers logout before showProfileView is called. Any other value tracks the sign-up
        // screen and sets up the toolbar.
        if(launchArgs.getString("editMode").equals("S"))
        {
            app.trackScreenById(R.string.Perfil);
            if(prefs.getUserId() == null || prefs.getUserId().equals(""))
                app.logout(new IntentParam[0]);
            showProfileView();
        } else
        {
            app.trackScreenById(R.string.Cadastro);
            if(Build.VERSION.SDK_INT >= 9)
                setupToolbar(R.string.Cadastro);
        }
        // setupCrmField runs last, after the visibility and spinner setup above, in both the
        // profile and the sign-up path.
        super.setupCrmField();
    }

}
