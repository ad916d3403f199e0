/*
 * Exercises a logged-in user's medical tables against the local stub server. Each test starts from
 * the main menu, reached by a real login with the seed's credentials, once the user data and the
 * menu-updated toast have arrived. It opens a table through the TABELAS tab with openTable and
 * picks rows with tapRow, which touches the row's on-screen view. Static user and company fields
 * are cleared after each test.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.tabelas.gui.BibliotecaActivity_;
import br.com.bradafen.tabelas.gui.SelecionarProcedimentosActivity_;
import br.com.bradafen.tabelas.gui.ValoracaoActivity_;
import br.com.bradafen.tabelas.tools.ToolsData;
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
import org.robolectric.shadows.ShadowToast;
import server.LocalServer;

/**
 * The medical tables of a logged-in user, from the TABELAS tab, on run-app's phone-sized screen: a row's detail
 * and search, a CBHPM procedure's valuation with another procedure chosen, favourites and recents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi", shadows = ShadowFirebaseInstanceId.class,
    instrumentedPackages = "com.google.firebase.iid")
public class TablesJobTest {

  private LocalServer server;
  private NewMenuPrincipalActivity_ menu;

  @Before
  public void openMenu() throws Exception {
    server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
    AppPrefsCripto prefs = new AppPrefsCripto(RuntimeEnvironment.getApplication());
    prefs.setBaseUrl(server.baseUrl());
    // Logged out, so the button performs a real login whose started activity is the menu.
    prefs.setLogado(false);
    LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
    login.loginField.setText("medico@example.com");
    login.passwordField.setText("Medico@2024");
    login.btnRegister.performClick();
    menu = Robolectric.buildActivity(NewMenuPrincipalActivity_.class, Screens.next(login)).setup().get();
    String updated = menu.getString(R.string.msg_menu_atualizado);
    // userData is set by the login's fetch, and the toast shows once the menu is updated, so the
    // tests act on a loaded menu.
    Screens.waitUntil(() -> FrameworkApp.userData != null && updated.equals(ShadowToast.getTextOfLatestToast()));
  }

  @After
  public void stopServer() {
    server.stop();
    // These statics outlive the activity; clearing them keeps one test's user from leaking into
    // the next.
    FrameworkApp.userData = null;
    MainMenuActivity.companyInfo = null;
  }

  private BibliotecaActivity_ openTable(String name) throws InterruptedException {
    menu.findViewById(R.id.btp_tabelas).performClick();
    // The table name is tapped by its visible text, and lists are scrolled until it appears.
    Screens.tap(menu, name);
    return Robolectric.buildActivity(BibliotecaActivity_.class, Screens.next(menu)).setup().get();
  }

  /** Touches the list's row whose code or name is the text, as a user picks it. */
  private static void tapRow(Activity screen, String text) throws InterruptedException {
    ListView list = screen.findViewById(R.id.list);
    int[] at = {-1};
    // The adapter is searched, not the views, so a row not yet on screen is still found; the wait
    // retries while the list loads.
    Screens.waitUntil(() -> {
      for (int i = 0; i < list.getCount(); i++) {
        ToolsData row = (ToolsData) list.getItemAtPosition(i);
        if (text.equals(row.getDescricao()) || text.equals(row.getCodigo())) {
          at[0] = i;
          return true;
        }
      }
      return false;
    });
    // The adapter index minus the first visible position gives the child index: for row 5 with
    // position 2 first visible, that is child 3, so the wait holds until four children are laid
    // out.
    Screens.waitUntil(() -> list.getChildCount() > at[0] - list.getFirstVisiblePosition());
    View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
    // The touches land on the row's centre, in the list's coordinates.
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // Same down time, event time 50 ms later: a short tap, well under the long-press timeout.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's click follows the touch
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void aCid10SearchByCodeOpensARowsDetailAndASearchWithNoMatchSaysSo() throws Exception {
    BibliotecaActivity_ table = openTable("CID-10");
    SearchView search = table.findViewById(R.id.tv_pesquisa);
    // Submitting the query filters the list down to rows that match the code.
    search.setQuery("A00", true);
    tapRow(table, "Cólera não especificada");
    assertEquals("Cólera não especificada", text(table, R.id.textDetalhamento));
    ArrayList<View> code = new ArrayList<>();
    // Exactly one view in the detail shows the picked row's full code, A009.
    table.findViewById(R.id.generic_detail_view).findViewsWithText(code, "A009", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, code.size());

    // Back closes the detail and returns to the search list; a query with no match shows the
    // noResults view with the standard message.
    table.onBackPressed();
    search.setQuery("nada assim", true);
    View noResults = table.findViewById(R.id.noResults);
    assertEquals(View.VISIBLE, noResults.getVisibility());
    assertEquals(table.getString(R.string.msg_no_search_result), text(table, R.id.noResults));
  }

  @Test
  public void aCbhpmProcedureIsValuedWithAnotherProcedureByTheSameVia() throws Exception {
    BibliotecaActivity_ table = openTable("CBHPM 2015");
    // Three taps go down the CBHPM tree, from chapter to group to procedure.
    tapRow(table, "Procedimentos cirúrgicos e invasivos");
    tapRow(table, "Fígado e vias biliares");
    tapRow(table, "Colecistectomia sem colangiografia por videolaparoscopia");
    table.findViewById(R.id.bt).performClick(); // Valoração
    // The expected total works out as 280,00 + 210,00 + 84,00 (30%) + 56,00 (20%) = 630,00.
    ValoracaoActivity_ valuation = Robolectric.buildActivity(ValoracaoActivity_.class, Screens.next(table)).setup().get();
    // sample porte 10A (280,00) + porte anestésico 5 (7C, 210,00) + two auxiliaries (30% and 20% of the porte)
    assertEquals("R$ 630,00", text(valuation, R.id.valorTotal));

    valuation.findViewById(R.id.bt_opcoes).performClick();
    // Choosing a same-via extra opens the procedure chooser.
    valuation.findViewById(R.id.op_mesma_via).performClick();
    Intent choose = Screens.next(valuation);
    SelecionarProcedimentosActivity_ chooser =
        Robolectric.buildActivity(SelecionarProcedimentosActivity_.class, choose).setup().get();
    tapRow(chooser, "Procedimentos gerais");
    tapRow(chooser, "Consultas");
    tapRow(chooser, "Consulta em pronto socorro");
    chooser.findViewById(R.id.bt_ok).performClick();
    assertTrue(chooser.isFinishing());
    // The chooser's result is delivered to the valuation screen by hand, as Robolectric does not
    // pass it, before confirming.
    shadowOf(valuation).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    valuation.findViewById(R.id.bt_confirmar).performClick();
    // the extra for the chosen procedure shows, and the total with it is above the procedure's own
    assertEquals(View.VISIBLE, valuation.findViewById(R.id.rl_mesma_via).getVisibility());
    // The Brazilian format is turned into a parseable number, so R$ 700,00 becomes 700.00.
    String withExtra = text(valuation, R.id.valorTotalAdicional).replace("R$ ", "").replace(",", ".");
    assertTrue(Double.parseDouble(withExtra) > 630.0);
  }

  @Test
  public void aStarredRowIsAFavouriteAndARecentOnTheTableOpenedAgain() throws Exception {
    BibliotecaActivity_ table = openTable("TUSS");
    ((SearchView) table.findViewById(R.id.tv_pesquisa)).setQuery("pronto socorro", true);
    tapRow(table, "Consulta em pronto socorro");
    ((CheckBox) table.findViewById(R.id.ck_favorito)).performClick();
    // Finishing the table leaves the star stored, so the reopened table reads it.
    table.finish();

    BibliotecaActivity_ again = openTable("TUSS");
    // The favourites tab holds only the starred row, still flagged as a favourite.
    again.findViewById(R.id.tab_favoritos).performClick();
    ListView list = again.findViewById(R.id.list);
    assertEquals(1, list.getCount());
    assertEquals("Consulta em pronto socorro", ((ToolsData) list.getItemAtPosition(0)).getDescricao());
    assertTrue(((ToolsData) list.getItemAtPosition(0)).isFavorito());
    tapRow(again, "Consulta em pronto socorro"); // seen a second time: still one recent
    again.onBackPressed();
    // The recents tab lists that row once, although it was opened twice.
    again.findViewById(R.id.tab_recentes).performClick();
    assertEquals(1, list.getCount());
    assertEquals("Consulta em pronto socorro", ((ToolsData) list.getItemAtPosition(0)).getDescricao());
  }
}
