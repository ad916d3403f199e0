package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.tabelas.tools.ToolsData;

import java.math.BigDecimal;

/**
 * One row of a CBHPM porte table: the code is the porte (e.g. "2B") and the description holds its
 * value, with a dot as the decimal mark.
 */
public class PorteData extends ToolsData {

	private static final long serialVersionUID = 1L;

	public BigDecimal getValorPorte() {
		return new BigDecimal(getDescricao());
	}

	/**
	 * The porte value times the procedure's percentage of it, rounded to 2 places.
	 */
	public BigDecimal getValorPorte(String percPorte) {
		return getValorPorte().multiply(new BigDecimal(percPorte.replace(',', '.'))).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
