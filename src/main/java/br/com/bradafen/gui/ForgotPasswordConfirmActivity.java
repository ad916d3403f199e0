/*
 * Confirmation screen for password recovery that only binds a header and a message view from its
 * layout; showLoading does nothing.
 */
package br.com.bradafen.gui;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_esqueci_senha_confirmacao)
public class ForgotPasswordConfirmActivity extends BaseActivity {

    @ViewById
    AppHeader headerView;

    @ViewById
    TextViewPlus messageView;

    @Override
    public void showLoading(boolean pLoading) {

    }
}
