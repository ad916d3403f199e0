/*
 * Pull-to-refresh handler. It resets to page 1, clears the search term and field, and reloads the
 * current location with appending off, so the list is replaced. While the delete bar is visible,
 * no load starts and the spinner is stopped. When offline the spinner is also stopped.
 */
package br.com.bradafen.gui.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

  final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MensagemListFragment fragment;

    RefreshListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onRefresh() {
        fragment.page = 1;
        fragment.searchText = "";
        fragment.searchField.setText("");
        try {
            if (fragment.deleteBar != null) {
                if (fragment.deleteBar.isShown() != true) {
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.appending = false;
                    fragment.loadMessages(fragment.localId);
                } else {
                    fragment.swipeRefresh.setRefreshing(false);
                }
            }
            if (fragment.utils.hasInternetConnection() != true) {
                fragment.swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  } // end class RefreshListener
