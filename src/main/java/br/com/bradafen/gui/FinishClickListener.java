/*
 * Click listener that finishes the activity passed to it, which can be either a BaseListActivity
 * or a MeusLocaisActivity.
 */
package br.com.bradafen.gui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final android.app.Activity activity;

    FinishClickListener(BaseListActivity activity) {
        this.activity = activity;
    }

    FinishClickListener(MeusLocaisActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
