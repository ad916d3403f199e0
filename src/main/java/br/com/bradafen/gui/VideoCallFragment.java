/*
 * Runs the controls of a video call screen. Once views are bound, setupViews takes the hosting
 * VideoCallActivity, makes a tap on the main layout slide the controls bar, and lets the user drag
 * the publisher preview around. The fullscreen and mute buttons toggle the activity's subscriber
 * video style and publisher audio, and tint the button to show the state. Each toggle flag flips
 * only when the activity object it drives exists, so the flag and the call state stay in step.
 */
package br.com.bradafen.gui;

import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_video_call)
public class VideoCallFragment extends androidx.fragment.app.Fragment {

    /**
     * Toggled on each ACTION_DOWN on mainLayout. It starts false, the first tap slides the
     * controls away and sets it true, and the next tap brings them back.
     */
    private boolean controlsVisible;
    @ViewById
    public
    RelativeLayout publisherView;
    @ViewById
    public
    RelativeLayout mainLayout;
    @ViewById
    public
    LinearLayout subscriberView;
    @ViewById
    public
    LinearLayout controlsLayout;
    @ViewById
    FloatingActionButton fullscreenButton;
    @ViewById
    FloatingActionButton muteButton;
    @ViewById
    TextViewPlus waitingText;
    /**
     * True while the subscriber video uses the fill style instead of fit.
     */
    private boolean videoFilled;
    /**
     * True while publisher audio is off.
     */
    private boolean audioMuted;
    /**
     * Hosting activity, cast in setupViews. The cast throws if the fragment is attached to any
     * other activity type.
     */
    VideoCallActivity callActivity;

    @Bean
    public
    Utils utils;

    @AfterViews
    public final
    void setupViews() {
        callActivity = (VideoCallActivity)getActivity();



        mainLayout.setOnTouchListener(this::onControlsTouch);
        publisherView.setOnTouchListener(new View.OnTouchListener() {
            // Offset from the finger's screen position to the view's position, recorded on
            // ACTION_DOWN so the view does not jump under the finger while it moves.
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The screen size is read on every touch event, so a rotation is picked up without
                // registering the listener again.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() + dX;
                        float y = event.getRawY() + dY;

                        // Accepts a move only while the view's centre stays on screen. On a
                        // 1080-pixel-wide display with a 300-pixel-wide view, x must lie strictly
                        // between -150 and 930; otherwise the view stays where it was.
                        if ((x > (0 - view.getWidth() / 2))
                                && (x < (width - (view.getWidth() / 2)))
                                && (y > (0 - view.getHeight() / 2))
                                && (y < (height - (view.getHeight() / 2)))) {

                            // A zero duration moves the view at once through the animator instead
                            // of easing it.
                            view.animate()
                                    .x(x)
                                    .y(y)
                                    .setDuration(0)
                                    .start();
                        }
                        break;

                    // Up, cancel and other actions are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden text takes no layout space.
     */
    public final void setWaitingVisible(boolean visible) {
        if (visible) {
            waitingText.setVisibility(View.VISIBLE);
        } else {
            waitingText.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only on ACTION_DOWN, but returns true for every event, so the main layout keeps
     * receiving the whole gesture.
     */
    private boolean onControlsTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (!controlsVisible) {
                // Slides the bar down by its own height with the default animation duration.
                controlsLayout.animate().translationY(controlsLayout.getHeight());
            } else {
                controlsLayout.animate().translationY(0);
            }
            controlsVisible = !controlsVisible;
        }
        return true;
    }

    @Click(R.id.fullscreen_call)
    public final void onVideoStyleClick() {
        // Does nothing until the activity has a subscriber, and videoFilled is left unchanged
        // then.
        if (callActivity.subscriber != null) {
            if (!videoFilled) {
                fullscreenButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.fb_enable_call)));
                callActivity.subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
            } else {
                fullscreenButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.fb_disable_call)));
                callActivity.subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FIT");
            }
            videoFilled = !videoFilled;
        }
    }

    @Click(R.id.mute_call)
    public final void onMuteClick() {
        // Does nothing until the activity has a publisher. The enable tint marks muted audio.
        if (callActivity.publisher != null){
            if (!audioMuted) {
                muteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.fb_enable_call)));
                callActivity.publisher.setPublishAudio(false);
            } else {
                callActivity.publisher.setPublishAudio(true);
                muteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.fb_disable_call)));
            }
            audioMuted = !audioMuted;
        }

    }
}
