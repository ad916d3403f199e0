/*
 * Feeds a ViewPager with one fragment per tab and keeps the pager and the action bar's tab
 * navigation in step. addTab builds a TabInfo, which creates its fragment at once, appends it and
 * notifies the pager; getItem and getPageTitle then read the list by position. Swiping pushes the
 * new position to the action bar through onPageSelected, and choosing a tab moves the pager
 * through onTabSelected, which matches the tab's tag against the stored TabInfo objects by
 * reference. The constructor registers the adapter as both the pager's adapter and its page
 * listener, so creating it is enough to wire the pager.
 */
package br.com.bradafen.adapters;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.gui.BaseActivity;

import java.util.ArrayList;

public final class ActivityTabPagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    /**
     * Tabs in display order: a list index is also the pager position and the action bar navigation
     * index.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    public ViewPager viewPager;
    private ActionBar actionBar;
    private final Context context;

    public ActivityTabPagerAdapter(Activity activity, ViewPager pager) {
        // The cast requires a BaseActivity; its support fragment manager hosts the fragments the
        // pager shows.
        super(((BaseActivity) activity).getSupportFragmentManager());
        this.context = activity;

        try {
            // getActionBar can return null when the activity has no action bar, which is why
            // onPageSelected checks before using it.
            this.actionBar = activity.getActionBar();
            this.viewPager = pager;
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * Returns the fragment built when the tab was added, so the pager gets the same instance each
     * time it asks for that page.
     */
    public Fragment getItem(int position) {

        // A position past the end gets a blank new Fragment instead of an exception; for example,
        // position 2 with two tabs.
        if (position < this.tabs.size()) {
            return tabs.get(position).fragment;
        } else
            return new Fragment();

    }

    /**
     * The args bundle goes to the fragment's creation, and notifyDataSetChanged makes the pager
     * read getCount again.
     */
    public void addTab(String tab, Class<?> fragmentClass, Bundle args) {
        TabInfo info = new TabInfo(this.context, tab, fragmentClass, args);

        this.tabs.add(info);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position yields an empty title, matching the fallback in getItem.
     */
    public CharSequence getPageTitle(int position) {
        if (position < this.tabs.size())
            return this.tabs.get(position).title;
        else
            return "";
    }

    public int getCount() {
        return tabs.size();
    }

    /**
     * Removes the pager's child views and drops every TabInfo, so getCount returns zero
     * afterwards.
     */
    public void clearTabs() {
        this.viewPager.removeAllViews();
        this.tabs.clear();
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Runs after a swipe and forwards the position to the action bar so the highlighted tab
     * follows the page.
     */
    public void onPageSelected(int position) {
        if (this.actionBar != null) {
            this.actionBar.setSelectedNavigationItem(position);
        }
    }

    public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * Expects each action bar tab to carry its TabInfo as tag; with == only that very object
     * matches. Example: a tab tagged with the second TabInfo moves the pager to item 1.
     */
    public void onTabSelected(Tab tab, FragmentTransaction arg1) {
        Object tag = tab.getTag();

        for (int i = 0; i < this.tabs.size(); i++) {
            if (this.tabs.get(i) == tag) {
                this.viewPager.setCurrentItem(i);
            }
        }
    }

    public void onTabUnselected(Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * Holds a tab's title and its fragment, which is built from the class name and args once, when
     * the tab is added.
     */
    static final class TabInfo {
        final String title;
        private Class<?> fragmentClass;
        private Bundle args;
        Fragment fragment;

        TabInfo(Context context, String tabTitle, Class<?> fragment, Bundle args) {
            this.title = tabTitle;
            this.fragmentClass = fragment;
            this.args = args;
            this.fragment = Fragment.instantiate(context, this.fragmentClass.getName(), this.args);
        }
    }
}
