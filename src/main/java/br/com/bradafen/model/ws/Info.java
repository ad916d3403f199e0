/*
 * Realm-persisted record with a single imageHeight value kept as a String, so callers must parse
 * it to use it as a number. The getter and setter go through realmGet$/realmSet$, which a Realm
 * proxy overrides when the object is managed.
 */
package br.com.bradafen.model.ws;

import io.realm.RealmObject;
import io.realm.br_com_bradafen_model_ws_InfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Info extends RealmObject implements br_com_bradafen_model_ws_InfoRealmProxyInterface {

    private String imageHeight;

    public Info() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getImageHeight() {
        return realmGet$imageHeight();
    }

    @Override
    public String realmGet$imageHeight() {
        return this.imageHeight;
    }

    public void realmSet$imageHeight(String str) {
        this.imageHeight = str;
    }

    public void setImageHeight(String str) {
        realmSet$imageHeight(str);
    }
}
