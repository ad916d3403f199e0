/*
 * Click handler that empties the fragment's search term and its input box, then reloads messages
 * for the current location filter when the device is online.
 */
package br.com.bradafen.gui.profile;

import android.view.View;

  final class ClearSearchClickListener implements View.OnClickListener {
    final MensagemListFragment fragment;

    ClearSearchClickListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onClick(View v) {
        fragment.searchText = "";
        fragment.searchInput.setText("");
        if (fragment.utils.hasInternetConnection()) {
            fragment.loadMessages(fragment.localId);
        }
    }
  } // end class ClearSearchClickListener
