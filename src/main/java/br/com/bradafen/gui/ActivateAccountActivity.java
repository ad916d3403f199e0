/*
 * Activity bound to the account-activation layout; AndroidAnnotations injects the header and both
 * text views by matching field names to view IDs, and its loading hook takes no action.
 */
package br.com.bradafen.gui;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_ativar_minha_conta)
public class ActivateAccountActivity extends BaseActivity {
	
	@ViewById AppHeader loadingView;
	
	@ViewById TextViewPlus activationTitle;
	
	@ViewById TextViewPlus activationMessage;

	@Override
	public void showLoading(boolean toggle) {
				
	}

}
