package br.com.bradafen.tabelas.tools;

import java.io.Serializable;

/**
 * One medical table (TUSS, AMB, CBHPM, CID-10): its browse levels, its detail query and the
 * record that reads the detail row. Passed between screens as an intent extra.
 */
public interface LibraryDescriptor extends Serializable {

	String getAreaId();

	String getDescriptionColumnName();

	ToolsData getDetailObject();

	TableDescriptor getDetailTableDescriptor();

	String getIDColumnName();

	int getIdGoogleAnalytics(int level);

	int getLevelQuantity();

	TableDescriptor getTableDescriptor(int level);
}
