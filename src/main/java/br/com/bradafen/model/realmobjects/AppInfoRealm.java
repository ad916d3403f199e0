/*
 * Stores per-application settings as Realm rows keyed by a lower-cased id and hands them out as
 * AppInfoDTO. insertOrUpdate lower-cases the id, then writes this object in its own transaction.
 * getAppInfoById lower-cases the requested id the same way and reads the first matching row. It
 * copies that row's scalar fields, plus any linked register, change-password and recovery-password
 * actions, into a fresh DTO. Both methods report failures only by printing a stack trace.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.AppInfoDTO;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface;
import io.realm.br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.annotations.PrimaryKey;

public class AppInfoRealm extends RealmObject implements br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface
{
	/**
	 * Primary key, so Realm keeps at most one row per id. Because ids are lower-cased before
	 * writing, "App1" and "app1" end up as the same row, the later write replacing the earlier.
	 */
	@PrimaryKey
	public String id;
	public String type;
	public String name;

	/**
	 * Links to stored actions; any of them may be null, and getAppInfoById converts only those
	 * that are set.
	 */
	public ActionRealm register;
	public ActionRealm changePassword;
	public ActionRealm recoveryPassword;

	public String labelAddApp;
	public String labelChooseApps;
	public String urlUseTerm;

	public String webSocketUrl;

	public boolean enable;
	public boolean enableShare;
	public boolean deleteAccountEnabled;
	public boolean hasUsername;

	private void bindActions()
	{
	}

	/**
	 * Reads none of this object's fields, so it can be called on any instance. Returns null when
	 * no row matches, when appId is null (the NullPointerException is caught) or when any read
	 * fails. For example, getAppInfoById(realm, "ABC") looks up "abc".
	 */
	public AppInfoDTO getAppInfoById(Realm realm, String appId)
	{
		try {

			// ids are stored in lower case, see insertOrUpdate
			RealmResults result = realm.where(AppInfoRealm.class).equalTo("id", appId.toLowerCase()).findAll();

			// Only the first result is used; with id as primary key there is at most one.
			if (result.size() > 0)
			{
				AppInfoDTO dto = new AppInfoDTO();

				// Values are read through the proxy interface, so a managed row supplies its
				// stored values.
				dto.setEnable(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$enable());
				dto.setEnableShare(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$enableShare());
				dto.setHasUsername(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$hasUsername());
				dto.setId(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$id());
				dto.setLabelAddApp(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$labelAddApp());
				dto.setLabelChooseApps(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$labelChooseApps());
				dto.setDeleteAccountEnabled(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$deleteAccountEnabled());
				dto.setName(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$name());
				dto.setType(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$type());
				dto.setUrlUseTerm(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$urlUseTerm());
				dto.setWebSocketUrl(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$webSocketUrl());

				// Each action is converted with getDTO only when its link is set; otherwise the
				// matching DTO setter is not called.
				if (((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$changePassword() != null)
					dto.setChangePassword(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$changePassword().getDTO());

				if (((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$recoveryPassword() != null)
					dto.setRecoveryPassword(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$recoveryPassword().getDTO());

				if (((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$register() != null)
					dto.setRegister(((br_com_bradafen_model_realmobjects_AppInfoRealmRealmProxyInterface) result.get(0)).realmGet$register().getDTO());

				return dto;
			}

		}catch (Exception ex){ex.printStackTrace();}

		return null;
	}

	/**
	 * Lower-cases the id before anything else, so a null id throws NullPointerException out of
	 * this method uncaught. With a null realm the id is still lower-cased but nothing is written.
	 */
	public void insertOrUpdate(Realm realm)
	{
		this.realmSet$id(this.realmGet$id().toLowerCase());
		bindActions();

		if (realm != null)
		{
			try
			{
				// Begin, insert and commit run in one transaction, so the row and its linked
				// actions are written together. A primary-key clash or an IllegalStateException,
				// such as one from a transaction already open on this Realm, is printed and not
				// rethrown, so callers cannot tell whether the save happened.
				realm.beginTransaction();
				realm.insertOrUpdate(this);
				realm.commitTransaction();
			}
			catch (RealmPrimaryKeyConstraintException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e2)
			{
				e2.printStackTrace();
			}
		}
	}

	@Override
	public ActionRealm realmGet$changePassword()
	{
		return changePassword;
	}

	@Override
	public boolean realmGet$deleteAccountEnabled()
	{
		return deleteAccountEnabled;
	}

	@Override
	public boolean realmGet$enable()
	{
		return enable;
	}

	@Override
	public boolean realmGet$enableShare()
	{
		return enableShare;
	}

	@Override
	public boolean realmGet$hasUsername()
	{
		return hasUsername;
	}

	@Override
	public String realmGet$id()
	{
		return id;
	}

	@Override
	public String realmGet$labelAddApp()
	{
		return labelAddApp;
	}

	@Override
	public String realmGet$labelChooseApps()
	{
		return labelChooseApps;
	}

	@Override
	public String realmGet$name()
	{
		return name;
	}

	@Override
	public ActionRealm realmGet$recoveryPassword()
	{
		return recoveryPassword;
	}

	@Override
	public ActionRealm realmGet$register()
	{
		return register;
	}

	@Override
	public String realmGet$type()
	{
		return type;
	}

	@Override
	public String realmGet$urlUseTerm()
	{
		return urlUseTerm;
	}

	@Override
	public String realmGet$webSocketUrl()
	{
		return webSocketUrl;
	}

	public void realmSet$changePassword(ActionRealm value)
	{
		changePassword = value;
	}

	public void realmSet$deleteAccountEnabled(boolean value)
	{
		deleteAccountEnabled = value;
	}

	public void realmSet$enable(boolean value)
	{
		enable = value;
	}

	public void realmSet$enableShare(boolean value)
	{
		enableShare = value;
	}

	public void realmSet$hasUsername(boolean value)
	{
		hasUsername = value;
	}

	public void realmSet$id(String value)
	{
		id = value;
	}

	public void realmSet$labelAddApp(String value)
	{
		labelAddApp = value;
	}

	public void realmSet$labelChooseApps(String value)
	{
		labelChooseApps = value;
	}

	public void realmSet$name(String value)
	{
		name = value;
	}

	public void realmSet$recoveryPassword(ActionRealm value)
	{
		recoveryPassword = value;
	}

	public void realmSet$register(ActionRealm value)
	{
		register = value;
	}

	public void realmSet$type(String value)
	{
		type = value;
	}

	public void realmSet$urlUseTerm(String value)
	{
		urlUseTerm = value;
	}

	public void realmSet$webSocketUrl(String value)
	{
		webSocketUrl = value;
	}
}
