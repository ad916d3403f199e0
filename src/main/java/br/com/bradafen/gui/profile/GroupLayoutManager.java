/*
 * Vertical, non-reversed linear layout manager for the fragment's group list. After every layout
 * pass it clears the animationEnabled flag of the owning MenuFragment's GroupAdapter, so the flag
 * is false once the first layout has run.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class GroupLayoutManager extends LinearLayoutManager {
    final MenuFragment fragment;

    GroupLayoutManager(MenuFragment fragment, Context context) {
        super(context, 1, false);
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        this.fragment.adapter.animationEnabled = false;
    }
}
