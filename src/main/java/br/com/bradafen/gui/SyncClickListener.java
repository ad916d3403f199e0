/*
 * Handles the sync button on BaseListActivity. It ignores rapid repeat clicks and stops with an
 * error dialog when there is no connection. Otherwise it starts LoadFormActivity_ either to send
 * all pending answers (request 487) or, when none are listed, to download screens (request 789).
 */
package br.com.bradafen.gui;

import android.os.SystemClock;
import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

final class SyncClickListener implements View.OnClickListener {
    final BaseListActivity activity;

    SyncClickListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // preventa de double click
        if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 2000) {
            return;
        }
        // The timestamp is updated only for accepted clicks. For example, after a click accepted
        // at 10000 ms, a click at 11500 is ignored (1500 < 2000) and one at 12100 is accepted.
        activity.lastClickTime = SystemClock.elapsedRealtime();

        // With no connection, nothing is started and the click still counts toward the two-second
        // guard.
        if (!activity.util.hasInternetConnection()) {
            Utils.errorMessage(activity, "", activity.getString(R.string.msg_erro), activity.getString(R.string.msg_aparelho_sem_conexao), activity.getString(R.string.bt_ok), "", false);
            return;
        }

        // A non-empty list starts the send-all flow with a zero-of-zero progress message. A null
        // or empty list starts the screen download instead.
        if (activity.forms != null && activity.forms.size() > 0) {
            try {
                LoadFormActivity_
                        .newIntentBuilder(activity)
                        .formId("")
                        .offlineId("SYNC_ALL_FORM_ANSWER")
                        .companyInfo(activity.companyInfo)
                        .formOfflineSync()
                        .msgLoading(activity.getString(R.string.msg_enviando_respostas, 0, 0))
                        .startForResult(487);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                LoadFormActivity_
                        .newIntentBuilder(activity)
                        .companyInfo(activity.companyInfo)
                        .syncTelasOffline()
                        .msgLoading(activity.getString(R.string.msg_baixando_telas))
                        .startForResult(789);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
