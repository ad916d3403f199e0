/*
 * Sets up PdfViewActivity from intent extras and saved state, then binds its views and starts
 * loading the PDF. onCreate installs this instance's OnViewChangedNotifier, registers itself as
 * the listener, and assigns the shared singletons and extras before super.onCreate. It then
 * restores the previous notifier and sets the layout. Each setContentView override then runs
 * onViewChanged, which looks up the views and calls baseInit. It fills the header either from a
 * PageNavigationDTO or from the title and company colour, and calls loadDocument when the storage
 * permission check passes. PDFActivityBuilder writes the same extra keys that loadIntentExtras
 * reads.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.PageNavigationDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PDFActivity_ extends PdfViewActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered while it is the current notifier; calling
     * notifyViewChanged on it is what makes onViewChanged run after each setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before registerOnViewChangedListener so that this activity
        // registers on its own notifier and not on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        // Extras are copied into fields before super.onCreate, so those fields already hold the
        // caller's values when the superclass runs.
        loadIntentExtras();
        // Only a recreated activity has the saved flag; on first launch the field keeps whatever
        // value it already had.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current on entry, so later registrations go to it rather
        // than to this activity's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still triggers onViewChanged after the swap is undone, because the overrides below
        // call viewChangedNotifier_ directly.
        setContentView(R.layout.activ_pdf_view);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so the lookups in onViewChanged can find the
        // views. Each call rebinds every field and runs the header setup and loadDocument again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public static PDFActivity_.PDFActivityBuilder newIntentBuilder(Context context) {
        return new PDFActivity_.PDFActivityBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent overwrites only the fields whose keys it carries; fields for absent keys
        // keep their earlier values.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    // Runs the superclass work on a background thread
    @Override
    void loadFromSharedSource() {
        // The call returns at once; the task uses an empty id and serial with no delay, and the
        // superclass method runs on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PDFActivity_.super.loadFromSharedSource();
                } catch (final Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler instead of
                    // being dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each field is set only when its key is present; an intent with no extras changes nothing.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("titlePdf")) {
                fileName = ((String) extras_.getString("titlePdf"));
            }
            if (extras_.containsKey("pdfUrl")) {
                url = ((String) extras_.getString("pdfUrl"));
            }
            if (extras_.containsKey("pdfUri")) {
                path = ((String) extras_.getString("pdfUri"));
            }
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
            if (extras_.containsKey("pageNavigationDTO")) {
                pageNavigation = ((PageNavigationDTO) extras_.getSerializable("pageNavigationDTO"));
            }
            if (extras_.containsKey("pageHeaderDTO")) {
                pageHeader = ((PageHeaderDTO) extras_.getSerializable("pageHeaderDTO"));
            }
            if (extras_.containsKey("screenRotation")) {
                // The screenRotation extra sets showPageNumber, which onViewChanged uses to decide
                // whether user rotation is allowed.
                showPageNumber = ((boolean) extras_.getBoolean("screenRotation"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: assigning the result to the wrong view type fails with
        // ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are bound before baseInit and before the header code below, which
        // dereferences progressView.
        progressView = hasViews.internalFindViewById(R.id.header);
        pdfView = hasViews.internalFindViewById(R.id.pdfView);
        titleText = hasViews.internalFindViewById(R.id.lable_header);
        loadingOverlay = hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingText = hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        loadingIndicator = hasViews.internalFindViewById(R.id.viewloading);
        contentCard = hasViews.internalFindViewById(R.id.cardView);
        baseInit();

        if (showPageNumber) {
            // On Android 8.0 and 8.1 (O and O_MR1) the requested orientation is left unchanged
            // even when rotation was asked for.
            if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O)&&(Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // With navigation data, the header is bound from it; without it, the header is filled by
        // hand with the title, the back actions and a colour.
        if (pageNavigation != null) {
            PageNavigationDTO navigation = pageNavigation;
            if (navigation == null) {
                progressView.setVisibility(View.GONE);
                app.trackScreenById(R.string.ConteudoActivity);
            } else {
                // company and prefs are assigned before bind is called.
                progressView.company = companyInfo;
                progressView.prefs = prefs;
                progressView.bind(navigation);
            }
        } else {
            try {
                // A null fileName shows as an empty title.
                progressView.titleText.setText(fileName != null ? fileName : "");
                progressView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
                // Both the left icon and the left action text close the activity.
                progressView.leftIcon.setOnClickListener(v -> {
                    finish(); // Exit action
                });

                // Set background color
                String backgroundColor = "#2494d8"; // Default color
                // Example: with companyInfo null the default colour string is kept; otherwise
                // getColor is used, provided getColorBaseFont is non-null.
                if (companyInfo != null && companyInfo.getColorBaseFont() != null) {
                    backgroundColor = companyInfo.getColor();
                }
                progressView.setBackgroundColor(backgroundColor);

                progressView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
                progressView.leftActionText.setVisibility(View.VISIBLE);
                progressView.leftActionText.setOnClickListener(v -> {
                    finish(); // Exit action
                });
            } catch (Exception e) {
                // Any exception during header setup is printed and ignored, so the receiver setup
                // and document load below still run.
                e.printStackTrace();
            }
        }

        // Receiver for finished downloads
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The first download-complete broadcast rechecks storage permissions and then
                // unregisters this receiver, so later completions do not reach it.
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    Utils.checkPermissions(PDFActivity_.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    unregisterReceiver(downloadReceiver);
                }
            }
        };
        // Load the document only once storage permissions are granted
        String[] permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        // When the check returns false, this method does not call loadDocument.
        if(Utils.checkPermissions(this, permissions)) {
            super.loadDocument();
        }
    }

    /**
     * Each setter stores one extra under the key loadIntentExtras reads and returns the builder
     * for chaining.
     */
    public static final class PDFActivityBuilder extends ActivityIntentBuilder<PDFActivity_.PDFActivityBuilder> {
        /**
         * When set, startForResult launches through this fragment so the result returns to it.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public PDFActivityBuilder(Context context) {
            super(context, PDFActivity_.class);
        }

        public PDFActivity_.PDFActivityBuilder setCompanyInfo(CompanyInfo companyInfo) {
            return super.extra("companyInfo", companyInfo);
        }

        public PDFActivity_.PDFActivityBuilder setPageHeaderDTO(PageHeaderDTO pageHeaderDTO) {
            return super.extra("pageHeaderDTO", pageHeaderDTO);
        }

        public PDFActivity_.PDFActivityBuilder setPageNavigationDTO(PageNavigationDTO pageNavigationDTO) {
            return super.extra("pageNavigationDTO", pageNavigationDTO);
        }

        public PDFActivity_.PDFActivityBuilder setTitlePdf(String titlePdf) {
            return super.extra("titlePdf", titlePdf);
        }

        /**
         * Stored as screenRotation and read back into showPageNumber, not into a field of that
         * name.
         */
        public PDFActivity_.PDFActivityBuilder setScreenRotation(boolean screenRotation) {
            return super.extra("screenRotation", screenRotation);
        }

        public PDFActivity_.PDFActivityBuilder setPdfUrl(String pdfUrl) {
            return super.extra("pdfUrl", pdfUrl);
        }

        public PDFActivity_.PDFActivityBuilder setPdfUri(String pdfUri) {
            return super.extra("pdfUri", pdfUri);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of preference is support fragment, then platform fragment, then an
            // Activity context. A plain Context cannot receive a result, so it falls back to
            // startActivity and the requestCode is not used.
            if (supportFragment_ != null) {
                // lastOptions is not passed on this path.
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
