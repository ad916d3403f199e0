/*
 * Acts on a switch state change only when there is no internet connection, redrawing the switch
 * from the activity's pushEnabled so an offline flip is undone.
 */
package br.com.bradafen.gui;

import android.widget.CompoundButton;

final class PushSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final LocalSettingsActivity activity;

    PushSwitchCheckedListener(LocalSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (!activity.utils.hasInternetConnection())
        {
            activity.refreshPushState();
        }
    }
}
