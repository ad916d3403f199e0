/*
 * Renders one multiple-choice field of a dynamic form and keeps the chosen values and labels
 * written back into the bound SubFormDTO. bind picks the layout from the field's multiple select
 * type: a column of checkboxes, a set of toggle chips, or an extensive list shown as removable
 * chips with a search button that opens a popup activity. When the field has an external
 * connection but no options, bind takes options from a local Realm cache or sends a paged request
 * through ApiService. Replies arrive in onConnectionSuccess and onConnectionError because bind
 * registers this view as the handler. The values and labels lists mirror the checked options,
 * fillValue or bindValue copy them into the subform, and user changes are reported through
 * listener.onValueChanged.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.fragments.SubFormFragment;
import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.PopupComboPesquisaActivity_;
import br.com.bradafen.gui.ComboSearchPopup;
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
import br.com.bradafen.widgets.ChipCustom;
import br.com.bradafen.widgets.TextViewPlus;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.multi_select_form)
public class MultiSelectFormView extends FormView implements CompoundButton.OnCheckedChangeListener, ActivityResultTarget, ConnectionHandler {

    /**
     * A multiple select type with this value makes bind render toggle chips through bindButton.
     * The other recognised types, ExtensiveList and CheckBox, are compared as string literals
     * throughout the class.
     */
    public static final String SELECT_TYPE_BUTTON = "Button";

    /**
     * Loading placeholder, shown when a page request starts and hidden again at the start of both
     * connection callbacks.
     */
    @ViewById
    ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Container of the extensive-list layout. bindListaExtensa and bindChipGroup make it visible
     * and hide the checkbox container.
     */
    @ViewById
    ConstraintLayout cslListaExtensa;

    /**
     * Holds the checkboxes or toggle chips. init sets it to a column, so each option sits on its
     * own row.
     */
    @ViewById
    FlexboxLayout llCheckboxContainer;

    /**
     * Shows the chosen options of an extensive list as chips, or the Selecione... placeholder row
     * when nothing is chosen.
     */
    @ViewById
    ChipGroup chipGroup;

    @ViewById
    TextView tvDescricaoForm;

    /**
     * Validation message shown by showError and hidden by hideError. bindValue and actvResult also
     * hide it once a real choice exists.
     */
    @ViewById
    TextView tvError;

    @ViewById
    View viewLinha;

    /**
     * Search icon whose click opens the search popup for extensive lists.
     */
    @ViewById
    TextView tvSearch;

    /**
     * Network client. bind sets this view as its handler, so every reply comes back through
     * onConnectionSuccess or onConnectionError.
     */
    @Bean
    ApiService task;

    @Bean
    Utils utils;

    @Bean
    AppPrefsCripto prefs;

    public static final int REQUEST_SEARCH = 741;
    /**
     * Stored in requestCodeLocal when a page request goes out, so that an authentication reply in
     * onConnectionSuccess knows to repeat that request.
     */
    public static final int REQUEST_COMBO = 9716;
    /**
     * Search popup handed in by paginar. While it is set, loaded pages and error messages go to it
     * instead of redrawing this view.
     */
    ComboSearchPopup popActivity;
    private TextViewPlus iconView;

    /**
     * Assigned from the subform's option list in bind. onConnectionSuccess clears and refills this
     * same list object in place rather than replacing it.
     */
    List<Option> options;
    SubFormDTO formPai;
    /**
     * Options chosen in an extensive list. bind fills it from checked options or from the stored
     * value, actvResult replaces it with the popup's result, and it drives the chips.
     */
    ArrayList<Option> selectedOptions;
    /**
     * Collects the options of the latest page for the popup. Error paths may instead append a
     * single entry with an empty value and id "0" carrying a message as its text.
     */
    ArrayList<Option> optionArrayAdapter= new ArrayList<>();
    /**
     * Values and texts of checked options. Remove-then-add keeps each entry at most once and moves
     * a re-selected one to the end. bind resets both lists.
     */
    ArrayList<String> values;
    ArrayList<String> labels;
    /**
     * Company colour parsed by bindCheckBox and bindButton. onCheckedChanged uses it for the
     * filled and outlined pill backgrounds.
     */
    int color;
    /**
     * Zero until a request is sent, then REQUEST_COMBO.
     */
    private int requestCodeLocal = 0;
    private CompanyInfo companyInfo;
    /**
     * Sent as the company id with every external page request.
     */
    String appCompanyId;


    /**
     * companyInfo supplies the colour and id used while binding and drawing. It is dereferenced
     * without a null check, so it must be non-null.
     */
    public MultiSelectFormView(Context context, CompanyInfo companyInfo, String appCompanyId) {
        super(context);

        this.companyInfo = companyInfo;
        this.appCompanyId = appCompanyId;
    }

    /**
     * True when the last page reply reported more than one page or zero pages. It is passed to the
     * popup along with the items.
     */
    boolean hasMore = false;
    private String searchParameterName;

    /**
     * Page number sent as text with each request. It starts at 1 and changes only through paginar.
     */
    private int pagina = 1;
    /**
     * Set in bind when a connected field has neither options nor a Realm cache entry. Only then
     * does bind send the first request itself.
     */
    private boolean executeConnection = false;
    /**
     * Search text from the popup. It is added to the request under the connection's
     * searchParameterName when both are present and the text is non-empty.
     */
    private String querySearch;
    /**
     * lastQueryValues, lastMap and lastActionPath remember the last request so
     * sendRequestAfterAuth can repeat it after re-authentication. A non-null lastQueryValues
     * selects the query-string form over the map form.
     */
    private String lastQueryValues;
    private Map<String, String> lastMap;
    /**
     * Request parameters as key/value items. sendRequest rebuilds it, send joins it into a query
     * string, and it is cleared after each send.
     */
    List<GenericItem> querystringFinal;
    //COMBO

    private SubFormFragment comboCallback;
    /**
     * Chain data given by setComboCallback. On each successful reply it is handed back to
     * comboCallback.nextCombo with the index advanced by one.
     */
    private int indexCombo;
    private String ruleControlId;
    private String[] comboAcimaValue;
    /**
     * searchType, searchMinQtd and searchParameterName are copied from the connection by
     * bindConnectionParam and passed to the popup, with defaults "" and "0" when null. Search type
     * "2" also lets send proceed without URL parameters as long as parameter items exist.
     */
    private String searchType;
    private String searchMinQtd;

    /**
     * Runs after view injection and creates the empty selection list that bind appends to, so bind
     * must not run before it.
     */
    @AfterViews
    void init() {

        selectedOptions = new ArrayList<>();
        llCheckboxContainer.setFlexDirection(FlexDirection.COLUMN);
    }

    /**
     * Rebuilds the checkbox column from options. It first marks options checked whose value
     * appears in the stored value, where each stored entry may hold several values joined by |. It
     * then adds one checkbox per option, syncs values and labels with its checked state and writes
     * them to the subform. Options are only marked checked here, never unchecked.
     */
    private void bindCheckBox(){
        llCheckboxContainer.removeAllViews();
        color = Utils.parseColor(companyInfo.getColor());

        // One params object is shared by every checkbox. setMargins takes left, top, right,
        // bottom, so each box gets 10 px right and 10 px bottom spacing.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,10,10);
        llCheckboxContainer.removeAllViews();

        // Each stored entry is split on |, so the stored value ["a|c"] checks the options whose
        // values are a and c. Values are compared with equals, so option values must be non-null.
        if(subForm.getValue()!=null) {
            for(String checked: subForm.getValue()){
                for(String value: checked.split("\\|")){
                    for (Option option : options) {
                        if(option.getValue().equals(value)){
                            option.setChecked(true);
                        }
                    }
                }
            }
        }

        for (final Option option : options) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(option.getText());
            checkBox.setSelected(false);
            checkBox.setTag(option);
            checkBox.setTextColor(Utils.parseColor("#000"));
            // Converts 10 dp to pixels with rounding; density 2.0 gives (int)(20 + 0.5) = 20. The
            // result widens the left padding, while the bottom padding is set to a raw 15 px.
            final float scale = getResources().getDisplayMetrics().density;
            int padding_in_px = (int) (10 * scale + 0.5f);
            checkBox.setPadding(checkBox.getPaddingLeft()+padding_in_px, checkBox.getPaddingTop(), checkBox.getPaddingRight(), 15);
            checkBox.setLayoutParams(layoutParams);

            // A checked option is moved to the end of values and labels and written out at once.
            // An unchecked one is dropped, so entries left over from a previous bind do not
            // survive.
            if(option.isChecked()){
                checkBox.setChecked(true);
                values.remove(option.getValue());
                labels.remove(option.getText());
                values.add(option.getValue());
                labels.add(option.getText());
                fillValue();
            }else {
                values.remove(option.getValue());
                labels.remove(option.getText());
            }

            // A read-only behaviour of Always makes the click do nothing here. Otherwise the click
            // updates the matching options, values and labels, writes them to the subform and
            // notifies the listener with the new value.
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //Bloqueia click
                    if(!subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                        CheckBox checkBox = (CheckBox) v;
                        Option optionAux = (Option) checkBox.getTag();
                        // Options are matched by display text rather than by value, so all options
                        // sharing a text change together.
                        for (Option mOptions : options) {
                            if (optionAux.getText().equals(mOptions.getText())) {
                                mOptions.setChecked(mOptions.isChecked() ? false : checkBox.isChecked());
                            }
                        }
                        if (checkBox.isChecked()) {
                            values.remove(optionAux.getValue());
                            values.add(optionAux.getValue());
                            labels.remove(optionAux.getText());
                            labels.add(optionAux.getText());
                            fillValue();

                        } else {
                            labels.remove(optionAux.getText());
                            values.remove(optionAux.getValue());
                        }

                        // Runs on both branches, so unchecking a box also updates the subform
                        // before the listener is told.
                        fillValue();
                        listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                    }
                }
            });
            // A disabled form view produces disabled checkboxes, which do not receive clicks.
            if(!isEnabled()){
                checkBox.setEnabled(false);
            }
            llCheckboxContainer.addView(checkBox);
        }
    }

    /**
     * Shows the extensive-list layout. It hides the checkbox column and rebuilds chipGroup with
     * one closable chip per selected option, or the placeholder when none is selected. It then
     * wires the search button and writes selectedOptions into the subform through bindValue.
     */
    private void bindListaExtensa(){
        llCheckboxContainer.setVisibility(GONE);
        cslListaExtensa.setVisibility(VISIBLE);
        chipGroup.removeAllViews();
        tvSearch.setVisibility(VISIBLE);
        tvSearch.setTextColor(Utils.parseColor(companyInfo.getColor()));
        tvSearch.setText(getResources().getString(R.string.icon_search));
        // Added before the chips, but only when selectedOptions is empty, so the placeholder and
        // chips are never shown together here.
        showSelecioneLable();


        for (int i = 0; i < selectedOptions.size(); i++) {
            final Chip chip = (Chip) inflate(getContext(), R.layout.chip_layout_select, null);
            chip.setText(selectedOptions.get(i).getText());
            chip.setSelected(false);
            chip.setCheckable(false);
            // The close icon removes the chip, the first selected option with the same text and
            // the checked flag of the first subform option with that text. It then rewrites the
            // value, and once the last chip is gone the placeholder returns.
            chip.setOnCloseIconClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chipText = ((Chip) v).getText().toString();
                    // The clicked chip is itself a child with the same text, so the scan reaches
                    // it and removes it.
                    for (int j = 0; j < chipGroup.getChildCount(); j++) {
                        Chip childChip = (Chip) chipGroup.getChildAt(j);
                        CharSequence childText = childChip.getText();
                        if (childText.equals(chipText)) {
                            chipGroup.removeView(v);
                            break;
                        }
                    }
                    for (int j = 0; j < selectedOptions.size(); j++) {
                        if (selectedOptions.get(j).getText().equals(chipText)) {
                            selectedOptions.remove(j);
                            break;
                        }
                    }
                    for (Option op : subForm.getOptions()) {
                        if (op.getText().equals(chipText)) {
                            op.setChecked(false);
                            break;
                        }
                    }
                    bindValue(selectedOptions);
                    int childCount = chipGroup.getChildCount();
                    if (childCount == 0) {
                        showSelecioneLable();
                    }
                }
            });
            chipGroup.addView(chip);
        }
        // The popup gets this view and the options through static fields of ComboSearchPopup, not
        // the intent, so they are set before the activity starts. Options are handed over only for
        // fields without a connection or with options already loaded; otherwise the static keeps
        // its previous value.
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                ComboSearchPopup.multiSelectForm = MultiSelectFormView.this;
                if (subForm.getExternalConnection() == null || (subForm.getExternalConnection() != null && subForm.getOptions() != null && subForm.getOptions().size() > 0)) {
                    ComboSearchPopup.options = subForm.getOptions();
                }
                intent.putExtra("title", subForm.getTitle());
                intent.putExtra("companyColor", companyInfo.getColor());
                // selectedOptions goes in as a Serializable extra, and actvResult reads the result
                // back under the same key.
                intent.putExtra("selectedOptions", selectedOptions);
                intent.putExtra("hasMore", hasMore);
                intent.putExtra("searchType", searchType != null ? searchType : "");
                intent.putExtra("searchMinQtd", searchMinQtd != null ? searchMinQtd : "0");
                intent.putExtra("searchParameterName", searchParameterName);
                intent.putExtra("subType", "lista_multselect");
                // The identifier extra falls back to the literal "empty" when the subform has
                // none.
                intent.putExtra("identifier", subForm.getIdentifier() != null ? subForm.getIdentifier() : "empty");
                ((FormDinamicoActivity) getContext()).startActvForResult(intent, MultiSelectFormView.this);
            }
        });

        bindValue(selectedOptions);
    }

    /**
     * Returns true when any item's value parses as a UUID. For example, the values "5" and a
     * hyphenated 8-4-4-4-12 hex string give true, while an empty list gives false. Values that
     * fail to parse are ignored, and both sendRequest paths skip sending when this returns true.
     */
    public boolean checkIfIsGuid(List<GenericItem> values) {
        boolean isGuid = false;
        for (GenericItem value : values) {
            try {
                UUID uuid = UUID.fromString(value.V);
                isGuid = true;
            } catch (IllegalArgumentException exception) {
            }
        }
        return isGuid;
    }

    /**
     * True when the connection path is non-empty and equals the path of
     * FrameworkApp.pendingAction. It requires an external connection and is used only for the
     * status 202 listing branch of onConnectionSuccess.
     */
    private boolean loopProtection() {

        // The returned instance is not used. pendingAction is read below as a static field.
        FrameworkApp.getInstance();
        if (subForm.getExternalConnection().getPath() != null && !subForm.getExternalConnection().getPath().isEmpty() && FrameworkApp.pendingAction != null
                && FrameworkApp.pendingAction.getPath() != null && subForm.getExternalConnection().getPath().equals(FrameworkApp.pendingAction.getPath())) {

            return true;
        }

        return false;
    }

    /**
     * Joins querystringFinal into key=value pairs separated by &; items (cat,3) and (q,ab) give
     * "cat=3&q=ab". It then shows loading, stores the request for replay and fetches the current
     * page. Without an external connection nothing happens.
     */
    private void send() {

        ActionDTO actionDTO = subForm.getExternalConnection();

        if (actionDTO != null) {
            String actionPath = actionDTO.getPath();
            String queryValues = "";
            // With no URL parameters the request goes out only for search type "2" with at least
            // one item. Every other case returns without feedback.
            if (actionDTO.getParameters() == null || (actionDTO.getParameters()[0].getUrlParams() == null || actionDTO.getParameters()[0].getUrlParams().isEmpty())) {
                if (searchType == null || !searchType.equals("2")) {
                    return;
                } else {
                    if (querystringFinal == null || querystringFinal.size() <= 0)
                        return;
                }
            }

            if (querystringFinal.size() > 0) {
                for (int i = 0; i < querystringFinal.size(); i++) {
                    if (i > 0) {
                        queryValues = queryValues + "&";
                    }
                    queryValues = queryValues + querystringFinal.get(i).K + "=" + querystringFinal.get(i).V;

                }
            }
            // Loading state that both connection callbacks clear again.
            FormDinamicoActivity.isComboLoading = true;
            ((FormDinamicoActivity) getContext()).showLoading(true);
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmer();
            // Marks the request so that an authentication or login reply in onConnectionSuccess
            // repeats it through sendRequestAfterAuth.
            requestCodeLocal = REQUEST_COMBO;
            lastQueryValues = queryValues;
            this.lastActionPath = actionPath;

            // The company token is read from shared preferences, defaulting to an empty string,
            // and the page number is sent as text.
            task.fetchExternalPage(actionPath, appCompanyId, queryValues, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");

        }
    }

    private String lastActionPath;

    /**
     * Repeats the last stored request with the current page and a freshly read company token. It
     * runs only after authentication or login replies while requestCodeLocal is REQUEST_COMBO.
     */
    private void sendRequestAfterAuth() {

        if (lastQueryValues != null) {

            task.fetchExternalPage(lastActionPath, appCompanyId, lastQueryValues, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");
        } else {
            task.fetchExternalConnection(lastActionPath, appCompanyId, lastMap, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");
        }
    }

    /**
     * Copies values and labels into fresh arrays on the subform. An empty selection writes empty
     * arrays, unlike bindValue, which writes a single empty string in that case.
     */
    private void fillValue() {

        String[] aux = new String[values.size()];
        String[] aux2 = new String[labels.size()];

        String[] valueAux = values.toArray(aux);
        String[] labelAux = labels.toArray(aux2);

        if (valueAux != null) {

            subForm.setValue(valueAux);
        }
        subForm.setLabel(labelAux);
    }

    /**
     * Runs bind again with the stored subform and parent. selectedOptions is not reset, so a
     * stored value is parsed again only when nothing is selected.
     */
    public void rebind() {
        bind(subForm, formPai);
    }

    /**
     * Called at the end of bind and does nothing.
     */
    public void accessibility() {
    }

    /**
     * Resets values and labels, rebuilds selectedOptions from checked options or from the stored
     * value, and applies rules. For a connected field with no options it fills them from the Realm
     * cache, then hides the view if rules say so. Finally it picks the layout, starts a request
     * when needed and copies the connection's search settings.
     */
    @Override
    public void bind(SubFormDTO subform, SubFormDTO formPai) {
        subForm = subform;
        options = subform.getOptions();
        this.formPai = formPai;
        task.setHandler(this);
        values = new ArrayList<>();
        labels = new ArrayList<>();

        // An empty stored value (null, zero length, or a null or empty first entry) means the
        // selection comes from options flagged checked. Otherwise the stored value is parsed into
        // new options with id "-1", but only while nothing is selected yet.
        if (subform.getValue() == null || subform.getValue().length <= 0 || subform.getValue()[0] == null || subform.getValue()[0].isEmpty()) {
            if (subform.getOptions() != null) {
                for (int i = 0; i < subform.getOptions().size(); i++) {
                    if (subform.getOptions().get(i).isChecked()) {
                        selectedOptions.add(subform.getOptions().get(i));
                    }
                }
            }
        } else {
            if (selectedOptions.size() == 0) {
                if (subform.getValue().length > 0) {
                    // A first entry containing | holds all values. For example, "10|20" with
                    // labels ["A","B"] gives options (A,10) and (B,20). Labels are matched by
                    // index, and an empty label takes the text of the option with the same value.
                    // Any exception, such as fewer labels than values, ends the loop and keeps the
                    // options built so far.
                    if (subform.getValue()[0].contains("|")) {
                        String[] values = subform.getValue()[0].split("\\|");
                        try {
                            for (int i = 0; i < values.length; i++) {
                                Option op = new Option();
                                op.setText((subform.getLabel() != null) ? subform.getLabel()[i] : "");
                                if (op.getText() != null && op.getText().isEmpty()) {
                                    for (int j = 0; j < subform.getOptions().size(); j++) {
                                        String x = subform.getOptions() != null ? subform.getOptions().get(j).getValue() : "";
                                        if (x.equals(values[i])) {
                                            op.setText(subform.getOptions().get(j).getText());
                                        }

                                    }
                                }
                                op.setValue(values != null ? values[i] : "");
                                op.setChecked(true);
                                op.setId("-1");
                                selectedOptions.add(op);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Otherwise each array entry is one value. The try wraps each entry, so a
                        // failing entry is skipped and the remaining ones are still added.
                        for (int i = 0; i < subform.getValue().length; i++) {
                            try {
                                Option op = new Option();
                                op.setText((subform.getLabel() != null) ? subform.getLabel()[i] : "");
                                if (op.getText() != null && op.getText().isEmpty()) {
                                    for (int j = 0; j < subform.getOptions().size(); j++) {
                                        String x = subform.getOptions() != null ? subform.getOptions().get(j).getValue() : "";
                                        if (x != null && x.equals(subform.getValue() != null ? subform.getValue()[i] : "")) {
                                            op.setText(subform.getOptions().get(j).getText());
                                        }

                                    }
                                }
                                op.setValue(subform.getValue() != null ? subform.getValue()[i] : "");
                                op.setChecked(true);
                                op.setId("-1");
                                selectedOptions.add(op);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        analizeRules(formPai);

        // A connected field with an empty option list first tries the Realm cache, keyed by user
        // id, company id and connection path, and uses the simple list of the first cached page.
        // Without a cache entry it sets executeConnection so the request below is sent.
        if (subform.getOptions() != null && subform.getOptions().size() == 0 && subform.getExternalConnection() != null) {
            ComboRealm comboRealm = new ComboRealm();
            List<ListaResponseDTO> items = comboRealm.getLista(FrameworkApp.getRealm(getContext()), prefs.getUserId(), companyInfo.getId(), subform.getExternalConnection().getPath());

            if (items != null && items.size() > 0) {
                Option[] aux = items.get(0).getContent().getPageContent().getSimpleList();
                ArrayList<Option> comboList = new ArrayList<Option>(Arrays.asList(aux));
                subform.setOptions(comboList);
            } else {
                executeConnection = true;
            }
        }

        // Visibility rules can hide the field, but binding still continues so its value and layout
        // stay ready.
        if (!subForm.getRuleConfig().checkVisible(subForm, formPai)) {
            setVisibility(View.GONE);
        }

        // A null type or one other than the three literals renders nothing. With no options, only
        // ExtensiveList gets the chip layout, and a request goes out only when the cache was
        // empty.
        if (subform.getOptions() != null && subform.getOptions().size() > 0) {
            if (subform.getMultipleSelectType() != null && subform.getMultipleSelectType().equals("ExtensiveList")) {
                bindListaExtensa();
            } else if (subform.getMultipleSelectType() != null && subform.getMultipleSelectType().equals(SELECT_TYPE_BUTTON)) {
                bindButton();
            } else if (subform.getMultipleSelectType() != null && subform.getMultipleSelectType().equals("CheckBox")) {
                bindCheckBox();
            }
        } else {
            if (subform.getMultipleSelectType() != null && subform.getMultipleSelectType().equals("ExtensiveList")) {
                bindChipGroup();
            }
            if (subform.getOptions() != null && subform.getOptions().size() == 0 && subform.getExternalConnection() != null && executeConnection) {
                sendRequest(null);

            }
        }

        // Set after any request started above, so later reads see an empty parameter list.
        this.querystringFinal = new ArrayList<>();
        llCheckboxContainer.invalidate();
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        tvDescricaoForm.setText(Html.fromHtml(subform.getTitle()));
        if (companyInfo.getColor() != null) {
            viewLinha.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
        }

        // Search settings are copied only at the end, so a request sent earlier in the same bind
        // still sees the values from a previous bind, or null on the first.
        if (subform.getExternalConnection() != null) {
            bindConnectionParam();
        }
        accessibility();
    }

    /**
     * Copies only non-null search settings, so a null value in the connection keeps whatever was
     * set before.
     */
    private void bindConnectionParam() {
        if (subForm != null && subForm.getExternalConnection() != null) {
            if (subForm.getExternalConnection().searchMinQtd != null) {
                this.searchMinQtd = subForm.getExternalConnection().searchMinQtd;

            }

            if (subForm.getExternalConnection().searchType != null) {
                this.searchType = subForm.getExternalConnection().searchType;

            }

            if (subForm.getExternalConnection().searchParameterName != null) {
                this.searchParameterName = subForm.getExternalConnection().searchParameterName;

            }
        }
    }

    /**
     * Retry counter handed to FrameworkApp.retryAuthentication on each 401, which returns the
     * updated count.
     */
    private int retorno498Times;

    @Override
    public void showError(String message) {

        tvError.setVisibility(VISIBLE);
        tvError.setText(message);

    }

    @Override
    public void hideError() {
        tvError.setVisibility(GONE);
    }

    /**
     * Reacts to a checked change when the field is not read-only. It mirrors the state into the
     * tagged option and every option with the same text, then updates values and labels. It
     * restyles the button as a filled pill with white text or as an outlined one with a 2 px
     * company-colour stroke and white fill, then writes both arrays to the subform.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(!subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            Option option = (Option) compoundButton.getTag();
            option.setChecked(b);
            for (Option options : options) {
                if (option.getText().equals(options.getText())) {
                    options.setChecked(b);

                }
            }
            if (b) {
                values.remove(option.getValue());
                labels.remove(option.getText());
                values.add(option.getValue());
                labels.add(option.getText());
                GradientDrawable shape = new GradientDrawable();
                // A radius of 150 px rounds the ends of the button into a pill shape.
                shape.setCornerRadius(150);
                shape.setColor(color);
                compoundButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                compoundButton.setBackgroundDrawable(shape);
            } else {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(150);
                shape.setStroke(2, color);
                shape.setColor(getResources().getColor(R.color.white));
                compoundButton.setTextColor(ColorStateList.valueOf(color));
                compoundButton.setBackgroundDrawable(shape);
                values.remove(option.getValue());
                labels.remove(option.getText());
            }

            String[] aux = new String[values.size()];
            String[] aux2 = new String[values.size()];

            String[] valueAux = values.toArray(aux);
            String[] labelAux = labels.toArray(aux2);


            subForm.setValue(valueAux);
            subForm.setLabel(labelAux);
        }
    }

    /**
     * Receives the popup's result. A returned list replaces selectedOptions and redraws the chips,
     * which also writes the value; a missing list writes one-element arrays holding null. A null
     * intent changes nothing, but every path notifies the listener with the current value.
     */
    @Override
    public void actvResult(Intent data) {
        if (data != null) {
            selectedOptions = (ArrayList<Option>) data.getSerializableExtra("selectedOptions");

            if (selectedOptions != null) {
                hideError();
                bindListaExtensa();
            } else {
                subForm.setValue(new String[1]);
                subForm.setLabel(new String[1]);
            }
        }
        listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
    }

    /**
     * Stops the placeholder and branches on the error code. For 400 or 404 with a response, and
     * for 500 with a result, an extensive list shows a message in the popup, while other types get
     * a message entry appended to optionArrayAdapter. 401 retries authentication, and 411 goes to
     * Utils.tratamento411 except for extensive lists, which show a processing error in the popup.
     */
    @Override
    public void onConnectionError(int requestCode, int errorCode, Object result) {
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer.stopShimmer();
        FormDinamicoActivity.isComboLoading = false;
        switch (errorCode) {
            case 400:
            case 404:
                if (result != null) {
                    if (result instanceof GenericResponseDTO) {
                        GenericResponseDTO responseDTO2 = (GenericResponseDTO) result;
                        // The multiple select type is dereferenced directly in these branches, so
                        // it must be non-null by the time a reply arrives.
                        if (subForm.getMultipleSelectType().equalsIgnoreCase("ExtensiveList")) {
                            if (popActivity != null) {
                                popActivity.showEmptyMessage(responseDTO2.message);
                            }
                        } else {

                            Option option = new Option();
                            option.setText(responseDTO2.message + "");
                            option.setValue("");
                            option.setId("0");
                            optionArrayAdapter.add(option);
                        }

                    }

                }
                break;
            case 401:
                String descriptionError = null;
                if (result instanceof AutenticacaoResponseGenericDTO) {
                    AutenticacaoResponseGenericDTO responseDTO = (AutenticacaoResponseGenericDTO) result;
                    if (responseDTO.error_description != null) {
                        descriptionError = responseDTO.error_description;
                    }
                }

                // A descriptive message is taken from the authentication reply when one is
                // present, otherwise null is passed.
                retorno498Times = FrameworkApp.getInstance().retryAuthentication((FormDinamicoActivity) getContext(), task, retorno498Times, descriptionError);

                break;
            case 411:
                if (!subForm.getMultipleSelectType().equalsIgnoreCase("ExtensiveList")) {
                    Utils.tratamento411((FormDinamicoActivity) getContext(), result, task, false);
                } else {
                    if (popActivity != null) {
                        popActivity.showEmptyMessage(getContext().getString(R.string.msg_erro_processar));
                    }

                }
                break;
            case 500:
                if (result == null) {
                    break;
                }
                if (!subForm.getMultipleSelectType().equalsIgnoreCase("ExtensiveList")) {
                    Option option = new Option();
                    option.setText("A integração retornou um erro");
                    option.setValue("");
                    option.setId("0");
                    optionArrayAdapter.add(option);
                } else {
                    if (popActivity != null) {
                        popActivity.showEmptyMessage(getContext().getString(R.string.msg_erro_processar));
                    }

                }
                break;
        }
        FormDinamicoActivity.isComboLoading = false;
        // Runs after every error code, including 401, so the field loses its selection and, when
        // connected, its options. Loading on the activity is then turned off.
        clearComponente();
        ((FormDinamicoActivity) getContext()).showLoading(false);

    }

    /**
     * Handles replies to this field's requests. A 200 listing replaces options in place and either
     * feeds the popup or redraws the field. A 200 authentication reply stores the auth data, user
     * id and token and repeats the last request. A 200 local-login result also repeats it, a 202
     * listing goes to handleListagemSuccess, and 206 goes to handleListagemResult.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int status, Object responseData) {
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer.stopShimmer();
        switch (status) {
            case 200:


                // The next combo in a chain is triggered on every 200, before the response type is
                // checked.
                if (comboCallback != null) {
                    comboCallback.nextCombo(indexCombo + 1, ruleControlId, comboAcimaValue);
                }
                if (responseData != null) {
                    if (responseData instanceof ListagemResponseGenericDTO) {

                        ListagemResponseGenericDTO dto = (ListagemResponseGenericDTO) responseData;
                        // Both lists are cleared in place. When the reply has no page content,
                        // clearComponente then empties the field.
                        options.clear();
                        optionArrayAdapter.clear();


                        if (dto != null && dto.getPageContent() != null) {
                            Collections.addAll(options, dto.getPageContent().getSimpleList());
                        } else {
                            clearComponente();
                        }

                        // For extensive lists, an option whose text equals the first stored label
                        // is checked and added to selectedOptions, so a value stored before the
                        // list loaded shows as a chip. hasMore is true when totalPages is above 1
                        // or is 0; 3 pages gives true and 1 page gives false.
                        if (subForm.getMultipleSelectType().equalsIgnoreCase("ExtensiveList")) {
                            try {
                                for (Option option : dto.getPageContent().getSimpleList()) {
                                    if (subForm.getLabel() != null && subForm.getLabel().length > 0 && subForm.getLabel()[0].equals(option.getText())) {
                                        option.setChecked(true);
                                    }
                                    optionArrayAdapter.add(option);
                                    if (option.isChecked() && selectedOptions != null) {
                                        selectedOptions.add(option);
                                    }
                                }

                                hasMore = dto.getPageContent().getTotalPages() > 1 || dto.getPageContent().getTotalPages() == 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With a popup open the page goes to it; otherwise the field redraws
                            // itself from the refilled options.
                            if (popActivity != null) {
                                popActivity.onItemsLoaded(optionArrayAdapter, hasMore);
                            } else {
                                if (!subForm.getMultipleSelectType().equalsIgnoreCase("ExtensiveList")) {
                                    subForm.setOptions(optionArrayAdapter);
                                }
                                if (subForm.getMultipleSelectType() != null && subForm.getMultipleSelectType().equals("ExtensiveList")) {
                                    bindListaExtensa();
                                } else {
                                    bindCheckBox();
                                }
                            }


                        } else {
                            // Every type other than ExtensiveList is redrawn through bindButton
                            // after a listing reply.
                            bindButton();
                        }
                        FormDinamicoActivity.isComboLoading = false;
                    } else if (responseData instanceof AutenticacaoResponseGenericDTO) {
                        // Both the user id and the access token are kept in the encrypted
                        // preferences, and a failure while storing them is only printed.
                        FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) responseData);
                        try {
                            prefs.setUserId(((AutenticacaoResponseGenericDTO) responseData).userId);
                            prefs.setToken(((AutenticacaoResponseGenericDTO) responseData).access_token);

                            if (requestCodeLocal == REQUEST_COMBO) {
                                sendRequestAfterAuth();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

        // A successful local-login registration is saved and, as with authentication, the pending
        // page request is replayed.
        if (responseData instanceof RegistrarLoginLocalResponseDTO && status == 200) {
            FrameworkApp.getInstance().saveRegistroLoginResult(responseData);

            if (requestCodeLocal == REQUEST_COMBO) {
                sendRequestAfterAuth();

            }
        } else if (responseData instanceof ListagemResponseGenericDTO && status == 202) {
            // loopProtection tells the handler whether this connection's path equals the pending
            // action's path.
            FrameworkApp.getInstance().handleListagemSuccess(responseData, (FormDinamicoActivity) getContext(), loopProtection());

        } else if (status == 206) {
            FrameworkApp.getInstance();
            FrameworkApp.handleListagemResult(responseData, (FormDinamicoActivity) getContext());
        }
        // Loading is cleared on every success path, whatever the status.
        FormDinamicoActivity.isComboLoading = false;
        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Adds a placeholder row reading Selecione... to chipGroup when nothing is selected. bindValue
     * treats that text, as either value or label, as no selection.
     */
    private void showSelecioneLable() {
        if (selectedOptions.size() == 0) {
            RelativeLayout relativeLayout = (RelativeLayout) inflate(getContext(), R.layout.listextense_simple_item, null);
            TextViewPlus textViewPlus = relativeLayout.findViewById(R.id.text1);
            textViewPlus = (TextViewPlus) textViewPlus.findViewById(R.id.text1);
            textViewPlus.setText("Selecione...");
            chipGroup.addView(relativeLayout);
        }
    }


    /**
     * Like bindCheckBox, but each option is a ChipCustom toggle styled as a pill: outlined in
     * company colour when unchecked, filled with white text when checked. Stored values, which may
     * be |-joined, are matched to options by value, and null or empty stored entries are skipped.
     */
    private void bindButton(){
        llCheckboxContainer.removeAllViews();
        color = Utils.parseColor(companyInfo.getColor());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Shared by all chips: 10 px right and 20 px bottom spacing.
        layoutParams.setMargins(0,0,10,20);
        llCheckboxContainer.removeAllViews();

        if(subForm.getValue()!=null) {
            for(String checked: subForm.getValue()){
                if(checked!=null && checked.length()>0){
                    for(String value: checked.split("\\|")){
                        for (Option option : options) {
                            if(option.getValue().equals(value)){
                                option.setChecked(true);
                            }
                        }
                    }
                }
            }
        }

        for (final Option option : options) {
            ChipCustom chipCustom = (ChipCustom) inflate(getContext(), R.layout.chipcustom_layout_select, null);
            chipCustom.setText(option.getText());
            chipCustom.setSelected(false);
            chipCustom.setTag(option);
            chipCustom.setTextColor(Utils.parseColor(companyInfo.getColor()));
            chipCustom.setLayoutParams(layoutParams);

            // The same shape object is reused for the checked look by switching its fill, so the 2
            // px stroke in company colour stays on checked chips too.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(150);
            shape.setStroke(2, Utils.parseColor(companyInfo.getColor()));
            shape.setColor(getResources().getColor(R.color.white));
            chipCustom.setBackground(shape);
            chipCustom.setTextColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));

            if(option.isChecked()){
                chipCustom.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                shape.setColor(Utils.parseColor(companyInfo.getColor()));
                chipCustom.setBackground(shape);
            	chipCustom.setChecked(true);
                values.remove(option.getValue());
                labels.remove(option.getText());
                values.add(option.getValue());
                labels.add(option.getText());

                fillValue();
            }else {
                values.remove(option.getValue());
                labels.remove(option.getText());
            }

            // Restyles the chip on each click with a fresh shape: filled in company colour without
            // a stroke when checked, outlined on white when unchecked. The listener is then
            // notified with the new value.
            chipCustom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //Bloqueia o click
                    if(!subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                        ChipCustom checkBox = (ChipCustom) v;
                        Option optionAux = (Option) checkBox.getTag();
                        for (Option mOptions : options) {
                            if (optionAux.getText().equals(mOptions.getText())) {
                                mOptions.setChecked(mOptions.isChecked() ? false : checkBox.isChecked());
                            }
                        }
                        if (checkBox.isChecked()) {
                            values.remove(optionAux.getValue());
                            values.add(optionAux.getValue());
                            labels.remove(optionAux.getText());
                            labels.add(optionAux.getText());
                            fillValue();

                            checkBox.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            GradientDrawable clickedButton = new GradientDrawable();
                            clickedButton.setCornerRadius(150);
                            clickedButton.setColor(Utils.parseColor(companyInfo.getColor()));
                            checkBox.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            checkBox.setBackground(clickedButton);

                        } else {
                            labels.remove(optionAux.getText());
                            values.remove(optionAux.getValue());
                            checkBox.setTextColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));
                            GradientDrawable clickedButton = new GradientDrawable();
                            clickedButton.setCornerRadius(150);
                            clickedButton.setStroke(2,Utils.parseColor(companyInfo.getColor()));
                            clickedButton.setColor(getResources().getColor(R.color.white));
                            checkBox.setTextColor(ColorStateList.valueOf(Utils.parseColor(companyInfo.getColor())));
                            checkBox.setBackground(clickedButton);
                        }

                        fillValue();
                        listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                    }
                }
            });

            // A disabled form view yields disabled chips that ignore clicks.
            if(!isEnabled()){
                chipCustom.setEnabled(false);
            }

            llCheckboxContainer.addView(chipCustom);
        }
    }

    /**
     * Resets the field to empty. It unchecks every option, writes empty value and label arrays,
     * clears values and labels, and gives connected fields a new empty option list. Extensive
     * lists also lose their chips and selection. Exceptions are printed and swallowed, so the
     * reset can stop partway.
     */
    public void clearComponente() {
        try {
            llCheckboxContainer.removeAllViews();
            for (Option option : options) {
                option.setChecked(false);
            }
            subForm.setValue(new String[0]);
            subForm.setLabel(new String[0]);
            values.clear();
            labels.clear();
            if (subForm.getExternalConnection() != null) {
                subForm.setOptions(new ArrayList<Option>());
            }
            if (subForm.getMultipleSelectType() != null && subForm.getMultipleSelectType().equals("ExtensiveList")) {
                chipGroup.removeAllViews();
                selectedOptions.clear();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the search popup. It remembers the popup as the target of loaded items, sets
     * the page and search text, then requests that page through sendRequest with no extra
     * parameters.
     */
    public void paginar(int currentPage, ComboSearchPopup activity, String querySearch) {
        this.popActivity = activity;
        pagina = currentPage;
        this.querySearch = querySearch;
        sendRequest(null);
    }

    /**
     * Writes the given options' values and labels to the subform as parallel arrays. An empty
     * list, a null or empty first value, or a first value or label equal to Selecione... (ignoring
     * case) writes [""] to both instead. Only a real choice hides the error.
     */
    public void bindValue(List<Option> opt) {

        try {
            String[] values = new String[opt.size()];
            String[] labels = new String[opt.size()];

            for (int i = 0; i < opt.size(); i++) {
                values[i] = opt.get(i).getValue();
                labels[i] = opt.get(i).getText();
            }

            if (values != null && values.length > 0 && values[0] != null && !values[0].isEmpty()) {
                if (values[0].equalsIgnoreCase("Selecione...")) {
                    subForm.setValue(new String[]{
                            ""});
                    subForm.setLabel(new String[]{
                            ""});
                } else if (labels[0].equalsIgnoreCase("Selecione...")) {
                    subForm.setValue(new String[]{
                            ""});
                    subForm.setLabel(new String[]{
                            ""});
                } else {
                    subForm.setValue(values);
                    subForm.setLabel(labels);
                    hideError();
                }
            } else {
                subForm.setValue(new String[]{
                        ""});
                subForm.setLabel(new String[]{
                        ""});
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers request parameters into querystringFinal and sends them. With a null map and empty
     * URL params it sends a map request holding the search text through fetchExternalConnection.
     * Otherwise the URL params of the first parameter entry, or each key and value of the given
     * map, become items, and the search text is appended. Nothing is sent when any value parses as
     * a UUID.
     */
    public void sendRequest(Map<String, String[]> map) {
        querystringFinal = new ArrayList<>();
        if (map == null) {
            // Assumes a connection with at least one parameter entry whose URL params are
            // non-null. An empty path returns before loading is shown.
            if (subForm.getExternalConnection() != null && subForm.getExternalConnection().getParameters()[0].getUrlParams().isEmpty()) {
                ActionDTO actionDTO = subForm.getExternalConnection();
                String actionPath = actionDTO.getPath();

                if (actionPath == null || actionPath.isEmpty()) {

                    return;
                }

                ((FormDinamicoActivity) getContext()).showLoading(true);
                // Map form of the request: the only entry is the search text, and only when both
                // it and the parameter name are present.
                Map<String, String> mMap = new HashMap<>();
                if (this.querySearch != null && !this.querySearch.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {

                    mMap.put(subForm.getExternalConnection().searchParameterName, this.querySearch);

                }


                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmer();
                requestCodeLocal = REQUEST_COMBO;
                this.lastMap = mMap;
                this.lastActionPath = actionDTO.getPath();
                task.fetchExternalConnection(actionDTO.getPath(), appCompanyId, mMap, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""), pagina + "");
                return;
            } else {
                try {
                    Map<String, String[]> stringMap = new HashMap<>();

                    if (subForm.getExternalConnection() != null && subForm.getExternalConnection().getParameters() != null && subForm.getExternalConnection().getParameters().length > 0) {

                        // Each URL param becomes a one-element array, so it yields exactly one
                        // item; {cat=3} gives the item (cat,3).
                        for (Map.Entry<String, String> stringStringEntry : subForm.getExternalConnection().getParameters()[0].getUrlParams().entrySet()) {

                            stringMap.put(stringStringEntry.getKey(), new String[]{stringStringEntry.getValue()});
                        }

                        for (Map.Entry<String, String[]> entry : stringMap.entrySet()) {
                            String key = entry.getKey();
                            String[] values = entry.getValue();

                            for (String value : values) {
                                GenericItem genericItem = new GenericItem(key, value);
                                querystringFinal.add(genericItem);
                            }
                        }
                    }


                    if (this.querySearch != null && !this.querySearch.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {

                        querystringFinal.add(new GenericItem(subForm.getExternalConnection().searchParameterName, this.querySearch));

                    }

                    if (checkIfIsGuid(querystringFinal)) {
                        return;
                    }

                    send();
                    // Cleared after sending, since send has already turned the items into its
                    // query string.
                    querystringFinal.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            }
        } else {

            // Each value of a key becomes its own item, so {id=[1,2]} ends up as id=1&id=2 in
            // send.
            for (Map.Entry<String, String[]> entry : map.entrySet()) {
                String key = entry.getKey();
                String[] values = entry.getValue();

                for (String value : values) {
                    GenericItem genericItem = new GenericItem(key, value);
                    querystringFinal.add(genericItem);
                }
            }
        }

        // A connection is required here, and the search text becomes the last item.
        if (this.querySearch != null && !this.querySearch.isEmpty() && subForm.getExternalConnection().searchParameterName != null) {

            querystringFinal.add(new GenericItem(subForm.getExternalConnection().searchParameterName, this.querySearch));

        }
        if (checkIfIsGuid(querystringFinal)) {
            return;
        }

        send();
        querystringFinal.clear();

    }


    /**
     * Turns numeric code point text into a one-character string through Integer.decode; "0x41" and
     * "65" both give A, and null or empty input gives "". Text that is not a number throws
     * NumberFormatException.
     */
    public String getIcon(String iconId) {
        if (iconId != null && !iconId.isEmpty()) {
            return String.valueOf((char) Integer.decode(iconId.trim()).intValue());
        } else {
            return "";
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    /**
     * Links this field into a chain of combos. After each 200 reply, nextCombo is called on the
     * fragment with indexCombo + 1 and the stored rule control id and values.
     */
    public void setComboCallback(SubFormFragment frag, int indexCombo, String ruleControlId, String[] comboAcimaValue) {
        this.comboCallback = frag;
        this.indexCombo = indexCombo;
        this.ruleControlId = ruleControlId;
        this.comboAcimaValue = comboAcimaValue;
    }


    @Override
    public void onNoConnection() {

    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * Tints the drawable with the company colour using SRC_ATOP, which keeps the drawable's alpha
     * and replaces its colours. A null drawable is ignored.
     */
    public void applyThemeToDrawable(Drawable drawableToTint) {
        if (drawableToTint != null) {
            drawableToTint.setColorFilter(new PorterDuffColorFilter(Utils.parseColor(companyInfo.getColor()), PorterDuff.Mode.SRC_ATOP));
        }
    }


    /**
     * Extensive-list layout used when no options are loaded yet. It matches bindListaExtensa,
     * except that selected options appear as filled ChipCustom views that a plain click removes
     * instead of a close icon.
     */
    private void bindChipGroup() {
        llCheckboxContainer.setVisibility(GONE);
        cslListaExtensa.setVisibility(VISIBLE);
        chipGroup.removeAllViews();
        tvSearch.setVisibility(VISIBLE);
        tvSearch.setTextColor(Utils.parseColor(companyInfo.getColor()));
        tvSearch.setText(getResources().getString(R.string.icon_search));
        showSelecioneLable();

        for (int i = 0; i < selectedOptions.size(); i++) {
            final ChipCustom chipCustom = (ChipCustom) inflate(getContext(), R.layout.chipcustom_layout_select, null);
            chipCustom.setText(selectedOptions.get(i).getText());
            chipCustom.setSelected(false);

            GradientDrawable clickedButton = new GradientDrawable();
            clickedButton.setCornerRadius(150);
            chipCustom.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            clickedButton.setColor(Utils.parseColor(companyInfo.getColor()));
            chipCustom.setBackground(clickedButton);
            chipCustom.setChecked(true);
            chipCustom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the clicked chip, the first selected option with its text and the
                    // checked flag of the first subform option with that text, then rewrites the
                    // value. The placeholder returns once no chip is left.
                    String chipText = ((ChipCustom) v).getText().toString();
                    for (int j = 0; j < chipGroup.getChildCount(); j++) {
                        ChipCustom childChip = (ChipCustom) chipGroup.getChildAt(j);
                        CharSequence childText = childChip.getText();
                        if (childText.equals(chipText)) {
                            chipGroup.removeView(v);
                            break;
                        }
                    }
                    for (int j = 0; j < selectedOptions.size(); j++) {
                        if (selectedOptions.get(j).getText().equals(chipText)) {
                            selectedOptions.remove(j);
                            break;
                        }
                    }
                    for (Option op : subForm.getOptions()) {
                        if (op.getText().equals(chipText)) {
                            op.setChecked(false);
                            break;
                        }
                    }
                    bindValue(selectedOptions);
                    int childCount = chipGroup.getChildCount();
                    if (childCount == 0) {
                        showSelecioneLable();
                    }
                }
            });
            chipGroup.addView(chipCustom);
        }
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                ComboSearchPopup.multiSelectForm = MultiSelectFormView.this;

                // With a connection and no loaded options, this view does not set
                // ComboSearchPopup.options, so it hands the popup no options.
                if (subForm.getExternalConnection() == null || (subForm.getExternalConnection() != null && subForm.getOptions() != null && subForm.getOptions().size() > 0)) {
                    ComboSearchPopup.options = subForm.getOptions();
                }

                intent.putExtra("title", subForm.getTitle());
                intent.putExtra("companyColor", companyInfo.getColor());
                intent.putExtra("selectedOptions", selectedOptions);
                intent.putExtra("hasMore", hasMore);
                intent.putExtra("searchType", searchType != null ? searchType : "");
                intent.putExtra("searchMinQtd", searchMinQtd != null ? searchMinQtd : "0");
                intent.putExtra("searchParameterName", searchParameterName);
                intent.putExtra("subType", "lista_multselect");
                intent.putExtra("identifier", subForm.getIdentifier() != null ? subForm.getIdentifier() : "empty");
                ((FormDinamicoActivity) getContext()).startActvForResult(intent, MultiSelectFormView.this);
            }
        });

        // Writes the current selection, or [""] when it is empty, into the subform once the chips
        // are drawn.
        bindValue(selectedOptions);
    }

}
