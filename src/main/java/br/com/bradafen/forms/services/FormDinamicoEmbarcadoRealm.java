/*
 * Caches dynamic form definitions in Realm, one record per rootParentId, each holding the form as
 * a JSON string. The lookups parse that string into a FormDinamicoNewResponseDTO with JsonParser
 * and Gson. getHashs builds a map from root parent to hash out of the same JSON. newOrUpdate
 * stores or replaces a record in its own transaction. The lookups catch exceptions and return
 * null, or a partial or empty map, instead.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.br_com_bradafen_forms_services_FormDinamicoEmbarcadoRealmRealmProxyInterface;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;

public class FormDinamicoEmbarcadoRealm extends RealmObject implements br_com_bradafen_forms_services_FormDinamicoEmbarcadoRealmRealmProxyInterface {

    /**
     * Primary key, so newOrUpdate overwrites the cached form that has the same rootParentId, and
     * getFormularioAnonymous looks records up by it alone.
     */
    @PrimaryKey
    public String rootParentId;
    /**
     * getFormulario accepts this as an alternative key in place of rootParentId.
     */
    public String identifierUnique;
    /**
     * getHashs takes its hashes from the parsed JSON, not from this column.
     */
    public String hash;
    public String jsonFormDinamico;

    public String userId;
    public boolean autoLocation;
    public String companyId;

    public FormDinamicoEmbarcadoRealm() {
        // Managed proxies need their Realm context bound on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Looks up by rootParentId only, with no user or company condition. A missing record gives
     * null. A stored null or malformed JSON string also gives null, because the parse error is
     * caught.
     */
    public static FormDinamicoNewResponseDTO getFormularioAnonymous(Realm realm, String rootParent) {
        FormDinamicoNewResponseDTO dto = null;
        try {
            final RealmResults<FormDinamicoEmbarcadoRealm> results = realm.where(FormDinamicoEmbarcadoRealm.class)
                    .equalTo("rootParentId", rootParent)
                    .findAll();

            if (results.size() > 0) {
                FormDinamicoEmbarcadoRealm result = results.get(0);

                JsonElement mJsonFormDinamicoResquest = new JsonParser().parse(result.realmGet$jsonFormDinamico());

                dto = new Gson().fromJson(mJsonFormDinamicoResquest, FormDinamicoNewResponseDTO.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Lowercases userId and companyId before comparing, so the stored values must be lowercase to
     * match. A null userId or companyId throws inside the try and gives null. The first hit is
     * parsed the same way as in getFormularioAnonymous.
     */
    public static FormDinamicoNewResponseDTO getFormulario(Realm realm, String rootParent, String userId, String companyId) {
        FormDinamicoNewResponseDTO dto = null;
        try {
            final RealmResults<FormDinamicoEmbarcadoRealm> results = realm.where(FormDinamicoEmbarcadoRealm.class)
                    .equalTo("rootParentId", rootParent).or()
                    .equalTo("identifierUnique", rootParent)
                    .equalTo("userId", userId.toLowerCase())
                    .equalTo("companyId", companyId.toLowerCase())
                    .findAll();

            if (results.size() > 0) {
                FormDinamicoEmbarcadoRealm result = results.get(0);

                JsonElement mJsonFormDinamicoResquest = new JsonParser().parse(result.realmGet$jsonFormDinamico());

                dto = new Gson().fromJson(mJsonFormDinamicoResquest, FormDinamicoNewResponseDTO.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Compares userId and companyId as given, without lowercasing. Records lacking result or
     * rootParent are skipped, and a later record with the same rootParent replaces the earlier
     * entry. Parsing stops at the first record that fails, and the entries gathered before it are
     * returned. For example, three records where the second holds broken JSON give at most one
     * entry.
     */
    public static HashMap<String, String> getHashs(Realm realm, String userId, String companyId) {
        HashMap<String, String> dto = new HashMap<>();
        try {

            final RealmResults<FormDinamicoEmbarcadoRealm> results = realm.where(FormDinamicoEmbarcadoRealm.class)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            if (results.size() > 0) {

                FormDinamicoNewResponseDTO formDinamicoNewResponseDTO = null;
                Gson gson = new Gson();

                for (int i = 0; i < results.size(); i++) {
                    FormDinamicoEmbarcadoRealm formDinamicoEmbarcadoRealm = results.get(i);

                    formDinamicoNewResponseDTO = gson.fromJson(new JsonParser().parse(formDinamicoEmbarcadoRealm.realmGet$jsonFormDinamico()), FormDinamicoNewResponseDTO.class);

                    // A record holding the JSON literal null parses to a null DTO. getResult then
                    // throws here, which ends the loop like any other failure.
                    if (formDinamicoNewResponseDTO.getResult() != null && formDinamicoNewResponseDTO.getResult().getRootParent() != null) {
                        dto.put(formDinamicoNewResponseDTO.getResult().getRootParent(), formDinamicoNewResponseDTO.getHash());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Inserts or overwrites by rootParentId in its own transaction, and a null realm does nothing.
     * The IllegalStateException that beginTransaction raises when a write transaction is already
     * open is caught and printed here, so nothing is saved in that case.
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

    @Override
    public boolean realmGet$autoLocation() {
        return autoLocation;
    }

    @Override
    public void realmSet$autoLocation(boolean autoLocation) {
        this.autoLocation = autoLocation;
    }

    @Override
    public String realmGet$companyId() {
        return companyId;
    }

    @Override
    public void realmSet$companyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    @Override
    public String realmGet$identifierUnique() {
        return identifierUnique;
    }

    @Override
    public void realmSet$identifierUnique(String identifierUnique) {
        this.identifierUnique = identifierUnique;
    }

    @Override
    public String realmGet$jsonFormDinamico() {
        return jsonFormDinamico;
    }

    @Override
    public void realmSet$jsonFormDinamico(String jsonFormDinamico) {
        this.jsonFormDinamico = jsonFormDinamico;
    }

    @Override
    public String realmGet$rootParentId() {
        return rootParentId;
    }

    @Override
    public void realmSet$rootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    /**
     * Goes through the accessors so a managed record prints its stored values. The full JSON
     * string is included, so the output can be long.
     */
    @Override
    public String toString() {
        return "FormDinamicoEmbarcadoRealm{" +
                "rootParentId='" + realmGet$rootParentId() + '\'' +
                ", identifierUnique='" + realmGet$identifierUnique() + '\'' +
                ", hash='" + realmGet$hash() + '\'' +
                ", jsonFormDinamico='" + realmGet$jsonFormDinamico() + '\'' +
                ", userId='" + realmGet$userId() + '\'' +
                ", autoLocation='" + realmGet$autoLocation() + '\'' +
                ", companyId='" + realmGet$companyId() + '\'' +
                '}';
    }

}
