// Stand-in for IndicatorSeekBar (warkiz): the library is not served by any registry here. A plain
// android.widget.SeekBar holding a float value between min and max; with tickCount >= 2 the thumb
// stops only on the ticks, each tick having its text. Its IndicatorStayLayout shows the indicator
// text above the bar and the tick texts below it.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;
import android.widget.TextView;

public class IndicatorSeekBar extends SeekBar {

    static final int INDICATOR_ROUNDED_RECTANGLE = 2;

    private static final int SMOOTH_STEPS = 100;

    final Builder builder;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener onSeekChangeListener;
    /** The indicator of the IndicatorStayLayout this bar is attached to, if any. */
    TextView indicatorView;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    IndicatorSeekBar(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setMax(builder.tickCount >= 2 ? builder.tickCount - 1 : SMOOTH_STEPS);
        setEnabled(builder.userSeekable);
        setThumbTintList(ColorStateList.valueOf(builder.thumbColor));
        setProgressTintList(ColorStateList.valueOf(builder.trackProgressColor));
        setProgressBackgroundTintList(ColorStateList.valueOf(builder.trackBackgroundColor));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                updateIndicator();
                if (onSeekChangeListener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progressFloat = getProgressFloat();
                    params.progress = Math.round(params.progressFloat);
                    params.fromUser = fromUser;
                    params.thumbPosition = position;
                    params.tickText = getTickText(position);
                    onSeekChangeListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
        updateIndicator();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    /** "${PROGRESS}" and "${TICK_TEXT}" in the format are replaced by the value and the tick text. */
    public void setIndicatorTextFormat(String format) {
        this.indicatorTextFormat = format;
        updateIndicator();
    }

    /** Sets the value (not the thumb position); it is kept between min and max. */
    public void setProgress(float progress) {
        float value = Math.max(builder.min, Math.min(builder.max, progress));
        float range = builder.max - builder.min;
        super.setProgress(range <= 0 ? 0 : Math.round((value - builder.min) / range * getMax()));
    }

    /** The SeekBar's own constructor sets a position before the builder is known. */
    @Override
    public synchronized void setProgress(int progress) {
        if (builder == null) {
            super.setProgress(progress);
        } else {
            setProgress((float) progress);
        }
    }

    float getProgressFloat() {
        return builder.min + (builder.max - builder.min) * getProgress() / Math.max(1, getMax());
    }

    String getTickText(int position) {
        String[] texts = builder.tickTextsArray;
        return texts != null && position >= 0 && position < texts.length ? texts[position] : null;
    }

    void updateIndicator() {
        if (indicatorView == null) {
            return;
        }
        String tickText = getTickText(getProgress());
        indicatorView.setText(indicatorTextFormat
                .replace("${PROGRESS}", String.valueOf(Math.round(getProgressFloat())))
                .replace("${TICK_TEXT}", tickText == null ? "" : tickText));
    }
}
