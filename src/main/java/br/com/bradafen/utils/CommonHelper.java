/*
 * Static helpers shared by screens and widgets: unit conversion, HTML and colour parsing, a popup
 * built around a RecyclerView of actions, a CSS header for HTML content coloured from company
 * settings, text sharing, and connectivity and location queries. The class holds no state, so its
 * methods can be called in any order, as long as each method's own precondition is met. Several
 * helpers branch on Build.VERSION.SDK_INT so that newer platform calls run only where they exist.
 * The location helpers work as a pair: one asks the user to turn on location settings, and the
 * other reads the freshest cached fix.
 */
package br.com.bradafen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.adapters.ActionAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.widgets.ActionPopup;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.List;

public final class CommonHelper {

    /**
     * Multiplies by the display density and rounds to the nearest pixel; e.g. 10 dp at density
     * 2.75 is 27.5, which rounds to 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Null becomes an empty string, so callers always get a Spanned back. API 24 and later use the
     * two-argument form with legacy mode, and older versions fall back to the one-argument form.
     */
    public static Spanned fromHtml(String source) {
        Spanned html;
        if (source == null) source = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(source);
        }
        return html;
    }

    /**
     * Builds the action menu popup: it inflates popup_layout, fills its RecyclerView with an
     * ActionAdapter over menuItems, and sizes the popup from a measurement taken before the popup
     * is shown.
     */
    public static ActionPopup createActionPopup(final Context context, List<ActionDTO> menuItems) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;
        View parent = layoutInflater.inflate(R.layout.popup_layout, null);

        // Popup content
        ActionAdapter menuActionAdapter = new ActionAdapter(context, menuItems);

        RecyclerView rvPopupList = parent.findViewById(R.id.rv_popup_list);
        rvPopupList.setHasFixedSize(true);
        rvPopupList.setLayoutManager(new LinearLayoutManager(context));
        rvPopupList.setAdapter(menuActionAdapter);

        // Measuring with UNSPECIFIED specs lets the list report its natural size before it is
        // attached to a window, and the width calculation below depends on that size.
        rvPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width is ten pixels per item plus the list's measured height; e.g. 3 items measuring
        // 150 px give 30 + 150 = 180 px.
        int popupWidth = menuActionAdapter.getItemCount() * 10 + rvPopupList.getMeasuredHeight();
        ActionPopup popup = ActionPopup.create(parent, popupWidth);

        popup.setIgnoreCheekPress();
        popup.setAnimationStyle(R.style.AnimationResize);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        // setOverlapAnchor exists only from API 23, so older devices keep the default placement
        // relative to the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popup.setOverlapAnchor(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Converts 16 dp of elevation to pixels with the current display metrics; below API 21
            // no elevation is set.
            popup.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16f, context.getResources().getDisplayMetrics()));
        }

        return popup;
    }

    /**
     * Builds a path to filename inside the app's internal files directory; only the File object is
     * made, and nothing is created or read on disk.
     */
    public static File getPrivateFile(String filename, Context context) {
        return new File(context.getFilesDir(), filename);
    }

    /**
     * Returns a head block of inline CSS for HTML content. Body text uses webContentTextColor as
     * given. textColor prefers the company's default base text colour and falls back to its base
     * font colour. fieldColor drives the .btn background and the .btn-default text and border.
     * When companyConfig is null both stay empty, so those rules are written with empty colour
     * values.
     */
    public static String buildWebStyle(Context context, CompanyInfo companyConfig, String webContentTextColor) {
        String textColor = "";
        String fieldColor = "";
        if (companyConfig != null) {
            textColor = (companyConfig.getColorBaseTextDefault() != null ?
                    companyConfig.getColorBaseTextDefault() : companyConfig.getColorBaseFont());
            fieldColor = companyConfig.getColor();
        }

        // The .tablet10 rule, which sets 25px text, is added only on large or extra-large screens.
        String tableTabletCss = isTabletScreen(context) ? ".tablet10 {font-size:25px;}" : "";

        // getDimension already returns pixels as a float, so a value such as 24.0 is written
        // followed by px.
        return "<head>" +
                "<style type='text/css'>" +
                "body{color:" + webContentTextColor + "; font-size:15px;font-family:" + context.getString(R.string.font_name) + ";padding:0; margin:0;}" +
                "i {font-family: 'bradafen';" +
                "    speak: none;" +
                "    font-style: normal;" +
                "     font-variant: normal;" +
                "    text-transform: none;" +
                "    line-height: 1;" +
                "    -webkit-font-smoothing: antialiased;" +
                "    -moz-osx-font-smoothing: grayscale;" +
                "}\n" +
                "h1, h2, h3, h4 {" +
                "line-height: 1;" +
                "margin:0;" +
                "display: inline;" +
                "}" +
                "h1 {font-size: 20px; }" +
                "h2 {font-size: 17px; }" +
                "h3 {font-size: 14.5px; }" +
                "      table{" +
                "width:100%;" +
                "margin: 0px;" +
                "padding: 0px;" +
                "}" +
                "tr{ padding:0; margin:0; }" +
                "td{ padding:2px; margin:0px; border: 0px solid #ccc; vertical-align:middle;}" +
                "img{ margin:0;padding:0;}" +
                ".padding-small {padding:2px;}" +
                ".padding-medium {padding:4px;}" +
                ".padding-large {padding:6px;}" +
                ".icon-small{ font-size: " + context.getResources().getDimension(R.dimen.icon_small) + "px !important;}" +
                ".icon-medium{ font-size: " + context.getResources().getDimension(R.dimen.icon_medium) + "px!important;}" +
                ".icon-large{ font-size: " + context.getResources().getDimension(R.dimen.icon_large) + "px!important;}" +
                ".icon-xlarge{ font-size: " + context.getResources().getDimension(R.dimen.icon_xlarge) + "px!important;}" +
                ".font-small {font-size: " + context.getResources().getDimension(R.dimen.font_small) + "px !important;}" +
                ".font-medium{ font-size: " + context.getResources().getDimension(R.dimen.font_medium) + "px!important;}" +
                ".font-large {font-size: " + context.getResources().getDimension(R.dimen.font_large) + "px!important;}" +
                ".font-xlarge{ font-size: " + context.getResources().getDimension(R.dimen.font_xlarge) + "px!important;}" +
                ".btn         {background-color:  " + fieldColor + "; padding: 10x 10px; color: #fff; min-width:40px; text-align:center;box-shadow: 0px 1px 0px #bbb;}" +
                ".btn-blue    {background-color: #2494d8;}" +
                ".btn-red     {background-color: red;}" +
                ".btn-gray    {background-color: #ccc; color:#444;}" +
                ".btn-green   {background-color: #4CAF50;}" +
                ".text-blue    {color: #2494d8;}" +
                ".text-red     {color: red;}" +
                ".text-gray    {color: #ccc;}" +
                ".text-default {color: " + textColor + " !important;}" +
                ".btn-default {background-color: #fff; color:  " + fieldColor + " !important; border:1px solid " + fieldColor + " !important; box-shadow: 0 0 0;}" +
                ".text-black   {color: #111;}" +
                ".text-green   {color: #4CAF50;}" +
                ".text-purple  {color: #8f1ec8;}" +
                ".center-content  {text-align:center;}" +
                tableTabletCss +
                ".body-message-default{color:#FFFFFF;}" +
                "</style>" +
                "</head>";
    }

    /**
     * Masks screenLayout down to its size bits, so only large and extra-large sizes reach or pass
     * SCREENLAYOUT_SIZE_LARGE and count as tablets.
     */
    private static boolean isTabletScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Asks the location settings service whether a high-accuracy request can be served. If the
     * user must change a setting, it shows the system dialog for that. The dialog's result goes to
     * the activity's onActivityResult with request code 300, so the calling activity must handle
     * that code. Any other status code ends with no further action.
     */
    public static void requestLocationEnable(final Activity activity) {

        // Creats google api client
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
        googleApiClient.connect();

        // Creates location request
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: an update every 10 seconds, and never faster than every
        // 5.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Builds settings request
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult with an exception class rethrows a failure of that type as
                    // ApiException, so the catch below handles settings problems; on success there
                    // is nothing left to do.
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // The settings client reports RESOLUTION_REQUIRED with a
                            // ResolvableApiException, so the cast holds. If the resolution intent
                            // cannot be sent, the exception is ignored and no dialog appears.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                ((ResolvableApiException) exception).startResolutionForResult(activity, 300);
                            } catch (IntentSender.SendIntentException e) {

                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * Opens the system share chooser flow for plain text with a subject and a body.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. If no app handles
     * ACTION_SEND, startActivity throws ActivityNotFoundException.
     */
    public static void shareText(Context context, String rawSubject, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, rawSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    /*
           * Return network connection status.
           */
    public static boolean isNetworkConnected(Context context) {
        // Checks Wi-Fi and mobile separately. getNetworkInfo returns null on devices without that
        // network type, and the exception that follows, like any other here, counts as not
        // connected. Returns true when either type is connected; other transports are not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConnected = false;
        try {
            wifiConnected = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
            wifiConnected = false;
        }

        boolean mobileConnected = false;
        try {
            mobileConnected = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
            mobileConnected = false;
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Returns a new array with every item of first followed by every item of second; e.g. lengths
     * 2 and 3 give length 5, with second starting at index 2. Neither argument may be null, and
     * the element references are shared.
     */
    public static Item[] concatItems(Item[] first, Item[] second) {
        int aLen = first.length;
        int bLen = second.length;
        Item[] concatenated = new Item[aLen+bLen];
        System.arraycopy(first, 0, concatenated, 0, aLen);
        System.arraycopy(second, 0, concatenated, aLen, bLen);
        return concatenated;
    }

    /**
     * Accepts a colour with or without a leading #; null or empty gives Color.BLACK.
     * Color.parseColor throws IllegalArgumentException on any string it cannot read.
     */
    public static int parseHexColor(String hexColor) {
        if (hexColor == null || hexColor.isEmpty()) return Color.BLACK;

        // replace removes every # in the string, not just the first one.
        hexColor = hexColor.replace("#", "");

        // Shorter strings are expanded by doubling each character: "f0a" becomes "#ff00aa", and a
        // four-digit "f0a8" becomes "#ff00aa88", which parseColor reads as ARGB. Strings of six or
        // more digits get the # added back and are parsed as they are.
        if (hexColor.length() < 6) {
            String newHexColor =  "#";
            for (int i = 0; i < hexColor.length(); i++) {
                String hex = hexColor.substring(i, i + 1);
                newHexColor += hex + hex;
            }
            return  Color.parseColor(newHexColor);
        }

        return Color.parseColor("#" + hexColor);
    }

    /**
     * Returns a cached last fix from the GPS or network provider without asking for new updates.
     * Returns null when neither location permission is granted, when neither provider is enabled,
     * or when no fix is cached.
     */
    public static Location getBestLastLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No permissions to get locations
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location networkLocation = null, gpsLocation = null;
        if (isGPSEnabled)
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (isNetworkEnabled)
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Accuracy is a radius in metres, so the lower value wins; e.g. GPS at 20 m against
        // network at 50 m returns GPS. Equal values also return GPS because the comparison is
        // strict.
        if (gpsLocation != null && networkLocation != null) {
            // smaller the accuracy, the better
            if (gpsLocation.getAccuracy() > networkLocation.getAccuracy())
                return networkLocation;
            else
                return gpsLocation;

        } else {

            if (gpsLocation != null) {
                return gpsLocation;
            } else if (networkLocation != null) {
                return networkLocation;
            }
        }
        return null;
    }

    /**
     * Expands four-character shorthand such as "#abc" into "#aabbcc". Any other length, or a
     * four-character string that is not # plus three hex digits, comes back unchanged, and null
     * stays null.
     */
    public static String expandShortHex(String hex) {
        if (hex == null || hex.length() != 4) return hex;
        return hex.replaceAll("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])", "#$1$1$2$2$3$3");
    }
}
