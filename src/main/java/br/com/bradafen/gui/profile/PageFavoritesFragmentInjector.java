/*
 * Fills PageFavoritesFragment's injected fields and views at runtime and supplies the page content
 * that refreshList needs. onCreate sets app, utils and prefs while this instance's notifier is
 * installed, and onViewCreated fires onViewChanged. onViewChanged binds the views, reads
 * companyInfo and position from the arguments and sets up the list. It then scans the activity's
 * fragments for a ContentFragment or PageFragment and passes the listing response it finds to
 * storePageContent. onDestroyView clears the view references.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.FrameworkActivity;
import br.com.bradafen.gui.PageContentActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageFavoritesFragmentInjector extends PageFavoritesFragment implements HasViews, OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Routes the registration below to this instance's notifier and restores the previous notifier
    // once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = FrameworkApp_.getInstance();
    utils = Utils_.getInstance_(getActivity());
    prefs = AppPrefsCripto_.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflates the layout when the parent creates no view.
      rootView = inflater.inflate(R.layout.fragment_pacientes_favoritos, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    patientsList = null;
    noResultText = null;
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view exists and after onDestroyView clears rootView.
    if (rootView == null) {
      return null;
    }
    return ((T) rootView.findViewById(id));
  }
  
  @Override
  public void onViewChanged(HasViews hasViews) {
    patientsList = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_lista_pacientes));
    noResultText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result));
    app.trackScreen(R.string.PacientesFavoritos);
    // The fragment must be created with arguments; objectType is not read here, because onStart
    // takes it from ConteudoFragment.
    companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");
    patientsList.setHasFixedSize(true);
    patientsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // take the page content from the fragment or activity that hosts this page
    try {
      // Every matching fragment is handled in turn, so the last one with a non-null response
      // decides the stored page content.
      List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
      for (int i = 0; i < fragments.size(); i++) {
        if (fragments.get(i) instanceof ContentFragment) {
          position = getArguments().getInt("position");
          // Uses the listing currently held by the content fragment.
          super.storePageContent(((ContentFragment) fragments.get(i)).currentListing);
        }
        if (fragments.get(i) instanceof PageFragment) {
          position = getArguments().getInt("position");
          ListagemResponseGenericDTO listResponse;
          // The response is taken from the host activity, which must be FrameworkActivity or
          // PageContentActivity. Any other host skips this fragment.
          if (getActivity() instanceof FrameworkActivity) {
            listResponse = ((FrameworkActivity) fragments.get(i).getActivity()).listingResponse;
          } else {
            if (!(getActivity() instanceof PageContentActivity)) {
              // Skips this fragment when the host is neither activity type, so no page content is
              // stored from it.
              continue;
            }
            position = getArguments().getInt("position");
            listResponse = ((PageContentActivity) fragments.get(i).getActivity()).pageData;
          }
          super.storePageContent(listResponse);
        }
      }
    } catch (Exception e) {
      // A failure during the scan is only printed, and any page content stored before it is kept;
      // if none was stored, refreshList sets no adapter.
      e.printStackTrace();
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged once the view exists, so the view lookups find the inflated layout.
    viewNotifier.notifyViewChanged(this);
  }
  
}
