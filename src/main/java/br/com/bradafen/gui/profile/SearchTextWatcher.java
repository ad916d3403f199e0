/*
 * Debounced search on the text field. At three or more characters it stores the term, resets to
 * page 1 and reschedules the fragment's searchRunnable. When the field becomes empty after a
 * search, the term is cleared and an unfiltered page 1 is loaded.
 */
package br.com.bradafen.gui.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

  final class SearchTextWatcher implements TextWatcher {
    final MensagemListFragment fragment;

    SearchTextWatcher(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Returns unless the field is empty and a term was set. For example, deleting "abc" one
        // character at a time reloads only when the field reaches empty.
        if ((s.length() != 0) || (fragment.searchText.equalsIgnoreCase("") == true)) {
            return;
        }
        fragment.searchText = "";
        if (fragment.utils.hasInternetConnection()) {
            fragment.page = (long) 1;
            fragment.loadMessages(fragment.localId);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if (s.length() > 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearButton.setVisibility(View.INVISIBLE);
        }
        // Searches start at three characters, debounced
        if (s.length() >= 3) {
            fragment.searchText = fragment.searchField.getText().toString();
            // Removing first cancels any pending run, so only the last change within 400 ms
            // reaches loadMessages.
            fragment.handler.removeCallbacks(fragment.searchRunnable);
            fragment.page = (long) 1;
            fragment.handler.postDelayed(fragment.searchRunnable, 400L);
        } else {
            fragment.emptyText.setVisibility(View.INVISIBLE);
            if (fragment.messages.size() == 0) {
                fragment.emptyText.setVisibility(View.INVISIBLE);
            } else {
                fragment.emptyText.setVisibility(View.INVISIBLE);
            }
        }
    }
  } // end class SearchTextWatcher
