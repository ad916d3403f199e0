/*
 * Holds one dynamic form definition as a serializable bean: header data such as ids, titles,
 * dates, flags and version, plus the ordered list of SubFormDTO children that make up its items.
 * The string constants name the item kinds a form item can carry and are meant for comparing with
 * type values received from outside. Getters and setters pass values through unchanged, except
 * getIdentifier, which turns a missing identifier into an empty string.
 */
package br.com.bradafen.forms.ws;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class FormDinamicoDTO implements Serializable {

	/**
	 * Each constant's value is the exact text compared, so TYPE_SLIDER matches "NpsSelect" and
	 * TYPE_BARDCODE matches "BarCode", whatever the constant names suggest; changing a value
	 * changes which incoming items match it.
	 */
	public static final String TYPE_TITLE = "Title";
	public static final String TYPE_FREETEXT = "FreeText";
	public static final String TYPE_QRCODEREADER = "QrCode";
	public static final String TYPE_BARDCODE = "BarCode";
	public static final String TYPE_MULTIPLESELECT = "MultipleSelect";
	public static final String TYPE_SIMPLESELECT = "SimpleSelect";
	public static final String TYPE_SLIDER = "NpsSelect";	
	public static final String TYPE_DATETIME = "DateTime";
	public static final String TYPE_AUDIO = "Audio";
	public static final String TYPE_SIGNATURE = "Signature";
	public static final String TYPE_SKETCH = "Sketch";
	public static final String TYPE_LOCATION = "Location";
	public static final String TYPE_IMAGE = "Image";	
	public static final String TYPE_PHONE = "Phone";
	public static final String TYPE_NUMBER = "Number";
	public static final String TYPE_HTML = "Html";
	public static final String TYPE_HIDDEN = "Hidden";
	public static final String TYPE_SUBFORM = "SubForm";

	private boolean autoLocation;
	private boolean active;
	private String categoryId;
	/**
	 * The children list is held by reference: the constructor and setChildren store the caller's
	 * list and getChildren returns that same list, so an edit made through any holder is seen by
	 * all of them.
	 */
	private ArrayList<SubFormDTO> children;
	private String dtCreated;
	private String finalMessage;
	private String id;
	private String identifierUnique;
	private String lastUpdate;
	private LocationDTO location;
	private String modulo;
	private String numeroOrdem;
	private boolean published;
	private String rootParent;
	private String title;
	private String shortTitle; 
	private boolean hasStepsHeader;
	private String okButtonLabel;
	private boolean screenRevision;
	/**
	 * Primitive fields such as version and the boolean flags read 0 or false when never set, so an
	 * absent value can't be told apart from an explicit zero or false.
	 */
	private int version;
	private String identifier;
	
	public FormDinamicoDTO()
	{}

	/**
	 * Sets only the children; every other field keeps its default of null, false or 0.
	 */
	public FormDinamicoDTO(ArrayList<SubFormDTO> children)
	{
		this.children = children;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public ArrayList<SubFormDTO> getChildren() {
		return children;
	}

	public String getDtCreated() {
		return dtCreated;
	}

	public String getFinalMessage() {
		return finalMessage;
	}

	public String getId() {
		return id;
	}

    /**
     * Null-safe read: callers get "" instead of null and can call string methods on the result
     * without a check, while setIdentifier still stores a null as given.
     */
    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public String getIdentifierUnique() {
		return identifierUnique;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public LocationDTO getLocation() {
		return location;
	}

	public String getModulo() {
		return modulo;
	}

	public String getNumeroOrdem() {
		return numeroOrdem;
	}
	
	public String getOkButtonLabel() {
		return okButtonLabel;
	}

	public String getRootParent() {
		return rootParent;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getTitle() {
		return title;
	}
	
	public int getVersion() {
		return version;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isAutoLocation() {
		return autoLocation;
	}

	public boolean isHasStepsHeader() {
		return hasStepsHeader;
	}

	public boolean isPublished() {
		return published;
	}

	public boolean isScreenRevision() {
		return screenRevision;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChildren(ArrayList<SubFormDTO> children) {
		this.children = children;
	}

	public void setDtCreated(String dtCreated) {
		this.dtCreated = dtCreated;
	}

	public void setFinalMessage(String finalMessage) {
		this.finalMessage = finalMessage;
	}
	
	public void setHasStepsHeader(boolean hasStepsHeader) {
		this.hasStepsHeader = hasStepsHeader;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setIdentifier(String value) {
        this.identifier = value;
    }

    public void setIdentifierUnique(String identifierUnique) {
		this.identifierUnique = identifierUnique;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLocation(LocationDTO location) {
		this.location = location;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public void setNumeroOrdem(String numeroOrdem) {
		this.numeroOrdem = numeroOrdem;
	}

	public void setOkButtonLabel(String okButtonLabel) {
		this.okButtonLabel = okButtonLabel;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}
	
	public void setRootParent(String rootParent) {
		this.rootParent = rootParent;
	}

	public void setScreenRevision(boolean screenRevision) {
		this.screenRevision = screenRevision;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public String validate(SubFormDTO subForm, final Context ctx, final boolean repeatIgnoreAdd, String[] repeat) {
		return "";
	}
	
}
