package br.com.bradafen.model;

import java.io.Serializable;

/**
 * Priority of a message: its level, a description, whether it is in use and whether messages of
 * this priority may be pushed to the device.
 */
public class MessagePriority implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String description;
    private String level;
    private boolean active;
    private boolean isPushNotificationAllowed;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPushNotificationAllowed() {
        return isPushNotificationAllowed;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPushNotificationAllowed(boolean pushNotificationAllowed) {
        this.isPushNotificationAllowed = pushNotificationAllowed;
    }
}
