/*
 * Confirms removal of a company from the user's list. It acts only on the positive dialog button
 * and a non-empty company id: with blockDelete set it shows a toast, otherwise it shows the loader
 * and asks the server to remove the company.
 */
package br.com.bradafen.gui;

import android.content.DialogInterface;

import br.com.bradafen.medicos.R;

final class DeleteLocalConfirmListener implements DialogInterface.OnClickListener
{
    final LocalSettingsActivity activity;

    DeleteLocalConfirmListener(LocalSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            if (activity.companyInfo.getId() != null && !activity.companyInfo.getId().equals(""))
            {
                if (activity.blockDelete)
                {
                    activity.utils.showToast(activity.getString(R.string.msg_local_nao_pode_excluir), true);
                }
                else
                {
                    activity.showLoading(true);
                    // Tags the request so LocalSettingsActivity.onConnectionSuccess runs its
                    // delete branch when the reply arrives.
                    activity.pendingAction = 9874;
                    activity.pushTask.removeLocalToUser(activity.companyInfo.getId(),"");
                }
            }
        }
    }
}
