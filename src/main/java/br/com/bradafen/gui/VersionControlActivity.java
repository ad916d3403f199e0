/*
 * Asks the user on launch whether to open a link and, if they agree, opens the URL from the
 * finalUrl extra in an external viewer. The yes button goes to openLink and the no button to
 * closeDialog. Both end the activity, and a null or empty URL shows an error toast instead of
 * opening anything.
 */
package br.com.bradafen.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.medicos.R;

public class VersionControlActivity
        extends AppCompatActivity
{
    private void closeDialog(DialogInterface dialog, int which)
    {
        finish();
    }

    private void openLink(String url, DialogInterface dialog, int which)
    {
        // A null URL, from a launch without the extra, takes the toast branch.
        if ((url != null) && (!url.isEmpty())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.trim()));
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.msg_erro_enviar_form), Toast.LENGTH_SHORT).show();
        }
        // finish runs on both branches, so the activity closes whether or not a viewer was
        // started.
        finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent; openLink handles that case.
        final String finalUrl = getIntent().getStringExtra("finalUrl");
        new AlertDialog.Builder(this).setTitle(getString(R.string.atencao_sem_exclamacao)).setMessage(getString(R.string.app_name) + " " + getString(R.string.deseja_abrir_link)).setPositiveButton(getString(R.string.bt_sim), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                VersionControlActivity.this.openLink(finalUrl, dialog, which);
            }
        }).setNegativeButton(getString(R.string.bt_nao), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                VersionControlActivity.this.closeDialog(dialog, which);
            }
        }).show();
    }
}
