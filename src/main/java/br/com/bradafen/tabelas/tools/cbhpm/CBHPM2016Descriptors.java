/*
 * Wires the cbhpm2016 tables into the CBHPMDescriptor contract. Groups lead to subgroups by
 * Cod_Grupo, subgroups lead to procedures by COD_SubGrupo, and a detail descriptor reads a single
 * procedure by Cod_Procedimento. Porte and unidadeco descriptors cover valuation lookups.
 * getTableDescriptor returns list descriptors by index, and the other getters give the procedure
 * columns, area id and analytics ids from shared static state.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class CBHPM2016Descriptors extends CBHPMDescriptor {
	private static final long serialVersionUID = 729464129034602802L;
	/**
	 * Three entries, so getIdGoogleAnalytics accepts levels 0 to 2 and throws
	 * ArrayIndexOutOfBoundsException beyond them.
	 */
	private static final int[] idsGA = new int[] {
		R.string.Bibliotecas_CBHPM2016_Listagem,
		R.string.Bibliotecas_CBHPM2016_Detalhamento,
		R.string.Bibliotecas_CBHPM2016_Valoracao
	};

	/**
	 * Top level: a null selection means no filter, and rows are ordered by group name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_GRUPOS = new TableDescriptor("cbhpm2016_grupos", 0, -1, 1, null) {
		@Override
		public final String[] getColumns() {
			return new String[] {"Cod_Grupo", "Nom_Grupo"};
		}

		@Override
		public final String getOrderBy() {
			return "Nom_Grupo";
		}
	};

	public static TableDescriptor TABLE_DESCRIPTOR_SUBGRUPOS = new TableDescriptor("cbhpm2016_subgrupos", 0, -1, 1, "cbhpm2016_subgrupos.Cod_Grupo = ?") {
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
	 * The ? is bound to a subgroup code. The qualified column names match those returned by
	 * getIDColumnName and getDescriptionColumnName.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor("cbhpm2016_procedimentos", 1, 1, 2, "cbhpm2016_procedimentos.COD_SubGrupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] {"cbhpm2016_procedimentos.ID", "cbhpm2016_procedimentos.Cod_Procedimento", "cbhpm2016_procedimentos.Nom_Procedimento"};
		}

		@Override
		public final String getOrderBy() {
			return "Cod_Procedimento";
		}
	};

	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("cbhpm2016_procedimentos",0, 1, 2, "cbhpm2016_procedimentos.Cod_Procedimento = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_PORTE = new TableDescriptor("cbhpm2016_porte", 1, 1, 2, "cod_porte = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_VALOR_PORTE = new TableDescriptor("cbhpm2016_porte", 1, 1, 2, null) ;

	public static TableDescriptor TABLE_DESCRIPTOR_UNIDADE_CO = new TableDescriptor("cbhpm2016_unidadeco", 1, 1, 2, null);

	public TableDescriptor getPorteDescriptor() {
		return TABLE_DESCRIPTOR_PORTE;
	}

	/**
	 * Must stay equal to the table named by TABLE_DESCRIPTOR_UNIDADE_CO.
	 */
	public String getUCOTableName() {
		return "cbhpm2016_unidadeco";
	}

	public String getIDColumnName() {
		return "cbhpm2016_procedimentos.Cod_Procedimento";
	}

	public String getDescriptionColumnName() {
		return "cbhpm2016_procedimentos.Nom_Procedimento";
	}

	public int getLevelQuantity() {
		return 3;
	}

	/**
	 * Order matters: 0 groups, 1 subgroups, 2 procedures, 3 porte values, 4 unidadeco. Any other
	 * index is caught and returns null after printing the trace.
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

	/**
	 * Creates a new CBHPMData on each call.
	 */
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
		return "CBHPM-2016";
	}

	@Override
	public int getIdGoogleAnalytics(int level) {
		return idsGA[level];
	}
}
