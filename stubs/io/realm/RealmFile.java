// Part of the Realm stand-in: keeps a store in a file of the app's files directory, as Realm keeps
// its database there, so the data outlasts the app's process. The file is JSON: each model class's
// rows as objects of their stored fields, a link to another stored object as {"$class", "$row"}.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Realm has no public class like this one: Realm keeps its data in a binary database file that it
 * maps and updates in place, while this helper reads the whole JSON file into memory on load and
 * rewrites every table on each save.
 */
final class RealmFile {

    private static final Gson GSON = new Gson();

    private RealmFile() {
    }

    /** Writes every table of the store; the caller holds the store's lock. */
    static void save(Realm.Store store, File file) throws IOException {
        Map<Object, JsonObject> refs = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : store.tables.entrySet()) {
            List<Object> rows = table.getValue();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject ref = new JsonObject();
                ref.addProperty("$class", table.getKey().getName());
                ref.addProperty("$row", i);
                refs.put(rows.get(i), ref);
            }
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> table : store.tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Object row : table.getValue()) {
                JsonObject fields = new JsonObject();
                for (Field field : Realm.fields(table.getKey())) {
                    Object value = Realm.read(row, field);
                    if (value != null) {
                        fields.add(field.getName(), toJson(value, field.getGenericType(), refs));
                    }
                }
                rows.add(fields);
            }
            root.add(table.getKey().getName(), rows);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        File temp = new File(parent, file.getName() + ".tmp");
        try (Writer out = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(root, out);
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static JsonElement toJson(Object value, Type type, Map<Object, JsonObject> refs) {
        if (value instanceof RealmModel) {
            return refs.get(value);
        }
        if (value instanceof RealmList) {
            JsonArray array = new JsonArray();
            for (Object element : (RealmList<?>) value) {
                array.add(element == null ? null : toJson(element, elementType(type), refs));
            }
            return array;
        }
        return GSON.toJsonTree(value, type);
    }

    /** Fills an empty store from the file that save wrote. */
    static void load(Realm.Store store, File file) throws IOException, ClassNotFoundException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        ClassLoader loader = Realm.class.getClassLoader();
        for (String name : root.keySet()) {
            Class<?> clazz = Class.forName(name, true, loader);
            List<Object> table = store.table(clazz);
            for (int i = 0; i < root.getAsJsonArray(name).size(); i++) {
                Object row = Realm.newInstance(clazz);
                table.add(row);
                store.managed.add(row);
            }
        }
        for (String name : root.keySet()) {
            Class<?> clazz = Class.forName(name, true, loader);
            JsonArray rows = root.getAsJsonArray(name);
            for (int i = 0; i < rows.size(); i++) {
                JsonObject fields = rows.get(i).getAsJsonObject();
                for (Field field : Realm.fields(clazz)) {
                    if (fields.has(field.getName())) {
                        Realm.write(store.table(clazz).get(i), field,
                                fromJson(fields.get(field.getName()), field.getGenericType(), store, loader));
                    }
                }
            }
        }
    }

    private static Object fromJson(JsonElement json, Type type, Realm.Store store, ClassLoader loader)
            throws ClassNotFoundException {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("$class")) {
            JsonObject ref = json.getAsJsonObject();
            Class<?> clazz = Class.forName(ref.get("$class").getAsString(), true, loader);
            return store.table(clazz).get(ref.get("$row").getAsInt());
        }
        if (rawType(type) == RealmList.class) {
            RealmList<Object> list = new RealmList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(fromJson(element, elementType(type), store, loader));
            }
            list.managed = true;
            return list;
        }
        return GSON.fromJson(json, type);
    }

    private static Type elementType(Type listType) {
        return listType instanceof ParameterizedType
                ? ((ParameterizedType) listType).getActualTypeArguments()[0] : Object.class;
    }

    private static Class<?> rawType(Type type) {
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }
}
