/*
 * Deprecated screen showing the actv_codigo_invalido layout; showLoading does nothing here.
 */
package br.com.bradafen.gui;

import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.EActivity;

@Deprecated
@EActivity(R.layout.actv_codigo_invalido)
public class InvalidCodeActivity extends BaseActivity {
    @Override
    public void showLoading(boolean status) {

    }
}
