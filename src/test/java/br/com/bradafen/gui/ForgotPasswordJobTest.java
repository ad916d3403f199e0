package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;

/** Asking for a new password from the "forgot my password" screen, logged out, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

  private LocalServer server;

  @Before
  public void startServer() throws Exception {
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    new AppPrefsCripto(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void aKnownEmailGetsATemporaryPasswordAndTheSuccessMessage() throws Exception {
    EsqueciSenhaActivity_ screen = Robolectric.buildActivity(EsqueciSenhaActivity_.class).setup().get();
    screen.emailField.setText("paciente@example.com");
    screen.submitButton.performClick();

    Intent next = NextScreen.of(screen);
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertEquals(screen.getString(br.com.bradafen.medicos.R.string.msg_sucesso), next.getStringExtra("titulo"));
    assertNotNull(server.lastTemporaryPassword("paciente@example.com"));
  }
}
