/*
 * Builds a vertical layout with a pager on top and a horizontally scrolling row of marks centred
 * below it. setAdapter fills the items list with one numbered mark per page, and
 * setSelectedindicator flags one mark and redraws the row. Tapping a mark moves the pager, but
 * this class does not listen for page swipes, so callers must call setSelectedindicator to keep
 * the marks in step.
 */
package br.com.bradafen.adapters.genericadapters.indicators;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A carousel page: a WrapContentViewPager with a row of circular page marks under it. The mark of
 * the selected page is selected; tapping a mark moves the pager to that page.
 */
public class WCViewPagerIndicator extends LinearLayout {

    private final WrapContentViewPager viewPager;
    private final RecyclerView indicatorRow;
    /**
     * Cleared and refilled in place, never replaced, because this same list was handed to
     * indicatorAdapter at construction.
     */
    private final ArrayList<IndicatorItem> items = new ArrayList<>();
    private final IndicatorAdapter indicatorAdapter;

    public WCViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new WrapContentViewPager(context, null);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        indicatorAdapter = new IndicatorAdapter(context, items, Color.LTGRAY, Color.DKGRAY, Color.LTGRAY, false, Color.DKGRAY);
        indicatorAdapter.listener = new IndicatorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A mark's position equals its page index because setAdapter adds marks in page
                // order.
                viewPager.setCurrentItem(position);
            }
        };
        indicatorRow = new RecyclerView(context);
        indicatorRow.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorRow.setAdapter(indicatorAdapter);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(indicatorRow, rowParams);
    }

    public WrapContentViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Shows the adapter's pages, with one mark per page and the first page selected.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Clearing first makes the mark count match the new adapter; for example, 3 pages give
        // marks "1", "2" and "3".
        items.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(new IndicatorItem(String.valueOf(i + 1)));
        }
        setSelectedindicator(0);
    }

    public void setSelectedindicator(int position) {
        for (int i = 0; i < items.size(); i++) {
            // An out-of-range position, such as -1, leaves every mark unselected.
            items.get(i).selected = i == position;
        }
        // Needed because the flags were changed in place, which the row cannot see on its own.
        indicatorAdapter.notifyDataSetChanged();
    }
}
