/*
 * Builds one dynamic form field that lets the user pick from options, shown as a spinner, a
 * popup-backed list, chips, radio buttons, a slider, an autocomplete box or a chip-group list,
 * depending on the select type of the bound SubFormDTO. Options come from the DTO, from a Realm
 * cache or from an external connection that ApiService fetches, with responses arriving in
 * onConnectionSuccess and onConnectionError. Each widget writes the chosen values and labels back
 * into the DTO and reports the change through the inherited listener. init must have run before
 * bind, because bind fills selectedOptions, and sendRequest or paginar only fetch after bind has
 * set the connection fields.
 */
package br.com.bradafen.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OptionAutoCompleteAdapter;
import br.com.bradafen.adapters.OptionSelectAdapter;
import br.com.bradafen.forms.fragments.SubFormFragment;
import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.liquidradiobutton.LiquidRadioButton;
import br.com.bradafen.gui.ComboSearchPopup;
import br.com.bradafen.gui.PopupComboPesquisaActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ComboRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListaResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.AutocompleteTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.warkiz.widget.Builder;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.simple_select_form)
public class SimpleSelectFormView extends FormView implements View.OnClickListener, AdapterView.OnItemSelectedListener, ActivityResultTarget, ConnectionHandler {

    public static final String TAG = "SimpleSelectFormView";
    /**
     * Each constant is compared with subForm.getSelectType(): bind compares case-sensitively with
     * equals, while clearComponente, onConnectionSuccess and onConnectionError use
     * equalsIgnoreCase.
     */
    public static final String SELECT_TYPE_LIST = "List";
    public static final String SELECT_TYPE_EXTENSE_LIST = "ExtensiveList";
    public static final String SELECT_TYPE_SWITCH = "YesOrNo";
    public static final String SELECT_TYPE_RADIO = "Radio";
    public static final String SELECT_TYPE_SLIDER = "Slider";
    public static final String SELECT_TYPE_AUTOCOMPLETE = "AutoComplete";
    public static final String SELECT_TYPE_CHECK = "CheckBox";
    public static final String SELECT_TYPE_BUTTON = "Button";

    /**
     * bind registers this view as the handler of this ApiService, so every fetch made here reports
     * back to onConnectionSuccess or onConnectionError.
     */
    @Bean
    ApiService task;

    @Bean
    Utils utils;

    @Bean
    AppPrefsCripto prefs;

    @ViewById
    RelativeLayout rl;

    @ViewById
    Spinner sSelector;

    @ViewById
    FrameLayout chipGroup;

    @ViewById
    RadioGroup rgRadioGroup;

    @ViewById
    LinearLayout llSeek;

    @ViewById
    ImageView imgLoading;

    @ViewById
    TextView tvError;

    @ViewById
    TextView tvDescricaoForm;

    @ViewById
    TextView tvArrow;

    @ViewById
    View viewLinha;

    @ViewById
    FlexboxLayout llCheckboxContainer;

    @ViewById
    AutocompleteTextPlus etAutocomplete;

    @ViewById
    ShimmerFrameLayout mShimmerViewContainer;

    @ViewById
    FrameLayout flSelect;

    @ViewById
    TextView tvSearch;

    /**
     * Stored in requestCodeLocal when a combo fetch starts; after an authentication or local-login
     * response, the fetch is replayed only if this code is still set.
     */
    public static final int REQUEST_COMBO = 9716;
    List<Option> options;
    /**
     * Starts at 0, so an authentication response that arrives before any combo fetch replays
     * nothing.
     */
    private int requestCodeLocal = 0;
    /**
     * Working list for fetched options. onConnectionSuccess rebuilds it on each 200 listing
     * response, error handlers append message entries to it, and the spinner adapters, slider,
     * radio and button builders all read it.
     */
    public ArrayList<Option> optionArrayAdapter = new ArrayList<Option>();
    /**
     * Set from the page count of the last listing response and passed to the search popup, which
     * uses it to decide whether more pages can be requested.
     */
    boolean hasMore = false;
    /**
     * Spinner position of the last user selection, or -1 before any selection; onVisibilityChanged
     * restores it only once it is 0 or more.
     */
    int valor = -1;
    private boolean isEdit;
    /**
     * Page number sent as a string with every fetch; paginar overwrites it before asking for
     * another page.
     */
    private int pagina = 1;
    /**
     * Set by bind only when the field has an external connection and the Realm cache returned
     * nothing, so the fetch at the end of bind runs only on a cache miss.
     */
    private boolean executeConnection = false;
    String appCompanyId;
    private CompanyInfo companyInfo;
    public static final int REQUEST_SEARCH = 741;
    private TextViewPlus iconView;
    private SubFormDTO formPai;

    int color;
    /**
     * Search text from the popup, stored by paginar; sendRequest adds it as an extra query
     * parameter under the connection's searchParameterName.
     */
    private String querySearch;

    public void accessibility() {

    }

    /**
     * Keeps the company info used for colors and the cache key, and the company id sent with every
     * external fetch.
     */
    public SimpleSelectFormView(Context context, CompanyInfo companyInfo, String companyId) {
        super(context);
        this.companyInfo = companyInfo;
        this.appCompanyId = companyId;
    }

    private SubFormFragment comboCallback;
    private int indexCombo;

    private String ruleControlId;
    private String[] comboAcimaValue;

    /**
     * Links this field into a chain of dependent combos: after each successful fetch,
     * onConnectionSuccess asks the callback to load the combo at indexCombo + 1, passing on the
     * rule control id and the value of the combo above.
     */
    public void setComboCallback(SubFormFragment callback, int indexCombo, String ruleControlId, String[] comboValue) {
        this.comboCallback = callback;
        this.indexCombo = indexCombo;
        this.ruleControlId = ruleControlId;
        this.comboAcimaValue = comboValue;

    }

