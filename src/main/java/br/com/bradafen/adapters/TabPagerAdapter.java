/*
 * Connects a ViewPager to an action bar's tabs, with one fragment per tab created once when the
 * tab is added. The constructor registers itself as the pager's adapter and page listener. Swiping
 * updates the action bar selection, and selecting a tab moves the pager to the matching TabInfo.
 * Unlike ActivityTabPagerAdapter it reads positions without bounds checks and offers
 * findTabPosition to look up a tab by its title.
 */
package br.com.bradafen.adapters;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    /**
     * Public list; its order is the tab order and the pager position.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    private final ActionBar actionBar;
    private final Context context;
    private final ViewPager viewPager;

    /**
     * Needs a FragmentActivity for the support fragment manager; the platform action bar it
     * returns may be null, which onPageSelected checks.
     */
    public TabPagerAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.actionBar = activity.getActionBar();
        this.viewPager = pager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Returns the index of the first tab whose title equals tag, or -1 when none does; with titles
     * A and B, looking up B gives 1.
     */
    public int findTabPosition(String tag) {
        try {
            int i = 0;
            while (i < this.tabs.size()) {
                if (this.tabs.get(i).title.equals(tag)) {
                    return i;
                }
                i++;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * No bounds check; the pager asks only for positions below getCount.
     */
    public Fragment getItem(int i) {
        return this.tabs.get(i).fragment;
    }

    public void addTab(String s, Class<?> fragmentClass, Bundle args) {
        TabInfo tab = new TabInfo(this.context, s, fragmentClass, args);
        this.tabs.add(tab);
        notifyDataSetChanged();
    }

    public CharSequence getPageTitle(int i) {
        return this.tabs.get(i).title;
    }

    public int getCount() {
        return this.tabs.size();
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int position) {
        if (this.actionBar != null) {
            this.actionBar.setSelectedNavigationItem(position);
        }
    }

    public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * Matches the tab's tag against the TabInfo objects by reference; a tab whose tag matches none
     * leaves the pager where it is.
     */
    public void onTabSelected(Tab arg0, FragmentTransaction arg1) {
        try {
            Object tag = arg0.getTag();
            for (int i = 0; i < this.tabs.size(); i++) {
                if (this.tabs.get(i) == tag) {
                    this.viewPager.setCurrentItem(i);
                }
            }
        } catch (Exception e) {
        }
    }

    public void onTabUnselected(Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * All fields are final: the fragment is built once in the constructor and never replaced.
     */
    static final class TabInfo {
        final Fragment fragment;
        final String title;
        private final Class<?> fragmentClass;
        private final Bundle args;

        TabInfo(Context context, String aTitle, Class<?> aFragmentClass, Bundle aArgs) {
            this.title = aTitle;
            this.fragmentClass = aFragmentClass;
            this.args = aArgs;
            // Fragment.instantiate creates the class by name and sets args as its arguments
            // bundle.
            this.fragment = Fragment.instantiate(context, this.fragmentClass.getName(), this.args);
        }
    }
}
