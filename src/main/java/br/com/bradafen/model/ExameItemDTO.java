package br.com.bradafen.model;

import br.com.bradafen.model.realmobjects.ExameItemRealm;

import java.io.Serializable;
import java.util.List;

/**
 * One measured item of an exam: its result, unit, reference value and situation, and the
 * item's earlier results. The fields keep the JSON key names.
 */
public class ExameItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Id;
    public String Nome;
    public String Resultado;
    public String UnidadeMedida;
    public String IdSituacao;
    public String ValorRef;
    public List<ExameEvolutivoDTO> LstResultadoEvolutivo;

    /**
     * A new, unmanaged Realm copy of this item with its earlier results. LstResultadoEvolutivo
     * must not be null.
     */
    public ExameItemRealm getRealmObject() {
        return new ExameItemRealm(this);
    }
}
