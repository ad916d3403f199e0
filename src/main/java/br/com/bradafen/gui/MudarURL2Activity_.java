/*
 * Lets the user choose the service base URL saved through prefs.setBaseUrl, either from a fixed
 * list or by typing it in a text field. When views are bound, the spinner is filled from a string
 * array and preselected by matching the saved URL. If no entry matches, the text field shows the
 * saved value and the entry ending in Personalizado is selected. In list mode Save stores the URL
 * part of the selected entry, and in custom mode it requires non-empty text. Save and Cancel both
 * finish with result code 200 and a ChangedUrl boolean extra.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MudarURL2Activity_ extends MudarUrlActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate and calls each of them every time a
     * content view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored after super.onCreate, while the
        // registration below goes to this screen's notifier.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        this.taskRunner = BackgroundWebService.getInstance_(this);
        if (savedInstanceState != null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Setting the layout fires onViewChanged, where the spinner is filled and preselected.
        setContentView(R.layout.mudar_url);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.urlSpinner = (Spinner) hasViews.internalFindViewById(R.id.sp_urlServico);
        this.customUrlField = (EditText) hasViews.internalFindViewById(R.id.edt_url);
        View view_send = hasViews.internalFindViewById(R.id.bt_salvar);
        View view_cancel = hasViews.internalFindViewById(R.id.bt_cancelar);
        if (view_send != null) {
            view_send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // List mode: the selected spinner entry decides what is saved.
                    if (!MudarURL2Activity_.this.customUrlEnabled) {
                        // Spinner entries are "label|url"
                        String[] partes = MudarURL2Activity_.this.selectedUrl.split("\\|");
                        // An entry such as A|B splits into two parts and saves B; an entry without
                        // a bar gives one part, so the base URL is left as it is and the screen
                        // still closes.
                        if (partes.length == 2) {
                            MudarURL2Activity_.this.prefs.setBaseUrl(partes[1]);
                        }
                        // The result code is 200 rather than RESULT_OK, so the caller must check
                        // for 200; urlChanged is not updated on this path.
                        MudarURL2Activity_.this.setResult(200, new Intent().putExtra("ChangedUrl", MudarURL2Activity_.this.urlChanged));
                        MudarURL2Activity_.this.finish();
                        return;
                    }
                    // In custom mode the field is made visible before it is validated.
                    MudarURL2Activity_.this.customUrlField.setVisibility(View.VISIBLE);
                    if (!MudarURL2Activity_.this.customUrlField.getText().toString().isEmpty()) {
                        // The comparison ignores case, so changing only letter case does not set
                        // urlChanged, and a null selectedUrl leaves the flag unchanged too.
                        if (MudarURL2Activity_.this.selectedUrl != null && !MudarURL2Activity_.this.selectedUrl.equalsIgnoreCase(MudarURL2Activity_.this.customUrlField.getText().toString())) {
                            MudarURL2Activity_.this.urlChanged = true;
                        }
                        MudarURL2Activity_.this.selectedUrl = MudarURL2Activity_.this.customUrlField.getText().toString();
                        MudarURL2Activity_.this.prefs.setBaseUrl(MudarURL2Activity_.this.selectedUrl);
                        MudarURL2Activity_.this.setResult(200, new Intent().putExtra("ChangedUrl", MudarURL2Activity_.this.urlChanged));
                        MudarURL2Activity_.this.finish();
                        return;
                    }
                    // Empty text keeps the screen open with an error on the field.
                    MudarURL2Activity_.this.customUrlField.setError("Campo personalizado obrigat\u00f3rio");
                }
            });
        }
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel saves nothing but reports urlChanged as it currently stands.
                    MudarURL2Activity_.this.setResult(200, new Intent().putExtra("ChangedUrl", MudarURL2Activity_.this.urlChanged));
                    MudarURL2Activity_.this.finish();
                }
            });
        }
        if (this.urlSpinner != null) {
            this.urlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the raw entry text, label part included, to onUrlSelected.
                    MudarURL2Activity_.this.onUrlSelected((String) parent.getAdapter().getItem(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, onUrlSelected receives null.
                    MudarURL2Activity_.this.onUrlSelected(null);
                }
            });
        }
        baseInit();
        this.app.trackScreenById(R.string.MudarURL);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bradaFenMedicos, android.R.layout.simple_spinner_item);
        // Any exception while attaching the adapter is printed and setup goes on.
        try {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.urlSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseUrl = this.prefs.getBaseUrl();
        this.selectedUrl = baseUrl;
        // Custom mode is assumed until some list entry matches the saved URL.
        this.customUrlEnabled = true;
        if (this.urlSpinner.getAdapter() != null) {
            for (int i = 0; i < this.urlSpinner.getAdapter().getCount(); i++) {
                // An entry matches if it equals the saved URL or ends with it, so label|X matches
                // a saved X; the loop does not stop at the first hit, so the last matching entry
                // is the one selected.
                if (this.urlSpinner.getAdapter().getItem(i).equals(baseUrl) || this.urlSpinner.getAdapter().getItem(i).toString().endsWith(baseUrl)) {
                    this.urlSpinner.setSelection(i);
                    this.customUrlField.setVisibility(View.GONE);
                    this.customUrlEnabled = false;
                }
            }
            // Saved URL is not in the list: show it in the custom field
            if (this.customUrlEnabled) {
                this.customUrlField.setText(baseUrl);
                this.customUrlField.setVisibility(View.VISIBLE);
                for (int i2 = 0; i2 < this.urlSpinner.getAdapter().getCount(); i2++) {
                    // Selects the entry whose text ends with Personalizado, and if several do, the
                    // last one wins.
                    if (this.urlSpinner.getAdapter().getItem(i2).toString().endsWith("Personalizado")) {
                        this.urlSpinner.setSelection(i2);
                    }
                }
                this.customUrlEnabled = true;
            }
        }
    }
}
