/*
 * Realm entity with a long Id as primary key and three strings: Nome, NomeNormalizado and
 * Descricao. Its getters and setters forward to the realmGet$ and realmSet$ field accessors, and
 * toString yields Nome.
 */
package br.com.bradafen.model.realmobjects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.br_com_bradafen_model_realmobjects_ExameLocalRealmRealmProxyInterface;

public class ExameLocalRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ExameLocalRealmRealmProxyInterface {
    /**
     * Primary key, so a Realm holds at most one ExameLocalRealm per Id value.
     */
    @PrimaryKey
    private long Id;
    private String Nome;
    private String NomeNormalizado;
    private String Descricao;

    public ExameLocalRealm() {
    }

    /**
     * Stores all four values as given. NomeNormalizado is not derived from nome here, so callers
     * must supply both.
     */
    public ExameLocalRealm(long id, String nome, String nomeNormalizado, String descricao) {
        this.Id = id;
        this.Nome = nome;
        this.NomeNormalizado = nomeNormalizado;
        this.Descricao = descricao;
    }

    public String getNome() {
        return realmGet$Nome();
    }

    public void setNome(String nome) {
        realmSet$Nome(nome);
    }

    public long getId() {
        return realmGet$Id();
    }

    public void setId(long id) {
        realmSet$Id(id);
    }

    public String getDescricao() {
        return realmGet$Descricao();
    }

    public void setDescricao(String descricao) {
        realmSet$Descricao(descricao);
    }

    public String getNomeNormalizado() {
        return realmGet$NomeNormalizado();
    }

    public void setNomeNormalizado(String nomeNormalizado) {
        realmSet$NomeNormalizado(nomeNormalizado);
    }

    /**
     * Returns only Nome, so any code that renders this object as text shows Nome's value, or null
     * when Nome was never set.
     */
    @Override
    public String toString(){
        return realmGet$Nome();
    }

    @Override
    public String realmGet$Nome() {
        return Nome;
    }

    @Override
    public long realmGet$Id() {
        return Id;
    }

    @Override
    public String realmGet$Descricao() {
        return Descricao;
    }

    @Override
    public String realmGet$NomeNormalizado(){
        return NomeNormalizado;
    }


    public void realmSet$Nome(String nome) {
        this.Nome = nome;
    }

    public void realmSet$Id(long id) {
        this.Id = id;
    }

    public void realmSet$Descricao(String descricao) {
        this.Descricao = descricao;
    }

    public void realmSet$NomeNormalizado(String nomeNormalizado){
        this.NomeNormalizado = nomeNormalizado;
    }
}
