package br.com.bradafen.framework.view.drawview;

/**
 * Told by FreeDrawView when the user starts a stroke and when the stroke is finished.
 */
public interface PathDrawnListener {

    void onNewPathDrawn();

    void onPathStart();
}
