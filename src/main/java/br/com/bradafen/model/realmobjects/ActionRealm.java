/*
 * Persists one action as a Realm object: a named path with ordered parameters, a title, an icon,
 * and permission and publish levels. It converts the action to and from ActionDTO. Data comes in
 * through the constructor or the same-named fill method, which copy the DTO fields and wrap each
 * ParameterDTO in a ParameterRealm. Data goes back out through getDTO, which rebuilds the
 * parameter array in list order. Every getter and setter routes through the realmGet$/realmSet$
 * accessors rather than touching the fields.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_realmobjects_ActionRealmRealmProxyInterface;

import java.io.Serializable;

public class ActionRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ActionRealmRealmProxyInterface, Serializable
{
	private String offlineId;

	private String name;
	private RealmList<ParameterRealm> parameters;
	private String path;
	private String title;
	private int order;
	private String icon;
	private int permissionLevel;

	private int publishLevel;

	/**
	 * A list of strings reached only through getFirstValue, getValue and setValue; neither DTO
	 * conversion fills or exports it.
	 */
	private RealmList<RealmString> value;

	/**
	 * A method, not a constructor, despite the name: it overwrites this object's fields from the
	 * DTO and returns this. Every exception is swallowed. With a null dto the first line throws,
	 * nothing changes and the object comes back as it was; a failure partway leaves earlier fields
	 * set and later ones untouched. The icon is not copied.
	 */
	public ActionRealm ActionRealm(ActionDTO dto)
	{
		try
		{
			this.realmSet$name(dto.getName());
			// A new list replaces any existing one before filling, so calling this twice does not
			// duplicate parameters.
			this.realmSet$parameters(new RealmList<ParameterRealm>());
			if (dto != null && dto.getParameters() != null)
			{
				for (ParameterDTO parameterDto : dto.getParameters())
				{
					ParameterRealm realm = new ParameterRealm(parameterDto);
					this.realmGet$parameters().add(realm);
				}
			}
			this.realmSet$path(dto.getPath());
			this.realmSet$title(dto.getTitle());
			this.realmSet$order(dto.getOrder());
			this.realmSet$permissionLevel(dto.getPermissionLevel());
			this.realmSet$publishLevel(dto.getPublishLevel());
			this.realmSet$offlineId(dto.getOfflineId());
		}
		catch (Exception e){}

		return this;
	}

	/**
	 * Realm requires a public no-argument constructor to create instances.
	 */
	public ActionRealm(){}

	/**
	 * Unlike the fill method, nothing here is caught: a null dto or a null parameter array throws
	 * NullPointerException out of the constructor. The icon stays null.
	 */
	public ActionRealm(ActionDTO dto)
	{
		this.realmSet$name(dto.getName());
		this.realmSet$parameters(new RealmList<ParameterRealm>());

		for (ParameterDTO parameterDto: dto.getParameters())
		{
			ParameterRealm realm = new ParameterRealm(parameterDto);
			this.realmGet$parameters().add(realm);
		}

		this.realmSet$path(dto.getPath());
		this.realmSet$title(dto.getTitle());
		this.realmSet$order(dto.getOrder());
		this.realmSet$permissionLevel(dto.getPermissionLevel());
		this.realmSet$publishLevel(dto.getPublishLevel());
		this.realmSet$offlineId(dto.getOfflineId());
	}

	/**
	 * A null parameter list yields a null array and an empty list a zero-length array. Each
	 * ParameterRealm is converted in list order, so index 0 stays the first parameter. The value
	 * list is not carried over.
	 */
	public ActionDTO getDTO()
	{
		ParameterDTO[] parameters = null;

		if (this.getParameters() != null)
		{
			parameters = new ParameterDTO[this.getParameters().size()];
			for (int i = 0; i < this.getParameters().size(); i++)
			{
				parameters[i] =  (this.getParameters().get(i)).getDTO();
			}
		}

		ActionDTO dto = new ActionDTO(
				this.getName(),
				parameters,
				this.getPath(),
				this.getTitle(),
				this.getOrder(),
				this.getIcon(),
				this.getPermissionLevel(),
				this.getPublishLevel());

		// offlineId is set after construction because the ActionDTO constructor used here takes no
		// such argument.
		dto.setOfflineId(this.realmGet$offlineId());
		return dto;
	}

	/**
	 * Returns the first parameter's value, or "" when the list is null or empty, so callers never
	 * hit an index error.
	 */
	public String getFirstParameter()
	{
		if (this.realmGet$parameters() != null && this.realmGet$parameters().size() > 0)
			return ((ParameterRealm)this.realmGet$parameters().get(0)).getValue();

		return "";
	}

	/**
	 * Same rule for the value list: "" when null or empty, otherwise the first RealmString's
	 * value.
	 */
	public String getFirstValue()
	{
		if (this.realmGet$value() != null && this.realmGet$value().size() > 0)
			return ((RealmString)this.realmGet$value().get(0)).realmGet$value();

		return "";
	}

	public String getIcon()
	{
		return this.realmGet$icon();
	}

	public String getName()
	{
		return this.realmGet$name();
	}

	public String getOfflineId()
	{
		return this.realmGet$offlineId();
	}

	public int getOrder()
	{
		return this.realmGet$order();
	}

	public RealmList<ParameterRealm> getParameters()
	{
		return this.realmGet$parameters();
	}

	public String getPath()
	{
		return this.realmGet$path();
	}

	public int getPermissionLevel()
	{
		return this.realmGet$permissionLevel();
	}

	public int getPublishLevel()
	{
		return this.realmGet$publishLevel();
	}

	public String getTitle()
	{
		return this.realmGet$title();
	}

	public RealmList<RealmString> getValue()
	{
		return this.realmGet$value();
	}

	public void setIcon(String icon)
	{
		this.realmSet$icon(icon);
	}

	public void setName(String name)
	{
		this.realmSet$name(name);
	}

	public void setOfflineId(String offlineId)
	{
		this.realmSet$offlineId(offlineId);
	}

	public void setOrder(int order)
	{
		this.realmSet$order(order);
	}

	public void setParameters(RealmList<ParameterRealm> parameters)
	{
		this.realmSet$parameters(parameters);
	}

	public void setPath(String path)
	{
		this.realmSet$path(path);
	}

	public void setPermissionLevel(int permissionLevel)
	{
		this.realmSet$permissionLevel(permissionLevel);
	}

	public void setPublishLevel(int publishLevel)
	{
		this.realmSet$publishLevel(publishLevel);
	}

	public void setTitle(String title)
	{
		this.realmSet$title(title);
	}

	public void setValue(RealmList<RealmString> value)
	{
		this.realmSet$value(value);
	}

	/**
	 * Proxy-interface accessors; on an unmanaged object they read and write the fields directly.
	 */
	@Override
	public String realmGet$icon()
	{
		return icon;
	}

	@Override
	public String realmGet$name()
	{
		return name;
	}

	@Override
	public String realmGet$offlineId()
	{
		return offlineId;
	}

	@Override
	public int realmGet$order()
	{
		return order;
	}

	@Override
	public RealmList realmGet$parameters()
	{
		return parameters;
	}

	@Override
	public String realmGet$path()
	{
		return path;
	}

	@Override
	public int realmGet$permissionLevel()
	{
		return permissionLevel;
	}

	@Override
	public int realmGet$publishLevel()
	{
		return publishLevel;
	}

	@Override
	public String realmGet$title()
	{
		return title;
	}

	@Override
	public RealmList realmGet$value()
	{
		return value;
	}

	public void realmSet$icon(String value)
	{
		icon = value;
	}

	public void realmSet$name(String value)
	{
		name = value;
	}

	public void realmSet$offlineId(String value)
	{
		offlineId = value;
	}

	public void realmSet$order(int value)
	{
		order = value;
	}

	public void realmSet$parameters(RealmList realmList)
	{
		parameters = realmList;
	}

	public void realmSet$path(String value)
	{
		path = value;
	}

	public void realmSet$permissionLevel(int value)
	{
		permissionLevel = value;
	}

	public void realmSet$publishLevel(int value)
	{
		publishLevel = value;
	}

	public void realmSet$title(String value)
	{
		title = value;
	}

	public void realmSet$value(RealmList realmList)
	{
		value = realmList;
	}
}
