/*
 * Declares the cbhpm2015 table set for the CBHPMDescriptor code. Group, subgroup and procedure
 * descriptors form a chain in which each child query's ? takes the parent's code. A detail
 * descriptor fetches one procedure by code, and the porte and unidadeco descriptors cover
 * valuation data. getTableDescriptor serves the list descriptors by index, and the getters expose
 * the procedure columns, area id and analytics ids.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class CBHPM2015Descriptors extends CBHPMDescriptor {
	private static final long serialVersionUID = 729464129034602802L;
	/**
	 * Three entries, so only levels 0 to 2 are valid in getIdGoogleAnalytics. Higher values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] idsGA = new int[] {
		R.string.Bibliotecas_CBHPM2015_Listagem,
		R.string.Bibliotecas_CBHPM2015_Detalhamento,
		R.string.Bibliotecas_CBHPM2015_Valoracao
	};

	public static TableDescriptor TABLE_DESCRIPTOR_GRUPOS = new TableDescriptor("cbhpm2015_grupos", 0, -1, 1, null) {
		@Override
		public final String[] getColumns() {
			return new String[] {"Cod_Grupo", "Nom_Grupo"};
		}

		@Override
		public final String getOrderBy() {
			return "Nom_Grupo";
		}
	};

	/**
	 * The ? takes a group code. Results are ordered by subgroup name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_SUBGRUPOS = new TableDescriptor("cbhpm2015_subgrupos", 0, -1, 1, "cbhpm2015_subgrupos.Cod_Grupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] {"Cod_SubGrupo", "Nom_SubGrupo"};
		}

		@Override
		public final String getOrderBy() {
			return "Nom_SubGrupo";
		}
	};

	/**
	 * The ? takes a subgroup code. The qualified columns are the names that getIDColumnName and
	 * getDescriptionColumnName return.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor("cbhpm2015_procedimentos", 1, 1, 2, "cbhpm2015_procedimentos.COD_SubGrupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] {"cbhpm2015_procedimentos.ID", "cbhpm2015_procedimentos.Cod_Procedimento", "cbhpm2015_procedimentos.Nom_Procedimento"};
		}

		@Override
		public final String getOrderBy() {
			return "Cod_Procedimento";
		}
	};

	/**
	 * Matches on the column that getIDColumnName returns, so one procedure code is bound to the ?.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("cbhpm2015_procedimentos",0, 1, 2, "cbhpm2015_procedimentos.Cod_Procedimento = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_PORTE = new TableDescriptor("cbhpm2015_porte", 1, 1, 2, "cod_porte = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_VALOR_PORTE = new TableDescriptor("cbhpm2015_porte", 1, 1, 2, null) ;

	public static TableDescriptor TABLE_DESCRIPTOR_UNIDADE_CO = new TableDescriptor("cbhpm2015_unidadeco", 1, 1, 2, null);

	/**
	 * Returns the cod_porte-filtered descriptor, not the unfiltered TABLE_DESCRIPTOR_VALOR_PORTE
	 * served at index 3.
	 */
	public TableDescriptor getPorteDescriptor() {
		return TABLE_DESCRIPTOR_PORTE;
	}

	public String getUCOTableName() {
		return "cbhpm2015_unidadeco";
	}

	public String getIDColumnName() {
		return "cbhpm2015_procedimentos.Cod_Procedimento";
	}

	public String getDescriptionColumnName() {
		return "cbhpm2015_procedimentos.Nom_Procedimento";
	}

	public int getLevelQuantity() {
		return 3;
	}

	/**
	 * Maps index 0 to 4 to groups, subgroups, procedures, porte values and unidadeco. Any index
	 * outside that range yields null after the stack trace is printed.
	 */
	public TableDescriptor getTableDescriptor(int index) {
		TableDescriptor[] descriptors = {
				TABLE_DESCRIPTOR_GRUPOS,
				TABLE_DESCRIPTOR_SUBGRUPOS,
				TABLE_DESCRIPTOR_PROCEDIMENTOS,
				TABLE_DESCRIPTOR_VALOR_PORTE,
				TABLE_DESCRIPTOR_UNIDADE_CO
		};

		try {
			return descriptors[index];
		} catch (Exception e ) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ToolsData getDetailObject() {
		return new CBHPMData();
	}

	@Override
	public TableDescriptor getDetailTableDescriptor() {
		return TABLE_DESCRIPTOR_DETAIL;
	}
	
	@Override
	public String getAreaId() {
		return "CBHPM-2015";
	}

	@Override
	public int getIdGoogleAnalytics(int level) {
		return idsGA[level];
	}
}
