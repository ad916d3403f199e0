package br.com.bradafen.framework.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Named group of rows of a GenericResponseDTO. An empty NomeGrupo means the group has no title.
 */
public class GrupoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String NomeGrupo;

	public ArrayList<GenericItem> Itens;

}
