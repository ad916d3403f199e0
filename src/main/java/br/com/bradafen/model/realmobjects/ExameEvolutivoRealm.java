/*
 * Realm-storable copy of an ExameEvolutivoDTO holding the two strings DtExecucao and Resultado.
 * The DTO constructor copies them in and getDTO copies them back out.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ExameEvolutivoDTO;

import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_realmobjects_ExameEvolutivoRealmRealmProxyInterface;

public class ExameEvolutivoRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ExameEvolutivoRealmRealmProxyInterface {
    private String DtExecucao;
    private String Resultado;

    public ExameEvolutivoRealm() {}

    /**
     * Copies both strings from exame, which must be non-null.
     */
    public ExameEvolutivoRealm(ExameEvolutivoDTO exame) {
        this.DtExecucao = exame.DtExecucao;
        this.Resultado = exame.Resultado;
    }

    /**
     * Returns a new DTO on each call, so edits to it do not reach this object.
     */
    public ExameEvolutivoDTO getDTO(){
        ExameEvolutivoDTO dto = new ExameEvolutivoDTO();
        dto.DtExecucao = this.getDtExecucao();
        dto.Resultado = this.getResultado();
        return dto;
    }

    public String getDtExecucao() {

        return realmGet$DtExecucao();
    }

    public void setDtExecucao(String dtExecucao) {
        realmSet$DtExecucao(dtExecucao);
    }

    public String getResultado() {
        return realmGet$Resultado();
    }

    public void setResultado(String resultado) {
        realmSet$Resultado(resultado);
    }

    @Override
    public String realmGet$DtExecucao() {
        return DtExecucao;
    }

    @Override
    public String realmGet$Resultado() {
        return Resultado;
    }

    public void realmSet$DtExecucao(String s) {
        this.DtExecucao = s;
    }

    public void realmSet$Resultado(String s) {
        this.Resultado = s;
    }
}
