/*
 * Represents one exam as a flat record that can be built from a service Item and stored as a
 * favourite in Realm. The Item constructor fills name, type and dates from the item's details by
 * their order, copies the item's actions, and then reads further values out of the "Shared"
 * action's first parameter. The favourite methods use the current user's id with the exam id and
 * accession number to find the stored copy. toggleFavorite deletes that copy or inserts a new one,
 * and it keeps idLocal in step with the stored record.
 */
package br.com.bradafen.model;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.ExameItemRealm;
import br.com.bradafen.model.realmobjects.ExameRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;

import com.google.gson.annotations.Expose;

import io.realm.RealmResults;
import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExameDTO implements Serializable {
	
	private static final long serialVersionUID = 8212777352035986812L;
	
	@Expose
	public String DtLiberacao;
    public String Laudo;
    @Expose
    public String DtExecucao;
    @Expose
    public String Nome;
    public String Id;
    @Expose
    public String Tipo;
    public String DtLiberacaoParaCompartilhamento;
    public boolean isLocked;
    public boolean Selecionado;

    public List<ActionDTO> Actions;
    @Expose
    public String CodExame;
    public List<ExameItemDTO> LstItensExame;
    public String ValorReferencia;
    @Expose
    public String Valor;
    
    /**
     * Local key of the stored favourite; 0 means not stored, as set by isFavorite.
     */
    public long idLocal;

    @Expose
    public List<ExameImagemDTO> LstImagens;

    public String Resultado;
    
    public boolean focused;
    
    @Expose
    public String vAccessionNumber;
    public String numProntuario;

	public ExameDTO() {
    }

    /**
     * DtExecucao, Valor and vAccessionNumber are not preset here, so they stay null unless a
     * detail or the share parameter supplies them.
     */
    public ExameDTO(Item item) {
        Id = item.getId();
        isLocked = item.getIsLocked();

        Nome = "";
        Tipo = "";
        DtLiberacao = "";
        Resultado = "";
        ValorReferencia = "";

        // Orders 0 to 3 map to Nome, Tipo, DtExecucao and DtLiberacao; other orders are ignored,
        // and a later detail with the same order overwrites an earlier one.
        for(Detail detail: item.getDetails()) {

            if (detail.getOrder() == 0) {
               Nome = detail.getValue();
           } 
            if (detail.getOrder() == 1) {
               Tipo = detail.getValue();
           } 
            if (detail.getOrder() == 2) {
               DtExecucao = detail.getValue();
           } 
            if (detail.getOrder() == 3) {
               DtLiberacao = detail.getValue();
           }
        }

        LstItensExame = new ArrayList<>();
        Actions = new ArrayList<>();
        for (ActionRealm actionRealm : item.getActions()) {
            Actions.add(actionRealm.getDTO());
            // LstImagens is allocated only inside this loop, so it stays null when the item has no
            // actions.
            LstImagens = new ArrayList<>();
        }

        // getAction compares names without case, so an action named "shared" also matches.
        ActionDTO shareAction = getAction("Shared");

        if (shareAction != null) {
            String actionParam = shareAction.getFirstParameter().getValue();
            // The parameter is read as "key=value" pairs joined by "&", e.g.
            // "Valor=5&DtExecucao=01/02" sets Valor to "5" and replaces DtExecucao with "01/02".
            String[] parts = actionParam.split("&");
            for (String p: parts) {
                // The tests use contains and run in this order, so the first key that appears
                // anywhere in a pair wins; a pair such as "ValorReferencia=x" would land in Valor.
                if (p.contains("Valor")) {
                    try {
                        // "Valor=" splits to a single element, so [1] throws and the catch stores
                        // an empty string; text after a second "=" is dropped.
                        Valor = p.split("=")[1];
                    } catch (Exception e) {
                        Valor = "";
                    }
                } else if (p.contains("DtExecucao")) {
                    try {
                        DtExecucao = p.split("=")[1];
                    } catch (Exception e) {
                        DtExecucao = "";
                    }
                } else if (p.contains("DtLiberacao")) {
                    try {
                        DtLiberacaoParaCompartilhamento = p.split("=")[1];
                    } catch (Exception e) {
                        DtLiberacaoParaCompartilhamento = "";
                    }
                }  else if (p.contains("vAccessionNumber")) {
                    try {
                        vAccessionNumber = p.split("=")[1];
                    } catch (Exception e) {
                        vAccessionNumber = "";
                    }
                }  else if (p.contains("numProntuario")) {
                    try {
                        numProntuario = p.split("=")[1];
                    } catch (Exception e) {
                        numProntuario = "";
                    }
                }
            }
        }
    }

    /**
     * Returns every stored exam whose IdUsuario matches the signed-in user's id.
     */
    public static RealmResults<ExameRealm> getFavorites(Realm realm) {
    	return realm.where(ExameRealm.class).equalTo("IdUsuario", FrameworkApp.getCurrentUserId()).findAll();
    }

    private ExameRealm getRealmObject() {
    	return new ExameRealm(this);
    }


	/**
	 * Returns the first action whose name matches, ignoring case, or null if none does.
	 */
	public ActionDTO getAction(String name) {
		for (ActionDTO action: Actions) {
			if (action.getName().equalsIgnoreCase(name)) {
				return action;
			}
		}
		return null;
	}

    public List<ActionDTO> getActionList() {
        return Actions;
    }
    
    /**
     * Returns the largest stored IdLocal plus 1; when the query yields no maximum, the failure is
     * caught and 1 is used.
     */
    public long getNextId(Realm realm) {
    
        try {
            return realm.where(ExameRealm.class).max("IdLocal").longValue() + 1L;
        } catch (Exception e) {
            return 1L;
        }
    }

    /*
     * Retorna o ID local
     */
    public long isFavorite(Realm realm) {
    	// All three filters must match, so the same exam id with a different accession number
    	// counts as not a favourite.
    	ExameRealm exameRealm = realm.where(ExameRealm.class).equalTo("Id", this.Id).equalTo("vAccessionNumber", vAccessionNumber).equalTo("IdUsuario", FrameworkApp.getCurrentUserId()).findFirst();
    	idLocal = exameRealm != null ? exameRealm.getIdLocal() : 0;
        return idLocal;
    }

    public void setActionList(List<ActionDTO> actionListExame) {
        Actions = actionListExame;
    }
    
    public void toggleFavorite(Realm realm) {
        
        // isFavorite also refreshes idLocal, which the lookup below relies on.
        if (isFavorite(realm) > 0) {
        	ExameRealm exameRealm = realm.where(ExameRealm.class).equalTo("IdLocal", idLocal).findFirst();
        	
        	realm.beginTransaction();
        	
        	// Nested lists are emptied from the innermost level outward (evolutive results, then
        	// items), and only then is the exam deleted, all in one transaction.
        	if (exameRealm.getLstItensExame().size() > 0) {
        		for (ExameItemRealm itemExame : exameRealm.getLstItensExame()) {
        			if (itemExame.getLstResultadoEvolutivo().size() > 0) {
        				itemExame.getLstResultadoEvolutivo().deleteAllFromRealm();
        			}
        		}
        		exameRealm.getLstItensExame().deleteAllFromRealm();
        	}
            
        	exameRealm.deleteFromRealm();
        } else {
            // The next id is stored in idLocal before the record is built from this object.
            idLocal = getNextId(realm);
            
            realm.beginTransaction();

            realm.copyToRealm(getRealmObject());
        }
        
        // One commit closes whichever transaction the branch above opened.
        realm.commitTransaction();
    }
}
