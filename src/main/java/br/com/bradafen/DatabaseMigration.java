package br.com.bradafen;

import io.realm.aa;
import io.realm.af;
import io.realm.ai;
import io.realm.g;
import io.realm.i;

@SuppressWarnings("all")
public class DatabaseMigration implements aa {

    // Creates missing tables and fields, and drops obsolete ones, for databases at schema version 43 or older.
    @Override
    public final void a(g realm, long oldVersion) {
        // Any exception ends the remaining steps and is only printed, never passed to the caller.
        try {
            ai schema = realm.g;

            // Every step checks for a table or field before changing it, so running this again on
            // an updated schema changes nothing; newer versions skip it all.
            if (oldVersion <= 43) {

                // An existing QRCodeRealm is left as it is; only a missing table is created.
                if (!schema.c("QRCodeRealm")) {
                    schema.b("QRCodeRealm")
                            .a("createAt", String.class).a("info", String.class)
                            .b("createAt")
                            .a("id", String.class, i.b);

                }

                // A new table gets every field at once; the else branch adds only the fields
                // listed there, each only if absent, since an older table may lack any subset of
                // them.
                if (!schema.c("FormDinamicoEmbarcadoAnswersRealm")) {
                    schema.b("FormDinamicoEmbarcadoAnswersRealm")
                            .a("hashFormParameters", String.class, i.b)
                            .a("userId", String.class)
                            .a("companyId", String.class)
                            .a("formId", String.class)
                            .a("jsonFormDinamico", String.class)
                            .a("serviceId", String.class)
                            .a("identifier", String.class)
                            .a("rootParentId", String.class)
                            .a("numeroOrdem", String.class)
                            .a("status", String.class)
                            .a("lastUpdate", String.class)
                            .a("autoLocation", boolean.class);
                } else {
                    af dataSchema = schema.a("FormDinamicoEmbarcadoAnswersRealm");

                    if (!dataSchema.c("userId")) {
                        dataSchema.a("userId", String.class);
                    }
                    if (!dataSchema.c("companyId")) {
                        dataSchema.a("companyId", String.class);
                    }
                    if (!dataSchema.c("serviceId")) {
                        dataSchema.a("serviceId", String.class);
                    }
                    if (!dataSchema.c("identifier")) {
                        dataSchema.a("identifier", String.class);
                    }
                    if (!dataSchema.c("rootParentId")) {
                        dataSchema.a("rootParentId", String.class);
                    }
                    if (!dataSchema.c("numeroOrdem")) {
                        dataSchema.a("numeroOrdem", String.class);
                    }


                    if (dataSchema.c("id")) {
                        dataSchema.a("id");
                    }

                    if (!dataSchema.c("hashFormParameters")) {
                        dataSchema.a("hashFormParameters", String.class, i.b);
                    }

                    if (!dataSchema.c("status")) {
                        dataSchema.a("status", String.class);
                    }

                    if (!dataSchema.c("autoLocation")) {
                        dataSchema.a("autoLocation", boolean.class);
                    }
                }



                if (!schema.c("FormDinamicoEmbarcadoRealm")) {
                    schema.b("FormDinamicoEmbarcadoRealm")
                            .a("jsonFormDinamico", String.class)
                            .a("identifierUnique", String.class)
                            .a("hash", String.class)
                            .a("userId", String.class)
                            .a("companyId", String.class)
                            .a("autoLocation", boolean.class)
                            .a("rootParentId", String.class, i.b);

                } else {
                    af dataSchema = schema.a("FormDinamicoEmbarcadoRealm");

                    if (!dataSchema.c("identifierUnique")) {
                        dataSchema.a("identifierUnique", String.class);
                    }

                    if (!dataSchema.c("userId")) {
                        dataSchema.a("userId", String.class);
                    }

                    if (!dataSchema.c("companyId")) {
                        dataSchema.a("companyId", String.class);
                    }

                    if (!dataSchema.c("hash")) {
                        dataSchema.a("hash", String.class);
                    }

                    if (dataSchema.c("id")) {
                        dataSchema.a("id");
                    }

                    if (!dataSchema.c("autoLocation")) {
                        dataSchema.a("autoLocation", boolean.class);
                    }

                    // In this table rootParentId carries i.b, as when the table is created above.
                    if (!dataSchema.c("rootParentId")) {
                        dataSchema.a("rootParentId", String.class, i.b);
                    }
                }

                if (!schema.c("PathRealm")) {

                    schema.b("PathRealm")
                            .a("id", String.class, i.b)
                            .a("userId", String.class)
                            .a("companyId", String.class)
                            .a("pathJson", String.class)
                            .a("name", String.class)
                            .b("name");

                } else {
                    af dataSchema = schema.a("PathRealm");

                    // Id and id are alternatives: a new id field is only created when neither
                    // exists.
                    if (dataSchema.c("Id")) {
                        dataSchema.a("Id", "id");
                    } else if (!dataSchema.c("id")) {
                        dataSchema.a("id", String.class, i.b);
                    }

                    if (!dataSchema.c("userId")) {
                        dataSchema.a("userId", String.class);
                    }

                    if (!dataSchema.c("companyId")) {
                        dataSchema.a("companyId", String.class);
                    }

                    if (!dataSchema.c("userId")) {
                        dataSchema.a("userId", String.class);
                    }

                    if (!dataSchema.c("companyId")) {
                        dataSchema.a("companyId", String.class);
                    }

                    // Obsolete fields are removed only when present, since older tables may carry
                    // some of them and not others.
                    if (dataSchema.c("idUsuario")) {
                        dataSchema.a("idUsuario");
                    }

                    if (dataSchema.c("isOwner")) {
                        dataSchema.a("isOwner");
                    }

                    if (dataSchema.c("logoSecundary")) {
                        dataSchema.a("logoSecundary");
                    }

                    if (dataSchema.c("authType")) {
                        dataSchema.a("authType");
                    }

                    if (dataSchema.c("companyColor")) {
                        dataSchema.a("companyColor");
                    }

                    if (dataSchema.c("authType")) {
                        dataSchema.a("authType");
                    }

                    // Checked again after the steps above, so Id is removed only if it still
                    // exists at this point.
                    if (dataSchema.c("Id")) {
                        dataSchema.a("Id");
                    }



                }

                // ActionRealm is never created in this method; its new field is added only when
                // the table already exists.
                if (schema.c("ActionRealm")) {
                    af dataSchema = schema.a("ActionRealm");
                    if (!dataSchema.c("offlineId")) {
                        dataSchema.a("offlineId", String.class);
                    }
                }

                // Item is updated only when it exists, here and below.
                if (schema.c("Item")) {
                    af dataSchema = schema.a("Item");
                    if (!dataSchema.c("hasOfflineAnswer")) {
                        dataSchema.a("hasOfflineAnswer", boolean.class);
                    }
                }

                // An existing ComboRealm is left unchanged.
                if (!schema.c("ComboRealm")) {
                    schema.b("ComboRealm")
                            .a("id", String.class, i.b)
                            .a("userId", String.class)
                            .a("companyId", String.class)
                            .a("comboJson", String.class)
                            .a("hash", String.class);

                }

                // The link fields are built from ActionRealm's schema, which this method never
                // creates.
                if (!schema.c("AppInfoRealm")) {
                    schema.b("AppInfoRealm")
                            .a("id", String.class, i.b)
                            .a("name", String.class)
                            .a("labelAddApp", String.class)
                            .a("labelChooseApps", String.class)
                            .a("deleteAccountEnabled", boolean.class)
                            .a("type", String.class)
                            .a("webSocketUrl", String.class)
                            .a("hasUsername", boolean.class)
                            .a("enableShare", boolean.class)
                            .a("enable", boolean.class)
                            .a("recoveryPassword", schema.a("ActionRealm"))
                            .a("changePassword", schema.a("ActionRealm"))
                            .a("register", schema.a("ActionRealm"))
                            .a("urlUseTerm", String.class);

                } else {
                    af dataSchema = schema.a("AppInfoRealm");

                    if (!dataSchema.c("urlUseTerm")) {
                        dataSchema.a("urlUseTerm", String.class);
                    }

                    if (!dataSchema.c("deleteAccountEnabled")) {
                        dataSchema.a("deleteAccountEnabled", boolean.class);
                    }

                    // Each of these link fields is built from ActionRealm's schema, as in the
                    // create branch.
                    if (!dataSchema.c("recoveryPassword")) {
                        dataSchema.a("recoveryPassword", schema.a("ActionRealm"));
                    }

                    if (!dataSchema.c("changePassword")) {
                        dataSchema.a("changePassword", schema.a("ActionRealm"));
                    }

                    if (!dataSchema.c("register")) {
                        dataSchema.a("register", schema.a("ActionRealm"));
                    }

                    if (!dataSchema.c("webSocketUrl")) {
                        dataSchema.a("webSocketUrl", String.class);
                    }
                }

                // Info is created before Item gets its info field below, since that field is built
                // from Info's schema.
                if (!schema.c("Info")) {
                    schema.b("Info")
                            .a("imageHeight", String.class);
                }

                if (schema.c("Item")) {
                    af dataSchema = schema.a("Item");
                    if (!dataSchema.c("info")) {
                        dataSchema.a("info", schema.a("Info"));
                    }
                }

                // Here id is an int, unlike the String ids of the other tables.
                if (!schema.c("ItemAlarmeRealm")) {
                    schema.b("ItemAlarmeRealm")
                            .a("id", int.class, i.b)
                            .a("userId", String.class)
                            .a("companyId", String.class)
                            .a("active", boolean.class)
                            .a("label", String.class)
                            .a("hour", int.class)
                            .a("minute", int.class)
                            .a("vibrate", boolean.class)
                            .a("repeat", String.class)
                            .a("challengeDone", boolean.class);
                } else {
                    af dataSchema = schema.a("ItemAlarmeRealm");
                    // Older tables may lack any of these fields; each is added only if absent.
                    if (!dataSchema.c("id")) {
                        dataSchema.a("id", int.class, i.b);
                    }
                    if (!dataSchema.c("active")) {
                        dataSchema.a("active", boolean.class);
                    }
                    if (!dataSchema.c("label")) {
                        dataSchema.a("label", String.class);
                    }
                    if (!dataSchema.c("hour")) {
                        dataSchema.a("hour", int.class);
                    }
                    if (!dataSchema.c("minute")) {
                        dataSchema.a("minute", int.class);
                    }
                    if (!dataSchema.c("vibrate")) {
                        dataSchema.a("vibrate", boolean.class);
                    }
                    if (!dataSchema.c("challengeDone")) {
                        dataSchema.a("challengeDone", boolean.class);
                    }
                    if (!dataSchema.c("repeat")) {
                        dataSchema.a("repeat", String.class);
                    }
                }

                if (!schema.c("UseTermsRealm")) {
                    schema.b("UseTermsRealm")
                            .a("id", String.class, i.b)
                            .a("userId", String.class)
                            .a("appCompanyId", String.class)
                            .a("appId", String.class)
                            .a("accept", boolean.class)
                            .a("acceptAt", String.class)
                            .a("alertLinkText", String.class)
                            .a("alertCheckText", String.class)
                            .a("alertTitleText", String.class)
                            .a("alertAcceptButtonText", String.class)
                            .a("alertAcceptLaterButtonText", String.class)
                            .a("alertUnusableAppLabel", boolean.class)
                            .a("version", String.class)
                            .a("link", String.class)
                            .a("alertIcon", String.class)
                            .a("alertLevel", String.class);
                }
                else {
                    af dataSchema = schema.a("UseTermsRealm");

                    // id is added with i.b when missing, matching the create branch.
                    if (!dataSchema.c("id")) {
                        dataSchema.a("id", String.class, i.b);
                    }

                    // The correctly spelled field is added before the misspelled one is removed
                    // below.
                    if(!dataSchema.c("alertUnusableAppLabel")) {
                        dataSchema.a("alertUnusableAppLabel", boolean.class);
                    }

                    // Drops the misspelled field once the correctly spelled one exists.
                    if(dataSchema.c("alertUnusableAppLable")) {
                        dataSchema.a("alertUnusableAppLable");
                    }
                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every DatabaseMigration equals every other and all share one hash code, so separate
     * instances count as the same migration.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof DatabaseMigration);
    }

    @Override
    public int hashCode() {
        return DatabaseMigration.class.hashCode();
    }
}
