/*
 * Read-only row that shows a field label and renders its value as HTML, using the review_form
 * layout. Its two text views must be filled by the subclass's view lookup before bind is called.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ResourceType")
@EViewGroup(R.layout.review_form)
public class HtmlFormView extends LinearLayout {

    @ViewById
    TextView tvDescricaoForm, tvValor;

    public HtmlFormView(Context context) {
        super(context);
    }

    public void accessibility() {

    }

    /**
     * Wraps the single string in a one-element array and reuses the array version.
     */
    public void bind(String label, String values, SubFormDTO form, SubFormDTO automateSubForm) {
        List<String> resultValues = new ArrayList<>();
        resultValues.add(values);
        bind(label, resultValues.toArray(new String[resultValues.size()]), form, automateSubForm);
    }

    public void bind(String label, String[] values, SubFormDTO form, SubFormDTO automateSubForm) {
        tvDescricaoForm.setText(label);

        if(values != null && values.length != 0){
            String finalValues = "";

            // Values are joined with no separator before HTML parsing, e.g. ["<b>A</b>", "B"]
            // renders as bold A followed by B.
            for(String value: values){
                finalValues = finalValues.concat(value);
            }

            tvValor.setText(Html.fromHtml(finalValues));
            // Empty hook, called only after a non-empty value is set.
            accessibility();
        } else {
            tvValor.setText("");
        }
    }
}
