/*
 * Carries the reply for a newly created form: the form itself in result, together with a hash,
 * ids, a root parent id, a location and an auto-location flag. Each accessor stores or returns its
 * field unchanged, and autoLocation reads false until it is set.
 */
package br.com.bradafen.forms.ws;

import java.io.Serializable;

public class FormDinamicoNewResponseDTO implements Serializable {

	private boolean autoLocation;
	private String hash;
	private String id;
	private String identifierUnique;
	private LocationDTO location;
	/**
	 * The nested form is kept by reference, so changes made through getResult also show up in this
	 * response.
	 */
	private FormDinamicoDTO result;
	private String rootParentId;
	
	public String getHash() {
		return hash;
	}

	public String getId() {
		return id;
	}

	public String getIdentifierUnique() {
		return identifierUnique;
	}

	public LocationDTO getLocation() {
		return location;
	}

	public FormDinamicoDTO getResult() {
		return result;
	}

	public String getRootParentId() {
		return rootParentId;
	}
	
	public boolean isAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}
	
	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdentifierUnique(String identifierUnique) {
		this.identifierUnique = identifierUnique;
	}
	
	public void setLocation(LocationDTO location) {
		this.location = location;
	}
	
	public void setResult(FormDinamicoDTO result) {
		this.result = result;
	}
	
	public void setRootParentId(String rootParentId) {
		this.rootParentId = rootParentId;
	}
	
}
