/*
 * Builds and manages one page of a dynamic form inside a Fragment by turning the children of a
 * SubFormDTO into field views, either as editable inputs or as read-only review views, and
 * tracking the views that take part in rules in componentes. The caller must supply data with
 * setFields or setRevisionFields before view state is restored, because onViewStateRestored calls
 * renderForms only once subForm is set. While the user edits, the shared valueChangedListener
 * re-runs the rules of dependent fields and passes the new value to nextCombo. nextCombo uses the
 * Dependente entries recorded for each select to reload selects whose request parameters name the
 * changed control. validateFields, with validateFreeText and validateMedia, checks the tracked
 * views, and setSubFormValues copies stored answers into repeated sub-form entries.
 */
package br.com.bradafen.forms.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.bradafen.forms.AssignatureFormViewV2;
import br.com.bradafen.forms.AssignatureFormViewV2_;
import br.com.bradafen.forms.AudioFormViewV2;
import br.com.bradafen.forms.AudioFormViewV2_;
import br.com.bradafen.forms.BarcodeFormView;
import br.com.bradafen.forms.BarcodeFormView_;
import br.com.bradafen.forms.DateTimeFormView;
import br.com.bradafen.forms.DateTimeFormView_;
import br.com.bradafen.forms.DesenhoFormViewV2;
import br.com.bradafen.forms.DesenhoFormViewV2_;
import br.com.bradafen.forms.FormDinamicoActivity;
import br.com.bradafen.forms.FormView;
import br.com.bradafen.forms.HiddenFormView;
import br.com.bradafen.forms.HiddenFormView_;
import br.com.bradafen.forms.HtmlFormView;
import br.com.bradafen.forms.HtmlFormView_;
import br.com.bradafen.forms.ImageFormViewV2;
import br.com.bradafen.forms.ImageFormViewV2_;
import br.com.bradafen.forms.MultiSelectFormView;
import br.com.bradafen.forms.MultiSelectFormView_;
import br.com.bradafen.forms.NPSFormView;
import br.com.bradafen.forms.NPSFormView_;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.ParamComboFormQuery;
import br.com.bradafen.forms.ReviewFormView;
import br.com.bradafen.forms.ReviewFormView_;
import br.com.bradafen.forms.SimpleSelectFormView;
import br.com.bradafen.forms.SimpleSelectView;
import br.com.bradafen.forms.SubFormView;
import br.com.bradafen.forms.SubFormView_;
import br.com.bradafen.forms.TextFormView;
import br.com.bradafen.forms.TextFormView_;
import br.com.bradafen.forms.TitleFormView;
import br.com.bradafen.forms.TitleFormView_;
import br.com.bradafen.forms.ViewMapsForm;
import br.com.bradafen.forms.ViewMapsForm_;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.RuleConfig;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.contents.FormAnswers;
import br.com.bradafen.model.ws.contents.ParametersValue;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its state lives in instance fields that renderForms, nextCombo and the validation methods all
 * read, so those methods only give meaningful results after rendering has filled componentes and
 * listaDependentes.
 */
public class SubFormFragment extends Fragment {

    public static final String SPINNER_TYPE = "SimpleSelectView";
    public static final String DATE_TYPE_DATE = "Date";
    public static final String DATE_TYPE_TIME = "Time";
    /**
     * Context used to build every field view; set by setFields or setRevisionFields, and cast to
     * FormDinamicoActivity when Audio views are built.
     */
    Activity activity;
    /**
     * Supplies the colour passed to most view builders; renderForms overwrites whatever setFields
     * stored with the host activity's value before building anything.
     */
    private CompanyInfo companyInfo;
    String audioUrl;
    /**
     * Passed to media and sub-form views; setFields may fill it from an "attendanceId=..." string
     * when its argument is null.
     */
    private String attendanceId;
    /**
     * Parent layout that receives every rendered view, in the order of the page's children.
     */
    LinearLayout llSubFormContainer;
    TextViewPlus tvSubtitle;
    /**
     * Root DTO of the page: its children drive rendering, and it is passed as page context to
     * every bind, analizeRules and validateRules call.
     */
    SubFormDTO subForm;
    /**
     * Views that take part in rules, combos and validation. In the review branch only some views
     * are added here, so review lines, titles and Html blocks are skipped by validateFields and
     * revalidateVisibilityOnReturn.
     */
    ArrayList<FormView> componentes;
    String appCompanyId;
    /**
     * When true, renderForms takes the review branch even if the root DTO is not flagged as a
     * screen revision.
     */
    private boolean isSubFormRevision;
    /**
     * A single listener instance is handed to every input view that accepts one, so all value
     * changes on the page funnel through here.
     */
    FormView.ValueChangedListener valueChangedListener = new FormView.ValueChangedListener() {
        @Override
        public void onValueChanged(String[] newValue, RuleConfig rule, String ruleControlId) {
            // The changed value is stored on the page's root DTO held in subForm, not on the
            // field's own DTO.
            subForm.setValue(newValue);

            // rule must be non-null; only its dependency list may be null. Each dependency id is
            // compared with every tracked view's ruleControlId, so every matching view is
            // re-analysed against the root DTO.
            if (rule.getDependencies() != null) {
                for (String dependencyId : rule.getDependencies()) {
                    for (FormView item : componentes) {
                        if (dependencyId != null &&
                                dependencyId.equals(item.getSubForm().getRuleControlId())) {
                            item.analizeRules(subForm);
                        }
                    }
                }
            }
            // Called even when there are no rule dependencies, because nextCombo decides from
            // listaDependentes on its own whether any select must reload.
            sendComponenteBroadCast(ruleControlId, newValue);
        }
    };
    /**
     * One entry per URL parameter of each rendered select that has an external connection. Filled
     * during renderForms and searched in order by nextCombo.
     */
    List<Dependente> listaDependentes;
    private List<ParamComboFormQuery> listaParamQuery;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all data
     * arrives later through setFields or setRevisionFields.
     */
    public SubFormFragment() {

    }

