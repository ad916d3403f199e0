/*
 * Binds the exam fragment to its layout and dependencies. onCreate copies the query argument and
 * looks up the application, preferences, web service and utilities instances. onCreateView
 * inflates fragment_meus_exames. onViewCreated triggers onViewChanged, which finds the views, sets
 * up pull-to-refresh and the layout manager, reads the patient id and sends the first list
 * request. onDestroyView drops the view references, so the null checks in the callbacks skip UI
 * work after that.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class ExamesViewsFragment extends ExamesFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before the view is created, or after it is destroyed, every lookup returns null.
        if (contentView_ == null) return null;
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is made current while it registers as a listener, so its
        // onViewChanged is tied to this instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("query")) {
                this.query = args_.getString("query");
            }
        }
        // The dependencies are assigned before super.onCreate, so they exist for the rest of the
        // lifecycle.
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getActivity());
        listTask = BackgroundWebService.getInstance_(getActivity());
        utils = Utils_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {

        // The superclass supplies a view only if it overrides onCreateView, so normally the layout
        // is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_meus_exames, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        descriptionView = null;
        noResultView = null;
        refreshLayout = null;
        recyclerView = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        descriptionView = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_desc_pesquisa);
        noResultView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        refreshLayout = (SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_lista_exames);
        refreshLayout
                .setOnRefreshListener(new ExamesRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.verde_04, R.color.verde_02);
        {
            // It is registered as the service's handler before the first request, so the answer
            // comes back to these callbacks.
            listTask.setHandler(this);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // This is set before requestList runs and before onStart, whose Realm query filters on
            // it.
            patientId = getArguments().getString("extra_id_paciente");
            requestList();
        }
    }
}
