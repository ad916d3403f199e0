package br.com.bradafen.gui.profile;

/**
 * Installed on the adapter with the first page. It reads the fragment's layoutManager, which
 * onViewChanged sets.
 */
final class ExamesScrollListener implements com.b.a.a.a_2.a_3 {
    final ExamesFragment fragment;

    ExamesScrollListener(ExamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.layoutManager.getChildCount();
        fragment.layoutManager.getItemCount();
        fragment.layoutManager.findFirstVisibleItemPosition();
    }
}
