package br.com.bradafen.model;

/**
 * Body that registers this device for push notifications, or switches them on or off for a
 * company. handle is the Firebase token, platformId the platform code, tags the topics and
 * userKey the user the device belongs to.
 */
public class RegisterUserRequestDTO {

    private String handle;
    private int platformId;
    private String[] tags;
    private String version;
    private boolean enablePushNotification;
    private String appCompanyId;
    private String userKey;

    public void setAppCompanyId(String appCompanyId) {
        this.appCompanyId = appCompanyId;
    }

    public void setEnablePushNotification(boolean enablePushNotification) {
        this.enablePushNotification = enablePushNotification;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