    /**
     * Sets up the field for one DTO and may be called again through rebind. It first works out
     * which options start selected, then fills options from the Realm cache when the DTO has none
     * but has an external connection, then picks a widget from the select type. If there are still
     * no options, it shows a list or chip group and starts a fetch on a cache miss. Finally it
     * applies the company color, title, visibility, read-only and enabled rules and copies the
     * search settings of the connection.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO formPai) {
        this.subForm = subForm;

        task.setHandler(this);

        analizeRules(formPai);

        this.formPai = formPai;

        // The spinner stays disabled until a builder such as bindList, or the end of the
        // large-list branch, enables it again.
        sSelector.setEnabled(false);

        // New value and label lists on every bind; the button and radio builders fill them and
        // fillValue copies them into the DTO.
        values = new ArrayList<>();
        labels = new ArrayList<>();

        // Edit mode: the DTO already holds a non-empty first value, so every option whose value
        // matches it, ignoring case, is marked checked and collected.
        if (subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue()[0] != null && !subForm.getValue()[0].isEmpty()) {

            isEdit = true;

            if (subForm.getOptions() != null) {
                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    if (subForm.getOptions().get(i).getValue().equalsIgnoreCase(subForm.getValue()[0])) {
                        subForm.getOptions().get(i).setChecked(true);
                        selectedOptions.add(subForm.getOptions().get(i));
                    }

                }
            }

            // If no option matched the stored value, for example because options are not loaded
            // yet, a synthetic option with id -1 is built from the stored value and label so the
            // chip group can still show the current answer.
            if (selectedOptions.size() == 0) {
                if (subForm.getValue().length > 0) {
                    try {
                        Option tmpOption = new Option();

                        // The label falls back to an empty string when the label array is missing
                        // or empty; the value follows the same label check, so a value with no
                        // label also becomes empty.
                        tmpOption.setText((subForm.getLabel() != null && subForm.getLabel() != null && subForm.getLabel().length > 0) ? subForm.getLabel()[0] : "");
                        tmpOption.setValue((subForm.getValue() != null && subForm.getLabel() != null && subForm.getLabel().length > 0) ? subForm.getValue()[0] : "");
                        tmpOption.setChecked(true);
                        tmpOption.setId("-1");
                        selectedOptions.add(tmpOption);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // New entry: the options that the DTO already marks as checked become the starting
            // selection.
            if (subForm.getOptions() != null) {
                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    if (subForm.getOptions().get(i).isChecked()) {
                        selectedOptions.add(subForm.getOptions().get(i));
                    }
                }
            }
        }
        llCheckboxContainer.invalidate();

        // Applies when the connection exists and options are either null or an empty list; the
        // cached list is looked up by user id, company id and connection path.
        if ((subForm.getOptions() == null && subForm.getExternalConnection() != null)
                || (subForm.getOptions() != null && subForm.getOptions().size() == 0 && subForm.getExternalConnection() != null)) {
            ComboRealm rm = new ComboRealm();

            List<ListaResponseDTO> lstCombo = rm.getLista(FrameworkApp.getRealm(getContext()), prefs.getUserId(), companyInfo.getId(), subForm.getExternalConnection().getPath());

            if (lstCombo != null && lstCombo.size() > 0) {
                // Only the simple list of the first cached response is used as the option list.
                Option[] values = lstCombo.get(0).getContent().getPageContent().getSimpleList();

                subForm.setOptions(new ArrayList<>(Arrays.asList(values)));

            } else {
                executeConnection = true;
            }

        }

        if (subForm.getOptions() != null && subForm.getOptions().size() > 0) {
            if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_LIST)) {
                // A list under 30 options is shown inline in the spinner; 30 or more are shown as
                // a single entry that opens a search popup. For example, 12 options get the
                // placeholder prepended and are bound directly, while 45 options take the popup
                // branch.
                if (subForm.getOptions().size() < 30) {
                    // Adiciona a opção SELECIONE se ela ainda não for a primeira da lista.
                    Option tmpOption = new Option();
                    tmpOption.setText("Selecione...");
                    tmpOption.setValue("");
                    tmpOption.setId("0");

                    // The placeholder is added only when the first option's text is not already
                    // that placeholder, so repeated binds do not stack several placeholders.
                    if (subForm.getOptions() != null && subForm.getOptions().size() > 0 && !subForm.getOptions().get(0).getText().equalsIgnoreCase("selecione...")) {
                        subForm.getOptions().add(0, tmpOption);
                    }

                    bindList();
                } else {
                    Option tmpOption = new Option();
                    tmpOption.setText("Selecione...");
                    tmpOption.setValue("");
                    tmpOption.setId("0");

                    // Same placeholder guard as in the short-list branch; in this branch an empty
                    // or missing value is also set to the placeholder text, so the spinner has
                    // something to show.
                    if (!subForm.getOptions().get(0).getText().equalsIgnoreCase("Selecione...")) {
                        subForm.getOptions().add(0, tmpOption);


                        if (subForm.getValue() == null || (subForm.getValue() != null && subForm.getValue()[0] != null && subForm.getValue()[0].isEmpty())) {
                            subForm.setValue(new String[]{tmpOption.getText()});
                            subForm.setLabel(new String[]{tmpOption.getText()});
                        }
                    }
                    // busca do combo fora das regras de negócio, adiciona a 1a opção o valor do placeholder para poder aparecer na tela.

                    adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                    // The spinner adapter holds only the placeholder at first; the full list
                    // reaches the popup through ComboSearchPopup.options on touch.
                    adapter.addAll(tmpOption);
                    sSelector.setAdapter(adapter);
                    // Returning false from this listener lets the spinner run its own touch
                    // handling as well; on each touch the spinner is disabled while the popup
                    // opens.
                    sSelector
                            .setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    sSelector.setEnabled(false);
                                    validateReadOnly();

                                    if (subForm.getOptions() != null) {
                                        // A new list is built on each touch, so the popup gets a
                                        // fresh copy of the current options rather than the DTO
                                        // list itself.
                                        ComboSearchPopup.options = new ArrayList<Option>();
                                        for (Option opt : subForm.getOptions()) {
                                            ComboSearchPopup.options.add(opt);
                                        }
                                    }

                                    // Only ACTION_DOWN launches the popup, so one tap opens it
                                    // once and not again on ACTION_UP; the result comes back
                                    // through actvResult.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        Intent i = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                                        i.putExtra("title", subForm.getTitle());
                                        i.putExtra("companyColor", companyInfo.getColor());
                                        i.putExtra("subType", "lista_extensa_combo");

                                        ((FormDinamicoActivity) getContext()).startActvForResult(i, SimpleSelectFormView.this);
                                    }

                                    // The posted task enables the spinner again and then reapplies
                                    // the read-only rule, which disables it again if the field is
                                    // read-only.
                                    new Handler().postAtTime(new Runnable() {
                                        @Override
                                        public void run() {
                                            sSelector.setEnabled(true);

                                            validateReadOnly();
                                        }
                                    }, 1000);

                                    return false;
                                }
                            });

                    // Each checked option replaces the adapter's single entry, so if several
                    // options are checked the last one in list order is the one shown.
                    for (int i = 0; i < subForm.getOptions().size(); i++) {
                        if (subForm.getOptions().get(i).isChecked()) {
                            if (subForm.getOptions().get(i) != null) {
                                adapter.clear();

                                // add nova opção
                                adapter.add(subForm.getOptions().get(i));

                                sSelector.setAdapter(adapter);
                            }
                        }
                    }

                    // Enabled here because the list is served by the popup and no further load
                    // step follows.
                    sSelector.setEnabled(true);

                }
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_RADIO)) {
                bindRadioButton(null);
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_SWITCH)) {
                // YesOrNo não é montado aqui.
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_SLIDER)) {
                bindSlider(null);
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_AUTOCOMPLETE)) {
                bindAutoComplete(null);
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_BUTTON)) {
                bindButton(null);
            } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_EXTENSE_LIST)) {
                bindChipGroup();
            }
        } else {
            // No options to show: an extensive list gets a chip group with its placeholder, and
            // every other type falls back to an empty spinner.
            if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_EXTENSE_LIST)) {
                bindChipGroup();
            } else {
                bindList();
            }

            if ((subForm.getOptions() == null && subForm.getExternalConnection() != null)
                    || (subForm.getOptions() != null && subForm.getOptions().size() == 0 && subForm.getExternalConnection() != null)) {
                // The fetch runs only after a Realm cache miss; sendRequest with null params reads
                // the URL parameters from the connection itself.
                if (executeConnection) {
                    sendRequest(null);
                }
            }
        }
        // A missing or invalid company color, or a failure while setting the title, is logged and
        // the rest of the binding goes on.
        try {
            if (companyInfo.getColor() != null) {
                tvArrow.setTextColor(Utils.parseColor(companyInfo.getColor()));

                viewLinha.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
            }

            tvDescricaoForm.setText(subForm.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Visibility is judged by the rule config against the parent form; a hidden field stays
        // bound and keeps its values.
        if (!subForm.getRuleConfig().checkVisible(subForm, formPai)) {
            setVisibility(GONE);
        }

        // Only the spinner's touch focus is changed here; validateReadOnly disables the other
        // widgets when the read-only rule applies.
        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            sSelector.setFocusableInTouchMode(false);
        }

        // A disabled view disables the spinner, radio group and slider container; the chips and
        // radio buttons made by the builders check isEnabled themselves.
        if (!isEnabled()) {

            sSelector.setEnabled(false);
            rgRadioGroup.setEnabled(false);
            llSeek.setEnabled(false);
        }

        // The search settings are copied only when the field has a connection, so for fields
        // without one they stay null and the popup gets its defaults.
        if (subForm.getExternalConnection() != null) {
            bindConnectionParam();
        }

        accessibility();
    }

    private String searchType;
    private String searchParameterName;
    private String searchMinQtd;

    /**
     * Copies the search type, minimum query length and search parameter name from the connection
     * into fields; each one is replaced only when the connection provides it, so a null leaves the
     * earlier value in place.
     */
    private void bindConnectionParam() {

        if (subForm != null && subForm.getExternalConnection() != null) {

            if (subForm.getExternalConnection().searchMinQtd != null) {
                searchMinQtd = subForm.getExternalConnection().searchMinQtd;
            }

            if (subForm.getExternalConnection().searchType != null) {
                searchType = subForm.getExternalConnection().searchType;
            }

            if (subForm.getExternalConnection().searchParameterName != null) {
                searchParameterName = subForm.getExternalConnection().searchParameterName;
            }
        }
    }

    private Map<String, String[]> paramFromDependente;

    /**
     * Stores the parameters that the parent combo supplies; paginar sends them again with each
     * page request, and clearComponente removes them.
     */
    public void bindDependenteParam(Map<String, String[]> params) {
        this.paramFromDependente = params;
    }

    /**
     * Shows the spinner with all options in the DTO, then chooses the starting position. A profile
     * initial answer for document type or sex selects the last option whose text matches the
     * user's data, ignoring case. A stored value then selects the last option whose value matches,
     * or position 0. Checked options are selected again after 500 ms.
     */
    public void bindList() {
        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            sSelector.setFocusableInTouchMode(false);
        }

        sSelector.setVisibility(VISIBLE);
        rgRadioGroup.setVisibility(GONE);

