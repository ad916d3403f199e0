/*
 * Pull-to-refresh listener for BaseListActivity whose only effect is on the activity's paging
 * start field.
 */
package br.com.bradafen.gui;

final class SwipeRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final BaseListActivity activity;

    SwipeRefreshListener(BaseListActivity activity) {
        this.activity = activity;
    }

    // Restarts paging from the first page in mode "2"
    @Override
    public final void onRefresh()
    {

        // A null or different mode leaves initialPage unchanged.
        if(activity.mode != null && activity.mode.equals("2")) {
            activity.initialPage = 1;
        }
    }
}
