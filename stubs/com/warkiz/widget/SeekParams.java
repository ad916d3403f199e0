// Stand-in for IndicatorSeekBar's (warkiz) SeekParams, the state handed to onSeeking: the library
// is not served by any registry here.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    /** The value, rounded. */
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** The index of the tick the thumb is on. */
    public int thumbPosition;
    /** The text of that tick, or null when there are no tick texts. */
    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
