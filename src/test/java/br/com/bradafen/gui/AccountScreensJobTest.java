/*
 * Drives the registration and forgot-password screens through Robolectric against a LocalServer
 * seeded from a JSON file. Each test then checks both the next screen the activity starts and what
 * the server recorded. Every test gets a fresh server, and the app is pointed at it through the
 * encrypted prefs before any screen is built, so the screens' requests reach it.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.LocalServer;

/** The account jobs of a logged-out user (register, recover the password), from their screens, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensJobTest {

  private LocalServer server;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the server take any free port; baseUrl then reports the address it actually got.
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    new AppPrefsCripto(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void aFilledFormCreatesTheAccountAndTellsHowToActivateIt() throws Exception {
    // The editMode value N opens the form for a new account; LoginJobTest passes S to open an
    // existing profile instead.
    Intent start = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity_.class).putExtra("editMode", "N");
    CadastroActivity_ screen = Robolectric.buildActivity(CadastroActivity_.class, start).setup().get();
    screen.nameField.setText("Ana");
    screen.surnameField.setText("Souza");
    screen.emailField.setText("ana@example.com");
    screen.phoneField.setText("(11) 98765-4321");
    screen.documentNumberField.setText("111.444.777-35");
    screen.birthDateField.setText("01/02/1990");
    screen.crmField.setText("12345");
    screen.passwordField.setText("Ana@2024x");
    screen.confirmPasswordField.setText("Ana@2024x");
    screen.sexSpinner.setSelection(1);
    screen.specialtySpinner.setSelection(2);
    screen.termsCheckBox.performClick();
    screen.saveButton.performClick();

    // Success is judged twice: the screen moves on to the message screen, and the server holds a
    // confirmation code for the new e-mail, which is what activating the account needs.
    Intent next = Screens.next(screen);
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertNotNull(server.lastConfirmationCode("ana@example.com"));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-port-hdpi")
  public void theRegistrationFormOpensWithItsFieldsOnScreenUnderTheirNames() throws Exception {
    Intent start = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity_.class).putExtra("editMode", "N");
    // visible() attaches the activity's window, which getGlobalVisibleRect needs to tell whether
    // the field is on screen; the phone-sized qualifiers fix the screen it is measured against.
    CadastroActivity_ screen = Robolectric.buildActivity(CadastroActivity_.class, start).setup().visible().get();
    assertTrue(screen.nameField.getGlobalVisibleRect(new Rect())); // not pushed off by a view taking the screen
    assertEquals("Nome", screen.nameField.getHint().toString());
    assertEquals("Sobrenome", screen.surnameField.getHint().toString());
  }

  @Test
  public void aKnownEmailGetsATemporaryPasswordAndTheSuccessMessage() throws Exception {
    // Built with no intent extras: the forgot-password screen is opened here without anything from
    // a caller.
    EsqueciSenhaActivity_ screen = Robolectric.buildActivity(EsqueciSenhaActivity_.class).setup().get();
    screen.emailField.setText("paciente@example.com");
    screen.submitButton.performClick();

    Intent next = Screens.next(screen);
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    // The title extra is compared with the app's own success string rather than a literal, so the
    // check follows any translation of that string.
    assertEquals(screen.getString(br.com.bradafen.medicos.R.string.msg_sucesso), next.getStringExtra("titulo"));
    assertNotNull(server.lastTemporaryPassword("paciente@example.com"));
  }
}
