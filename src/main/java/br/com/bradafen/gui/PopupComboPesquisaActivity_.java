/*
 * Runs a searchable option picker whose list, chips and toolbar are wired up once the layout is
 * set, and returns the chosen options to the caller. onCreate fills the injected fields and the
 * launch extras before super.onCreate, and only then sets the layout, which makes the notifier
 * call onViewChanged to bind views and build the screen. The list comes from the shared
 * ComboSearchPopup.options when that list is non-null and non-empty. When it is null, the form
 * objects are asked for pages and a scroll listener is added. Confirming puts selectedOptions into
 * the result intent and closes the screen.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.OptionPopupAdapter;
import br.com.bradafen.forms.Option;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupComboPesquisaActivity_ extends ComboSearchPopup
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; each setContentView override calls
     * notifyViewChanged on it, so onViewChanged runs every time a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public final <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked: the type is taken from the assignment target, so an id that
        // points at a different view class fails with ClassCastException at the caller, not here.
        return (T) findViewById(id);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        // This notifier is swapped in so that registerOnViewChangedListener attaches this activity
        // to it; the notifier that was active before is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        loginTask = BackgroundWebService.getInstance_(this);
        // The extras are read before super.onCreate and before the layout exists, so hintText,
        // selectionMode and the other fields are already set when onViewChanged uses them.
        loadExtras();
        if (savedInstanceState!= null) {
            // Restores the flag written in onSaveInstanceState; on a fresh launch the field keeps
            // its default.
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which notifies the listener, so onViewChanged runs
        // inside this call and after the extras are loaded.
        setContentView(R.layout.actv_popup_combo_pesquisa);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent only reloads the extras fields; views already bound are not rebuilt.
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout has no such id; only the two click listeners below
        // check for that.
        recyclerView = hasViews.internalFindViewById(R.id.recycleview);
        chipGroup = hasViews.internalFindViewById(R.id.chip_group);
        searchInput = hasViews.internalFindViewById(R.id.et_pesquisa);
        clearIcon = hasViews.internalFindViewById(R.id.bt_clear);
        emptyMessage = hasViews.internalFindViewById(R.id.tv_semresult);
        headerText = hasViews.internalFindViewById(R.id.tvp_title);
        actionButton = hasViews.internalFindViewById(R.id.bt_ok);
        overlayView = hasViews.internalFindViewById(R.id.header);
        swipeRefresh = hasViews.internalFindViewById(R.id.srl);
        loadingView = hasViews.internalFindViewById(R.id.viewloading);
        loadingContainer = hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingText = hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        if (actionButton!= null) {
            actionButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    Intent intent = new Intent();
                    // The caller gets the current selectedOptions list under the same key it
                    // passed in, with result code 741, so it has to check for that code and not
                    // RESULT_OK.
                    intent.putExtra("selectedOptions", selectedOptions);
                    setResult(741, intent);
                    finish();
                }
            });
        }
        if (clearIcon!= null) {
            clearIcon.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Clearing the text also goes through the text watcher added later in this
                    // method, and pull-to-refresh is turned off again.
                    searchInput.setText("");
                    swipeRefresh.setEnabled(false);
                }
            });
        }
        baseInit();
        // The title extra is shown in the toolbar title, with an empty string when it is absent,
        // and later in headerText.
        unusedText = getIntent().getStringExtra("title");
        overlayView.titleText.setText(unusedText != null ? unusedText : "");
        overlayView.rightActionText.setText(getString(R.string.bt_cancelar));
        overlayView.rightActionText.setVisibility(View.VISIBLE);
        overlayView.rightActionText.setOnClickListener(new ComboSearchPopup$5(this));
        String colorBaseFont;
        // The font colour falls back to "#FFF" when the config gives none, and is applied to every
        // toolbar text.
        if (AppConfig.current.getColorBaseFont() != null) {
            colorBaseFont = AppConfig.current.getColorBaseFont();
        } else {
            colorBaseFont = "#FFF";
        }
        overlayView.setBackgroundColor(hintText);
        overlayView.dotsText.setTextColor(Utils.parseColor(colorBaseFont));
        overlayView.leftActionText.setTextColor(Utils.parseColor(colorBaseFont));
        overlayView.rightActionText.setTextColor(Utils.parseColor(colorBaseFont));
        overlayView.titleText.setTextColor(Utils.parseColor(colorBaseFont));
        overlayView.subtitleText.setTextColor(Utils.parseColor(colorBaseFont));
        overlayView.leftIcon.setVisibility(View.GONE);
        overlayView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
        overlayView.leftActionText.setVisibility(View.VISIBLE);
        overlayView.leftActionText.setOnClickListener(new ComboSearchPopup$6(this));
        // The loading indicator stays on unless the preloaded-options branch below turns it off.
        showLoading(true);
        if (hintText != null) {
            // View.setBackground only exists from API 16, so older devices get a flat background
            // colour instead of the rounded shape.
            if (Build.VERSION.SDK_INT >= 16) {
                // Rounded background in the company color
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(CommonHelper.parseHexColor(hintText));
                // A 60 px radius rounds the button ends.
                drawable.setCornerRadius(60.0F);
                Paint paint = new Paint();
                paint.setColor(CommonHelper.parseHexColor("#F40000"));
                Canvas canvas = new Canvas();
                canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
                drawable.draw(canvas);
                actionButton.setBackground(drawable);
            } else {
                actionButton.setBackgroundColor(CommonHelper.parseHexColor(hintText));
            }
        }
        swipeRefresh.setEnabled(false);
        loading = false;
        // This list may be null when the caller sent none; each later use checks for null first.
        selectedOptions = (ArrayList<Option>) getIntent().getSerializableExtra("selectedOptions");
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        headerText.setText(unusedText);
        // Vertical and not reversed, so the first option is at the top.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        allOptions = new ArrayList<>();
        visibleOptions = new ArrayList<>();
        // The shared preloaded list is copied into both lists. allOptions keeps the full set, and
        // visibleOptions is what the adapter shows.
        if (ComboSearchPopup.options != null && ComboSearchPopup.options.size() > 0) {
            for (Option option : ComboSearchPopup.options) {
                visibleOptions.add(option);
                allOptions.add(option);
            }
            // The chips are rebuilt from scratch, one per selected option, and only in the
            // "lista_extensa" and "lista_multselect" modes; the index i goes to updateChip.
            chipGroup.removeAllViews();
            if (selectedOptions != null) {
                for (int i = 0; i < selectedOptions.size(); i++) {
                    if (selectionMode != null && (selectionMode.equals("lista_extensa") || selectionMode.equals("lista_multselect"))) {
                        super.updateChip(selectedOptions.get(i), true, i);
                    }
                }
            }
            showLoading(false);
        }
        // Mark the options that were already selected
        if (selectedOptions != null && selectedOptions.size() > 0) {
            for (Option option : selectedOptions) {
                for (Option listedOption : visibleOptions) {
                    if (option.getValue().equals(listedOption.getValue()) && option != null && option.isChecked()) {
                        listedOption.setChecked(true);
                        super.setOptionChecked(true, listedOption.getId());
                    }
                }
            }
        }
        // The adapter holds visibleOptions, so filtering has to change that list in place for the
        // view to follow.
        adapter = new OptionPopupAdapter(this, visibleOptions, new ComboSearchPopup$3(this), hintText);
        recyclerView.setAdapter(adapter);
        searchInput.addTextChangedListener(new ComboSearchPopup$8(this));
        // The nested ternary gives "#FFF" when there is no config or the config has no font
        // colour.
        String buttonTextColor = AppConfig.current != null ? AppConfig.current.getColorBaseFont() != null ? AppConfig.current.getColorBaseFont() : "#FFF" : "#FFF";
        actionButton.setTextColor(Utils.parseColor(buttonTextColor));
        // Without preloaded options the list is loaded page by page
        if (ComboSearchPopup.options == null) {
            // The scroll listener is only added in paged mode.
            recyclerView.addOnScrollListener(new ComboSearchPopup$9(this));
            if (ComboSearchPopup.simpleSelectForm != null) {
                // Both form fields start from the same page and the same search text.
                ComboSearchPopup.simpleSelectForm.paginar(page, this, searchQuery);
            }
            if (ComboSearchPopup.multiSelectForm != null) {
                ComboSearchPopup.multiSelectForm.paginar(page, this, searchQuery);
            }
        }
        // Any exception in this block is ignored, for example a null config or an unparseable
        // colour. Because the refresh listener is set last, such a failure also leaves it unset.
        try {
            swipeRefresh.setRefreshing(false);
            String color;
            if (AppConfig.current.getColor() != null) {
                color = AppConfig.current.getColor();
            } else {
                // Without a primary colour the base colour is used, and both scheme entries get
                // the same colour.
                color = AppConfig.current.getColorBase();
            }
            swipeRefresh.setColorSchemeColors(CommonHelper.parseHexColor(color), CommonHelper.parseHexColor(color));
            swipeRefresh.setOnRefreshListener(new ComboSearchPopup$4(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Each field is overwritten only when its key is present, so after setIntent any key that is
     * missing keeps the old value. searchMinQtd stays a String.
     */
    private void loadExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("companyColor")) {
                hintText = extras_.getString("companyColor");
            }
            if (extras_.containsKey("subType")) {
                selectionMode = extras_.getString("subType");
            }
            if (extras_.containsKey("identifier")) {
                dataSource = extras_.getString("identifier");
            }
            if (extras_.containsKey("searchType")) {
                searchMode = extras_.getString("searchType");
            }
            if (extras_.containsKey("searchMinQtd")) {
                minSearchLength = extras_.getString("searchMinQtd");
            }
            if (extras_.containsKey("searchParameterName")) {
                paramName = extras_.getString("searchParameterName");
            }
        }
    }
}