        // The adapter is built on optionArrayAdapter and then the DTO options are added to it;
        // with null options it keeps only what that list holds.
        adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);

        if (subForm.getOptions() != null)
            adapter.addAll(subForm.getOptions());

        sSelector.setAdapter(adapter);
        sSelector.setOnItemSelectedListener(this);

        // For each profile lookup the loop does not stop at a match, so if several options have
        // the same text the last one is selected.
        if (subForm.getInitialAnswer() != null && subForm.getInitialAnswer().equals("Profile.DocumentType")) {

            String docType = FrameworkApp.userData.getDocumentType();

            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getText().equalsIgnoreCase(docType)) {
                    sSelector.setSelection(i);
                }
            }
        }

        if (subForm.getInitialAnswer() != null && subForm.getInitialAnswer().equals("Profile.Sex")) {
            String gender = FrameworkApp.userData.getSex();

            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getText().equalsIgnoreCase(gender)) {
                    sSelector.setSelection(i);
                }
            }
        }

        // seleciona a opção correspondente ao valor atual.
        if (subForm.getOptions() != null && subForm.getValue() != null && subForm.getValue().length > 0) {
            // Defaults to 0, so a stored value that matches no option leaves the first entry,
            // often the placeholder, selected.
            int index = 0;

            for (int i = 0; i < subForm.getOptions().size(); i++) {
                if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0])) {
                    index = i;
                }
            }

            sSelector.setSelection(index);
        }

        // When a value exists, only a checked option whose value equals the first stored value is
        // selected again; when there is no value, any checked option is. The delayed posts run
        // after the direct setSelection calls above, so they have the last word.
        for (int i = 0; i < ((subForm.getOptions() == null) ? 0 : subForm.getOptions().size()); i++) {
            final int checkedIndex = i;
            if (subForm.getValue() != null && subForm.getValue().length > 0) {
                if (subForm.getOptions() != null && subForm.getOptions().size() > 0 && subForm.getOptions().get(i).isChecked()) {
                    if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0])) {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                sSelector.setSelection(checkedIndex);
                            }

                        }, 500);
                    }
                }
            } else {
                if (subForm.getOptions().get(i).isChecked()) {

                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sSelector.setSelection(checkedIndex);
                        }

                    }, 500);
                }
            }
        }

        // The loading image is hidden and the spinner enabled at the end, so a list with no
        // options is still shown as an enabled, empty spinner.
        imgLoading.setVisibility(GONE);
        sSelector.setEnabled(true);
    }

    /**
     * Método para validar a tentativa de exibição de um combo cuja dependência não foi preenchida.
     *
     * @param integrationParams parâmetros que o componente atual precisa enviar.
     * @return verdadeiro / falso.
     */
    public boolean checkIfIsGuid(List<GenericItem> integrationParams) {

        // Holds the result for the last non-empty parameter only: each filled parameter overwrites
        // it. For example, with parameters ("a", id1) and ("b", id2), only the check for id2 is
        // returned. Empty parameters are skipped and never change it.
        boolean checkEmpty = false;

        // iterando todos os parâmetros que o componente atual precisa enviar.
        for (GenericItem value : integrationParams) {

            try {
                if (value.V.isEmpty()) {
                    // integration param empty, skip it
                    continue;
                } else {
                    // integration param filled, checking uuids
                    checkEmpty = validateComboAnterior(value.V);
                }
            } catch (IllegalArgumentException ex) {
                // not uuid: reset the result and continue
                if (!value.V.isEmpty()) {
                    checkEmpty = false;
                }
            }
        }

        return checkEmpty;
    }

    Integer idToCheck;

    /**
     * Searches the grandchildren of the activity's form, two levels down, for a field whose rule
     * control id equals the given id. Returns true as soon as such a field has a null label, an
     * empty label array or an empty first label, which tells sendRequest that the dependency has
     * no answer yet. Returns false when no field matches or every match has a label.
     */
    private boolean validateComboAnterior(String anyUUID) {
        List<SubFormDTO> subForms = ((FormDinamicoActivity) getContext()).formulario.getChildren();
        List<SubFormDTO> children;

        for (int i = 0; i < subForms.size(); i++) {
            children = subForms.get(i).getChildren();
            for (int j = 0; j < children.size(); j++) {
                if (children.get(j).getRuleControlId().equals(anyUUID)) {
                    if (children.get(j).getLabel() == null || (children.get(j).getLabel() != null && children.get(j).getLabel().length == 0) || (children.get(j).getLabel() != null && children.get(j).getLabel().length > 0 && children.get(j).getLabel()[0].isEmpty())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the autocomplete box with either the given options or the DTO's own options. When a
     * new list is given, the earlier list is cleared before it is replaced. A stored value is
     * written into the box as text. Selecting a suggestion copies its value and label into the
     * DTO, and a clear icon on the right empties the box.
     */
    private void bindAutoComplete(List<Option> options) {
        viewLinha.setVisibility(VISIBLE);
        tvArrow.setVisibility(GONE);
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        etAutocomplete.setVisibility(VISIBLE);

        if (options == null) {
            this.options = subForm.getOptions();
        } else {
            if (this.options != null) {
                this.options.clear();
            }

            this.options = options;
        }

        OptionAutoCompleteAdapter adapter = new OptionAutoCompleteAdapter(getContext(), this.options);
        etAutocomplete.setAdapter(adapter);

        if (subForm.getValue() != null && subForm.getValue().length > 0) {
            etAutocomplete.setText(subForm.getValue()[0]);
        }

        etAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The match is made on the text shown in the row, so when several options share a
                // text the last one in the list sets the value.
                TextViewPlus item = (TextViewPlus) view.findViewById(R.id.tv_nome_exame);

                for (Option opt : SimpleSelectFormView.this.options) {
                    if (opt.getText().equals(item.getText().toString())) {
                        subForm.setValue(new String[]{opt.getValue()});
                        subForm.setLabel(new String[]{opt.getText()});
                    }
                }
            }
        });

        etAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon appears only while the box holds text, so the touch handler below
                // only acts when there is something to clear.
                if (s.length() > 0) {
                    Drawable img = getResources().getDrawable(R.drawable.img_clear_field);
                    etAutocomplete.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                } else {
                    etAutocomplete.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAutocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand entry of the compound drawables array, whose order is
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etAutocomplete.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                        // A release whose x position lies within the clear icon's width from the
                        // box's right edge counts as a tap on the icon; it clears the text and
                        // consumes the event.
                        if (event.getRawX() >= (etAutocomplete.getRight() - etAutocomplete.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            etAutocomplete.setText("");

                            return true;
                        }
                    }

                    return false;
                }

                return false;
            }
        });

        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            etAutocomplete.setFocusableInTouchMode(false);
        }
    }

    /**
     * Builds one chip per option and acts as a single choice. A chip whose option starts checked
     * is filled with the company color and resets the value lists to just that option, so if
     * several start checked the last one wins. Chips ignore clicks while the rule says read-only,
     * and are disabled when the view is disabled.
     */
    private void bindButton(List<Option> options) {
        viewLinha.setVisibility(GONE);
        tvArrow.setVisibility(GONE);
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        etAutocomplete.setVisibility(GONE);
        llCheckboxContainer.removeAllViews();

        // Saved in a field so the click handlers can put chips back to their unselected text color
        // later.
        color = Utils.parseColor(companyInfo.getColor());

        if (options == null) {
            this.options = subForm.getOptions();
        } else {
            this.options = options;

            rgRadioGroup.removeAllViews();
        }

        llCheckboxContainer.removeAllViews();

        // One LayoutParams object is shared by every chip, with a fixed height from
        // multiselect_btn_height and right and bottom margins of 10.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getContext().getResources().getDimension(R.dimen.multiselect_btn_height));
        lp.setMargins(0, 0, 10, 10);

        for (final Option option : this.options) {
            Chip chip;

            chip = (Chip) inflate(getContext(), R.layout.chip_layout_select, null);
            chip.setText(option.getText());
            chip.setSelected(false);
            chip.setCloseIconVisible(false);
            // The option is stored as the tag so the click handler can read it back from the
            // clicked chip.
            chip.setTag(option);

            chip.setTextColor(Utils.parseColor(companyInfo.getColor()));
            chip.setLayoutParams(lp);
            chip.setChipStrokeWidth(1);
            chip.setChipStrokeColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));
            chip.setChipBackgroundColorResource(R.color.white);

            if (option.isChecked()) {
                chip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                chip.setChipBackgroundColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));
                chip.setChecked(true);

                values.clear();
                labels.clear();
                values.add(option.getValue());
                labels.add(option.getText());
                fillValue();
            } else {
                values.remove(option.getValue());
                labels.remove(option.getText());
            }

            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                        return;
                    }

                    Chip chip = (Chip) v;
                    Option selectedOption = (Option) chip.getTag();

                    for (Option opt : SimpleSelectFormView.this.options) {
                        if (selectedOption.getText().equals(opt.getText())) {
                            // An option that was unchecked takes the chip's new checked state; one
                            // that was checked always becomes unchecked. Matching is by text, so
                            // options that share a text change together.
                            opt.setChecked((!opt.isChecked()) ? chip.isChecked() : false);
                        }
                    }

                    if (chip.isChecked()) {
                        // The value is removed before it is added so the list never holds the same
                        // value twice.
                        values.remove(selectedOption.getValue());
                        values.add(selectedOption.getValue());

                        labels.remove(selectedOption.getText());
                        labels.add(selectedOption.getText());

                        chip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                        chip.setChipBackgroundColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));
                    } else {
                        labels.remove(selectedOption.getText());
                        values.remove(selectedOption.getValue());

                        chip.setChipBackgroundColorResource(R.color.white);
                        chip.setTextColor(ColorStateList.valueOf(color));
                    }

                    fillValue();

                    // Every other chip is unchecked, and its option and values are cleared, which
                    // keeps at most one chip selected.
                    for (int i = 0; i < llCheckboxContainer.getChildCount(); i++) {
                        final Chip child = (Chip) llCheckboxContainer.getChildAt(i);

                        if (!child.getText().equals(chip.getText())) {
                            child.setTextColor(ColorStateList.valueOf(color));
                            child.setChecked(false);

                            Option op = (Option) child.getTag();

                            op.setChecked(false);

                            values.remove(op.getValue());
                            labels.remove(op.getText());

                            child.setChipBackgroundColorResource(R.color.white);
                        }
                    }

                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                }
            });

            if (!isEnabled()) {
                chip.setEnabled(false);
            }

            llCheckboxContainer.addView(chip);
        }
    }

    /**
     * Shows a tick seek bar built from the given options, from optionsArray or from the DTO
     * options, in that order, with 10 ticks if the count cannot be read. The bar is built only
     * once, so later calls keep the first ticks and only update the progress and the listener. The
     * starting progress comes from the stored value or, if there is none, from the first checked
     * option, which also becomes the value.
     */
    private void bindSlider(ArrayList<Option> options) {
        viewLinha.setVisibility(GONE);
        tvArrow.setVisibility(GONE);
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        rl.setVisibility(VISIBLE);

        LinearLayout ll_seek = (LinearLayout) this.findViewById(R.id.ll_seek);

        int selectedIndex = 0;
        int size = 10;

        try {
            if (options != null) {
                size = options.size();
                // The tick count is set to the same number as the maximum, so there is one tick
                // for each option.
                selectedIndex = options.size();
            } else if (this.optionsArray != null) {
                size = this.optionsArray.size();
                selectedIndex = this.optionsArray.size();
            } else {
                selectedIndex = subForm.getOptions().size();
                size = subForm.getOptions().size();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (seekBar == null) {
            Builder builder = IndicatorSeekBar.with(getContext());
            // The range starts at 1 while option indexes start at 0, so onSeeking subtracts 1 to
            // find the option.
            builder.min(1); // min value.
            builder.max(size); // max value.

            builder.showIndicatorType(2);
            builder.tickTextsArray(getOptionsText(options == null ? subForm.getOptions() : options)); // tick texts.

            Builder b = builder.trackProgressSize(4).trackBackgroundSize(2);
            b.tickTextsColor(Color.BLACK);
            b.trackBackgroundColor(Utils.parseColor("#666"));
            b.indicatorTextColor(Color.WHITE);
            b.thumbColor(Utils.parseColor(companyInfo.getColor()));
            b.seekSmoothly(true);
            b.userSeekable(true);
            b.trackProgressColor(Utils.parseColor(companyInfo.getColor()));
            b.indicatorColor(Utils.parseColor(companyInfo.getColor()));
            b.tickCount(selectedIndex);
            b.showTickText(true);

            seekBar = b.build();
            // The indicator shows the text of the current tick, which is the option text from
            // getOptionsText.
            seekBar.setIndicatorTextFormat("${TICK_TEXT}");

            IndicatorStayLayout view = new IndicatorStayLayout(getContext());
            view.attachTo(seekBar);
            ll_seek.addView(view);
        }

        try {
            if (subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue()[0] != null) {
                // updating index of current value
                editValue = subForm.getValue()[0];

                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0])) {
                        seekBar.setProgress(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    if (subForm.getOptions().get(i).isChecked()) {
                        seekBar.setProgress(i);

                        subForm.setValue(new String[]{subForm.getOptions().get(i).getValue()});
                        subForm.setLabel(new String[]{subForm.getOptions().get(i).getText()});

                        break;
                    }
                }
            }

            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    try {
                        int progress = seekParams.progress; // Current progress value
                        // Turns the 1-based seek position into a list index: with 5 options,
                        // position 3 selects the option at index 2. A position outside the list
                        // throws and is caught below, leaving the value unchanged.
                        progress = progress - 1;

                        // The DTO options are used when present, otherwise the fetched
                        // optionArrayAdapter. Only the first checked option is cleared before the
                        // new one is checked.
                        if (subForm.getOptions() != null && subForm.getOptions().size() > 0) {
                            for (int i = 0; i < subForm.getOptions().size(); i++) {
                                if (subForm.getOptions().get(i).isChecked()) {
                                    subForm.getOptions().get(i).setChecked(false);
                                    break;
                                }
                            }

                            subForm.getOptions().get(progress).setChecked(true);

                            subForm.setValue(new String[]{subForm.getOptions().get(progress).getValue()});
                            subForm.setLabel(new String[]{subForm.getOptions().get(progress).getText()});
                        } else {
                            for (int i = 0; i < optionArrayAdapter.size(); i++) {
                                if (optionArrayAdapter.get(i).isChecked()) {
                                    optionArrayAdapter.get(i).setChecked(false);
                                    break;
                                }
                            }

                            optionArrayAdapter.get(progress).setChecked(true);

                            subForm.setValue(new String[]{optionArrayAdapter.get(progress).getValue()});
                            subForm.setLabel(new String[]{optionArrayAdapter.get(progress).getText()});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            seekBar.setFocusableInTouchMode(false);
        }
    }

    /**
     * Builds one LiquidRadioButton per option in the checkbox container, with the company color
     * and fixed animation settings. A button whose option starts checked becomes the only value. A
     * click replaces the value with the clicked option and unchecks all other buttons, so the
     * field keeps a single answer.
     */
    private void bindRadioButton(List<Option> options) {
        viewLinha.setVisibility(GONE);
        tvArrow.setVisibility(GONE);
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        etAutocomplete.setVisibility(GONE);
        llCheckboxContainer.removeAllViews();

        color = Utils.parseColor(companyInfo.getColor());

        if (options == null) {
            this.options = subForm.getOptions();
        } else {
            this.options = options;

            rgRadioGroup.removeAllViews();
        }

        llCheckboxContainer.removeAllViews();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 0, 10, 0);

        for (final Option option : this.options) {
            LiquidRadioButton rb = new LiquidRadioButton(getContext(), companyInfo.getColor());

            rb.setText(option.getText());
            rb.setTag(option);

            rb.setTextColor(Utils.parseColor("#000000"));
            rb.setLayoutParams(lp);
            // The dimension is read in pixels and then passed as a dip size, so the final text
            // size depends on screen density.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) getResources().getDimension(R.dimen.font_radio));

            rb.setmUnCheckedColor(Color.RED);
            rb.setmCheckedColor(Color.BLUE);
            rb.setGravity(Gravity.FILL_VERTICAL);
            rb.setmExplodeCounts(3);
            rb.setmInAnimDuration(500);
            rb.setmOutAnimDuration(500);
            rb.setmStrokeRadius(150);
            rb.setGravity(Gravity.CENTER_VERTICAL);

            if (option.isChecked()) {
                rb.setChecked(true);

                // Removing before adding keeps each value and label only once in the lists.
                values.remove(option.getValue());
                labels.remove(option.getText());

                values.add(option.getValue());
                labels.add(option.getText());

                fillValue();
            } else {
                values.remove(option.getValue());
                labels.remove(option.getText());
            }

            rb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                        return;
                    }

                    LiquidRadioButton rb = (LiquidRadioButton) v;

                    Option selectedOption = (Option) rb.getTag();

                    for (Option opt : SimpleSelectFormView.this.options) {
                        if (selectedOption.getText().equals(opt.getText())) {
                            // Same toggle rule as the chips: an unchecked option takes the
                            // button's checked state, while a checked one is always cleared.
                            opt.setChecked((!opt.isChecked()) ? rb.isChecked() : false);
                        }
                    }

                    if (rb.isChecked()) {
                        values.clear();
                        values.add(selectedOption.getValue());

                        labels.clear();
                        labels.add(selectedOption.getText());
                    } else {
                        labels.remove(selectedOption.getText());
                        values.remove(selectedOption.getValue());
                    }

                    fillValue();

                    for (int i = 0; i < llCheckboxContainer.getChildCount(); i++) {
                        LiquidRadioButton child = (LiquidRadioButton) llCheckboxContainer.getChildAt(i);

                        if (!child.getText().equals(rb.getText())) {
                            child.setChecked(false);

                            Option op = (Option) child.getTag();

                            op.setChecked(false);

                            values.remove(op.getValue());
                            labels.remove(op.getText());
                        }
                    }

                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                }
            });

            if (!isEnabled()) {
                rb.setEnabled(false);
            }

            llCheckboxContainer.addView(rb);
        }
    }

    /**
     * Copies the value and label lists into arrays and sets them on the DTO, so an empty list
     * gives empty arrays rather than null.
     */
    private void fillValue() {
        String[] values = new String[this.values.size()];
        String[] labels = new String[this.labels.size()];
        values = this.values.toArray(values);
        labels = this.labels.toArray(labels);

        if (values != null) {
            subForm.setValue(values);
        }

        subForm.setLabel(labels);
    }

    /**
     * Writes the options' values and labels to the DTO as parallel arrays. When the first value or
     * label is the default placeholder text, both are stored as a single empty string; an empty
     * list leaves the DTO unchanged. For example, a custom placeholder with value "" and label
     * "Escolha" is written as value [""] and label ["Escolha"].
     */
    public void bindValue(List<Option> options) {
        String[] values = new String[options.size()];
        String[] labels = new String[options.size()];

        for (int i = 0; i < options.size(); i++) {
            values[i] = options.get(i).getValue();
            labels[i] = options.get(i).getText();
        }

        if (values.length > 0 && values[0] != null || (values.length > 0 && !values[0].isEmpty())) {
            if (!values[0].equalsIgnoreCase("Selecione...") && !labels[0].equalsIgnoreCase("Selecione...")) {
                subForm.setValue(values);
                subForm.setLabel(labels);

                hideError();
            } else {
                subForm.setValue(new String[]{""});
                subForm.setLabel(new String[]{""});
            }
        }
    }

    ComboSearchPopup popActivity;
    /**
     * Retry counter handed to FrameworkApp.retryAuthentication on each 401 and replaced by the
     * number it returns.
     */
    private int retorno498Times;
    /**
     * lastMap, lastQueryValues and lastActionPath keep the last request so sendRequestAfterAuth
     * can send it again once authentication succeeds.
     */
    private Map<String, String> lastMap;
    private String lastQueryValues;
    private String lastActionPath;

    /**
     * Query parameters built by sendRequest for send to read; sendRequest clears them right after
     * send returns.
     */
    List<GenericItem> querystringFinal = null;

    /**
     * Sends a paged fetch for the field's connection using querystringFinal. It goes ahead only
     * when the connection's first parameter has URL params, or when the search type is "2" and the
     * query list is not empty; otherwise it returns without a request. It then shows loading,
     * records the request for replay after authentication and calls fetchExternalPage.
     */
    private void send() {

        final ActionDTO action = subForm.getExternalConnection();

        if (action != null) {
            String path = action.getPath();

            if (action.getParameters() != null && action.getParameters()[0] != null && action.getParameters()[0].getUrlParams() != null && !action.getParameters()[0].getUrlParams().isEmpty()) {
                // parâmetros de URL presentes
            } else {

                if (searchType != null && searchType.equals("2")) {
                    if (querystringFinal != null && querystringFinal.size() > 0) {
                        //it's ok
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }

            String urlParams = "";
            if (querystringFinal.size() > 0) {

                for (int i = 0; i < querystringFinal.size(); i++) {

                    // Only an exact "Selecione", ignoring case, is sent as empty. For example
                    // [("a","1"), ("b","Selecione")] becomes "a=1&b=".
                    String tmpValue = querystringFinal.get(i).V.equalsIgnoreCase("Selecione") ? "" : querystringFinal.get(i).V;

                    urlParams = i > 0 ? urlParams + "&" : urlParams;
                    urlParams = urlParams + querystringFinal.get(i).K + "=" + tmpValue;
                }
            }

            // An empty query list sends nothing even when the checks above passed.
            if (querystringFinal.size() > 0) { // Params already included.
                // The static flag tells the form activity that a combo is loading; both response
                // handlers set it back to false.
                FormDinamicoActivity.isComboLoading = true;
                ((FormDinamicoActivity) getContext()).showLoading(true);

                mShimmerViewContainer.setVisibility(VISIBLE);
                mShimmerViewContainer.startShimmer();

                requestCodeLocal = REQUEST_COMBO;
                lastQueryValues = urlParams;

                lastActionPath = path;

                task.fetchExternalPage(path, appCompanyId, urlParams, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");
            }
        }
    }

    /**
     * Resets the field when a combo it depends on changes: it drops the dependent parameters,
     * stores an empty value and label, and clears the widget for its select type. A list loses its
     * options entirely, so the next fetch refills it. A slider goes back to progress 0, and an
     * extensive list is rebuilt showing only its placeholder.
     */
    public void clearComponente() {
        /* Limpando os params */
        this.paramFromDependente = null;

        subForm.setValue(new String[]{""});
        subForm.setLabel(new String[]{""});

        if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_LIST)) {
            this.optionArrayAdapter.clear();
            this.adapter.addAll(optionArrayAdapter);

            selectedOptions.clear();

            sSelector.setAdapter(this.adapter);

            subForm.setOptions(null);

        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_SLIDER)) {
            seekBar.setProgress(0);
        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST)) {
            optionArrayAdapter.clear();
            selectedOptions.clear();

            bindChipGroup();
        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_RADIO)) {
            rgRadioGroup.clearCheck();
            rgRadioGroup.removeAllViews();
        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_SWITCH)) {

        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_AUTOCOMPLETE)) {

        } else if (this.subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_BUTTON)) {
            llCheckboxContainer.removeAllViews();

            // Only the checked flags are reset; the chips are not built again here.
            for (Option option : options) {
                option.setChecked(false);
            }
        }
    }

    /**
     * Handles every response from the ApiService. A 200 listing first starts the next combo in the
     * chain and then rebuilds optionArrayAdapter, marking options whose text equals the stored
     * label. The list then goes to the popup or chip group for extensive or long lists, or is
     * bound to the widget of the select type. A 200 authentication response, or a 200 local-login
     * response, stores the credentials and replays the last combo fetch. Status 202 and 206
     * listings are passed to FrameworkApp. Loading is always cleared at the end.
     */
    @Override
    public void onConnectionSuccess(final int connectionId, int statusCode, Object returnObject) {
        mShimmerViewContainer.setVisibility(GONE);
        mShimmerViewContainer.stopShimmer();

        if (statusCode == 200) {
            // Chamada do próximo nó caso não seja o último.
            if (comboCallback != null) {
                comboCallback.nextCombo(indexCombo + 1, ruleControlId, comboAcimaValue);
            }

            if (returnObject != null) {
                if (returnObject instanceof ListagemResponseGenericDTO) {
                    ListagemResponseGenericDTO returnResult = (ListagemResponseGenericDTO) returnObject;
                    optionArrayAdapter.clear();

                    if (returnResult != null && returnResult.getPageContent() != null) {

                        // Opção placeholder.
                        Option tmpOption = new Option();
                        tmpOption.setText((subForm.getPlaceholder() != null) ? subForm.getPlaceholder() : "Selecione...");
                        tmpOption.setValue("");
                        tmpOption.setId("0");

                        for (Option opt : returnResult.getPageContent().getSimpleList()) {
                            if (subForm.getLabel() != null && subForm.getLabel().length > 0 && subForm.getLabel()[0].equals(opt.getText())) {
                                opt.setChecked(true);
                            }

                            optionArrayAdapter.add(opt);

                            if (opt.isChecked()) {
                                if (selectedOptions != null) {
                                    selectedOptions.add(opt);
                                }
                            }
                        }

                        // The size is checked before the placeholder is added: 29 fetched options
                        // become 30 entries with the placeholder first, while 30 fetched options
                        // get none.
                        if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_LIST) && optionArrayAdapter.size() < 30) {
                            optionArrayAdapter.add(0, tmpOption);
                        }

                        if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST) || (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_LIST) && optionArrayAdapter.size() > 30)) {

                            try {
                                // A page count above 1 or equal to 0 counts as more pages. Any
                                // exception from reading the count is logged and hasMore keeps its
                                // earlier value.
                                hasMore = (returnResult.getPageContent().getTotalPages() > 1 || returnResult.getPageContent().getTotalPages() == 0) ? true : false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // While a search popup is open, the page goes to it; otherwise an
                            // extensive list keeps its own options and only the chip group is
                            // redrawn, while a long list adopts the fetched options.
                            if (popActivity != null) {
                                popActivity.onItemsLoaded(optionArrayAdapter, hasMore);
                            } else {
                                if (!subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST)) {
                                    subForm.setOptions(optionArrayAdapter);
                                }

                                bindChipGroup();
                            }

                            // cleanSpinner empties the stored value and notifies the listener, so
                            // a new page or search always starts with no selection.
                            cleanSpinner();
                        }

                        if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_SLIDER)) {
                            // The slider uses the raw fetched list, without the placeholder added
                            // above, because bindSlider maps seek positions straight onto this
                            // list.
                            optionArrayAdapter.clear();

                            Collections.addAll(optionArrayAdapter, returnResult.getPageContent().getSimpleList());
                        }

                        if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_LIST) && optionArrayAdapter.size() < 30) {
                            if (returnResult.getPageContent().getSimpleList().length > 30) {
                                if (subForm.getOptions() == null) {
                                    subForm.setOptions(new ArrayList<Option>());
                                }

                                subForm.getOptions().clear();
                                subForm.getOptions().add(0, tmpOption);

                                // busca do combo fora das regras de negócio, adiciona a 1a opção o valor
                                // do placeholder para poder aparecer na tela.
                                for (Option option : returnResult.getPageContent().getSimpleList()) {
                                    subForm.getOptions().add(option);
                                }

                                if (returnResult.getPageContent().getSimpleList().length == 0) {
                                    optionArrayAdapter.get(0).setText("Nenhuma opção retornada");
                                }

                                adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);

                                if (subForm.getValue() != null && subForm.getValue().length > 0 && !subForm.getValue()[0].isEmpty()) {
                                    isEdit = true;

                                    for (int i = 0; i < subForm.getOptions().size(); i++) {
                                        if (subForm.getOptions().get(i).getValue().equalsIgnoreCase(subForm.getValue()[0])) {
                                            subForm.getOptions().get(i).setChecked(true);
                                        }
                                    }
                                }

                                sSelector.setAdapter(adapter);
                                sSelector
                                        .setOnTouchListener(new View.OnTouchListener() {

                                            @Override
                                            public boolean onTouch(View v,
                                                                   MotionEvent event) {
                                                sSelector.setEnabled(false);

                                                validateReadOnly();

                                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                    Intent i = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                                                    i.putExtra("title", subForm.getTitle());
                                                    i.putExtra("companyColor", companyInfo.getColor());

                                                    ((FormDinamicoActivity) getContext()).startActvForResult(i, SimpleSelectFormView.this);
                                                }

                                                new Handler()
                                                        .postAtTime(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        sSelector.setEnabled(true);

                                                                        validateReadOnly();
                                                                    }
                                                                }, 1000);

                                                return false;
                                            }
                                        });

                                // (Sobrescrevendo a seleção).
                                for (int i = 0; i < subForm.getOptions().size(); i++) {
                                    subForm.getOptions().get(i).setChecked(false);
                                }

                                for (int i = 0; i < returnResult.getPageContent().getSimpleList().length; i++) {
                                    if (returnResult.getPageContent().getSimpleList()[i] != null) {
                                        if (returnResult.getPageContent().getSimpleList()[i].isChecked()) {
                                            adapter.clear();

                                            // add nova opção
                                            adapter.addAll(returnResult.getPageContent().getSimpleList());

                                            sSelector.setAdapter(adapter);
                                        }
                                    }
                                }
                            } else {
                                // Short list: the fetched list, with its placeholder, becomes the
                                // DTO options. Options whose value matches the stored first value
                                // are checked, and the last checked position is selected and
                                // written back as the value.
                                subForm.setOptions(optionArrayAdapter);

                                // seu value vai renderizar em campo o item selecionado
                                if (subForm.getValue() != null && subForm.getValue().length > 0 && !subForm.getValue()[0].isEmpty()) {
                                    isEdit = true;

                                    for (int i = 0; i < subForm.getOptions().size(); i++) {
                                        if (subForm.getOptions().get(i).getValue().equalsIgnoreCase(subForm.getValue()[0])) {
                                            subForm.getOptions().get(i).setChecked(true);
                                        }
                                    }
                                }

                                int index = 0;
                                // The popup touch handler from the long-list setup is removed, so
                                // a short list opens as a normal spinner.
                                sSelector.setOnTouchListener(null);
                                adapter.notifyDataSetChanged();

                                // Starts at 0, so with nothing checked the first entry, usually
                                // the placeholder, is selected and stored.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i) != null) {
                                        if (adapter.getItem(i).isChecked()) {
                                            index = i;
                                        }
                                    }
                                }
                                sSelector.setOnItemSelectedListener(SimpleSelectFormView.this);
                                sSelector.setSelection(index);

                                try {
                                    // seu value vai guardar a option inicial.
                                    subForm.setValue(new String[]{optionArrayAdapter.get(index).getValue()});
                                    subForm.setLabel(new String[]{optionArrayAdapter.get(index).getText()});

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_RADIO)) {
                            // Radio, slider, autocomplete and button types are rebuilt with the
                            // fetched list; a long list falls through here because its branch
                            // above already handled it.
                            bindRadioButton(optionArrayAdapter);
                        } else if (subForm.getSelectType() != null && subForm.getSelectType().equals(SELECT_TYPE_SWITCH)) {
                            // YesOrNo não é montado aqui.
                        } else if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_SLIDER)) {
                            bindSlider(optionArrayAdapter);
                        } else if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_AUTOCOMPLETE)) {
                            bindAutoComplete(optionArrayAdapter);
                        } else if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_BUTTON)) {
                            bindButton(optionArrayAdapter);
                        }
                    } else {
                        // A 200 response with no page content shows one disabled-looking entry
                        // telling the user no option was returned, so the spinner is never left
                        // with nothing in it.
                        Option tmpOption = new Option();
                        tmpOption.setText("Nenhuma opção retornada");
                        tmpOption.setValue("");
                        tmpOption.setId("0");

                        optionArrayAdapter.add(tmpOption);

                        adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                        sSelector.setAdapter(adapter);
                    }
                    FormDinamicoActivity.isComboLoading = false;
                } else if (returnObject instanceof AutenticacaoResponseGenericDTO) {
                    FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) returnObject);

                    try {
                        prefs.setUserId(((AutenticacaoResponseGenericDTO) returnObject).userId);
                        prefs.setToken(((AutenticacaoResponseGenericDTO) returnObject).access_token);

                        if (this.requestCodeLocal == REQUEST_COMBO) {
                            sendRequestAfterAuth();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (returnObject instanceof RegistrarLoginLocalResponseDTO && statusCode == 200) {
            FrameworkApp.getInstance().saveRegistroLoginResult(returnObject);

            if (this.requestCodeLocal == REQUEST_COMBO) {
                sendRequestAfterAuth();
            }
        } else if (returnObject instanceof ListagemResponseGenericDTO && statusCode == 202) {
            FrameworkApp.getInstance().handleListagemSuccess(returnObject, ((FormDinamicoActivity) getContext()), loopProtection());
        } else if (statusCode == 206) {
            FrameworkApp.getInstance();
            FrameworkApp.handleListagemResult(returnObject, ((FormDinamicoActivity) getContext()));
        }

        FormDinamicoActivity.isComboLoading = false;

        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Returns true only when this field's connection path equals the path of
     * FrameworkApp.pendingAction; an empty path, or no pending action path, gives false. The
     * result goes to handleListagemSuccess for 202 responses.
     */
    private boolean loopProtection() {
        FrameworkApp.getInstance();
        if (subForm.getExternalConnection().getPath() != null && !(subForm.getExternalConnection().getPath().isEmpty())) {
            if (FrameworkApp.pendingAction == null || (FrameworkApp.pendingAction != null && FrameworkApp.pendingAction.getPath() == null)) {
                return false;
            } else if (subForm.getExternalConnection().getPath().equals(FrameworkApp.pendingAction.getPath())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the saved request again after authentication: a paged request when send stored query
     * values, otherwise the map request from sendRequest. Errors are swallowed, so a failed replay
     * leaves the field as it is.
     */
    private void sendRequestAfterAuth() {
        try {
            if (lastQueryValues != null) {
                task.fetchExternalPage(lastActionPath, appCompanyId, lastQueryValues, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");

                return;
            }

            task.fetchExternalConnection(lastActionPath, appCompanyId, lastMap, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");

        } catch (Exception e) {

        }
    }

    /**
     * Adds a 0x prefix to the trimmed hex text and decodes it to one character; for example "41"
     * becomes 0x41, which is 65, and returns "A". Text that is not hex, or is null, returns an
     * empty string.
     */
    public String getIcon(String mIconName) {
        try {
            // Creating a Hex String
            String hexColor = mIconName;
            hexColor = hexColor.trim();

            hexColor = "0x" + hexColor;
            // Converting hexadecimal String to decimal digit
            int iconDecimal = Integer.decode(hexColor);

            return String.valueOf((char) iconDecimal);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Looks up a drawable of that name in the app package; getIdentifier returns 0 when there is
     * no such resource.
     */
    public int getImage(String imageName) {
        return getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
    }

    @Override
    public void onNoConnection() {
    }

    @Override
    public void onDialogCanceled() {
    }

    /**
     * Clears the loading state and handles each error status. 401 starts an authentication retry
     * with the error description, if any, as the message. 400 and 404 show the server message as a
     * spinner entry, or in the popup for extensive lists. 500 with a body shows a generic
     * integration error the same way. 411 goes to the popup or to Utils.tratamento411. Other codes
     * only clear loading.
     */
    @Override
    public void onConnectionError(final int connectionId, int statusCode, Object returnObject) {
        mShimmerViewContainer.setVisibility(GONE);
        mShimmerViewContainer.stopShimmer();

        FormDinamicoActivity.isComboLoading = false;

        switch (statusCode) {
            case 401:
                String mensagem = null;

                if (returnObject instanceof AutenticacaoResponseGenericDTO) {
                    AutenticacaoResponseGenericDTO returnObj = (AutenticacaoResponseGenericDTO) returnObject;

                    if (returnObj.error_description != null) {
                        mensagem = returnObj.error_description;
                    }
                }

                this.retorno498Times = FrameworkApp.getInstance().retryAuthentication(((FormDinamicoActivity) getContext()), task, retorno498Times, mensagem);

                break;
            case 400:
            case 404:
                if (returnObject != null && returnObject instanceof GenericResponseDTO) {
                    GenericResponseDTO result = (GenericResponseDTO) returnObject;

                    if (!subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST)) {
                        Option tmpOption = new Option();
                        tmpOption.setText(result.message + "");
                        tmpOption.setValue("");
                        tmpOption.setId("0");

                        // The message entry is appended to whatever optionArrayAdapter already
                        // holds, and a new adapter is set so the spinner shows it at once.
                        optionArrayAdapter.add(tmpOption);

                        adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                        sSelector.setAdapter(adapter);

                        sSelector.setVisibility(VISIBLE);
                        rgRadioGroup.setVisibility(GONE);
                    } else {
                        if (popActivity != null) {
                            popActivity.showEmptyMessage(result.message);
                        }
                    }
                }
                break;
            case 500:
                if (returnObject == null) {
                    break;
                }

                if (!subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST)) {
                    Option tmpOption = new Option();
                    tmpOption.setText("A integração retornou um erro");
                    tmpOption.setValue("");
                    tmpOption.setId("0");

                    optionArrayAdapter.add(tmpOption);

                    adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                    sSelector.setAdapter(adapter);
                } else {
                    if (popActivity != null) {
                        popActivity.showEmptyMessage(getContext().getString(R.string.msg_erro_processar));
                    }
                }
                break;
            case 411:

                if (subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_EXTENSE_LIST)) {
                    if (popActivity != null) {
                        popActivity.showEmptyMessage(getContext().getString(R.string.msg_erro_processar));
                    }
                } else {
                    Utils.tratamento411((FormDinamicoActivity) getContext(), returnObject, task, false);
                }
                break;
        }

        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Applies a spinner choice for list fields only. The chosen position becomes the only checked
     * option, and its value and label are stored unless it is the placeholder, which stores empty
     * strings instead. A negative position stores one-element arrays holding null. While the field
     * is read-only, nothing changes and the listener is notified with the current value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!this.validateReadOnly()) {
            try {
                if (subForm.getSelectType().equals(SELECT_TYPE_LIST)) {
                    for (int i = 0; i < parent.getCount(); i++) {
                        ((Option) parent.getItemAtPosition(i)).setChecked((i == position) ? true : false);
                    }

                    if (position >= 0) {
                        String[] values = new String[1];
                        String[] labels = new String[1];

                        values[0] = ((Option) parent.getItemAtPosition(position)).getValue();
                        labels[0] = ((Option) parent.getItemAtPosition(position)).getText();

                        // Saved so onVisibilityChanged can restore this position when the view
                        // becomes visible again.
                        valor = parent.getSelectedItemPosition();

                        if (values[0] != null || !values[0].isEmpty()) {
                            if (!values[0].equalsIgnoreCase("Selecione...") && !labels[0].equalsIgnoreCase("Selecione...")) {
                                subForm.setValue(values);
                                subForm.setLabel(labels);

                                hideError();
                            } else {
                                subForm.setValue(new String[]{""});
                                subForm.setLabel(new String[]{""});
                            }
                        }
                    } else {
                        subForm.setLabel(new String[1]);
                        subForm.setValue(new String[1]);
                    }
                    // Listeners are notified even when the placeholder was chosen, so dependent
                    // fields see the empty value and can clear themselves.
                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
        }
    }

    /**
     * Clears every checked flag in the list when the spinner loses its selection; the DTO value is
     * kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (subForm.getSelectType().equals(SELECT_TYPE_LIST)) {
            for (int i = 0; i < parent.getCount(); i++) {
                ((Option) parent.getItemAtPosition(i)).setChecked(false);
            }
        }
    }

    /**
     * Handles clicks on RadioButton views whose tag holds an option value. All options are
     * unchecked first, then for the radio type the option whose value equals the tag is checked
     * and becomes the value. For the button type the clicked button is restyled filled or
     * outlined. Read-only fields ignore clicks.
     */
    @Override
    public void onClick(View v) {
        if (validateReadOnly()) {
            return;
        }

        for (Option option : options) {
            option.setChecked(false);
        }

        if (subForm.getSelectType().equals(SELECT_TYPE_RADIO) && ((RadioButton) v).isChecked()) {
            try {
                String tag = (String) v.getTag();

                for (Option option : subForm.getOptions()) {
                    // Matching uses the tag string against option values, so the tag must be the
                    // option's value and not its text.
                    if (tag.equals(option.getValue())) {
                        option.setChecked(true);
                    }
                }

                String[] values = new String[1];
                String[] labels = new String[1];

                values[0] = (String) v.getTag();
                labels[0] = ((RadioButton) v).getText().toString();

                subForm.setValue(values);
                subForm.setLabel(labels);

                listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (subForm.getSelectType().equals(SELECT_TYPE_BUTTON)) {
            RadioButton rb = (RadioButton) v;

            if (rb.isChecked()) {
                // o botão clicado é redesenhado para cada opção; prevalece o estado da última.
                for (Option option : subForm.getOptions()) {
                    // Here the button text is compared with option values, while the stored label
                    // is that same text, so this path expects buttons whose text equals their
                    // value.
                    if (option.getValue().equals(rb.getText().toString())) {
                        option.setChecked(true);
                    }

                    GradientDrawable gd;
                    int textColor;

                    if (option.isChecked()) {
                        gd = new GradientDrawable();
                        gd.setCornerRadius(150);
                        gd.setColor(color);

                        textColor = getResources().getColor(R.color.white);
                    } else {
                        gd = new GradientDrawable();
                        gd.setCornerRadius(150);
                        gd.setStroke(2, color);
                        gd.setColor(getResources().getColor(R.color.white));

                        textColor = color;
                    }

                    rb.setTextColor(ColorStateList.valueOf(textColor));
                    v.setBackgroundDrawable(gd);
                }

                String[] values = new String[1];
                String[] labels = new String[1];

                values[0] = (String) v.getTag();
                labels[0] = (String) rb.getText();

                subForm.setValue(values);
                subForm.setLabel(labels);

                listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            }
        }
    }

    /**
     * Puts the saved selection back when the view becomes visible and resets the spinner to
     * position 0 when it is hidden. Nothing happens before the user has selected something.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (valor >= 0) {
                if (visibility == VISIBLE) {
                    sSelector.setSelection(valor);
                } else {
                    sSelector.setSelection(0);
                }
            }
        }
    }

    OptionSelectAdapter adapter;

    /**
     * Runs after view injection; selectedOptions is created here, so bind, which adds to it, must
     * not be called before this.
     */
    @AfterViews
    void init() {
        selectedOptions = new ArrayList<>();
        llCheckboxContainer.setFlexDirection(FlexDirection.COLUMN);
    }

    /**
     * Binds again with the same DTO and parent, for example after a rule on the parent changes;
     * selectedOptions is not cleared, so earlier selections are kept and new matches are added.
     */
    public void rebind() {
        bind(subForm, formPai);
    }

    /**
     * Returns true when the rule config marks the field read-only against its parent, and disables
     * the radio group, slider container and spinner in that case. It never enables them again;
     * callers enable first and then call this.
     */
    public boolean validateReadOnly() {
        if (isReadOnly(this.subForm, this.formPai)) {
            rgRadioGroup.setEnabled(false);
            rgRadioGroup.setClickable(false);
            llSeek.setEnabled(false);
            sSelector.setEnabled(false);
            return true;
        }

        return false;
    }

    /**
     * A null read-only behavior always counts as editable, and checkReadOnly is only asked when a
     * behavior is set.
     */
    private boolean isReadOnly(SubFormDTO subForm, SubFormDTO subFormPai) {
        return (subForm.getRuleConfig().getReadOnlyBehavior() != null && subForm.getRuleConfig().checkReadOnly(subForm, subFormPai));
    }

    ArrayList<String> values;
    ArrayList<String> labels;
    ArrayList<Option> optionsArray;
    IndicatorSeekBar seekBar;
    private String editValue;
    ArrayList<Option> selectedOptions;

    /**
     * Clears the selection after a new page of an extensive or long list arrives. It shares the
     * DTO options with the popup, empties selectedOptions and the spinner adapter, stores an empty
     * value, and redraws the chip group, which shows the placeholder. It then notifies the
     * listener and hides loading.
     */
    public void cleanSpinner() {
        ComboSearchPopup.options = subForm.getOptions();

        selectedOptions = new ArrayList<>();
        adapter.clear();

        subForm.setValue(new String[]{""});
        subForm.setLabel(new String[]{""});

        if (selectedOptions != null) {
            bindChipGroup();
        } else {
            subForm.setValue(new String[1]);
            subForm.setLabel(new String[1]);
        }

        sSelector.setEnabled(true);
        validateReadOnly();

        listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Returns the option texts in order, or an empty array for a null or empty list; the slider
     * uses them as tick labels.
     */
    public String[] getOptionsText(ArrayList<Option> options) {
        String[] optValues = new String[0];

        if (options != null && options.size() > 0) {
            try {
                optValues = new String[options.size()];

                for (int i = 0; i < options.size(); i++) {
                    optValues[i] = options.get(i).getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return optValues;
    }

    /**
     * Shows the message below the field and moves focus to it so the user can see it.
     */
    @Override
    public void showError(String message) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
        tvError.requestFocus();
    }

    @Override
    public void hideError() {
        tvError.setVisibility(View.GONE);
    }

    /**
     * Takes the result of the search popup: either one option under "option" or a list under
     * "selectedOptions". With no single option, on a non-list field or one with a connection, each
     * selected entry is checked by text and the chip group is redrawn; a null list stores
     * one-element null arrays. Otherwise the spinner shows the single option, or the first
     * selected one, and its value is stored unless it is the placeholder. In every case the
     * spinner is enabled, read-only is reapplied and the listener is notified.
     */
    @Override
    public void actvResult(Intent returnIntent) {
        if (returnIntent != null) {
            Option returnObj = (Option) returnIntent.getSerializableExtra("option");

            selectedOptions = (ArrayList<Option>) returnIntent.getSerializableExtra("selectedOptions");

            if (returnObj == null && (!subForm.getSelectType().equalsIgnoreCase(SELECT_TYPE_LIST) || subForm.getExternalConnection() != null)) {
                if (selectedOptions != null) {
                    // For each selected entry the options are scanned in order: options without
                    // that text are unchecked until the first match, which is checked, and the
                    // scan stops there.
                    for (Option selOpt : selectedOptions) {
                        for (int i = 0; i < subForm.getOptions().size(); i++) {
                            Option opt = subForm.getOptions().get(i);
                            if (opt.getText() != null) {
                                try {
                                    if (opt.getText().equalsIgnoreCase(selOpt.getText())) {
                                        opt.setChecked(true);
                                        break;
                                    }

                                    opt.setChecked(false);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                    hideError();

                    // bindChipGroup also writes the value through bindValue, so the stored answer
                    // follows the selectedOptions list that the popup returned.
                    bindChipGroup();
                } else {
                    subForm.setValue(new String[1]);
                    subForm.setLabel(new String[1]);
                }
            } else {
                if (returnObj == null) {
                    if (selectedOptions != null && selectedOptions.size() > 0) {
                        returnObj = selectedOptions.get(0);
                    }
                }

                // The adapter is reduced to the chosen option only, as in the long-list setup in
                // bind.
                adapter.clear();

                // add nova opção
                adapter.add(returnObj);
                sSelector.setAdapter(adapter);

                Option opt;

                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    opt = subForm.getOptions().get(i);

                    if (opt.getText() != null) {
                        try {
                            if (opt.getText().equalsIgnoreCase(returnObj.getText())) {
                                opt.setChecked(true);
                            } else {
                                opt.setChecked(false);
                            }
                        } catch (Exception e) {
                            opt.setChecked(false);
                        }
                    }

                    System.gc();
                }

                String[] values = new String[1];
                String[] labels = new String[1];

                values[0] = returnObj.getValue();
                labels[0] = returnObj.getText();

                if (!values[0].equalsIgnoreCase("Selecione...")) {
                    subForm.setValue(values);
                    subForm.setLabel(labels);

                    hideError();
                } else {
                    subForm.setValue(new String[]{""});
                    subForm.setLabel(new String[]{""});
                }
            }
        }

        sSelector.setEnabled(true);

        validateReadOnly();

        listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Builds the query list for a fetch. Given parameters, each value becomes its own item, so
     * {"x": ["1","2"]} gives (x,1) and (x,2), and the search text is added when the map is not
     * empty. With no parameters, an empty URL-param map sends a map request holding only the
     * search text; otherwise the connection's URL params are used. In both list cases the fetch is
     * skipped when checkIfIsGuid finds an unanswered dependency.
     */
    public void sendRequest(Map<String, String[]> params) {
        querystringFinal = new ArrayList<>();

        if (params != null) {

            // Adicionando os parâmetros à query string.
            for (Map.Entry<String, String[]> entry : params.entrySet()) {

                String key = entry.getKey();
                String[] values = entry.getValue();

                for (String value : values) {
                    GenericItem item = new GenericItem(key, value);
                    querystringFinal.add(item);
                }
            }

            if (querySearch != null && !params.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {
                querystringFinal.add(new GenericItem(subForm.getExternalConnection().searchParameterName, querySearch));
            }

            if (checkIfIsGuid(querystringFinal)) {
                return;
            }

            send();
            // Safe to clear here because send has already turned the list into the URL string it
            // passed to the request.
            querystringFinal.clear();
        } else {

            if (subForm.getExternalConnection() != null) {
                // The first parameter of the connection must exist here, since its URL params are
                // read without a null check.
                if (subForm.getExternalConnection().getParameters()[0].getUrlParams().isEmpty()) {
                    ActionDTO action = subForm.getExternalConnection();

                    String path;

                    path = action.getPath();

                    // With an empty or null path no request is made, but the method still returns
                    // and skips the URL-param path below.
                    if (path != null && !path.isEmpty()) {

                        if (action != null) {
                            ((FormDinamicoActivity) getContext()).showLoading(true);
                        }

                        Map<String, String> options = new HashMap<>();

                        if (querySearch != null && !querySearch.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {
                            options.put(subForm.getExternalConnection().searchParameterName, querySearch);
                        }

                        mShimmerViewContainer.setVisibility(VISIBLE);
                        mShimmerViewContainer.startShimmer();
                        requestCodeLocal = REQUEST_COMBO;
                        // Storing the map and path lets sendRequestAfterAuth repeat this request
                        // after authentication.
                        lastMap = options;
                        lastActionPath = action.getPath();

                        task.fetchExternalConnection(action.getPath(), appCompanyId, options, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");
                    }

                    return;
                }
            }

            try {
                Map<String, String[]> options = new HashMap<>();
                if (subForm.getExternalConnection() != null && subForm.getExternalConnection().getParameters() != null && subForm.getExternalConnection().getParameters().length > 0) {
                    Iterator<Map.Entry<String, String>> it = subForm.getExternalConnection().getParameters()[0].getUrlParams().entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = it.next();

                        options.put(pair.getKey(), new String[]{pair.getValue()});
                    }

                    // Adicionando os parâmetros à query string.
                    for (Map.Entry<String, String[]> entry : options.entrySet()) {
                        String key = entry.getKey();
                        String[] values = entry.getValue();

                        for (String value : values) {
                            GenericItem item = new GenericItem(key, value);
                            querystringFinal.add(item);
                        }
                    }
                }

                if (querySearch != null && !querySearch.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {
                    querystringFinal.add(new GenericItem(subForm.getExternalConnection().searchParameterName, querySearch));
                }

                if (checkIfIsGuid(querystringFinal)) return;

                send();
                querystringFinal.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for the search popup: it stores the popup so results go to it, sets the page and
     * search text, and fetches again with the parameters from the parent combo.
     */
    public void paginar(int pagina, ComboSearchPopup popActivity, String querySearch) {
        this.popActivity = popActivity;
        this.pagina = pagina;
        this.querySearch = querySearch;

        sendRequest(this.paramFromDependente);
    }

    /**
     * Shows the extensive-list view: the spinner and checkbox container are hidden, and the chip
     * group gets one row per selected option. With nothing selected, a placeholder entry using the
     * DTO placeholder, or the default text, is added to selectedOptions so the field always shows
     * a row. A tap on the search icon opens the popup with the current selection and search
     * settings. The DTO value is rewritten from selectedOptions at the end.
     */
    private void bindChipGroup() {
        tvArrow.setVisibility(GONE);
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        chipGroup.setVisibility(VISIBLE);
        chipGroup.removeAllViews();

        tvSearch.setVisibility(VISIBLE);

        llCheckboxContainer.setVisibility(GONE);
        flSelect.setVisibility(GONE);

        tvSearch.setTextColor(Utils.parseColor(companyInfo.getColor()));
        tvSearch.setText(getResources().getString(R.string.icon_chevron_thin_down));

        // força a aparição do select, para poder aparecer o placeholder sem ter que
        // aperta-lo
        if (selectedOptions.size() == 0) {
            Option tmpOption = new Option();
            tmpOption.setText((subForm.getPlaceholder() != null) ? subForm.getPlaceholder() : "Selecione...");
            tmpOption.setValue("");
            tmpOption.setId("0");

            selectedOptions.add(tmpOption);
        }

        for (int i = 0; i < selectedOptions.size(); i++) {
            RelativeLayout v = (RelativeLayout) inflate(getContext(), R.layout.listextense_simple_item, null);

            // The text view is taken from the inflated row and looked up again under itself by the
            // same id; the text is set on the result of that second lookup.
            TextViewPlus chip = (TextViewPlus) v.findViewById(R.id.text1);

            TextViewPlus tv = (TextViewPlus) chip.findViewById(R.id.text1);
            tv.setText(selectedOptions.get(i).getText());

            chip.setSelected(false);

            chipGroup.addView(v);
        }

        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), PopupComboPesquisaActivity_.class);

                // The popup gets options only when the field has none to fetch, or already has
                // some loaded; otherwise it keeps whatever list it already holds.
                if (subForm.getExternalConnection() == null || (subForm.getExternalConnection() != null && subForm.getOptions() != null && subForm.getOptions().size() > 0)) {
                    ComboSearchPopup.options = subForm.getOptions();
                }

                // The popup keeps this view in a static field to reach it while open, so only one
                // extensive list can be linked to the popup at a time.
                ComboSearchPopup.simpleSelectForm = SimpleSelectFormView.this;

                i.putExtra("title", subForm.getTitle());
                i.putExtra("companyColor", companyInfo.getColor());
                i.putExtra("selectedOptions", selectedOptions);
                i.putExtra("hasMore", hasMore);
                i.putExtra("searchType", (searchType != null) ? searchType : "");
                // Defaults sent when the connection gave no settings: an empty search type and a
                // minimum query length of "0".
                i.putExtra("searchMinQtd", (searchMinQtd != null) ? searchMinQtd : "0");
                i.putExtra("searchParameterName", searchParameterName);
                i.putExtra("subType", "lista_extensa");
                i.putExtra("identifier", (subForm.getIdentifier() != null) ? subForm.getIdentifier() : "empty");

                ((FormDinamicoActivity) getContext()).startActvForResult(i, SimpleSelectFormView.this);
            }
        });

        // With only the placeholder selected, bindValue stores an empty value, so required-field
        // checks still see the field as unanswered.
        bindValue(selectedOptions);
    }
}
