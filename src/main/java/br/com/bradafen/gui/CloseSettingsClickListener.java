/*
 * Handles a click by finishing the held settings activity; unlike the save listener, it builds no
 * result Intent before closing.
 */
package br.com.bradafen.gui;

import android.view.View;

final class CloseSettingsClickListener implements View.OnClickListener
{
    final LocalSettingsActivity activity;

    CloseSettingsClickListener(LocalSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
