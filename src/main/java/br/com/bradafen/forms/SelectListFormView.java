/*
 * Renders one dropdown field of a dynamic form. The options come either from the SubFormDTO or
 * from an external listing fetched through ApiService. The chosen value and label are written back
 * into that SubFormDTO, and then the form listener is told. bind makes this view the task's
 * handler, so fetch and login responses arrive in onConnectionSuccess or onConnectionError, which
 * rebuild the adapter over the shared optionArrayAdapter list and hide the activity's loading
 * indicator. Long lists (30 or more when bound, over 30 when fetched) show only one item in the
 * Spinner and open a search popup on touch.
 */
package br.com.bradafen.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OptionSelectAdapter;
import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.PopupComboPesquisaActivity_;
import br.com.bradafen.gui.ComboSearchPopup;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.select_list_form_view)
public class SelectListFormView extends FormView implements
        AdapterView.OnItemSelectedListener, ActivityResultTarget,
        ConnectionHandler {
    /**
     * Counts login attempts made after 401 responses; from 2 on, a further 401 logs the user out
     * instead. Nothing in this class resets it.
     */
    private int retorno498Times;
    /**
     * Color string for the arrow, the underline and the search popup; null skips all tinting.
     */
    private String companyColor;
    /**
     * Sent as the company id on every fetch, both the initial one and the query-string one.
     */
    private String appCompanyId;

    @ViewById
    Spinner sSelector;
    @ViewById
    View viewLinha;
    @ViewById
    TextView tvArrow;
    @ViewById
    TextView tvDescricaoForm;

    @Bean
    Utils utils;

    /**
     * Key/value pairs that sendRequest rebuilds on each call and send reads to build the query
     * string.
     */
    private List<GenericItem> querystringFinal;
    /**
     * Backing list handed to each new OptionSelectAdapter; the response handlers clear it or
     * append placeholder and message rows to it.
     */
    private ArrayList<Option> optionArrayAdapter = new ArrayList<>();
    private OptionSelectAdapter adapter;

    @Bean
    ApiService task;
    @Bean
    AppPrefsCripto prefs;
    /**
     * Last selected Spinner position, restored by onVisibilityChanged when the field becomes
     * visible again.
     */
    private int valor = 0;

    public SelectListFormView(Context context, String companyColor, String appCompanyId) {
        super(context);
        this.companyColor = companyColor;
        this.appCompanyId = appCompanyId;
    }

    @Override
    public void bind(SubFormDTO subForm, SubFormDTO allForms) {

        // subForm is stored first because every later step and every callback reads it, and
        // setHandler routes this view's fetch and login responses back to its own connection
        // callbacks.
        this.subForm = subForm;
        task.setHandler(this);
        analizeRules(allForms);

        if (subForm.getOptions() != null && subForm.getOptions().size() > 0) {
            // Picks the display mode by option count: for example, 12 options go straight into the
            // Spinner through bindList, while 45 options leave the Spinner showing one row and
            // open the search popup on touch.
            if (subForm.getOptions().size() < 30) {

                Option options = new Option();
                options.setText("Selecione...");
                options.setValue("");
                options.setId("0");

                // The placeholder is inserted only when the first option's text is not already
                // "Selecione..." (case-insensitive), so binding the same subForm again does not
                // stack placeholders.
                if (subForm.getOptions() != null && subForm.getOptions().size() > 0 && !subForm.getOptions().get(0).getText().equalsIgnoreCase("selecione...")) {
                    subForm.getOptions().add(0, options);
                }
                bindList();
            } else {

                Option option = new Option();
                option.setText("Selecione...");
                option.setValue("");
                option.setId("0");

                if (!subForm.getOptions().get(0).getText().equalsIgnoreCase("Selecione...")) {
                    subForm.getOptions().add(0, option);
                }

                // Here the Spinner holds only the placeholder; the full list stays in
                // subForm.getOptions for the popup.
                adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                adapter.addAll(option);
                sSelector.setAdapter(adapter);

                // Touching the Spinner disables it, and on ACTION_DOWN starts the search popup for
                // a result. Returning false leaves the event unconsumed, and the posted runnable
                // re-enables the Spinner.
                sSelector.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        sSelector.setEnabled(false);

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The options reach the popup through this static field, not through
                            // the Intent, so the popup sees whichever list the last touched field
                            // stored.
                            ComboSearchPopup.options = subForm.getOptions();
                            Intent intent = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                            intent.putExtra("title", subForm.getTitle());
                            intent.putExtra("companyColor", companyColor);
                            ((FormDinamicoActivity) getContext()).startActvForResult(intent, SelectListFormView.this);
                        }

                        Handler handler = new Handler();

                        handler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                sSelector.setEnabled(true);
                            }
                        }, 1000);

                        return false;
                    }
                });

                // Shows the checked option as the Spinner's only row; if several are checked, the
                // last one in list order is shown.
                for (int i = 0; i < subForm.getOptions().size(); i++) {
                    if (subForm.getOptions().get(i).isChecked() && subForm.getOptions().get(i) != null) {

                        adapter.clear();
                        adapter.add(subForm.getOptions().get(i));
                        sSelector.setAdapter(adapter);
                    }
                }
            }
        } else {

            // Reached when options are null or empty; an empty list with an external connection
            // also starts the initial, parameterless fetch through sendRequest(null).
            bindList();

            if (subForm.getOptions().size() == 0 && subForm.getExternalConnection() != null) {
                sendRequest(null);
            }
        }

        // Any exception from tinting is printed and also skips the title, because setText comes
        // after it in the same block.
        try {
            if (companyColor != null) {
                tvArrow.setTextColor(Utils.parseColor(companyColor));
                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
            }
            tvDescricaoForm.setText(subForm.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The visibility rule runs after binding, so a hidden field still carries its options and
        // any preset value.
        if (!subForm.getRuleConfig().checkVisible(subForm, allForms)) {
            setVisibility(GONE);
        }
    }

    @Override
    public void actvResult(Intent data) {

    }

    /**
     * Feeds all subForm options into a new adapter and registers this view as the selection
     * listener. Preselection then runs in order: a profile-based initial answer, the stored value,
     * and finally a delayed re-selection. Each later setSelection overrides the earlier ones.
     */
    public void bindList() {
        adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
        adapter.addAll(subForm.getOptions());
        sSelector.setAdapter(adapter);
        sSelector.setOnItemSelectedListener(this);

        if (subForm.getInitialAnswer() != null) {
            // "Profile.DocumentType" and "Profile.Sex" read FrameworkApp.userData and match option
            // text case-insensitively; when several rows match, the last index wins.
            if (subForm.getInitialAnswer().equals("Profile.DocumentType")) {
                String documentType = FrameworkApp.userData.getDocumentType();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getText().equalsIgnoreCase(documentType)) {
                        sSelector.setSelection(i);
                    }
                }
            }
        }

        if (subForm.getInitialAnswer() != null) {
            if (subForm.getInitialAnswer().equals("Profile.Sex")) {
                String sex = FrameworkApp.userData.getSex();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getText().equalsIgnoreCase(sex)) {
                        sSelector.setSelection(i);
                    }
                }
            }
        }

        // Example: value ["B"] with options [placeholder "", "A", "B"] gives indice 2; with no
        // match, indice stays 0 and the first row is shown.
        if (subForm.getValue() != null && subForm.getValue().length > 0) {

            int indice = 0;
            for (int i = 0; i < subForm.getOptions().size(); i++) {
                if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0])) {
                    indice = i;
                }
            }

            sSelector.setSelection(indice);
        }


        // An option that is both checked and equal to the stored value is selected again 500 ms
        // later, so that selection lands after whatever selection happens in between.
        for (int i = 0; i < subForm.getOptions().size(); i++) {
            final int index = i;

            if (subForm.getValue() != null && subForm.getOptions().get(i).isChecked() && subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0])) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sSelector.setSelection(index);
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns true as soon as any item's V parses with UUID.fromString; an empty list, or values
     * like "12", give false. The caller skips the request when this is true.
     */
    public boolean checkIfIsGuid(List<GenericItem> querystringToLoad) {

        Boolean isGuid = false;

        for (GenericItem itemGuid : querystringToLoad) {
            try {
                UUID uuid = UUID.fromString(itemGuid.V);
                isGuid = true;
            } catch (IllegalArgumentException exception) {
            }
        }

        return isGuid;
    }

    /**
     * Sets the value to a single empty string, empties the backing list and reattaches the adapter
     * so the Spinner redraws.
     */
    public void clearComponente() {
        subForm.setValue(new String[]{""});
        optionArrayAdapter.clear();
        adapter.addAll(optionArrayAdapter);
        sSelector.setAdapter(adapter);
    }

    @Override
    public void hideError() {

    }

    /**
     * Status 400 with a GenericResponseDTO adds the server message as a row, 500 with data adds a
     * fixed integration-error row, and 401 re-logs in or logs out. Every status, including
     * unhandled ones, then clears the field and hides the loading indicator.
     */
    @Override
    public void onConnectionError(int reqType, int statusCode, Object data) {
        switch (statusCode) {
            case 400:

                if(data != null && data instanceof GenericResponseDTO){

                    GenericResponseDTO  genericResponseDTO = (GenericResponseDTO) data;
                    Option options = new Option();
                    options.setText("" + genericResponseDTO.message);
                    options.setValue("");
                    options.setId("0");

                    optionArrayAdapter.add(options);

                    adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                    sSelector.setAdapter(adapter);

                }
                break;
            case 500:
                if (data != null) {
                    Option options = new Option();
                    options.setText("A integração retornou um erro");
                    options.setValue("");
                    options.setId("0");

                    optionArrayAdapter.add(options);

                    adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                    sSelector.setAdapter(adapter);
                }
                break;
            case 401:
                // Below 2 attempts, the stored credentials are decrypted and login is
                // called. The counter rises only if that call does not throw, so a throwing
                // decrypt retries on every 401.
                if (retorno498Times >= 2) {
                    // Logs out with no intent parameters and shows the generic error dialog.
                    FrameworkApp.getInstance().logout(new IntentParam[0]);
                    Utils.errorMessage(getContext(), "", getContext().getString(R.string.msg_erro),
                            getContext().getString(R.string.msg_erro_generico),
                            getContext().getString(R.string.bt_ok), "", false);
                } else {
                    try {
                        task.setHandler(this);
                        // Credentials are stored encrypted in prefs and decrypted with the default
                        // key. The login response comes back to this view's callbacks because
                        // setHandler(this) is called again just before.
                        task.login(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(prefs.getSenha()), "password", prefs.getMnemonico(), prefs.getRefresh_token());
                        retorno498Times++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        clearComponente();
        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    /**
     * Acts only on status 200 with a ListagemResponseGenericDTO; any other success just hides the
     * loading indicator.
     */
    @Override
    public void onConnectionSuccess(int reqType, int statusCode, Object data) {
        if (statusCode == 200 && data != null && data instanceof ListagemResponseGenericDTO) {

            ListagemResponseGenericDTO listagem = (ListagemResponseGenericDTO) data;
            // Clearing first makes a re-fetch replace the rows rather than append to them.
            optionArrayAdapter.clear();
            if (listagem != null && listagem.getPageContent() != null) {
                Option options = new Option();
                // The first row is a placeholder with value "": the subForm placeholder if set,
                // else "Selecione...".
                options.setText(subForm.getPlaceholder() != null ? subForm.getPlaceholder() : "Selecione...");
                options.setValue("");
                options.setId("0");

                optionArrayAdapter.add(options);

                for (Option simpleList : listagem.getPageContent().getSimpleList()) {

                    // An option whose text equals the saved label is marked checked, so a re-fetch
                    // restores the earlier choice by label.
                    if (subForm.getLabel() != null && subForm.getLabel().length > 0) {
                        if (subForm.getLabel()[0].equals(simpleList.getText())) {
                            simpleList.setChecked(true);
                        }
                    }

                    optionArrayAdapter.add(simpleList);
                }

                // More than 30 fetched options switch to popup mode, with subForm options replaced
                // by the fetched list. For example, 31 options take the popup path and 30 stay
                // inline.
                if (listagem.getPageContent().getSimpleList().length > 30) {
                    subForm.getOptions().add(0, options);
                    subForm.getOptions().clear();
                    for (Option opciones : listagem.getPageContent().getSimpleList()) {
                        subForm.getOptions().add(opciones);
                    }

                    if (listagem.getPageContent().getSimpleList().length == 0) {
                        optionArrayAdapter.get(0).setText("Nenhuma opção retornada");
                    }

                    adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                    adapter.addAll(options);
                    sSelector.setAdapter(adapter);

                    sSelector.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            sSelector.setEnabled(false);

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ComboSearchPopup.options = subForm.getOptions();
                                Intent intent = new Intent(getContext(), PopupComboPesquisaActivity_.class);
                                intent.putExtra("title", subForm.getTitle());
                                intent.putExtra("companyColor", companyColor);
                                ((FormDinamicoActivity) getContext()).startActvForResult(intent, SelectListFormView.this);
                            }

                            Handler handler = new Handler();

                            handler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    sSelector.setEnabled(true);
                                }
                            }, 1000);

                            return false;
                        }
                    });

                    for (int i = 0; i < subForm.getOptions().size(); i++) {
                        if (subForm.getOptions().get(i).isChecked() && subForm.getOptions().get(i) != null) {

                            adapter.clear();
                            adapter.add(subForm.getOptions().get(i));
                            sSelector.setAdapter(adapter);
                        }
                    }
                } else {
                    // Inline mode: the Spinner moves to the last checked row, or to position 0
                    // (the placeholder) when none is checked.
                    adapter.notifyDataSetChanged();

                    int value = 0;

                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i) != null && adapter.getItem(i).isChecked() == true) {
                            value = i;
                        }
                    }
                    sSelector.setSelection(value);

                }
            } else {
                // A response without page content leaves a single "Nenhuma opção retornada" row
                // with value "".
                Option options = new Option();
                options.setText("Nenhuma opção retornada");
                options.setValue("");
                options.setId("0");

                optionArrayAdapter.add(options);

                adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
                sSelector.setAdapter(adapter);
            }
        }

        ((FormDinamicoActivity) getContext()).showLoading(false);
    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        try {

            // Only the chosen option ends up checked, so later rebinding and popup mode see the
            // current choice.
            for (int i = 0; i < parent.getCount(); i++) {
                ((Option) parent.getItemAtPosition(i)).setChecked(i == position);
            }

            if (position >= 0) {
                String[] values = new String[1];
                String[] label = new String[1];
                values[0] = ((Option) parent.getItemAtPosition(position)).getValue();
                label[0] = ((Option) parent.getItemAtPosition(position)).getText();

                // The position is saved so onVisibilityChanged can restore it.
                valor = parent.getSelectedItemPosition();

                if (values[0] != null || !values[0].isEmpty()) {
                    if (values[0].equalsIgnoreCase("Selecione...")) {
                        subForm.setValue(new String[]{""});
                        subForm.setLabel(new String[]{""});
                    } else {
                        subForm.setValue(values);
                        subForm.setLabel(label);
                    }
                }
            } else {
                // A negative position stores single-element arrays that hold null.
                subForm.setLabel(new String[1]);
                subForm.setValue(new String[1]);

            }
            // Runs for every selection, the placeholder included; any exception in this handler is
            // printed and swallowed.
            listener.onValueChanged(subForm.getValue(), (subForm.getRuleConfig()), subForm.getRuleControlId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNoConnection() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears every checked flag, so a later bind or re-fetch finds no preselected option.
        for (int i = 0; i < parent.getCount(); i++) {
            ((Option) parent.getItemAtPosition(i)).setChecked(false);
        }
    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 is View.VISIBLE, which restores the saved position; hidden or gone resets
        // the Spinner to position 0.
        sSelector.setSelection(visibility == 0 ? valor : 0);
    }

    /**
     * A null map triggers the initial fetch. It goes through fetchExternalConnection with empty
     * params, and only when the first parameter has empty urlParams and the path is non-empty. A
     * non-null map is flattened one pair per value: for example, {"uf": ["SP","RJ"]} becomes uf=SP
     * and uf=RJ.
     */
    public void sendRequest(Map<String, String[]> hashMapQueryString) {

        querystringFinal = new ArrayList<>();

        if (hashMapQueryString == null) {

            if (subForm.getExternalConnection() != null) {
                // getParameters()[0] needs at least one parameter to exist.
                if (subForm.getExternalConnection().getParameters()[0].getUrlParams().isEmpty()) {

                    ActionDTO action = subForm.getExternalConnection();
                    String path = action.getPath();
                    if (path != null && !path.isEmpty()) {
                        HashMap<String, String> hm = new HashMap<>();
                        task.fetchExternalConnection(action.getPath(), appCompanyId, hm, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""),"");
                    }

                }
            }

        } else {
            for (Map.Entry<String, String[]> hashs : hashMapQueryString.entrySet()) {

                String forma = hashs.getKey();
                for (int i = 0; i < hashs.getValue().length; i++) {
                    GenericItem g = new GenericItem(forma, hashs.getValue()[i]);
                    querystringFinal.add(g);
                }
            }

            // If any value is a GUID, nothing is fetched and no loading indicator is shown.
            if (checkIfIsGuid(querystringFinal) == true) {
                return;
            } else {
                ((FormDinamicoActivity) getContext()).showLoading(true);
                send();
                // send has already built its query string from the pairs by this point, so
                // clearing them afterwards is safe.
                querystringFinal.clear();
            }
        }
    }

    /**
     * Joins the pairs as K=V separated by "&", sending a "Selecione" value (case-insensitive) as
     * empty. For example, [("uf","SP"),("city","Selecione")] gives "uf=SP&city=". It fetches only
     * when the first parameter has non-empty urlParams.
     */
    private void send() {

        ParameterDTO[] parameters;
        String querystring = "";

        ActionDTO action = subForm.getExternalConnection();
        String path = action.getPath();

        if (action.getParameters() != null) {

            parameters = action.getParameters();

            if (parameters[0].getUrlParams() != null) {
                if (!parameters[0].getUrlParams().isEmpty()) {

                    if (querystringFinal.size() > 0) {

                        for (int i = 0; i < querystringFinal.size(); i++) {

                            String v = querystringFinal.get(i).V;

                            if (v.equalsIgnoreCase("Selecione")) {
                                v = "";
                            }

                            querystring = (i > 0 ? querystring + "&" : querystring) + querystringFinal.get(i).K + "=" + v;
                        }
                    }

                    // The company token comes from the activity's shared preferences, defaulting
                    // to an empty string.
                    task.fetchExternalPage(path, appCompanyId, querystring, FormDinamicoActivity.sharedPref.getString("CompanyToken", ""),"");
                }
            }
        }
    }
}
