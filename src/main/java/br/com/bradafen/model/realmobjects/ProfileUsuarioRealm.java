/*
 * Caches a user's profile in Realm as raw JSON, looked up by the idUsuario field and read back as
 * DadosUsuarioResponseDTO through Gson. The class declares no primary key, so insetOrUpdate first
 * queries for an existing row and then either copies this unmanaged object in or updates the found
 * row field by field. Every query lowercases the idUsuario argument.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;

public class ProfileUsuarioRealm extends RealmObject {
    /**
     * Queries compare against the lowercased argument, but insetOrUpdate stores this exactly as
     * passed, so a row is matched only when this value is already lowercase.
     */
    private String idUsuario;
    private String profileJson;
    private String userName;

    public void LocaisUsuarioRealm() {
    }

    /**
     * Deletes only the first matching row; returns true also when none matched, and false when an
     * exception is caught.
     */
    public boolean deleteProfile(Realm realm, String idUser) {
        try {
            ProfileUsuarioRealm profileRealm = realm.where(ProfileUsuarioRealm.class).equalTo("idUsuario", idUser.toLowerCase()).findFirst();
            if (profileRealm != null) {
                realm.beginTransaction();
                profileRealm.deleteFromRealm();
                realm.commitTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Returns an empty list when nothing matches and null when the query itself throws, for
     * example on a null id. If one row's JSON fails to parse, the rows parsed before it are
     * returned.
     */
    public ArrayList<DadosUsuarioResponseDTO> getProfileById(Realm realm, String idUsuario) {
        ArrayList<DadosUsuarioResponseDTO> listaServer = null;
        try {
            RealmResults<ProfileUsuarioRealm> realmServers = realm.where(ProfileUsuarioRealm.class).equalTo("idUsuario", idUsuario.toLowerCase()).findAll();
            listaServer = new ArrayList<DadosUsuarioResponseDTO>();
            if (realmServers.size() > 0) {
                for (int i = 0; i < realmServers.size(); i++) {
                    ProfileUsuarioRealm profileUsuarioRealm = realmServers.get(i);
                    JsonParser parser = new JsonParser();
                    JsonElement dataJson = parser.parse(profileUsuarioRealm.getProfileJson());
                    DadosUsuarioResponseDTO dto = new Gson().fromJson(dataJson, DadosUsuarioResponseDTO.class);
                    listaServer.add(dto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaServer;
    }

    public String getProfileJson() {
        return profileJson;
    }

    public String getUsername() {
        return userName;
    }

    /**
     * With a null realm the fields are set and nothing is written. Only the two caught exception
     * types are absorbed; any other propagates to the caller.
     */
    public void insetOrUpdate(Realm realm, String profileJson, String idUsuario, String userName) {
        setProfileJson(profileJson);
        setIdUsuario(idUsuario);
        setUsername(userName);
        if (realm != null) {
            final ProfileUsuarioRealm result = realm.where(ProfileUsuarioRealm.class).equalTo("idUsuario", idUsuario.toLowerCase()).findFirst();
            try {
                if (result == null) {
                    realm.beginTransaction();
                    // copyToRealm adds a new row; with no primary key, the query above is what
                    // keeps a second row for the same id from being added here.
                    realm.copyToRealm(this);
                    realm.commitTransaction();
                } else {
                    // The found row is managed, so it is modified inside a transaction; its new
                    // values come from this unmanaged object, which the setters above just filled.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            result.setIdUsuario(getIdUsuario());
                            result.setProfileJson(getProfileJson());
                            result.setUsername(getUsername());
                        }
                    });
                }
            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setProfileJson(String profileJson) {
        this.profileJson = profileJson;
    }

    public void setUsername(String username) {
        this.userName = username;
    }
}
