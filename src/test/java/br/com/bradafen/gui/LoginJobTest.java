/*
 * Starts each test on the login screen with a fresh LocalServer and a logged-out session. It then
 * drives the screens a user would touch and checks the intent each step starts, the toast it shows
 * or what it leaves in the encrypted prefs. submit is the shared entry point: it fills and sends
 * the login form and returns the started intent. openMenu builds the main menu from that intent
 * and waits until it has loaded. Later screens are built by hand from the intents the earlier ones
 * start, since Robolectric only records started activities and does not launch them.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Switch;
import android.os.Looper;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.tabelas.gui.BibliotecaActivity_;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import host.ShadowFirebaseInstanceId;
import server.LocalServer;

/**
 * Logging in from the login screen, and the jobs of a logged-in user (password, profile, companies,
 * push, messages, medical tables, deleting the account), against the local server, on run-app's phone-sized screen
 * and its stand-in of the device's push service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi", shadows = ShadowFirebaseInstanceId.class,
    instrumentedPackages = "com.google.firebase.iid")
public class LoginJobTest {

  private LocalServer server;
  private LoginActivity_ login;

  @Before
  public void openLogin() throws Exception {
    // Port 0 lets the server take a free port; its baseUrl is written to the prefs, where the app
    // reads the server address from.
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    AppPrefsCripto prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    prefs.setBaseUrl(server.baseUrl());
    prefs.setLogado(false); // the app keeps its prefs in a static: a test before may have logged in
    // setup() runs create, start and resume, so the form's fields exist by the time submit fills
    // them.
    login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
  }

  @After
  public void stopServer() {
    server.stop();
    FrameworkApp.userData = null; // kept by the app in statics, as AccountFlowTest does
    MainMenuActivity.companyInfo = null;
  }

  private Intent submit(String email, String password) throws InterruptedException {
    login.loginField.setText(email);
    login.passwordField.setText(password);
    login.btnRegister.performClick();
    // Returns the intent the login screen starts once its request has finished; tests tell success
    // from failure by that intent's target class and extras.
    return Screens.next(login);
  }

  /** Logs in and opens the main menu with what the login screen hands it, once the menu has settled (its toast). */
  private NewMenuPrincipalActivity_ openMenu(String email, String password) throws InterruptedException {
    // The menu is built with the very intent the login screen started, so it receives whatever
    // extras that screen put in it.
    NewMenuPrincipalActivity_ menu =
        Robolectric.buildActivity(NewMenuPrincipalActivity_.class, submit(email, password)).setup().get();
    String updated = menu.getString(R.string.msg_menu_atualizado);
    Screens.waitUntil(() -> FrameworkApp.userData != null && updated.equals(ShadowToast.getTextOfLatestToast()));
    return menu;
  }

  @Test
  public void theRightPasswordOpensTheMainMenuAndKeepsTheSession() throws Exception {
    Intent next = submit("medico@example.com", "Medico@2024");
    assertEquals(NewMenuPrincipalActivity_.class.getName(), next.getComponent().getClassName());
    // The lookup defaults to true, so the assertion fails when the extra is missing as well as
    // when it is true.
    assertFalse(next.getBooleanExtra("isAutomatico", true));
    AppPrefsCripto prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    assertEquals(true, prefs.isLogado());
    // The session is checked in the prefs: the logged-in flag is set and a refresh token is
    // stored.
    assertFalse(prefs.getRefresh_token().isEmpty());
  }

  @Test
  public void aWrongPasswordAnEmptyFieldAndNoNetworkEachShowTheirMessage() throws Exception {
    // Three failures run in order on the same login screen. A wrong password goes to the message
    // screen with the server's text. An empty e-mail stays on the form with an error on the field.
    // A missing network goes to the message screen with the no-connection text.
    Intent next = submit("medico@example.com", "errada");
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertEquals("E-mail ou senha inválidos.", next.getStringExtra("mensagem"));

    login.loginField.setText("");
    login.btnRegister.performClick();
    // Draining the main looper lets any start the click would trigger happen first, so the null
    // that follows means no screen was started.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(login).getNextStartedActivity());
    assertEquals(login.getString(R.string.msg_informe_email), login.loginField.getError().toString());

    ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
    // With no active network the server is still up, so only the app's own connectivity check can
    // turn the login away.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    next = submit("medico@example.com", "Medico@2024");
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertEquals(login.getString(R.string.msg_aparelho_sem_conexao), next.getStringExtra("mensagem"));
  }

  @Test
  public void aLoggedInUserChangesThePassword() throws Exception {
    // The menu is never opened here; the login alone leaves the session in the prefs that the
    // change-password screen then uses.
    submit("medico@example.com", "Medico@2024");
    TrocarSenhaActivity_ screen = Robolectric.buildActivity(TrocarSenhaActivity_.class).setup().get();
    screen.oldPasswordField.setText("Medico@2024");
    screen.newPasswordField.setText("Nova@2025x");
    screen.confirmPasswordField.setText("Nova@2025x");
    screen.submitButton.performClick();

    Intent next = Screens.next(screen);
    assertEquals(MensagemActivity_.class.getName(), next.getComponent().getClassName());
    assertEquals(screen.getString(R.string.msg_sucesso_senha_alterada), next.getStringExtra("mensagem"));
  }

  @Test
  public void aLoggedInUserEditsTheProfile() throws Exception {
    openMenu("medico@example.com", "Medico@2024");
    Intent start = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity_.class).putExtra("editMode", "S");
    CadastroActivity_ screen = Robolectric.buildActivity(CadastroActivity_.class, start).setup().get();
    // The profile's fields are filled after the screen opens, and text in the city field shows
    // that the load is done.
    Screens.waitUntil(() -> screen.cityField.getText().length() > 0);
    screen.saveButton.performClick(); // the profile opens for editing
    screen.cityField.setText("Campinas");
    screen.saveButton.performClick();

    Intent next = Screens.next(screen);
    assertEquals(screen.getString(R.string.msg_editar_perfil_sucesso), next.getStringExtra("mensagem"));
  }

  @Test
  public void aLoggedInUserAddsACompany() throws Exception {
    ActivityController<NewMenuPrincipalActivity_> menu =
        Robolectric.buildActivity(NewMenuPrincipalActivity_.class, submit("paciente@example.com", "Paciente@2024")).setup();
    // Waits for the menu to fetch the company info, which the add-company screen is then given as
    // an extra.
    Screens.waitUntil(() -> MainMenuActivity.companyInfo != null);
    menu.pause().stop(); // under the screen it opens
    Intent start = new Intent(RuntimeEnvironment.getApplication(), AddLocaisActivity_.class)
        .putExtra("companyInfo", MainMenuActivity.companyInfo);
    AddLocaisActivity_ screen = Robolectric.buildActivity(AddLocaisActivity_.class, start).setup().get();
    // Tapping a company in the list adds it; the screen then starts the message screen with the
    // configured-successfully text.
    Screens.tap(screen, "Hospital Exemplo");

    Intent next = Screens.next(screen);
    assertEquals(screen.getString(R.string.msg_instituicao_configurada_com_sucesso), next.getStringExtra("mensagem"));
  }

  @Test
  public void aTouchOnTheAccountTabsSwitchTurnsPushOnOrOff() throws Exception {
    NewMenuPrincipalActivity_ menu = openMenu("paciente@example.com", "Paciente@2024");
    AppPrefsCripto prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    Screens.waitUntil(() -> !prefs.getRegistrationId().isEmpty()); // registered for push at login
    Switch pushSwitch = menu.findViewById(R.id.switch_push);
    boolean wasOn = pushSwitch.isChecked();
    // A down at time 0 and an up at 50 ms, both at (1, 1) inside the switch, form a tap delivered
    // through the touch path, as a finger would, rather than a programmatic click.
    pushSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    pushSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));

    // The expected toast depends on the switch's state before the tap: if it was on, push is
    // turned off, and if it was off, push is turned on. The switch must then show the opposite
    // state.
    String done = menu.getString(wasOn ? R.string.msg_notificoes_desabilitadas : R.string.msg_notificoes_habilitadas);
    Screens.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(done, ShadowToast.getTextOfLatestToast());
    assertEquals(!wasOn, pushSwitch.isChecked());
  }

  @Test
  public void aLoggedInUserDeletesTheAccountWithThePassword() throws Exception {
    NewMenuPrincipalActivity_ menu = openMenu("paciente@example.com", "Paciente@2024");
    Screens.tap(menu, menu.getString(R.string.msg_apagar_conta)); // the account tab's item
    // This intent opens a confirmation screen that is never built; its answer is given by
    // receiveResult instead.
    Intent confirm = Screens.next(menu);
    shadowOf(menu).receiveResult(confirm, Activity.RESULT_OK, null); // its main button
    // The OK result makes the menu show a dialog that asks for the password before the account is
    // deleted.
    Dialog askPassword = ShadowDialog.getLatestDialog();
    ((EditText) askPassword.findViewById(R.id.et_password)).setText("Paciente@2024");
    askPassword.findViewById(R.id.btn01).performClick();

    Intent done = Screens.next(menu);
    assertEquals("Sua conta foi excluída.", done.getStringExtra("mensagem"));
    // Deleting the account also ends the session, so the logged-in flag must be cleared.
    assertFalse(new AppPrefsCripto(RuntimeEnvironment.getApplication()).isLogado());
  }

  @Test
  public void aLoggedInUserRemovesACompanyFromItsSettings() throws Exception {
    NewMenuPrincipalActivity_ menu = openMenu("medico@example.com", "Medico@2024");
    menu.findViewById(R.id.btn_hamburger).performClick(); // the LOCAIS panel
    Screens.tap(menu, menu.getString(R.string.local_gerenciar), 2); // Hospital Exemplo's
    LocaisConfiguracaoActivity_ settings =
        Robolectric.buildActivity(LocaisConfiguracaoActivity_.class, Screens.next(menu)).setup().get();
    // Removing a company asks for confirmation in an AlertDialog; pressing its positive button
    // carries out the removal.
    Screens.tap(settings, settings.getString(R.string.local_remover));
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

    Intent done = Screens.next(settings);
    assertEquals(settings.getString(R.string.msg_instituicao_removida_sucesso), done.getStringExtra("mensagem"));
  }

  @Test
  public void aLoggedInUserOpensAMessageFromTheMessagesTab() throws Exception {
    NewMenuPrincipalActivity_ menu = openMenu("medico@example.com", "Medico@2024");
    // The click switches the menu to its messages tab before the message is tapped by its subject.
    menu.findViewById(R.id.btp_mensagens).performClick();
    Screens.tap(menu, "Agenda de dezembro"); // seeded for this user

    Intent opened = Screens.next(menu);
    assertEquals(DetalhamentoMensagemActivity_.class.getName(), opened.getComponent().getClassName());
    // The message screen receives the message itself as a serializable extra, so its subject can
    // be checked without building that screen.
    assertEquals("Agenda de dezembro", ((br.com.bradafen.model.ws.MensagemDTO) opened.getSerializableExtra("MensagemDTO")).getSubject());
  }

  @Test
  public void aLoggedInUserBrowsesCid10FromTheTablesTab() throws Exception {
    NewMenuPrincipalActivity_ menu = openMenu("medico@example.com", "Medico@2024");
    menu.findViewById(R.id.btp_tabelas).performClick();
    Screens.tap(menu, menu.getString(R.string.tabela_cid10));
    BibliotecaActivity_ table = Robolectric.buildActivity(BibliotecaActivity_.class, Screens.next(menu)).setup().get();
    // Rows are added after the screen opens, so the list is waited on before its first child is
    // read.
    ListView list = table.findViewById(R.id.list);
    Screens.waitUntil(() -> list.getChildCount() > 0);
    assertEquals("Algumas doenças infecciosas e parasitárias", // the first chapter, from the app's database
        ((TextView) list.getChildAt(0).findViewById(R.id.text_descricao)).getText().toString());

    // performItemClick runs the list's item-click handling as a tap on the first chapter would;
    // the same list then shows that chapter's groups, the first of which has the code A00-A09.
    list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    Screens.waitUntil(() -> list.getChildCount() > 0
        && "A00-A09".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_codigo)).getText().toString()));
    assertEquals("A00-A09", ((TextView) list.getChildAt(0).findViewById(R.id.text_codigo)).getText().toString());
  }
}
