/*
 * Describes the CBHPM 5 tables for a three-level browse: groups, then subgroups filtered by a
 * group code, then procedures filtered by a subgroup code. Separate descriptors cover a single
 * procedure's detail, porte lookups and the unit table. Callers take a level's descriptor from
 * getTableDescriptor by index and bind the selected parent code to the '?' in its filter. Detail
 * rows are loaded into the CBHPMData returned by getDetailObject.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class CBHPM5Descriptors extends CBHPMDescriptor {
	
	/**
	 * Indexed by getIdGoogleAnalytics. It holds five resource ids, so an index outside 0 to 4
	 * throws rather than returning a default.
	 */
	private static final int[] idsGA = new int[] { R.string.Bibliotecas_CBHPM5_Listagem, R.string.Bibliotecas_CBHPM5_Recentes,
			R.string.Bibliotecas_CBHPM5_Favoritos, R.string.Bibliotecas_CBHPM5_Detalhamento, R.string.Bibliotecas_CBHPM5_Valoracao };

	public static TableDescriptor TABLE_DESCRIPTOR_GRUPOS = new TableDescriptor("cbhpm5_grupos", 0, -1, 1, null) {
		@Override
		public final String[] getColumns() {
			return new String[] { "Cod_Grupo", "Nom_Grupo" };
		}

		@Override
		public final String getOrderBy() {
			return "Nom_Grupo";
		};
	};

	/**
	 * The '?' takes the Cod_Grupo chosen at the groups level.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_SUBGRUPOS = new TableDescriptor("cbhpm5_subgrupos", 0, -1, 1,
			"cbhpm5_subgrupos.Cod_Grupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] { "Cod_SubGrupo", "Nom_SubGrupo" };
		}
		
		@Override
		public final String getOrderBy() {
			return "Nom_SubGrupo";
		};
	};

	/**
	 * The '?' takes the chosen subgroup code, and the columns are qualified with the table name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor("cbhpm5_procedimentos", 1, 1, 2,
			"cbhpm5_procedimentos.COD_SubGrupo = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] { "cbhpm5_procedimentos.ID", "cbhpm5_procedimentos.Cod_Procedimento", "cbhpm5_procedimentos.Nom_Procedimento" };
		}
	};

	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("cbhpm5_procedimentos", 0, 1, 2,
			"cbhpm5_procedimentos.Cod_Procedimento = ?");

	/**
	 * Filtered by one cod_porte. CBHPMDescriptor.getPorteAnestesicoDescriptor builds its join from
	 * this descriptor's table name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PORTE = new TableDescriptor("cbhpm5_porte", 1, 1, 2, "cod_porte = ?");
	public static TableDescriptor TABLE_DESCRIPTOR_VALOR_PORTE = new TableDescriptor("cbhpm5_porte", 1, 1, 2, null);
	public static TableDescriptor TABLE_DESCRIPTOR_UNIDADE_CO = new TableDescriptor("cbhpm5_unidadeco", 1, 1, 2, null);

	private static final long serialVersionUID = 5572714759231119062L;

	@Override
	public String getAreaId() {
		return "CBHPM-5";
	}

	@Override
	public String getDescriptionColumnName() {
		return "cbhpm5_procedimentos.Nom_Procedimento";
	}

	@Override
	public ToolsData getDetailObject() {
		return new CBHPMData();
	}

	@Override
	public String getIDColumnName() {
		return "cbhpm5_procedimentos.Cod_Procedimento";
	}

	@Override
	public int getLevelQuantity() {
		return 3;
	}

	@Override
    public String getUCOTableName() {
		return "cbhpm5_unidadeco";
	}

	@Override
	public TableDescriptor getDetailTableDescriptor() {
		return TABLE_DESCRIPTOR_DETAIL;
	}

	@Override
	public TableDescriptor getTableDescriptor(int index) {
		// Entries 0 to 2 are the three browse levels counted by getLevelQuantity, and 3 and 4 are
		// the unfiltered porte and unit tables. An out-of-range index, negative included, is
		// caught, its stack trace printed, and null returned.
		TableDescriptor descriptores[] = { TABLE_DESCRIPTOR_GRUPOS, TABLE_DESCRIPTOR_SUBGRUPOS, TABLE_DESCRIPTOR_PROCEDIMENTOS,
				TABLE_DESCRIPTOR_VALOR_PORTE, TABLE_DESCRIPTOR_UNIDADE_CO };
        try {
            return descriptores[index];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	public TableDescriptor getPorteDescriptor() {
		return TABLE_DESCRIPTOR_PORTE;
	}

	@Override
	public int getIdGoogleAnalytics(int columnIndex) {
		return idsGA[columnIndex];
	}

}
