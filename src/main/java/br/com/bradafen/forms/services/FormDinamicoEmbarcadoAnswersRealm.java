/*
 * Stores answers to embedded dynamic forms in Realm and reads them back by user and company. Each
 * record keeps its answer payload as a JSON string in jsonFormDinamico, keyed by
 * hashFormParameters, and getDTO turns that string back into a FormDinamicoNewResponseDTO with
 * Gson. The static finders query a Realm the caller owns and must use on its own thread. They
 * print and swallow errors, returning null, false or an empty list instead. newOrUpdate opens its
 * own transaction, so it saves nothing if the caller already has a write transaction open.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;

import com.google.gson.Gson;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.br_com_bradafen_forms_services_FormDinamicoEmbarcadoAnswersRealmRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

public class FormDinamicoEmbarcadoAnswersRealm extends RealmObject implements br_com_bradafen_forms_services_FormDinamicoEmbarcadoAnswersRealmRealmProxyInterface {

    /**
     * Primary key. copyToRealmOrUpdate in newOrUpdate overwrites an existing row with the same
     * hashFormParameters instead of adding a second one, and deleteById removes records by it.
     */
    @PrimaryKey
    public String hashFormParameters;

    public String identifier;
    public String rootParentId;
    public String formId;
    public String serviceId;
    public String lastUpdate;
    public String userId;
    public boolean autoLocation;
    public String companyId;
    /**
     * Holds a serialized FormDinamicoNewResponseDTO, so it must be JSON that Gson can map onto
     * that class.
     */
    public String jsonFormDinamico;
    public String numeroOrdem;
    /**
     * getFormularioLista compares this case-sensitively against the literal "Não finalizado", so
     * any other spelling or casing falls outside the unfinished list.
     */
    public String status;

    public FormDinamicoEmbarcadoAnswersRealm() {
        // Managed proxies need their Realm context bound on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Matches formId against formId, rootParentId, identifier and the primary key, chained with
     * or(), and appends userId and companyId conditions to the same chain. The result is a live
     * managed object tied to realm. It is null when nothing matches or when the query throws, for
     * example on a closed Realm.
     */
    public static FormDinamicoEmbarcadoAnswersRealm getFormByFormId(final Realm realm, String formId, String userId, String companyId, String numeroOrdem) {
        try {
            final RealmResults<FormDinamicoEmbarcadoAnswersRealm> results = realm.where(FormDinamicoEmbarcadoAnswersRealm.class)
                    .equalTo("formId", formId).or().equalTo("rootParentId", formId).or().equalTo("identifier", formId).or().equalTo("hashFormParameters", formId)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            // No sort is applied, so when several records match, the one returned is not chosen by
            // any field value.
            if (results.size() > 0) {
                return results.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counts matches on formId, rootParentId and identifier, leaving out the primary key. It
     * returns true for one or more matches and false for none or on any exception.
     */
    public static boolean temRespostaParaFormulario(Realm realm, String formId, String userId, String companyId) {
        boolean result = false;

        try {
            long count = realm.where(FormDinamicoEmbarcadoAnswersRealm.class)
                            .equalTo("formId", formId).or().equalTo("rootParentId", formId).or().equalTo("identifier", formId)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll()
                    .size();
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True keeps only status "Não finalizado". False matches only a status equal to the empty
     * string, not every record. The copied elements are still managed objects, readable only while
     * realm stays open.
     */
    public static List<FormDinamicoEmbarcadoAnswersRealm> getFormularioLista(Realm realm, String userId, String companyId, boolean showStatusUnfinished) {
        List<FormDinamicoEmbarcadoAnswersRealm> lista = new ArrayList<>();

        try {
            final RealmResults<FormDinamicoEmbarcadoAnswersRealm> results = realm.where(FormDinamicoEmbarcadoAnswersRealm.class)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .equalTo("status", showStatusUnfinished ? "Não finalizado" : "", Case.SENSITIVE)
                    .findAll();

            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    lista.add(results.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lista;
    }

    /**
     * Returns true whenever nothing throws, including when zero records matched: a hash that was
     * never stored still gives true. executeTransaction cancels its transaction if the deletion
     * throws. The method returns false if the query or transaction throws, for example when a
     * write transaction is already open.
     */
    public static boolean deleteById(Realm realm, String hashFormParameters, String userId, String companyId) {
        boolean result = false;

        try {
            final RealmResults<FormDinamicoEmbarcadoAnswersRealm> results = realm.where(FormDinamicoEmbarcadoAnswersRealm.class)
                    .equalTo("hashFormParameters", hashFormParameters)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<String> getListHashFormParameters(Realm realm, String userId, String companyId) {
        List<String> lista = new ArrayList<>();

        try {
            final RealmResults<FormDinamicoEmbarcadoAnswersRealm> results = realm.where(FormDinamicoEmbarcadoAnswersRealm.class)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    // Reads through realmGet$ because a managed proxy serves the value from the
                    // database, and the Java field on it is not filled.
                    lista.add(results.get(i).realmGet$hashFormParameters());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lista;
    }

    /**
     * The managed copy returned by copyToRealmOrUpdate is discarded, so this object stays
     * unmanaged and later edits to it are not saved. A null realm does nothing. Exceptions other
     * than the two caught here reach the caller.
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
     * A null jsonFormDinamico gives null from Gson. Malformed JSON throws a JsonSyntaxException
     * straight to the caller.
     */
    public FormDinamicoNewResponseDTO getDTO() {
        return new Gson().fromJson(realmGet$jsonFormDinamico(), FormDinamicoNewResponseDTO.class);
    }

    /**
     * On an unmanaged instance these accessors read and write the plain fields. Realm's generated
     * subclass overrides them for managed objects, so code should use them rather than the public
     * fields.
     */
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
    public String realmGet$formId() {
        return formId;
    }

    @Override
    public void realmSet$formId(String formId) {
        this.formId = formId;
    }

    @Override
    public String realmGet$hashFormParameters() {
        return hashFormParameters;
    }

    @Override
    public void realmSet$hashFormParameters(String hashFormParameters) {
        this.hashFormParameters = hashFormParameters;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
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
    public String realmGet$lastUpdate() {
        return lastUpdate;
    }

    @Override
    public void realmSet$lastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public String realmGet$numeroOrdem() {
        return numeroOrdem;
    }

    @Override
    public void realmSet$numeroOrdem(String numeroOrdem) {
        this.numeroOrdem = numeroOrdem;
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
    public String realmGet$serviceId() {
        return serviceId;
    }

    @Override
    public void realmSet$serviceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
