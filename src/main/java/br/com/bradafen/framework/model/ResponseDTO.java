/*
 * ResponseDTO is a serializable response base carrying paging, a result item, actions, fields to
 * clear and an optional message.
 */
package br.com.bradafen.framework.model;

import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ResponseDTO extends RequestDTO implements Serializable {

	private static final long serialVersionUID = 837904528086460366L;

	public long NumPaginaTotal;
	
	public ItemDTO Retorno;
	
	public ActionDTO[] actions;
	
	public ArrayList<String> fieldsToClear;
	
	public boolean isSecurity;
	
	public String message;
	
	/**
	 * Any object that is not a ResponseDTO, null included, yields false, as does a null or empty
	 * message.
	 */
	public static boolean hasMessageText(Object response) {
		return response instanceof ResponseDTO 
				&& ((ResponseDTO) response).message != null
				&& !"".equals(((ResponseDTO) response).message);
	}	
}
