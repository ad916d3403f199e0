/*
 * Shows the video-call message screen and listens for the other side of the call ending or
 * refusing it. onCreate puts preference, app and web-service helpers into inherited fields, reads
 * the launching intent's extras and restores an orientation flag. It then runs the parent's
 * onCreate while this activity's notifier is current, and inflates the layout. Inflation goes
 * through the overridden setContentView, which fires the notifier, so onViewChanged binds the
 * views, styles both buttons and subscribes to the app web socket's "callEnded" and "callRefused"
 * events before connecting. setIntent re-reads the extras, so a newer intent refreshes the same
 * fields.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoCallMessageActivity_ extends br.com.bradafen.gui.FileOpenActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Collects the listeners registered while it is the current notifier during onCreate, and is
     * fired by each setContentView override so that onViewChanged runs right after the content is
     * set.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public VideoCallMessageActivity_()
    {
    }

    /**
     * Copies each extra that is present into an inherited field, matched by exact key string; a
     * missing key leaves the field at its previous value, and a null bundle changes nothing.
     */
    private void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("sessionId"))
            {
                sessionId = bundle.getString("sessionId");
            }
            if (bundle.containsKey("sessionToken"))
            {
                token = bundle.getString("sessionToken");
            }
            if (bundle.containsKey("typeMessage"))
            {
                callId = bundle.getString("typeMessage");
            }
            if (bundle.containsKey("textoEsquerdo"))
            {
                userName = bundle.getString("textoEsquerdo");
            }
            if (bundle.containsKey("textoDireito"))
            {
                doctorName = bundle.getString("textoDireito");
            }
            if (bundle.containsKey("icon"))
            {
                patientName = bundle.getString("icon");
            }
            if (bundle.containsKey("value"))
            {
                specialty = bundle.getString("value");
            }
            if (bundle.containsKey("message_action"))
            {
                phone = bundle.getString("message_action");
            }
            if (bundle.containsKey("isFromNewMenuPrincipal"))
            {
                videoEnabled = bundle.getBoolean("isFromNewMenuPrincipal");
            }
            if (bundle.containsKey("mAction"))
            {
                // getSerializable is cast directly, so an extra of a different type under this key
                // throws ClassCastException at this line.
                action = (ActionDTO) bundle.getSerializable("mAction");
            }
            if (bundle.containsKey("action_direito"))
            {
                callType = bundle.getInt("action_direito");
            }
            if (bundle.containsKey("action_esquerdo"))
            {
                duration = bundle.getInt("action_esquerdo");
            }
            if (bundle.containsKey("close"))
            {
                requestCode = bundle.getInt("close");
            }
            if (bundle.containsKey("actions"))
            {
                actions = (ActionDTO[]) bundle.getSerializable("actions");
            }
            if (bundle.containsKey("isFromCadastro"))
            {
                // Read through getSerializable rather than getBoolean, so a stored null reaches
                // the field as null instead of false.
                urgent = (Boolean) bundle.getSerializable("isFromCadastro");
            }
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type only fails where the caller assigns
     * the result.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId)
    {
        return (T) findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Making this notifier current lets registerOnViewChangedListener(this) attach to it; the
        // previous notifier is put back after super.onCreate so later creations are not bound to
        // this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        taskManager = BackgroundWebService.getInstance_(this);
        utils = Utils_.getInstance_(this);
        // Extras are loaded before super.onCreate so the parent's onCreate already sees the launch
        // values.
        loadExtras();
        if (savedInstanceState != null)
        {
            // Counterpart of onSaveInstanceState below, so the flag survives recreation such as a
            // rotation.
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs the overridden setContentView, whose notifyViewChanged call leads into
        // onViewChanged.
        setContentView(R.layout.actv_video_call_mensagem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every overload notifies, so the view fields are bound whichever way content is set.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Only the extras are refreshed here; views are not rebound until content is set again.
        loadExtras();
    }

    @Override
    public void onViewChanged(final HasViews hasViews)
    {
        // Each lookup yields null when the id is absent from the current layout.
        subtitle = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon));
        title = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_title));
        content = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        buttonBar = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_botoes));
        primaryButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        secondaryButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        messageView = ((HtmlDetailView) hasViews.internalFindViewById(R.id.conteudo_html));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.msg_cadastro));
        // These first listeners just close the screen; they are replaced further down once styling
        // is done.
        if (primaryButton != null)
        {
            primaryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        if (secondaryButton != null)
        {
            secondaryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        // baseInit is called only after all view fields are assigned, so it can use them.
        baseInit();
        try
        {
            taskManager.setHandler(this);
            // setBackground exists from API 16; older devices take setBackgroundDrawable. The same
            // color gives the primary button a filled rounded shape and the secondary an outlined
            // one.
            if (Build.VERSION.SDK_INT >= 16)
            {
                primaryButton.setBackground(FileOpenActivity.createRoundedDrawable("#46b43b"));
                secondaryButton.setBackground(applyStrokeBackground("#46b43b"));
            }
            else
            {
                primaryButton.setBackgroundDrawable(FileOpenActivity.createRoundedDrawable("#46b43b"));
                secondaryButton.setBackgroundDrawable(applyStrokeBackground("#46b43b"));
            }
            subtitle.setTextColor(Utils.parseColor("#46b43b"));
        }
        catch (Exception e)
        {
            // A styling failure is only printed; the listeners and socket subscriptions below
            // still run.
            e.printStackTrace();
        }
        activity = this;
        // These replace the finish-only listeners attached above, so taps reach the FileOpenActivity
        // handlers instead.
        primaryButton.setOnClickListener(new FileOpenActivity$1(this));
        secondaryButton.setOnClickListener(new FileOpenActivity$2(this));
        // Any error while wiring the socket is swallowed, so the screen stays open without
        // call-end notifications.
        try
        {
            // Listen for the remote side ending or refusing the call
            messageListener = new FileOpenActivity$3(this);
            socketListener = new FileOpenActivity$4(this);
            // Both handlers are registered before connect, so they are in place when the
            // connection begins delivering events.
            app.getWebSocketClient().on("callEnded", socketListener);
            app.getWebSocketClient().on("callRefused", messageListener);
            app.getWebSocketClient().connect();
        }
        catch (Exception e)
        {
        }
    }
}
