/*
 * Walks a whole account life through BackgroundWebService against the local server: register,
 * confirm with the code the server issued, log in, read the profile, change the password and log
 * in again. call installs an ApiServiceTest.Outcome as the handler, fires one request and polls
 * the main looper for its callback. login also stores the access token in the prefs for the calls
 * that follow. Static user and company fields are reset after each test.
 */
package br.com.bradafen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.DeviceDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.TrocarSenhaRequestDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import java.nio.file.Paths;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;

/** The account job against the local server, through the app's own ApiService. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

  private LocalServer server;
  private Context app;
  private AppPrefsCripto prefs;

  @Before
  public void startServer() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    prefs = new AppPrefsCripto(app);
    prefs.setBaseUrl(server.baseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
    FrameworkApp.userData = null;
    MainMenuActivity.companyInfo = null;
  }

  private ApiServiceTest.Outcome call(Consumer<ApiService> request) throws InterruptedException {
    // Every call gets a fresh Outcome, so a result left over from an earlier call cannot end the
    // wait.
    ApiServiceTest.Outcome outcome = new ApiServiceTest.Outcome();
    ApiService api = BackgroundWebService.getInstance_(app);
    api.setHandler(outcome);
    request.accept(api);
    // 500 polls of 20 ms, about ten seconds; the loop ends early once any callback sets kind, and
    // otherwise returns an outcome whose kind is null.
    for (int i = 0; i < 500 && outcome.kind == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return outcome;
  }

  private AutenticacaoResponseGenericDTO login(String email, String password) throws InterruptedException {
    ApiServiceTest.Outcome outcome = call(api -> api.login(email, password, "password", "", ""));
    assertEquals("success", outcome.kind);
    AutenticacaoResponseGenericDTO auth = (AutenticacaoResponseGenericDTO) outcome.result;
    prefs.setToken(auth.access_token);
    return auth;
  }

  @Test
  public void registerConfirmLogInReadChangePasswordAndLogInAgain() throws Exception {
    CadastroFinalResponseDTO form = new CadastroFinalResponseDTO();
    form.setName("Ana");
    form.setSurname("Souza");
    form.setEmail("ana@example.com");
    form.setDocumentType("CPF");
    form.setDocumentNumber("123.456.789-09");
    form.setPassword("Senha@123");
    form.setConfirmPassword("Senha@123");
    assertEquals(200, call(api -> api.registerAccount(form)).status);
    // The same form sent twice: the first registers, and the second is rejected with 409 as a
    // duplicate.
    assertEquals(409, call(api -> api.registerAccount(form)).status);

    CadastroConfirmRequestDTO confirm = new CadastroConfirmRequestDTO();
    confirm.setusername("ana@example.com");
    DeviceDTO device = new DeviceDTO();
    device.setToken("000000");
    confirm.setDeviceInformation(device);
    // A code the server refuses ends in an error; the right one is read from the server's record
    // for that address.
    assertEquals("error", call(api -> api.confirmAccount(confirm)).kind);
    device.setToken(server.lastConfirmationCode("ana@example.com"));
    assertEquals("success", call(api -> api.confirmAccount(confirm)).kind);

    AutenticacaoResponseGenericDTO auth = login("ana@example.com", "Senha@123");
    ApiServiceTest.Outcome read = call(api -> api.fetchUserData(auth.userId, null));
    assertEquals("Ana", ((ProfileUsuarioResponseDTO) read.result).getResult().getName());

    // as on the account tab: logged in, inside a company, whose prefs hold its token
    prefs.setLogado(true);
    FrameworkApp.userData = ((ProfileUsuarioResponseDTO) read.result).getResult();
    MainMenuActivity.companyInfo = new CompanyInfo();
    MainMenuActivity.companyInfo.setId("bradafen");
    FrameworkApp.getEndPointPrefs().reloadPrefs();
    TrocarSenhaRequestDTO change = new TrocarSenhaRequestDTO();
    change.userid = auth.userId;
    change.oldPassword = "Senha@123";
    change.newPassword = "Nova@4567";
    change.confirmPassword = "Nova@4567";
    assertEquals(200, call(api -> api.changePassword(auth.userId, change, "")).status);

    // After the change, the old password gets 401 and the new one yields a token.
    assertEquals(401, call(api -> api.login("ana@example.com", "Senha@123", "password", "", "")).status);
    assertNotNull(login("ana@example.com", "Nova@4567").access_token);
  }
}
