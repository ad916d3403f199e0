package br.com.bradafen.framework.model;

import java.io.Serializable;

/**
 * One key/value row of a generic detail screen, optionally with an action. Serializable because
 * lists of it are stored by ORMLite as serialized blobs (GenericListItem.Acoes).
 */
public class GenericItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Label of the row, e.g. "Código". */
	public String K;

	/** Value of the row. */
	public String V;

	/** Null when the row has no action. */
	public Acao acao;

	public GenericItem(String k, String v) {
		this.K = k;
		this.V = v;
	}

}
