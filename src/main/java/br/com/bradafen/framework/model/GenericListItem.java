/*
 * GenericListItem is a persisted, serializable list entry. Its ArrayList fields are stored as
 * serialized blobs, and its primary key comes from the getter as Id followed by Area. The favorito
 * and isSelected fields carry no annotation, so they exist only in memory.
 */
package br.com.bradafen.framework.model;

import br.com.bradafen.FrameworkApp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class GenericListItem implements Serializable{

	private static final long serialVersionUID = -3575455452228184575L;

	@DatabaseField(dataType=DataType.SERIALIZABLE) 
	public ArrayList<GenericItem> Acoes;
	
	@DatabaseField 
	public String Area;
	
	@DatabaseField(dataType=DataType.SERIALIZABLE) 
	public ArrayList<String> Dados;
	
	@DatabaseField 
	public String Grupos;
	
	@DatabaseField 
	public String Id;
	
	/**
	 * Because of useGetSet, ORMLite reads the key through getIdBanco, so Id "7" with Area "A" is
	 * stored as "7A" whatever setIdBanco received.
	 */
	@DatabaseField(id=true, useGetSet=true) 
	private String IdBanco;
	
	@DatabaseField 
	public String IdPacienteLogado;
	
	private boolean favorito;
	private boolean isSelected;

	/**
	 * The lists are shared by reference, not duplicated. The owner becomes the current user, and
	 * IdBanco, favorito and isSelected keep their defaults.
	 */
	public GenericListItem copy(){
		GenericListItem item = new GenericListItem();
		item.Id = Id;
		item.Acoes = Acoes;
		item.Dados = Dados;
		item.Grupos = Grupos;
		item.IdPacienteLogado = FrameworkApp.getCurrentUserId();
		item.Area = Area;
		return item;
	}
	
	public String getIdBanco() {
		return Id+Area;
	}

	/**
	 * Empty in the base class. The recents subclass overrides it with the view date.
	 */
	public String getTime(){
		return "";
	}
	
	public boolean isFavorito() {
		return favorito;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public void setIdBanco(String idBanco) {
		IdBanco = idBanco;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
