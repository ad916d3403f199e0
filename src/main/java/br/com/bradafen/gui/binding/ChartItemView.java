/*
 * Builds a card that titles one exam and stacks views below the title, either a chart of the
 * exam's history or per-exam result rows built by ExamResultItemViewImpl. A type string picks the
 * kind of chart. The title and chartContainer fields are filled by ChartItemViewImpl once its
 * layout is inflated, so instances must come from ChartItemViewImpl.create before addExamItem or
 * showChart is called. Each chart uses this view as its touch listener: a press stops the
 * enclosing NoScrollViewPager from paging and a release lets it page again, so dragging inside a
 * chart does not flip pages.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.bradafen.adapters.ExamHistoryAdapter;
import br.com.bradafen.framework.view.NoScrollViewPager;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.FrameworkActivity;
import br.com.bradafen.gui.PageContentActivity;
import br.com.bradafen.gui.profile.ContentFragment;
import br.com.bradafen.gui.profile.PageFragment;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.utils.ChartUtils;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_resultado_exame_grafico)
public class ChartItemView extends LinearLayout implements View.OnTouchListener {

    @ViewById
    TextViewPlus title;
    @ViewById
    LinearLayout chartContainer;

    Context context;

    ExamHistoryAdapter adapter;

    public ChartItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call appends one more populated result row below whatever the container already holds.
     * Any failure while building the row is printed and that row is skipped.
     */
    public final void addExamItem(HistoryItem item) {
        try {
            ExamResultItemView itemView = ExamResultItemViewImpl.create(context);
            itemView.populate(item);
            chartContainer.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showChart(HistoryItem item, String type) {
        try {
            title.setText(item.getName());
            adapter = new ExamHistoryAdapter(getContext(), Arrays.asList(item.getResultList()));

            // The type is upper-cased before matching, so "pizza" and "Pizza" both pick the pie
            // chart. A null type throws here, and the catch prints the exception after the title
            // has already been set.
            switch (type.toUpperCase()) {
                case "PIZZA": {
                    com.github.mikephil.charting.charts.PieChart chart = new com.github.mikephil.charting.charts.PieChart(getContext());
                    chart.setOnTouchListener(this);
                    // The chart fills the width and takes the altura_grafico dimension as its
                    // height, rounded to whole pixels, so 220.4px becomes 220. Each call adds a
                    // new chart rather than replacing an existing one.
                    chartContainer.addView(chart, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getContext().getResources().getDimension(R.dimen.altura_grafico))));
                    ChartUtils.setupPieChart(chart, item);
                    break;
                }

                case "BARRA": {
                    com.github.mikephil.charting.charts.BarChart chart = new com.github.mikephil.charting.charts.BarChart(getContext());
                    chart.setOnTouchListener(this);
                    chartContainer.addView(chart, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getContext().getResources().getDimension(R.dimen.altura_grafico))));
                    ChartUtils.setupBarChart(chart, item);
                    break;
                }

                // Default sits on the LINHA case, so any unmatched type, such as "AREA", falls
                // through to a line chart.
                default:
                case "LINHA": {
                    com.github.mikephil.charting.charts.LineChart chart = new com.github.mikephil.charting.charts.LineChart(getContext());
                    chart.setOnTouchListener(this);
                    chartContainer.addView(chart, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getContext().getResources().getDimension(R.dimen.altura_grafico))));
                    ChartUtils.setupLineChart(chart, item);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a press, walks the fragment manager's fragments and disables scrolling on the first pager
     * it finds; on a release it re-enables that pager. A ContentFragment yields its own viewPager.
     * A PageFragment yields its host activity's viewPager, but only when this view's context is a
     * PageContentActivity or FrameworkActivity. Any other fragment is skipped. Returning false
     * leaves the event unconsumed, so the chart still receives it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Casting the context to BaseActivity throws if this view is hosted elsewhere;
                    // the catch prints the exception and the pager keeps its current state.
                    List<Fragment> fragments = ((BaseActivity) getContext()).getSupportFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        NoScrollViewPager viewPager = null;
                        if (fragments.get(i) instanceof ContentFragment) {
                            viewPager = ((ContentFragment) fragments.get(i)).viewPager;
                        } else if (fragments.get(i) instanceof PageFragment) {
                            if (getContext() instanceof PageContentActivity) {
                                viewPager = ((PageContentActivity) fragments.get(i).getActivity()).viewPager;
                            } else if (getContext() instanceof FrameworkActivity) {
                                viewPager = ((FrameworkActivity) fragments.get(i).getActivity()).viewPager;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        viewPager.disableScroll();
                        // Stops at the first fragment that yields a pager, so at most one pager
                        // changes per event.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    // Runs the same search as the press case, so the pager disabled on press is
                    // the one re-enabled here, as long as the fragment list has not changed in
                    // between.
                    List<Fragment> fragments = ((BaseActivity) getContext()).getSupportFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        NoScrollViewPager viewPager = null;
                        if (fragments.get(i) instanceof ContentFragment) {
                            viewPager = ((ContentFragment) fragments.get(i)).viewPager;
                        } else if (fragments.get(i) instanceof PageFragment) {
                            if (getContext() instanceof PageContentActivity) {
                                viewPager = ((PageContentActivity) fragments.get(i).getActivity()).viewPager;
                            } else if (getContext() instanceof FrameworkActivity) {
                                viewPager = ((FrameworkActivity) fragments.get(i).getActivity()).viewPager;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        viewPager.enableScroll();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }
}
