/*
 * Builds an Android form field for a text or numeric answer held in a SubFormDTO, and can hold
 * repeated copies of that field. bind applies the form rules, visibility, length limits, initial
 * answers from the user profile, and input types or masks chosen by the field's type and textType.
 * The TextWatcher attached in init writes each edit back into the subForm: a top-level field sets
 * its value, and a child copy sets its childrenValues entry at the index stored in the view's tag.
 * A field that may repeat places child TextFormView instances in llRepeatContainer, and they all
 * share one SubFormDTO. The parent swaps that subForm's value around each child's bind so every
 * child shows its own entry, while add and remove clicks keep children, childrenValues and the
 * repeat button in step.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.DecimalTextWatcher;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.simple_text_form)
public class TextFormView extends FormView {

    /**
     * Values of subForm.getTextType() that bind matches in its FreeText switch; they are compared
     * case-sensitively, so "rg" must arrive in lower case while the others are capitalised.
     */
    public static final String TEXT_TYPE_CAPTALIZE = "Captalize";
    public static final String TEXT_TYPE_EMAIL = "Email";
    public static final String TEXT_TYPE_PHONE = "Phone";
    public static final String TEXT_TYPE_CEP = "Cep";
    public static final String TEXT_TYPE_CPF = "Cpf";
    public static final String TEXT_TYPE_PASSWORD = "Password";
    public static final String TEXT_TYPE_CNPJ = "Cnpj";
    public static final String TEXT_TYPE_FREETEXT = "FreeText";
    public static final String TEXT_TYPE_RG = "rg";

    /**
     * Values of textType or numberType that bind matches for fields of type "Number".
     */
    public static final String NUMBER_TYPE_DECIMAL = "Decimal";
    public static final String NUMBER_TYPE_INTEGER = "Integer";

    @ViewById
    public EditText etText;

    @ViewById
    TextView tvError;

    @ViewById
    TextView tvDescricaoForm;

    @ViewById
    public TextViewPlus tvIcon;

    @ViewById
    LinearLayout llRepeatContainer;

    @ViewById
    FrameLayout flRepeat;

    @ViewById
    public TextViewPlus btnRemoveChildren;

    @ViewById
    RepeatButtonView btnRepeat;

    @ViewById
    View viewLinha;

    @ViewById
    TextInputLayout tilSenha;

    @ViewById
    public TextViewPlus tvIconClear;

    /**
     * Static, so the count is shared by every TextFormView in the process: each child added by
     * addRepeatOnBind or addRepeatView raises it, and each removal through removeRepeatedView
     * lowers it.
     */
    private static int childrenTotal;

    String companyColor;

    private String current = "";

    /**
     * When true, bind disables the EditText, hides the clear icon, the underline and the password
     * toggle, and any non-empty text makes the watcher switch editing off.
     */
    boolean isRevision;
    /**
     * True for a repeated copy living in another TextFormView's llRepeatContainer; such a view
     * must have an integer tag (its index) before bind, because bind and the watcher parse it with
     * Integer.valueOf.
     */
    boolean isChildren;



    SubFormDTO formPai;

    /**
     * Set by the parent before a child's bind (one value, or empty), and reset to an empty array
     * on a parent in addRepeatOnBind; exposed through getChildrenValue.
     */
    public String[] childrenValueList;

    public TextFormView(Context context, String companyColor, boolean isRevision, boolean isChildren) {
        super(context);
        this.companyColor = companyColor;
        this.isRevision = isRevision;
        this.isChildren = isChildren;
    }

    @Override
    public void bind(SubFormDTO subForm, SubFormDTO formPai) {
        this.subForm = subForm;
        this.formPai = formPai;
        // Rules are evaluated against the parent form first, and again after a profile initial
        // answer is written, because that write changes the value the rules may depend on.
        analizeRules(formPai);

        int maxRepetition = subForm.getMaxRepetition();
        int minRepetition = subForm.getMinRepetition();


        // A field repeats when either bound exceeds 1; only the top-level view builds children,
        // since a child calling addRepeatOnBind would nest copies inside copies.
        if (maxRepetition > 1 || minRepetition > 1)
        {
            if (!isChildren)
                addRepeatOnBind();
        } else {
            flRepeat.setVisibility(View.GONE);
        }

        if (companyColor != null) {
            try {
                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (!subForm.getRuleConfig().checkVisible(subForm, formPai)) {
            setVisibility(View.GONE);
        }

        tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

        if (subForm.getMaxLength() > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(subForm.getMaxLength());
            etText.setFilters(FilterArray);
        }

        if (subForm.getPlaceholder() != null)
            etText.setHint(subForm.getPlaceholder());

        // The initial answer is used only when there is no real answer yet: value is null, an
        // empty array, or its first element is the empty string; short-circuit order keeps
        // getValue()[0] from being read on null or empty arrays.
        if (subForm.getInitialAnswer() != null && ((subForm.getValue() == null) ||
                (subForm.getValue() != null && subForm.getValue().length == 0) ||
                (subForm.getValue().length > 0 && subForm.getValue()[0].isEmpty()))) {

            // Answers containing "profile." are taken from FrameworkApp.userData, matched by their
            // lower-cased exact key; a key that contains "profile." but matches no case leaves the
            // text as it is, yet still reaches the value write below.
            if (subForm.getInitialAnswer().toLowerCase().contains("profile.") && FrameworkApp.userData != null) {

                switch (subForm.getInitialAnswer().toLowerCase()) {
                    case "profile.name":
                        etText.setText(FrameworkApp.userData.getName());
                        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        break;
                    case "profile.surname":
                        etText.setText(FrameworkApp.userData.getSurname());
                        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        break;
                    case "profile.fullname":
                        etText.setText(FrameworkApp.userData.getName() + " " + FrameworkApp.userData.getSurname());
                        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        break;
                    case "profile.birthdate":
                        etText.setText(FrameworkApp.userData.getBirthDate());
                        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        break;
                    case "profile.documenttype":
                        etText.setText(FrameworkApp.userData.getDocumentType());
                        break;
                    case "profile.email":
                        etText.setText(FrameworkApp.userData.getEmail());
                        break;
                    case "profile.documentnumber":
                        etText.setText(FrameworkApp.userData.getDocumentNumber());
                        break;
                    case "profile.phone":
                        String phoneTxt = "";

                        if (FrameworkApp.userData.getPhone() != null) {
                            phoneTxt += ("(" + FrameworkApp.userData.getPhone().getAreaCode() + ")");

                            // Example: area code "11" and number "12345678" give "(11)1234-5678";
                            // a 9-digit "912345678" gives "(11) 91234-5678"; any other length is
                            // appended after a space unformatted.
                            if (FrameworkApp.userData.getPhone().getPhoneNumber().length() == 8) {
                                phoneTxt += (FrameworkApp.userData.getPhone().getPhoneNumber()
                                        .substring(0, 4) + "-" + FrameworkApp.userData.getPhone()
                                        .getPhoneNumber()
                                        .substring(4, 8));
                            } else if (FrameworkApp.userData.getPhone().getPhoneNumber().length()
                                    == 9) {
                                phoneTxt += (" " + FrameworkApp.userData.getPhone()
                                        .getPhoneNumber()
                                        .substring(0, 5) + "-" + FrameworkApp.userData.getPhone()
                                        .getPhoneNumber()
                                        .substring(5, 9));
                            } else {
                                phoneTxt += (" " + FrameworkApp.userData.getPhone()
                                        .getPhoneNumber());
                            }

                            if (!phoneTxt.equals("()")) {
                                etText.setText(phoneTxt);
                            } else {
                                etText.setText("");
                            }

                        }
                        break;
                    case "profile.address.zipcode":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getZipCode() != null
                                        ? FrameworkApp.userData
                                                .getAddress()
                                                .getZipCode() : "");
                        break;
                    case "profile.address.addressline1":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getAddressLine1() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getAddressLine1() : "");
                        break;
                    case "profile.address.number":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getNumber() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getNumber() : "");
                        break;
                    case "profile.address.addressline2":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getAddressLine2() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getAddressLine2() : "");
                        break;
                    case "profile.address.district":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getDistrict() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getDistrict() : "");
                        break;
                    case "profile.address.city":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getCity() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getCity() : "");
                        break;
                    case "profile.address.state":
                        etText.setText(
                                FrameworkApp.userData.getAddress() != null && FrameworkApp.userData
                                        .getAddress()
                                        .getState() != null
                                        ? FrameworkApp.userData.getAddress()
                                                .getState() : "");
                        break;
                    case "profile.cnpj":
                        etText.setText(FrameworkApp.userData.getCnpj());
                        break;
                    // This case has no break of its own and falls through into default, which only
                    // breaks.
                    case "profile.companyname":
                        etText.setText(FrameworkApp.userData.getrazaoSocial());
                    default:
                        break;
                }
                // Stores the profile-derived text as the answer explicitly, so the value is set
                // even if no text watcher fires.
                subForm.setValue(new String[]{etText.getText().toString()});

                analizeRules(formPai);

            } else {
                // If the watcher from init is attached, this setText also writes the initial
                // answer into the value (or childrenValues for a child), which is why the
                // value-based setText just below keeps showing it.
                etText.setText(subForm.getInitialAnswer());
            }
        }

        // The stored value wins over everything written above; with no value the field is emptied,
        // so for a child the parent must set subForm's value to that child's entry before calling
        // bind.
        if (subForm.getValue() != null && subForm.getValue().length > 0) {
            etText.setText(subForm.getValue()[0]);
        } else {
            etText.setText("");
        }

        // Reset here because the FreeText switch turns the toggle on only for Password, and views
        // may be bound more than once.
        tilSenha.setPasswordVisibilityToggleEnabled(false);


        if (subForm.getType().equals("FreeText")) {
            if (subForm.getTextType() != null) {

                // setInputType replaces earlier input flags, including those chosen for profile
                // answers, so the last call in each case decides the keyboard.
                switch (subForm.getTextType()) {
                    case TEXT_TYPE_CAPTALIZE:
                        etText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case TEXT_TYPE_EMAIL:
                        etText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case TEXT_TYPE_PHONE:
                        etText.setInputType(InputType.TYPE_CLASS_PHONE);
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        // The mask watcher is added next to the generic one, and the length filter
                        // is set to the mask's length so masked text cannot grow past it; this
                        // replaces any maxLength filter set earlier.
                        etText.addTextChangedListener(Maskfactory.insert(Maskfactory.MaskType.TEL,
                                etText));
                        InputFilter[] FilterArrayTel = new InputFilter[1];
                        FilterArrayTel[0] = new InputFilter.LengthFilter(
                                Maskfactory.MaskType.TEL.getMask()
                                        .length());
                        etText.setFilters(FilterArrayTel);
                        break;
                    case TEXT_TYPE_CEP:
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etText.addTextChangedListener(Maskfactory.insert(Maskfactory.MaskType.CEP,
                                etText));
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        InputFilter[] FilterArrayCep = new InputFilter[1];
                        FilterArrayCep[0] = new InputFilter.LengthFilter(
                                Maskfactory.MaskType.CEP.getMask()
                                        .length());
                        etText.setFilters(FilterArrayCep);
                        break;
                    case TEXT_TYPE_CPF:
                        etText.addTextChangedListener(Maskfactory.insert(Maskfactory.MaskType.CPF,
                                etText));
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        InputFilter[] FilterArrayCpf = new InputFilter[1];
                        FilterArrayCpf[0] = new InputFilter.LengthFilter(Maskfactory.MaskType.CPF.getMask().length());
                        etText.setFilters(FilterArrayCpf);
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case TEXT_TYPE_CNPJ:
                        etText.addTextChangedListener(Maskfactory.insert(Maskfactory.MaskType.CNPJ,
                                etText));
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        InputFilter[] FilterArrayCnpj = new InputFilter[1];
                        FilterArrayCnpj[0] = new InputFilter.LengthFilter(Maskfactory.MaskType.CNPJ.getMask().length());
                        etText.setFilters(FilterArrayCnpj);
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case TEXT_TYPE_PASSWORD:
                        etText.setInputType(
                                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
                                        .TYPE_CLASS_TEXT);
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        tilSenha.setPasswordVisibilityToggleEnabled(true);

                        break;
                    case TEXT_TYPE_RG:
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case TEXT_TYPE_FREETEXT:


                        // getReadOnlyBehavior() is dereferenced directly, so FreeText fields need
                        // a non-null readOnlyBehavior; "Always" locks the field by dropping touch
                        // focus and greying the text instead of disabling it.
                        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                            etText.setFocusableInTouchMode(false);
                            tvIconClear.setVisibility(GONE);
                            etText.setTextColor(Utils.parseColor("#676767"));
                        } else {
                            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            etText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        }
                        // Multi-line input overrides the input type chosen above, so the
                        // cap-sentences flag is lost when multiple lines are allowed.
                        if (subForm.isAllowMultipleLine() ) {
                            etText.setSingleLine(false);
                            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        } else {
                            break;
                        }
                }
            }
        }

        if (subForm.getType().equals("Number")) {

            String sTypeNumber = null;

            // textType takes priority over numberType when both are present.
            if (subForm.getTextType() != null )
            {
                sTypeNumber = subForm.getTextType();
            } else {
                sTypeNumber = subForm.getNumberType();
            }


            if (sTypeNumber != null) {

                switch (sTypeNumber) {
                    case NUMBER_TYPE_INTEGER:
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                        break;
                    case NUMBER_TYPE_DECIMAL:
                        try {
                            etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            // Removing the generic watcher means afterTextChanged in this class no
                            // longer updates this field's value; the DecimalTextWatcher, which
                            // receives the subForm and this view, is attached in its place.
                            etText.removeTextChangedListener(textWatcher);
                            etText.addTextChangedListener(
                                new DecimalTextWatcher(etText, subForm.getDecimalPlaces(), subForm,
                                    this));
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                }
            }


        }

            // Runs after the type switches so nothing above re-enables editing or the password
            // toggle for a view in this mode.
            if (isRevision) {
                tvIconClear.setVisibility(GONE);
                etText.setEnabled(false);
                viewLinha.setVisibility(GONE);
                tilSenha.setPasswordVisibilityToggleEnabled(false);
            }

        if (isChildren)
        {
            // The tag is the child's index and the parent counts as the first entry, so the first
            // minRepetition - 1 children cannot be removed. Example with minRepetition 3: tags 0
            // and 1 give 1 and 2, both below 3, so no remove button; tag 2 gives 3 and shows it.
            if ( ((Integer.valueOf(""+getTag())) + 1) >= subForm.getMinRepetition() ) {
                btnRemoveChildren.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the title's space, so child inputs line up under
            // the parent's input.
            tvDescricaoForm.setVisibility(View.INVISIBLE);
            btnRepeat.setVisibility(GONE);
        }

        // Setting the text to itself sends the final text through the attached watchers once more,
        // refreshing the stored value, the listener and the clear icon.
        etText.setText(etText.getText().toString());
        accessibility();
    }


    /**
     * When hidden, the error is dropped, and the answer is cleared only if the rules now make the
     * field invisible and it has no non-empty initial answer, so prefilled answers survive being
     * hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {

            hideError();
            if (!subForm.getRuleConfig().checkVisible(subForm, formPai) &&
                    (subForm.getInitialAnswer() == null || (subForm.getInitialAnswer() != null && subForm.getInitialAnswer().isEmpty())))
            {
                clearField();
            }
        }
    }

    @Override
    public LinearLayout getChildrenRepeat() {
        return llRepeatContainer;
    }

    @Override
    public String[] getChildrenValue() {
        return childrenValueList;
    }

    /**
     * Blocks editing by removing touch focus and greying the text; the view stays enabled, unlike
     * the isRevision path in bind.
     */
    public void desableEdition() {
        etText.setFocusableInTouchMode(false);
        tvIconClear.setVisibility(GONE);
        etText.setTextColor(Color.parseColor("#676767"));
    }

    /**
     * Same icon logic as the tail of afterTextChanged: non-empty text shows the clear icon for
     * editable fields or locks read-only ones, and empty text hides the icon.
     */
    public void validateBtnClear(String s) {
        if (s.length() > 0) {
            if (!isRevision && !isReadOnly(subForm, formPai)) {
                tvIconClear.setVisibility(View.VISIBLE);
            } else {
                desableEdition();
            }

            hideError();
        } else {
            tvIconClear.setVisibility(View.GONE);
        }
    }

    /**
     * Without a readOnlyBehavior the field is treated as editable and checkReadOnly is not
     * consulted.
     */
    public boolean isReadOnly(SubFormDTO subForm, SubFormDTO formPai) {
        return ((subForm.getRuleConfig().getReadOnlyBehavior() != null &&
                (subForm.getRuleConfig().checkReadOnly(subForm, formPai))));
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // A child writes its entry at its tag index when that index exists, otherwise it appends;
        // with childrenValues of size 1 and tag 3, the text is added at position 1. Errors here,
        // such as a missing tag or null list, are printed and the value left unchanged.
        @Override
        public void afterTextChanged(Editable editable) {

            if (subForm != null) {
                String[] lResp = new String[1];
                lResp[0] = editable.toString();
                if (!isChildren) {
                    subForm.setValue(lResp);
                } else {
                    try {
                        int iPosit = Integer.valueOf("" + getTag());
                        if (iPosit < subForm.getChildrenValues().size()) {
                            subForm.getChildrenValues().set(iPosit, editable.toString());
                        } else {
                            subForm.getChildrenValues().add(editable.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener is notified with subForm.getValue() even for a child, so it sees
                // the field's main value, not the child's entry.
                if (listener != null)
                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            }
            if (editable.length() > 0) {
                if (isRevision || isReadOnly(subForm, formPai)) {
                    desableEdition();
                } else {
                    tvIconClear.setVisibility(View.VISIBLE);
                }

                hideError();
            } else {
                tvIconClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Runs once the layout is inflated, so the watcher is attached before any bind and catches
     * every setText that bind makes.
     */
    @AfterViews
    void init() {
        etText.addTextChangedListener(textWatcher);
        if (etText.isFocused()) {
            subForm.setValue(new String[0]);
        }
    }

    public void accessibility() {
    }

    /**
     * The click id is a raw resource number; clearing the text also runs the watcher, and the
     * explicit write then stores [""] for a top-level field.
     */
    @Click(2131297346)
    void clearField() {
        etText.setText("");
        if (!isChildren)
            subForm.setValue(new String[]{""});
        else {
            try {
                int iPosit = Integer.valueOf("" + getTag());
                // A child clears only an existing entry; an index past the list's end is left
                // alone rather than appended.
                if (iPosit < subForm.getChildrenValues().size())
                    subForm.getChildrenValues().set(iPosit, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The error is shown in tvError rather than through EditText.setError, which is why hideError
     * clears both.
     */
    @Override
    public void showError(String errorMsg) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(errorMsg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 60, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    @Override
    public void hideError() {
        etText.setError(null);
        tvError.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    void addRepeatOnBind() {
        try {
            // Um valor único com "|" traz o primeiro valor e os valores das repetições
            if (subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue().length < 2 && subForm.getValue()[0].contains("|")) {

                try {
                    String[] lValues = subForm.getValue()[0].split("\\|");

                    if (lValues != null && lValues.length > 0) {

                        String sFirst = lValues[0];

                        // Nulling the first slot lets the loop copy every other piece; split never
                        // returns null elements, so only this one is skipped.
                        lValues[0] = null;

                        List<String> lLista = new ArrayList<String>();

                        for (String lInfo : lValues) {
                            if (lInfo != null)
                                lLista.add(lInfo);
                        }
                        subForm.setChildrenValues(lLista);

                        subForm.setValue(new String[]{sFirst});
                        this.etText.setText(sFirst);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (subForm.getChildrenValues() != null && subForm.getChildrenValues().size() > 0) {
                List<String> lValues = subForm.getChildrenValues();

                // Rebuilding from scratch keeps the view list and childrenValues the same length
                // when bind runs again.
                llRepeatContainer.removeAllViews();

                childrenValueList = new String[0];

                String[] lOri = subForm.getValue();

                List<String> lList = subForm.getChildrenValues();

                // While children are bound, childrenValues is an empty list, so each child's
                // watcher finds its index equal to the list size and appends; the list is rebuilt
                // in child order, then swapped for the original list afterwards.
                subForm.setChildrenValues(new ArrayList<String>());

                for (int i = 0; i < lValues.size(); i++) {
                    TextFormView itemFilho = TextFormView_.build(getContext(), companyColor, false, true);
                    itemFilho.btnRepeat.setAsRemoveView();
                    String[] lResposta = new String[1];
                    lResposta[0] = lValues.get(i);

                    itemFilho.childrenValueList = lResposta;
                    String sValor = lValues.get(i);

                    // Each child's bind shows subForm.getValue()[0], so the shared value is set to
                    // that child's entry just before binding it and restored from lOri after the
                    // loop.
                    this.subForm.setValue(new String[]{sValor});

                    itemFilho.setTag(i);
                    itemFilho.bind(subForm, formPai);
                    itemFilho.btnRemoveChildren.setOnClickListener(removeRepeatedView);
                    llRepeatContainer.addView(itemFilho, llRepeatContainer.getChildCount());
                    childrenTotal++;
                }

                this.subForm.setValue(lOri);
                this.subForm.setChildrenValues(lList);

                int iCount = llRepeatContainer.getChildCount();
                int iMax = subForm.getMaxRepetition();
                int iMin = subForm.getMinRepetition();

                // The parent counts toward the limit. Example: maxRepetition 3 with 2 children
                // gives 2 + 1 >= 3, so the repeat button is hidden.
                if (iMax > 0 && ( (iCount + 1) >= iMax) )
                {
                    flRepeat.setVisibility(View.GONE);
                }

            } else {
                try {

                    childrenValueList = new String[0];

                    String[] lOri = subForm.getValue();

                    List<String> lList = new ArrayList<String>();

                    // With no stored children, minRepetition - 1 empty copies are created, so
                    // parent plus children meet the minimum; for minRepetition of 0 or 1 the loop
                    // does nothing.
                    for (int i = 0; i < subForm.getMinRepetition() - 1; i++) {
                        TextFormView itemFilho = TextFormView_.build(getContext(), companyColor, false, true);
                        itemFilho.setTag(i);
                        itemFilho.btnRepeat.setAsRemoveView();
                        String[] lResposta = new String[0];


                        itemFilho.childrenValueList = new String[0];
                        this.subForm.setValue(lResposta);
                        // One null placeholder per empty child is collected and installed as
                        // childrenValues after the loop, keeping entries aligned with child
                        // indices.
                        lList.add(null);
                        itemFilho.bind(subForm, formPai);
                        itemFilho.btnRemoveChildren.setOnClickListener(removeRepeatedView);
                        llRepeatContainer.addView(itemFilho, llRepeatContainer.getChildCount());
                        childrenTotal++;

                        int iLocal = llRepeatContainer.getChildCount();

                        // Unlike the branch above, this check does not add one for the parent; it
                        // compares the child count alone with maxRepetition.
                        if (iLocal >= subForm.getMaxRepetition()) {
                            flRepeat.setVisibility(View.GONE);
                        }
                    }

                    this.subForm.setValue(lOri);
                    this.subForm.setChildrenValues(lList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * One listener created by the parent is handed to every child's remove button, so subForm and
     * llRepeatContainer here belong to the parent.
     */
    View.OnClickListener removeRepeatedView = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depends on the layout nesting: the remove button sits four levels below its
            // TextFormView, and the container two levels below the owning one; a layout change
            // would make these casts fail.
            TextFormView viewRemover = (TextFormView) v.getParent().getParent().getParent().getParent();
            int posicao = llRepeatContainer.indexOfChild(viewRemover);
            llRepeatContainer.removeViewAt(posicao);

            TextFormView filtroTemp = (TextFormView) llRepeatContainer.getParent().getParent();

            // The entry is removed only when its index exists, so a shorter childrenValues list
            // leaves stored values untouched; later children keep their old tags, so their index
            // no longer matches their position.
            if (filtroTemp.getSubForm().getChildrenValues() != null && filtroTemp.getSubForm().getChildrenValues().size() > 0
                    && filtroTemp.getSubForm().getChildrenValues().size() > posicao) {
                filtroTemp.getSubForm().getChildrenValues().remove(posicao);
            }

            childrenTotal--;
            // Example: maxRepetition 3 with one child left gives 3 > 0, so the repeat button shows
            // again.
            if (subForm.getMaxRepetition() > (llRepeatContainer.getChildCount() - 1)) {
                filtroTemp.flRepeat.setVisibility(View.VISIBLE);
            }
        }
    };

    @Click(R.id.btnRepeat)
    void addRepeatView() {

        // The child count before adding becomes the new child's tag, so entries are numbered 0, 1,
        // 2 in order of creation.
        int lAtual = llRepeatContainer.getChildCount()  ;

        int iMax = subForm.getMaxRepetition();

        TextFormView view = TextFormView_.build(getContext(), companyColor, false, true);
        view.btnRepeat.setAsRemoveView();
        view.setTag(llRepeatContainer.getChildCount());
        String[] lOri = subForm.getValue();

        // An empty value makes the new child's bind start blank, and the parent's value is
        // restored once it is bound.
        subForm.setValue(new String[0]);

        view.bind(subForm, formPai);
        view.btnRemoveChildren.setOnClickListener(removeRepeatedView);
        llRepeatContainer.addView(view, llRepeatContainer.getChildCount());
        childrenTotal++;

        this.subForm.setValue(lOri);

        // Example with maxRepetition 3: the first add gives 1 >= 2, false; the second gives 2 >= 2
        // and hides the button, leaving the parent plus two children.
        if ((lAtual + 1 ) >= (iMax - 1)) {
            flRepeat.setVisibility(View.GONE);
        }

    }

    /**
     * Gives other code the same container as getChildrenRepeat, but with the concrete type
     * declared.
     */
    public LinearLayout getLlRepeatContainer() {
        return llRepeatContainer;
    }
}
