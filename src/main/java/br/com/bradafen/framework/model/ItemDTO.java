package br.com.bradafen.framework.model;

import java.io.Serializable;

/**
 * Type of the Retorno slot of ResponseDTO: the value the server returns, e.g. a message to show.
 */
public class ItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Valor;

	public String getValor() {
		return Valor;
	}

}
