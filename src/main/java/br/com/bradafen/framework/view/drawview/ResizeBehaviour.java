package br.com.bradafen.framework.view.drawview;

/**
 * What FreeDrawView does with the strokes when its size changes.
 */
public enum ResizeBehaviour {
    /** The strokes keep their place; what falls outside the new size is cut off. */
    CROP
}
