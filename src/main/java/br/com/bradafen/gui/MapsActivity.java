/*
 * Lets the user pick an address by moving a map, starting from the device location or from a
 * Places autocomplete result, and the confirm listener hands it back to the caller. onStart
 * connects the GoogleApiClient that buildApiClient must already have built. onConnected calls
 * startLocationUpdates, which shows the last known location through onLocationFound and requests
 * one fresh fix that onLocationChanged handles before removing the updates. Every camera move
 * stores centerLatLng and starts FetchAddressIntentService with addressReceiver.
 * LocationResultReceiver then fills resultAddress, area, city and street and calls updateAddress,
 * which may geocode again through resolveAddress. Permission request code 2 resumes the location
 * updates and code 1 resumes the place search plus updates, while the autocomplete screen itself
 * returns under request code 1.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.utils.FetchAddressIntentService;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Lets the user pick an address on a map, from the current location or from a place search.
 */
@EActivity(R.layout.activity_maps)
public class MapsActivity extends AppCompatActivity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    private static String MAP_LOCATION_TAG = "MAP_LOCATION";

    private GoogleMap map;
    private GoogleApiClient apiClient;
    /**
     * Handed to the address service in every intent; its onReceiveResult is the only place the
     * service's answer reaches resultAddress, area, city and street.
     */
    LocationResultReceiver addressReceiver;
    /**
     * Used as the dialog context and by the click listeners for the location-enabled check, so it
     * must point to a live activity context before any dialog is shown.
     */
    Context context;

    @ViewById
    Button confirmButton;

    @ViewById
    Button cancelButton;

    /**
     * Target of the latest camera move, written only by the camera listener; it stays null until
     * the map first moves, and the confirm listener returns a result only once it is set.
     */
    LatLng centerLatLng;

    TextView locationText;

    Button locationButton;

    Button searchButton;

    @Bean
    Utils colorUtils;

    @ViewById
    AppHeader formView;


    CameraUpdate cameraUpdate;


    /**
     * These four fields are filled by LocationResultReceiver from the service reply; street is
     * also overwritten by resolveAddress when it geocodes on its own.
     */
    protected String resultAddress;
    protected String area;
    protected String city;
    protected String street;

    @ViewById
    LinearLayout contentLayout;

    @Extra
    CompanyInfo companyInfo;

    @Bean
    Utils frameworkUtils;

    @ViewById
    FrameLayout mapContainer;

    @ViewById
    LoaderView loadingView;

    @ViewById
    TextViewPlus titleText;

    @Extra
    boolean allowChange;

    EditText addressInput;

    TextView addressLabel;

    @Extra
    SubFormDTO subForm;

    Toolbar toolbar;

    Geocoder geocoder;
    List<Address> addresses;
    String lastAddress;

    /**
     * Portuguese language with the Portugal region, passed to the Geocoder so the address lines it
     * returns use that locale.
     */
    final Locale locale = new Locale("pt", "PT");

    /**
     * Counts the geocoding passes made by updateAddress; while it is 0, onLocationFound copies
     * area into the input and the camera listener writes area or coordinates into locationText,
     * and after the first pass both stop.
     */
    private int changeCount = 0;

    /**
     * Shared by the device-location and picked-place paths, so both land at zoom 20 with no tilt,
     * looking straight down at the target.
     */
    private static CameraPosition buildCameraPosition(LatLng latlng){
        return  new CameraPosition.Builder()
                .target(latlng)
                .zoom(20.0f)
                .tilt(0.0f)
                .build();
    }

    // request location permission from the user
    private void requestLocationPermission(int requestCode) {
        // Fine and coarse are asked for together; the answer comes back to
        // onRequestPermissionsResult with the same request code, which decides what resumes.
        ActivityCompat.requestPermissions(
                this
                , new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}
                , requestCode
        );
    }

    // lets the click listeners of this screen ask for the permission
    static void askLocationPermission(MapsActivity activity, int requestCode) {
        // Static bridge so the separate click-listener classes can trigger the private permission
        // request.
        activity.requestLocationPermission(requestCode);
    }


    /**
     * Turns on the my-location layer and button, animates the camera to the fix, and starts a
     * reverse-geocoding request for it; a SecurityException from the location layer, thrown when
     * permission is missing, is caught and printed.
     */
    private void onLocationFound(Location location) {

        try {

            if (map != null) {
                // disabling zoom controls to avoid overlap of the my location button
                map.getUiSettings().setZoomControlsEnabled(false);

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                // set my location, centers it and zooms it
                map.setMyLocationEnabled(true);

                map.getUiSettings().setMyLocationButtonEnabled(true);

                // When the sub-form does not use maps, dragging is disabled, so the camera center
                // and therefore the returned address stay at the device location.
                if (!subForm.isUseMaps()) {
                    //tells us if we are using maps
                    map.getUiSettings().setScrollGesturesEnabled(false);
                }
                map.animateCamera(CameraUpdateFactory.newCameraPosition(buildCameraPosition(latLng)));

                map.setMapType(80);

                locationText.setText(
                "Lat : " + location.getLatitude() + "," +
                "Long : " + location.getLongitude());

                // The service replies later through the receiver, so the area read just below may
                // still hold an earlier result, or null if none has arrived yet.
                startAddressService(location);

                if (changeCount == 0) {
                    addressInput.setText(area);
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "Não foi possível criar o mapa", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    /**
     * With address conversion on, geocodes synchronously for at most one match and puts its first
     * address line into street and the input, or clears the input when there is no match. An
     * IOException leaves street unchanged. With conversion off it only sets resultAddress to the
     * coordinates, for example " [-23.5,-46.6]". The returned street has each en dash turned into
     * a hyphen, so "Rua A – 10" becomes "Rua A - 10".
     */
    private String resolveAddress(LatLng latLng) {
        //Decides between painful conversion or not.
        if (subForm.isConvertToAddress()) {
            // A new Geocoder is built on every call.
            geocoder = new Geocoder(getApplicationContext(), locale);

            if (latLng != null) {
                try {
                    addresses = geocoder.getFromLocation(
                            latLng.latitude,
                            latLng.longitude,
                            1);

                    if (addresses.size() > 0) {

                        street = addresses.get(0).getAddressLine(0);
                        addressInput.setText(street);
                    } else {
                        addressInput.setText("");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            resultAddress =
                    " ["+
                    latLng.latitude +
                    "," +
                    latLng.longitude +
                    "]";

        }
        return street.replace("–", "-");
    }

    /**
     * Shows the last known location at once when there is one, and in every case also registers a
     * high-accuracy request every 10 s, at most every 5 s. onLocationChanged removes it after the
     * first callback, so the request acts as a single fresh fix. Without permission it asks with
     * code 2, and a grant brings control back here.
     */
    private void startLocationUpdates() {
        if (hasLocationPermission()) {
            try {
                Location location = LocationServices
                        .FusedLocationApi
                        .getLastLocation(apiClient);

                // in case it finds the last known location
                if (location != null) {
                    onLocationFound(location);
                } else {
                    // in case there is no last known location
                    try {
                        // With no cached fix, any earlier registration of this listener is cleared
                        // before the new request below is made; a failure here is only printed.
                        LocationServices.FusedLocationApi.removeLocationUpdates(
                                apiClient, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // builds the location request
                    LocationRequest request = new LocationRequest();
                    // 10 secs is the time to check for the location
                    request.setInterval(10000);
                    // 5 secs is the fastest time to check for the location
                    request.setFastestInterval(5000);
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            apiClient,
                            request,
                            this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            // asks for location permission
            requestLocationPermission(2);
        }
    }

    // lets the click listeners of this screen start the location updates
    static void beginLocationUpdates(MapsActivity activity) {
        activity.startLocationUpdates();
    }


    /**
     * Returns whether any location permission is granted.
     */
    final boolean hasLocationPermission() {
        // Either permission is enough, so a coarse-only grant still counts as having location
        // permission.
        int permCoarse = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permFine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        return permCoarse == PackageManager.PERMISSION_GRANTED
                || permFine == PackageManager.PERMISSION_GRANTED;
    }


    // handles the launching of the place search
    final void launchPlaceSearch() {
        try {
            // Places is initialized once per process; a failure to obtain the key or initialize is
            // swallowed, and any error then raised while building or starting the intent is caught
            // and printed below.
            if (!Places.isInitialized()) {

                try {
                    String chave = CryptoUtils.decryptWithDefaultKey(FrameworkApp.getSecretKey());
                    Places.initialize(getApplicationContext(), chave);
                } catch (Exception e) {

                }
            }

            // Set the fields to specify which types of place data to
            // return after the user has made a selection.
            List<Place.Field> fields =
                    Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG);

            // Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY, fields)
                    .setCountry("BR")
                    .build(this);
            // Request code 1 is the value onActivityResult checks; the overlay search is limited
            // to Brazil and asks only for the address and coordinates of the chosen place.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // builds the Google client API
    final synchronized void buildApiClient() {
        // Registers this activity for connect, suspend and failure callbacks with only the
        // location API; onStart and onStop connect and disconnect this client.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * The two extras carry the reply receiver and the location under the keys the service reads,
     * and the service answers through LocationResultReceiver.
     */
    protected final void startAddressService(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        intent.putExtra("com.sample.example.maplocation.RECEIVER", addressReceiver);
        intent.putExtra("com.sample.example.maplocation.LOCATION_DATA_EXTRA", location);

        // From Android O (API level 26) on, the service is started in the foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 on, background service starts are restricted, so the intent is started
            // as a foreground service there.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    /**
     * Geocodes again only when the service gave an area but no street, or gave an empty street.
     * For example, with area "Centro" and street null, resolveAddress runs and changeCount goes
     * from 0 to 1. Afterwards any non-empty street is written into the input. Exceptions from
     * either step are printed.
     */
    protected final void updateAddress(LatLng latLng) {
        try {
            if ((area != null && street == null) ||
                    (street != null && street.isEmpty())) {

                lastAddress = resolveAddress(latLng);

                changeCount++;
            }
            if (street != null && !street.isEmpty()) {
                addressInput.setText(street);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showMarker(String title, LatLng latLng) {
        // Does nothing before the first camera move. After it, the old marker is cleared and one
        // marker is drawn at the given point, titled with the given text and with area as its
        // snippet, and its info window is opened.
        if (centerLatLng != null) {
            map.clear();

            map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .snippet(area)).showInfoWindow();
        }
    }

    /**
     * The enable button opens the system location settings and leaves this screen open, while
     * cancel closes the screen.
     */
    final void showGpsDisabledDialog() {
        // Creates LocationNotFoundDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.location_not_enable));
        builder.setPositiveButton(getString(R.string.habilitar_gps),
                new DialogInterface.OnClickListener() {
                    // go to enable GPS screen, if this option is choosed
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        builder.setNegativeButton(getString(R.string.bt_cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        // closes the map screen
                        MapsActivity.this.finish();
                    }
                });
        builder.show();
    }


    @Override
    public void finish() {
        try {
            // Removing updates first keeps the location listener from firing on a finished
            // activity; errors, for example from a client that is not connected, are ignored.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    apiClient, this);
        } catch (Exception e) {
        }

        super.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the autocomplete request. Animating the camera to the picked place fires the
        // camera listener, which makes that place the new center and starts an address lookup for
        // it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                String message = String.format("Local: %s", place.getName());
                LatLng placeLatLng = place.getLatLng();

                try {
                    // set my location, centers it and zooms it
                    map.setMyLocationEnabled(true);

                    map.animateCamera(CameraUpdateFactory.newCameraPosition(buildCameraPosition(placeLatLng)));

                    // When the place has no name, locationText falls back to its coordinates.
                    locationText.setText(place.getName() != null ? place.getName() : "Lat : " + place.getLatLng().latitude + "," + "Long : " + place.getLatLng().longitude);

                    // The place's own address fills the input, and it stays there unless a later
                    // service reply leads updateAddress to write a non-empty street over it.
                    addressInput.setText(place.getAddress());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data).getStatusMessage();
            }
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // starts the app location updates (find the last known location and
        // set a location listener to it)
        startLocationUpdates();
    }

    /**
     * Connection failures are ignored, so no location updates start and the map stays where it is.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    /**
     * Reconnects when the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting lets onConnected run again and restart the location updates.
        apiClient.connect();
    }

    /**
     * Updates are removed after the first callback even when the location is null, so at most one
     * fresh fix is applied per request.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                onLocationFound(location);
            }
            // once the location has been found, it's time to turn it off
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    apiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        // Each camera move stores the new center, starts an address lookup for it and redraws the
        // marker. While changeCount is 0 it also shows area, or the coordinates when area is null,
        // in locationText.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                centerLatLng = cameraPosition.target;

                try {
                    // The Location has an empty provider and carries only latitude and longitude,
                    // which is all that is passed to the address service.
                    Location location = new Location("");
                    location.setLatitude(centerLatLng.latitude);
                    location.setLongitude(centerLatLng.longitude);

                    startAddressService(location);

                    // The title comes from resultAddress, which still holds the reply for an
                    // earlier position, because the lookup just started answers later.
                    showMarker(resultAddress, centerLatLng);

                    if(changeCount == 0){
                        locationText.setText(area != null ? area :
                                "Lat : " + centerLatLng.latitude + ","
                                        + "Lon : " + centerLatLng.longitude);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        // An empty result array, for example when the request was interrupted, leaves everything
        // unchanged.
        if (grantResults.length > 0) {
            // It counts as a denial only when both entries are denied. Even then the explanation
            // dialog appears only if the system says a rationale should be shown, so after "don't
            // ask again" nothing happens.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && grantResults[1] != PackageManager.PERMISSION_GRANTED
                    ) {
                boolean showRationale = ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION);

                if (showRationale) {
                    // Creates ConfirmationPermissionLocationDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setMessage(getString(R.string.msg_permission_location));
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                    // asks for the permission again
                                    requestLocationPermission(requestCode);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.bt_cancelar),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();

                }
            } else {
                // Code 2 only resumes the location updates, while code 1 opens the place search
                // and also starts the updates.
                if (requestCode == 2) {
                    startLocationUpdates();
                } else if (requestCode == 1){
                    launchPlaceSearch();
                    startLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected; if the client was never built, the exception is caught
        // and printed.
        try {
            // connects to the ApiClient
            apiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        // disconnect if it can be disconnected
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    /**
     * Receives the FetchAddressIntentService reply and copies its four strings into the activity
     * fields, then lets updateAddress decide whether to geocode again.
     */
    final class LocationResultReceiver extends ResultReceiver{


        public LocationResultReceiver(Handler handler) {
            super(handler);

        }

        @Override
        protected final void onReceiveResult(int resultCode, Bundle resultData) {

            // Keys missing from the reply bundle leave the matching field null, which is what the
            // street and area checks in updateAddress test for.
            resultAddress = resultData.getString("com.sample.example.maplocation.RESULT_DATA_KEY");
            area = resultData.getString("com.sample.example.maplocation.LOCATION_DATA_AREA");
            city = resultData.getString("com.sample.example.maplocation.LOCATION_DATA_CITY");
            street = resultData.getString("com.sample.example.maplocation.LOCATION_DATA_STREET");

            // Uses the current center, so the address is resolved for wherever the camera is now,
            // not for the location that was sent.
            updateAddress(centerLatLng);
        }
    }
}
