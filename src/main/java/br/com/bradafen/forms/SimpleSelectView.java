package br.com.bradafen.forms;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;

/**
 * Factory for creating SimpleSelect objects.
 *
 * Return a SwitchFormView if type SELECT_TYPE_SWITCH,
 * else returns a SimpleSelectFormView
 */
public class SimpleSelectView {
    public static final String SELECT_TYPE_SWITCH = "YesOrNo";

    /**
     * A null type throws NullPointerException in the switch. Any type other than "YesOrNo" gets a
     * SimpleSelectFormView.
     */
    public static FormView build(Context context, CompanyInfo companyInfo, String registrationCompanyToken, String type) {
        switch (type) {
            case SELECT_TYPE_SWITCH:
                return SwitchFormView_.build(context, companyInfo, registrationCompanyToken);
        }

        return SimpleSelectFormView_.build(context, companyInfo, registrationCompanyToken);
    }
}
