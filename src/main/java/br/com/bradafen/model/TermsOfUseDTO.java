/*
 * Holds the terms-of-use prompt and the acceptance record for one terms document: the alert texts
 * and link to show, the app and company ids, and whether and when the user accepted which version.
 * It can only be built from a terms id or from a Parcel, and both routes set only id and userId;
 * every other field stays null or false until its setter runs. It is Serializable even though it
 * also reads from an Android Parcel.
 */
package br.com.bradafen.model;

import android.os.Parcel;

import java.io.Serializable;

public class TermsOfUseDTO implements Serializable {

	private String alertIcon;
	private String alertLevel;
	private String alertTitleText;
	private String alertLinkText;
	private String alertCheckText;
	private String alertAcceptButtonText;
	private String alertAcceptLaterButtonText;
	/**
	 * A primitive, so it reads false by default, like accept.
	 */
	private boolean alertUnusableAppLabel;
	private String link;
	private String appCompanyId;
	private String appId;

	private boolean accept;
	private String acceptAt;
	/**
	 * Public, unlike the other fields, so it can be set directly as well as through setId.
	 */
	public String id;
	private String userId;
	private String version;

	/**
	 * Parcel values are read in sequence, so the source must have written id and then userId in
	 * that order.
	 */
	protected TermsOfUseDTO(Parcel in) {
		id = in.readString();
		userId = in.readString();
	}

	/**
	 * The only public constructor; there is no no-argument constructor.
	 */
	public TermsOfUseDTO(String termsOfUseId) {
		this.id = termsOfUseId;
	}

	public String getAcceptAt() {
		return acceptAt;
	}

	public String getAlertAcceptButtonText() {
		return alertAcceptButtonText;
	}

	public String getAlertAcceptLaterButtonText() {
		return alertAcceptLaterButtonText;
	}

	public String getAlertCheckText() {
		return alertCheckText;
	}

	public String getAlertIcon() {
		return alertIcon;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public String getAlertLinkText() {
		return alertLinkText;
	}

	public String getAlertTitleText() {
		return alertTitleText;
	}

	public String getAppCompanyId() {
		return appCompanyId;
	}

	public String getAppId() {
		return appId;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getUserId() {
		return userId;
	}

	public String getVersion() {
		return version;
	}

	public boolean isAccept() {
		return accept;
	}

	public boolean isAlertUnusableAppLabel() {
		return alertUnusableAppLabel;
	}

	public void setAccept(boolean accept) {
		this.accept = accept;
	}

	public void setAcceptAt(String acceptAt) {
		this.acceptAt = acceptAt;
	}

	public void setAlertAcceptButtonText(String alertAcceptButtonText) {
		this.alertAcceptButtonText = alertAcceptButtonText;
	}

	public void setAlertAcceptLaterButtonText(String alertAcceptLaterButtonText) {
		this.alertAcceptLaterButtonText = alertAcceptLaterButtonText;
	}

	public void setAlertCheckText(String alertCheckText) {
		this.alertCheckText = alertCheckText;
	}

	public void setAlertIcon(String alertIcon) {
		this.alertIcon = alertIcon;
	}

	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}

	public void setAlertLinkText(String alertLinkText) {
		this.alertLinkText = alertLinkText;
	}

	public void setAlertTitleText(String alertTitleText) {
		this.alertTitleText = alertTitleText;
	}

	public void setAlertUnusableAppLabel(boolean alertUnusableAppLabel) {
		this.alertUnusableAppLabel = alertUnusableAppLabel;
	}

	public void setAppCompanyId(String appCompanyId) {
		this.appCompanyId = appCompanyId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
