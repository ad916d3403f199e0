/*
 * Click listener tied to a LocaisLoginActivity that closes that activity through finish() when its
 * view is clicked.
 */
package br.com.bradafen.gui;

import android.view.View;

final class LocaisLoginActivity$4 implements View.OnClickListener
{

            public final void onClick(View view)
            {
                activity.finish();
            }
    final LocaisLoginActivity activity;

    LocaisLoginActivity$4(LocaisLoginActivity ativty)
    {
        activity = ativty;
    }
}
