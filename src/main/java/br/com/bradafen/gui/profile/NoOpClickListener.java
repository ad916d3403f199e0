/*
 * Click listener that does nothing, so a view given it takes clicks without any effect.
 */
package br.com.bradafen.gui.profile;

import android.view.View;

  final class NoOpClickListener implements View.OnClickListener {
    final MensagemListFragment fragment;

    NoOpClickListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onClick(View v) {
    }
  } // end class NoOpClickListener
