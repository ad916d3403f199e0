/*
 * Maps a lab exam between its network DTO form and a persisted Realm record. The DTO constructor
 * copies the scalar fields and converts each child item, image and action through that child's own
 * getRealmObject. It takes the owner id from the logged-in session in FrameworkApp rather than
 * from the DTO. getDTO walks the same fields back and rebuilds the three child lists through each
 * child's getDTO. IdUsuario is never carried into the DTO.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.ExameImagemDTO;
import br.com.bradafen.model.ExameItemDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;

@RealmClass
public class ExameRealm extends RealmObject{

	private String vAccessionNumber;
	private String Id;
	private String CodExame;
	private String Valor;
	private String Nome;
	private String Tipo;
	private String DtExecucao;
	private String DtLiberacao;
	private String Laudo;
	private String IdUsuario;
	private String ValorReferencia;
	private String Resultado;
	private String DtLiberacaoParaCompartilhamento;
	private RealmList<ExameItemRealm>LstItensExame;
	private RealmList<ExameImagemRealm>LstImagens;
	private RealmList<ActionRealm> Actions;
	private String numProntuario;
	/**
	 * Realm stores at most one row per IdLocal value, and that value is taken from the DTO's
	 * idLocal.
	 */
	@PrimaryKey
	private long IdLocal;

	/**
	 * Realm needs a no-argument constructor to create instances; here every String field stays
	 * null and IdLocal is 0.
	 */
	public ExameRealm(){

	}

	public ExameRealm(ExameDTO exame){
		this.vAccessionNumber = exame.vAccessionNumber;
		this.Id = exame.Id;
		this.CodExame = exame.CodExame;
		this.Valor = exame.Valor;
		this.Nome = exame.Nome;
		this.Tipo = exame.Tipo;
		this.DtExecucao = exame.DtExecucao;
		this.DtLiberacao = exame.DtLiberacao;
		this.Laudo = exame.Laudo;
		this.IdLocal = exame.idLocal;
		// The owner is whoever is logged in when the record is built, whatever user the DTO came
		// from.
		this.IdUsuario = FrameworkApp.getCurrentUserId();
		this.Resultado=exame.Resultado;
		this.ValorReferencia=exame.ValorReferencia;
		this.DtLiberacaoParaCompartilhamento=exame.DtLiberacaoParaCompartilhamento;
		this.numProntuario=exame.numProntuario;
		// The lists are created before the null checks below, so a null child list in the DTO
		// becomes an empty list here rather than null. For example, a DTO with 2 items and null
		// images gives 2 items and 0 images.
		LstItensExame = new RealmList<>();
		LstImagens = new RealmList<>();
		Actions = new RealmList<>();
		if(exame.LstItensExame!=null){
			for(ExameItemDTO itemExameDTO: exame.LstItensExame){
				LstItensExame.add(itemExameDTO.getRealmObject());
			}
		}
		if (exame.LstImagens!=null){
			for (ExameImagemDTO exameImagemDTO:exame.LstImagens){
				LstImagens.add(exameImagemDTO.getRealmObject());
			}
		}
		if (exame.getActionList()!=null){
			for(ActionDTO action: exame.Actions){
				Actions.add(action.getRealmObject());
			}
		}
	}

	/**
	 * Builds a new DTO. The three loops below expect non-null lists, which the DTO constructor
	 * always creates.
	 */
	public ExameDTO getDTO(){
		ExameDTO dto = new ExameDTO();

		dto.vAccessionNumber = this.getvAccessionNumber();
		dto.Id = this.getId();
		dto.CodExame = this.getCodExame();
		dto.Valor = this.getValor();
		dto.Nome = this.getNome();
		dto.Tipo = this.getTipo();
		dto.DtExecucao = this.getDtExecucao();
		dto.DtLiberacao = this.getDtLiberacao();
		dto.Laudo = this.getLaudo();
		// New ArrayLists are allocated so the DTO holds its own converted children rather than the
		// Realm lists.
		dto.LstItensExame = new ArrayList<>();
		dto.LstImagens = new ArrayList<>();
		dto.Actions=new ArrayList<>();
		dto.idLocal = this.IdLocal;
		dto.Resultado = this.getResultado();
		dto.ValorReferencia = this.getValorReferencia();
		dto.DtLiberacaoParaCompartilhamento = this.getDtLiberacaoParaCompartilhamento();
		dto.numProntuario = this.getNumProntuario();
		// Children are appended in stored order, so the DTO lists keep the order in which the
		// constructor added them.
		for(ExameItemRealm itemExameRealm: this.LstItensExame){
			dto.LstItensExame.add(itemExameRealm.getDTO());
		}
		for(ExameImagemRealm imagemRealm: LstImagens) {
			dto.LstImagens.add(imagemRealm.getDTO());
		}

		for(ActionRealm action:Actions){
			dto.Actions.add(action.getDTO());
		}

		return dto;
	}

	public String getvAccessionNumber() {
		return vAccessionNumber;
	}

	public void setvAccessionNumber(String vAccessionNumber) {
		this.vAccessionNumber = vAccessionNumber;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCodExame() {
		return CodExame;
	}

	public void setCodExame(String codExame) {
		CodExame = codExame;
	}

	public String getValor() {
		return Valor;
	}

	public void setValor(String valor) {
		Valor = valor;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public String getTipo() {
		return Tipo;
	}

	public void setTipo(String tipo) {
		Tipo = tipo;
	}

	public String getDtExecucao() {
		return DtExecucao;
	}

	public void setDtExecucao(String dtExecucao) {
		DtExecucao = dtExecucao;
	}

	public String getDtLiberacao() {
		return DtLiberacao;
	}

	public void setDtLiberacao(String dtLiberacao) {
		DtLiberacao = dtLiberacao;
	}

	public String getLaudo() {
		return Laudo;
	}

	public void setLaudo(String laudo) {
		Laudo = laudo;
	}

	public String getResultado() {
		return Resultado;
	}

	public void setResultado(String resultado) {
		Resultado = resultado;
	}

	public long getIdLocal() {
		return IdLocal;
	}

	public void setIdLocal(long idLocal) {
		IdLocal = idLocal;
	}

	public RealmList<ExameItemRealm> getLstItensExame() {
		return LstItensExame;
	}

	public void setLstItensExame(RealmList<ExameItemRealm> lstItensExame) {
		LstItensExame = lstItensExame;
	}

	public RealmList<ExameImagemRealm> getLstImagens() {
		return LstImagens;
	}

	public void setLstImagens(RealmList<ExameImagemRealm> lstImagens) {
		LstImagens = lstImagens;
	}

	public String getValorReferencia() {
		return ValorReferencia;
	}

	public void setValorReferencia(String valorReferencia) {
		ValorReferencia = valorReferencia;
	}

	public String getNumProntuario() {
		return numProntuario;
	}

	public void setNumProntuario(String numProntuario) {
		this.numProntuario = numProntuario;
	}

	public void setActions(RealmList<ActionRealm>actions){
		this.Actions = actions;
	}

	public RealmList<ActionRealm> getActions() {
		return Actions;
	}

	public String getDtLiberacaoParaCompartilhamento() {
		return DtLiberacaoParaCompartilhamento;
	}

	public void setDtLiberacaoParaCompartilhamento(String dtLiberacaoParaCompartilhamento) {
		DtLiberacaoParaCompartilhamento = dtLiberacaoParaCompartilhamento;
	}
}
