/*
 * Wraps the content page fragment so its UI steps run on the main thread and its content loading
 * runs on a background executor, and binds its views. onCreate reads the "url" argument and sets
 * the app, utility and preference objects before the base class runs. onCreateView keeps the root
 * view, and onViewCreated then fires onViewChanged, which looks up every view field and calls
 * initViews for the first tab only. onDestroyView clears all view references.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConteudoFragment extends PageFragment implements HasViews, OnViewChangedListener {

    public ConteudoFragment() {
    }

    @Override
    final void addContentView(final View view) {
        // Passes the base implementation to the UI thread, so this method may be called from a
        // background thread while the view itself is only touched on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                ConteudoFragment.super.addContentView(view);
            }

        }, 0L);
    }

    @Override
    public final void loadContent(final ListagemResponseGenericDTO response, final boolean addMore, final String title, final boolean isPullToRefresh) {
        // Returns at once; the base loading runs later, with no delay, on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public final void execute() {
                try {
                    ConteudoFragment.super.loadContent(response, addMore, title, isPullToRefresh);
                } catch (Throwable exception) {
                    // A failure on the worker thread goes to the process-wide default handler
                    // rather than being silently dropped with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    final void hideRefresh() {
        // Same UI-thread hand-off as addContentView.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                ConteudoFragment.super.hideRefresh();
            }

        }, 0L);
    }

    @Override
    final void onContentStart() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                ConteudoFragment.super.onContentStart();
            }

        }, 0L);
    }

    @Override
    final void clearContent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                ConteudoFragment.super.clearContent();
            }

        }, 0L);
    }

    /**
     * Root of the inflated layout; internalFindViewById searches inside it, so lookups return null
     * before onCreateView and after onDestroyView.
     */
    private View rootView;
    /**
     * Collects this fragment's onViewChanged listener during onCreate and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            return (T) rootView.findViewById(i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Makes viewNotifier the current notifier so the registration below lands in it; the
        // previous notifier is restored at the end of onCreate.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Without arguments or without the "url" key, fragmentKey keeps whatever value the base
        // class gives it.
        if (args != null && args.containsKey("url")) {
            fragmentKey = args.getString("url");
        }
        // These are set before super.onCreate so the base class can already use them there.
        app = FrameworkApp_.getInstance();
        utils = Utils_.getInstance_(getActivity());
        prefs = AppPrefsCripto_.getInstance_(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The base layout is used if the base class returns one; otherwise fragment_conteudo is
        // inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        rootView = super.onCreateView(inflater, group, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conteudo, group, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping view references once the view is destroyed keeps the fragment from holding
        // stale views; they are looked up again on the next onViewChanged.
        rootView = null;
        topContainer = null;
        titleView = null;
        emptyView = null;
        messageView = null;
        recyclerView = null;
        refreshLayout = null;
        contentContainer = null;
        scrollView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        topContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container);
        titleView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        emptyView = (LoaderView) hasViews.internalFindViewById(R.id.viewloading);
        messageView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_content);
        refreshLayout = (SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl);
        contentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_grupo);

        scrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.nested_scroll_view);
        // Unlike onCreate, this reads the arguments without a null check, so the fragment must
        // have an arguments bundle by now. Missing keys default to first tab true and
        // pull-to-refresh false, so only a page marked firstTab false skips initViews here.
        final boolean firstTab = getArguments().getBoolean("firstTab", true);
        pullToRefresh = getArguments().getBoolean("isPullToRefresh", false);
        if (firstTab) {
            initViews();
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fired only after the view exists, so internalFindViewById finds the children of rootView
        // when onViewChanged runs.
        viewNotifier.notifyViewChanged(this);
    }

}
