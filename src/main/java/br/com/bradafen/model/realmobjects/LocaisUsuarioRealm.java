/*
 * Keeps a per-user list of establishments in Realm. Each row ties an establishment id to a user id
 * and stores the full establishment record as a JSON string, next to a few display fields: name,
 * color, secondary logo, auth type and an owner flag. insetOrUpdate fills an unmanaged instance
 * and writes it. The query methods take an open Realm, filter by lowercased ids, and either parse
 * localJson back into ListagemLocaisUsuarioResponseDTO with Gson or return display fields as
 * string arrays. Most methods catch exceptions, print them, and return null, false or whatever was
 * collected so far.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.List;

@RealmClass
public class LocaisUsuarioRealm extends RealmObject {

    /**
     * The primary key is idLocal alone, so at most one row exists per establishment id even though
     * every query also filters by user. A row for another user with the same idLocal is
     * overwritten by copyToRealmOrUpdate.
     */
    @PrimaryKey
    private String idLocal;

    private String idUsuario;

    private boolean isEnable;

    /**
     * Holds a serialized ListagemLocaisUsuarioResponseDTO; each parsing method reads it with Gson,
     * so it must be valid JSON for that class.
     */
    private String localJson;

    private String companyColor;

    private String name;

    private boolean isOwner;

    private String logoSecundary;

    private String authType;

    public String getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(String idLocal) {
        this.idLocal = idLocal;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getLocalJson() {
        return localJson;
    }

    public void setLocalJson(String localJson) {
        this.localJson = localJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LocaisUsuarioRealm{" +
                "idLocal='" + idLocal + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", isEnable=" + isEnable +
                ", localJson='" + localJson + '\'' +
                ", companyColor='" + companyColor + '\'' +
                ", name='" + name + '\'' +
                ", isOwner=" + isOwner +
                ", logoSecundary='" + logoSecundary + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }

    public void LocaisUsuarioRealm(){}

    //busca por todos os estabelecimento(id)
    public ArrayList<ListagemLocaisUsuarioResponseDTO> getListaLocais(Realm realm, String IdUsuario) {

        // Stays null only if the query throws, for example when a null IdUsuario fails at
        // toLowerCase. Once the list exists, a parse failure on the third of five rows returns the
        // two rows already added.
        ArrayList<ListagemLocaisUsuarioResponseDTO> listalocais = null;
        try {
            RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class).
                    equalTo("idUsuario", IdUsuario.toLowerCase()).findAll().sort("name");
            listalocais = new ArrayList<>();

            if (localsUser.size() > 0) {
                for (int a = 0; a < localsUser.size(); a++) {
                    JsonParser parser = new JsonParser(); //from gson
                    JsonElement json1 = parser.parse(localsUser.get(a).getLocalJson()); //convert String to JsonElement

                    ListagemLocaisUsuarioResponseDTO estabelecimentosObj = new Gson().fromJson(json1, ListagemLocaisUsuarioResponseDTO.class);

                    listalocais.add(estabelecimentosObj);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return listalocais;
    }

    //espera retornar a quantidades de estabelecimentos que o user tem
    public int getTotalEndPoint(Realm realm, String IdUsuario) {
        // There is no try block here, so a null IdUsuario throws to the caller instead of
        // producing a default.
        RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class)
                .equalTo("idUsuario", IdUsuario.toLowerCase()).findAll();
        return localsUser.size();

    }

    //busca dados basicos do local: nome, cor, id e etc:
    public List<String[]> getLocaleBasicInformation(Realm realm, String IdUsuario) {

        try {
            List<String[]> locales = new ArrayList<>();
            RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idUsuario", IdUsuario.toLowerCase()).findAll().sort("name");

            for (LocaisUsuarioRealm lc : localsUser) {
                // Fixed layout: 0 id, 1 secondary logo, 2 name, 3 color, 4 auth type, 5 owner
                // flag. String concatenation turns a null field into the text "null" and the
                // boolean into "true" or "false".
                String[] vet = new String[6];
                vet[0] = "" + lc.idLocal;
                vet[1] = "" + lc.logoSecundary;
                vet[2] = "" + lc.name;
                vet[3] = "" + lc.companyColor;
                vet[4] = "" + lc.authType;
                vet[5] = "" + lc.isOwner;
                locales.add(vet);
            }
            return locales;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    //busca logo, nome, cor, id e tipo de autenticação do local através do id do local.
    public String[] getSecundaryLogoById(Realm realm, String idLocal, String idUsr) {

        try {
            RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idLocal", idLocal.toLowerCase())
                    .equalTo("idUsuario", idUsr.toLowerCase()).findAll();

            // This layout differs from getLocaleBasicInformation: 0 logo, 1 name, 2 color, 3 id, 4
            // auth type, with nulls kept as null. If no row matches, get(0) throws and the catch
            // returns null.
            String[] arry = new String[5];
            arry[0] = localsUser.get(0).logoSecundary;
            arry[1] = localsUser.get(0).name;
            arry[2] = localsUser.get(0).companyColor;
            arry[3] = localsUser.get(0).idLocal;
            arry[4] = localsUser.get(0).authType;

            return arry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    //deleta um estabelecimento onde o id corresponda ao id do local
    public boolean deleteLocal(Realm realm, String idLocal, String IdUsuario) {

        try {
            LocaisUsuarioRealm locales = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idLocal", idLocal.toLowerCase())
                    .equalTo("idUsuario", IdUsuario.toLowerCase()).findFirst();
            // A missing row still returns true, so true means no matching row remains, not that
            // one was deleted.
            if (locales != null) {
                realm.beginTransaction();
                locales.deleteFromRealm();
                realm.commitTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the arguments into this instance first, so with a null realm the method only fills
     * the object. Otherwise, when no row matches both ids, this object is inserted or replaces the
     * row with the same idLocal. When a row matches, its fields are overwritten inside
     * executeTransaction, and isEnable is left as stored.
     */
    public void insetOrUpdate(Realm realm, String jsonLocation, String idLocal, String IdUsuario, String name, boolean isOwner, String logoSecundary, String companyColor, String authType) {

        this.setLocalJson(jsonLocation);
        this.setIdUsuario(IdUsuario);
        this.setIdLocal(idLocal);
        this.setName(name);
        this.isOwner = isOwner;
        this.logoSecundary = logoSecundary;
        this.companyColor = companyColor;
        this.authType = authType;


        if (realm != null) {
            // The lookup lowercases both ids but the values stored above keep their case, so a
            // mixed-case id is not matched here and goes to the insert branch.
            final LocaisUsuarioRealm result = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idLocal", idLocal.toLowerCase())
                    .equalTo("idUsuario", IdUsuario.toLowerCase())
                    .findFirst();
            try {
                if (result == null) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(this);
                    realm.commitTransaction();


                } else {

                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            result.idLocal = LocaisUsuarioRealm.this.idLocal;
                            result.idUsuario = LocaisUsuarioRealm.this.idUsuario;
                            result.localJson = LocaisUsuarioRealm.this.localJson;
                            result.name = LocaisUsuarioRealm.this.name;
                            result.isOwner = LocaisUsuarioRealm.this.isOwner;
                            result.logoSecundary = LocaisUsuarioRealm.this.logoSecundary;
                            result.companyColor = LocaisUsuarioRealm.this.companyColor;
                            result.authType = LocaisUsuarioRealm.this.authType;

                        }
                    });

                }

            } catch (io.realm.exceptions.RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }

    public boolean deleteAllLocais(Realm realm, String IdUsuario) {

        try {

            RealmResults<LocaisUsuarioRealm> locales = realm.where(br.com.bradafen.model.realmobjects.LocaisUsuarioRealm.class)
                    .equalTo("idUsuario", IdUsuario.toLowerCase())
                    .findAll();
            // findAll returns a results object rather than null, so the transaction is always
            // begun. With zero rows nothing is removed and the method still returns true.
            if (locales != null) {

                realm.beginTransaction();
            }
            locales.deleteAllFromRealm();
            realm.commitTransaction();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //busca local principal. Retorna o primeiro local encontrado do usuário.
    public static ArrayList<ListagemLocaisUsuarioResponseDTO> getFirstLocale(Realm realm, String IdUsuario) {

        ArrayList<ListagemLocaisUsuarioResponseDTO> locales = null;
        try {
            // findFirst has no sort, so this is whichever matching row Realm returns first, not
            // the first by name. With no row the result is an empty list; it is null only if the
            // query throws.
            LocaisUsuarioRealm localUser = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idUsuario", IdUsuario.toLowerCase())
                    .findFirst();

            locales = new ArrayList<>();
            if (localUser != null) {
                JsonParser parser = new JsonParser(); //from gson
                JsonElement json1 = parser.parse(localUser.getLocalJson()); //convert String to JsonElement
                ListagemLocaisUsuarioResponseDTO lcDto = new Gson().fromJson(json1, ListagemLocaisUsuarioResponseDTO.class);
                locales.add(lcDto);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return locales;
    }

    public ArrayList<ListagemLocaisUsuarioResponseDTO> getLocalOwner(Realm realm, String IdUsuario) {

        ArrayList<ListagemLocaisUsuarioResponseDTO> listalocais = null;
        try {

            // Parses rows the same way as getListaLocais, but only rows flagged as owned, in
            // Realm's query order rather than sorted by name.
            RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("isOwner", true)
                    .equalTo("idUsuario", IdUsuario.toLowerCase())
                    .findAll();

            listalocais = new ArrayList<>();

            if (localsUser.size() > 0) {
                for (int a = 0; a < localsUser.size(); a++) {
                    JsonParser parser = new JsonParser(); //from gson
                    JsonElement json1 = parser.parse(localsUser.get(a).getLocalJson()); //convert String to JsonElement
                    ListagemLocaisUsuarioResponseDTO estabelecimentosObj = new Gson().fromJson(json1, ListagemLocaisUsuarioResponseDTO.class);

                    listalocais.add(estabelecimentosObj);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listalocais;
    }

    public ArrayList<ListagemLocaisUsuarioResponseDTO> getLocalById(Realm realm, String idLocal, String IdUsuario) {

        ArrayList<ListagemLocaisUsuarioResponseDTO> listalocais = null;
        try {
            // Since idLocal is the primary key, at most one row matches, so the list has zero or
            // one element.
            RealmResults<LocaisUsuarioRealm> localsUser = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idLocal", idLocal.toLowerCase())
                    .equalTo("idUsuario", IdUsuario.toLowerCase())
                    .findAll();


            listalocais = new ArrayList<>();

            if (localsUser.size() > 0) {
                for (int a = 0; a < localsUser.size(); a++) {
                    JsonParser parser = new JsonParser(); //from gson
                    JsonElement json1 = parser.parse(localsUser.get(a).getLocalJson()); //convert String to JsonElement
                    ListagemLocaisUsuarioResponseDTO estabelecimentosObj = new Gson().fromJson(json1, ListagemLocaisUsuarioResponseDTO.class);

                    listalocais.add(estabelecimentosObj);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        return listalocais;
    }

    /**
     * Writes this instance's own field values over the row keyed by its idLocal. A transaction is
     * opened only when a row matching both ids exists. Otherwise the copy runs outside a write
     * transaction, Realm throws, and the method returns false.
     */
    public boolean enablePushLocal(Realm realm, String idLocal, String IdUsuario, boolean isActive) {

        try {
            LocaisUsuarioRealm locales = realm.where(LocaisUsuarioRealm.class)
                    .equalTo("idLocal", idLocal.toLowerCase())
                    .equalTo("idUsuario", IdUsuario.toLowerCase()).findFirst();

            if (locales != null) {
                realm.beginTransaction();
            }
            realm.copyToRealmOrUpdate(this);
            realm.commitTransaction();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }
}
