/*
 * Runs the screen that lists form answers saved offline, on top of BaseListActivity. onCreate sets
 * up the shared singletons and reads the launch extras before the parent onCreate. Setting the
 * layout then triggers onViewChanged, which binds the views, colors the header, loads the saved
 * forms into the list, wires search and pull-to-refresh, and runs the sync action once. Typing in
 * the search box calls filterForms, which reloads the list and narrows it. The nested builder
 * supplies the companyInfo and syncScreenTitle extras.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListaOffLineFormsActivity_ extends BaseListActivity implements HasViews, OnViewChangedListener {
   /**
    * Holds the listeners registered while onCreate has this notifier installed, so the
    * setContentView overrides can tell them the views exist.
    */
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

   /** Extras the list screens share. This screen keeps them but does not use them. */
   String companyColor, subType, identifier, searchType, searchMinQtd, searchParameterName, offlineId;

   /**
    * Callers start here: this returns a builder for this activity. Chain the with methods on it,
    * then start it.
    */
   public static ListaOffLineFormsActivity_.ListaOffLineFormsIntentBuilder_ intentBuilder(Context context) {
      return new ListaOffLineFormsActivity_.ListaOffLineFormsIntentBuilder_(context);
   }

   /**
    * Copies an extra only when its key is present, so an absent key keeps the field's prior value.
    * The "syncScreenTitle" extra is stored in formTitle, and this runs again whenever setIntent
    * replaces the intent.
    */
   private void loadExtras() {
      Intent intent_ = this.getIntent();
      Bundle extras_ = intent_.getExtras();
      if(extras_ != null) {
         if(extras_.containsKey("companyColor")) {
            this.companyColor = extras_.getString("companyColor");
         }

         if(extras_.containsKey("subType")) {
            this.subType = extras_.getString("subType");
         }

         if(extras_.containsKey("identifier")) {
            this.identifier = extras_.getString("identifier");
         }

         if(extras_.containsKey("searchType")) {
            this.searchType = extras_.getString("searchType");
         }

         if(extras_.containsKey("searchMinQtd")) {
            this.searchMinQtd = extras_.getString("searchMinQtd");
         }

         if(extras_.containsKey("searchParameterName")) {
            this.searchParameterName = extras_.getString("searchParameterName");
         }

         if(extras_.containsKey("offlineId")) {
            this.offlineId = extras_.getString("offlineId");
         }

         if(extras_.containsKey("syncScreenTitle")) {
            this.formTitle = extras_.getString("syncScreenTitle");
         }

         if(extras_.containsKey("companyInfo")) {
            this.companyInfo = (CompanyInfo)extras_.getSerializable("companyInfo");
         }
      }

   }

   /**
    * Lets the notifier's listeners look up views in this activity's hierarchy.
    */
   @Override
   public final <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Installs this activity's notifier before the listener is registered and keeps the previous
      // one to restore after the parent onCreate.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      this.prefsdeprecated = new UserPrefs_(this);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.app = FrameworkApp_.getInstance();
      this.prefs = AppPrefsCripto_.getInstance_(this);
      this.util = Utils_.getInstance_(this);
      this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
      this.apiService = BackgroundWebService.getInstance_(this);
      // Extras are read before super.onCreate, so formTitle and companyInfo are already set when
      // the parent setup runs.
      this.loadExtras();
      if(savedInstanceState != null) {
         this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
      }

      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      // Inflating the layout runs onViewChanged through the setContentView override, so the whole
      // screen setup happens inside this call.
      this.setContentView(R.layout.actv_offline_forms);
   }

   /**
    * Saves the orientation flag under the key that onCreate reads back.
    */
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
   }

   @Override
   public final void onViewChanged(HasViews hasViews) {
      // A lookup returns null if the layout lacks that id. Later lines use these views without
      // checks.
      this.recycler = (RecyclerView)hasViews.internalFindViewById(R.id.recycleview);
      this.chipGroup = (ChipGroup)hasViews.internalFindViewById(R.id.chip_group);
      this.searchInput = (EditTextPlus)hasViews.internalFindViewById(R.id.et_pesquisa);
      this.clearSearch = (TextViewPlus)hasViews.internalFindViewById(R.id.bt_clear);
      this.emptyMessage = (TextViewPlus)hasViews.internalFindViewById(R.id.tv_semresult);
      this.footerText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_title);
      this.appHeader = (AppHeader)hasViews.internalFindViewById(R.id.header);
      this.swipeRefresh = (SwipeRefreshLayoutPlus)hasViews.internalFindViewById(R.id.srl);
      this.loadingView = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
      this.loadingContainer = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
      this.loadingText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
      this.syncDateText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_data_hora_ultima_sincronizacao);
      // Parent setup runs once the views are bound and before any of them is styled.
      this.baseInit();
      this.app.trackScreen(this.getString(R.string.Sincronizacao));
      // A passed "syncScreenTitle" takes precedence over syncLabel, but only in the header. The
      // title view below always shows syncLabel.
      this.appHeader.titleText.setText(this.formTitle != null ? this.formTitle : this.syncLabel);
      this.appHeader.rightActionText.setVisibility(View.GONE);
      // The right-hand dots slot becomes a sync icon. Tapping it runs a new SyncClickListener on
      // this activity, the same call made once at the end of setup.
      this.appHeader.dotsText.setText(this.getString(R.string.icon_sincronizar));
      this.appHeader.dotsText.setVisibility(View.VISIBLE);
      this.appHeader.dotsText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            new SyncClickListener(ListaOffLineFormsActivity_.this).onClick(view);
         }
      });
      // Header text falls back to white when no base font color is set. AppConfig.current must be
      // non-null here because it is read without a check.
      String colorBaseFont;
      if(AppConfig.current.getColorBaseFont() != null) {
         colorBaseFont = AppConfig.current.getColorBaseFont();
      } else {
         colorBaseFont = "#FFF";
      }
      // companyInfo must have been passed as an extra, since it is read here before the null check
      // further down.
      this.appHeader.setBackgroundColor(this.companyInfo.getColorBase());
      this.appHeader.leftIconText.setTextColor(Utils.parseColor(colorBaseFont));
      this.appHeader.leftActionText.setTextColor(Utils.parseColor(colorBaseFont));
      this.appHeader.rightActionText.setTextColor(Utils.parseColor(colorBaseFont));
      this.appHeader.titleText.setTextColor(Utils.parseColor(colorBaseFont));
      this.appHeader.subtitleText.setTextColor(Utils.parseColor(colorBaseFont));
      this.appHeader.dotsText.setTextColor(Utils.parseColor(colorBaseFont));
      // The left icon is hidden, and the back arrow is drawn as text in the left action slot
      // instead, which handles the back press.
      this.appHeader.leftIcon.setVisibility(View.GONE);
      this.appHeader.leftActionText.setText(this.getResources().getString(R.string.icon_arrow_left));
      this.appHeader.leftActionText.setVisibility(View.VISIBLE);
      this.appHeader.leftActionText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ListaOffLineFormsActivity_.this.onBackPressed();
         }
      });
      this.showLoading(true);
      if(this.companyInfo != null && Build.VERSION.SDK_INT >= 16) {
         GradientDrawable drawable = new GradientDrawable();
         drawable.setColor(CommonHelper.parseHexColor(this.companyInfo.getColorBase()));
         drawable.setCornerRadius(60.0F);
         Paint paint = new Paint();
         paint.setColor(CommonHelper.parseHexColor("#F40000"));
         Canvas canvas = new Canvas();
         canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
         drawable.draw(canvas);
      }
      // Pull-to-refresh is disabled here. The listener attached below reloads the forms if a
      // refresh fires.
      this.swipeRefresh.setEnabled(false);
      this.footerText.setText(this.syncLabel);
      // A vertical, non-reversed list whose size does not change with its content.
      this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      this.recycler.setLayoutManager(this.layoutManager);
      this.recycler.setHasFixedSize(true);
      // Both lists start empty before loadForms fills forms. filterForms later reuses
      // pendingAnswers to collect matches.
      this.forms = new ArrayList<>();
      this.pendingAnswers = new ArrayList<>();
      this.loadForms();
      // Filtering runs after every edit, including clearing the text, which lists every titled
      // form again.
      this.searchInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            ListaOffLineFormsActivity_.this.filterForms(s.toString());
         }
      });
      if(AppConfig.current != null && AppConfig.current.getColorBaseFont() != null) {
         AppConfig.current.getColorBaseFont();
      }
      // The refresh spinner uses the configured color, or the base color when that is absent; both
      // scheme entries get the same value.
      try {
         this.swipeRefresh.setRefreshing(false);
         String color;
         if(AppConfig.current.getColor() != null) {
            color = AppConfig.current.getColor();
         } else {
            color = AppConfig.current.getColorBase();
         }
         this.swipeRefresh.setColorSchemeColors(CommonHelper.parseHexColor(color), CommonHelper.parseHexColor(color));
         this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               ListaOffLineFormsActivity_.this.loadForms();
            }
         });
      } catch(Exception e) {
         // the refresh colors are optional; failures here are ignored
      }
      // Runs the sync action once on creation, with no clicked view.
      new SyncClickListener(this).onClick(null);
      // Assigns FormLoadActivity's instance to the static callback on BaseListActivity, so every
      // screen that reads that field shares it.
      BaseListActivity.formRetornoCallback = FormLoadActivity.getInstance();
   }

   /**
    * Lists only the saved answers whose form title contains the text, ignoring case; an empty text
    * lists them all. The list is read again first, and the matches stay in forms, which the row
    * listeners index.
    */
   final void filterForms(String text) {
      // Reloading first means each call filters the full saved list, not the result of the
      // previous filter.
      this.loadForms();
      this.pendingAnswers.clear();
      for (FormDinamicoEmbarcadoAnswersRealm form : this.forms) {
         // A form with a null title never matches, so even an empty text leaves it out.
         String formTitle = form.getDTO().getResult().getTitle();
         // Example: with saved titles "Anamnese" and "Retorno", the text "RET" becomes "ret" and
         // only "Retorno" matches.
         if (formTitle != null && formTitle.toLowerCase().contains(text.toLowerCase())) {
            this.pendingAnswers.add(form);
         }
      }
      // Removes every entry not among the matches, compared with equals, before the adapter is
      // told to redraw.
      this.forms.retainAll(this.pendingAnswers);
      this.adapter.notifyDataSetChanged();
   }

   /**
    * Each setContentView variant notifies listeners after the parent has attached the views, which
    * is what starts onViewChanged.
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
    * Reads the extras again for the new intent. Views that are already set up are not refreshed
    * here.
    */
   @Override
   public final void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.loadExtras();
   }

   /**
    * Builds the launch Intent. Each with method stores one extra under the key that loadExtras
    * reads.
    */
   public static final class ListaOffLineFormsIntentBuilder_ extends ActivityIntentBuilder<ListaOffLineFormsActivity_.ListaOffLineFormsIntentBuilder_> {
      private Fragment fragment_;
      private androidx.fragment.app.Fragment supportFragment_;

      public ListaOffLineFormsIntentBuilder_(Context context) {
         super(context, ListaOffLineFormsActivity_.class);
      }

      public final ListaOffLineFormsActivity_.ListaOffLineFormsIntentBuilder_ withCompanyInfo(CompanyInfo value) {
         return super.extra("companyInfo", value);
      }

      public final ListaOffLineFormsActivity_.ListaOffLineFormsIntentBuilder_ withSyncScreenTitle(String value) {
         return super.extra("syncScreenTitle", value);
      }

      /**
       * Launches through a support fragment first (without options), then a platform fragment,
       * then an Activity context. Any other context uses startActivity, which returns no result,
       * so requestCode is dropped.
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
