/*
 * Click handler for delete: it asks for confirmation in an AlertDialog. "Sim" calls the activity's
 * onDeleteConfirmed, while "Não" has no listener and only dismisses the dialog.
 */
package br.com.bradafen.gui;

import android.app.AlertDialog;
import android.view.View;

import br.com.bradafen.medicos.R;

final class CreateAlarmActivity$3 implements
        View.OnClickListener {
    final CreateAlarmActivity activity;

    CreateAlarmActivity$3(CreateAlarmActivity activity) {
        this.activity = activity;

    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Aviso");
        builder.setMessage(activity.getString(R.string.msg_deseja_excluir_alarme)).setPositiveButton("Sim", (dialog, which) -> activity.onDeleteConfirmed(dialog, which)).setNegativeButton("Não", null).show();
    }
}
