/*
 * Help carousel screen whose buttons, dots and pager are driven by HelpActivity$1; back presses
 * are swallowed and showLoading does nothing.
 */
package br.com.bradafen.gui;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.adapters.CarouselPagerAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_help)
public class HelpActivity extends BaseActivity {

    /**
     * Static, so one page count is shared by every instance and read by HelpActivity$1 for the
     * last-page and dot checks.
     */
    public static int pageCount;

    @ViewById
    ButtonPlus btnSkip;

    @ViewById
    ButtonPlus btnNext;

    @ViewById
    TextViewPlus txtTitle;

    @ViewById
    LinearLayout dotsLayout;

    @ViewById
    public ViewPager viewPager;

    CarouselPagerAdapter pagerAdapter;

    /**
     * Page last reported by onPageScrolled in HelpActivity$1.
     */
    int currentPage = 0;

    @Override
    public void onBackPressed() {
        // back bloqueado
    }

    @Override
    public void showLoading(boolean status) {

    }
}
