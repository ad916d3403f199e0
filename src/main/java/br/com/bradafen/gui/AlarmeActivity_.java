/*
 * Builds the alarm list screen on top of AlarmListActivity. onCreate copies intent extras and
 * shared singletons into inherited fields, then inflates actv_alarme. Inflating calls back
 * onViewChanged, which binds every view, styles the header, sets up the RecyclerView, triggers the
 * first reload and registers a broadcast receiver. For this callback, onCreate makes its own
 * OnViewChangedNotifier current just long enough to register this activity as its listener.
 * setIntent re-reads extras for a new intent. The nested builder creates intents with companyInfo
 * and syncScreenTitle extras and starts the screen from a fragment, an activity or any Context.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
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

public final class AlarmeActivity_ extends AlarmListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Every setContentView overload notifies through this instance. onCreate registers this
     * activity as its listener, so each notification reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers chain withCompanyInfo and withSyncScreenTitle on the returned builder and then start
     * it, for example through startForResult.
     */
    public static AlarmeIntentBuilder intentBuilder(Context context)
    {
        return new AlarmeIntentBuilder(context);
    }

    /**
     * A field changes only when its key is present, so an intent passed to setIntent overwrites
     * just the keys it carries and leaves the others. A null bundle changes nothing.
     */
    private void setupList()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("companyColor"))
                extraString1 = extras.getString("companyColor");
            if(extras.containsKey("subType"))
                extraString2 = extras.getString("subType");
            if(extras.containsKey("identifier"))
                extraString3 = extras.getString("identifier");
            if(extras.containsKey("searchType"))
                extraString4 = extras.getString("searchType");
            if(extras.containsKey("searchMinQtd"))
                extraString5 = extras.getString("searchMinQtd");
            if(extras.containsKey("searchParameterName"))
                extraString6 = extras.getString("searchParameterName");
            if(extras.containsKey("offlineId"))
                extraString7 = extras.getString("offlineId");
            if(extras.containsKey("syncScreenTitle"))
                extraString8 = extras.getString("syncScreenTitle");
            // The value is cast, so anything stored under this key that is not a CompanyInfo
            // throws ClassCastException here.
            if(extras.containsKey("companyInfo"))
                companyInfo = (CompanyInfo)extras.getSerializable("companyInfo");
        }
    }

    /**
     * Used by OnViewChangedNotifier and onViewChanged to look up views. The cast is unchecked, so
     * a view of another type fails at the assignment in onViewChanged, not here.
     */
    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // This notifier must be current when registerOnViewChangedListener runs so this activity
        // becomes its listener. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        alarmTask = br.com.bradafen.task.BackgroundWebService.getInstance_(this);
        // Extras and injected singletons are set before super.onCreate, so the parent's onCreate
        // already sees them.
        setupList();
        // Reads the flag stored in onSaveInstanceState. On a first start there is no bundle and
        // the field keeps its default.
        if(savedInstanceState != null)
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Our setContentView override calls notifyViewChanged, so onViewChanged has run and all
        // view fields are set when onCreate returns.
        setContentView(R.layout.actv_alarme);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Counterpart of the restore in onCreate, so the flag survives recreation, for example on
        // rotation.
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Runs after each setContentView. A missing id gives a null field, and progressView,
     * swipeRefresh, footerText and recyclerView are used below without checks, so the layout must
     * contain those ids.
     */
    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recycleview);
        filterChips = (ChipGroup)hasViews.internalFindViewById(R.id.chip_group);
        inputField = (EditTextPlus)hasViews.internalFindViewById(R.id.et_pesquisa);
        headerText = (TextViewPlus)hasViews.internalFindViewById(R.id.bt_clear);
        emptyView = (TextViewPlus)hasViews.internalFindViewById(R.id.tv_semresult);
        footerText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_title);
        progressView = (AppHeader)hasViews.internalFindViewById(R.id.header);
        swipeRefresh = (SwipeRefreshLayoutPlus)hasViews.internalFindViewById(R.id.srl);
        loadingOverlay = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
        loadingContainer = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        titleView = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_data_hora_ultima_sincronizacao);
        
        // Runs only after every view field above has been assigned.
        baseInit();
        
        app.trackScreen(getString(R.string.alarme));

        // The syncScreenTitle extra wins. Without it the inherited title is shown.
        progressView.titleText.setText(extraString8 != null ? extraString8 : title);
        // 8 is View.GONE and 0 is View.VISIBLE.
        progressView.rightActionText.setVisibility(8);
        progressView.dotsText.setText(getString(R.string.icon_plus));
        progressView.dotsText.setVisibility(0);
        progressView.dotsText.setOnClickListener(new AlarmListActivity$1(this));
        String fontColor;
        // AppConfig's base font colour is used only when both AppConfig.current and the colour are
        // non-null; otherwise "#FFF". The same colour is parsed for all six header text views.
        if (AppConfig.current != null && AppConfig.current.getColorBaseFont() != null)
            fontColor = AppConfig.current.getColorBaseFont();
        else
            fontColor = "#FFF";
        progressView.setBackgroundColor(companyInfo.getColorBase());
        progressView.leftIconText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.leftActionText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.rightActionText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.titleText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.subtitleText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.dotsText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(fontColor));
        progressView.leftIcon.setVisibility(8);
        progressView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
        progressView.leftActionText.setVisibility(0);
        progressView.leftActionText.setOnClickListener(new AlarmListActivity$2(this));
        showLoading(true);
        if (companyInfo != null && Build.VERSION.SDK_INT >= 16)
        {
            GradientDrawable gradientdrawable = new GradientDrawable();
            gradientdrawable.setColor(br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColorBase()));
            gradientdrawable.setCornerRadius(60F);
            Paint paint = new Paint();
            paint.setColor(br.com.bradafen.utils.CommonHelper.parseHexColor("#F40000"));
            Canvas canvas = new Canvas();
            canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
            gradientdrawable.draw(canvas);
        }
        // Pull-to-refresh is off. The list reloads through reloadAlarms and the receiver
        // registered below.
        swipeRefresh.setEnabled(false);
        footerText.setText(title);
        // 1 is the vertical orientation; false means items are not laid out in reverse.
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that item changes never resize the RecyclerView itself, so it can skip
        // re-measuring on updates.
        recyclerView.setHasFixedSize(true);
        // Both lists start empty and non-null before the first reload.
        backupAlarms = new ArrayList();
        alarms = new ArrayList();
        super.reloadAlarms();
        reloadReceiver = new AlarmListActivity.ReloadReceiver();
        // Reload the list when connectivity changes or an alarm is updated
        IntentFilter intentfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter.addAction("UPDATE_ALARM");
        registerReceiver(reloadReceiver, intentfilter);
    }

    /**
     * Each overload forwards first and then notifies, so onViewChanged sees the new content
     * whichever form of setContentView is used.
     */
    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras so fields follow the new intent. Keys absent from it keep their old values.
     */
    @Override
    public final void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        setupList();
    }

    /**
     * Builds the intent for AlarmeActivity_. The extra setters return the builder for chaining.
     */
    public static final class AlarmeIntentBuilder extends ActivityIntentBuilder<AlarmeActivity_.AlarmeIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public final AlarmeActivity_.AlarmeIntentBuilder withCompanyInfo(CompanyInfo value)
        {
            return (AlarmeActivity_.AlarmeIntentBuilder)super.extra("companyInfo", value);
        }

        public final AlarmeActivity_.AlarmeIntentBuilder withSyncScreenTitle(String value)
        {
            return (AlarmeActivity_.AlarmeIntentBuilder)super.extra("syncScreenTitle", value);
        }

        /**
         * Start target in priority order: supportFragment (no options passed), then fragment, then
         * an Activity context via ActivityCompat. Otherwise it falls back to startActivity, which
         * drops requestCode because a plain Context cannot receive a result. The returned
         * PostActivityStarter is bound to the same context.
         */
        @Override
        public final PostActivityStarter startForResult(int requestCode)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                androidx.core.app.ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        /**
         * Binds the builder's intent to AlarmeActivity_ as the target class.
         */
        public AlarmeIntentBuilder(Context context)
        {
            super(context, br.com.bradafen.gui.AlarmeActivity_.class);
        }
    }

}
