/*
 * Click listener that calls finish on its AlarmListActivity, closing the alarm list screen.
 */
package br.com.bradafen.gui;

import android.view.View;

final class AlarmListActivity$2 implements View.OnClickListener {

    final AlarmListActivity activity;

    AlarmListActivity$2(AlarmListActivity alarmsActivity) {
        this.activity = alarmsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
