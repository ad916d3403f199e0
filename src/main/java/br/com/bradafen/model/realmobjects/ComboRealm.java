/*
 * Stores a JSON payload in Realm together with the id, userId, companyId and hash it belongs to,
 * and reads it back. insertOrUpdate fills this object's fields, lowercasing the three keys, and
 * upserts it in its own transaction. comboExist, deleteCombo, deleteAll, getComboById and getLista
 * lowercase their arguments the same way before querying. Reads parse the stored comboJson with
 * Gson: into ListaResponseDTO for getComboById and getLista, and into ComboRealm for getHashs.
 * Every query method catches exceptions and prints them, then returns false, null, or an empty or
 * partial map instead of throwing.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.ListaResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.br_com_bradafen_model_realmobjects_ComboRealmRealmProxyInterface;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ComboRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ComboRealmRealmProxyInterface {
    /**
     * companyId is the primary key, so the Realm holds at most one row per company value. An
     * upsert with an existing companyId replaces that row even when id or userId differ.
     */
    @PrimaryKey
    public String companyId;
    public String id;
    public String userId;
    /**
     * Raw JSON text that getComboById, getLista and getHashs parse; it is stored exactly as given
     * and is not lowercased.
     */
    private String comboJson;
    public String hash;

    public ComboRealm() {
    }

    /**
     * True when a row matches all three keys after lowercasing. A null argument throws inside the
     * try, so it is printed and reported as false.
     */
    public static boolean comboExist(Realm realm,String companyId,String id, String userId) {
        try {
            ComboRealm combo = realm.where(ComboRealm.class)
                    .equalTo("id",id.toLowerCase())
                    .equalTo("userId",userId.toLowerCase())
                    .equalTo("companyId",companyId.toLowerCase()).findFirst();

            if(combo != null){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds an id-to-hash map for one user and company; the arguments are compared as passed,
     * without lowercasing. The id and hash come from parsing each row's comboJson as a ComboRealm,
     * not from the row's own columns. Entries lacking either value are skipped, and a repeated id
     * keeps the last row's hash. A parse error ends the loop and returns the entries gathered so
     * far.
     */
    public static HashMap<String ,String> getHashs(Realm realm,String userId, String companyId){

        HashMap<String ,String> hashMap = new HashMap<String ,String>();
        try {
            RealmResults<ComboRealm> comboRealmRealmResults = realm.where(ComboRealm.class)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            if(comboRealmRealmResults.size() > 0){
                Gson gson = new Gson();
                for (int i = 0; i < comboRealmRealmResults.size(); i ++){
                    ComboRealm combo = gson.fromJson(new JsonParser().parse(comboRealmRealmResults.get(i).realmGet$comboJson()), ComboRealm.class);

                    if(combo.getId() != null && combo.realmGet$hash() != null){
                        hashMap.put(combo.getId(), combo.realmGet$hash());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLocalJson() {
        return realmGet$comboJson();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocalJson(String timestamp) {
        realmSet$comboJson(timestamp);
    }

    /**
     * Returns true both when a row was deleted and when none matched, and false only when an
     * exception was caught. The transaction is opened only if a row was found.
     */
    public boolean deleteCombo(Realm realm,String companyId,String userId, String id) {

        try {
            ComboRealm combo = realm.where(ComboRealm.class)
                    .equalTo("id",id.toLowerCase())
                    .equalTo("userId",userId.toLowerCase())
                    .equalTo("companyId",companyId.toLowerCase()).findFirst();

            if(combo != null){
                realm.beginTransaction();
                combo.deleteFromRealm();
                realm.commitTransaction();

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes every row for the lowercased user and company in one transaction and returns true.
     * Any exception is printed and gives false.
     */
    public boolean deleteAll(Realm realm,String userId, String companyId) {
        try {
            RealmResults<ComboRealm> combo = realm.where(ComboRealm.class)
                    .equalTo("userId",userId.toLowerCase())
                    .equalTo("companyId",companyId.toLowerCase()).findAll();

            if(combo != null){
                realm.beginTransaction();
            }
            combo.deleteAllFromRealm();

            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the first matching row's comboJson into a ListaResponseDTO. Returns null when nothing
     * matches or parsing fails.
     */
    public ListaResponseDTO getComboById(Realm realm,String companyId,String id,String userId) {
        try {
            RealmResults<ComboRealm> comboRealmRealmResults = realm.where(ComboRealm.class)
                    .equalTo("id",id.toLowerCase())
                    .equalTo("userId",userId.toLowerCase())
                    .equalTo("companyId",companyId.toLowerCase())
                    .findAll();

            if(comboRealmRealmResults.size() > 0){
                Gson gson = new Gson();
                return gson.fromJson(new JsonParser().parse(comboRealmRealmResults.get(0).realmGet$comboJson()), ListaResponseDTO.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same lookup as getComboById, with clientId matched against companyId and localId
     * against id, but wraps the single parsed DTO in a fixed-size list from Arrays.asList. Returns
     * null, not an empty list, when nothing matches.
     */
    public List<ListaResponseDTO> getLista(Realm realm, String userId, String clientId, String localId){
        List<ListaResponseDTO> listaResponseDTOList = null;
        try {
            RealmResults<ComboRealm> comboRealmRealmResults = realm.where(ComboRealm.class)
                    .equalTo("userId",userId.toLowerCase())
                    .equalTo("companyId",clientId.toLowerCase())
                    .equalTo("id",localId.toLowerCase())
                    .findAll();

            if(comboRealmRealmResults.size() > 0){
                Gson gson = new Gson();
                listaResponseDTOList = Arrays.asList(gson.fromJson(new JsonParser().parse(comboRealmRealmResults.get(0).realmGet$comboJson()), ListaResponseDTO.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaResponseDTOList;
    }

    /**
     * Sets every field on this object first, lowercasing only the three keys, then upserts it when
     * realm is non-null; with a null realm only the fields change. Only primary-key and
     * illegal-state exceptions are caught, and any other exception reaches the caller.
     */
    public void insertOrUpdate(Realm realm, String comboJson, String id,
                               String userId, String companyId, String hash){
        realmSet$comboJson(comboJson);
        this.realmSet$userId(userId.toLowerCase());
        this.realmSet$companyId(companyId.toLowerCase());
        this.realmSet$id(id.toLowerCase());
        realmSet$hash(hash);

        if (realm != null) {

            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(this);
                realm.commitTransaction();

            } catch(RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch(IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$comboJson() {
        return comboJson;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$comboJson(String comboJson) {
        this.comboJson = comboJson;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public String realmGet$companyId() {
        return companyId;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    public void realmSet$userId(String s) {
        this.userId=s;
    }

    public void realmSet$companyId(String s) {
        this.companyId=s;
    }

    public void realmSet$hash(String s) {
        this.hash=s;
    }
}
