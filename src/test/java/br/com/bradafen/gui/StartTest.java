/*
 * Starts from the launcher intent the manifest declares, as a device would, checks which
 * application class is in use, and follows the splash screen through to a working login screen.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import br.com.bradafen.FrameworkApp_;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherOpensTheLoginScreenThroughTheApplication() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof FrameworkApp_);
    // The launcher class name is read from the package manager, so the test follows whatever
    // activity the manifest marks as the entry point.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    @SuppressWarnings("unchecked")
    Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

    // 3.1 s of main-looper time pass; by then the splash must have started its next screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());

    LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
    assertNotNull(login.loginField);
    assertNotNull(login.passwordField);
    assertNotNull(login.btnRegister);
  }
}
