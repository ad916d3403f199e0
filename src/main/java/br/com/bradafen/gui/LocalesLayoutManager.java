/*
 * Vertical, non-reversed LinearLayoutManager for the locale list. After every layout pass it sets
 * the locale adapter's animationsEnabled flag to false, so that flag stays false from the first
 * completed layout on. localesAdapter must exist by then; showTabLocais assigns it before
 * attaching the adapter.
 */
package br.com.bradafen.gui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class LocalesLayoutManager extends LinearLayoutManager {

    final MainMenuActivity activity;

    LocalesLayoutManager(MainMenuActivity mainMenuActivity, Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
        activity = mainMenuActivity;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        activity.localesAdapter.animationsEnabled = false;
    }
}
