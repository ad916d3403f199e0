package br.com.bradafen.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/** Waits (up to ten seconds) for the screen an activity starts, running the main looper meanwhile. */
final class NextScreen {

  private NextScreen() {
  }

  static Intent of(Activity activity) throws InterruptedException {
    Intent next = null;
    for (int i = 0; i < 500 && next == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(activity).getNextStartedActivity();
    }
    return next;
  }
}
