// Stand-in for android-pdf-viewer's (barteksc) OnLoadCompleteListener: the library is not served by any registry here.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is open, with its page count. */
    void loadComplete(int nbPages);
}
