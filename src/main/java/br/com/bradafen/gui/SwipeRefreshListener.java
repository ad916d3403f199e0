package br.com.bradafen.gui;

/**
 * Pull-to-refresh callback. In other modes initialPage keeps its current value.
 */
final class SwipeRefreshListener implements androidx.m.a.c_2.b_2 {
    final BaseListActivity activity;

    SwipeRefreshListener(BaseListActivity activity) {
        this.activity = activity;
    }

    // Restarts paging from the first page in mode "2"
    @Override
    public final void a()
    {

        if(activity.mode != null && activity.mode.equals("2")) {
            activity.initialPage = 1;
        }
    }
}
