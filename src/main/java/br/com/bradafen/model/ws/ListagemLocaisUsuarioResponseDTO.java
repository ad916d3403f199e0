/*
 * Data holder for one company, parsed from JSON and reached through
 * ListaLocaisResponseDTO.getAppCompany(). It keeps no logic: callers read it through getters, and
 * a few fields can be overwritten on the device through setters before the object is used or kept.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.util.List;

/**
 * A company (establishment) the user can use: identity, logos and colours, how its login works
 * (authType "password", "action", ..., with authAction/authPath), the user's relation to it
 * (companyOwner, associated, enablePushNotification, publishLevel), its terms of use, a warning
 * to show on entry, its home actions and its menu page. Kept whole as JSON in LocaisUsuarioRealm.
 */
public class ListagemLocaisUsuarioResponseDTO {

    private String id;
    private String name;
    private String color;
    private String logoPrimary;
    private String logoSecondary;
    private AppStyle appStyle;

    private String authType;
    private ActionDTO authAction;
    private String authPath;

    /**
     * These are primitives, so a key the server leaves out reads as false, or as 0 for
     * publishLevel, never null; code cannot tell an absent flag from one sent as false.
     */
    private boolean enable;
    private boolean associated;
    private boolean companyOwner;
    private boolean enablePushNotification;
    private boolean enableOffline;
    private int publishLevel;

    /**
     * Object and list fields stay null when the server leaves their key out, so getTermsOfUse,
     * getWarnings, getActions and getMenu may each return null, and callers must check before
     * using them.
     */
    private TermsOfUseDTO termsOfUse;
    private WarningDTO warnings;
    private List<ActionDTO> actions;
    private ListagemResponseGenericDTO menu;

    public List<ActionDTO> getActions() {
        return actions;
    }

    public AppStyle getAppStyle() {
        return appStyle;
    }

    public ActionDTO getAuthAction() {
        return authAction;
    }

    public String getAuthPath() {
        return authPath;
    }

    public String getAuthType() {
        return authType;
    }

    public boolean getEnableOffline() {
        return enableOffline;
    }

    public String getId() {
        return id;
    }

    public String getLogoPrimary() {
        return logoPrimary;
    }

    public String getLogoSecondary() {
        return logoSecondary;
    }

    public ListagemResponseGenericDTO getMenu() {
        return menu;
    }

    public String getName() {
        return name;
    }

    public int getPublishLevel() {
        return publishLevel;
    }

    public TermsOfUseDTO getTermsOfUse() {
        return termsOfUse;
    }

    public WarningDTO getWarnings() {
        return warnings;
    }

    public boolean isAssociated() {
        return associated;
    }

    public boolean isCompanyOwner() {
        return companyOwner;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnablePushNotification() {
        return enablePushNotification;
    }

    /**
     * Setters exist for seven fields: authType, color, companyOwner, enablePushNotification, id,
     * logoSecondary and name. Every other field has no setter and keeps the value it was parsed
     * with.
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompanyOwner(boolean companyOwner) {
        this.companyOwner = companyOwner;
    }

    public void setEnablePushNotification(boolean enablePushNotification) {
        this.enablePushNotification = enablePushNotification;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoSecondary(String logoSecondary) {
        this.logoSecondary = logoSecondary;
    }

    public void setName(String name) {
        this.name = name;
    }
}
