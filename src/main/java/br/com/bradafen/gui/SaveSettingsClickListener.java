/*
 * On a click returns RESULT_OK with the company id, adding the push extra only when push is on,
 * then finishes; it builds the same result as the activity's back handling.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SaveSettingsClickListener implements View.OnClickListener
{
    final LocalSettingsActivity activity;

    SaveSettingsClickListener(LocalSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent();

        if (activity.pushEnabled)
        {
            intent.putExtra("push", activity.pushEnabled);
        }

        intent.putExtra("id", activity.companyInfo.getId());
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }
}
