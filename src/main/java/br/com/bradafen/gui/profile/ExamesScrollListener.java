/*
 * Expand and collapse callbacks that ExamesFragment installs on its list adapter; on expand it
 * reads the child count, item count and first visible position from the fragment's layout manager,
 * and collapse does nothing.
 */
package br.com.bradafen.gui.profile;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

final class ExamesScrollListener implements ExpandableRecyclerAdapter.ExpandCollapseListener {
    final ExamesFragment fragment;

    ExamesScrollListener(ExamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onListItemExpanded(int position) {
        fragment.layoutManager.getChildCount();
        fragment.layoutManager.getItemCount();
        fragment.layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public final void onListItemCollapsed(int position) {
    }
}
