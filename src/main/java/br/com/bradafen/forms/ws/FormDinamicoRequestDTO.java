/*
 * Bundles one form submission: the filled FormDinamicoDTO; its form, version, root parent and
 * category ids; the user, service and state it belongs to; a location; and lists of audio,
 * drawing, photo and signature payloads. Fields are plain properties with pass-through accessors,
 * so the object carries whatever the caller set, and lists and the nested form are stored and
 * returned by reference.
 */
package br.com.bradafen.forms.ws;

import java.io.Serializable;
import java.util.ArrayList;

public class FormDinamicoRequestDTO implements Serializable {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5285077853300612174L;
	
	/**
	 * The media lists stay null until set, since nothing here creates an empty list, so readers
	 * must handle null as well as an empty list.
	 */
	private ArrayList<AudioRequestDTO> audios;
	private boolean autoLocation;
	private String categoryId;
	private String checkin;
	private ArrayList<DesenhoRequestDTO> drawings;
	/**
	 * The form field holds the whole definition object, while formId, formVersionId and
	 * formRootParentId are separate strings; setting one does not fill in the others.
	 */
	private FormDinamicoDTO form;
	private String formId;
	private String formLocation;
	private String formRootParentId;
	private String formVersionId;
	private String id;
	private LocationDTO location;
	private String modulo;
	private String name;
	/**
	 * Only field with a non-default starting value: a new request carries "1" here until
	 * setOccurrenceSource replaces it, which may also set it to null.
	 */
	private String occurrenceSource = "1";
	private ArrayList<PhotoRequestDTO> photos;	
	private String serviceId;
	private ArrayList<AssinaturaRequestDTO> signatures;
	private String stateId;
	private String userEmail;
	private String userId;
	private String userName;
	
	public FormDinamicoRequestDTO()
	{}
	
	/**
	 * Static accessor for the serialization constant, so it can be read without an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public ArrayList<AudioRequestDTO> getAudios() {
		return audios;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public String getCheckin() {
		return checkin;
	}

	public ArrayList<DesenhoRequestDTO> getDrawings() {
		return drawings;
	}

	public FormDinamicoDTO getForm() {
		return form;
	}

	public String getFormId() {
		return formId;
	}

	public String getFormLocation() {
		return formLocation;
	}

	public String getFormRootParentId() {
		return formRootParentId;
	}

	public String getFormVersionId() {
		return formVersionId;
	}

	public String getId() {
		return id;
	}
	
	public LocationDTO getLocation() {
		return location;
	}

	public String getModulo() {
		return modulo;
	}
	
	public String getName() {
		return name;
	}
	
	public String getOccurrenceSource() {
		return occurrenceSource;
	}

	public ArrayList<PhotoRequestDTO> getPhotos() {
		return photos;
	}

	public String getServiceId() {
		return serviceId;
	}
	
	
	public ArrayList<AssinaturaRequestDTO> getSignatures() {
		return signatures;
	}
	
	public String getStateId() {
		return stateId;
	}
	
	public String getUserEmail() {
		return userEmail;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isAutoLocation() {
		return autoLocation;
	}

	public void setAudios(ArrayList<AudioRequestDTO> audios) {
		this.audios = audios;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public void setDrawings(ArrayList<DesenhoRequestDTO> drawings) {
		this.drawings = drawings;
	}

	public void setForm(FormDinamicoDTO form) {
		this.form = form;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	public void setFormLocation(String formLocation) {
		this.formLocation = formLocation;
	}
	
	public void setFormRootParentId(String formRootParentId) {
		this.formRootParentId = formRootParentId;
	}
	
	public void setFormVersionId(String formVersionId) {
		this.formVersionId = formVersionId;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setLocation(LocationDTO location) {
		this.location = location;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOccurrenceSource(String occurrenceSource) {
		this.occurrenceSource = occurrenceSource;
	}

	public void setPhotos(ArrayList<PhotoRequestDTO> photos) {
		this.photos = photos;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public void setSignatures(ArrayList<AssinaturaRequestDTO> signatures) {
		this.signatures = signatures;
	}
	
	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
	
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
