/*
 * Click listener for the add control that opens the alarm creation screen for a result. Presses
 * within two seconds of the last accepted one are ignored.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

final class AlarmListActivity$1 implements View.OnClickListener {

    final AlarmListActivity activity;

    AlarmListActivity$1(AlarmListActivity alarmsActivity) {
        this.activity = alarmsActivity;
    }

    @Override
    public final void onClick(View view) {
        // lastClickTime starts at 0, so the first press always passes. After an accepted press at
        // 10000 ms, a press at 11500 ms gives 1500, which is under 2000 and is dropped.
        if (SystemClock.elapsedRealtime() - this.activity.lastClickTime >= 2000) {
            this.activity.lastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(this.activity.getApplicationContext(), CreateAlarmActivity_.class);
            intent.putExtra("companyInfo", this.activity.companyInfo);
            // Request code 7455 is one of the two codes that make onActivityResult reload the list
            // on RESULT_OK.
            this.activity.startActivityForResult(intent, 7455);
        }
    }
}
