/*
 * Records the reason picked in the reason spinner as ChangeSituationActivity.reasonId; the
 * "Selecione..." placeholder row carries an empty id, so picking it leaves reasonId empty.
 */
package br.com.bradafen.gui;

import android.view.View;
import android.widget.AdapterView;

import br.com.bradafen.forms.Option;

final class ChangeSituationActivity$2 implements AdapterView.OnItemSelectedListener {

  final ChangeSituationActivity activity;

  ChangeSituationActivity$2(ChangeSituationActivity changeSituationActivity) {
    this.activity = changeSituationActivity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
    Option selected = (Option) adapterView.getItemAtPosition(position);
    activity.reasonId = "";
    activity.reasonId = selected.getId();
  }

  @Override
  public final void onNothingSelected(AdapterView<?> adapterView) {
  }
}
