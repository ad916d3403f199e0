/*
 * Vertical, non-reversed linear layout manager that, after each layout pass, sets
 * animationsEnabled on the owning MenuFragment's HospitalAdapter to false. That listAdapter field
 * must be non-null by the first layout, or the pass throws.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class HospitalLayoutManager extends LinearLayoutManager {
    final MenuFragment fragment;

    HospitalLayoutManager(MenuFragment fragment, Context context) {
        super(context, 1, false);
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        MenuFragment menuFragment = this.fragment;
        menuFragment.listAdapter.animationsEnabled = false;
    }
}
