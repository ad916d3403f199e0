package br.com.bradafen.framework.view.colorpicker;

/**
 * Told by LineColorPicker which colour the user picked.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
