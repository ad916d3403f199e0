package br.com.bradafen.tabelas.tools.cbhpm;

/**
 * Detail record of the CBHPM 2012 table, read like the other CBHPM editions.
 */
public class CBHPM2012Data extends CBHPMData {

	private static final long serialVersionUID = 1L;
}
