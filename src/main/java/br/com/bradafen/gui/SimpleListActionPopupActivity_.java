/*
 * Popup listing actions in a RecyclerView, with a cancel button that closes it. onCreate loads the
 * extras before super.onCreate, then setContentView triggers onViewChanged. That method builds the
 * adapter either from the "actions" list or by splitting the selected action into one entry per
 * parameter, and closes the popup when neither source gives anything to show.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.ActionAdapter;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleListActionPopupActivity_
        extends ActionListPopupActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * The setContentView overrides call notifyViewChanged on this, which runs onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Reads the selected action and the list of actions as Serializable values. Missing keys leave
     * the fields as they were, so a later setIntent without "actions" keeps the previous list.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("actionExtra")) {
                selectedAction = ((ActionDTO) extras_.getSerializable("actionExtra"));
            }
            if (extras_.containsKey("actions")) {
                actions = ((ArrayList<ActionDTO> ) extras_.getSerializable("actions"));
            }
        }
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Extras are loaded before setContentView because onViewChanged chooses the list source from
     * them.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        loadExtras();
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange", false);
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.actv_simple_list_action_popup);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Binds the list and the cancel button; the button's listener is attached only if the layout
     * contains it.
     */
    public void onViewChanged(HasViews hasViews) {
        actionList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_action_list);

        final View bt_cancelar = (View) hasViews.internalFindViewById(R.id.bt_cancelar);

        if (bt_cancelar != null) {
            bt_cancelar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SimpleListActionPopupActivity_.this.finish();
                }
            });
        }

        baseInit();
        // Fixed size lets RecyclerView skip re-measuring itself when its items change.
        actionList.setHasFixedSize(true);
        actionList.setLayoutManager(new LinearLayoutManager(this));
        // A non-null "actions" list wins even when it is empty; the selected action's parameters
        // are used only when no list was passed.
        if (actions != null) {
            adapter = new ActionAdapter(this, actions);

        } else if (selectedAction.getParameters()!= null && selectedAction.getParameters().length > 0) {
            List<ActionDTO> list = new ArrayList<>();
            for (ParameterDTO parameterDTO : selectedAction.getParameters()) {
                // Each parameter becomes a "call" action holding only that parameter, and every
                // entry takes the first parameter's value as its fourth argument. For example,
                // three parameters give three rows that share that value and the original
                // permission and publish levels.
                list.add(new ActionDTO("call", new ParameterDTO[] {parameterDTO},
                        "", selectedAction.getFirstParameter().getValue(), 0,
                        "", selectedAction.getPermissionLevel(), selectedAction.getPublishLevel()));
            }
            adapter = new ActionAdapter(this, list);
        } else {
            // finish does not end this method, so setAdapter below still runs with whatever
            // adapter the field holds.
            SimpleListActionPopupActivity_.this.finish();
        }
        actionList.setAdapter(adapter);
    }

    /**
     * Notifying after inflating is what makes onViewChanged see the new views.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Refreshes the fields from the new intent without rebuilding the list already on screen.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

}
