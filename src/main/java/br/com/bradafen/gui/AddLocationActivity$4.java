/*
 * Handles taps on rows of the location list built by AddLocationActivity. While the loading
 * overlay is not visible, it reads the row position from the view's tag and copies that location's
 * auth type into the activity's companyInfo. It then selects the location, or shows a
 * no-connection error when there is no internet.
 */
package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;

final class AddLocationActivity$4 implements View.OnClickListener {
    final AddLocationActivity locationActivity;

    AddLocationActivity$4(AddLocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks while loading
        if (locationActivity.loadingOverlay.getVisibility() != 0) {
            // The tag must hold an Integer index into locations, or this cast fails.
            int index = ((Integer)v.getTag()).intValue();
            locationActivity.companyInfo.setAuthType(((ListagemLocaisUsuarioResponseDTO)locationActivity.locations.get(index)).getAuthType());
            Boolean hasInternet = locationActivity.util.hasInternetConnection();
            if (hasInternet) {
                locationActivity.selectLocation(index);
            } else {
                Utils.errorMessage(locationActivity.getApplicationContext(), "", locationActivity.getString(R.string.msg_erro), locationActivity.getString(R.string.msg_aparelho_sem_conexao), locationActivity.getString(R.string.bt_ok), "", false);
            }
        }

    }
}
