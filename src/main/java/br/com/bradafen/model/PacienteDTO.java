/*
 * Describes a patient as a row in an ORMLite table keyed by NumProntuario. Foto and favorito have
 * no @DatabaseField, so they are not stored in the table. copy() stamps the signed-in user's id on
 * the new instance and leaves out the photo and the favourite flag.
 */
package br.com.bradafen.model;

import br.com.bradafen.FrameworkApp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PacienteDTO implements Serializable {
	
	private static final long serialVersionUID = 3597535661915674428L;
	
	@DatabaseField (id=true)
    public String NumProntuario;
	@DatabaseField
    public String Nome;
	@DatabaseField
    public String IdPacienteLogado;
	@DatabaseField
    public String Convenio;
	@DatabaseField
    public String Sexo;
	@DatabaseField
    public String Idade;
    public String Foto;
    
    private boolean favorito;


    public PacienteDTO copy() {
    	PacienteDTO copy = new PacienteDTO();
    	copy.Convenio = Convenio;
    	copy.NumProntuario = NumProntuario;
    	// Takes the current user's id rather than this object's IdPacienteLogado.
    	copy.IdPacienteLogado = FrameworkApp.getCurrentUserId();
    	copy.Idade = Idade;
    	copy.Nome = Nome;
    	copy.Sexo = Sexo;
    	
    	return copy;
    }
    
	/**
	 * Returns 0 for "M" in any case and 1 for any other value; Sexo must be non-null.
	 */
	public int getSexo() {
		if (Sexo.equalsIgnoreCase("M")) {
			return 0;
		}
		
		return 1;
	}
	
    /**
     * Always returns an empty string.
     */
    public String getTime() {
    	return "";
    }

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

}
