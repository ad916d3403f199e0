/*
 * Keeps terms-of-use records in a local Realm database and converts them to and from
 * TermsOfUseDTO. Every query and delete filters on appCompanyId, and the static lookups map each
 * matching row through realmToDTO. newOrUpdate first looks up and deletes any rows for the DTO's
 * appCompanyId, then writes the DTO in its own transaction, so after a successful call the row
 * just written is the only one with that appCompanyId. The write goes through dtToRealm, which
 * overwrites the fields of the instance newOrUpdate is called on and hands that instance to Realm.
 * Failures are printed: the lookups then return null, an empty list, -1 or false, and newOrUpdate
 * returns without a result.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.model.TermsOfUseDTO;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Classe Realm utilziada para armazenar local os termos de uso
 */
public class UseTermsRealm extends RealmObject {

    /**
     * Primary key, so copyToRealmOrUpdate in newOrUpdate replaces a stored row with the same id
     * instead of failing; newOrUpdate fills it with a random UUID when the DTO has none.
     */
    @PrimaryKey
    private String id;

    public boolean accept;

    public String acceptAt;
    public String alertAcceptButtonText;
    public String alertCheckText;
    public String alertAcceptLaterButtonText;
    public String alertLinkText;
    public String alertTitleText;
    public String alertLevel;
    public boolean alertUnusableAppLabel;
    public String version;
    public String link;
    /**
     * Queried with equalTo by its field name as a string, so renaming this field means changing
     * the query strings in deleteById, getByAppCompanyId, listAll and count.
     */
    public String appCompanyId;
    public String appId;
    public String alertIcon;
    public String userId;


