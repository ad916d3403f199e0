package br.com.bradafen.gui.profile;

final class ExamesRefreshListener implements androidx.m.a.c_2.b_2 {
    final ExamesFragment fragment;

    ExamesRefreshListener(ExamesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Zeroing totalPages makes the next response count as the first page, so it replaces the
     * groups.
     */
    @Override
    public final void a() {
        fragment.recyclerView.removeAllViews();
        fragment.totalPages = 0;
        fragment.requestList();
    }
}
