/*
 * Screen for choosing the service URL from a spinner, tracking whether the choice changed and
 * whether the custom URL field is in use.
 */
package br.com.bradafen.gui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.bradafen.medicos.R;
import br.com.bradafen.task.ApiService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.mudar_url)
public class MudarUrlActivity extends BaseActivity {

    /************** views *************/

    @ViewById(R.id.sp_urlServico)
    Spinner urlSpinner;

    @ViewById
    EditText customUrlField;

    @Bean
    ApiService taskRunner;

    /********* variables ***************/

    String selectedUrl;

    boolean urlChanged, customUrlEnabled;


    /**
     * marca a troca de url e exibe o campo personalizado quando "Personalizado" for selecionado;
     */
    @ItemSelect(R.id.sp_urlServico)
    public final void onUrlSelected(String pTag) {
        // The first selection, while selectedUrl is null or empty, only records the tag. After
        // that, a tag that neither ends with nor case-insensitively equals the previous choice
        // sets urlChanged, which then stays true. Choosing "Personalizado" shows the custom URL
        // field.
        if (selectedUrl != null && !selectedUrl.isEmpty() && !pTag.endsWith(selectedUrl) && !selectedUrl.equalsIgnoreCase(pTag)) {
            urlChanged = true;
        }
        selectedUrl = pTag;
        if (selectedUrl.equals("Personalizado")) {
            customUrlEnabled = true;
            customUrlField.setVisibility(View.VISIBLE);
        } else {
            customUrlEnabled = false;
            customUrlField.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean loading) {

    }
}
