/*
 * Checks the Realm-backed storage of a user's companies and of app info, on a fresh realm for each
 * test. Each company is inserted or updated by id and filed under its user. Lists come back sorted
 * by name, and deletes work per company or per user. App info is keyed by id, so a second write
 * with the same id replaces the first, and another realm instance sees the change.
 */
package br.com.bradafen.model.realmobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

  private RealmConfiguration config;
  private Realm realm;

  @Before
  public void openRealm() {
    Realm.init(RuntimeEnvironment.getApplication());
    // A name built from the nanosecond clock gives each test its own realm, so no rows carry over
    // between tests.
    config = new RealmConfiguration.Builder().name("test-" + System.nanoTime()).build();
    realm = Realm.getInstance(config);
  }

  /**
   * Builds the JSON body stored with a company; only its id and name are set.
   */
  private static String company(String id, String name) {
    return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}";
  }

  @Test
  public void companiesAreStoredPerUserUpdatedByIdAndDeleted() {
    new LocaisUsuarioRealm().insetOrUpdate(realm, company("c2", "Zeta"), "c2", "u1", "Zeta", false, null, "#000000", "password");
    new LocaisUsuarioRealm().insetOrUpdate(realm, company("c1", "Alfa"), "c1", "u1", "Alfa", true, null, "#000000", "password");
    new LocaisUsuarioRealm().insetOrUpdate(realm, company("c9", "Outro"), "c9", "u2", "Outro", true, null, "#000000", "password");

    // Asking for U1 still finds u1's two companies, while u2's company stays out.
    List<ListagemLocaisUsuarioResponseDTO> list = new LocaisUsuarioRealm().getListaLocais(realm, "U1");
    assertEquals(2, list.size());
    assertEquals("Alfa", list.get(0).getName());
    assertEquals("Zeta", list.get(1).getName());

    // The id c2 is the same, so the row is replaced, not added: the count stays at 2, and Beta now
    // sorts after Alfa.
    new LocaisUsuarioRealm().insetOrUpdate(realm, company("c2", "Beta"), "c2", "u1", "Beta", false, null, "#000000", "password");
    list = new LocaisUsuarioRealm().getListaLocais(realm, "u1");
    assertEquals(2, list.size());
    assertEquals("Beta", list.get(1).getName());

    assertTrue(new LocaisUsuarioRealm().deleteLocal(realm, "c1", "u1"));
    // Deleting c1 leaves one company for u1; deleting all of u1's leaves u2's company untouched.
    assertEquals(1, new LocaisUsuarioRealm().getTotalEndPoint(realm, "u1"));
    assertTrue(new LocaisUsuarioRealm().deleteAllLocais(realm, "u1"));
    assertEquals(0, new LocaisUsuarioRealm().getTotalEndPoint(realm, "u1"));
    assertEquals(1, new LocaisUsuarioRealm().getTotalEndPoint(realm, "u2"));
  }

  @Test
  public void appInfoWrittenByOneInstanceIsReadByTheNextAndReplacedByItsKey() {
    AppInfoRealm info = new AppInfoRealm();
    info.realmSet$id("app-1");
    info.realmSet$name("Primeiro");
    info.insertOrUpdate(realm);
    AppInfoRealm again = new AppInfoRealm();
    again.realmSet$id("app-1");
    again.realmSet$name("Segundo");
    again.insertOrUpdate(realm);

    // A second instance on the same configuration reads what the first one wrote.
    Realm next = Realm.getInstance(config);
    AppInfoDTO read = new AppInfoRealm().getAppInfoById(next, "app-1");
    assertEquals("Segundo", read.getName());
    assertEquals(1, next.where(AppInfoRealm.class).count());
    assertNull(new AppInfoRealm().getAppInfoById(next, "app-2"));
  }
}
