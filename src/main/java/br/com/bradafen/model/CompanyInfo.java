/*
 * Holds one company's display and sign-in settings as a mutable Serializable bean whose fields
 * start with built-in defaults and change only through the setters. Each getter returns the
 * current field as is, so any field set to null is returned as null. Until a caller sets them, the
 * colours stay at fixed hex strings, the auth type is "none", and the auth action, auth path, auth
 * configuration and terms of use are null.
 */
package br.com.bradafen.model;

import br.com.bradafen.framework.model.Authconfiguration;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

	/**
	 * Defaults to the string "0", not null, so callers reading an unconfigured instance get a
	 * non-null id.
	 */
	private String id = "0";
	private String name = "BradaFenMedicos";
	/**
	 * Both logo fields start as empty strings rather than null.
	 */
	private String logo = "";
	private String logoSecundario = "";
	/**
	 * Starts as "none"; authAction and authPath stay null until set.
	 */
	private String authType = "none";
	private ActionDTO authAction = null;
	private String authPath = null;
	/**
	 * Colours are kept as "#RRGGBB" strings; color and colorBase share the same default grey.
	 */
	private String color = "#CCCCCC";
	private String colorBaseFont = "#000000";
	private String colorBase = "#CCCCCC";
	private String colorBaseTextDefault = "#666666";
	private Authconfiguration authconfiguration = null;
	/**
	 * A primitive with no initializer, so it starts false, like enableOffline.
	 */
	private boolean acceptTermsOfUse;
	private boolean enableOffline = false;
	/**
	 * Left null unless setTermsOfUse is called.
	 */
	private TermsOfUseDTO termsOfUse;

	public ActionDTO getAuthAction() {
		return authAction;
	}

	public String getAuthPath() {
		return authPath;
	}

	public String getAuthType() {
		return authType;
	}

	public Authconfiguration getAuthconfiguration() {
		return authconfiguration;
	}

	public String getColor() {
		return color;
	}

	public String getColorBase() {
		return colorBase;
	}

	public String getColorBaseFont() {
		return colorBaseFont;
	}

	public String getColorBaseTextDefault() { return colorBaseTextDefault; }

	/**
	 * Uses the get prefix instead of is, so bean tools that expect isEnableOffline for a boolean
	 * may not pair it with setEnableOffline.
	 */
	public boolean getEnableOffline() { return enableOffline; }

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogoSecundario() {
		return logoSecundario;
	}

	public String getName() {
		return name;
	}

	public TermsOfUseDTO getTermsOfUse() {
		return termsOfUse;
	}

	public boolean isAcceptTermsOfUse() {
		return acceptTermsOfUse;
	}

	public void setAcceptTermsOfUse(boolean acceptTermsOfUse) {
		this.acceptTermsOfUse = acceptTermsOfUse;
	}

	public void setAuthAction(ActionDTO authAction) {
		this.authAction = authAction;
	}

	public void setAuthPath(String authPath) {
		this.authPath = authPath;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setAuthconfiguration(Authconfiguration authconfiguration) {
		this.authconfiguration = authconfiguration;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorBase(String colorBase) {
		this.colorBase = colorBase;
	}

	public void setColorBaseFont(String colorBaseFont) {
		this.colorBaseFont = colorBaseFont;
	}

	public void setColorBaseTextDefault(String colorBaseTextDefault) { this.colorBaseTextDefault = colorBaseTextDefault; }

	public void setEnableOffline(boolean enableOffline) { this.enableOffline = enableOffline; }

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoSecundario(String logoSecundario) {
		this.logoSecundario = logoSecundario;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTermsOfUse(TermsOfUseDTO termsOfUseDTO) {
		this.termsOfUse = termsOfUseDTO;
	}
}
