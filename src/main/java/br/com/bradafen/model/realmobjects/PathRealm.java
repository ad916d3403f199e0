/*
 * Persists path records in Realm, each keyed by id, scoped to a user and company, and carrying a
 * JSON payload that Gson turns into ListaResponseDTO objects on read. insertOrUpdate lowercases
 * id, userId and companyId before writing, and every query lowercases its arguments too, so
 * lookups ignore the caller's casing. Failures are mostly printed and reported as false or null.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.ListaResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;
import java.util.List;

public class PathRealm extends RealmObject {

    /**
     * Upserts replace rows by this key, so ids that differ only in case, such as "P1" and "p1",
     * land on the same row.
     */
    @PrimaryKey
    private String id;
    private String userId;
    private String companyId;
    private String name;
    /**
     * getLista parses this as a JSON array and getPathById parses it as a single object, so each
     * row suits only one of the two readers.
     */
    private String pathJson;

    /**
     * idUser is compared to the id field; any exception, such as a null argument failing
     * toLowerCase, yields false.
     */
    public static boolean pathExist(Realm realm, String companyId, String idUser, String userId) {
        PathRealm result;
        try {
            result = realm.where(PathRealm.class).equalTo("id", idUser.toLowerCase()).equalTo("userId", userId.toLowerCase()).equalTo("companyId", companyId.toLowerCase()).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result != null) {
            return true;
        } else {
            return false;
        }
    }

    public void LocaisUsuarioRealm() {
    }

    public boolean deleteAll(Realm realm, String userId, String companyId) {
        try {
            RealmResults<PathRealm> users = realm.where(PathRealm.class)
                    .equalTo("userId", userId.toLowerCase())
                    .equalTo("companyId", companyId.toLowerCase())
                    .findAll();
            if (users != null) {
                realm.beginTransaction();
            }
            users.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true both after deleting a match and when nothing matched; it returns false only
     * when an exception was caught.
     */
    public boolean deleteLocal(Realm realm, String companyId, String userId, String id) {
        try {
            PathRealm results = realm.where(PathRealm.class).equalTo("id", id.toLowerCase()).equalTo("userId", userId.toLowerCase()).equalTo("companyId", companyId.toLowerCase()).findFirst();
            if (results != null) {
                realm.beginTransaction();
                results.deleteFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getId() {
        return id;
    }


    /**
     * Only the first matching row's payload is parsed. With no match, get(0) throws, the catch
     * prints it and null is returned; on success the result is a fixed-size list backed by the
     * parsed array.
     */
    public List<ListaResponseDTO> getLista(Realm realm, String userId, String companyId) {
        List<ListaResponseDTO> response = null;
        try {
            RealmResults<PathRealm> result = realm.where(PathRealm.class).equalTo("userId", userId.toLowerCase()).equalTo("companyId", companyId.toLowerCase()).findAll();
            response = Arrays.asList(new Gson().fromJson(new JsonParser().parse(result.get(0).getLocalJson()), ListaResponseDTO[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String getLocalJson() {
        return pathJson;
    }

    public String getName() {
        return name;
    }


    /**
     * Returns null both when nothing matches and when the query or the parse throws.
     */
    public ListaResponseDTO getPathById(Realm realm, String companyId, String idPath, String userId) {
        try {
            RealmResults<PathRealm> result = realm.where(PathRealm.class).equalTo("id", idPath.toLowerCase()).equalTo("userId", userId.toLowerCase()).equalTo("companyId", companyId.toLowerCase()).findAll();
            if (result.size() > 0) {
                return new Gson().fromJson(new JsonParser().parse(result.get(0).getLocalJson()), ListaResponseDTO.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With a null realm only the fields are set. name and pathJson are kept as passed, while the
     * three keys are lowercased to match the queries.
     */
    public void insertOrUpdate(Realm realm, String pathLocalJson, String id, String userId, String name, String companyId) {
        setLocalJson(pathLocalJson);
        this.userId = userId.toLowerCase();
        this.companyId = companyId.toLowerCase();
        setId(id.toLowerCase());
        setName(name);
        if (realm != null) {
            try {
                realm.beginTransaction();
                // The values are copied into Realm, so this instance stays unmanaged and later
                // setter calls on it are not saved.
                realm.insertOrUpdate(this);
                realm.commitTransaction();
            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalJson(String pathLocalJson) {
        pathJson = pathLocalJson;
    }

    public void setName(String name) {
        this.name = name;
    }
}
