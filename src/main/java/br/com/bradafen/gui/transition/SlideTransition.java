/*
 * Slides views in from one screen edge and out toward the other, choosing the edge each time a
 * view appears or disappears. With reverse false, views enter from the left and leave to the
 * right. With reverse true, the two edges swap.
 */
package br.com.bradafen.gui.transition;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Slide;
import android.transition.TransitionValues;
import android.view.Gravity;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class SlideTransition extends Slide
{

    private boolean reverse;

    public SlideTransition(boolean reverse)
    {
        this.reverse = reverse;
    }

    @Override
    public final Animator onAppear(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility, TransitionValues endValues, int endVisibility)
    {
        // setSlideEdge changes state on this transition itself, so the edge has to be set again on
        // every appear and disappear call; setting it once would make both directions use the same
        // edge.
        int gravity = reverse ? Gravity.RIGHT : Gravity.LEFT;
        setSlideEdge(gravity);

        return super.onAppear(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }

    @Override
    public final Animator onDisappear(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility, TransitionValues endValues, int endVisibility)
    {
        int gravity = reverse ? Gravity.LEFT : Gravity.RIGHT;
        setSlideEdge(gravity);

        return super.onDisappear(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }
}
