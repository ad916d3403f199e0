package br.com.bradafen.model.realmobjects;

import io.realm.RealmObject;

/**
 * Wraps one string so it can be held in a RealmList<RealmString>.
 */
public class RealmString extends RealmObject {
    public String value;

    // Accessor that Realm's bytecode transformer adds in a real build; ActionRealm calls it.
    public String realmGet$value() {
        return value;
    }
}
