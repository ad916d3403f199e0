/*
 * Realm-storable form of an ExameItemDTO: the strings Id, Nome, Resultado, UnidadeMedida,
 * IdSituacao, ValorRef and ValorRefMin, plus an ordered list of ExameEvolutivoRealm children. The
 * DTO constructor copies the scalar fields and converts each history entry with its
 * getRealmObject. getDTO converts the list back entry by entry through ExameEvolutivoRealm.getDTO,
 * so both directions keep list order. ValorRefMin is neither read from nor written to the DTO by
 * these conversions; only its own accessors touch it.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ExameEvolutivoDTO;
import br.com.bradafen.model.ExameItemDTO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_realmobjects_ExameItemRealmRealmProxyInterface;

import java.util.ArrayList;

public class ExameItemRealm extends RealmObject implements br_com_bradafen_model_realmobjects_ExameItemRealmRealmProxyInterface {
    private String Id;
    private String Nome;
    private String Resultado;
    private String UnidadeMedida;
    private String IdSituacao;
    private String ValorRef;
    private String ValorRefMin;
    /**
     * Ordered history entries. The DTO constructor sets this to a new RealmList, while the no-arg
     * constructor leaves it null until setLstResultadoEvolutivo is called.
     */
    private RealmList<ExameEvolutivoRealm> LstResultadoEvolutivo;

    public ExameItemRealm() {}

    /**
     * Both exame and its LstResultadoEvolutivo must be non-null, and an empty list yields an empty
     * RealmList. The list is created before the loop because the loop appends through
     * realmGet$LstResultadoEvolutivo, which would otherwise return null.
     */
    public ExameItemRealm(ExameItemDTO exame) {
        this.Id = exame.Id;
        this.Nome = exame.Nome;
        this.Resultado = exame.Resultado;
        this.UnidadeMedida = exame.UnidadeMedida;
        this.IdSituacao = exame.IdSituacao;
        this.ValorRef = exame.ValorRef;

        this.LstResultadoEvolutivo = new RealmList<>();
        for (ExameEvolutivoDTO evolutivo : exame.LstResultadoEvolutivo){
            this.realmGet$LstResultadoEvolutivo().add(evolutivo.getRealmObject());
        }
    }

    /**
     * Needs LstResultadoEvolutivo to be non-null, or the for-each loop throws
     * NullPointerException. Each call returns a new DTO and a new ArrayList, so edits to the
     * result do not reach this object.
     */
    public ExameItemDTO getDTO(){
        ExameItemDTO dto = new ExameItemDTO();
        dto.Id = this.getId();
        dto.Nome = this.getNome();
        dto.Resultado = this.getResultado();
        dto.UnidadeMedida = this.getUnidadeMedida();
        dto.IdSituacao = this.getIdSituacao();
        dto.ValorRef = this.getValorRef();

        dto.LstResultadoEvolutivo = new ArrayList<>();
        for (ExameEvolutivoRealm evolutivo : this.getLstResultadoEvolutivo()){
            dto.LstResultadoEvolutivo.add(evolutivo.getDTO());
        }

        return dto;
    }

    public String getId() {

        return realmGet$Id();
    }

    public void setId(String Id) {
        realmSet$Id(Id);
    }

    public String getNome() {

        return realmGet$Nome();
    }

    public void setNome(String Nome) {

        realmSet$Nome(Nome);
    }

    public String getResultado() {

        return realmGet$Resultado();
    }

    public void setResultado(String Resultado) {

        realmSet$Resultado(Resultado);
    }

    public String getUnidadeMedida() {

        return realmGet$UnidadeMedida();
    }

    public void setUnidadeMedida(String UnidadeMedida) {

        realmSet$UnidadeMedida(UnidadeMedida);
    }

    public String getIdSituacao() {

        return realmGet$IdSituacao();
    }

    public void setIdSituacao(String IdSituacao) {

        realmSet$IdSituacao(IdSituacao);
    }

    public String getValorRef() {

        return realmGet$ValorRef();
    }

    public void setValorRef(String ValorRef) {

        realmSet$ValorRef(ValorRef);
    }

    public String getValorRefMin() {

        return realmGet$ValorRefMin();
    }

    public void setValorRefMin(String ValorRefMin) {

        realmSet$ValorRefMin(ValorRefMin);
    }

    public RealmList<ExameEvolutivoRealm> getLstResultadoEvolutivo() {
        return realmGet$LstResultadoEvolutivo();
    }

    public void setLstResultadoEvolutivo(RealmList<ExameEvolutivoRealm> lstResultadoEvolutivo) {
        realmSet$LstResultadoEvolutivo(lstResultadoEvolutivo);
    }

    @Override
    public String realmGet$Id() {
        return Id;
    }

    @Override
    public String realmGet$Nome() {
        return Nome;
    }

    @Override
    public String realmGet$Resultado() {
        return Resultado;
    }

    @Override
    public String realmGet$UnidadeMedida() {
        return UnidadeMedida;
    }

    @Override
    public String realmGet$IdSituacao() {
        return IdSituacao;
    }

    @Override
    public String realmGet$ValorRef() {
        return ValorRef;
    }

    @Override
    public String realmGet$ValorRefMin() {
        return ValorRefMin;
    }

    /**
     * Returns the raw RealmList type that the proxy interface declares; getLstResultadoEvolutivo
     * returns the same list under the ExameEvolutivoRealm element type.
     */
    @Override
    public RealmList realmGet$LstResultadoEvolutivo() {
        return LstResultadoEvolutivo;
    }

    public void realmSet$Id(String id) {
        this.Id = id;
    }

    public void realmSet$Nome(String nome) {
        this.Nome = nome;
    }

    public void realmSet$Resultado(String resultado) {
        this.Resultado = resultado;
    }

    public void realmSet$UnidadeMedida(String unidadeMedida) {
        this.UnidadeMedida = unidadeMedida;
    }

    public void realmSet$IdSituacao(String idSituacao) {
        this.IdSituacao = idSituacao;
    }

    public void realmSet$ValorRef(String valorRef) {
        this.ValorRef = valorRef;
    }

    public void realmSet$ValorRefMin(String valorRefMin) {
        this.ValorRefMin = valorRefMin;
    }

    /**
     * Takes a raw RealmList, so the element type is not checked at compile time for callers of
     * this method, unlike the typed setLstResultadoEvolutivo.
     */
    public void realmSet$LstResultadoEvolutivo(RealmList realmList) {
        this.LstResultadoEvolutivo = realmList;
    }
}
