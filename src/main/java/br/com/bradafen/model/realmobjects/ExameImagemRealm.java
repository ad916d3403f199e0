/*
 * Realm-storable copy of an ExameImagemDTO with three strings: Url, Descricao and Arquivo. The DTO
 * constructor copies them in and getDTO copies them out. The getters and setters only forward to
 * the realmGet$ and realmSet$ field accessors.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ExameImagemDTO;

import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_realmobjects_ExameImagemRealmRealmProxyInterface;

public class ExameImagemRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ExameImagemRealmRealmProxyInterface {
    private String Url;
    private String Descricao;
    private String Arquivo;

    public ExameImagemRealm() {}

    /**
     * Copies Url, Descricao and Arquivo from exame, which must be non-null; the values are stored
     * as given.
     */
    public ExameImagemRealm(ExameImagemDTO exame) {
        this.Url = exame.Url;
        this.Descricao = exame.Descricao;
        this.Arquivo = exame.Arquivo;
    }

    public String getArquivo() {

        return realmGet$Arquivo();
    }

    public void setArquivo(String arquivo) {
        this.realmSet$Arquivo(arquivo);
    }

    /**
     * Builds a fresh DTO from the getters on each call, so changing it does not alter this object.
     */
    public ExameImagemDTO getDTO(){
        ExameImagemDTO dto = new ExameImagemDTO();
        dto.Url = getUrl();
        dto.Descricao = getDescricao();
        dto.Arquivo = getArquivo();
        return dto;
    }

    public String getDescricao() {
        return realmGet$Descricao();
    }

    public void setDescricao(String descricao) {
        this.realmSet$Descricao(descricao);
    }

    public String getUrl() {

        return realmGet$Url();
    }

    public void setUrl(String url) {
        realmSet$Url(url);
    }

    @Override
    public String realmGet$Arquivo() {
        return Arquivo;
    }

    @Override
    public String realmGet$Descricao() {
        return Descricao;
    }

    @Override
    public String realmGet$Url() {
        return Url;
    }

    public void realmSet$Arquivo(String s) {
        this.Arquivo = s;
    }

    public void realmSet$Descricao(String s) {
        this.Descricao = s;
    }

    public void realmSet$Url(String s) {
        this.Url = s;
    }
}
