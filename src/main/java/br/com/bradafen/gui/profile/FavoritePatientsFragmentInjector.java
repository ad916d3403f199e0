/*
 * Fills FavoritePatientsFragment's injected fields and views at runtime. onCreate sets app, utils
 * and prefs while this instance's notifier is installed, onCreateView inflates the fragment layout
 * when the parent returns no view, and onViewCreated fires onViewChanged. onViewChanged binds the
 * list and empty-text views, reads companyInfo and tipoObjeto from the arguments and sets up the
 * list's layout manager. onDestroyView clears the view references so they are bound again on the
 * next view creation.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritePatientsFragmentInjector extends FavoritePatientsFragment implements HasViews, OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier so the registration below goes to it; the previous
    // notifier is restored after super.onCreate.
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
    // Returns null before the view is created and after onDestroyView clears rootView.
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
    // The fragment must be created with arguments; tipoObjeto becomes the object type that onStart
    // filters on.
    companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");
    objectType = getArguments().getString("tipoObjeto");
    patientsList.setHasFixedSize(true);
    patientsList.setLayoutManager(new LinearLayoutManager(getActivity()));
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }
  
}
