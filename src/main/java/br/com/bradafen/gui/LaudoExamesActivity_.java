/*
 * Runs the exam-report screen on top of LaudoExamesActivity. onCreate first sets up the app,
 * preference, utility and web-service singletons and reads the "exame", "act" and "companyInfo"
 * extras, then calls the parent onCreate and sets the layout. Setting the layout fires the
 * view-changed notifier, so onViewChanged runs inside setContentView. It binds the views, attaches
 * the tab and back listeners, and builds a pager whose selected position decides which fragment
 * loads and which tab button is highlighted. The nested builder writes the same three extras that
 * loadExtras reads, and setIntent reads them again.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.profile.LaudoEvolutivoFragment;
import br.com.bradafen.gui.profile.LaudoEvolutivoFragment2;
import br.com.bradafen.gui.profile.LaudoExameFragment;
import br.com.bradafen.gui.profile.LaudoExameWebFragment;
import br.com.bradafen.gui.profile.LaudoGraficosFragment;
import br.com.bradafen.gui.profile.LaudoGraficosFragmentImpl;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.widgets.ViewPagerPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaudoExamesActivity_ extends LaudoExamesActivity implements HasViews, OnViewChangedListener {
   /**
    * Holds the listeners registered while onCreate has this notifier installed, so the
    * setContentView overrides can tell them the views now exist.
    */
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

   /**
    * Callers start here: this returns a builder aimed at this activity. Chain the with methods on
    * it, then start it.
    */
   public static LaudoExamesActivity_.LaudoExamesIntentBuilder_ intentBuilder(Context context) {
      return new LaudoExamesActivity_.LaudoExamesIntentBuilder_(context);
   }

   /**
    * Copies an extra into its inherited field only when its key is present, so a missing key
    * leaves the field at its prior value (null on first creation) instead of clearing it. This
    * runs from onCreate before the parent onCreate, and again whenever setIntent replaces the
    * intent.
    */
   private void loadExtras() {
      Intent intent_ = this.getIntent();
      Bundle extras_ = intent_.getExtras();
      if(extras_ != null) {
         if(extras_.containsKey("exame")) {
            this.exame = (ExameDTO)extras_.getSerializable("exame");
         }

         if(extras_.containsKey("act")) {
            this.action = (ActionDTO)extras_.getSerializable("act");
         }

         if(extras_.containsKey("companyInfo")) {
            this.company = (CompanyInfo)extras_.getSerializable("companyInfo");
         }
      }

   }

   /**
    * Lets the notifier's listeners look up views in this activity's own hierarchy.
    */
   @Override
   public final <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Installs this activity's notifier as the current one and keeps the previous notifier so it
      // can be restored later. The listener registration below depends on this happening first.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      this.prefsdeprecated = new UserPrefs_(this);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.app = FrameworkApp_.getInstance();
      this.app = FrameworkApp_.getInstance();
      this.prefs = AppPrefsCripto_.getInstance_(this);
      this.util = Utils_.getInstance_(this);
      this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
      this.connectionTask = BackgroundWebService.getInstance_(this);
      // Extras are loaded before super.onCreate, so exame, action and company are already set when
      // the parent setup runs.
      this.loadExtras();
      // Only a recreated activity has saved state. A fresh start keeps the field's default.
      if(savedInstanceState != null) {
         this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
      }

      super.onCreate(savedInstanceState);
      // Puts the previous notifier back once setup is done. This listener stays registered with
      // this instance's own notifier.
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      // Inflating the layout triggers onViewChanged through the setContentView override, so all
      // view binding and screen setup happen inside this call.
      this.setContentView(R.layout.actv_laudo_exames);
   }

   /**
    * Saves the orientation flag under the same key that onCreate reads back.
    */
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
   }

   @Override
   public final void onViewChanged(HasViews hasViews) {
      // Each lookup returns null if the layout lacks that id. The listeners below check for null,
      // but the try block at the end does not, so a null there ends in its catch.
      this.header = (AppHeader)hasViews.internalFindViewById(R.id.header);
      this.refreshLayout = (SwipeRefreshLayoutPlus)hasViews.internalFindViewById(R.id.srl);
      this.tabGraficos = (ButtonPlus)hasViews.internalFindViewById(R.id.btp_laudo);
      this.tabEvolutivo = (ButtonPlus)hasViews.internalFindViewById(R.id.btp_evolutivo);
      this.tabHistorico = (ButtonPlus)hasViews.internalFindViewById(R.id.btp_graficos);
      this.pager = (ViewPagerPlus)hasViews.internalFindViewById(R.id.view_pager_laudo);
      this.headerPanel = (RelativeLayout)hasViews.internalFindViewById(R.id.barra_titulo);
      this.headerTitle = (TextViewPlus)hasViews.internalFindViewById(R.id.title_text);
      this.loadingOverlay = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
      this.headerDetail = (LinearLayout)hasViews.internalFindViewById(R.id.headerDetail);
      this.contentFrame = (FrameLayout)hasViews.internalFindViewById(R.id.fl);
      this.footerFrame = (FrameLayout)hasViews.internalFindViewById(R.id.bg_actions);
      this.logoImage = (ImageView)hasViews.internalFindViewById(R.id.iv_barra_pager);
      this.subtitleText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_no_result);
      this.loadingText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
      this.bottomBar = (LinearLayout)hasViews.internalFindViewById(R.id.ll_tab_container);
      this.footerBar = (LinearLayout)hasViews.internalFindViewById(R.id.ll_footer);
      this.loadingView = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
      // Looked up only to attach the back action; it is not kept in a field.
      View view_header_left_icon = hasViews.internalFindViewById(R.id.header_left_icon);
      // All three tab buttons pass the clicked view to changeTabs, so one handler serves every
      // tab.
      if(this.tabGraficos != null) {
         this.tabGraficos.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               LaudoExamesActivity_.this.changeTabs(view);
            }
         });
      }

      if(this.tabEvolutivo != null) {
         this.tabEvolutivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               LaudoExamesActivity_.this.changeTabs(view);
            }
         });
      }

      if(this.tabHistorico != null) {
         this.tabHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               LaudoExamesActivity_.this.changeTabs(view);
            }
         });
      }

      if(view_header_left_icon != null) {
         view_header_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               LaudoExamesActivity_.this.onBackPressed();
            }
         });
      }

      // The same pager is fetched again as a plain ViewPager to attach the listener. Only
      // onPageSelected does any work.
      ViewPager view_view_pager_laudo = (ViewPager)hasViews.internalFindViewById(R.id.view_pager_laudo);
      if(view_view_pager_laudo != null) {
         view_view_pager_laudo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
               // Position 0 enables swiping, asks adapter item 0 to load the report and highlights
               // tabGraficos. Position 1 disables swiping, loads items, highlights tabHistorico
               // and adds a fragment tagged GRAPHICS to the pager container. Position 2 re-enables
               // swiping, loads the history for the header's current title, highlights
               // tabEvolutivo and adds a fragment tagged EVOLUTION. Each cast requires the adapter
               // to hold that fragment type at that position.
               switch(position) {
               case 0:
                  LaudoExamesActivity_.this.pager.setPagingEnabled(true);
                  ((LaudoExameFragment)LaudoExamesActivity_.this.pagerAdapter.getItem(0)).loadReport();
                  LaudoExamesActivity_.this.setSelectedButton(LaudoExamesActivity_.this.tabGraficos);
                  break;
               case 1:
                  LaudoExamesActivity_.this.pager.setPagingEnabled(false);
                  ((LaudoGraficosFragment)LaudoExamesActivity_.this.pagerAdapter.getItem(1)).loadItems();
                  LaudoExamesActivity_.this.setSelectedButton(LaudoExamesActivity_.this.tabHistorico);
                  LaudoGraficosFragmentImpl fragment = new LaudoGraficosFragmentImpl();
                  LaudoExamesActivity_.this.getSupportFragmentManager().beginTransaction()
                        .add(R.id.view_pager_laudo, fragment, "GRAPHICS").commit();
                  break;
               case 2:
                  LaudoExamesActivity_.this.pager.setPagingEnabled(true);
                  ((LaudoEvolutivoFragment)LaudoExamesActivity_.this.pagerAdapter.getItem(2)).loadHistory(LaudoExamesActivity_.this.header.titleText.getText().toString());
                  LaudoExamesActivity_.this.setSelectedButton(LaudoExamesActivity_.this.tabEvolutivo);
                  LaudoEvolutivoFragment2 fragment2 = new LaudoEvolutivoFragment2();
                  LaudoExamesActivity_.this.getSupportFragmentManager().beginTransaction()
                        .add(R.id.view_pager_laudo, fragment2, "EVOLUTION").commit();
                  break;
               // Any other position only moves the highlight back to tabGraficos.
               default:
                  LaudoExamesActivity_.this.setSelectedButton(LaudoExamesActivity_.this.tabGraficos);
               }

            }
         });
      }

      // Parent setup runs after the views are bound, and then this activity is registered as the
      // web-service handler.
      this.baseInit();
      this.connectionTask.setHandler(this);
      // Everything below requires company, exame and the bound views to be present. Any exception
      // is printed and the rest of the block is skipped, leaving the screen only partly set up.
      try {
         this.refreshLayout.setEnabled(false);
         // Both colors of the refresh spinner come from the company's color string.
         this.refreshLayout.setColorSchemeColors(CommonHelper.parseHexColor(this.company.getColor()), CommonHelper.parseHexColor(this.company.getColor()));
         this.connectionTask.setHandler(this);
         this.headerPanel.setVisibility(View.GONE);
         // The content is dimmed to 60% opacity over the loading background while the loading
         // indicator is shown.
         this.contentFrame.setBackgroundColor(this.getResources().getColor(R.color.loading_background_color));
         this.contentFrame.setAlpha(0.6F);
         this.showLoading(true);
         // Keeps up to two pages on each side of the current one alive. With the three positions
         // handled above, no page is destroyed when switching tabs.
         this.pager.setOffscreenPageLimit(2);
         this.pagerAdapter = new ActivityTabPagerAdapter(this, this.pager);
         // The exam reaches the report tab's fragment under the same "exame" key used for the
         // intent extra.
         Bundle bundle = new Bundle();
         bundle.putSerializable("exame", this.exame);
         this.pagerAdapter.addTab(this.getString(R.string.lb_laudo), LaudoExameWebFragment.class, bundle);
         // A separate report fragment is also created here and added to the pager container under
         // the tag EXAM, apart from the tab the adapter creates.
         this.resultFragment = new LaudoExameWebFragment();
         this.getSupportFragmentManager().beginTransaction().add(R.id.view_pager_laudo, this.resultFragment, "EXAM").commit();
         this.setSelectedButton(this.tabGraficos);
         // Starts loading the exam with the action from the extras, after the report tab has been
         // registered and highlighted.
         this.openExame(this.exame, this.action);
         // The header receives the raw color string, while the panel and bottom bar receive the
         // parsed value.
         this.header.setBackgroundColor(this.company.getColor());
         this.headerPanel.setBackgroundColor(CommonHelper.parseHexColor(this.company.getColor()));
         this.bottomBar.setBackgroundColor(CommonHelper.parseHexColor(this.company.getColor()));
      } catch(Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Each setContentView variant notifies listeners after the parent has attached the views, which
    * is what makes onViewChanged run.
    */
   @Override
   public final void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public final void setContentView(View view) {
      super.setContentView(view);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public final void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Reads the extras again so a replaced intent updates exame, action and company. This method
    * does not refresh views that are already set up.
    */
   @Override
   public final void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.loadExtras();
   }

   /**
    * Builds the launch Intent for this activity. Each with method stores one extra under the key
    * that loadExtras reads.
    */
   public static final class LaudoExamesIntentBuilder_ extends ActivityIntentBuilder<LaudoExamesActivity_.LaudoExamesIntentBuilder_> {
      private Fragment fragment_;
      private androidx.fragment.app.Fragment supportFragment_;

      public LaudoExamesIntentBuilder_(Context context) {
         super(context, LaudoExamesActivity_.class);
      }

      public final LaudoExamesActivity_.LaudoExamesIntentBuilder_ withCompanyInfo(CompanyInfo value) {
         return super.extra("companyInfo", value);
      }

      public final LaudoExamesActivity_.LaudoExamesIntentBuilder_ withExame(ExameDTO value) {
         return super.extra("exame", value);
      }

      public final LaudoExamesActivity_.LaudoExamesIntentBuilder_ withAct(ActionDTO value) {
         return super.extra("act", value);
      }

      /**
       * Launches through the most specific starter available: a support fragment first (without
       * the options bundle), then a platform fragment, then an Activity context. Any other context
       * uses startActivity, which returns no result, so requestCode is dropped in that case.
       */
      @Override
      public final PostActivityStarter startForResult(int requestCode) {
         if(this.supportFragment_ != null) {
            this.supportFragment_.startActivityForResult(this.intent, requestCode);
         } else if(this.fragment_ != null) {
            this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
         } else if(this.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
         } else {
            this.context.startActivity(this.intent, this.lastOptions);
         }

         return new PostActivityStarter(this.context);
      }
   }
}
