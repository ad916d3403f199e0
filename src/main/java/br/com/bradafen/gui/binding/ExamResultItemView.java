/*
 * Fills one exam result row with the exam name, an optional reference range, an optional HTML
 * reference note and a list of past measurements. Its view fields and prefs are set by
 * ExamResultItemViewImpl, so populate only works on an instance returned by
 * ExamResultItemViewImpl.create. When the item has no data for a section, that section's label and
 * view are hidden.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.bradafen.adapters.ExamHistoryAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.utils.ListViewUtils;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.Arrays;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_resultado_exame_evolutivo)
public class ExamResultItemView extends LinearLayout {

    @ViewById TextViewPlus nameView;
    @ViewById TextViewPlus valueRangeView;
    @ViewById TextViewPlus limitsLabel;
    @ViewById TextViewPlus referenceLabel;
    @ViewById ListView measurementsList;
    @ViewById WebView referenceWebView;

    @Bean AppPrefsCripto prefs;
    ExamHistoryAdapter adapter;

    public ExamResultItemView(Context context) {
        super(context);
    }

    /**
     * A range of 0 to 0 counts as absent, while a minimum of 0 with a maximum of 5.5 still counts
     * as present.
     */
    private static boolean hasReferenceRange(HistoryItem item) {
        return item.getMinrefvalue() != 0 || item.getMaxrefvalue() != 0;
    }

    public final void populate(HistoryItem item) {
        try {
            // Set examination name
            nameView.setText(item.getName());

            // Set reference values range
            if (hasReferenceRange(item)) {
                limitsLabel.setVisibility(View.VISIBLE);
                valueRangeView.setVisibility(View.VISIBLE);

                // Formats to two decimals in the default locale, so 5.5 becomes "5.50", or "5,50"
                // where the locale uses a decimal comma.
                String minVal = String.format("%.2f", item.getMinrefvalue());
                String maxVal = String.format("%.2f", item.getMaxrefvalue());
                valueRangeView.setText(getContext().getString(R.string.lb_valores_ref, minVal, maxVal));
            } else {
                limitsLabel.setVisibility(View.GONE);
                valueRangeView.setVisibility(View.GONE);
            }

            // Set reference about this examination
            if (item.getReference() != null && !item.getReference().isEmpty()) {
                referenceLabel.setVisibility(View.VISIBLE);
                referenceWebView.setVisibility(View.VISIBLE);
                referenceWebView.getSettings().setJavaScriptEnabled(true);
                referenceWebView.getSettings().setDomStorageEnabled(true);
                // A fully transparent background lets the card background show through the note.
                referenceWebView.setBackgroundColor(0x00000000);
                WebView.setWebContentsDebuggingEnabled(false);
                // The style block points a CustomFont face at the app's font file in assets, named
                // by font_name, and makes it the body font. The item's HTML goes inside a
                // margin-free body that is closed on the next line.
                String css = "<style type=\"text/css\">"+
                             "@font-face {" +
                                 "font-family: CustomFont;" +
                                 "font-size: 13px;" +
                                 "src: url(\"file:///android_asset/fonts/"+ getContext().getString(R.string.font_name)+".ttf\")" +
                             "}"+
                             "body {" +
                                "font-family: CustomFont;" +
                             "}"+
                             "</style>"+
                             "<body style=\"margin: 0; padding: 0\">";
                String content = css + item.getReference() + "</body>";
                referenceWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
            } else {
                referenceLabel.setVisibility(View.GONE);
                referenceWebView.setVisibility(View.GONE);
            }

            // Set historic values
            adapter = new ExamHistoryAdapter(getContext(), Arrays.asList(item.getResultList()));
            // The adapter receives this view's prefs before it is attached to the list.
            adapter.prefs = prefs;
            measurementsList.setAdapter(adapter);
            // Comes after setAdapter, so the list already has this item's rows when its height is
            // set.
            ListViewUtils.setListViewHeightBasedOnChildren(measurementsList);
        } catch (Exception e) {
            // Any exception stops population at that point; views already set keep their new
            // values and nothing is logged.
            e.getMessage();
        }
    }

}