    /**
     * Creates fresh componentes and dependency lists every time the view is created, so views from
     * an earlier view hierarchy are dropped and renderForms rebuilds them into the new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.frag_form_dinamico, container, false);

        llSubFormContainer = null;
        llSubFormContainer = (LinearLayout) v.findViewById(R.id.ll_sub_form_container);
        componentes = new ArrayList<>();
        listaDependentes = new ArrayList<Dependente>();
        listaParamQuery = new ArrayList<ParamComboFormQuery>();
        return v;
    }

    /**
     * Rendering happens here, after the framework restores view state, and is skipped until
     * setFields or setRevisionFields has supplied subForm.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (subForm != null)
            renderForms();
    }

    /**
     * Only the first block of the connection's parameter array is read. For each URL parameter
     * value it records a Dependente pairing that value, taken as the ruleControlId of the control
     * depended on, with this view's form id. Example: a select with id F2 and URL params {unit=R1}
     * yields Dependente(R1, F2), so a later change on control R1 makes nextCombo reload F2.
     */
    public void registerComponenteReceiver(String identifier, FormView formView) {

        if ( formView.getSubForm().getExternalConnection() != null
                && formView.getSubForm().getExternalConnection().getParameters() != null
                && formView.getSubForm().getExternalConnection().getParameters()[0].getUrlParams() != null) {

            Map<String, String> params = formView.getSubForm().getExternalConnection().getParameters()[0].getUrlParams();

            ParamComboFormQuery obj = new ParamComboFormQuery();
            obj.setFormId(formView.getSubForm().getId());
            obj.setTitle(formView.getSubForm().getTitle());
            obj.setRuleControlId(formView.getSubForm().getRuleControlId());

            // Hidden values applied by setFields have already replaced matching parameter values,
            // so such parameters record a literal value rather than a control id.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String param_value = entry.getValue();
                listaDependentes.add(new Dependente (param_value, formView.getSubForm().getId()));
            }
        }
    }

    /**
     * Starts the dependency walk at index 0 only when there is a first value; a null or empty
     * array triggers nothing. nextCombo may overwrite newValue[0], and that array is the same one
     * the listener stored on the DTO, so the first element is saved in tmp and written back
     * afterwards. Exceptions from the walk are printed and otherwise ignored.
     */
    public void sendComponenteBroadCast(String idComponente, String[] newValue) {
        String[] tmp = null;
        if (newValue != null && newValue.length > 0 ){
            tmp = new String[1];
            tmp[0] = newValue[0];
            try {
                nextCombo(0, idComponente, newValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (newValue != null && newValue.length > 0 ){
            // Restores the caller's first value even when nextCombo threw part-way through.
            newValue[0] = tmp[0];
        }
    }

    /**
     * Walks listaDependentes from posicao and stops at the first entry whose depended-on control
     * id equals identifier, ignoring case. That entry's form is reloaded with parameters built
     * from current field values, and this call does not continue to later entries. Instead,
     * setComboCallback receives this fragment together with posicao, identifier and newValue.
     * Entries that do not match are skipped by recursing to the next index.
     */
    public void nextCombo(int posicao, final String identifier, String[] newValue) {

        if (posicao < listaDependentes.size()) {
            Dependente dependente = listaDependentes.get(posicao);

            // The changed control is matched by ruleControlId, while the dependent view below is
            // found by form id (getId).
            if (dependente.getRuleControlIdDependido().equalsIgnoreCase(identifier)) {

                for (FormView view : componentes) {

                    String idActual = view.getSubForm().getId();

                    // Every tracked view carrying the dependent form id is handled, not only the
                    // first.
                    if (idActual.equalsIgnoreCase(dependente.getFormIdDependente())) {
                        boolean showField = true;

                        // Arrays reaching here from sendComponenteBroadCast always have at least
                        // one element; the else branch only applies to direct calls with an empty
                        // array and blanks, hides and clears the dependent select.
                        if (newValue.length > 0) {

                            // Request parameters keyed by URL parameter name, each mapped to the
                            // value array to send.
                            Map<String, String[]> params = new HashMap<String, String[]>();

                            // Only the first parameter block of the dependent's connection is
                            // read; a null map leaves params empty.
                            if (view.getSubForm().getExternalConnection().getParameters()[0].getUrlParams() != null) {
                                for (Map.Entry<String, String> entry : view.getSubForm().getExternalConnection().getParameters()[0].getUrlParams().entrySet()) {
                                    String param_value = entry.getValue();
                                    // A parameter is resolved only when checkIfIsGuid accepts its
                                    // value, that is, unless the value names a tracked control
                                    // whose label is missing or blank.
                                    if(checkIfIsGuid(param_value)){
                                        // The parameter names the control that just changed, so
                                        // its new value is sent. If that value is an empty string,
                                        // the parameter's own text is put into newValue[0] and the
                                        // dependent is not shown; sendComponenteBroadCast puts the
                                        // original back afterwards.
                                        if(param_value.equalsIgnoreCase(identifier)){
                                            if (newValue.length > 0 && newValue[0] != null && newValue[0].isEmpty()) {
                                                newValue[0] = param_value;
                                                showField = false;
                                            }
                                            params.put(entry.getKey(), newValue);
                                        } else{
                                            // The parameter names another control. Its current
                                            // value is sent if set; otherwise the option whose
                                            // text equals its label supplies the value, and a
                                            // SimpleSelect stores it back; if neither applies, the
                                            // raw parameter text is sent and the dependent stays
                                            // hidden. Example: control R2 with value [""], label
                                            // ["North"] and option North→7 sends {key: ["7"]}.
                                            for (FormView item : componentes) {
                                                String componetItem = item.getSubForm().getRuleControlId();
                                                if (componetItem.equalsIgnoreCase(param_value)) {
                                                    if (item.getSubForm().getValue() != null && item.getSubForm().getValue().length > 0 && !item.getSubForm().getValue()[0].isEmpty()) {
                                                        params.put(entry.getKey(), item.getSubForm().getValue());
                                                    } else if(item.getSubForm().getLabel() != null && (item.getSubForm().getLabel().length > 0) && !(item.getSubForm().getLabel()[0].isEmpty()) && item.getSubForm().getOptions() != null && item.getSubForm().getOptions().size() > 0) {
                                                        for (Option opt : item.getSubForm().getOptions()) {
                                                            if (opt.getText().equals(item.getSubForm().getLabel()[0])) {
                                                                params.put(entry.getKey(), new String []{opt.getValue()});
                                                                if(item.getSubForm().getType().equals("SimpleSelect"))
                                                                    item.getSubForm().setValue(new String [] {opt.getValue()});
                                                            }
                                                        }
                                                    }else{
                                                        params.put(entry.getKey(), new String[]{param_value});
                                                        showField = false;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if(view.getSubForm().getOptions() != null && view.getSubForm().getOptions().size() == 0 && checkIfIsGuid(param_value)) {
                                            String[] teste = new String[1] ;
                                            teste[0] = param_value;
                                            params.put(entry.getKey(), teste);
                                        }
                                    }
                                }
                            }

                            // A select is reloaded only when it is not itself the changed control
                            // and showField is still true; otherwise its contents are cleared.
                            // ExtensiveList selects take the parameters directly through
                            // bindDependenteParam instead of sending a request.
                            if (view instanceof SimpleSelectFormView) {
                                if (!view.getSubForm().getRuleControlId().equalsIgnoreCase(identifier) && showField) {
                                    String label = view.getSubForm().getTitle();
                                    view.setVisibility(View.VISIBLE);

                                    if(view.getSubForm().getSelectType().equals("ExtensiveList")){
                                        ((SimpleSelectFormView) view).bindDependenteParam(params);
                                    } else {
                                        SimpleSelectFormView componente = (SimpleSelectFormView) view;
                                        componente.setComboCallback(this, posicao, identifier, newValue);
                                        componente.sendRequest(params);
                                    }
                                } else {
                                    ((SimpleSelectFormView) view).clearComponente();
                                }
                            }

                            // Multi-selects follow the same rule as single selects but always go
                            // through setComboCallback and sendRequest.
                            if (view instanceof MultiSelectFormView) {
                                if (!view.getSubForm().getRuleControlId().equalsIgnoreCase(identifier) && showField) {
                                    String label = view.getSubForm().getTitle();
                                    view.setVisibility(View.VISIBLE);
                                    MultiSelectFormView componente = (MultiSelectFormView) view;
                                    componente.setComboCallback(this, posicao, identifier, newValue);
                                    componente.sendRequest(params);
                                } else {
                                    ((MultiSelectFormView) view).clearComponente();
                                }
                            }
                        } else {
                                // With no new value, the dependent's value becomes a single empty
                                // string before the view is hidden and cleared.
                                view.getSubForm().setValue (new String[] {"" });
                            if (view instanceof SimpleSelectFormView) {
                                view.setVisibility(View.GONE);
                                ((SimpleSelectFormView) view).clearComponente();
                            }
                            if (view instanceof MultiSelectFormView) {
                                ((SimpleSelectFormView) view).setVisibility(View.GONE);
                                ((MultiSelectFormView) view).clearComponente();
                            }
                        }
                    }
                }
            } else {

                // Non-matching entry: the walk moves to the next index while one exists.
                if ((posicao + 1) < listaDependentes.size())
                    nextCombo(posicao + 1, identifier, newValue);
            }
        }
    }

    /**
     * Returns false only when id is non-null and some tracked view has that ruleControlId with a
     * null label, an empty label array or an empty first label. Any other id returns true,
     * including null and ids that no tracked view carries, and an IllegalArgumentException during
     * the scan also yields true. Example: a select R1 with label [""] makes the result false, so
     * nextCombo leaves parameters naming R1 out of its request.
     */
    public boolean checkIfIsGuid(String id) {
        try {
            if (id != null) {
                for (FormView view : componentes) {
                    if (view.getSubForm().getRuleControlId().equalsIgnoreCase(id)) {
                        if (view.getSubForm().getLabel() == null
                                || view.getSubForm().getLabel() != null && view.getSubForm().getLabel().length == 0
                                || view.getSubForm().getLabel() != null && view.getSubForm().getLabel().length > 0 && view.getSubForm().getLabel()[0].isEmpty())
                            return false;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            return true;
        }
        return true;
    }

    /**
     * Pairs the control id named in a select's URL parameter with the form id of that select;
     * built by registerComponenteReceiver and matched by nextCombo.
     */
    public class Dependente {
        private String ruleControlIdDependido;
        private String formIdDependente;

        /**
         * The second argument is stored as the dependent form id.
         */
        public Dependente (String ruleControlIdDependido, String identifierDependente) {
            this.ruleControlIdDependido = ruleControlIdDependido;
            this.formIdDependente = identifierDependente;
        }

        public String getFormIdDependente() {
            return formIdDependente;
        }

        public String getRuleControlIdDependido() {
            return ruleControlIdDependido;
        }

        public void setFormIdDependente(String formIdDependente) {
            this.formIdDependente = formIdDependente;
        }

        public void setRuleControlIdDependido(String ruleControlIdDependido) {
            this.ruleControlIdDependido = ruleControlIdDependido;
        }

    }

    /**
     * Applies "identifier=value" strings to the page's children before rendering and stores the
     * context that renderForms uses. The key is the text before the first '=' and the value is
     * everything after it, so "Obs=a=b" sets Obs to ["a=b"]; strings without '=' are ignored. Each
     * string is compared with every child, so all children sharing an identifier receive it.
     */
    public void setFields(Activity activity, SubFormDTO subForm, String[] fieldValues, String attendanceId, String appCompanyId, CompanyInfo companyInfo, boolean isSubFormRevision) {
        this.attendanceId = attendanceId;
        if(fieldValues != null) {
            try {
                for (String value : fieldValues) {
                    for (SubFormDTO dto : subForm.getChildren()) {
                        if (value.contains("=") && dto.getIdentifier().equals(value.substring(0, value.indexOf("=")))) {
                            dto.setValue(new String[]{value.substring(value.indexOf("=") + 1)});
                            // An option whose value equals the new value, ignoring case, also sets
                            // the label to that option's text; options with a null value or text
                            // are passed over.
                            if (dto.getOptions() != null) {
                                for (Option opt : dto.getOptions()) {
                                    if (opt.getValue() != null) {
                                        if (opt.getText() != null) {
                                            if (opt.getValue().equalsIgnoreCase(value.substring(value.indexOf("=") + 1))) {
                                                dto.setLabel(new String[]{opt.getText()});
                                            }
                                        }
                                    }
                                }
                            }
                            // Hidden values are also written into other children's URL parameters
                            // that name this control, before any view exists.
                            if (dto.getType().equalsIgnoreCase("Hidden")) {
                                getHiddenValueToDependente(subForm, dto.getRuleControlId(), value.substring(value.indexOf("=") + 1));
                            }
                        }
                    }
                    // The attendanceId from the strings is used only when the caller passed null,
                    // and a later such string replaces an earlier one.
                    if (value.contains("=") && "attendanceId".equals(value.substring(0, value.indexOf("=")))) {
                        if(attendanceId == null)
                            this.attendanceId = value.substring(value.indexOf("=") + 1);
                    }
                }
            } catch (Exception e) {
                // Any exception ends processing of the remaining strings, but the fields below are
                // still assigned.
                e.printStackTrace();
            }
        }
        this.activity = activity;
        this.subForm = subForm;
        this.appCompanyId = appCompanyId;
        this.companyInfo = companyInfo;
        this.isSubFormRevision = isSubFormRevision;
    }

    /**
     * Rewrites every value in the children's own URL parameter maps that equals ruleControlId,
     * ignoring case, so it holds the given value instead. The map entry is changed in place, so
     * registerComponenteReceiver later records that value rather than the control id. Example:
     * params {unit=R1} with ruleControlId R1 and value 12 become {unit=12}.
     */
    public void getHiddenValueToDependente(final SubFormDTO subForm,final String ruleControlId, final String value) {

        for(SubFormDTO subDTO : subForm.getChildren()){

            if (subDTO.getExternalConnection() != null && subDTO.getExternalConnection().getParameters()[0] != null
                    && subDTO.getExternalConnection().getParameters()[0].getUrlParams() != null) {

                Map<String, String[]> params = new HashMap<>();

                for (Map.Entry<String, String> entry : subDTO.getExternalConnection().getParameters()[0].getUrlParams().entrySet()) {
                    params.put(entry.getKey(), new String[]{entry.getValue()});
                    if(ruleControlId.equalsIgnoreCase(entry.getValue())){
                        entry.setValue(value);
                    }
                }
            }

        }
    }

    /**
     * Prepares a review-only page: a new root DTO flagged as a screen revision holds the given
     * children, so renderForms takes the review branch. companyInfo, appCompanyId and attendanceId
     * keep whatever values they already had.
     */
    public void setRevisionFields(Activity activity, ArrayList<SubFormDTO> children) {
        this.activity = activity;
        subForm = new SubFormDTO(null);
        subForm.setScreenRevision(true);
        subForm.setChildren(children);
    }

    public SubFormDTO getSubForm() {
        return subForm;
    }

    /**
     * Builds views for the children of subForm into llSubFormContainer. The host must be a
     * FormDinamicoActivity, whose companyInfo replaces the stored one. Children are kept when
     * visibilityOn is null, empty or contains "Android" or "android"; types without a case add
     * nothing. Any exception stops the loop, keeps the views added so far, and is only printed.
     */
    public void renderForms() {
        companyInfo = ((FormDinamicoActivity)getActivity()).getCompanyInfo();
        try {
            // Editable rendering applies unless the root DTO or this fragment is flagged for
            // revision; in this branch every built view is tracked in componentes.
            if (!subForm.isScreenRevision() && !isSubFormRevision) {
                for (SubFormDTO dto : subForm.getChildren()) {
                    if (dto.getVisibilityOn() == null || dto.getVisibilityOn().isEmpty() ||dto.getVisibilityOn().contains("Android") || dto.getVisibilityOn().contains("android")) {
                        // dto.getType() must be non-null, because a switch on a null String throws
                        // and ends rendering through the outer catch.
                        switch (dto.getType()) {
                            case "Title": {
                                TitleFormView comp = TitleFormView_.build(activity);
                                comp.bind(dto, this.subForm);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "FreeText":
                            case "Number": {
                                TextFormView comp = TextFormView_.build(activity, companyInfo.getColor(), false, false);
                                comp.setValueChangedListener(valueChangedListener);
                                comp.bind(dto, this.subForm);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "SimpleSelect": {
                                // Built through SimpleSelectView using the select type, so the
                                // concrete view depends on that type; it is registered for combo
                                // dependencies only after it is tracked.
                                FormView comp = SimpleSelectView.build(activity, companyInfo, appCompanyId, dto.getSelectType());
                                comp.bind(dto, this.subForm);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                registerComponenteReceiver(dto.getRuleControlId(), comp);
                                break;
                            }
                            case "MultipleSelect": {
                                MultiSelectFormView comp = MultiSelectFormView_.build(activity, companyInfo, appCompanyId);
                                comp.bind(dto, this.subForm);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "QrCode":
                            case "BarCode": {
                                BarcodeFormView comp = BarcodeFormView_.build(activity, companyInfo.getColor());
                                comp.bind(dto, this.subForm);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Image": {
                                ImageFormViewV2 comp = ImageFormViewV2_.build(activity, companyInfo.getColor());
                                // bind receives false here, while the review branch passes true
                                // for the same view.
                                comp.bind(dto, this.subForm, appCompanyId, attendanceId, false);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "DateTime": {
                                // The shared listener is given both to the builder and to the
                                // setter.
                                DateTimeFormView comp = DateTimeFormView_.build(activity, companyInfo.getColor(), false, valueChangedListener);
                                comp.bind(dto, this.subForm);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Signature": {
                                AssignatureFormViewV2 comp = AssignatureFormViewV2_.build(activity, companyInfo.getColor());
                                comp.bind(dto, this.subForm, appCompanyId, attendanceId, false);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Sketch": {
                                DesenhoFormViewV2 comp = DesenhoFormViewV2_.build(activity, companyInfo.getColor());
                                comp.bind(dto, this.subForm, appCompanyId, attendanceId, false);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Audio": {
                                // Audio takes its colour from the activity field cast to
                                // FormDinamicoActivity rather than from companyInfo.
                                AudioFormViewV2 comp = AudioFormViewV2_.build(activity, ((FormDinamicoActivity) activity).getCompanyInfo().getColor());
                                comp.bind(dto, this.subForm, appCompanyId, attendanceId, false);
                                comp.setValueChangedListener(valueChangedListener);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "SubForm": {
                                // The first boolean flag is false here, while the review branch
                                // builds the same view with true.
                                SubFormView comp = SubFormView_.build(activity, companyInfo.getColor(), false, false, attendanceId);
                                comp.setValueChangedListener(valueChangedListener);
                                comp.bind(dto, this.subForm);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Location": {
                                ViewMapsForm comp = ViewMapsForm_.build(activity, companyInfo, false);
                                comp.bind(dto, this.subForm);

                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "NpsSelect": {
                                NPSFormView comp = NPSFormView_.build(activity, companyInfo.getColor());
                                comp.bind(dto, this.subForm);
                                comp.setValueChangedListener(valueChangedListener);

                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case "Hidden": {
                                HiddenFormView comp = HiddenFormView_.build(activity, companyInfo.getColor(), false);
                                comp.bind(dto, this.subForm);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }

                            // Types with no case here, such as Html, are not shown while editing.
                            default:
                                break;

                        }
                    }
                }
            } else {
                // Review branch: the same visibility filter applies, but most views only display
                // stored values.
                for (SubFormDTO dto : subForm.getChildren()) {
                    if (dto.getVisibilityOn() == null || dto.getVisibilityOn().isEmpty()|| dto.getVisibilityOn().contains("Android") || dto.getVisibilityOn().contains("android")) {
                        // The type name is mapped to a code first; a type without a case keeps -1
                        // and falls to the default, adding nothing.
                        int type = -1;

                        switch (dto.getType()) {
                            case "DateTime":
                                type = 0;
                                break;
                            case "Image":
                                type = 1;
                                break;
                            case "FreeText":
                                type = 2;
                                break;
                            case "Number":
                                type = 3;
                                break;
                            case "Title":
                                type = 4;
                                break;
                            case "SimpleSelect":
                                type = 5;
                                break;
                            case "MultipleSelect":
                                type = 6;
                                break;
                            case "Html":
                                type = 7;
                                break;
                            case "QrCode":
                                type = 8;
                                break;
                            case "BarCode":
                                type = 9;
                                break;
                            case "Signature":
                                type = 10;
                                break;
                            case "Sketch":
                                type = 11;
                                break;
                            case "Audio":
                                type = 12;
                                break;
                            case "Location":
                                type = 13;
                                break;
                            case "NpsSelect":
                                type = 14;
                                break;
                            case "Hidden":
                                type = 15;
                                break;
                            case "SubForm":
                                type = 16;
                        }

                        // Most codes render only when the field's own RuleConfig is flagged for
                        // screen revision; Hidden (15) and SubForm (16) always render.
                        switch (type) {
                            case 0:
                                String date = "";
                                // Date and time reviews are built as ReviewFormView lines and are
                                // never added to componentes.
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    ReviewFormView comp = ReviewFormView_.build(activity);
                                    boolean condition = true;
                                    // For times, the first SimpleSelect sibling named Unidade
                                    // decides: the field shows only if that sibling's first value
                                    // equals componentOrderRight of the first visible rule set,
                                    // and the scan stops there. A Responsavel field is hidden when
                                    // a ResponsavelIgualPaciente sibling met before that has the
                                    // value Sim.
                                    if (dto.getDateTimeType().equals("Time")) {
                                        for (SubFormDTO d : this.subForm.getChildren()) {
                                            if (d.getType().equals("SimpleSelect") && d.getIdentifier().equalsIgnoreCase("Unidade")) {

                                                try {
                                                    // Errors such as a missing rule set or an empty
                                                    // value array are printed and leave condition
                                                    // unchanged.
                                                    if (dto.getRuleConfig().getVisibleRuleSet()[0].getComponentOrderRight().equalsIgnoreCase(d.getValue()[0])) {
                                                    } else {
                                                        condition = false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            } else {
                                                if (dto.getIdentifier().contains("Responsavel") && d.getIdentifier().equals("ResponsavelIgualPaciente")) {
                                                    if(d.getValue()[0].equalsIgnoreCase("Sim")) {
                                                        condition = false;
                                                    }
                                                }
                                            }
                                        }
                                        // Bound with the selected time as hours and minutes, or
                                        // with an empty string when no date is selected.
                                        if (dto.getSelectedDate() != null)
                                            date = DateFormat.format("kk:mm", dto.getSelectedDate()).toString();

                                        comp.bind(dto.getTitle(), date, dto, this.subForm);

                                    } else {
                                        // For a Menstruacao field, the first SimpleSelect sibling
                                        // named Sexo hides it when its value is Masculino and ends
                                        // the scan; the Responsavel rule applies to siblings met
                                        // before that.
                                        for (SubFormDTO d : this.subForm.getChildren()) {
                                            if (d.getType().equals("SimpleSelect") && d.getIdentifier().equalsIgnoreCase("Sexo") && dto.getIdentifier().equalsIgnoreCase("Menstruacao")) {
                                                try {
                                                    if (d.getValue() != null && d.getValue()[0] != null) {
                                                        if (d.getValue()[0].equalsIgnoreCase("Masculino")) {
                                                            condition = false;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            } else {
                                                if (dto.getIdentifier().contains("Responsavel") && d.getIdentifier().equals("ResponsavelIgualPaciente")) {
                                                    if(d.getValue()[0].equalsIgnoreCase("Sim")) {
                                                        condition = false;
                                                    }
                                                }
                                            }
                                        }
                                        if (dto.getSelectedDate() != null)
                                            date = DateFormat.format("dd/MM/yyyy", dto.getSelectedDate()).toString();

                                        // Repeated entries are shown together. The field's own
                                        // first value is prepended only for the bind and removed
                                        // again, so the DTO's list is left as it was. Example:
                                        // value ["A"] with childrenValues ["B"] binds ["A","B"]
                                        // and leaves ["B"].
                                        if (dto.getChildrenValues() != null && dto.getChildrenValues().size() > 0) {


                                            if (dto.getValue() != null && dto.getValue().length > 0) {
                                                dto.getChildrenValues().add(0, dto.getValue()[0]);
                                                comp.bind(dto.getTitle(), dto.getChildrenValues().toArray(new String[dto.getChildrenValues().size()]), dto, this.subForm);
                                                dto.getChildrenValues().remove(0);
                                            } else {
                                                comp.bind(dto.getTitle(), dto.getChildrenValues().toArray(new String[dto.getChildrenValues().size()]), dto, this.subForm);
                                            }
                                        } else {
                                            comp.bind(dto.getTitle(), date, dto, this.subForm);
                                        }
                                    }

                                    // The review view is built and bound even when hidden; it is
                                    // just not added to the layout.
                                    if (condition) {
                                        llSubFormContainer.addView(comp);
                                    }
                                }

                                break;

                            case 1: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    ImageFormViewV2 comp = ImageFormViewV2_.build(activity, companyInfo.getColor());
                                    comp.bind(dto, this.subForm, appCompanyId, attendanceId, true);
                                    comp.setValueChangedListener(valueChangedListener);
                                    llSubFormContainer.addView(comp);
                                }
                                break;
                            }
                            case 2:
                            case 3: {

                                // Text and number reviews follow the Responsavel rule: any
                                // ResponsavelIgualPaciente child with the value Sim hides fields
                                // whose identifier contains Responsavel.
                                boolean condition = true;
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    if (dto.getIdentifier().contains("Responsavel")) {
                                        for (SubFormDTO d : this.subForm.getChildren()) {
                                            if (d.getIdentifier().equals("ResponsavelIgualPaciente")) {
                                                if (d.getValue()[0].equalsIgnoreCase("Sim")) {
                                                    condition = false;
                                                }
                                            }
                                        }
                                    }

                                    if (condition) {
                                        // Password fields are shown through a TextFormView built
                                        // with its first flag true instead of a review line, and
                                        // only that path tracks a text field in componentes.
                                        if (dto.getTextType() != null && dto.getTextType().equalsIgnoreCase("Password")) {
                                            TextFormView comp = TextFormView_.build(activity, companyInfo.getColor(), true, false);
                                            comp.bind(dto, this.subForm);
                                            comp.setValueChangedListener(valueChangedListener);
                                            llSubFormContainer.addView(comp);
                                            componentes.add(comp);
                                        } else {
                                            ReviewFormView comp = ReviewFormView_.build(activity);
                                            // Shows the first value, or an empty string when the
                                            // value is null or empty.
                                            comp.bind(dto.getTitle(), dto.getValue() != null && dto.getValue().length > 0 ? dto.getValue()[0] : "", dto, this.subForm);
                                            llSubFormContainer.addView(comp);
                                        }
                                    }
                                }
                                break;
                            }
                            case 4: {
                                if (dto.getRuleConfig().isScreenRevision()) {

                                    boolean condition = true;
                                    // The title "Responsável:" (compared after trimming, ignoring
                                    // case) is hidden when NomeResponsavel has an empty value
                                    // array or ResponsavelIgualPaciente is Sim.
                                    if(dto.getTitle().trim().equalsIgnoreCase("Responsável:")) {
                                        for (SubFormDTO d : this.subForm.getChildren()) {
                                            if(d.getIdentifier().trim().equalsIgnoreCase("NomeResponsavel") && d.getValue().length <= 0) {
                                                condition = false;
                                            }
                                            if (d.getIdentifier().equals("ResponsavelIgualPaciente")) {
                                                if (d.getValue()[0].equalsIgnoreCase("Sim")) {
                                                    condition = false;
                                                }
                                            }
                                        }
                                    }

                                    if (condition) {
                                        TitleFormView comp = TitleFormView_.build(activity);
                                        comp.setRevisionScreen(true);
                                        comp.bind(dto, this.subForm);
                                        llSubFormContainer.addView(comp);
                                    }
                                }
                                break;
                            }
                            case 5:
                            case 6: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    ReviewFormView comp = ReviewFormView_.build(activity);
                                    // buscar o label do dto
                                    ArrayList<String> listLabels = new ArrayList<String>();
                                    // Texts of checked options are collected in option order.
                                    if(dto.getOptions() != null) {
                                        for (Option opt : dto.getOptions()) {
                                            if (opt.isChecked()) {
                                                listLabels.add(opt.getText());
                                                opt.setChecked(true);
                                            }
                                        }
                                    }

                                    String[] labels = listLabels.toArray(new String[listLabels.size()]);

                                    // Only a SimpleSelect with no label whose read-only behaviour
                                    // is Always takes these texts as its label; otherwise the
                                    // existing label, possibly null, is shown.
                                    if(dto.getLabel() == null && dto.getType().equalsIgnoreCase("SimpleSelect") && dto.getRuleConfig()
                                            .getReadOnlyBehavior().equalsIgnoreCase("Always"))
                                    dto.setLabel(labels);

                                    comp.bind(dto.getTitle(), dto.getLabel(), dto, this.subForm);
                                    llSubFormContainer.addView(comp);
                                }
                                break;
                            }
                            case 7: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    HtmlFormView comp = HtmlFormView_.build(activity);
                                    // Binds the first value, or an empty string when the value
                                    // array is null.
                                    comp.bind(dto.getTitle(), dto.getValue() != null ? dto.getValue()[0] : "", dto, this.subForm);
                                    llSubFormContainer.addView(comp);
                                }
                                break;
                            }
                            case 8:
                            case 9: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    ReviewFormView comp = ReviewFormView_.build(activity);
                                    // Barcode and QR values are shown as plain text lines: the
                                    // first value, or an empty string when there is none.
                                    comp.bind(dto.getTitle(), dto.getValue() != null && dto.getValue().length > 0 ? dto.getValue()[0] : "", dto, this.subForm);
                                    llSubFormContainer.addView(comp);
                                }
                                break;
                            }
                            case 10:{
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    // Media reviews are tracked in componentes, so validateFields
                                    // still checks them on a review page.
                                    AssignatureFormViewV2 comp = AssignatureFormViewV2_.build(activity, companyInfo.getColor());
                                    comp.bind(dto, this.subForm, appCompanyId, attendanceId, true);
                                    llSubFormContainer.addView(comp);
                                    componentes.add(comp);
                                }
                                break;
                            }
                            case 11: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    DesenhoFormViewV2 comp = DesenhoFormViewV2_.build(activity, companyInfo.getColor());
                                    comp.bind(dto, this.subForm, appCompanyId, attendanceId, true);
                                    llSubFormContainer.addView(comp);
                                    componentes.add(comp);
                                }
                                break;
                            }
                            case 12:{
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    AudioFormViewV2 comp = AudioFormViewV2_.build(activity, ((FormDinamicoActivity) activity).getCompanyInfo().getColor());
                                    comp.bind(dto, this.subForm, appCompanyId, attendanceId, true);
                                    comp.setValueChangedListener(valueChangedListener);
                                    llSubFormContainer.addView(comp);
                                    componentes.add(comp);
                                }
                                break;
                            }
                            case 13: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    ViewMapsForm comp = ViewMapsForm_.build(activity, companyInfo, false);
                                    // Location uses bindRevision instead of bind, with true for
                                    // the revision flag.
                                    comp.bindRevision(dto, this.subForm, true);
                                    llSubFormContainer.addView(comp);
                                    componentes.add(comp);
                                }
                                break;
                            }
                            case 14: {
                                if (dto.getRuleConfig().isScreenRevision()) {
                                    NPSFormView comp = NPSFormView_.build(activity, companyInfo.getColor());
                                    comp.bindRevision(dto, this.subForm);
                                    comp.setValueChangedListener(valueChangedListener);
                                    llSubFormContainer.addView(comp);
                                    componentes.add(comp);
                                }
                                break;
                            }
                            case 15: {
                                // Hidden fields are built and tracked in both branches, regardless
                                // of the revision flag on their rule config.
                                HiddenFormView comp = HiddenFormView_.build(activity, companyInfo.getColor(), false);
                                comp.bind(dto, this.subForm);
                                llSubFormContainer.addView(comp);
                                componentes.add(comp);
                                break;
                            }
                            case 16: {
                                // Nested sub-forms always render on the review page, with the
                                // first flag true.
                                SubFormView subFormView = SubFormView_.build(activity, companyInfo.getColor(), true, false, attendanceId);
                                subFormView.setValueChangedListener(valueChangedListener);
                                subFormView.bind(dto, this.subForm);
                                llSubFormContainer.addView(subFormView);
                                componentes.add(subFormView);
                                break;
                            }

                            default:

                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Blanks the value and label of every field of this page whose ruleControlId or id is in ids
     * (the server's fieldsToClear), and empties the options of rendered selects, so the page is
     * rendered with those fields empty again.
     */
    public void clearComponentes(ArrayList<String> ids) {
        for (SubFormDTO child : subForm.getChildren()) {
            if (ids.contains(child.getRuleControlId()) || ids.contains(child.getId())) {
                child.setValue(new String[]{""});
                child.setLabel(new String[]{""});
            }
        }
        // componentes is null until onCreateView has run; the DTO values above are blanked even
        // then.
        if (componentes != null) {
            for (FormView view : componentes) {
                // A view matches on either its ruleControlId or its id; views other than selects
                // keep their displayed state, and only their DTO values were blanked.
                if (ids.contains(view.getSubForm().getRuleControlId()) || ids.contains(view.getSubForm().getId())) {
                    if (view instanceof SimpleSelectFormView) {
                        ((SimpleSelectFormView) view).clearComponente();
                    } else if (view instanceof MultiSelectFormView) {
                        ((MultiSelectFormView) view).clearComponente();
                    }
                }
            }
        }
    }

    /**
     * Re-runs analizeRules, with the page root as context, on each tracked view whose visibilityOn
     * is empty or contains "android" in any case; nothing happens before rendering has filled
     * componentes.
     */
    public void revalidateVisibilityOnReturn() {
        if (componentes != null && componentes.size() > 0) {
            for (FormView comp : componentes) {
                 if (comp.getSubForm().getVisibilityOn() == null || comp.getSubForm().getVisibilityOn().isEmpty() || comp.getSubForm().getVisibilityOn().toLowerCase().contains("android")) {
                    comp.analizeRules(this.subForm);
                }
            }
        }
    }

    /**
     * Checks every tracked view visible on Android and returns a single flag. For each view the
     * DTO value is saved and then temporarily replaced to feed validation: an option value for a
     * labelled select, the first media item, or each repeated entry. The saved value is put back
     * at the end of the iteration. An exception inside one view's check is swallowed and leaves
     * the flag as it was.
     */
    public boolean validateFields() {
        boolean condition = true;
        if (componentes != null && componentes.size() > 0) {
            for (FormView formView : componentes) {
                if (formView.getSubForm().getVisibilityOn() == null || formView.getSubForm().getVisibilityOn().isEmpty() || formView.getSubForm().getVisibilityOn().toLowerCase().contains("android")) {
                    String[] values = formView.getSubForm().getValue();
                    // A SimpleSelect with an empty value but a label takes the value of the option
                    // whose text equals the label. Example: value [""], label ["North"] and option
                    // North→7 give ["7"] for this check. The label must be non-null whenever this
                    // is reached.
                    if (formView.getSubForm().getType().equals("SimpleSelect")
                            && (values != null && (values.length > 0)
                            && (values[0] != null)
                            && (values[0].isEmpty()
                            && formView.getSubForm().getLabel().length > 0
                            && !formView.getSubForm().getLabel()[0].isEmpty())
                            && formView.getSubForm().getOptions() != null
                            && formView.getSubForm().getOptions().size() > 0
                    )) {
                        for (Option option : formView.getSubForm().getOptions()) {
                            if (option.getText().equals(formView.getSubForm().getLabel()[0])) {
                                    formView.getSubForm().setValue(new String []{option.getValue()});
                            }
                        }
                    }
                    // The page root's childrenValues is replaced with an empty list on each
                    // iteration.
                    subForm.setChildrenValues(new ArrayList<String>());
                    try {
                        List<String> listTemp = new ArrayList<>();

                        // Each non-empty media list puts its first item into value[0]; listTemp
                        // ends as the last non-empty list in the order drawings, audios, images,
                        // signatures.
                        if (formView.getSubForm().getListaDesenhos() != null && formView.getSubForm().getListaDesenhos().size() > 0) {
                            bindValueMedia(formView.getSubForm().getListaDesenhos(), formView);
                            listTemp = formView.getSubForm().getListaDesenhos();
                        }
                        if (formView.getSubForm().getListaAudios() != null && formView.getSubForm().getListaAudios().size() > 0) {
                            bindValueMedia(formView.getSubForm().getListaAudios(), formView);
                            listTemp = formView.getSubForm().getListaAudios();
                        }
                        if (formView.getSubForm().getListaImages() != null && formView.getSubForm().getListaImages().size() > 0) {
                            bindValueMedia(formView.getSubForm().getListaImages(), formView);
                            listTemp = formView.getSubForm().getListaImages();
                        }
                        if (formView.getSubForm().getListaAssinaturas() != null && formView.getSubForm().getListaAssinaturas().size() > 0) {
                            bindValueMedia(formView.getSubForm().getListaAssinaturas(), formView);
                            listTemp = formView.getSubForm().getListaAssinaturas();
                        }

                        // A failure from the view's own rules is overruled for media types when
                        // enough filled entries exist. Empty entries and the placeholder
                        // "repeat_buttom" do not count. Example: ["a", "repeat_buttom", "b"] with
                        // minRepetition 2 counts 2, passes and hides the error.
                        if (!formView.validateRules(this.subForm, false, null)) {
                            if (formView.getSubForm().getType().equalsIgnoreCase("Sketch") || formView.getSubForm().getType().equalsIgnoreCase("Signature")
                                    || formView.getSubForm().getType().equalsIgnoreCase("Image") || formView.getSubForm().getType().equalsIgnoreCase("Audio")) {
                                int quantidadeSeleceonado = 0;
                                for (String valueCount : listTemp) {
                                    if (valueCount != null && !valueCount.isEmpty() && !valueCount.equalsIgnoreCase("repeat_buttom"))
                                        quantidadeSeleceonado++;
                                }
                                if (quantidadeSeleceonado >= formView.getSubForm().getMinRepetition()) {
                                    condition = true;
                                    formView.hideError();
                                } else {
                                    condition = false;
                                }
                            } else
                                condition = false;
                        }


                        // After a pass, repeated entries are checked one by one: text-like views
                        // through validateFreeText, and media views through validateMedia, with
                        // each non-empty list first copied into the value.
                        if (condition) {
                            if (!formView.getSubForm().getType().equalsIgnoreCase("Sketch") && !formView.getSubForm().getType().equalsIgnoreCase("Signature")
                                    && !formView.getSubForm().getType().equalsIgnoreCase("Image") && !formView.getSubForm().getType().equalsIgnoreCase("Audio")) {
                                // Only views whose repeat container has rows have repeated text
                                // entries to check.
                                if (formView.getChildrenRepeat() != null && formView.getChildrenRepeat().getChildCount() > 0) {
                                    if (formView.getSubForm().getChildrenValues() == null)
                                        formView.getSubForm().setChildrenValues(new ArrayList<String>());
                                    List<String> list = formView.getSubForm().getChildrenValues();
                                    condition = validateFreeText(formView, list);
                                }
                            } else {
                                if (formView.getSubForm().getListaDesenhos() != null && formView.getSubForm().getListaDesenhos().size() > 0) {
                                    formView.getSubForm().setValue(formView.getSubForm().getListaDesenhos().toArray(new String[formView.getSubForm().getListaDesenhos().size()]));
                                    condition = validateMedia(formView, formView.getSubForm().getListaDesenhos());
                                }

                                if (formView.getSubForm().getListaAssinaturas() != null && formView.getSubForm().getListaAssinaturas().size() > 0) {
                                    formView.getSubForm().setValue(formView.getSubForm().getListaAssinaturas().toArray(new String[formView.getSubForm().getListaAssinaturas().size()]));
                                    condition = validateMedia(formView, formView.getSubForm().getListaAssinaturas());
                                }

                                if (formView.getSubForm().getListaImages() != null && formView.getSubForm().getListaImages().size() > 0) {
                                    formView.getSubForm().setValue(formView.getSubForm().getListaImages().toArray(new String[formView.getSubForm().getListaImages().size()]));
                                    condition = validateMedia(formView, formView.getSubForm().getListaImages());
                                }

                                if (formView.getSubForm().getListaAudios() != null && formView.getSubForm().getListaAudios().size() > 0) {
                                    formView.getSubForm().setValue(formView.getSubForm().getListaAudios().toArray(new String[formView.getSubForm().getListaAudios().size()]));
                                    condition = validateMedia(formView, formView.getSubForm().getListaAudios());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Restores the array saved at the start of this iteration, undoing the
                    // replacements above; bindValueMedia writes into that same array when it
                    // already had a slot, so such a first item stays changed.
                    formView.getSubForm().setValue(values);
                }
            }
        }
        return condition;
    }

    /**
     * Feeds each repeated entry in as the value. Each entry needs the view's rules to pass (called
     * with the repeat flag true) and at least minRepetition - 1 entries, since the first row
     * counts separately. Example: minRepetition 3 passes the count with 2 entries and fails with
     * 1. An empty list returns true, and the value is left at the last entry checked.
     */
    private boolean validateFreeText(FormView formView, List<String> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                formView.getSubForm().setValue(new String[] {list.get(i)});
                if (!(formView.validateRules(this.subForm, true, formView.getSubForm().getValue())
                        && ((formView.getSubForm().getMinRepetition() - 1) <= formView.getSubForm().getChildrenValues().size()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Index 0 was already checked through value[0] by validateFields, so entries are fed one at a
     * time from index 1. A failing entry fails the whole check only when fewer than minRepetition
     * entries in the list are filled; otherwise the error is hidden and the loop goes on. Lists of
     * one item return true.
     */
    private boolean validateMedia(FormView formView, List<String> list) {
        if (list.size() > 1) {
            int quantidadeSeleceonado;
            for (int i = 1; i < list.size(); i++) {
                formView.getSubForm().setValue(new String[]{list.get(i)});
                if (!formView.validateRules(this.subForm, true, formView.getSubForm().getValue())) {
                    quantidadeSeleceonado = 0;
                    for (String valueCount : list) {
                        if (valueCount != null && !valueCount.isEmpty() && !valueCount.equalsIgnoreCase("repeat_buttom"))
                            quantidadeSeleceonado++;
                    }
                    if (quantidadeSeleceonado < formView.getSubForm().getMinRepetition()) {
                        return false;
                    } else {
                        formView.hideError();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copies stored answers from the static ParametersValue.FormAnswers into repeated entries of
     * the given DTO's children. Each answer whose identifier matches a child that has children
     * holds several rows. For every row, the list from getChildrencloneList is filled by
     * identifier. For SubForm children that list is then appended to subformValues. Example: an
     * answer with two rows adds two lists to that child's subformValues.
     */
    public void setSubFormValues(SubFormDTO subform) {
        if (ParametersValue.FormAnswers != null && ParametersValue.FormAnswers.size() > 0) {
            for (FormAnswers formAnswer : ParametersValue.FormAnswers) {
                for (SubFormDTO subDTO : subform.getChildren()) {
                    if (subDTO.getIdentifier().equals(formAnswer.getIdentifier()) && subDTO.getChildren() != null && subDTO.getChildren().size() > 0) {
                        for (List<FormAnswers> objects : formAnswer.getSubformValues()) {
                            ArrayList<SubFormDTO> subFormDTOs = subDTO.getChildrencloneList();
                            for (SubFormDTO formDTO : subFormDTOs) {
                                for (int i = 0; i < objects.size(); i++) {
                                    if (formDTO.getIdentifier().equals(objects.get(i).getIdentifier())) {
                                        formDTO.setValue(new String[]{objects.get(i).getValue()});
                                        // Selects with options also get a label: the text of the
                                        // option whose value equals the answer, with the last
                                        // match winning, and multi-selects receive a single label.
                                        if ((formDTO.getType().equalsIgnoreCase("SimpleSelect") || formDTO.getType().equalsIgnoreCase("MultipleSelect"))
                                                && (formDTO.getOptions() != null && formDTO.getOptions().size() > 0)) {
                                            for (Option opt : formDTO.getOptions()) {
                                                if (opt.getValue().equals(objects.get(i).getValue()))
                                                    formDTO.setLabel(new String[]{opt.getText()});
                                            }
                                        }
                                    }
                                }
                            }
                            // Rows are appended only for SubForm children.
                            if (subDTO.getType().equalsIgnoreCase("SubForm")) {

                                // The rows pass through a FormDinamicoDTO wrapper whose titles are
                                // set from the child; what is appended is the children list read
                                // back from the wrapper's first child.
                                SubFormDTO childDto = new SubFormDTO(subFormDTOs);
                                ArrayList<SubFormDTO> listDto = new ArrayList<SubFormDTO>();
                                listDto.add(childDto);
                                FormDinamicoDTO subFormDto = new FormDinamicoDTO(listDto);

                                subFormDto.setTitle(subDTO.getTitle());
                                subFormDto.setShortTitle(subDTO.getTitle());
                                // subformValues is created on first use, so earlier rows on the
                                // same child are kept and new rows are added after them.
                                if(subDTO.getSubformValues() == null)
                                    subDTO.setSubformValues(new ArrayList<List<SubFormDTO>>());
                                subDTO.getSubformValues().add(subFormDto.getChildren().get(0).getChildren());

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the first media item into value[0], creating a one-slot array when the value is null or
     * empty. values must hold at least one item, which every caller checks. An existing array is
     * written in place, so any holder of that array sees the change.
     */
    private void bindValueMedia(ArrayList<String> values, FormView formView) {
        if (formView.getSubForm().getValue() == null || formView.getSubForm().getValue().length == 0) {
            formView.getSubForm().setValue(new String[1]);
        }

        formView.getSubForm().getValue()[0] = values.get(0);
    }
}
