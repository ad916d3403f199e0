/*
 * Click handler behind the delete action. When online, it counts the checked messages and asks for
 * confirmation in an alert. On "Sim" it shows a progress dialog, records the selected ids and
 * positions on the fragment, and sends one delete request with the fragment as the callback
 * handler. The fragment's delete-response handling later reads those two lists. When offline at
 * either step, it shows the fragment's no-connection layout instead.
 */
package br.com.bradafen.gui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import br.com.bradafen.adapters.MensagemAdapter;
import br.com.bradafen.framework.utils.OnDialogCanceledListener;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.MensagemDTO;

import java.util.ArrayList;

  final class DeleteClickListener
    implements View.OnClickListener
  {
    final MensagemListFragment fragment;

    DeleteClickListener(MensagemListFragment target)
    {
      fragment = target;
    }

    @Override
    public final void onClick(View v)
    {
      if (fragment.utils.hasInternetConnection()) {
        AlertDialog.Builder alert =
          new AlertDialog.Builder(fragment.getContext(), 4);
        alert.setTitle(fragment.getResources().
          getString(R.string.atencao));
        // The count only picks the wording: one checked message gives the singular prompt, and two
        // or more give the plural.
        int items = 0;
        for (MensagemDTO m : fragment.messages) {
          if (m.isChecked()) {
            items++;
          }
        }
        alert.setMessage(items < 2 ? "Excluir mensagem selecionada?" : "Excluir mensagens selecionadas?");
        alert.setNegativeButton("Não",
          new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int whichButton)
          {
          }
        });
        alert.setPositiveButton("Sim",
          new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int whichButton)
          {
            // Connectivity is checked again because it can change while the dialog is open.
            if (fragment.utils.hasInternetConnection()) {
              fragment.utils.showDialog("Excluindo",
                new OnDialogCanceledListener()
              {
                public final void onDialogCanceled() {
                }
              });
              // New lists are made on each confirmation, so ids from an earlier delete are not
              // resent. Both lists are filled in the same loop, so an id and its position share an
              // index.
              fragment.selectedIds = new ArrayList<String>();
              fragment.selectedPositions = new ArrayList<Integer>();
              for (int pos : MensagemAdapter.getSelectedPositions()) {
                fragment.selectedIds.add(fragment.messages.get(pos).getId());
                fragment.selectedPositions.add(pos);
              }
              fragment.messageTask.setHandler(fragment);
              fragment.messageTask.deleteMessages(fragment.selectedIds, "");
            } else {
              fragment.showNoConnection();
            }
          }
        });
        alert.create().show();
      }
      else
      {
        fragment.showNoConnection(); }
    }
  } // end class DeleteClickListener
