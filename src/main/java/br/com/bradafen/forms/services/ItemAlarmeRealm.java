/*
 * Stores alarms as Realm rows and converts them to and from Alarm objects. Every query here
 * filters by userId and companyId. Those values come from arguments or from FrameworkApp.userData
 * and MainMenuActivity.companyInfo. newOrUpdate gives new alarms an id, fills this instance
 * through dtToRealm and upserts it by primary key. getById and listAll map rows back through
 * realmToDTO. Repeat days are an integer list on Alarm and a pipe-joined string in Realm.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.Alarm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.br_com_bradafen_forms_services_ItemAlarmeRealmRealmProxyInterface;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class ItemAlarmeRealm extends RealmObject implements br_com_bradafen_forms_services_ItemAlarmeRealmRealmProxyInterface {

    /**
     * Primary key used by copyToRealmOrUpdate, so saving an Alarm whose id already exists replaces
     * that row instead of adding one.
     */
    @PrimaryKey
    private int id;
    private String label;
    private int hour;
    private int minute;
    private boolean vibrate;
    private String repeat;
    private boolean active;
    public String userId;
    public String companyId;
    private boolean challengeDone;

    /**
     * Deletes, in one write transaction, the rows with this id that belong to the logged-in user
     * and current company. Returns true even when no row matched. Returns false only when
     * something throws, for example when FrameworkApp.userData or MainMenuActivity.companyInfo is
     * null.
     */
    public static boolean deleteById(Realm realm, final int itemId) {

        try{

            final RealmResults<ItemAlarmeRealm> results = realm.where(ItemAlarmeRealm.class)
                    .equalTo("id", itemId)
                    .equalTo("userId", FrameworkApp.userData.getUserId())
                    .equalTo("companyId", MainMenuActivity.companyInfo.getId())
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
     * Fills this instance from item and returns it for copyToRealmOrUpdate. userId always comes
     * from the logged-in user, not from item, and challengeDone is left unchanged.
     */
    private ItemAlarmeRealm dtToRealm(Alarm item, String companyId) {

        this.realmSet$id(item.getId());
        this.realmSet$label(item.getLabel());
        this.realmSet$hour(item.getHour());
        this.realmSet$minute(item.getMinute());
        this.realmSet$vibrate(item.isVibrate());
        this.realmSet$repeat(this.processRepeatValeu(item.getRepeat()));
        this.realmSet$active(item.isActive());
        this.realmSet$userId(FrameworkApp.userData.getUserId());
        this.realmSet$companyId(companyId);

        return this;
    }

    /**
     * Returns the first alarm of the logged-in user in the given company with this id, or null
     * when nothing matches or the query throws.
     */
    public static Alarm getById(Realm realm, int itemId, String companyId) {

        Alarm item = null;

        try{
            RealmResults<ItemAlarmeRealm> results = realm.where(ItemAlarmeRealm.class)
                    .equalTo("id", itemId)
                    .equalTo("userId", FrameworkApp.userData.getUserId())
                    .equalTo("companyId", companyId)
                    .findAll();

            if(results.size() > 0) {
                item = realmToDTO(results.get(0), companyId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * The result is never null: it is empty when nothing matches or the query fails. Each Alarm
     * gets its userId from FrameworkApp.userData through realmToDTO, not from the userId argument.
     */
    public static List<Alarm> listAll(Realm realm, String userId, String companyId) {

        List<Alarm> list = new ArrayList<Alarm>();

        try{
            RealmResults<ItemAlarmeRealm> results = realm.where(ItemAlarmeRealm.class)
                    .equalTo("userId", userId)
                    .equalTo("companyId", companyId)
                    .findAll();

            if(results.size() > 0) {
                for (int i=0; i < results.size(); i++)
                list.add(realmToDTO(results.get(i), companyId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * -1 means realm was null or one of the two caught exceptions occurred, so it is not a count.
     * Other exceptions, such as a null companyInfo, propagate.
     */
    public int count(Realm realm) {
        if(realm != null) {
            try {
                return (int) realm.where(ItemAlarmeRealm.class)
                        .equalTo("userId", FrameworkApp.userData.getUserId())
                        .equalTo("companyId", MainMenuActivity.companyInfo.getId())
                        .count();

            } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Upserts item by id in one transaction and changes item in place when its id is -1. A null
     * realm does nothing. The two caught exceptions are only printed, so the caller gets no
     * result.
     */
    public void newOrUpdate(Realm realm, final Alarm item)
    {
        if(realm != null) {
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        // New ids come from the identity hash of the boxed current time, so they
                        // are not sequential.
                        int objRealmID = System.identityHashCode(System.currentTimeMillis());

                        if(item.getId() == -1){
                            item.setId(objRealmID);
                            // A new alarm with an empty label is named from its id, e.g. id 48213
                            // gives "Alarme 48213".
                            if(item.getLabel().isEmpty()) {
                                item.setLabel(item.getLabel().isEmpty() ? "Alarme " + objRealmID:item.getLabel());
                            }
                        }

                        realm.copyToRealmOrUpdate(dtToRealm(item,item.companyId));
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
     * Puts a pipe after every value, e.g. [1, 3, 5] becomes "1|3|5|", and a null or empty list
     * gives no values. A null element stops the loop; the values added before it are kept.
     */
    private String processRepeatValeu (ArrayList<Integer> valores){

        StringBuilder builder = new StringBuilder();

        if(valores != null && valores.size() > 0){
            try {
                for(int valor : valores){
                    builder.append(valor+"|");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Inverse of the other overload. "1|3|5|" gives [1, 3, 5] because split drops the trailing
     * empty piece. A part that is not a number ends parsing, and the values parsed before it are
     * returned.
     */
    private static ArrayList<Integer> processRepeatValeu (String repeat){

        ArrayList<Integer> valuesRepeat = new ArrayList<Integer>();

        if(repeat != null && !repeat.isEmpty()){
            try {
                String[] values = repeat.split("\\|");
                for(String value : values){
                    valuesRepeat.add(Integer.parseInt(value));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return valuesRepeat;
    }

    /**
     * The row's companyId goes to the constructor, then setCompanyId replaces it with the
     * argument. userId comes from the logged-in user, not from the row.
     */
    private static Alarm realmToDTO (ItemAlarmeRealm realm, String companyId){
        Alarm item = new Alarm(realm.realmGet$id(),
                realm.realmGet$active(),
                realm.realmGet$label(),
                realm.realmGet$hour(),
                realm.realmGet$minute(),
                null,
                realm.realmGet$vibrate(),
                processRepeatValeu(realm.realmGet$repeat()),
                false,
                realm.realmGet$companyId());

        item.setUserId(FrameworkApp.userData.getUserId());
        item.setCompanyId(companyId);
        return item;
    }

    /**
     * Accessors for the Realm proxy interface; every read and write in this class goes through
     * them.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public int realmGet$minute() {
        return minute;
    }

    @Override
    public boolean realmGet$vibrate() {
        return vibrate;
    }

    @Override
    public String realmGet$repeat() {
        return repeat;
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }

    public void realmSet$id(int id) {
        this.id=id;
    }

    public void realmSet$label(String label) {
        this.label=label;
    }

    public void realmSet$hour(int hour) {
        this.hour=hour;
    }

    public void realmSet$minute(int minute) {
        this.minute=minute;
    }

    public void realmSet$vibrate(boolean vibrate) {
        this.vibrate=vibrate;
    }

    public void realmSet$repeat(String repeat) {
        this.repeat=repeat;
    }

    public void realmSet$active(boolean active) {
        this.active=active;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$companyId() {
        return companyId;
    }

    public void realmSet$companyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public boolean realmGet$challengeDone() {
        return challengeDone;
    }

    public void realmSet$challengeDone(boolean challengeDone) {
        this.challengeDone = challengeDone;
    }

    /**
     * No-argument constructor, which Realm requires for model classes.
     */
    public ItemAlarmeRealm() {
    }
}
