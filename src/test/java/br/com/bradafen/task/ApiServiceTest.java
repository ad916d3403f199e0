/*
 * Tests the outcomes ApiService reports against the local server: a parsed success, a server
 * refusal, a connection failure and no network. Each call gets a fresh Outcome as its handler and
 * runs the main looper until one of its callbacks has fired, for up to about ten seconds.
 */
package br.com.bradafen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import java.net.ServerSocket;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

  /** Records the one callback a call delivers. */
  static final class Outcome implements ConnectionHandler {
    /**
     * Null until a callback runs; the polling loop waits on this field.
     */
    String kind;
    int status;
    Object result;

    @Override public void onNoConnection() { kind = "none"; }
    /**
     * An error keeps the status and the body, which can be a parsed response or a thrown
     * exception.
     */
    @Override public void onConnectionError(int requestCode, int statusCode, Object r) { kind = "error"; status = statusCode; result = r; }
    @Override public void onConnectionSuccess(int requestCode, int statusCode, Object r) { kind = "success"; status = statusCode; result = r; }
    @Override public void onDialogCanceled() { kind = "canceled"; }
  }

  private LocalServer server;
  private Context app;

  @Before
  public void startServer() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    new AppPrefsCripto(app).setBaseUrl(server.baseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** A service as the screens get it, with its answer awaited on the main looper. */
  private Outcome call(java.util.function.Consumer<ApiService> request) throws InterruptedException {
    Outcome outcome = new Outcome();
    ApiService api = BackgroundWebService.getInstance_(app);
    api.setHandler(outcome);
    request.accept(api);
    // At most 500 polls of 20 ms, about ten seconds; kind stays null if nothing answers.
    for (int i = 0; i < 500 && outcome.kind == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return outcome;
  }

  @Test
  public void theAppsInfoComesBackParsedOnTheMainThread() throws Exception {
    Outcome outcome = call(ApiService::fetchAppInfo);
    assertEquals("success", outcome.kind);
    assertEquals(200, outcome.status);
    // Only a non-empty name is required, whatever the seed holds.
    assertTrue(((AppInfoDTO) outcome.result).getName().length() > 0);
  }

  @Test
  public void aRefusedLoginIsAnErrorCarryingTheServersMessage() throws Exception {
    Outcome outcome = call(api -> api.login("medico@example.com", "errada", "password", "", ""));
    assertEquals("error", outcome.kind);
    assertEquals(401, outcome.status);
    // The error carries the parsed body, whose error_description holds the server's message.
    assertTrue(((AutenticacaoResponseGenericDTO) outcome.result).error_description.length() > 0);
  }

  @Test
  public void aClosedPortIsAnErrorAndNoNetworkIsNoConnection() throws Exception {
    int closed;
    // Binding port 0 and then closing the socket yields a port that was free and is now closed, so
    // the connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closed = socket.getLocalPort();
    }
    new AppPrefsCripto(app).setBaseUrl("http://127.0.0.1:" + closed + "/api/mobile/");
    Outcome outcome = call(ApiService::fetchAppInfo);
    assertEquals("error", outcome.kind);
    // A connection failure reports the exception itself as the result.
    assertTrue(outcome.result instanceof Exception);

    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the service reports no connection instead of trying the closed port.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEquals("none", call(ApiService::fetchAppInfo).kind);
  }
}
