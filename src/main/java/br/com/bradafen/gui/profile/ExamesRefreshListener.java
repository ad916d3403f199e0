/*
 * Restarts the exam list from its first page when the user pulls to refresh: setting totalPages to
 * zero makes the next response replace the groups instead of appending to them.
 */
package br.com.bradafen.gui.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class ExamesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ExamesFragment fragment;

    ExamesRefreshListener(ExamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.recyclerView.removeAllViews();
        fragment.totalPages = 0;
        fragment.requestList();
    }
}
