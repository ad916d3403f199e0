// Stand-in for android-pdf-viewer's (barteksc) OnPageChangeListener: the library is not served by any registry here.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Called when the page shown changes (and once after loading). */
    void onPageChanged(int page, int pageCount);
}
