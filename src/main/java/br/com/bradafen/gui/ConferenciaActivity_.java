/*
 * Prepares the video conference screen on top of VideoCallActivity. onCreate injects singletons
 * and, through disconnectSession, reads the session id, token and CompanyInfo extras before the
 * superclass runs; setting the layout then fires onViewChanged. That callback binds the loader,
 * header and two floating buttons, sets MainMenuActivity.callReceived, and subscribes to the web
 * socket's callEnded event before connecting. It also adds videoFragment to the frame container
 * and calls connectSession only when the permission check passes. setIntent re-reads the extras,
 * so a new intent replaces only the session values it carries.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConferenciaActivity_ extends VideoCallActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Reads the launch extras into the session fields.
    private void disconnectSession()
    {
        // A null bundle changes nothing, and an absent key leaves the current field value in
        // place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("sessionID")) {
                sessionId = bundle.getString("sessionID");
            }
            if (bundle.containsKey("token")) {
                sessionToken = bundle.getString("token");
            }
            if (bundle.containsKey("companyInfo")) {
                companyInfo = (CompanyInfo)bundle.getSerializable("companyInfo");
            }
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Makes this activity's notifier current so the registration lands in it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier onViewChangedNotifier1 = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        callTask = BackgroundWebService.getInstance_(this);
        utils = Utils_.getInstance_(this);
        // The session fields are filled before super.onCreate and before the layout triggers
        // onViewChanged.
        disconnectSession();
        if (bundle != null)
        {
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier1);
        // Setting the layout runs onViewChanged synchronously, so all the fields it uses must be
        // set above this line.
        setContentView(br.com.bradafen.medicos.R.layout.actv_conferencia);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        loadingLayout = (LinearLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ll_loading_container);
        loadingView = (LoaderView)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.viewloading);
        loadingText = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_lable_carregando);
        switchView = (AppHeader)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.header);
        primaryFab = (FloatingActionButton)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.fullscreen_call);
        secondaryFab = (FloatingActionButton)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.mute_call);
        baseInit();
        // Sets the static MainMenuActivity.callReceived to true each time the views are bound.
        MainMenuActivity.callReceived = true;
        // The session key is read from the app configuration, not from the intent extras.
        sessionApiKey = FrameworkApp.getConfigId();
        callEndedListener = new CallEndedListener(this);
        // The callEnded listener is registered before connect, so an event that arrives right
        // after connecting already has a receiver.
        app.getWebSocketClient().on("callEnded", callEndedListener);
        app.getWebSocketClient().connect();
        // The Handler and the CallTimeoutRunnable are only created here; this method posts nothing
        // to the handler.
        handler = new Handler();
        timeoutRunnable = new CallTimeoutRunnable(this);
        androidx.fragment.app.FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with VideoCallFragment's simple class name, so a lookup by that
        // tag finds it. videoFragment must be non-null when this runs.
        fragmenttransaction.add(br.com.bradafen.medicos.R.id.frame, videoFragment, VideoCallFragment.class.getSimpleName());
        fragmenttransaction.show(videoFragment);
        fragmenttransaction.commit();
        switchView.titleText.setText(getString(br.com.bradafen.medicos.R.string.lable_chat));
        // 0 is View.VISIBLE.
        switchView.leftActionText.setVisibility(0);
        switchView.leftActionText.setText(br.com.bradafen.medicos.R.string.icon_arrow_left);
        switchView.leftActionText.setOnClickListener(new ChatButtonClickListener(this));

        // The session connects only when checkPermissions returns true for the internet, camera
        // and audio permissions with request code 124. When it returns false, connectSession is
        // not called from this method.
        if (Utils.checkPermissions(this, new String[]{"android.permission.INTERNET", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 124)) {
            super.connectSession();
        }

    }

    /**
     * Each setContentView overload notifies after the content is attached, which runs
     * onViewChanged again on every content change.
     */
    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent intent)
    {
        // After replacing the intent, the session extras are read again; keys missing from the new
        // intent keep their current values.
        super.setIntent(intent);
        disconnectSession();
    }

}
