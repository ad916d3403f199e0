/*
 * Logs a doctor in before every test and opens the main menu from the intent the login screen
 * started. Tests then tap menu items and follow the intents they start by building the next
 * activity by hand. The menu's controller is kept in a field so item can pause and resume the menu
 * as if the user came back from each opened screen. The app keeps the user, the company info and
 * the last chosen company in statics and prefs, so both setup and teardown reset them to keep one
 * test's company switch out of the next.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import host.ShadowFirebaseInstanceId;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

/** The company menu's items (INÍCIO) open what they name: server-driven pages, a link's browser, after the company's terms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi", shadows = ShadowFirebaseInstanceId.class,
    instrumentedPackages = "com.google.firebase.iid")
public class ContentJobTest {

  private LocalServer server;
  private org.robolectric.android.controller.ActivityController<NewMenuPrincipalActivity_> controller;
  private NewMenuPrincipalActivity_ menu;

  @Before
  public void openMenu() throws Exception {
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    AppPrefsCripto prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    prefs.setBaseUrl(server.baseUrl());
    prefs.setLogado(false);
    prefs.setIdLastLocale(""); // the company a test before switched to is kept in the app's prefs
    LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
    login.loginField.setText("medico@example.com");
    login.passwordField.setText("Medico@2024");
    login.btnRegister.performClick();
    controller = Robolectric.buildActivity(NewMenuPrincipalActivity_.class, Screens.next(login)).setup();
    menu = controller.get();
    String updated = menu.getString(R.string.msg_menu_atualizado);
    // The menu loads in the background; it counts as ready only once the user data is filled and
    // the menu-updated toast is the latest one, so its items exist before a test taps them.
    Screens.waitUntil(() -> FrameworkApp.userData != null && updated.equals(ShadowToast.getTextOfLatestToast()));
  }

  @After
  public void stopServer() {
    server.stop();
    new AppPrefsCripto(RuntimeEnvironment.getApplication()).setIdLastLocale("");
    // Cleared so the next test's login fills these statics again instead of finding this test's
    // values.
    FrameworkApp.userData = null;
    MainMenuActivity.companyInfo = null;
  }

  /** Taps a menu item once the last tap's 1.5 s guard is over, and answers what it started (the user then comes back). */
  private Intent item(String title) throws InterruptedException {
    // Advances the main looper's clock by 2 s, past the guard, so a tap right after the previous
    // one is not ignored.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Screens.tap(menu, title);
    // A one-slot array lets the lambda store the started intent, since a lambda can only capture
    // effectively final locals.
    Intent[] next = new Intent[1];
    // Items whose title starts with Copiar start no activity, so the wait ends at once for them
    // and item returns null.
    Screens.waitUntil(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null || title.startsWith("Copiar"));
    // Pausing and resuming the menu mimics the user returning from the opened screen, leaving the
    // menu resumed for the next tap.
    controller.pause().resume();
    return next[0];
  }

  private static boolean shows(android.app.Activity screen, String text) {
    ArrayList<View> found = new ArrayList<>();
    // findViewsWithText matches each TextView whose text contains the searched text, ignoring
    // case, anywhere in the window's view tree, whether on screen or not.
    screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return !found.isEmpty();
  }

  @Test
  public void anItemOpensItsPageWithItsGroups() throws Exception {
    Intent open = item("Agendamentos");
    assertEquals(ConteudoActivity_.class.getName(), open.getComponent().getClassName());
    ConteudoActivity_ page = Robolectric.buildActivity(ConteudoActivity_.class, open).setup().get();
    // The groups arrive after the page opens, so the test waits for one of them and then expects
    // the others to be present already.
    Screens.waitUntil(() -> shows(page, "Consultas anteriores"));
    assertTrue(shows(page, "Próximas consultas"));
    assertTrue(shows(page, "Cardiologia"));
  }

  @Test
  public void aLinkAsksBeforeTheBrowserOpensIt() throws Exception {
    Intent link = item("Site da clínica");
    assertEquals("https://www.example.com/clinica", link.getStringExtra("finalUrl"));
    // Building VersionControlActivity from the item's intent makes it show its confirmation
    // dialog; the browser is started only after the positive button is pressed.
    VersionControlActivity confirm = Robolectric.buildActivity(VersionControlActivity.class, link).setup().get();
    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the pending main-looper work so the dialog click has finished before the started
    // activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent browser = shadowOf(confirm).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://www.example.com/clinica", browser.getDataString());
  }

  @Test
  public void aCompanysTermsAreAcceptedOnceThenItsItemsOpen() throws Exception {
    menu.findViewById(R.id.btn_hamburger).performClick(); // the LOCAIS panel
    java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>(); // the panel's row, not the MENSAGEM tab's
    Screens.waitUntil(() -> {
      shown.clear();
      menu.getWindow().getDecorView().findViewsWithText(shown, "Hospital Exemplo", android.view.View.FIND_VIEWS_WITH_TEXT);
      // Views off screen are dropped, so only a row the user could actually see is clicked.
      shown.removeIf(v -> !v.getGlobalVisibleRect(new android.graphics.Rect()));
      return !shown.isEmpty();
    });
    host.AppRunner.clickableAncestor(shown.get(0)).performClick();
    // The terms dialog appears only after the company is picked, so the test waits for it instead
    // of reading it at once.
    Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Termos de uso do Hospital Exemplo", shadowOf(terms).getTitle().toString());
    terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent open = item("Meus exames");
    assertEquals(ConteudoActivity_.class.getName(), open.getComponent().getClassName());
    // Opening an item of the newly chosen company raises no new dialog: the latest dialog is still
    // the one whose terms were accepted.
    assertEquals(terms, ShadowAlertDialog.getLatestAlertDialog()); // not asked again
  }
}
