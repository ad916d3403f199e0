/*
 * Drives the login screen's two other routes in, on a phone-sized Robolectric screen against a
 * local stub server. Before each test a fresh server is started, its address is written to the
 * encrypted prefs with the user logged out, and the login activity is built. After each test the
 * server stops. The first test reaches the server-change screen through hidden logo taps and
 * checks that the next app-info request reaches the new server. The second passes a gov.br code
 * through the web view and checks the refusal message.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.LocalServer;

/** The login screen's other ways in: changing the server behind the logo's taps, and signing in with gov.br. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class LoginScreenJobTest {

  private LocalServer server;
  private AppPrefsCripto prefs;
  private LoginActivity_ login;

  @Before
  public void openLogin() throws Exception {
    // Port 0 asks for any free port, so the address is only known from baseUrl() once the server
    // runs.
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    prefs.setBaseUrl(server.baseUrl());
    // Logged out, so the built activity starts in its logged-out state.
    prefs.setLogado(false);
    login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void theLogosTapsOpenTheServerChangeAndTheAppInfoIsFetchedFromTheNewServer() throws Exception {
    // The sign-in label starts hidden; eight touch-downs on the logo are what reveal it, as the
    // next assertion shows.
    assertFalse(login.signInLabel.getVisibility() == View.VISIBLE);
    for (int i = 0; i < 8; i++) { // the logo takes no touch, so a tap gives it only its touch down
      long now = SystemClock.uptimeMillis();
      login.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }
    assertEquals(View.VISIBLE, login.signInLabel.getVisibility());
    login.signInLabel.performClick();
    // Screens.next polls for up to twenty seconds for the intent that the label's click started.
    Intent opened = Screens.next(login);
    MudarURL2Activity_ screen = Robolectric.buildActivity(MudarURL2Activity_.class, opened).setup().get();

    // A second server on another free port is the new address; with the first one stopped, a
    // request to the old address fails instead of passing.
    LocalServer other = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    server.stop(); // what the app fetches from now on can only come from the other server
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Standard output is captured with auto-flush so the request lines printed during the switch
    // can be polled from the byte buffer; the finally block restores it and stops the second
    // server even when an assertion fails.
    System.setOut(new PrintStream(log, true));
    try {
      Screens.tap(screen, "Personalizado");
      screen.customUrlField.setText("");
      screen.findViewById(R.id.bt_salvar).performClick();
      assertFalse(screen.isFinishing()); // an empty custom address is refused
      assertEquals("Campo personalizado obrigatório", screen.customUrlField.getError().toString());

      screen.customUrlField.setText(other.baseUrl());
      screen.findViewById(R.id.bt_salvar).performClick();
      assertTrue(screen.isFinishing());
      assertEquals(other.baseUrl(), prefs.getBaseUrl());
      // Robolectric does not pass results between activities, so the change screen's result is
      // handed to the login activity by hand, after which the app-info fetch is awaited in the
      // log.
      shadowOf(login).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
      Screens.waitUntil(() -> log.toString().contains("GET /api/mobile/app/"));
    } finally {
      System.setOut(out);
      other.stop();
    }
    // The whole log is the failure message, so a miss shows every request line that was seen.
    assertTrue(log.toString(), log.toString().contains("GET /api/mobile/app/YOUR_APP_ID -> 200"));
  }

  @Test
  public void aGovBrCodeIsSentToTheServerWhichRefusesIt() throws Exception {
    login.btnContinue.performClick();
    Intent opened = Screens.next(login);
    GovBrAuthActivity_ screen = Robolectric.buildActivity(GovBrAuthActivity_.class, opened).setup().get();
    // the user signs in on the gov.br page: it sends the web view to its redirect_uri with the code
    String redirect = Uri.parse(shadowOf(screen.webView).getLastLoadedUrl()).getQueryParameter("redirect_uri");
    // Appending the code to the redirect_uri taken from the loaded gov.br address mimics the
    // page's redirect, which the client sees as a main-frame GET.
    Uri target = Uri.parse(redirect).buildUpon().appendQueryParameter("code", "abc123").build();
    shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, new WebResourceRequest() {
      public Uri getUrl() { return target; }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return true; }
      public boolean hasGesture() { return false; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    });
    // Catching that redirect finishes the screen with the code as its result extra.
    assertTrue(screen.isFinishing());
    assertEquals("abc123", shadowOf(screen).getResultIntent().getStringExtra("code"));

    // Once the code is returned to login, it is sent to the stub server, whose refusal opens the
    // message screen with the text below.
    shadowOf(login).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    Intent next = Screens.next(login);
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertEquals("O login pelo gov.br não está disponível neste servidor.", next.getStringExtra("mensagem"));
  }
}
