/*
 * A form field with no input of its own that only carries a value. On bind it applies the rules
 * and may pre-fill the value from the field's initial answer. An initial answer naming a profile
 * key is read from FrameworkApp.userData instead, when that data is present.
 */
package br.com.bradafen.forms;

import android.content.Context;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@SuppressWarnings("ResourceType")
@EViewGroup(R.layout.hidden_form)
public class HiddenFormView extends FormView {

    String companyColor;
    boolean isRevision;


    public HiddenFormView(Context context, String corEmpresa, boolean isRevision) {
        super(context);
        this.companyColor = corEmpresa;
        this.isRevision = isRevision;
    }

    /**
     * Runs after the hidden_form layout is inflated; there are no views to set up.
     */
    @AfterViews
    void init() {

    }

    @Override
    public void bind(SubFormDTO form, SubFormDTO parentForm) {
        // subForm is assigned before analizeRules because that method reads it.
        this.subForm = form;
        analizeRules(parentForm);

        String[] resultado = new String[1];

        // Pre-fills only when there is an initial answer and the value is null or empty, so a
        // value already present is never overwritten.
        if(subForm.getInitialAnswer() != null && (subForm.getValue() == null || subForm.getValue() != null && subForm.getValue().length == 0))
        {
            // Initial answers of the form "profile.*" are filled from the user's profile
            if(subForm.getInitialAnswer().toLowerCase().contains("profile.") && FrameworkApp.userData != null)
            {
                switch (subForm.getInitialAnswer().toLowerCase())
                {
                    case "profile.name": resultado[0] = FrameworkApp.userData.getName(); break;
                    case "profile.email": resultado[0] = FrameworkApp.userData.getEmail(); break;
                    // Area code and number are joined with no separator, e.g. "11" and "98765432"
                    // give "1198765432".
                    case "profile.phone": resultado[0] = FrameworkApp.userData.getPhone().getAreaCode() + FrameworkApp.userData.getPhone().getPhoneNumber(); break;
                    case "profile.documentnumber": resultado[0] = FrameworkApp.userData.getDocumentNumber(); break;
                    case "profile.documenttype": resultado[0] = FrameworkApp.userData.getDocumentType(); break;
                    case "profile.address.addressline1": resultado[0] = FrameworkApp.userData.getAddress().getAddressLine1(); break;
                    case "profile.address.addressline2": resultado[0] = FrameworkApp.userData.getAddress().getAddressLine2(); break;
                    case "profile.address.number": resultado[0] = FrameworkApp.userData.getAddress().getNumber(); break;
                    case "profile.address.district": resultado[0] = FrameworkApp.userData.getAddress().getDistrict(); break;
                    case "profile.address.city": resultado[0] = FrameworkApp.userData.getAddress().getCity(); break;
                    case "profile.address.zipcode": resultado[0] = FrameworkApp.userData.getAddress().getZipCode(); break;
                    case "profile.address.state": resultado[0] = FrameworkApp.userData.getAddress().getState(); break;
                    default: resultado[0] = subForm.getInitialAnswer(); break;
                }
            } else {
                resultado[0] = subForm.getInitialAnswer();
            }

            subForm.setValue(resultado);
        }
    }

    /**
     * The field has no visible error area, so clearing and showing errors do nothing.
     */
    @Override
    public void hideError() {

    }

    @Override
    public void showError(String error) {

    }
}
