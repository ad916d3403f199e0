/*
 * Realm schema migration that works entirely through the schema of the `DynamicRealm` it is given,
 * creating classes and adding, renaming or removing fields. Every step checks before it changes
 * anything. A class is created with all its fields only if `schema.contains` is false; otherwise
 * each field is added only if `hasField` is false and removed only if present. Running `migrate`
 * again on a schema it already migrated therefore makes no changes. Every exception is caught and
 * printed, so `migrate` returns normally even when a step fails.
 */
package br.com.bradafen;

import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.DynamicRealm;
import io.realm.FieldAttribute;

@SuppressWarnings("all")
public class DatabaseMigration implements RealmMigration {

    // Creates missing tables and fields, and drops obsolete ones, for databases at schema version 43 or older.
    @Override
    public final void migrate(DynamicRealm realm, long oldVersion) {
        // The try wraps all steps, so once one throws, every later step is skipped and the
        // exception only reaches the catch at the end of the method.
        try {
            // Each create, add, rename and remove call below changes this schema at once, so later
            // `contains` and `hasField` checks see the effect of earlier steps.
            RealmSchema schema = realm.getSchema();

            // For example, oldVersion 43 runs every step below while oldVersion 44 leaves the
            // schema untouched.
            if (oldVersion <= 43) {

                // An existing QRCodeRealm is left exactly as it is; unlike most classes here it
                // has no else branch checking its fields.
                if (!schema.contains("QRCodeRealm")) {
                    // `addIndex("createAt")` comes after the `createAt` field in the chain because
                    // Realm can index only a field that already exists.
                    schema.create("QRCodeRealm")
                            .addField("createAt", String.class).addField("info", String.class)
                            .addIndex("createAt")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY);

                }

                // A new class gets `hashFormParameters` as primary key at once; for an existing
                // one the else branch adds whichever of its listed fields are missing and drops
                // `id`.
                if (!schema.contains("FormDinamicoEmbarcadoAnswersRealm")) {
                    schema.create("FormDinamicoEmbarcadoAnswersRealm")
                            .addField("hashFormParameters", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", String.class)
                            .addField("companyId", String.class)
                            .addField("formId", String.class)
                            .addField("jsonFormDinamico", String.class)
                            .addField("serviceId", String.class)
                            .addField("identifier", String.class)
                            .addField("rootParentId", String.class)
                            .addField("numeroOrdem", String.class)
                            .addField("status", String.class)
                            .addField("lastUpdate", String.class)
                            .addField("autoLocation", boolean.class);
                } else {
                    RealmObjectSchema dataSchema = schema.get("FormDinamicoEmbarcadoAnswersRealm");

                    // Each field is tested on its own, so a class that already has some of these
                    // fields only gets the rest.
                    if (!dataSchema.hasField("userId")) {
                        dataSchema.addField("userId", String.class);
                    }
                    if (!dataSchema.hasField("companyId")) {
                        dataSchema.addField("companyId", String.class);
                    }
                    if (!dataSchema.hasField("serviceId")) {
                        dataSchema.addField("serviceId", String.class);
                    }
                    if (!dataSchema.hasField("identifier")) {
                        dataSchema.addField("identifier", String.class);
                    }
                    if (!dataSchema.hasField("rootParentId")) {
                        dataSchema.addField("rootParentId", String.class);
                    }
                    if (!dataSchema.hasField("numeroOrdem")) {
                        dataSchema.addField("numeroOrdem", String.class);
                    }


                    // Removing `id` before adding `hashFormParameters` with PRIMARY_KEY matters
                    // because a Realm class can hold only one primary key; with the steps
                    // reversed, the add would fail whenever `id` is the current key. An existing
                    // `hashFormParameters` is not touched, whatever its attributes.
                    if (dataSchema.hasField("id")) {
                        dataSchema.removeField("id");
                    }

                    if (!dataSchema.hasField("hashFormParameters")) {
                        dataSchema.addField("hashFormParameters", String.class, FieldAttribute.PRIMARY_KEY);
                    }

                    if (!dataSchema.hasField("status")) {
                        dataSchema.addField("status", String.class);
                    }

                    // `boolean.class` makes a required field, so objects already stored read false
                    // for it after the migration.
                    if (!dataSchema.hasField("autoLocation")) {
                        dataSchema.addField("autoLocation", boolean.class);
                    }
                }



                // Here the primary key is `rootParentId`; in the else branch it is again added
                // last, after `id` has been removed, for the same one-key reason.
                if (!schema.contains("FormDinamicoEmbarcadoRealm")) {
                    schema.create("FormDinamicoEmbarcadoRealm")
                            .addField("jsonFormDinamico", String.class)
                            .addField("identifierUnique", String.class)
                            .addField("hash", String.class)
                            .addField("userId", String.class)
                            .addField("companyId", String.class)
                            .addField("autoLocation", boolean.class)
                            .addField("rootParentId", String.class, FieldAttribute.PRIMARY_KEY);

                } else {
                    RealmObjectSchema dataSchema = schema.get("FormDinamicoEmbarcadoRealm");

                    if (!dataSchema.hasField("identifierUnique")) {
                        dataSchema.addField("identifierUnique", String.class);
                    }

                    if (!dataSchema.hasField("userId")) {
                        dataSchema.addField("userId", String.class);
                    }

                    if (!dataSchema.hasField("companyId")) {
                        dataSchema.addField("companyId", String.class);
                    }

                    if (!dataSchema.hasField("hash")) {
                        dataSchema.addField("hash", String.class);
                    }

                    if (dataSchema.hasField("id")) {
                        dataSchema.removeField("id");
                    }

                    if (!dataSchema.hasField("autoLocation")) {
                        dataSchema.addField("autoLocation", boolean.class);
                    }

                    if (!dataSchema.hasField("rootParentId")) {
                        dataSchema.addField("rootParentId", String.class, FieldAttribute.PRIMARY_KEY);
                    }
                }

                // When PathRealm is created, `id` is its primary key and `name` is indexed.
                if (!schema.contains("PathRealm")) {

                    schema.create("PathRealm")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", String.class)
                            .addField("companyId", String.class)
                            .addField("pathJson", String.class)
                            .addField("name", String.class)
                            .addIndex("name");

                } else {
                    RealmObjectSchema dataSchema = schema.get("PathRealm");

                    // An old `Id` is renamed rather than removed, so the stored values carry over
                    // to `id`; only when neither spelling exists is a fresh `id` added as primary
                    // key.
                    if (dataSchema.hasField("Id")) {
                        dataSchema.renameField("Id", "id");
                    } else if (!dataSchema.hasField("id")) {
                        dataSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
                    }

                    if (!dataSchema.hasField("userId")) {
                        dataSchema.addField("userId", String.class);
                    }

                    if (!dataSchema.hasField("companyId")) {
                        dataSchema.addField("companyId", String.class);
                    }

                    if (!dataSchema.hasField("userId")) {
                        dataSchema.addField("userId", String.class);
                    }

                    if (!dataSchema.hasField("companyId")) {
                        dataSchema.addField("companyId", String.class);
                    }

                    // Each of these removals acts only if the field is present, so a schema that
                    // never had it passes through.
                    if (dataSchema.hasField("idUsuario")) {
                        dataSchema.removeField("idUsuario");
                    }

                    if (dataSchema.hasField("isOwner")) {
                        dataSchema.removeField("isOwner");
                    }

                    if (dataSchema.hasField("logoSecundary")) {
                        dataSchema.removeField("logoSecundary");
                    }

                    if (dataSchema.hasField("authType")) {
                        dataSchema.removeField("authType");
                    }

                    if (dataSchema.hasField("companyColor")) {
                        dataSchema.removeField("companyColor");
                    }

                    if (dataSchema.hasField("authType")) {
                        dataSchema.removeField("authType");
                    }

                    if (dataSchema.hasField("Id")) {
                        dataSchema.removeField("Id");
                    }



                }

                // ActionRealm and Item are changed here but never created; when either class is
                // absent its step is skipped without error.
                if (schema.contains("ActionRealm")) {
                    RealmObjectSchema dataSchema = schema.get("ActionRealm");
                    if (!dataSchema.hasField("offlineId")) {
                        dataSchema.addField("offlineId", String.class);
                    }
                }

                // `hasOfflineAnswer` is added as a required boolean, so Items already stored read
                // false.
                if (schema.contains("Item")) {
                    RealmObjectSchema dataSchema = schema.get("Item");
                    if (!dataSchema.hasField("hasOfflineAnswer")) {
                        dataSchema.addField("hasOfflineAnswer", boolean.class);
                    }
                }

                // ComboRealm is only created; an existing one is not changed.
                if (!schema.contains("ComboRealm")) {
                    schema.create("ComboRealm")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", String.class)
                            .addField("companyId", String.class)
                            .addField("comboJson", String.class)
                            .addField("hash", String.class);

                }

                // The three object fields link to the ActionRealm class, so this step relies on
                // that class being in the schema; the steps above add a field to ActionRealm but
                // never create it.
                if (!schema.contains("AppInfoRealm")) {
                    schema.create("AppInfoRealm")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class)
                            .addField("labelAddApp", String.class)
                            .addField("labelChooseApps", String.class)
                            .addField("deleteAccountEnabled", boolean.class)
                            .addField("type", String.class)
                            .addField("webSocketUrl", String.class)
                            .addField("hasUsername", boolean.class)
                            .addField("enableShare", boolean.class)
                            .addField("enable", boolean.class)
                            .addRealmObjectField("recoveryPassword", schema.get("ActionRealm"))
                            .addRealmObjectField("changePassword", schema.get("ActionRealm"))
                            .addRealmObjectField("register", schema.get("ActionRealm"))
                            .addField("urlUseTerm", String.class);

                } else {
                    // Missing fields of an existing AppInfoRealm are added one by one, and its
                    // link fields target ActionRealm just as in the create branch.
                    RealmObjectSchema dataSchema = schema.get("AppInfoRealm");

                    if (!dataSchema.hasField("urlUseTerm")) {
                        dataSchema.addField("urlUseTerm", String.class);
                    }

                    if (!dataSchema.hasField("deleteAccountEnabled")) {
                        dataSchema.addField("deleteAccountEnabled", boolean.class);
                    }

                    if (!dataSchema.hasField("recoveryPassword")) {
                        dataSchema.addRealmObjectField("recoveryPassword", schema.get("ActionRealm"));
                    }

                    if (!dataSchema.hasField("changePassword")) {
                        dataSchema.addRealmObjectField("changePassword", schema.get("ActionRealm"));
                    }

                    if (!dataSchema.hasField("register")) {
                        dataSchema.addRealmObjectField("register", schema.get("ActionRealm"));
                    }

                    if (!dataSchema.hasField("webSocketUrl")) {
                        dataSchema.addField("webSocketUrl", String.class);
                    }
                }

                // Info must exist before the Item step below, because Item's `info` field links to
                // the Info class; with the two steps swapped, that link would have no target class
                // whenever Info was missing.
                if (!schema.contains("Info")) {
                    schema.create("Info")
                            .addField("imageHeight", String.class);
                }

                // Item is looked up a second time here, once Info is sure to exist.
                if (schema.contains("Item")) {
                    RealmObjectSchema dataSchema = schema.get("Item");
                    if (!dataSchema.hasField("info")) {
                        dataSchema.addRealmObjectField("info", schema.get("Info"));
                    }
                }

                // The only class in this method with an int primary key; `hour` and `minute` are
                // int too.
                if (!schema.contains("ItemAlarmeRealm")) {
                    schema.create("ItemAlarmeRealm")
                            .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", String.class)
                            .addField("companyId", String.class)
                            .addField("active", boolean.class)
                            .addField("label", String.class)
                            .addField("hour", int.class)
                            .addField("minute", int.class)
                            .addField("vibrate", boolean.class)
                            .addField("repeat", String.class)
                            .addField("challengeDone", boolean.class);
                } else {
                    RealmObjectSchema dataSchema = schema.get("ItemAlarmeRealm");
                    // `id` is added as primary key only when missing.
                    if (!dataSchema.hasField("id")) {
                        dataSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
                    }
                    if (!dataSchema.hasField("active")) {
                        dataSchema.addField("active", boolean.class);
                    }
                    if (!dataSchema.hasField("label")) {
                        dataSchema.addField("label", String.class);
                    }
                    if (!dataSchema.hasField("hour")) {
                        dataSchema.addField("hour", int.class);
                    }
                    if (!dataSchema.hasField("minute")) {
                        dataSchema.addField("minute", int.class);
                    }
                    if (!dataSchema.hasField("vibrate")) {
                        dataSchema.addField("vibrate", boolean.class);
                    }
                    if (!dataSchema.hasField("challengeDone")) {
                        dataSchema.addField("challengeDone", boolean.class);
                    }
                    if (!dataSchema.hasField("repeat")) {
                        dataSchema.addField("repeat", String.class);
                    }
                }

                // Created with `id` as its String primary key.
                if (!schema.contains("UseTermsRealm")) {
                    schema.create("UseTermsRealm")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", String.class)
                            .addField("appCompanyId", String.class)
                            .addField("appId", String.class)
                            .addField("accept", boolean.class)
                            .addField("acceptAt", String.class)
                            .addField("alertLinkText", String.class)
                            .addField("alertCheckText", String.class)
                            .addField("alertTitleText", String.class)
                            .addField("alertAcceptButtonText", String.class)
                            .addField("alertAcceptLaterButtonText", String.class)
                            .addField("alertUnusableAppLabel", boolean.class)
                            .addField("version", String.class)
                            .addField("link", String.class)
                            .addField("alertIcon", String.class)
                            .addField("alertLevel", String.class);
                }
                else {
                    RealmObjectSchema dataSchema = schema.get("UseTermsRealm");

                    // `id` is added as primary key only when the class lacks it.
                    if (!dataSchema.hasField("id")) {
                        dataSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
                    }

                    // Added only if missing, and before the field with the other spelling is
                    // removed just below.
                    if(!dataSchema.hasField("alertUnusableAppLabel")) {
                        dataSchema.addField("alertUnusableAppLabel", boolean.class);
                    }

                    // Drops the misspelled field once the correctly spelled one exists.
                    if(dataSchema.hasField("alertUnusableAppLable")) {
                        dataSchema.removeField("alertUnusableAppLable");
                    }
                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any two DatabaseMigration objects compare equal, and `hashCode` comes from the class, so
        // it is the same for all of them, as the equals contract needs.
        return (o instanceof DatabaseMigration);
    }

    @Override
    public int hashCode() {
        return DatabaseMigration.class.hashCode();
    }
}
