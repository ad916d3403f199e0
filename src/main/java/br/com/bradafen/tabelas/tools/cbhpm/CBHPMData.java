/*
 * Holds one CBHPM procedure's detail, filled either from a query row or from explicit values, and
 * turns it into a two-group GenericResponseDTO for display. The getters for the stored properties
 * return a fixed default when the value is null or empty, so those properties never appear blank.
 * getCodigo returns the stored code in dotted form. The two valor fields are set only by the
 * explicit fillObject overload.
 */
package br.com.bradafen.tabelas.tools.cbhpm;

import android.database.Cursor;

import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.tabelas.tools.ToolsData;

import java.util.ArrayList;

public class CBHPMData extends ToolsData {

	private static final long serialVersionUID = -3448431226850708933L;
	private String custoOperacional,
                   filmes,
                   incidencia,
                   numAuxiliares,
                   percPorte,
                   porte,
                   porteAnestesico;
	public String valorPorte;
	public String valorPorteAnestesico;

	public static String formatarString(String value) {
		if(value == null){
			return "";
		}
		// formats an 8-digit code as X.XX.XX.XX-X
		return value.substring(0, 1)
				.concat(".")
				.concat(value.substring(1, 3))
				.concat(".")
				.concat(value.substring(3, 5))
				.concat(".")
				.concat(value.substring(5, 7))
				.concat("-")
				.concat(value.substring(7, 8));
	}
	
	private void setValorPorte(String valorPorte) {
		this.valorPorte = valorPorte;
	}

	private void setValorPorteAnestesico(String valorPorteAnestesico) {
		this.valorPorteAnestesico = valorPorteAnestesico;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the raw codigo fields, not the formatted getCodigo values, so two objects with
		// the same code are equal whatever their other fields hold.
		CBHPMData other = (CBHPMData) o;
		if (codigo.equals(other.codigo))
			return true;
		else
			return false;
	}

	@Override
	public void fillObject(Cursor cursor) {
		// Column indexes 0 and 1 are skipped. The remaining reads must follow the query's column
		// order: code at 2, description at 3, then porte through incidencia at 5 to 11.
		int i = 2;
		setCodigo(cursor.getString(i++));
		setDescricao(cursor.getString(i++));
		i++; // column 4 is not used
		setPorte(cursor.getString(i++));
		setPercPorte(cursor.getString(i++));
		setCustoOperacional(cursor.getString(i++));
		setPorteAnestesico(cursor.getString(i++));
		setNumAuxiliares(cursor.getString(i++));
		setFilmes(cursor.getString(i++));
		setIncidencia(cursor.getString(i++));
	}

	/**
	 * Unlike the cursor overload, this sets both valor fields and leaves filmes and incidencia
	 * unchanged, so those fall back to "0" in their getters if never set.
	 */
	public void fillObject(String codigo, String descricao, String percPorte, String porte, String valorPorte, String custoOperacional,
			String porteAnestesico, String valorPorteAnestesico, String numAuxilires) {
		setCodigo(codigo);
		setDescricao(descricao);
		setPercPorte(percPorte);
		setPorte(porte);
		setCustoOperacional(custoOperacional);
		setPorteAnestesico(porteAnestesico);
		setNumAuxiliares(numAuxilires);
		setValorPorte(valorPorte);
		setValorPorteAnestesico(valorPorteAnestesico);
	}

	@Override
	public String getCodigo() {
		return formatarString(super.getCodigo());
	}

	/**
	 * Uses a comma decimal, matching the "R$ " prefix added in toGenericResponseDTO.
	 */
	public String getCustoOperacional() {
		if (custoOperacional == null || custoOperacional.isEmpty())
			return "0,000";
		else
			return custoOperacional;
	}

	public String getFilmes() {
		if (filmes == null || filmes.isEmpty())
			return "0";
		else
			return filmes;
	}

	public String getIncidencia() {
		if (incidencia == null || incidencia.isEmpty())
			return "0";
		else
			return incidencia;
	}

	public String getNumAuxiliares() {
		if (numAuxiliares == null || numAuxiliares.isEmpty())
			return "0";
		else
			return numAuxiliares;
	}

	public String getPercPorte() {
		// The only getter that defaults to "1" instead of a zero value.
		if (percPorte == null || percPorte.isEmpty()) {
			return "1";
		} else {
			return percPorte;
		}
	}

	public String getPorte() {
		if (porte == null || porte.isEmpty())
			return "0";
		else
			return porte;
	}

	public String getPorteAnestesico() {
		if (porteAnestesico == null || porteAnestesico.isEmpty())
			return "0";
		else
			return porteAnestesico;
	}

	/**
	 * No default here: returns null unless the explicit fillObject overload set it.
	 */
	public String getValorPorte() {
		return valorPorte;
	}

	public String getValorPorteAnestesico() {
		return valorPorteAnestesico;
	}
	
	public void setCustoOperacional(String custoOperacional) {
		this.custoOperacional = custoOperacional;
	}

	public void setFilmes(String filmes) {
		this.filmes = filmes;
	}

	public void setIncidencia(String incidencia) {
		this.incidencia = incidencia;
	}

	public void setNumAuxiliares(String numAuxiliares) {
		this.numAuxiliares = numAuxiliares;
	}

	public void setPercPorte(String percPorte) {
		this.percPorte = percPorte;
	}

	public void setPorte(String porte) {
		this.porte = porte;
	}

	public void setPorteAnestesico(String porteAnestesico) {
		this.porteAnestesico = porteAnestesico;
	}

	@Override
	public GenericResponseDTO toGenericResponseDTO() {

		// The first group has no name and carries the code and description. The second lists six
		// properties, while percPorte and both valor fields are left out of the response.
		GenericResponseDTO response = new GenericResponseDTO();
		response.Grupos = new ArrayList<>();

		GrupoDTO nomeGrupo = new GrupoDTO();
		nomeGrupo.NomeGrupo = "";
		nomeGrupo.Itens = new ArrayList<>();
		nomeGrupo.Itens.add(new GenericItem("Código", getCodigo()));
		nomeGrupo.Itens.add(new GenericItem("Procedimento", getDescricao()));
		response.Grupos.add(nomeGrupo);

		GrupoDTO propriedades = new GrupoDTO();
		propriedades.NomeGrupo = "Propriedades";
		propriedades.Itens = new ArrayList<>();
		propriedades.Itens.add(new GenericItem("Porte", getPorte()));
		propriedades.Itens.add(new GenericItem("Custo Op.", "R$ " + getCustoOperacional()));
		propriedades.Itens.add(new GenericItem("Número de Aux.", getNumAuxiliares()));
		propriedades.Itens.add(new GenericItem("Porte Anest.", getPorteAnestesico()));
		propriedades.Itens.add(new GenericItem("Filme", getFilmes()));
		propriedades.Itens.add(new GenericItem("Incidência", getIncidencia()));
		response.Grupos.add(propriedades);

		return response;
	}
}
