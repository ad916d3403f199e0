package br.com.bradafen.tabelas.tools;

/**
 * Describes one query on library.db: the table (or join) to read, the where clause with its ?
 * placeholders, and the positions of the id, code and description in the selected columns. A
 * negative index means the table has no such column.
 */
public class TableDescriptor {

	public String nomeTabela;

	public int indexID, indexCodigo, indexDescricao;

	public String clausulaWhere;

	public TableDescriptor(String nomeTabela, int indexID, int indexCodigo, int indexDescricao, String clausulaWhere) {
		this.nomeTabela = nomeTabela;
		this.indexID = indexID;
		this.indexCodigo = indexCodigo;
		this.indexDescricao = indexDescricao;
		this.clausulaWhere = clausulaWhere;
	}

	/**
	 * Null selects every column of the table, in table order.
	 */
	public String[] getColumns() {
		return null;
	}

	/**
	 * Null leaves the rows in the database's order.
	 */
	public String getOrderBy() {
		return null;
	}
}
