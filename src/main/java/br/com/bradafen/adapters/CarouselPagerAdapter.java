/*
 * Pages a carousel of image fragments. Each position gets a new PagerImageFragmentViews, told
 * which image to show through selectImage. The page count is read from the static
 * CarrosselActivity_.pageCount on each call, so it must be set before the pager asks for pages.
 */
package br.com.bradafen.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.bradafen.gui.CarrosselActivity_;
import br.com.bradafen.gui.profile.PagerImageFragmentViews;

public final class CarouselPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public CarouselPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int i) {

        PagerImageFragmentViews pagerImageFragment = new PagerImageFragmentViews();
        pagerImageFragment.selectImage(i);
        return pagerImageFragment;
    }

    @Override
    public final int getCount() {
        return CarrosselActivity_.pageCount;
    }
}
