/*
 * Gson type adapter that maps a JSON array of strings to a RealmList of RealmString wrappers and
 * back, one wrapper per string.
 */
package br.com.bradafen.model.realmobjects;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.realm.RealmList;

import java.io.IOException;

public class RealmStringListTypeAdapter extends TypeAdapter<RealmList<RealmString>> {
    /**
     * nullSafe makes a JSON null read as a null list and a null list write as JSON null; the
     * private constructor leaves this as the only instance.
     */
    public static final TypeAdapter<RealmList<RealmString>> INSTANCE = new RealmStringListTypeAdapter().nullSafe();

    private RealmStringListTypeAdapter() {
    }

    @Override
    public RealmList<RealmString> read(JsonReader in) throws IOException {
        RealmList<RealmString> list = new RealmList<RealmString>();
        in.beginArray();
        while (in.hasNext()) {
            // Null array elements are dropped, so ["a", null, "b"] reads as two wrappers.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                RealmString element = new RealmString();
                element.value = in.nextString();
                list.add(element);
            }
        }
        in.endArray();
        return list;
    }

    @Override
    public void write(JsonWriter out, RealmList<RealmString> value) throws IOException {
        out.beginArray();
        for (RealmString element : value) {
            out.value(element.value);
        }
        out.endArray();
    }
}
