/*
 * Holds one CID-10 subcategory's detail read from a query row and presents its coded fields as
 * Portuguese labels. The getters translate the stored codes, and toGenericResponseDTO groups the
 * code and description apart from the three translated properties.
 */
package br.com.bradafen.tabelas.tools.cid10;

import android.database.Cursor;

import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.tabelas.tools.ToolsData;

import java.util.ArrayList;

public class Cid10Data extends ToolsData {
	
	private String causeDeath, classification, genderRestriction;

	@Override
	public void fillObject(Cursor cursor) {
		// Starts at column index 2, reading code, classification, gender restriction, cause of
		// death and description from indexes 2 to 6 in that order.
		int i = 2;
		setCodigo(cursor.getString(i++));
		setClassification(cursor.getString(i++));
		setGenderRestriction(cursor.getString(i++));
		setCauseDeath(cursor.getString(i++));
		setDescricao(cursor.getString(i++));
	}

	public String getCauseDeath() {
		// Only null is tested: any stored value, even an empty string, gives "Pouco Provável".
		return causeDeath == null ? "Sim" : "Pouco Provável";
	}

	public String getClassification() {
		// Null gives "Única", "E" in either case gives "Por Etiologia", and every other value
		// gives "Por Manifestação".
		return classification == null ? "Única" : classification.equalsIgnoreCase("E") ? "Por Etiologia" : "Por Manifestação";
	}
	
	public String getGenderRestriction(){
		// Null gives "Nenhuma", "M" in either case gives "Masculino", and any other value gives
		// "Feminino".
		return genderRestriction == null ? "Nenhuma" : genderRestriction.equalsIgnoreCase("M") ? "Masculino" : "Feminino";
	}
	
	public void setCauseDeath(String causeDeath) {
		this.causeDeath = causeDeath;
	}
	
	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void setGenderRestriction(String genderRestriction) {
		this.genderRestriction = genderRestriction;
	}

	@Override
	public GenericResponseDTO toGenericResponseDTO() {
		GenericResponseDTO response = new GenericResponseDTO();
		response.Grupos = new ArrayList<>();
	
		GrupoDTO nomeGrupo = new GrupoDTO();
		nomeGrupo.NomeGrupo = "";
		nomeGrupo.Itens = new ArrayList<>();
		nomeGrupo.Itens.add(new GenericItem("Código", getCodigo()));
		nomeGrupo.Itens.add(new GenericItem("Descrição", getDescricao()));
		response.Grupos.add(nomeGrupo);
			
		GrupoDTO propriedades = new GrupoDTO();
		propriedades.NomeGrupo = "Propriedades";
		propriedades.Itens = new ArrayList<>();
		propriedades.Itens.add(new GenericItem("Classificação", getClassification()));
		propriedades.Itens.add(new GenericItem("Res. do Sexo", getGenderRestriction()));
		propriedades.Itens.add(new GenericItem("Causa Óbito", getCauseDeath()));
		response.Grupos.add(propriedades);

		return response;
	}
	
}
