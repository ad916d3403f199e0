/*
 * Passes page selections from a ViewPager to the carousel's indicator so the highlighted mark
 * follows the current page; scroll callbacks are ignored.
 */
package br.com.bradafen.gui.views;

import androidx.viewpager.widget.ViewPager;

public final class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    final CarouselView carousel;

    public CarouselPageChangeListener(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int cubic) {

    }

    @Override
    public void onPageSelected(int position) {
        // carousel.indicator is assigned in CarouselViewInflated.onViewChanged and is null before
        // that.
        carousel.indicator.setSelectedindicator(position);
    }
}
