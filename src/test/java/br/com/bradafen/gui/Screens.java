package br.com.bradafen.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import host.AppRunner;

/** Waits of the job tests (up to twenty seconds), running the main looper meanwhile, and a tap by visible text. */
final class Screens {

  private Screens() {
  }

  static void waitUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock moves: frames get drawn
    }
  }

  /** The screen the activity starts. */
  static Intent next(Activity activity) throws InterruptedException {
    Intent[] next = new Intent[1];
    waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return next[0];
  }

  /** Taps what shows the text, as a user does: the nearest clickable view around it. */
  static void tap(Activity activity, String text) throws InterruptedException {
    tap(activity, text, 1);
  }

  /** The same for the nth view that shows the text. */
  static void tap(Activity activity, String text, int nth) throws InterruptedException {
    ArrayList<View> found = new ArrayList<>();
    waitUntil(() -> {
      found.clear();
      activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
      if (found.size() < nth) { // not laid out yet: the lists scroll down to it
        scrollLists(activity.getWindow().getDecorView());
      }
      return found.size() >= nth;
    });
    AppRunner.clickableAncestor(found.get(nth - 1)).performClick();
  }

  private static void scrollLists(View view) {
    if (view instanceof RecyclerView && view.canScrollVertically(1)) {
      ((RecyclerView) view).scrollBy(0, view.getHeight());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        scrollLists(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
