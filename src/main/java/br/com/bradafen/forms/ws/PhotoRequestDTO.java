/*
 * Describes one photo to send, either as a link or as inline JPEG data in base64 form; base64
 * stays null until encodeImageToBase64 or setBase64 fills it.
 */
package br.com.bradafen.forms.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import br.com.bradafen.framework.utils.Base64;
import br.com.bradafen.framework.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class PhotoRequestDTO implements Serializable {

	private static final long serialVersionUID = -434470555145631410L;

	private String Id;
	private String base64;
	private long contentId;
	private String description;
	private boolean isLink;	
	private String link;	
	private String name;
	
	public PhotoRequestDTO()
	{}
	
	public PhotoRequestDTO(Uri uri){
		name = uri.getLastPathSegment();
		link = uri.toString();
	}
		
	/**
	 * Only a non-empty link that doesn't start with "http" is read. Its path is resolved through
	 * Utils, the bitmap is loaded with 1000 and 800 passed along, compressed as JPEG at quality
	 * 100 and encoded; any exception is printed, and base64 keeps its earlier value.
	 */
	public void encodeImageToBase64(Context ctx){
		
		if(link != null && !link.isEmpty() && !link.startsWith("http")){
			String p = Utils.getPath(ctx, Uri.parse(link));
			try {
				Bitmap bm = Utils.getBitmapComOrientacaoCorreta(p, 1000, 800);			
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				base64 = Base64.encodeBytes(baos.toByteArray());		
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
	}
	
	public String getBase64() {
		return base64;
	}

	public long getContentId() {
		return contentId;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return Id;
	}

	public String getLink() {
		return link;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isLink() {
		return isLink;
	}
		
	public void setBase64(String base64) {
		this.base64 = base64;
	}
	
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(String id) {
		Id = id;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	/**
	 * This overload takes a boolean and sets the isLink flag, not the link text.
	 */
	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
