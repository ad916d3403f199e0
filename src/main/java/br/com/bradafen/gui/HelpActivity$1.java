/*
 * Page-change listener for HelpActivity's carousel: as pages scroll it records the page, tells the
 * first pager fragment which image to show and switches the buttons on the last page; on selection
 * it lights the matching dot.
 */
package br.com.bradafen.gui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.gui.profile.PagerImageFragmentViews;
import br.com.bradafen.medicos.R;

final class HelpActivity$1 implements ViewPager.OnPageChangeListener {

    final HelpActivity activity;

    HelpActivity$1(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        this.activity.currentPage = i;
        ((PagerImageFragmentViews) this.activity.pagerAdapter.getItem(0)).selectImage(i);
        // Uses the pager's current item, not the scrolled position i; with pageCount 4, item 3
        // turns Next into the bt_inicio text and hides Skip.
        if (this.activity.viewPager.getCurrentItem() == HelpActivity.pageCount - 1) {
            this.activity.btnNext.setText(this.activity.getString(R.string.bt_inicio));
            this.activity.btnSkip.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.btnNext.setText(this.activity.getString(R.string.bt_transition));
        this.activity.btnSkip.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageSelected(int i) {
        HelpActivity helpActivity = this.activity;
        // dotsLayout needs at least pageCount children, one per page; the selected one gets the
        // "on" dot and all others "off".
        for (int i2 = 0; i2 < HelpActivity.pageCount; i2++) {
            helpActivity.dotsLayout.getChildAt(i2).setBackgroundResource(i2 == i ? R.drawable.view_pager_dot_on : R.drawable.view_pager_dot_off);
        }
    }
}
