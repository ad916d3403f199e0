/*
 * Runs a gallery search screen: it binds views, styles the confirm button, sets up a one-column
 * list with a search watcher, and starts fetchGalleryUsers with this activity as the task's
 * handler. As in the other popups, onCreate loads the extras before super.onCreate and sets the
 * layout after it, which makes the notifier call onViewChanged. The confirm button only closes the
 * screen and sets no result.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.bradafen.FrameworkApp_;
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

public final class PopupGalleryPesquisaActivity_ extends GallerySearchPopup
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public final <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        // This notifier is swapped in so the listener registered below attaches to it; the
        // notifier that was active before is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        authTask = BackgroundWebService.getInstance_(this);
        // The extras are read before the layout is set, so galleryId and galleryType are available
        // in onViewChanged.
        loadExtras();
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_popup_gallery_pesquisa);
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
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recycleview);
        searchInput = hasViews.internalFindViewById(R.id.et_pesquisa);
        clearIcon = hasViews.internalFindViewById(R.id.bt_clear);
        emptyMessage = hasViews.internalFindViewById(R.id.tv_semresult);
        titleText = hasViews.internalFindViewById(R.id.tvp_title);
        noResultsText = hasViews.internalFindViewById(R.id.lb_galeria_vazia);
        // This button's click only calls finish, so the caller receives no result data.
        this.confirmButton = hasViews.internalFindViewById(R.id.bt_sair);
        if (clearIcon!= null) {
            clearIcon.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Clearing the text goes through the search watcher added later in this
                    // method.
                    searchInput.setText("");
                }
            });
        }
        if (this.confirmButton!= null) {
            this.confirmButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    finish();
                }
            });
        }
        baseInit();
        // authRetries is static and shared by every instance, so each bind starts again from 0
        // retries.
        GallerySearchPopup.authRetries = 0;
        // The handler is set before fetchGalleryUsers() at the end of this method so that the results reach
        // this activity.
        authTask.setHandler(this);
        // galleryId holds the companyColor extra. When it is absent, the button gets the base
        // colour from the config instead, as a flat colour.
        if (this.galleryId != null) {
            // View.setBackground needs API 16; older devices get a flat colour.
            if (Build.VERSION.SDK_INT >= 16) {
                // Rounded background in the company color
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(CommonHelper.parseHexColor(this.galleryId));
                drawable.setCornerRadius(60.0F);
                Paint paint = new Paint();
                paint.setColor(CommonHelper.parseHexColor("#F40000"));
                Canvas canvas = new Canvas();
                canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
                drawable.draw(canvas);
                this.confirmButton.setBackground(drawable);
            } else {
                this.confirmButton.setBackgroundColor(CommonHelper.parseHexColor(this.galleryId));
            }
        } else {
            this.confirmButton.setBackgroundColor(CommonHelper.parseHexColor(AppConfig.current.getColorBase()));
        }
        // Concatenating with "" turns a missing title into the text "null", not an empty label.
        titleText.setText("" + galleryType);
        // A staggered grid with one span and vertical orientation shows a single column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Both lists start empty; nothing in this method adds items to them.
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        searchInput.addTextChangedListener(new GallerySearchPopup$1(this));
        // The button text falls back to "#FFF" when the config or its font colour is null.
        String buttonTextColor = AppConfig.current != null ? AppConfig.current.getColorBaseFont() != null ? AppConfig.current.getColorBaseFont() : "#FFF" : "#FFF";
        this.confirmButton.setTextColor(Utils.parseColor(buttonTextColor));
        // The fetch starts last, after the handler, lists and watcher are in place.
        authTask.fetchGalleryUsers();
    }

    /**
     * A key only overwrites its field when present; after setIntent any missing key keeps the old
     * value.
     */
    private void loadExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("companyColor")) {
                galleryId = extras_.getString("companyColor");
            }
            if (extras_.containsKey("title")) {
                galleryType = extras_.getString("title");
            }
        }
    }
}
