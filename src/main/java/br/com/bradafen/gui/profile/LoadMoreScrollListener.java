/*
 * Scroll listener for endless paging. On a downward scroll that brings the last rows close to
 * view, it advances the fragment's page counter. While fewer rows are loaded than the server
 * total, it then starts an appending load under the refresh spinner.
 */
package br.com.bradafen.gui.profile;

import androidx.recyclerview.widget.RecyclerView;

  final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final MensagemListFragment fragment;

    LoadMoreScrollListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (dy > 0) // check for scroll down
        {
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();

            if (fragment.swipeRefresh.isRefreshing() != true) {
                if (fragment.hasMore) {
                    // Fires within three rows of the end: for example, 5 visible rows starting at
                    // position 12 of 20 gives 17 >= 17.
                    if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                        if (fragment.page == 0) {
                            fragment.page = (long) 1;
                        } else {
                            ++fragment.page;
                        }
                        if (totalItemCount < fragment.totalCount) {
                            fragment.swipeRefresh.setRefreshing(true);
                            // With appending set, the fragment adds the arriving page to the
                            // adapter instead of replacing the list.
                            fragment.appending = true;
                            fragment.loadMessages(fragment.localId);
                        }
                    }
                }
            }
        }
    }
  } // end class LoadMoreScrollListener
