/*
 * Base record for a library item, stored by ORMLite with a generated IdBanco key plus the
 * logged-in doctor id, area, code, id and description. Subclasses such as AMBData override
 * fillObject, getCodigo, equals and toGenericResponseDTO; here fillObject does nothing, and
 * getTime and toGenericResponseDTO return null.
 */
package br.com.bradafen.tabelas.tools;

import android.database.Cursor;

import br.com.bradafen.framework.model.GenericResponseDTO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ToolsData implements Serializable {

	private static final long serialVersionUID = -6686253075818567387L;

	@DatabaseField(generatedId = true)
	private long IdBanco;
	@DatabaseField
	public String IdMedicoLogado, Area;

	@DatabaseField
	public String codigo;

	@DatabaseField
	protected String id;

	/**
	 * These fields have no annotation, so selection and favourite state stay in memory and are not
	 * written to the table.
	 */
	private boolean selecionado, favorito;

	@DatabaseField
	protected String descricao; // Descricao ou nome do item

	/**
	 * Builds a new record for idMedico that carries id, codigo, descricao and Area. IdBanco is
	 * left unset, and the selection and favourite flags start false.
	 */
	public ToolsData copy(String idMedico) {
		ToolsData retorno = new ToolsData();
		retorno.id = this.id;
		retorno.codigo = this.codigo;
		retorno.descricao = this.descricao;
		retorno.IdMedicoLogado = idMedico;
		retorno.Area = this.Area;
		return retorno;
	}

	@Override
	public boolean equals(Object o) {
		// Two ToolsData are equal when their id strings match; any other object falls back to
		// Object.equals.
		if (o instanceof ToolsData) {
			ToolsData data = (ToolsData) o;
			return data.id.equals(id);
		}
		return super.equals(o);
	}

	public void fillObject(Cursor cursor) {
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return null;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setFavorito(boolean fav) {
		this.favorito = fav;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

	/**
	 * Retorna o objeto GenericResponseDTO com as informações do item.
	 */
	public GenericResponseDTO toGenericResponseDTO() {
		return null;
	}
}
