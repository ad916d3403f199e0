/*
 * Keeps raw JSON for FormDinamicoResponseDTO values in Realm under a string id. newOrUpdate stores
 * the JSON, and two lookups with identical logic parse it back with JsonParser and Gson. Lookup
 * failures are printed and turned into a null result.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.forms.ws.FormDinamicoResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.br_com_bradafen_forms_services_FormDinamicoResponseRealmRealmProxyInterface;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.RealmObjectProxy;

public class FormDinamicoResponseRealm extends RealmObject implements br_com_bradafen_forms_services_FormDinamicoResponseRealmRealmProxyInterface {

    /**
     * Primary key: newOrUpdate replaces the JSON already stored under the same id.
     */
    @PrimaryKey
    public String id;

    public String jsonFormDinamico;

    public FormDinamicoResponseRealm() {
        // Managed proxies need their Realm context bound on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * The argument order is JSON first, then id. The values are set through realmSet$, like the
     * other accessors.
     */
    public FormDinamicoResponseRealm(String jsonFormDinamico, String id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$jsonFormDinamico(jsonFormDinamico);
    }

    /**
     * Reads the record with this id. With no match, results.get(0) throws, and the catch turns
     * that into a null result. A stored null or malformed JSON string is also caught and gives
     * null.
     */
    public static FormDinamicoResponseDTO getFormularioAnonymous(Realm realm, String id) {
        FormDinamicoResponseDTO dto = null;
        try {
            final RealmResults<FormDinamicoResponseRealm> results = realm.where(FormDinamicoResponseRealm.class)
                    .equalTo("id", id)
                    .findAll();
            if (results.get(0) != null) {
                FormDinamicoResponseRealm result = results.get(0);

                if (result != null) {

                    JsonElement mJsonFormDinamicoResquest = new JsonParser().parse(result.realmGet$jsonFormDinamico());

                    dto = new Gson().fromJson(mJsonFormDinamicoResquest, FormDinamicoResponseDTO.class);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Same query, parse and null handling as getFormularioAnonymous.
     */
    public static FormDinamicoResponseDTO getFormulario(Realm realm, String id) {
        FormDinamicoResponseDTO dto = null;
        try {

            final RealmResults<FormDinamicoResponseRealm> results = realm.where(FormDinamicoResponseRealm.class)
                    .equalTo("id", id)
                    .findAll();
            if (results.get(0) != null) {
                FormDinamicoResponseRealm result = results.get(0);

                if (result != null) {

                    JsonElement mJsonFormDinamicoResquest = new JsonParser().parse(result.realmGet$jsonFormDinamico());

                    dto = new Gson().fromJson(mJsonFormDinamicoResquest, FormDinamicoResponseDTO.class);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Inserts or overwrites by id in its own transaction, and a null realm does nothing.
     * Primary-key and illegal-state exceptions, such as the one from an already-open write
     * transaction, are printed and swallowed. Any other exception propagates to the caller.
     */
    public void newOrUpdate(Realm realm) {
        if (realm != null) {
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(this);
                realm.commitTransaction();
            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Proxy-interface accessors. Realm's generated subclass overrides them for managed objects, so
     * code should read and write id and jsonFormDinamico through them.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$jsonFormDinamico() {
        return jsonFormDinamico;
    }

    @Override
    public void realmSet$jsonFormDinamico(String jsonFormDinamico) {
        this.jsonFormDinamico = jsonFormDinamico;
    }
}
