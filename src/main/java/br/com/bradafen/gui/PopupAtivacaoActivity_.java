/*
 * Shows the account-activation screen on ActivateAccountActivity. onCreate installs its own
 * notifier, sets the singletons and the saved flag before super.onCreate, then sets the layout,
 * whose setContentView overrides fire onViewChanged. That callback binds the title, message and
 * header views, and wires the OK button to open LoginActivity_ and finish. It then builds the
 * message text from the email extra.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupAtivacaoActivity_ extends ActivateAccountActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before registering, so this activity listens on its own notifier until the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_ativar_minha_conta);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after attaching the layout, so the lookups in onViewChanged succeed.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activationTitle = hasViews.internalFindViewById(R.id.tvp_check);
        activationMessage = hasViews.internalFindViewById(R.id.tvp_ativar_conta);
        // loadingView is bound to the header view; its titleText receives the fixed caption below.
        loadingView = hasViews.internalFindViewById(R.id.header);
        View okButton = hasViews.internalFindViewById(R.id.bt_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is started first and this activity then finishes, so Back does not
                    // return to this screen.
                    PopupAtivacaoActivity_.this.app.navigateTo(PopupAtivacaoActivity_.this, LoginActivity_.class);
                    PopupAtivacaoActivity_.this.finish();
                }
            });
        }
        baseInit();
        app.trackScreenById(R.string.ListaDinamica);

        String message = "ATIVAR MINHA CONTA";
        loadingView.titleText.setText(message);
        // Extras are read directly here; the intent must carry a Bundle, from which the email
        // string is taken.
        Bundle extras = getIntent().getExtras();
        activationTitle.setText("\ue903");
        String email = extras.getString("email");
        String format = getResources().getString(R.string.txt_ativar_conta);
        // String.format places the email into the format resource, and Html.fromHtml turns any
        // markup in it into styled text.
        activationMessage.setText(Html.fromHtml(String.format(format, email)));

    }
}
