package br.com.bradafen.model;

import br.com.bradafen.model.realmobjects.ExameEvolutivoRealm;

import java.io.Serializable;

/**
 * One earlier result of an exam item, with the date the exam was done. The fields keep the JSON
 * key names.
 */
public class ExameEvolutivoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String DtExecucao;
    public String Resultado;

    /**
     * A new, unmanaged Realm copy of this result.
     */
    public ExameEvolutivoRealm getRealmObject() {
        return new ExameEvolutivoRealm(this);
    }
}
