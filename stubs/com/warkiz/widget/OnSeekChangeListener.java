// Stand-in for IndicatorSeekBar's (warkiz) OnSeekChangeListener: the library is not served by any
// registry here.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    /** Called on every change of the value, by the user or by code. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
