/*
 * Realm-persisted detail record with a field name, an order number, a type and a value. The public
 * getters and setters never touch the fields directly. They call the realmGet$/realmSet$ methods,
 * which a Realm-generated proxy subclass overrides to read and write the database when the object
 * is managed. An unmanaged instance just uses these plain fields.
 */
package br.com.bradafen.model.ws;

import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_ws_DetailRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Detail extends RealmObject implements br_com_bradafen_model_ws_DetailRealmProxyInterface, Serializable {

    private String field;

    private int order;

    private String type;

    private String value;

    /**
     * Only a proxy instance gets its object context injected; a Detail created with new stays
     * unmanaged and keeps its values in memory.
     */
    public Detail() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getField() {
        return realmGet$field();
    }

    public int getOrder() {
        return realmGet$order();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getValue() {
        return realmGet$value();
    }

    @Override
    public String realmGet$field() {
        return this.field;
    }

    @Override
    public int realmGet$order() {
        return this.order;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    public void realmSet$field(String str) {
        this.field = str;
    }

    public void realmSet$order(int i) {
        this.order = i;
    }

    public void realmSet$type(String str) {
        this.type = str;
    }

    public void realmSet$value(String str) {
        this.value = str;
    }

    public void setField(String str) {
        realmSet$field(str);
    }

    public void setOrder(int i) {
        realmSet$order(i);
    }

    public void setType(String str) {
        realmSet$type(str);
    }

    public void setValue(String str) {
        realmSet$value(str);
    }

    /**
     * Reads through the accessors, so a managed object prints its stored values; type is not
     * included.
     */
    public String toString() {
        return "ClassPojo [value = " + realmGet$value() + ", field = " + realmGet$field() + ", order = " + realmGet$order() + "]";
    }
}
