/*
 * Hosts a map screen whose whole setup runs through one chain: onCreate installs this instance's
 * view notifier, injects two Utils_ instances, copies intent extras into base-class fields, runs
 * the base onCreate, then calls setContentView. The setContentView overrides fire
 * notifyViewChanged, so onViewChanged runs right after the layout is inflated and does all view
 * binding, map and location-client setup, click wiring and coloring. Because of that order, the
 * intent must carry a non-null companyInfo, since the coloring code outside the try block
 * dereferences it. setIntent refreshes the extra fields but does not rerun onViewChanged.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.utils.LocationUtils;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of MapsActivity. It reads the intent extras into base fields, wires the
 * views once the layout is set, and styles the buttons and header from the company colors.
 */
public final class MapsActivity_ extends MapsActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; onCreate installs it as the static one while init_ registers this
     * activity, and every setContentView overload fires it afterwards.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that listeners registered during init_ go to this
        // instance's notifier. Extras are read before super.onCreate so base code already sees
        // companyInfo, subForm and allowChange.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Putting the previous static notifier back keeps registrations made after this point off
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged through the override below, so all
        // views are bound only after super.onCreate has finished.
        setContentView(R.layout.activity_maps);
    }

    /**
     * Runs inside the notifier swap, so the registration below attaches this activity to
     * viewChangedNotifier_; colorUtils and frameworkUtils come from the same Utils_.getInstance_
     * call.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        colorUtils = Utils_.getInstance_(this);
        frameworkUtils = Utils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super.setContentView guarantees the inflated views exist when
        // onViewChanged looks them up; calling any overload again repeats the whole binding and
        // styling pass.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read so the fields follow the new intent; views styled earlier are not
        // refreshed, since onViewChanged is not called here.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        formView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container);
        mapContainer = (FrameLayout) hasViews.internalFindViewById(R.id.fl);
        loadingView = (LoaderView) hasViews.internalFindViewById(R.id.viewloading);
        titleText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        locationButton = (Button) hasViews.internalFindViewById(R.id.btn_current_place);
        searchButton = (Button) hasViews.internalFindViewById(R.id.btn_new_place);
        context = this;
        // The map fragment comes from the support fragment manager, so the layout must declare it
        // with the map id; getMapAsync below passes this activity as the callback.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        locationText = (TextView) findViewById(R.id.locationMarkertext);
        addressInput = (EditText) findViewById(R.id.Address);
        addressLabel = (TextView) findViewById(R.id.Locality);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar and is hidden at once, so the title set next only
        // shows if the bar is shown later.
        getSupportActionBar().hide();
        centerLatLng = null;
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        mapFragment.getMapAsync(this);
        // The Handler is created on the thread running onCreate, the main thread, so results sent
        // to addressReceiver are handled there.
        addressReceiver = new LocationResultReceiver(new Handler());
        // Play Services check; recoverable errors show Google's resolution dialog
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean servicesAvailable;
        // A non-zero status means Play Services is not ready; the dialog appears only for errors
        // the user can resolve, and location setup is skipped in every non-zero case.
        if (availability != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(availability)) {
                GooglePlayServicesUtil.getErrorDialog(availability, this, 9000).show();
            }
            servicesAvailable = false;
        } else {
            servicesAvailable = true;
        }
        if (servicesAvailable) {
            // The GPS dialog does not stop setup: buildApiClient is still called whether or not
            // location is currently enabled.
            if (!LocationUtils.isLocationEnabled(context)) {
                super.showGpsDisabledDialog();
            }
            super.buildApiClient();
        } else {
            Toast.makeText(context, "Location not supported in this device", Toast.LENGTH_SHORT).show();
        }
        locationButton.setOnClickListener(new MapsActivity$1(this));
        searchButton.setOnClickListener(new MapsActivity$4(this));
        confirmButton = (Button) findViewById(R.id.btn_start);
        cancelButton = (Button) findViewById(R.id.btn_cancelar);
        confirmButton.setOnClickListener(new MapsActivity$5(this));
        cancelButton.setOnClickListener(new MapsActivity$6(this));
        // A failure in the header setup is only logged; the button styling below still runs.
        try {
            formView.titleText.setText("Localiza\u00e7\u00e3o");
            formView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            formView.leftIcon.setOnClickListener(new MapsActivity$7(this));
            formView.setBackgroundColor(companyInfo.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 16 and later, the start and cancel buttons get rounded backgrounds. Below 16 only
        // flat colors are set, and cancelButton keeps its layout background.
        if (Build.VERSION.SDK_INT >= 16) {
            // Confirm and cancel share one drawable with a 60 px corner radius, while search and
            // location share an unrounded one; both are filled with the company color.
            GradientDrawable roundedBackground = new GradientDrawable();
            GradientDrawable plainBackground = new GradientDrawable();
            roundedBackground.setColor(Utils.parseColor(companyInfo.getColor()));
            plainBackground.setColor(Utils.parseColor(companyInfo.getColor()));
            roundedBackground.setCornerRadius(60.0F);
            Paint paint = new Paint();
            paint.setColor(Utils.parseColor("#F40000"));
            Canvas canvas = new Canvas();
            canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
            roundedBackground.draw(canvas);
            confirmButton.setBackground(roundedBackground);
            searchButton.setBackground(plainBackground);
            locationButton.setBackground(plainBackground);
            cancelButton.setBackground(roundedBackground);
        } else {
            // Below API 16 the three buttons get a flat color only, and cancelButton gets no
            // background here.
            confirmButton.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
            searchButton.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
            locationButton.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
        }
        // Text color falls back to white when the company gives none; e.g. a null colorBaseFont
        // makes all four buttons and the header texts use #FFF.
        String colorBaseFont;
        if (companyInfo.getColorBaseFont() != null) {
            colorBaseFont = companyInfo.getColorBaseFont();
        } else {
            colorBaseFont = "#FFF";
        }
        locationButton.setTextColor(Utils.parseColor(colorBaseFont));
        searchButton.setTextColor(Utils.parseColor(colorBaseFont));
        cancelButton.setTextColor(Utils.parseColor(colorBaseFont));
        confirmButton.setTextColor(Utils.parseColor(colorBaseFont));
        // The header shows a text glyph from R.string.icon_arrow_left in place of the image icon,
        // which is hidden, so the visible back control is leftActionText with its own listener.
        formView.leftActionText.setVisibility(View.VISIBLE);
        formView.leftIcon.setVisibility(View.GONE);
        formView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
        formView.leftActionText.setTextColor(Utils.parseColor(colorBaseFont));
        formView.leftActionText.setOnClickListener(new MapsActivity$8(this));
        formView.titleText.setTextColor(Utils.parseColor(colorBaseFont));
        formView.subtitleText.setTextColor(Utils.parseColor(colorBaseFont));
    }

    private void readIntentExtras() {
        // Only keys present in the extras overwrite fields; a missing key or a null bundle leaves
        // the previous values, which matters when setIntent re-runs this. The convertToAddress
        // extra feeds allowChange.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
            if (extras_.containsKey("subForm")) {
                subForm = ((SubFormDTO) extras_.getSerializable("subForm"));
            }
            if (extras_.containsKey("convertToAddress")) {
                allowChange = extras_.getBoolean("convertToAddress");
            }
        }
    }
}
