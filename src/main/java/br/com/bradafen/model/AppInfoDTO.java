/*
 * Holds the app's settings as one plain bean: strings for names, texts and URLs, boolean feature
 * flags and three ActionDTO references, each with a getter and a setter. Nothing is checked or
 * derived. Unlike the registration DTOs it is not Serializable, so it cannot be put in an Intent
 * as a Serializable extra.
 */
package br.com.bradafen.model;

import br.com.bradafen.model.ws.contents.ActionDTO;

/**
 * Settings of the app itself (app/{AppId}), kept in AppInfoRealm: its name and type, the texts of
 * the company chooser, the terms-of-use URL, the socket URL for video calls, which features are
 * on, and the actions behind the register, recover-password and change-password buttons.
 */
public class AppInfoDTO {

    private String id;
    private String type;
    private String name;
    private String labelAddApp;
    private String labelChooseApps;
    private String urlUseTerm;
    private String webSocketUrl;
    /**
     * The four flags start false, so a feature stays off until its setter is called with true.
     */
    private boolean enable;
    private boolean enableShare;
    private boolean deleteAccountEnabled;
    private boolean hasUsername;
    /**
     * These stay null until they are set. The getters return the same ActionDTO object, not a
     * copy, so a change to it shows in this instance.
     */
    private ActionDTO register;
    private ActionDTO changePassword;
    private ActionDTO recoveryPassword;

    public ActionDTO getChangePassword() {
        return changePassword;
    }

    /**
     * Named with get rather than is, unlike the other flags, and callers must use this name.
     */
    public boolean getDeleteAccountEnabled() {
        return deleteAccountEnabled;
    }

    public String getId() {
        return id;
    }

    public String getLabelAddApp() {
        return labelAddApp;
    }

    public String getLabelChooseApps() {
        return labelChooseApps;
    }

    public String getName() {
        return name;
    }

    public ActionDTO getRecoveryPassword() {
        return recoveryPassword;
    }

    public ActionDTO getRegister() {
        return register;
    }

    public String getType() {
        return type;
    }

    /**
     * Returned as stored; the URL is not checked or encoded here.
     */
    public String getUrlUseTerm() {
        return urlUseTerm;
    }

    /**
     * Null when unset, so a caller gets null here rather than an empty string.
     */
    public String getWebSocketUrl() {
        return webSocketUrl;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public boolean isHasUsername() {
        return hasUsername;
    }

    public void setChangePassword(ActionDTO changePassword) {
        this.changePassword = changePassword;
    }

    public void setDeleteAccountEnabled(boolean deleteAccountEnabled) {
        this.deleteAccountEnabled = deleteAccountEnabled;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnableShare(boolean enableShare) {
        this.enableShare = enableShare;
    }

    public void setHasUsername(boolean hasUsername) {
        this.hasUsername = hasUsername;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelAddApp(String labelAddApp) {
        this.labelAddApp = labelAddApp;
    }

    public void setLabelChooseApps(String labelChooseApps) {
        this.labelChooseApps = labelChooseApps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecoveryPassword(ActionDTO recoveryPassword) {
        this.recoveryPassword = recoveryPassword;
    }

    public void setRegister(ActionDTO register) {
        this.register = register;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlUseTerm(String urlUseTerm) {
        this.urlUseTerm = urlUseTerm;
    }

    public void setWebSocketUrl(String webSocketUrl) {
        this.webSocketUrl = webSocketUrl;
    }
}
