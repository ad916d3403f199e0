/*
 * Shows one yes/no form field as a switch, mapping its on and off states to the first and second
 * entries of the field's option list. bind stores the field, sets the switch from the stored
 * value, and then writes the chosen option's value and text back into the field. Later toggles
 * update both options and the field, and are reported through the listener.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.widget.CompoundButton;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.SwitchPlus;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.switch_form_view)
public class SwitchFormView extends FormView {

    /**
     * Assigned only once the layout is inflated and looked up, so it is null until then; bind must
     * not run before that.
     */
    @ViewById SwitchPlus swSwitch;

    Option optionYes;
    Option optionNo;
    /**
     * Shared between bind and the toggle listener; optionYes and optionNo hold entries 0 and 1 of
     * this list.
     */
    List<Option> options;

    public SwitchFormView(Context context, CompanyInfo companyInfo, String cnpjShop) {
        super(context);
    }

    @Override public void bind(SubFormDTO form, SubFormDTO subFormRule) {
        subForm = form;

        // A read-only behavior of "Always" stops the switch from taking focus in touch mode.
        if(subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")){
            swSwitch.setFocusableInTouchMode(false);
        }

        analizeRules(subFormRule);
        swSwitch.setText(subForm.getTitle());
        // The switch starts on only when the first stored value is "1", compared ignoring case. A
        // null or empty value array, or any other string, leaves it off: {"1"} turns it on, while
        // {"0"} or {} leave it off.
        if(subForm.getValue() != null && subForm.getValue().length > 0 && "1".equalsIgnoreCase(subForm.getValue()[0])){
            swSwitch.setChecked(true);
        } else {
            swSwitch.setChecked(false);
        }

        options = subForm.getOptions() != null ? subForm.getOptions() : null;
        if(options != null && options.size() > 0){
            String[] aux;
            // Index 0 is the yes option and index 1 the no option. The stored value is replaced by
            // the chosen option's own value, and the label by its text, so a stored "1" becomes
            // whatever value the yes option holds.
            if(swSwitch.isChecked()){//SIM
                optionYes = options.get(0);
                optionYes.setChecked(true);
                subForm.setValue(new String[]{optionYes.getValue()});
                aux = new String[]{optionYes.getText()};
            } else {//NAO
                optionNo = options.get(1);
                optionNo.setChecked(true);
                subForm.setValue(new String[]{optionNo.getValue()});
                aux = new String[]{optionNo.getText()};
            }
            subForm.setLabel(aux);
        }

        // The listener is attached after the initial setChecked, so binding itself reports no
        // change. Each toggle sets the two options' checked flags opposite to each other, stores
        // the matching value and label, and then notifies the listener.
        swSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                if(options != null && options.size() > 0){
                    optionYes = options.get(0);
                    optionNo = options.get(1);

                    optionYes.setChecked(isChecked);
                    optionNo.setChecked(!isChecked);

                    String[] value = {isChecked ? optionYes.getValue() : optionNo.getValue()};
                    String[] label = {isChecked ? optionYes.getText() : optionNo.getText()};
                    subForm.setLabel(label);
                    subForm.setValue(value);
                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                }

            }
        });

        // A disabled form view also disables its switch.
        if(!isEnabled()){
            swSwitch.setEnabled(false);
        }

    }

    @Override public void showError(String message) {

    }

    @Override public void hideError() {

    }
}
