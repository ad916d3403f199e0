/*
 * Shared base for CBHPM edition descriptors, deriving an anesthetic-porte lookup from each
 * edition's porte descriptor.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;

public abstract class CBHPMDescriptor implements LibraryDescriptor {

	private static final long serialVersionUID = 1L;

	public TableDescriptor getPorteAnestesicoDescriptor() {
		// For a base table cbhpm5_porte, the source becomes cbhpm5_porte p joined with
		// cbhpm5_porte_anestesico pa on cod_porte, filtered by the anesthetic porte code bound to
		// '?'. A new descriptor is built on each call.
		TableDescriptor base = getPorteDescriptor();
		return new TableDescriptor(base.nomeTabela + " p join " + base.nomeTabela + "_anestesico pa on p.cod_porte = pa.cod_porte", 0, 1,
				2, "pa.cod_porteanestesico = ?") {
			@Override
			public String[] getColumns() {
				return new String[] { "pa.cod_porteanestesico", "pa.cod_porte", "p.valor_porte" };
			};
		};
	}

    public abstract String getUCOTableName();

    public abstract TableDescriptor getPorteDescriptor();

}
