/*
 * Runnable that moves the situation spinner back to position 0, the "Selecione..." row that
 * onConnectionSuccess inserts.
 */
package br.com.bradafen.gui;

final class ChangeSituationActivity$4 implements Runnable {

  final ChangeSituationActivity activity;

  ChangeSituationActivity$4(ChangeSituationActivity changeSituationActivity) {
    this.activity = changeSituationActivity;
  }

  @Override
  public final void run() {
    activity.situationSpinner.setSelection(0);
  }
}
