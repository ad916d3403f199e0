/*
 * Screen marked deprecated. Its one method with a body, finishWithResult, returns the static
 * acceptedResend value under the extra isAceitoReenvio with RESULT_OK and then closes; every
 * ConnectionHandler callback has an empty body.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.EActivity;

@Deprecated
@EActivity(R.layout.actv_confirmar_reenvio_senha)
public class ResendPasswordActivity extends BaseActivity implements ConnectionHandler {

    /**
     * Static, so it is shared by all instances; it holds whatever value was set last, or null if
     * it was never set.
     */
    public static String acceptedResend;

    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isAceitoReenvio", acceptedResend);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConnectionError(int endPointID, int status, Object response) {

    }

    @Override
    public void onConnectionSuccess(int endPointID, int status, Object response) {

    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {

    }
}
