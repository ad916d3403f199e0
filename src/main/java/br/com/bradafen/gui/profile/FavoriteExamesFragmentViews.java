/*
 * Binds the views and arguments of FavoriteExamesFragment when its layout is created. onCreate
 * installs this instance's notifier around super.onCreate so the listener registration lands on
 * it, and sets app. onCreateView inflates the layout when the parent supplies none. onViewCreated
 * then fires onViewChanged, which looks up the list and empty-text views, reads companyInfo and
 * userId from the arguments and sets up the RecyclerView. onDestroyView clears the view references
 * so nothing points at the old view tree.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class FavoriteExamesFragmentViews extends FavoriteExamesFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so the swap only
        // covers this fragment's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class gets the first chance to supply a view; the fallback is inflated
        // without attaching because the container adds the returned view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exames_favoritos, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        emptyText = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.rv_lista_favoritos);
        emptyText = hasViews.internalFindViewById(R.id.tvp_no_result);
        // Arguments must be set or getArguments() returns null and this line throws; a missing key
        // only yields a null value.
        companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This id is the value onStart uses to filter Items.
        userId = getArguments().getString("extra_id_paciente");
        realm = FrameworkApp.getRealm(getContext());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs only once the root view exists, so internalFindViewById can find its
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
