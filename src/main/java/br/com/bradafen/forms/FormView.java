/*
 * Abstract base for a form field view that is tied to one SubFormDTO and applies that field's
 * rules to itself. Subclasses fill the subForm field in bind and supply their own error display
 * through showError and hideError. analizeRules reads the rule config to set visibility, enabled
 * state and error clearing. validateRules skips hidden or disabled views, then normalizes the
 * stored value for some field types and delegates to subForm.validate. It then adjusts that error
 * for selects and repeated subforms and shows or clears it. subForm must be set, through bind or
 * setSubForm, before either rule method runs, or they fail on a null reference.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.forms.ws.RuleConfig;
import br.com.bradafen.forms.ws.SubFormDTO;

import java.util.Arrays;
import java.util.List;

public abstract class FormView extends LinearLayout {

    /**
     * Callback that receives a value array, the rule config and a single value; setListener and
     * setValueChangedListener both write the same listener field, and this class never invokes it.
     */
    public interface ValueChangedListener {
        void onValueChanged(String[] values, RuleConfig ruleConfig, String value);
    }

    List<FormView> children;
    public ValueChangedListener listener;
    SubFormDTO subForm;
    String title;

    public FormView(Context context) {
        super(context);
    }

    public abstract void bind(SubFormDTO form, SubFormDTO parentForm);

    public List<FormView> getChildren() {
        return children;
    }

    /**
     * Default gives a fresh empty LinearLayout on every call, so nothing added to it is kept
     * between calls unless a subclass overrides this.
     */
    public LinearLayout getChildrenRepeat() {
        return new LinearLayout(getContext());
    }

    /**
     * Default is an empty array rather than null, so callers can iterate without a null check.
     */
    public String[] getChildrenValue() {
        return new String[0];
    }

    public ValueChangedListener getListener() {
        return listener;
    }

    public SubFormDTO getSubForm() {
        return subForm;
    }

    public String getTitle() {
        return title;
    }

    public abstract void hideError();

    public void setChildren(List<FormView> children) {
        this.children = children;
    }

    public void setListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    public void setSubForm(SubFormDTO subForm) {
        this.subForm = subForm;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    public abstract void showError(String message);

    private void setDesenhoValues() {
        String[] resultado = new String[1];
        if (subForm.getListaDesenhos() != null) {
            resultado = new String[subForm.getListaDesenhos().size()];

            for (int i = 0; i < subForm.getListaDesenhos().size(); i++) {
                if ((String)subForm.getListaDesenhos().get(i) != null) {
                    resultado[0] = (String)subForm.getListaDesenhos().get(i);
                    return;
                }
            }
        }
        subForm.setValue(resultado);
    }

    /**
     * Replaces the field value with one entry per image, each the name of a PhotoRequestDTO built
     * from the image URI; null images stay null, e.g. [uriA, null] becomes [nameA, null], and a
     * null image list sets the value to null.
     */
    private void setImageValues() {
        String[] resultado = null;
        if (subForm.getListaImages() != null) {
            resultado = new String[subForm.getListaImages().size()];

            for (int i = 0; i < subForm.getListaImages().size(); i++) {
                if ((String)subForm.getListaImages().get(i) != null) {
                    resultado[i] = new PhotoRequestDTO(Uri.parse((String) subForm.getListaImages().get(i))).getName();
                }
            }
        }

        subForm.setValue(resultado);
    }

    private void setPhoneValues() {
        if (subForm.getValue() != null && subForm.getValue().length > 0)
        {
             String[] resultado = subForm.getValue();
             resultado[0] = resultado[0].replaceAll("[\\D]", "").trim();
        }
    }

    private void setSignatureValues() {
        String[] resultado = null;
        if (subForm.getListaAssinaturas() != null) {
            resultado = new String[subForm.getListaAssinaturas().size()];

            for (int i = 0; i < subForm.getListaAssinaturas().size(); i++) {
                if ((String)subForm.getListaAssinaturas().get(i) != null) {
                    resultado[i] = (String)subForm.getListaAssinaturas().get(i);
                    return;
                }
            }
        }
        subForm.setValue(resultado);

    }

    /**
     * Needs subForm and its rule config to be non-null; a hidden view keeps whatever enabled state
     * it had before.
     */
    public void analizeRules(SubFormDTO parentSubForm){

        boolean visible = subForm.getRuleConfig().checkVisible(subForm, parentSubForm);

        if (!visible) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            // When the field is required, any error already shown is left in place; only a
            // non-required field has its error cleared here.
            if(!subForm.getRuleConfig().checkRequired(subForm, parentSubForm)){
                this.hideError();
            }

            if (subForm.getRuleConfig().checkReadOnly(subForm, parentSubForm)) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        }

    }

    /**
     * Returns true for a view that is gone or disabled, so such fields never block submission; any
     * exception raised during validation is printed and counted as a failure.
     */
    public boolean validateRules(SubFormDTO parentSubForm, boolean emitirMensagens, String[] customNeverValues) {
        try {
            if (getVisibility() == View.GONE) return true;
            if (!isEnabled()) return true;

            String error = "";

            if(emitirMensagens && subForm.getType() != null && subForm.getType().equals("Image"))
                setImageValues();

            if(emitirMensagens && subForm.getType() != null && subForm.getType().equals("Signature"))
                setSignatureValues();

            if(emitirMensagens && subForm.getType() != null && subForm.getType().equals("Sketch"))
                setDesenhoValues();

            // Strips every non-digit from the first value in place, e.g. "(11) 9876-5432" becomes
            // "1198765432"; an empty value array skips this step.
            if(subForm.getTextType() != null && subForm.getValue().length > 0 && subForm.getTextType().equals("Phone"))
            {
                // Keep only the digits of the phone number
                List<String> values = Arrays.asList(subForm.getValue());
                String value = values.get(0).replaceAll("[\\D]", "").trim();
                subForm.getValue()[0] = value;
            }

            error = subForm.validate(parentSubForm, getContext(), emitirMensagens, customNeverValues);

            // For dropdown-style selects, i.e. not Radio or Slider, a first label equal to either
            // placeholder text counts as no choice. It is forced to the required error unless the
            // required behavior is Never. Otherwise a select with no error returns true at once,
            // without calling hideError.
            if(subForm.getType() != null && subForm.getType().equalsIgnoreCase("SimpleSelect") && !subForm.getSelectType().equalsIgnoreCase("Radio") && !subForm.getSelectType().equalsIgnoreCase("Slider") && subForm.getValue() != null)
            {
                if(((subForm.getLabel() != null && subForm.getLabel().length > 0 && subForm.getLabel()[0] != null && subForm.getLabel()[0].equalsIgnoreCase("Selecione...")) && !subForm.getRuleConfig().getRequiredBehavior().equalsIgnoreCase("Never")) || ((subForm.getLabel() != null && subForm.getLabel().length > 0 && subForm.getLabel()[0].equalsIgnoreCase("Nenhuma opção retornada")) && !subForm.getRuleConfig().getRequiredBehavior().equalsIgnoreCase("Never")))
                    error = "Campo obrigatório";
                else
                {
                    if(error.isEmpty())
                        return true;
                }
            }

            // A repeated subform with at least the minimum number of entries passes whatever
            // validate said. Below the minimum, the generic required message is reworded with the
            // count, e.g. minimum 1 gives "1 item" and minimum 3 gives "3 itens".
            if(subForm.getType().equalsIgnoreCase("SubForm"))
            {
                if(subForm.getSubformValues() != null && subForm.getSubformValues().size() >= subForm.getMinRepetition())
                    error = "";
                else
                if(error.equalsIgnoreCase("Campo obrigatório!"))
                    error = "Preencha pelos menos " + (subForm.getMinRepetition() < 2 ? subForm.getMinRepetition() + " item" : subForm.getMinRepetition() + " itens");
            }

            if (error.isEmpty()) {
                hideError();
                return true;
            } else {
                showError(error);
                // Focus moves to the failing field so the user sees the error that was just shown.
                requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
