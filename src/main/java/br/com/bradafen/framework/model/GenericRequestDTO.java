package br.com.bradafen.framework.model;

import java.util.ArrayList;

/**
 * Request made of key/value items, e.g. one GenericItem("CRM", code).
 */
public class GenericRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 1L;

	public ArrayList<GenericItem> Itens;

}
