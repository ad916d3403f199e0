// Stand-in for android-pdf-viewer's (barteksc) PDFView: the library is not served by any registry
// here. It draws the pages with Android's own android.graphics.pdf.PdfRenderer, one bitmap per page
// at the view's width, stacked in a vertical scroll; no zoom. Load results and failures reach the
// listeners given to the Configurator.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

/**
 * Every page is rendered at once, on the main thread, inside load, and all bitmaps stay in memory.
 * The library's PDFView instead extends RelativeLayout, decodes the file off the main thread and
 * renders only the visible parts on demand, so large documents cost far more here.
 */
public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private int pageCount;
    private int currentPage = -1;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyPageAt(t);
    }

    /**
     * The current page is the first child whose bottom edge lies below the scroll offset. With
     * 1000-pixel pages, a scroll of 1500 gives page 1.
     */
    private void notifyPageAt(int scrollY) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getBottom() > scrollY) {
                if (i != currentPage) {
                    currentPage = i;
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(i, pageCount);
                    }
                }
                return;
            }
        }
    }

    private void load(Configurator c) {
        pages.removeAllViews();
        pageCount = 0;
        currentPage = -1;
        pageChangeListener = c.onPageChangeListener;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
            if (c.onLoadCompleteListener != null) {
                c.onLoadCompleteListener.loadComplete(pageCount);
            }
            for (int i = 0; i < pageCount; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // The spacing is applied as raw pixels, while the library's spacing(int) takes
                    // dp and converts it.
                    lp.bottomMargin = c.spacing;
                    pages.addView(view, lp);
                }
            }
        } catch (Throwable t) {
            pages.removeAllViews();
            // With no error listener the failure is dropped silently here, whereas the library
            // logs it.
            if (c.onErrorListener != null) {
                c.onErrorListener.onError(t);
            }
            return;
        }
        final int defaultPage = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        post(() -> {
            if (defaultPage < pages.getChildCount()) {
                scrollTo(0, pages.getChildAt(defaultPage).getTop());
            }
            notifyPageAt(getScrollY());
            if (c.onRenderListener != null) {
                c.onRenderListener.onInitiallyRendered(pageCount);
            }
        });
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnRenderListener onRenderListener;
        private OnErrorListener onErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRenderListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /** Opens and draws the document on the main thread, whichever thread asks. */
        public void load() {
            post(() -> PDFView.this.load(this));
        }
    }
}
