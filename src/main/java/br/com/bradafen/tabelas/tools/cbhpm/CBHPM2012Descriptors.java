/*
 * Maps the cbhpm2012 tables onto the CBHPMDescriptor contract. It covers a group list, a subgroup
 * list bound to a group code, a procedure list bound to a subgroup code, a single-procedure detail
 * query, and the porte and unidadeco tables. Callers fetch list descriptors by index through
 * getTableDescriptor and get the detail descriptor and a fresh CBHPM2012Data for detail screens.
 * The static descriptors are shared across every instance.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class CBHPM2012Descriptors extends CBHPMDescriptor {
	
	private static final long serialVersionUID = 729464129034602802L;
	/**
	 * Four entries, so getIdGoogleAnalytics accepts levels 0 to 3 and throws
	 * ArrayIndexOutOfBoundsException outside that range.
	 */
	private static final int[] idsGA = new int[] {
		R.string.Bibliotecas_CBHPM2012_Listagem,
		R.string.Bibliotecas_CBHPM2012_Recentes,
		R.string.Bibliotecas_CBHPM2012_Favoritos,
		R.string.Bibliotecas_CBHPM2012_Valoracao
	};

	public static TableDescriptor TABLE_DESCRIPTOR_GRUPOS = new TableDescriptor("cbhpm2012_grupos", 0, -1, 1, null) {
		@Override
		public final String[] getColumns() {
			return new String[] {"Cod_Grupo", "Nom_Grupo"};
		}

		@Override
		public final String getOrderBy() {
			return "Nom_Grupo";
		}
	};

	public static TableDescriptor TABLE_DESCRIPTOR_SUBGRUPOS = new TableDescriptor("cbhpm2012_subgrupos", 0, -1, 1, "cbhpm2012_subgrupos.Cod_Grupo = ?") {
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
	 * Columns are qualified with the table name. getIDColumnName and getDescriptionColumnName
	 * return these same qualified names. The ? takes a subgroup code.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor("cbhpm2012_procedimentos", 1, 1, 2, "cbhpm2012_procedimentos.COD_SubGrupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] {"cbhpm2012_procedimentos.ID", "cbhpm2012_procedimentos.Cod_Procedimento", "cbhpm2012_procedimentos.Nom_Procedimento"};
		}

		@Override
		public final String getOrderBy() {
			return "Cod_Procedimento";
		}
	};
	
	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("cbhpm2012_procedimentos",0, 1, 2, "cbhpm2012_procedimentos.Cod_Procedimento = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_PORTE = new TableDescriptor("cbhpm2012_porte", 1, 1, 2, "cod_porte = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_VALOR_PORTE = new TableDescriptor("cbhpm2012_porte", 1, 1, 2, null) ;

	public static TableDescriptor TABLE_DESCRIPTOR_UNIDADE_CO = new TableDescriptor("cbhpm2012_unidadeco", 1, 1, 2, null);

	public TableDescriptor getPorteDescriptor() {
		return TABLE_DESCRIPTOR_PORTE;
	}

	/**
	 * Must name the same table as TABLE_DESCRIPTOR_UNIDADE_CO.
	 */
	public String getUCOTableName() {
		return "cbhpm2012_unidadeco";
	}

	public String getIDColumnName() {
		return "cbhpm2012_procedimentos.Cod_Procedimento";
	}

	public String getDescriptionColumnName() {
		return "cbhpm2012_procedimentos.Nom_Procedimento";
	}

	public int getLevelQuantity() {
		return 3;
	}

	/**
	 * Five descriptors, in order: groups, subgroups, procedures, porte values, unidadeco. An
	 * out-of-range index is caught, printed and turned into null rather than propagated.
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
	 * Builds a new CBHPM2012Data on every call, whereas the descriptors are shared statics.
	 */
	@Override
	public ToolsData getDetailObject() {
		return new CBHPM2012Data();
	}

	@Override
	public TableDescriptor getDetailTableDescriptor() {
		return TABLE_DESCRIPTOR_DETAIL;
	}
	
	@Override
	public String getAreaId() {
		return "CBHPM-2012";
	}
	
	@Override
	public int getIdGoogleAnalytics(int level) {
		return idsGA[level];
	}
}
