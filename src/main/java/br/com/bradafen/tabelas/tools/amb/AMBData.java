/*
 * Holds one AMB procedure row for the detail screen. fillObject copies cursor columns by position
 * into string fields, and the getters put "0" in place of missing values and format the code and
 * money. toGenericResponseDTO arranges those formatted values into three display groups. The price
 * fields are kept as raw strings until a getter formats them.
 */
package br.com.bradafen.tabelas.tools.amb;

import android.database.Cursor;

import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.tabelas.tools.ToolsData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AMBData extends ToolsData {

	private String custoOperacional, filmes, incidencia, numAuxiliares, porteAnestesico, valorTotal;

	public String valor;

	/**
	 * Formats an 8-character code in 2.2.3-1 form, so "12345678" becomes "12.34.567-8". Null gives
	 * "", a code shorter than 8 characters throws StringIndexOutOfBoundsException, and characters
	 * past the eighth are dropped.
	 */
	public static String formatarString(String codigo) {
		if (codigo == null) return "";
		return codigo.substring(0, 2).concat(".").concat(codigo.substring(2, 4)).concat(".").concat(codigo.substring(4, 7)).concat("-").concat(codigo.substring(7, 8));
	}

	/**
	 * Treats dots as thousands separators and the comma as the decimal mark, rounds half-up to two
	 * places and adds the R$ prefix. For example "1.234,5" becomes "1234,5", then "1234.5", then
	 * "1234.50", and finally "R$ 1234,50". Null or empty input is returned unchanged, and
	 * non-numeric text makes BigDecimal throw NumberFormatException.
	 */
	private String valorMonetarioFormatado(String valor) {
		if (valor != null && !valor.isEmpty()) {
			String tmp = valor.replace(".", "");
			tmp = new BigDecimal(tmp.replace(",", ".")).setScale(2, RoundingMode.HALF_UP).toString();
			valor = "R$ " + tmp.replace(".", ",");
		}
		return valor;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the raw stored codigo, not the formatted getCodigo. The argument must be an
		// AMBData, or the cast throws ClassCastException.
		AMBData data = (AMBData) o;
		return this.codigo.equals(data.codigo);
	}

	@Override
	public void fillObject(Cursor cursor) {
		// Reads by fixed column position, so the query's column order must match these indexes.
		// Columns 0, 1 and 4 are not read.
		setCodigo(cursor.getString(2));
		setDescricao(cursor.getString(3));
		setValor(cursor.getString(9));
		setValorTotal(cursor.getString(11));
		setCustoOperacional(cursor.getString(10));
		setPorteAnestesico(cursor.getString(8));
		setNumAuxiliares(cursor.getString(6));
		setFilmes(cursor.getString(5));
		setIncidencia(cursor.getString(7));
	}

	public void fillObject(String codigo, String descricao, String valor) {
		setCodigo(codigo);
		setDescricao(descricao);
		setValor(valor);
	}

	@Override
	public String getCodigo() {
		// Callers, including toGenericResponseDTO, get the dotted form, or "" when the code is
		// null, while the field keeps the raw code.
		return formatarString(super.getCodigo());
	}

	public String getCustoOperacional() {
		// A missing cost is shown as "R$ 0,00". valor and valorTotal use the same default.
		String tmp = custoOperacional;
		if (tmp == null) tmp = "0";
		return valorMonetarioFormatado(tmp);
	}

	public String getFilmes() {
		// Non-monetary fields default to the plain text "0" and are returned without formatting.
		String tmp = filmes;
		if (tmp == null) tmp = "0";
		return tmp;
	}

	public String getIncidencia() {
		String tmp = incidencia;
		if (tmp == null) tmp = "0";
		return tmp;
	}

	public String getNumAuxiliares() {
		String tmp = numAuxiliares;
		if (tmp == null) tmp = "0";
		return tmp;
	}

	public String getPorteAnestesico() {
		String tmp = porteAnestesico;
		if (tmp == null) tmp = "0";
		return tmp;
	}

	public String getValor() {
		String tmp = valor;
		if (tmp == null) tmp = "0";
		return valorMonetarioFormatado(tmp);
	}

	public String getValorTotal() {
		String tmp = valorTotal;
		if (tmp == null) tmp = "0";
		return valorMonetarioFormatado(tmp);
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

	public void setPorteAnestesico(String porteAnestesico) {
		this.porteAnestesico = porteAnestesico;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}

	@Override
	public GenericResponseDTO toGenericResponseDTO() {
		// Builds three groups in display order. The first is unnamed and holds code and
		// description. "Propriedades" holds films, assistants, incidence and anesthetic size. The
		// last is unnamed and holds the three values formatted as R$.
		GenericResponseDTO retorno = new GenericResponseDTO();
		retorno.Grupos = new ArrayList<GrupoDTO>();

		GrupoDTO grupo = new GrupoDTO();
		grupo.NomeGrupo = "";
		grupo.Itens = new ArrayList<GenericItem>();
		grupo.Itens.add(new GenericItem("Código", this.getCodigo()));
		grupo.Itens.add(new GenericItem("Procedimento", this.getDescricao()));
		retorno.Grupos.add(grupo);

		grupo = new GrupoDTO();
		grupo.NomeGrupo = "Propriedades";
		grupo.Itens = new ArrayList<GenericItem>();
		grupo.Itens.add(new GenericItem("Filmes (m²)", this.getFilmes()));
		grupo.Itens.add(new GenericItem("Número de Aux.", this.getNumAuxiliares()));
		grupo.Itens.add(new GenericItem("Incidência", this.getIncidencia()));
		grupo.Itens.add(new GenericItem("Porte Anest.", this.getPorteAnestesico()));
		retorno.Grupos.add(grupo);

		grupo = new GrupoDTO();
		grupo.NomeGrupo = "";
		grupo.Itens = new ArrayList<GenericItem>();
		grupo.Itens.add(new GenericItem("Valor (CH)", this.getValor()));
		grupo.Itens.add(new GenericItem("Custo Op. (CH)", this.getCustoOperacional()));
		grupo.Itens.add(new GenericItem("Valor Total (CH)", this.getValorTotal()));
		retorno.Grupos.add(grupo);

		return retorno;
	}
}
