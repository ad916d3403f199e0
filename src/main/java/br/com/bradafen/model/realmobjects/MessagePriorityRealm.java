/*
 * Holds a message priority as a Realm record with five fields: description, level, id, active flag
 * and push-notification flag. Two static converters copy these same five fields between this
 * record and the app's MessagePriority model object in each direction. MensagemRealm keeps one of
 * these records as its priority link.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.MessagePriority;

import io.realm.RealmObject;

public class MessagePriorityRealm extends RealmObject {

    private String description;
    private String level;
    private String id;
    private boolean active;
    private boolean isPushNotificationAllowed;

    public MessagePriorityRealm() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPushNotificationAllowed() {
        return isPushNotificationAllowed;
    }

    public void setPushNotificationAllowed(boolean pushNotificationAllowed) {
        isPushNotificationAllowed = pushNotificationAllowed;
    }

    /**
     * Builds a new object that Realm does not yet manage, so nothing is stored until the caller
     * inserts it, and a null argument throws at the first getter.
     */
    public static MessagePriorityRealm DTOtoRealm(MessagePriority messagePriority){
        MessagePriorityRealm messagePriorityRealm = new MessagePriorityRealm();
        messagePriorityRealm.setDescription(messagePriority.getDescription());
        messagePriorityRealm.setLevel(messagePriority.getLevel());
        messagePriorityRealm.setId(messagePriority.getId());
        messagePriorityRealm.setActive(messagePriority.isActive());
        messagePriorityRealm.setPushNotificationAllowed(messagePriority.isPushNotificationAllowed());
        return messagePriorityRealm;
    }
    /**
     * Makes the reverse copy into a plain model object, so later changes to the record do not
     * reach the result.
     */
    public static MessagePriority RealmToDTO(MessagePriorityRealm messagePriorityRealm){
        MessagePriority messagePriority = new MessagePriority();
        messagePriority.setDescription(messagePriorityRealm.getDescription());
        messagePriority.setLevel(messagePriorityRealm.getLevel());
        messagePriority.setId(messagePriorityRealm.getId());
        messagePriority.setActive(messagePriorityRealm.isActive());
        messagePriority.setPushNotificationAllowed(messagePriorityRealm.isPushNotificationAllowed());
        return messagePriority;
    }
}
