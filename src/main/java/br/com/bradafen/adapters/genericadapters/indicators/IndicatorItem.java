/*
 * Holds the label and selected flag that IndicatorAdapter reads for one indicator.
 */
package br.com.bradafen.adapters.genericadapters.indicators;

public final class IndicatorItem {

    String text;
    boolean selected;

    public IndicatorItem() {}

    public IndicatorItem(String text) {
        this.text = text;
    }

    /**
     * Builds an item that is already marked selected.
     */
    public IndicatorItem(String text, byte selected) {
        this.text = text;
        this.selected = true;
    }
}
