/*
 * Click handler that cancels a multi-selection. It unchecks every message at the adapter class's
 * static selected positions, empties the selection lists, and switches the delete bar back to the
 * normal bars.
 */
package br.com.bradafen.gui.profile;

import android.view.View;

import br.com.bradafen.adapters.MensagemAdapter;

  final class ClearSelectionClickListener implements View.OnClickListener {
    final MensagemListFragment fragment;

    ClearSelectionClickListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onClick(View v) {
        for (int position : MensagemAdapter.getSelectedPositions()) {
            fragment.messages.get(position).setChecked(false);
            fragment.adapter.notifyItemChanged(position);
        }

        if (fragment.adapter.selectedPositions != null) {
            fragment.adapter.selectedPositions.clear();
        }

        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.clearSelection();
        // Flips the bars; the delete bar is hidden only when it is currently shown.
        fragment.toggleDeleteBar();
    }
}
