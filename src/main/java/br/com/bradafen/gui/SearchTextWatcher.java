/*
 * Watches the search field and shows the clear-search view while it contains text, otherwise keeps
 * it invisible but still taking space.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final BaseListActivity activity;

    SearchTextWatcher(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public final void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

        // Any non-empty text, even a single space, makes the clear control visible.
        if (sequence.length() > 0) {
            activity.clearSearch.setVisibility(View.VISIBLE);
        } else {
            activity.clearSearch.setVisibility(View.INVISIBLE);
        }

    }

}
