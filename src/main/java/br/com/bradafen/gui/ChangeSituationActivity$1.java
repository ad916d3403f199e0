/*
 * Fills in the reason step when a situation is picked: it writes situationId, clears reasonId,
 * sets reason view visibility and gives reasonSpinner a fresh adapter built from the matching
 * situationResult entry.
 */
package br.com.bradafen.gui;

import android.view.View;
import android.widget.AdapterView;

import br.com.bradafen.adapters.OptionSelectAdapter;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.ws.ReasonDTO;

import java.util.ArrayList;

final class ChangeSituationActivity$1 implements AdapterView.OnItemSelectedListener {

  final ChangeSituationActivity activity;

  ChangeSituationActivity$1(ChangeSituationActivity changeSituationActivity) {
    this.activity = changeSituationActivity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
    // Position doubles as an index into situationResult.getResult(), since onConnectionSuccess put
    // its placeholder at index 0 of that list before building the options from it in order.
    Option selected = (Option) adapterView.getItemAtPosition(position);
    activity.situationId = selected.getId();
    // A new situation voids any earlier reason, so reasonId stays empty until the reason spinner
    // fires.
    activity.reasonId = "";
    if (selected.getId().isEmpty()) {
      activity.reasonContainer.setVisibility(View.GONE);
    } else {
      activity.reasonContainer.setVisibility(View.VISIBLE);
    }
    if (activity.situationResult.getResult().get(position).getReasons() != null &&
            activity.situationResult.getResult().get(position).getReasons().size() > 0) {
      activity.reasonsLayout.setVisibility(View.VISIBLE);
      activity.labelReason.setVisibility(View.VISIBLE);
    } else {
      // With no reasons all reason views hide, even if the id check above just showed
      // reasonContainer.
      activity.reasonsLayout.setVisibility(View.GONE);
      activity.labelReason.setVisibility(View.GONE);
      activity.reasonContainer.setVisibility(View.GONE);
    }
    try {
      // The "Selecione..." first row has an empty id, so reason position 0 means no reason is
      // chosen.
      ArrayList<Option> xpto = new ArrayList<Option>();
      Option dummyItem = new Option();
      dummyItem.setValue("reason");
      dummyItem.setText("Selecione...");
      dummyItem.setId("");
      xpto.add(dummyItem);
      if (activity.situationResult.getResult().get(position).getReasons() != null &&
              activity.situationResult.getResult().get(position).getReasons().size() > 0) {
        for (ReasonDTO dto : activity.situationResult.getResult().get(position).getReasons()) {
          Option option = new Option();
          option.setValue("reason");
          option.setText(dto.getDescription());
          option.setId(dto.getId());
          xpto.add(option);
        }
        // The shared optionAdapter field now refers to this reason adapter.
        activity.optionAdapter = new OptionSelectAdapter(activity, xpto);
        activity.reasonSpinner.setAdapter(activity.optionAdapter);
        activity.reasonSpinner.setSelection(0);
      }
      activity.showLoading(false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public final void onNothingSelected(AdapterView<?> adapterView) {

  }
}
