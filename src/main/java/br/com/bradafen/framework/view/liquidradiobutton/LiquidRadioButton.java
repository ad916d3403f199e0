package br.com.bradafen.framework.view.liquidradiobutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import br.com.bradafen.framework.utils.Utils;

/**
 * Radio button of the select and NPS fields, built in code. Its circle takes the company colour
 * when checked and grey when not; the remaining settings (colours, burst count, animation times
 * and stroke radius) are kept for its check animation.
 */
public class LiquidRadioButton extends AppCompatRadioButton {

    private int mCheckedColor;
    private int mUnCheckedColor;
    private int mExplodeCounts;
    private int mInAnimDuration;
    private int mOutAnimDuration;
    private int mStrokeRadius;

    public LiquidRadioButton(Context context, String color) {
        super(context);
        int checked = Utils.parseColor(color);
        int unchecked = Color.parseColor("#666666");
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checked, unchecked}));
    }

    public void setmCheckedColor(int mCheckedColor) {
        this.mCheckedColor = mCheckedColor;
    }

    public void setmUnCheckedColor(int mUnCheckedColor) {
        this.mUnCheckedColor = mUnCheckedColor;
    }

    public void setmExplodeCounts(int mExplodeCounts) {
        this.mExplodeCounts = mExplodeCounts;
    }

    public void setmInAnimDuration(int mInAnimDuration) {
        this.mInAnimDuration = mInAnimDuration;
    }

    public void setmOutAnimDuration(int mOutAnimDuration) {
        this.mOutAnimDuration = mOutAnimDuration;
    }

    public void setmStrokeRadius(int mStrokeRadius) {
        this.mStrokeRadius = mStrokeRadius;
    }
}
