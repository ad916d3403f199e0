/*
 * Stores a title and value pair in Realm and converts it to and from ParameterDTO, where both
 * constructors copy the same two fields.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.contents.ParameterDTO;

import io.realm.RealmObject;

public class ParameterRealm extends RealmObject {
    private String title;
    private String value;

    public ParameterRealm(){}

    public ParameterRealm(ParameterDTO parameterDTO){
        this.title = parameterDTO.getTitle();
        this.value = parameterDTO.getValue();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ParameterDTO getDTO(){
        return new ParameterDTO(title, value);
    }
}
