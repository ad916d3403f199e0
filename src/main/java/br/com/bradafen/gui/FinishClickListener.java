package br.com.bradafen.gui;

import android.view.View;

/**
 * Back button handler that closes the activity it was built with.
 */
final class FinishClickListener implements View.OnClickListener {
    final BaseListActivity activity;

    FinishClickListener(BaseListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
