package br.com.bradafen.model;

import br.com.bradafen.model.realmobjects.ExameImagemRealm;

import java.io.Serializable;

/**
 * One image of an exam: its URL, description and file name. The fields keep the JSON key names.
 */
public class ExameImagemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Url;
    public String Descricao;
    public String Arquivo;

    /**
     * A new, unmanaged Realm copy of this image.
     */
    public ExameImagemRealm getRealmObject() {
        return new ExameImagemRealm(this);
    }
}
