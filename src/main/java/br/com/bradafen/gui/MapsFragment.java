package br.com.bradafen.gui;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.FetchAddressIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment form of the map screen on the same layout. It shows the device location and starts
 * reverse lookups for the map center.
 */
@EFragment(R.layout.activity_maps)
public final class MapsFragment extends Fragment
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {
    private static String MAP_LOCATION_TAG = "MAP LOCATION";
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private EmptyResultReceiver addressReceiver;

    private LatLng lastCenter;

    TextView locationText;

    /**
     * Returns silently when neither location permission is granted, which the my-location layer
     * below requires.
     */
    private void onLocationFound(Location location) {

        if (ActivityCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }

        // Needs the map from onMapReady. Otherwise only a toast is shown.
        if (map != null) {
            // disabling zoom controls to avoid overlapping of the my location button
            map.getUiSettings().setZoomControlsEnabled(false);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // builds a camera position for the current location, which is not applied
            new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(19f)
                    .tilt(70f)
                    .build();

            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);

            locationText.setText(
                    "Lat : " + location.getLatitude() + "," +
                    "Long : " + location.getLongitude());

            startAddressService(location);

        } else {
            Toast.makeText(getActivity(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The extra keys must match those read by FetchAddressIntentService.
     */
    protected final void startAddressService(Location location) {
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);

        intent.putExtra("com.sample.example.maplocation.RECEIVER", addressReceiver);
        intent.putExtra("com.sample.example.maplocation.LOCATION_DATA_EXTRA", location);

        // From Android O (API level 26) on, the service is started in the foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Requires the fragment to be attached, since getActivity() is null otherwise. From
            // API 26 the service must call startForeground shortly after starting.
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
    }

    @Override
    public final void onActivityResult(int paramInt1, int paramInt2,
                                       Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }



/* CALLED WHEN THE API CLIENT HAS CONNECTED */
    @Override
    public final void onConnected(Bundle connectionHint) {
        // checks the app location permission
        if (ActivityCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        // gets the last known location of the device
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        // in case it finds the last known location
        if (location != null) {
            // The guard above returns before any request when neither permission is granted. The
            // last fix is shown first, then one fresh fix is requested.
            onLocationFound(location);
        } else {
            // in case there is no last known location
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        this.apiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same request as the activity: every 10000 ms, never faster than 5000 ms, high accuracy.
        try {

            // builds the location request
            LocationRequest mLocationRequest = new LocationRequest();
            // 10 secs is the time to check for the location
            mLocationRequest.setInterval(10000);
            // 5 secs is the fastest time to check for the location
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient
                    , mLocationRequest, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Reconnects when the connection is suspended.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        // A successful reconnect reaches onConnected again, which requests updates anew.
        apiClient.connect();
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Keeps only the first fix. The listener is removed after handling it, and also when the
        // fix is null.
        try {
            if (location != null) {
                onLocationFound(location);
            }
            // once the location has been found, it's time to finally turn it off
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    apiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public final void onMapReady(GoogleMap map) {
        this.map = map;

        // Each camera move clears the map and starts a lookup for the new center.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lastCenter = cameraPosition.target;

                // removes the marker from the screen
                map.clear();

                try {
                    // builds a location from the map center
                    Location location = new Location("");
                    // gets the latitude from the map
                    location.setLatitude(lastCenter.latitude);
                    // gets the longitude from the map
                    location.setLongitude(lastCenter.longitude);

                    // starts the address service
                    startAddressService(location);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int permCoarse = ActivityCompat.checkSelfPermission((Context) getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permFine = ActivityCompat.checkSelfPermission((Context) getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (permCoarse != PackageManager.PERMISSION_GRANTED && permFine != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
        }
    }

    /* RECEIVER THAT IGNORES THE ADDRESS RESULTS */
    final class EmptyResultReceiver extends ResultReceiver {
        /**
         * Its onReceiveResult is empty, so every result it gets is discarded.
         */
        protected EmptyResultReceiver(){
            super((Handler) null);
        }
        @Override
        protected final void onReceiveResult(int resultCode, Bundle resultData) {

        }
    }
}
