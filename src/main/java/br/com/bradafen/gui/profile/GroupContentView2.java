/*
 * Builds a group content view in code and wires it to its layout. create runs the constructor,
 * which fills app, utils and prefs and registers the view with its own OnViewChangedNotifier. It
 * then calls onFinishInflate, which inflates fragment_conteudo_group once and fires that notifier.
 * onViewChanged then binds the child views, sets up the list and rebuilds the adapter. openRealm,
 * applyAdapter and refreshLayout hand the superclass work to UiThreadExecutor so that it runs on
 * the main thread.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.HistoryItem;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupContentView2 extends GroupContentView implements HasViews, OnViewChangedListener
{
    /**
     * Guards inflation and view binding so they happen at most once, even if onFinishInflate is
     * called both by create and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The view is built in code rather than from XML, so onFinishInflate is called here by hand.
     * Without that call no children exist and onViewChanged never runs.
     */
    public static GroupContentView create(final Context context, final Group group, final boolean showFull, final CompanyInfo companyInfo, final List<Section> sections, final List<HistoryItem> historyItems, final boolean countersEnabled, final RealmResults<Item> items, final String historyListTitle, final PageContentDTO pageContentDTO, final SectionHeaderAdapter.Callback callback)
    {
        final GroupContentView2 instance = new GroupContentView2(context, group, showFull, companyInfo, sections, historyItems, countersEnabled, items, historyListTitle, pageContentDTO, callback);
        instance.onFinishInflate();
        return instance;
    }

    private GroupContentView2(final Context context, final Group group, final boolean showFull, final CompanyInfo companyInfo, final List<Section> sections, final List<HistoryItem> historyItems, final boolean countersEnabled, final RealmResults<Item> items, final String historyListTitle, final PageContentDTO pageContentDTO, final SectionHeaderAdapter.Callback callback)
    {
        super(context, group, showFull, companyInfo, sections, historyItems, countersEnabled, items, historyListTitle, pageContentDTO, callback);

        // This instance's notifier is made current only while this listener registers, and the
        // previous notifier is then restored. That keeps other objects built at the same time from
        // registering on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        utils = Utils_.getInstance_(getContext());
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    void openRealm() {
        // A delay of 0 adds no wait beyond reaching the main thread, and the superclass body runs
        // there whichever thread called.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                GroupContentView2.super.openRealm();
            }
        }, 0L);
    }
    
    @Override
    void applyAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                GroupContentView2.super.applyAdapter();
            }
        }, 0L);
    }
    
    @Override
    void refreshLayout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                GroupContentView2.super.refreshLayout();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Inflation attaches fragment_conteudo_group under this view. The notifier must fire after
        // it so that internalFindViewById can find the children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.fragment_conteudo_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this view here, so every id refers to the layout inflated in
        // onFinishInflate.
        recyclerView = hasViews.internalFindViewById(R.id.rv_content);
        this.titleLayout = hasViews.internalFindViewById(R.id.head);
        this.titleView = hasViews.internalFindViewById(R.id.title);
        this.subtitleView = hasViews.internalFindViewById(R.id.subtitle);
        this.container = hasViews.internalFindViewById(R.id.rl_conteudo_grupo);

        this.layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // A group that starts collapsed gets its container height fixed to the height_collapsed
        // dimension, rounded to whole pixels by Math.round.
        if (group != null && group.getStartsCollapsed()) {
            container.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.height_collapsed));
        }

        // accept stays true only when the group exists and has an item list, and then groups holds
        // just that one group. Otherwise loaded is also set to false.
        boolean accept = true;
        if (group != null && group.getItemsList() != null) {
            if (group != null) {
                groups = new ArrayList<>(Collections.singletonList(group));
            } else {
                accept = false;
            }
        } else {
            loaded = accept = false;
        }

        // Non-empty sections force false. For example, with sections null or empty and a group
        // that has items, true is passed, while a single section makes it false whatever the group
        // holds.
        super.rebuildAdapter(sections != null && sections.size() > 0 ? false : accept);
        updateFavorites2();
    }
}
