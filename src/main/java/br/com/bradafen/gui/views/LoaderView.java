/*
 * Frame layout inflated from view_loging that holds a Lottie loading animation;
 * setLottieFilterColor tints the animation with a SRC_ATOP filter built from a colour string and
 * starts playback.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

import com.airbnb.lottie.LottieAnimationView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_loging)
public class LoaderView extends FrameLayout {

    @ViewById
    LottieAnimationView loaderAnimation;

    PorterDuffColorFilter filterColor;
    String animationFile = "loader.json";

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationFile(String animationFile) {
        this.animationFile = animationFile;
    }

    /**
     * Call only after AndroidAnnotations has bound loaderAnimation.
     */
    public void setLottieFilterColor(String color) {

        // A null colour keeps the previous filter, which is null until a colour has been given, so
        // the animation then plays untinted.
        if (color != null) {
            filterColor = new PorterDuffColorFilter(Utils.parseColor(color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        loaderAnimation.setColorFilter(filterColor);

        loaderAnimation.playAnimation();

    }

}
