// Stand-in for android-pdf-viewer's (barteksc) OnErrorListener: the library is not served by any registry here.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    /** Called when the document cannot be opened or drawn. */
    void onError(Throwable t);
}
