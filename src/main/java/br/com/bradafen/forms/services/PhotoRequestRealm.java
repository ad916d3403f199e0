/*
 * Realm row for one form photo, converted to and from PhotoRequestDTO; the DTO's link is kept as
 * imgUri.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.forms.ws.PhotoRequestDTO;

import io.realm.RealmObject;
import io.realm.br_com_bradafen_forms_services_PhotoRequestRealmRealmProxyInterface;

public class PhotoRequestRealm extends RealmObject implements br_com_bradafen_forms_services_PhotoRequestRealmRealmProxyInterface {
	
	private long contentId;
	private String name;
	private String base64;
	private String imgUri;

	/**
	 * No-argument constructor, as Realm requires for model classes.
	 */
	public PhotoRequestRealm(){

	}

	/**
	 * Copies all four DTO fields into this unmanaged instance; a null dto throws.
	 */
	public PhotoRequestRealm(PhotoRequestDTO dto){
		this.realmSet$contentId(dto.getContentId());
		this.realmSet$name(dto.getName());
		this.realmSet$base64(dto.getBase64());
		this.realmSet$imgUri(dto.getLink());
	}

	/**
	 * Builds a new DTO from the stored fields and maps imgUri back to link, so the four values
	 * survive a round trip.
	 */
	public PhotoRequestDTO getDTO(){

		PhotoRequestDTO dto = new PhotoRequestDTO();

		dto.setBase64(this.realmGet$base64());
		dto.setContentId(this.realmGet$contentId());
		dto.setLink(this.realmGet$imgUri());
		dto.setName(this.realmGet$name());

		return dto;
	}

	@Override
	public long realmGet$contentId() {
		return contentId;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public String realmGet$base64() {
		return base64;
	}

	@Override
	public String realmGet$imgUri() {
		return imgUri;
	}

	public void realmSet$contentId(long contentId) {
		this.contentId = contentId;
	}

	public void realmSet$name(String name) {
		this.name = name;
	}

	public void realmSet$base64(String base64) {
		this.base64 = base64;
	}

	public void realmSet$imgUri(String imgUri) {
		this.imgUri = imgUri;
	}
}
