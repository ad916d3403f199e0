/*
 * Describes the CID-10 tables for a four-level browse: chapters, groups filtered by chapter,
 * categories filtered by group, and subcategories filtered by category. A detail descriptor
 * fetches one subcategory. getTableDescriptor returns a level's descriptor by index, with each '?'
 * taking the id chosen at the level above, and detail rows are loaded into Cid10Data.
 */
package br.com.bradafen.tabelas.tools.cid10;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class Cid10Descriptors implements LibraryDescriptor {

	/**
	 * Categories reach groups only through the link table, so the categories level filters on
	 * cg.group_id and a category linked to several groups shows under each.
	 */
	private static final String CATEGORIES_JOIN = "cid10_categories c inner join cid10_categories_groups cg on cg.category_id = c.id";

	private static final int[] idsGA = new int[] { R.string.Bibliotecas_CID10_Listagem, R.string.Bibliotecas_CID10_Recentes,
			R.string.Bibliotecas_CID10_Favoritos, R.string.Bibliotecas_CID10_Detalhamento };

	private static final long serialVersionUID = 4973308588445423213L;

	public static TableDescriptor TABLE_DESCRIPTOR_CHAPTERS = new TableDescriptor("cid10_chapters", 0, 1, 2, null);

	public static TableDescriptor TABLE_DESCRIPTOR_GROUPS = new TableDescriptor("cid10_groups", 0, 2, 5, "cid10_groups.chapter_id = ?");

	public static TableDescriptor TABLE_DESCRIPTOR_CATEGORIES = new TableDescriptor(CATEGORIES_JOIN, 0, 1, 2, "cg.group_id = ?") {
		@Override
		public final String[] getColumns() {
			return new String[] { "c.id", "c.code", "c.description" };
		}
	};

	public static TableDescriptor TABLE_DESCRIPTOR_SUBCATEGORIES = new TableDescriptor("cid10_subcategories", 0, 1, 2,
			"cid10_subcategories.category_id= ?") {
		@Override
		public final String[] getColumns() {
			return new String[] { "cid10_subcategories.id", "cid10_subcategories.code", "cid10_subcategories.description" };
		}
	};

	/**
	 * Filters by subcategory id, while getIDColumnName names the code column.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor("cid10_subcategories", 0, 1, 2,
			"cid10_subcategories.id= ?");

	@Override
	public String getAreaId() {
		return "CID-10";
	}

	@Override
	public String getDescriptionColumnName() {
		return "cid10_subcategories.description";
	}

	@Override
	public ToolsData getDetailObject() {
		return new Cid10Data();
	}

	@Override
	public String getIDColumnName() {
		return "cid10_subcategories.code";
	}

	@Override
	public int getLevelQuantity() {
		return 4;
	}

	@Override
	public TableDescriptor getDetailTableDescriptor() {
		return TABLE_DESCRIPTOR_DETAIL;
	}

	@Override
	public TableDescriptor getTableDescriptor(int index) {
		// Indexes 0 to 3 match the four levels of getLevelQuantity. Any other index is caught, its
		// stack trace printed, and null returned.
		TableDescriptor descriptores[] = { TABLE_DESCRIPTOR_CHAPTERS, TABLE_DESCRIPTOR_GROUPS, TABLE_DESCRIPTOR_CATEGORIES,
				TABLE_DESCRIPTOR_SUBCATEGORIES };
		try {
			return descriptores[index];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getIdGoogleAnalytics(int columnIndex) {
		// Four entries, so only column indexes 0 to 3 are valid.
		return idsGA[columnIndex];
	}

}
