// Stand-in for android-pdf-viewer's (barteksc) OnRenderListener: the library is not served by any registry here.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Called once the pages have first been drawn. */
    void onInitiallyRendered(int nbPages);
}
