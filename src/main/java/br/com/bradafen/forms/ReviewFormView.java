/*
 * Shows one field of a reviewed form: a description in gray and a value text built from a
 * SubFormDTO, hidden when its rule config says it is not visible. The single-value bind puts the
 * value and the subform's children values into an array and hands it to the array bind. The array
 * bind picks the text by subform type: SimpleSelect and MultipleSelect show labels, other types
 * join the values, and DateTime falls back to getValue() when that join is empty. The tv fields
 * are filled by ReviewFormView_ before bind may be called.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.review_form)
public class ReviewFormView extends LinearLayout
{

    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    TextViewPlus tvValor;
    @ViewById
    TextViewPlus tvIcon;

    public ReviewFormView(Context context)
    {
        super(context);
    }

    /**
     * Example: valor "A" with children values ["B","C"] passes ["A","B","C"] on. A null valor
     * stays as the first element.
     */
    public void bind(String descricao, String valor, SubFormDTO subForm, SubFormDTO parentForm)
    {
        List<String> values = new ArrayList<String>();
        values.add(valor);
        if(subForm.getChildrenValues() != null && subForm.getChildrenValues().size() > 0)
        {
            String v;
            // The body only reads the next value, and the update clause adds it. So each child
            // value is added right after it is read.
            for(Iterator iterator = subForm.getChildrenValues().iterator(); iterator.hasNext(); values.add(v))
                v = (String)iterator.next();

        }
        String valores[] = (String[])values.toArray(new String[values.size()]);
        bind(descricao, valores, subForm, parentForm);
    }

    public void bind(String descricao, String valores[], SubFormDTO subForm, SubFormDTO parentForm)
    {
        // 8 is View.GONE. The view is hidden, but its texts are still set below.
        if(subForm.getRuleConfig() != null && !subForm.getRuleConfig().checkVisible(subForm, parentForm))
            setVisibility(8);
        tvDescricaoForm.setTextColor(getResources().getColor(R.color.gray_9));
        tvDescricaoForm.setText(descricao);
        // This exits before the type checks, so an empty values array shows no text even when
        // labels or a DateTime value exist.
        if(valores == null || valores.length == 0)
        {
            tvValor.setText("");
            return;
        }
        String value = "";
        // getType() must not be null here, since equalsIgnoreCase is called on it.
        if(subForm.getType().equalsIgnoreCase("SimpleSelect"))
        {
            // Only the first label is shown. The placeholder "Selecione..." leaves the value
            // empty.
            if(subForm.getLabel() == null || subForm.getLabel() != null && subForm.getLabel().length == 0)
                value = "";
            else
            if(!subForm.getLabel()[0].equalsIgnoreCase("Selecione..."))
                value = subForm.getLabel()[0];
        } else
        if(subForm.getType().equalsIgnoreCase("MultipleSelect"))
        {
            if(subForm.getLabel() == null || subForm.getLabel() != null && subForm.getLabel().length == 0)
                value = "";
            else
            // Bullet list; the last entry gets no trailing line break
            for(int i = 0; i < subForm.getLabel().length; i++)
            {
                String s;
                // The last label adds no line break, and it adds nothing at all when it is empty.
                if(i == subForm.getLabel().length - 1)
                {
                    if(subForm.getLabel()[i].isEmpty())
                    {
                        s = "";
                    } else
                    {
                        s = (new StringBuilder("\u2022 ")).append(subForm.getLabel()[i]).toString();
                    }
                } else
                {
                    // The test reads the first label, not label i. So when label 0 is
                    // "Selecione...", every entry but the last is skipped: ["Selecione...","X"]
                    // gives "• X".
                    if(subForm.getLabel()[0].equalsIgnoreCase("Selecione..."))
                        continue;
                    s = (new StringBuilder("\u2022 ")).append(subForm.getLabel()[i]).append("\n").toString();
                }
                value = value.concat(s);
            }

        } else
        {
            // Values are joined with " \n ", and null counts as "". The separator is added only
            // once text has built up, so ["", "b"] gives "b", while ["a", null, "b"] gives "a \n
            // \n b".
            for(String v : valores)
            {
                if(!value.equals(""))
                    value = value.concat(" \n ");
                if(v == null)
                    v = "";
                value = value.concat(v);
            }
        }

        // getValue() must not be null when this fallback runs.
        if(subForm.getType().equalsIgnoreCase("DateTime") && value.isEmpty())
        {
            for(String v : subForm.getValue())
            {
                if(!value.equals(""))
                    value = value.concat(" \n ");
                if(v == null)
                    v = "";
                value = value.concat(v);
            }
        }

        tvValor.setText(value);
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        if(subForm.getTextType() != null && subForm.getTextType().equals("Password"))
            tvValor.setInputType(129);
    }

    /**
     * Returns true only for type "List", in any case, when the option text contains "Selecione".
     * Any exception, such as a null option or text, is printed and gives false.
     */
    public boolean isDefaultOptionList(Option option, String type)
    {
        if("List".equalsIgnoreCase(type))
            try
            {
                if(option.getText().contains("Selecione"))
                    return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        return false;
    }
}
