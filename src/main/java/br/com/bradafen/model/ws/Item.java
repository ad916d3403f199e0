package br.com.bradafen.model.ws;

import br.com.bradafen.model.realmobjects.ActionRealm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_ws_ItemRealmProxyInterface;

import java.io.Serializable;

/**
 * One entry of a group, section or header: its texts (title, value, details), its look (color,
 * background, type) and its actions. Parsed from the server's JSON and also kept in Realm as a
 * favourite, where it is found by userId, companyId, tipoObjeto and isFavorite, so those four
 * field names must not change. The realmGet$ accessors are those of Realm's proxy interface, through
 * which code reads items that come back from Realm.
 */
public class Item extends RealmObject implements br_com_bradafen_model_ws_ItemRealmProxyInterface, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    private String value;
    private String color;
    private String background;

    private RealmList<ActionRealm> actions;
    /**
     * Index into actions of the action a plain click runs. Null when the server sends none.
     */
    private Integer actionDefault;
    private RealmList<Detail> details;
    private Info info;

    private int permissionLevel;
    private int publishLevel;
    private boolean isLocked;
    private boolean inBackground;
    private boolean embarcarLastAction;

    /** Set on the device only: favourite state and its owner. */
    private boolean isFavorite;
    private String userId;
    private String companyId;
    private String tipoObjeto;

    /** Set on the device only: an answer to this item's form waits to be sent. */
    private boolean hasOfflineAnswer;

    public Integer getActionDefault() {
        return actionDefault;
    }

    public RealmList<ActionRealm> getActions() {
        return actions;
    }

    public String getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public String getCompanyId() {
        return companyId;
    }

    public RealmList<Detail> getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public Info getInfo() {
        return info;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getPublishLevel() {
        return publishLevel;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    public boolean isEmbarcarLastAction() {
        return embarcarLastAction;
    }

    public boolean isHasOfflineAnswer() {
        return hasOfflineAnswer;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setActionDefault(Integer actionDefault) {
        this.actionDefault = actionDefault;
    }

    public void setActions(RealmList<ActionRealm> actions) {
        this.actions = actions;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDetails(RealmList<Detail> details) {
        this.details = details;
    }

    public void setHasOfflineAnswer(boolean hasOfflineAnswer) {
        this.hasOfflineAnswer = hasOfflineAnswer;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setTipoObjeto(String tipoObjeto) {
        this.tipoObjeto = tipoObjeto;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
