/*
 * Click handler for the location filter strip. It reads the tapped row's position from the view
 * tag, restores the previously highlighted logo's border, padding and label size, and highlights
 * the tapped logo. It then resets paging to page 1 and reloads messages for that location with the
 * spinner running. The highlighted logo is kept in the fragment's static selectedLogo so the next
 * tap can undo its styling. The position is also copied into the adapter's static
 * selectedPosition. Any exception is only printed.
 */
package br.com.bradafen.gui.profile;

import android.view.View;
import android.widget.RelativeLayout;

import br.com.bradafen.adapters.LocationsAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

  final class LocationSelectListener implements View.OnClickListener {
    final MensagemListFragment fragment;

    LocationSelectListener(MensagemListFragment target) {
        fragment = target;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must hold the row position as an Integer; this cast is outside the try,
        // so a missing or different tag is not caught.
        int pos = ((Integer) v.getTag()).intValue();
        LocationsAdapter.selectedPosition = pos;
        try {
            if (fragment.locations.size() > 0) {
                if (fragment.selectedLogo != null) {
                    fragment.selectedLogo.setBorderWidth(0);
                    int padding = (int) fragment.getResources().getDimension(R.dimen.padding34);
                    fragment.selectedLogo.setPadding(padding, padding, padding, padding);
                    ((TextViewPlus) ((RelativeLayout) fragment.selectedLogo.getParent())
                            .findViewById(R.id.tvp_todos))
                            .setTextSize(fragment.getResources().getDimension(R.dimen.d11));
                }
                fragment.selectedLogo = (CircleImageView) v.findViewById(R.id.img_logo);
                fragment.selectedLogo.setBorderWidth(14);
                fragment.selectedLogo.setBorderColor((Utils.parseColor("#80cccccc")));
                int padding = (int) fragment.getResources().getDimension(R.dimen.padding8);
                fragment.selectedLogo.setPadding(padding, padding, padding, padding);
                // Only row 0's label is enlarged here; the undo branch above shrinks the label of
                // whichever logo was highlighted before.
                if (pos == 0) {
                    ((TextViewPlus) ((RelativeLayout) fragment.selectedLogo.getParent())
                            .findViewById(R.id.tvp_todos))
                            .setTextSize(fragment.getResources().getDimension(R.dimen.d12));
                }

                fragment.appending = false;
                fragment.page = (long) 1;
                if (fragment.swipeRefresh != null) {
                    if (fragment.swipeRefresh.isRefreshing() != true) {
                        fragment.swipeRefresh.setRefreshing(true);
                    }
                }
                // The first entry stands for all locations
                fragment.localId = pos == 0
                        ? ""
                        : fragment.locations.get(pos).getId();
                fragment.loadMessages(fragment.localId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  } // end class LocationSelectListener
