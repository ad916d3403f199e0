/*
 * Keeps QR code entries in Realm and converts them into QRCodeDTO objects for callers. Rows are
 * keyed by a string id and carry an info text and a createAt string. They are read either all
 * together, sorted by createAt descending, or by id ignoring case, and getQrCode does the
 * field-by-field copy for both reads. inserir upserts a batch in one transaction.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.QRCodeDTO;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QRCodeRealm extends RealmObject implements RealmModel {
    @PrimaryKey
    public String id;

    public String info;
    /**
     * Sorted as a string, so ordering follows text order; for example "9" sorts after "10" in
     * ascending order.
     */
    public String createAt;

    /**
     * Deletes by exact-case id inside executeTransaction; a missing row or a null realm makes this
     * a no-op.
     */
    public void delete(Realm realm, final String id) {
        if (realm != null) {
            final QRCodeRealm results = realm.where(QRCodeRealm.class).equalTo("id", id).findFirst();
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (results != null) {
                            results.deleteFromRealm();
                            new StringBuilder("QRCode excluido: ").append(id);
                        }
                    }
                });
            } catch (IllegalStateException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Returns every row sorted by createAt descending as strings; an empty table yields an empty
     * list.
     */
    public List<QRCodeDTO> getLista(Realm realm) {
        List<QRCodeDTO> lista = new ArrayList<>();
        List<QRCodeRealm> listaRealm = new ArrayList<>();
        try {
             listaRealm = realm.where(QRCodeRealm.class).findAll().sort("createAt", Sort.DESCENDING);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        for (QRCodeRealm qrCodeRealm: listaRealm) {
            lista.add(getQrCode(qrCodeRealm));
        }
        return lista;
    }

    public QRCodeDTO getQrCode(QRCodeRealm qrCodeRealm) {
        QRCodeDTO response = new QRCodeDTO();
        response.setId(qrCodeRealm.id);
        response.setInfo(qrCodeRealm.info);
        response.setCreateAt(qrCodeRealm.createAt);
        return response;
    }

    public List<QRCodeDTO> getQrCodeById(Realm realm, String idQRcode) {
        List<QRCodeDTO> lista = new ArrayList<>();
        List<QRCodeRealm> listaRealm = new ArrayList<>();
        try {
            // Unlike delete, this match ignores case, so "abc" also returns a row stored as "ABC";
            // results sort ascending by createAt.
            listaRealm = realm.where(QRCodeRealm.class).equalTo("id", idQRcode,  Case.INSENSITIVE).findAll().sort("createAt", Sort.ASCENDING);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        for (QRCodeRealm qrCodeRealm: listaRealm) {
            lista.add(getQrCode(qrCodeRealm));
        }
        return lista;
    }

    /**
     * Requires a non-empty list, since element 0 is read first. Only the first entry gets a random
     * UUID when its id is null or empty; the rest must already carry ids, and existing rows with
     * the same id are overwritten.
     */
    public boolean inserir(Realm realm, final ArrayList<QRCodeRealm> lista) {
        if (lista.get(0).id == null || lista.get(0).id.equals("")) {
            lista.get(0).id = UUID.randomUUID().toString();
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(lista);
            }
        });
        return false;
    }

    // Accessors that Realm's bytecode transformer adds in a real build; AppHeader calls them.
    public void realmSet$info(String value) {
        info = value;
    }

    public void realmSet$createAt(String value) {
        createAt = value;
    }
}