    /**
     * Deletes all rows whose appCompanyId equals the argument, not rows matched by id, inside one
     * write transaction. Returns true when the transaction completes, including when nothing
     * matched, and false after printing any exception from the query or the transaction.
     */
    public static boolean deleteById(Realm realm, final String appDeliveryId) {
        try {
            final RealmResults<UseTermsRealm> results = realm
                    .where(UseTermsRealm.class)
                    .equalTo("appCompanyId", appDeliveryId)
                    .findAll();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the DTO's fields onto this instance and returns the receiver itself rather than a new
     * object; userId is not set here and keeps whatever value this instance already had.
     */
    private UseTermsRealm dtToRealm(TermsOfUseDTO dto) {
        this.realmSet$id(dto.getId());
        this.realmSet$accept(dto.isAccept());
        this.realmSet$acceptAt(dto.getAcceptAt());
        this.realmSet$alertAcceptButtonText(dto.getAlertAcceptButtonText());
        this.realmSet$alertCheckText(dto.getAlertCheckText());
        this.realmSet$alertAcceptLaterButtonText(dto.getAlertAcceptLaterButtonText());
        this.realmSet$alertLinkText(dto.getAlertLinkText());
        this.realmSet$alertTitleText(dto.getAlertTitleText());
        this.realmSet$alertLevel(dto.getAlertLevel());
        this.realmSet$alertUnusableAppLabel(dto.isAlertUnusableAppLabel());
        this.realmSet$version(dto.getVersion());
        this.realmSet$link(dto.getLink());
        this.realmSet$appCompanyId(dto.getAppCompanyId());
        this.realmSet$appId(dto.getAppId());
        this.realmSet$alertIcon(dto.getAlertIcon());

        return this;
    }

    /**
     * Returns the first row of an unsorted query for the given appCompanyId, mapped to a DTO, or
     * null when no row matches or the query throws.
     */
    public static TermsOfUseDTO getByAppCompanyId(Realm _realm, final String parceiroId) {
        TermsOfUseDTO termsOfUseDTO = null;

        try {
            RealmResults<UseTermsRealm> termsRealm = _realm
                    .where(UseTermsRealm.class)
                    .equalTo("appCompanyId", parceiroId)
                    .findAll();

            if (termsRealm.size() > 0) {
                UseTermsRealm termsRealm1 = termsRealm.get(0);
                termsOfUseDTO = realmToDTO(termsRealm1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return termsOfUseDTO;
    }

    /**
     * Maps every row with the given appCompanyId to a DTO; the list is empty when nothing matches,
     * and if an exception stops the loop the DTOs already added are still returned.
     */
    public static List<TermsOfUseDTO> listAll(Realm realm, String parceiroId) {
        final List<TermsOfUseDTO> results = new ArrayList<>();

        try {
            RealmResults<UseTermsRealm> termsOfUseRealms = realm
                    .where(UseTermsRealm.class)
                    .equalTo("appCompanyId", parceiroId)
                    .findAll();


            if (termsOfUseRealms.size() > 0) {
                for (int i = 0; i < termsOfUseRealms.size(); i++) {
                    results.add(realmToDTO(termsOfUseRealms.get(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Serializes the integers as each value followed by a pipe, so [1, 2, 3] becomes "1|2|3|" with
     * a trailing separator; a null or empty list gives an empty string, and a null element throws
     * inside the loop, which is caught and keeps only the values before it.
     */
    private String processRepeatValeu(ArrayList<Integer> _values) {
        StringBuilder strBuilder = new StringBuilder();

        if (_values != null && _values.size() > 0) {
            try {
                for (Integer value : _values) {
                    strBuilder.append(value.intValue() + "|");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strBuilder.toString();
    }

    /**
     * Reverses the format above: the pipe is escaped because split takes a regular expression, and
     * split drops trailing empty strings, so "1|2|3|" yields [1, 2, 3]. A piece that is not an
     * integer, such as the empty middle of "1||2", ends parsing there and keeps [1]; null or empty
     * input gives an empty list.
     */
    private static ArrayList<Integer> processRepeatValeu(String _str) {
        ArrayList<Integer> results = new ArrayList<>();

        if (_str != null && !_str.isEmpty()) {
            try {
                String[] values = _str.split("\\|");
                for (int i = 0; i < values.length; i++) {
                    results.add(Integer.parseInt(values[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return results;
    }

    /**
     * Realm to DTO
     *
     * @param termsRealm - {@link UseTermsRealm}
     * @return {@link TermsOfUseDTO}
     */
    private static
    TermsOfUseDTO realmToDTO(UseTermsRealm termsRealm) {
        TermsOfUseDTO dto = new TermsOfUseDTO(termsRealm.realmGet$id());

        dto.setAlertAcceptLaterButtonText(termsRealm.realmGet$alertAcceptLaterButtonText());
        dto.setAlertAcceptButtonText(termsRealm.realmGet$alertAcceptButtonText());
        dto.setAccept(termsRealm.realmGet$accept());
        dto.setAlertLinkText(termsRealm.realmGet$alertLinkText());
        dto.setAlertTitleText(termsRealm.realmGet$alertTitleText());
        dto.setAcceptAt(termsRealm.realmGet$acceptAt());
        dto.setAlertCheckText(termsRealm.realmGet$alertCheckText());
        dto.setAcceptAt(termsRealm.realmGet$acceptAt());
        dto.setAlertLevel(termsRealm.realmGet$alertLevel());
        dto.setAlertUnusableAppLabel(termsRealm.realmGet$alertUnusableAppLabel());
        dto.setVersion(termsRealm.realmGet$version());
        dto.setLink(termsRealm.realmGet$link());
        dto.setAppCompanyId(termsRealm.realmGet$appCompanyId());
        dto.setAppId(termsRealm.realmGet$appId());
        dto.setAlertIcon(termsRealm.realmGet$alertIcon());

        return dto;
    }

    /**
     * Returns the number of rows with the given appCompanyId, cast from long to int, or -1 when
     * realm is null or the query throws one of the two caught exceptions; other exceptions
     * propagate. Two stored rows give 2 and none give 0, which stays distinct from the -1 failure
     * value.
     */
    public int count(Realm realm, String appId) {
        int result = -1;

        if (realm != null) {
            try {
                long count = realm.where(UseTermsRealm.class).equalTo("appCompanyId", appId).count();
                result = (int) count;
            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * A null realm or a null DTO makes this method do nothing.
     */
    public void newOrUpdate(Realm realm, final TermsOfUseDTO terms) {
        if (realm != null && terms != null) {
            try {

                // The lookup and the delete each commit on their own before the write transaction
                // starts, so if the write then fails the old row is already gone and nothing
                // replaces it.
                final TermsOfUseDTO termsTemp = getByAppCompanyId(realm, terms.getAppCompanyId());

                if (termsTemp != null) {
                    deleteById(realm, termsTemp.getAppCompanyId());
                }

                realm.executeTransaction((transaction) -> {
                    // A missing or empty id is replaced with a random UUID on the caller's DTO
                    // object itself, so the caller can read the generated id afterwards; the
                    // primary key is never written as null or empty from here.
                    if (terms.getId() == null || terms.getId().isEmpty()) {
                        terms.setId(UUID.randomUUID().toString());
                    }

                    // dtToRealm overwrites this instance's fields with the DTO and returns it;
                    // copyToRealmOrUpdate then inserts it or replaces the row with the same
                    // primary key.
                    transaction.copyToRealmOrUpdate(dtToRealm(terms));

                    if (termsTemp != null && !terms.getId().equalsIgnoreCase(termsTemp.getId())) {
                        //TODO: Implentar logica de update de um item do termo ? talvez.
                    }
                });

            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain accessors over the public fields; dtToRealm and realmToDTO read and write through them
     * rather than touching the fields directly.
     */
    public boolean realmGet$accept() {
        return accept;
    }

    public String realmGet$acceptAt() {
        return acceptAt;
    }

    public String realmGet$alertAcceptButtonText() {
        return alertAcceptButtonText;
    }

    public String realmGet$alertAcceptLaterButtonText() {
        return alertAcceptLaterButtonText;
    }

    public String realmGet$alertCheckText() {
        return alertCheckText;
    }

    public String realmGet$alertIcon() {
        return alertIcon;
    }

    public String realmGet$alertLevel() {
        return alertLevel;
    }

    public String realmGet$alertLinkText() {
        return alertLinkText;
    }

    public String realmGet$alertTitleText() {
        return alertTitleText;
    }

    public boolean realmGet$alertUnusableAppLabel() {
        return alertUnusableAppLabel;
    }

    public String realmGet$appCompanyId() {
        return appCompanyId;
    }

    public String realmGet$appId() {
        return appId;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$link() {
        return link;
    }

    public String realmGet$userId() {
        return userId;
    }

    public String realmGet$version() {
        return version;
    }

    public void realmSet$accept(boolean accept) {
        this.accept = accept;
    }

    public void realmSet$acceptAt(String acceptAt) {
        this.acceptAt = acceptAt;
    }

    public void realmSet$alertAcceptButtonText(String alertAcceptButtonText) {
        this.alertAcceptButtonText = alertAcceptButtonText;
    }

    public void realmSet$alertAcceptLaterButtonText(String alertAcceptLaterButtonText) {
        this.alertAcceptLaterButtonText = alertAcceptLaterButtonText;
    }

    public void realmSet$alertCheckText(String alertCheckText) {
        this.alertCheckText = alertCheckText;
    }

    public void realmSet$alertIcon(String alertIcon) {
        this.alertIcon = alertIcon;
    }

    public void realmSet$alertLevel(String alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void realmSet$alertLinkText(String alertLinkText) {
        this.alertLinkText = alertLinkText;
    }

    public void realmSet$alertTitleText(String alertTitleText) {
        this.alertTitleText = alertTitleText;
    }

    public void realmSet$alertUnusableAppLabel(boolean alertUnusableAppLabel) {
        this.alertUnusableAppLabel = alertUnusableAppLabel;
    }

    public void realmSet$appCompanyId(String appCompanyId) {
        this.appCompanyId = appCompanyId;
    }

    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$link(String link) {
        this.link = link;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public void realmSet$version(String version) {
        this.version = version;
    }
}
