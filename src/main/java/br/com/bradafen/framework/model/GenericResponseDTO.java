package br.com.bradafen.framework.model;

import java.util.ArrayList;

/**
 * Generic server answer: the message, actions and fieldsToClear inherited from ResponseDTO, plus
 * groups of key/value rows. Also used as the parsed error body of most API calls.
 */
public class GenericResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 1L;

	public ArrayList<GrupoDTO> Grupos;

	/**
	 * Value (V) of the first row, in any group, whose key (K) equals key ignoring case. Returns ""
	 * when there are no groups or no row matches, never null for a missing row.
	 */
	public String getValue(String key) {
		if (Grupos != null) {
			for (GrupoDTO grupo : Grupos) {
				if (grupo == null || grupo.Itens == null) {
					continue;
				}
				for (GenericItem item : grupo.Itens) {
					if (item != null && item.K != null && item.K.equalsIgnoreCase(key)) {
						return item.V != null ? item.V : "";
					}
				}
			}
		}
		return "";
	}

}
