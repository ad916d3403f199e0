/*
 * Information screen built from the actv_mais_informacoes layout, with injected title and body
 * views and the extraTitle and extraBody extras. It is registered as a ConnectionHandler for an
 * injected ApiService, but only onNoConnection does anything: it shows a no-connection toast and
 * removes the dialog.
 */
package br.com.bradafen.gui;

import android.widget.LinearLayout;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_mais_informacoes)
public class MaisInformacoesActivity extends BaseActivity implements ConnectionHandler
{
    @Bean
    ApiService connectionTask;

    @ViewById
    TextViewPlus titleText, bodyText;

    @ViewById
    LinearLayout firstRow, secondRow;

    @ViewById
    AppHeader infoView;

    @Extra
    String extraTitle,extraBody;



    /**
     * Left empty, so responses are ignored, as are the loading, error and cancel events below.
     */
    @Override
    public void onConnectionSuccess(int requestID, int responseCode, Object obj)
    {

    }

    @Override
    public void showLoading(boolean show)
    {

    }

    @Override
    public void onConnectionError(int requestID, int responseCode, Object obj)
    {

    }

    @Override
    public void onNoConnection()
    {
        // The util helper from the base class shows the no-connection text as a toast.
        util.showToast(getString(R.string.msg_aparelho_sem_conexao),false);
        // Removes any open dialog after the toast, so a pending progress dialog does not stay on
        // screen.
        util.removeDialog();
    }

    @Override
    public void onDialogCanceled()
    {

    }



}
