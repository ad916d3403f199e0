/*
 * Stores one dynamic form as a Realm row: the constructor serializes a FormDinamicoDTO to
 * pretty-printed JSON in formBody, and getForm parses that JSON back into a new DTO. The primary
 * key formIdCompanyId joins the form's root parent id and the company id, so one form can be kept
 * once per company. The public getters and setters pass through the realmGet$ and realmSet$
 * accessors, which read and write the fields directly. When an instance is a Realm proxy, each
 * constructor injects its object context before any field is touched.
 */
package br.com.bradafen.forms;

import br.com.bradafen.forms.ws.FormDinamicoDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.br_com_bradafen_forms_FormDinamicoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@Deprecated
public class FormDinamicoRealm extends RealmObject implements br_com_bradafen_forms_FormDinamicoRealmRealmProxyInterface {
    public String formId;
    public String formBody;
    public String hash;
    public String appCompanyId;
    /**
     * Key is set only by the DTO constructor; the public setters never recompute it.
     */
    @PrimaryKey
    public String formIdCompanyId;

    public FormDinamicoRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: root parent "F1" and company "7" give the key "F17"; a null company id makes the
     * key end in "null" through string concatenation.
     */
    public FormDinamicoRealm(FormDinamicoDTO formDTO, String hash, String appCompanyId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        realmSet$formId(formDTO.getRootParent());
        realmSet$formBody(gson.toJson(formDTO));
        realmSet$hash(hash);

        realmSet$appCompanyId(appCompanyId);
        // Reads formId back through the accessor, so the key uses the root parent value stored
        // just above.
        realmSet$formIdCompanyId(realmGet$formId() + appCompanyId);
    }

    /**
     * Parses formBody again on every call and returns a fresh DTO; a null body gives null, as Gson
     * does for null JSON.
     */
    public FormDinamicoDTO getForm() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        return gson.fromJson(realmGet$formBody(), FormDinamicoDTO.class);
    }

    public void setHash(String hash) {
        realmSet$hash(hash);
    }

    public void setFormBody(String formBody) {
        realmSet$formBody(formBody);
    }

    public void setAppCompanyId(String appCompanyId) {
        realmSet$appCompanyId(appCompanyId);
    }

    /**
     * Changing formId here leaves formIdCompanyId holding the old id.
     */
    public void setFormId(String formId) {
        realmSet$formId(formId);
    }

    public String getHash() {
        return realmGet$hash();
    }

    public String getFormBody() {
        return realmGet$formBody();
    }

    public String getAppCompanyId() {
        return realmGet$appCompanyId();
    }

    public String getFormId() {
        return realmGet$formId();
    }

    @Override
    public String realmGet$formId() {
        return formId;
    }

    @Override
    public String realmGet$formBody() {
        return formBody;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    @Override
    public void realmSet$formBody(String formBody) {
        this.formBody = formBody;
    }

    @Override
    public void realmSet$formId(String formId) {
        this.formId = formId;
    }

    @Override
    public void realmSet$formIdCompanyId(String formIdCompanyId) {
        this.formIdCompanyId = formIdCompanyId;
    }

    @Override
    public String realmGet$formIdCompanyId() {
        return formIdCompanyId;
    }

    @Override
    public void realmSet$appCompanyId(String appCompanyId) {
        this.appCompanyId = appCompanyId;
    }

    @Override
    public String realmGet$appCompanyId() {
        return appCompanyId;
    }
}
