/*
 * Describes the three-level AMB-90 procedure browser: level 0 lists specialties, level 1 lists the
 * subspecialties of one specialty, and level 2 lists the procedures of one subspecialty.
 * TABLE_DESCRIPTOR_DETAIL loads a single procedure by code into an AMBData. Levels 1 and 2 and the
 * detail descriptor each filter by a single ? value, and getTableDescriptor and
 * getIdGoogleAnalytics both take the level as an array index.
 */
package br.com.bradafen.tabelas.tools.amb;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class AMB90Descriptors implements LibraryDescriptor {

	private static final long serialVersionUID = -6422374070921878597L;

	/**
	 * Four analytics string ids in the order listing, recents, favourites and detail.
	 * getIdGoogleAnalytics accepts indexes 0 to 3, and any other level throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] idsGA = { R.string.Bibliotecas_AMB90_Listagem, R.string.Bibliotecas_AMB90_Recentes, R.string.Bibliotecas_AMB90_Favoritos,
			R.string.Bibliotecas_AMB90_Detalhamento };

	/**
	 * Lists only specialties that have at least one subspecialty row, sorted by name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_ESPECIALIDADES = new TableDescriptor("amb90_especialidade", 0, -1, 1, "amb90_especialidade.Cod_Especialidade in (Select amb90_subespecialidade.Cod_Especialidade from amb90_subespecialidade)") {
		@Override
		public final String[] getColumns() {
			return new String[] { "Cod_Especialidade", "Nom_Especialidade" };
		}

		@Override
		public final String getOrderBy() {
			return "Nom_Especialidade";
		}
	};

	/**
	 * Filters by the chosen specialty code and keeps only subspecialties whose code appears in the
	 * procedures table, so each listed subspecialty has at least one procedure.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_SUBESPECIALIDADES = new TableDescriptor("amb90_subespecialidade", 0, -1, 1, "amb90_subespecialidade.Cod_Especialidade = ? AND amb90_subespecialidade.Cod_SubEspecialidade IN (SELECT Cod_SubEspecialidade FROM AMB90_Procedimentos)") {
		@Override
		public final String[] getColumns() {
			return new String[] { "Cod_SubEspecialidade", "Nom_SubEspecialidade" };
		}

		@Override
		public final String getOrderBy() {
			return "Nom_SubEspecialidade";
		}
	};

	/**
	 * Procedures of the chosen subspecialty, sorted by code. The column list puts ID first, then
	 * code, then name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor("amb90_procedimentos", 1, 1, 2, "amb90_procedimentos.Cod_SubEspecialidade = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] { "amb90_procedimentos.ID", "amb90_procedimentos.Cod_Procedimento", "amb90_procedimentos.Nom_Procedimento" };
		}

		@Override
		public final String getOrderBy() {
			return "Cod_Procedimento";
		}
	};

	/**
	 * The ? is the raw procedure code, so it must match the value stored in Cod_Procedimento.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("amb90_procedimentos", 0, 1, 2, "amb90_procedimentos.Cod_Procedimento = ?");

	@Override
	public String getAreaId() {
		return "AMB-90";
	}

	@Override
	public String getDescriptionColumnName() {
		return "amb90_procedimentos.Nom_Procedimento";
	}

	@Override
	public ToolsData getDetailObject() {
		return new AMBData();
	}

	@Override
	public TableDescriptor getDetailTableDescriptor() {
		return TABLE_DESCRIPTOR_DETAIL;
	}

	@Override
	public String getIDColumnName() {
		return "amb90_procedimentos.Cod_Procedimento";
	}

	@Override
	public int getIdGoogleAnalytics(int level) {
		return idsGA[level];
	}

	@Override
	public int getLevelQuantity() {
		return 3;
	}

	@Override
	public TableDescriptor getTableDescriptor(int level) {
		// The array is rebuilt on each call. A level outside 0 to 2 throws inside the try, the
		// stack trace is printed, and the method returns null instead of a descriptor.
		TableDescriptor descriptors[] = new TableDescriptor[] { TABLE_DESCRIPTOR_ESPECIALIDADES, TABLE_DESCRIPTOR_SUBESPECIALIDADES, TABLE_DESCRIPTOR_PROCEDIMENTOS };
		TableDescriptor retorno = null;
		try {
			retorno = descriptors[level];
		} catch(Exception e) {
			e.printStackTrace();
		}

		return retorno;
	}
}
