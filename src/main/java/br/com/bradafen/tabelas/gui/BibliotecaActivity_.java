/*
 * Runs BibliotecaActivity as an AndroidAnnotations subclass. It injects the app, preference and
 * utility singletons, restores the orientation flag and inflates biblioteca_fragment. Control runs
 * onCreate, then init_, then super.onCreate, then setContentView, whose override fires the
 * notifier. onViewChanged then finds the views, wires each table button to onMenuClick and the
 * search buttons to pesquisar and pesquisaPorVoz, and only then calls baseInit and init. The
 * nested IntentBuilder_ builds intents for this class and picks how to start it for a result.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.tabelas.gui.views.ViewBiblioteca;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BibliotecaActivity_
  extends BibliotecaActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance. init_ registers the activity on it while it is the current
   * notifier, and each setContentView override fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public BibliotecaActivity_() {}
  
  /**
   * Runs before super.onCreate, so the injected fields and the restored flag are already set when
   * the superclass onCreate runs.
   */
  private void init_(Bundle savedInstanceState) {
    this.prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.util = Utils_.getInstance_(this);
    restoreSavedInstanceState_(savedInstanceState);
  }
  
  /**
   * One factory per caller type. A builder made from a fragment later starts the activity through
   * that fragment, so the result returns to the fragment.
   */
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
   * A null bundle means a fresh start, so the flag keeps its field default. Otherwise getBoolean
   * yields false when the key is absent.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
  }
  
  /**
   * The notifier looks up views through this method. A layout view of another type makes the
   * explicit casts in onViewChanged throw ClassCastException.
   */
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier as the current one only around init_ and super.onCreate,
    // then puts the previous one back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating after the swap still works because the override below fires onViewChangedNotifier_
    // directly. That call runs onViewChanged and, through it, baseInit and init.
    setContentView(R.layout.biblioteca_fragment);
  }
  
  /**
   * Saves the flag under the same key restoreSavedInstanceState_ reads, so it survives recreation
   * such as a rotation.
   */
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  /**
   * findViewById returns null when the layout lacks an id. So each listener is attached only if
   * its view exists, and a missing button is left without a handler.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.bibs = ((ViewBiblioteca)hasViews.internalFindViewById(R.id.bibs));
    this.tabs = ((RadioGroup)hasViews.internalFindViewById(R.id.tabs));
    this.tabFavoritos = ((RadioButton)hasViews.internalFindViewById(R.id.tab_favoritos));
    this.tabRecentes = ((RadioButton)hasViews.internalFindViewById(R.id.tab_recentes));
    this.tvPesquisa = ((SearchView)hasViews.internalFindViewById(R.id.tv_pesquisa));
    this.barraPesquisa = ((RelativeLayout)hasViews.internalFindViewById(R.id.barra_pesquisa));
    this.header = ((AppHeader)hasViews.internalFindViewById(R.id.header));
    // These eleven table entries share one handler. onMenuClick receives the tapped view and can
    // tell the entries apart by its id.
    View bibAmb90View = hasViews.internalFindViewById(R.id.bib_AMB90);
    View bibAmb92View = hasViews.internalFindViewById(R.id.bib_AMB92);
    View bibAmb96View = hasViews.internalFindViewById(R.id.bib_AMB96);
    View bibCid10View = hasViews.internalFindViewById(R.id.bib_CID10);
    View bibCbhpm5View = hasViews.internalFindViewById(R.id.bib_CBHPM5);
    View bibCbhpm2010View = hasViews.internalFindViewById(R.id.bib_CBHPM2010);
    View bibCbhpm2012View = hasViews.internalFindViewById(R.id.bib_CBHPM2012);
    View btTussView = hasViews.internalFindViewById(R.id.bib_TUSS);
    View btBib2014View = hasViews.internalFindViewById(R.id.bib_CBHPM2014);
    View btBib2015View = hasViews.internalFindViewById(R.id.bib_CBHPM2015);
    View btBib2016View = hasViews.internalFindViewById(R.id.bib_CBHPM2016);
    View buscaView = hasViews.internalFindViewById(R.id.bt_pesquisar);
    View falaView = hasViews.internalFindViewById(R.id.bt_pesquisa_voz);
    if (bibAmb90View != null) {
      bibAmb90View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibAmb92View != null) {
      bibAmb92View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibAmb96View != null) {
      bibAmb96View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibCid10View != null) {
      bibCid10View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibCbhpm5View != null) {
      bibCbhpm5View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibCbhpm2010View != null) {
      bibCbhpm2010View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (bibCbhpm2012View != null) {
      bibCbhpm2012View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (btTussView != null) {
      btTussView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (btBib2014View != null) {
      btBib2014View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (btBib2015View != null) {
      btBib2015View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    if (btBib2016View != null) {
      btBib2016View.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.onMenuClick(view);
        }
      });
    }
    // The text search button runs pesquisar, and the voice button below runs pesquisaPorVoz.
    if (buscaView != null) {
      buscaView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.pesquisar();
        }
      });
    }
    if (falaView != null) {
      falaView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          BibliotecaActivity_.this.pesquisaPorVoz();
        }
      });
    }
    // baseInit runs before init, and both run after every field and listener above is set.
    baseInit();
    init();
  }
  
  /**
   * Each setContentView variant calls the superclass first so the views exist, then notifies. A
   * later call rebinds the fields and runs baseInit and init again.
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
  
  /**
   * The constructor used sets at most one of the two fragment fields, and that field decides where
   * startForResult routes the launch.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;
    
    public IntentBuilder_(Context context) {
      super(context, BibliotecaActivity_.class);
    }
    
    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context.
      super(fragment.getActivity(), BibliotecaActivity_.class);
      this.fragment_ = fragment;
    }
    
    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), BibliotecaActivity_.class);
      this.fragmentSupport_ = fragment;
    }
    
    /**
     * Tries the support fragment, then the platform fragment, then an Activity context, so a
     * fragment caller receives onActivityResult itself. A non-Activity context falls back to
     * startActivity, which drops requestCode. The support fragment branch passes no options
     * bundle.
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
