/*
 * Runs DetalhamentoMedicoActivity as a concrete subclass. It injects the app, preference and
 * utility singletons before super.onCreate and restores the orientation flag. It then inflates
 * actv_detalhamento_medico, and the notifier fired by setContentView binds the two views and calls
 * baseInit and init. Its IntentBuilder_ creates intents for this class and routes startForResult
 * through a fragment or an activity.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.tabelas.gui.views.GenericDetailView;
import br.com.bradafen.tabelas.gui.views.ViewSimpleHeaderPaciente;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetalhamentoMedicoActivity_
  extends DetalhamentoMedicoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public DetalhamentoMedicoActivity_() {}
  
  /**
   * Called while this instance's notifier is installed, so the listener registration attaches to
   * onViewChangedNotifier_. All fields are set before super.onCreate.
   */
  private void init_(Bundle savedInstanceState) {
    this.prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.util = Utils_.getInstance_(this);
    restoreSavedInstanceState_(savedInstanceState);
  }
  
  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }
  
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }
  
  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }
  
  /**
   * A null bundle keeps the field default, and a missing key reads as false.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  /**
   * Swaps the notifier only around init_ and super.onCreate. The inflation afterwards fires
   * onViewChangedNotifier_ directly, and that is what runs init.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.actv_detalhamento_medico);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  /**
   * Both views must be bound here before init calls bind on them. A layout missing either id
   * leaves its field null, and init then throws NullPointerException.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.viewHeaderPaciente = ((ViewSimpleHeaderPaciente)hasViews.internalFindViewById(R.id.view_header_paciente));
    this.genericDetailView = ((GenericDetailView)hasViews.internalFindViewById(R.id.generic_detail_view));
    baseInit();
    init();
  }
  
  /**
   * Calls super first so the views exist, then notifies. Any later call rebinds the views and
   * reruns baseInit and init.
   */
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;
    
    public IntentBuilder_(Context context) {
      super(context, DetalhamentoMedicoActivity_.class);
    }
    
    /**
     * The fragment's host activity becomes the context, and startForResult later launches through
     * the fragment itself.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), DetalhamentoMedicoActivity_.class);
      this.fragment_ = fragment;
    }
    
    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), DetalhamentoMedicoActivity_.class);
      this.fragmentSupport_ = fragment;
    }
    
    /**
     * Prefers the support fragment, then the platform fragment, then an Activity context. A
     * non-Activity context falls back to startActivity and ignores requestCode.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
