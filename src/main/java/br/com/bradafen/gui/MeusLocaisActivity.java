/*
 * Screen listing the logged-in user's saved locations from the local Realm store, along with
 * geocoded text for the device position. loadLocations reads the list, moves owner entries to the
 * front and rebuilds the adapter through setupList. Tapping a row opens
 * LocaisConfiguracaoActivity_ with request code 321, and onActivityResult reloads the list when
 * that code returns with result 6846 or 6845. onLocationChanged reverse-geocodes a fix into
 * locationText and then stops updates, and finish stops them as well. onConnectionSuccess can
 * replace the list with a server response.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.genericadapters.LocationListAdapter;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.EditTextPlus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_meus_locais)
public class MeusLocaisActivity extends BaseActivity implements LocationListener, ConnectionHandler {

    /**************** views **************/

    @ViewById
    AppHeader toolbar;

    /**
     * locationText receives the geocoded "locality, admin area, country" string.
     */
    @ViewById
    EditTextPlus searchField, locationText;

    @ViewById
    FloatingActionButton addButton;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout emptyLayout;

    @Bean
    ApiService taskRunner;


    /*********** variables ***************/

    private String locality, adminArea, countryName;
    private RecyclerView.LayoutManager layoutManager;
    private LocationManager locationManager;
    /**
     * List shown by the adapter; replaced on each load or server response and null before the
     * first one.
     */
    private ArrayList<ListagemLocaisUsuarioResponseDTO> locations;
    private LocationListAdapter locationsAdapter;
    /**
     * Realm instance fetched again on every load and kept in this field.
     */
    private io.realm.Realm realm;


    /**
     * Preenche a lista de acordo com a lista de {@link ListagemLocaisUsuarioResponseDTO}
     */
    private void setupList() {
        // Creates a new adapter on every call, so callers run it again after replacing locations.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        locationsAdapter = new LocationListAdapter(locations, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the list is empty; the row's tag must be its Integer position
                // in locations, which selects the entry whose style color, name, id and owner flag
                // are sent to the configuration screen.
                if (locations.size() > 0) {
                    int index = (int) v.getTag();
                    Intent intent = new Intent(getApplicationContext(), LocaisConfiguracaoActivity_.class);
                    intent.putExtra("colorBase", locations.get(index).getAppStyle().getColorBase());
                    intent.putExtra("companyName", locations.get(index).getName());
                    intent.putExtra("idLocal", locations.get(index).getId());
                    intent.putExtra("isCompanyOwner", locations.get(index).isCompanyOwner());
                    // Uses the same 321 code as the add button, so both return paths reach the
                    // reload in onActivityResult.
                    startActivityForResult(intent, 321);
                }
            }
        });
        recyclerView.setAdapter(locationsAdapter);
    }

    /**
     * Para as atualizacoes da localizacao atual
     */
    private void stopLocationUpdates() {
        // Does nothing when there is no manager or when neither fine nor coarse location
        // permission is granted.
        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationManager.removeUpdates(this);


            }
        }
    }

    /**
     * Carrega a lista dos locais existentes para o usuario em questao
     */
    public final void loadLocations() {
        // Any exception here is printed and swallowed, so the screen keeps whatever the adapter
        // last showed.
        try {
            LocaisUsuarioRealm localUsuarioRealm = new LocaisUsuarioRealm();
            // Clears the previous list, if there is one, before the fetch replaces the field with
            // a new list.
            if(locations != null) {
                locations.clear();
            }
            realm = FrameworkApp.getRealm(this);
            locations = localUsuarioRealm.getListaLocais(realm, FrameworkApp.userData.getUserId());
            // A null or empty result leaves the adapter unrebuilt.
            if (locations != null && locations.size() > 0) {
                // Each owner entry is swapped to index 0, so the last owner found ends up first:
                // with owners C and E, A,B,C,D,E becomes C,B,A,D,E and then E,B,A,D,C. indexOf
                // finds the first equal entry.
                for (ListagemLocaisUsuarioResponseDTO local : locations) {
                    if (local.isCompanyOwner()) {
                        Collections.swap(locations, 0, locations.indexOf(local));
                    }
                }
                setupList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops location updates before closing, whatever triggers the finish.
     */
    @Override
    public void finish() {
        stopLocationUpdates();
        super.finish();
    }

    /**
     * Recebe o resultado da insersao de uma nova empresa e preenche a lista novamente
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for request 321 with one of the two result codes accepted here; any other
        // result leaves the list as it is.
        if (requestCode == 321 && (resultCode == 6846 || resultCode == 6845)) {
            loadLocations();
        }
    }

    /**
     * verifica alteracao de localizacao atual do usuario logado.
     * @param location    nova localização do usuário
     */
    @Override
    public void onLocationChanged(Location location) {
        // Asks the Geocoder for one address at the fix. A lookup failure or an empty result throws
        // into the catch before stopLocationUpdates runs, so updates keep coming until a lookup
        // succeeds.
        if (location != null) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                locality = addressList.get(0).getLocality();
                adminArea = addressList.get(0).getAdminArea();
                countryName = addressList.get(0).getCountryName();
                locationText.setText(String.format("%s, %s, %s", locality, adminArea, countryName));
                stopLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void onNoConnection() {
    }

    @Override
    public void onConnectionSuccess(int requestType, int responseCode, Object response) {
        // Only status 200 with a non-null ArrayList is used; it is cast unchecked to location
        // entries and shown, and any other response is ignored.
        if (responseCode == 200) {
            if (response != null) {
                if (response instanceof ArrayList) {
                    locations = (ArrayList<ListagemLocaisUsuarioResponseDTO>) response;
                    setupList();
                }
            }
        }
    }

    @Override
    public void onConnectionError(int requestType, int responseCode, Object response) {
        // Status 400 always shows the generic error; other codes show the response's own message
        // when ResponseDTO.hasMessageText accepts it, and the generic error otherwise.
        switch (responseCode) {

            case 400:
                util.showToast(getString(R.string.msg_erro_generico), false);
                break;

            default:
                String responseMessage;
                if (ResponseDTO.hasMessageText(response)) {
                    ResponseDTO responseDTO = (ResponseDTO) response;
                    responseMessage = responseDTO.message;
                    util.showToast(responseMessage, false);
                } else {
                    util.showToast(getString(R.string.msg_erro_generico), false);
                }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
