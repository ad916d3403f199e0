/*
 * Gives typed, named access to one private Android preferences file holding login state, service
 * URLs, tokens, cached hashes and first-run flags. Reads go through the outer class: each accessor
 * binds a fixed key and a default to a field object whose value comes from the shared
 * SharedPreferences. Writes go through the nested editor returned by edit(). Its accessors use the
 * same keys without defaults and return the editor itself, so several puts can be chained before
 * one apply. A key's type must stay the same on both sides, since each value is read with the
 * typed getter that matches its accessor.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Keeps no state of its own beyond the SharedPreferences handed to the parent helper, so every
 * instance built for the same file name reads and writes the same stored values.
 */
public final class UserPrefs_ extends SharedPreferencesHelper {

    /**
     * Opens the file named "UserPrefs" in MODE_PRIVATE, so only this app's user ID can read it;
     * the Context is used only to look the file up and is not kept.
     */
    public UserPrefs_(Context context) {
        super(context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a fresh editor over the same preferences; puts staged on one editor are not
     * visible to reads until that editor is applied, and two editors do not share staged changes.
     */
    public final UserPrefs_.UserPrefsEditor_ edit() {
        return new UserPrefs_.UserPrefsEditor_(this.getSharedPreferences());
    }

    /**
     * Every string field here defaults to the empty string, so by its value alone a caller cannot
     * tell an unset key from a stored "".
     */
    public final StringPrefField AppId() {
        return this.stringField("AppId", "");
    }

    public final StringPrefField BaseUrl() {
        return this.stringField("BaseUrl", "");
    }

    public final StringPrefField CompanyId() {
        return this.stringField("CompanyId", "");
    }

    public final StringPrefField CompanyPwd() {
        return this.stringField("CompanyPwd", "");
    }

    public final StringPrefField CompanyUser() {
        return this.stringField("CompanyUser", "");
    }

    public final StringPrefField IdLastLocale() {
        return this.stringField("IdLastLocale", "");
    }

    public final StringPrefField Name() {
        return this.stringField("Name", "");
    }

    /**
     * Int fields default to 0 when the key is absent. The value must be written through the
     * editor's int field of the same key, because the typed getter throws ClassCastException when
     * the key holds another type.
     */
    public final IntPrefField PesquisaExamesFavorita() {
        return this.intField("PesquisaExamesFavorita", 0);
    }

    public final IntPrefField PesquisaPacientesFavorita() {
        return this.intField("PesquisaPacientesFavorita", 0);
    }

    public final StringPrefField Token() {
        return this.stringField("Token", "");
    }

    public final StringPrefField UrlGraficos() {
        return this.stringField("UrlGraficos", "");
    }

    public final StringPrefField UrlServico() {
        return this.stringField("UrlServico", "");
    }

    public final StringPrefField UserId() {
        return this.stringField("UserId", "");
    }

    /**
     * Every boolean field here defaults to false, so each flag, isFirstAccess included, reads
     * false on a fresh install until something writes true.
     */
    public final BooleanPrefField aceitouReceberNotificacoes() {
        return this.booleanField("aceitouReceberNotificacoes", false);
    }

    public final BooleanPrefField aceitouTermoDeUso() {
        return this.booleanField("aceitouTermoDeUso", false);
    }

    public final StringPrefField companyToken() {
        return this.stringField("companyToken", "");
    }

    public final StringPrefField dataHoraUltimaSincFormsOffline() {
        return this.stringField("dataHoraUltimaSincFormsOffline", "");
    }

    public final StringPrefField firebaseMessageToken() {
        return this.stringField("firebaseMessageToken", "");
    }

    public final BooleanPrefField hasExamsColorSchema() {
        return this.booleanField("hasExamsColorSchema", false);
    }

    public final StringPrefField hashCadastro() {
        return this.stringField("hashCadastro", "");
    }

    public final StringPrefField hashMenu() {
        return this.stringField("hashMenu", "");
    }

    public final StringPrefField hashProfile() {
        return this.stringField("hashProfile", "");
    }

    public final BooleanPrefField hideMenuBarActive() {
        return this.booleanField("hideMenuBarActive", false);
    }

    public final BooleanPrefField isFirstAccess() {
        return this.booleanField("isFirstAccess", false);
    }

    /**
     * isLogado and isLoggedIn are stored under separate keys; writing one leaves the other
     * unchanged.
     */
    public final BooleanPrefField isLogado() {
        return this.booleanField("isLogado", false);
    }

    public final BooleanPrefField isLoggedIn() {
        return this.booleanField("isLoggedIn", false);
    }

    public final BooleanPrefField isPaginacao() {
        return this.booleanField("isPaginacao", false);
    }

    public final BooleanPrefField isRootedVerified() {
        return this.booleanField("isRootedVerified", false);
    }

    public final BooleanPrefField lembrarUsuario() {
        return this.booleanField("lembrarUsuario", false);
    }

    public final StringPrefField mnemonico() {
        return this.stringField("mnemonico", "");
    }

    /**
     * Stored as a long, so it must be written through the editor's long field. For example, after
     * putInt("paginaAtual", 2) SharedPreferences' getLong would throw ClassCastException.
     */
    public final LongPrefField paginaAtual() {
        return this.longField("paginaAtual", 0L);
    }

    public final StringPrefField registrationId() {
        return this.stringField("registrationId", "");
    }

    public final BooleanPrefField respondeuNotificacoes() {
        return this.booleanField("respondeuNotificacoes", false);
    }

    public final StringPrefField senha() {
        return this.stringField("senha", "");
    }

    public final BooleanPrefField syncAppInfo() {
        return this.booleanField("syncAppInfo", false);
    }

    public final StringPrefField ultimoProntuario() {
        return this.stringField("ultimoProntuario", "");
    }

    public final StringPrefField urlAtual() {
        return this.stringField("urlAtual", "");
    }

    public final StringPrefField userIdRegPush() {
        return this.stringField("userIdRegPush", "");
    }

    public final StringPrefField userRegisteredForPushNotification() {
        return this.stringField("userRegisteredForPushNotification", "");
    }

    public final StringPrefField username() {
        return this.stringField("username", "");
    }

    public final StringPrefField usuario() {
        return this.stringField("usuario", "");
    }

    /**
     * Reads 0 until first written, so any positive version code compares greater than it on the
     * first run.
     */
    public final IntPrefField versionCodeLastVersion() {
        return this.intField("versionCodeLastVersion", 0);
    }

    public final BooleanPrefField visualizouCarrossel() {
        return this.booleanField("visualizouCarrossel", false);
    }

    public final BooleanPrefField visualizouTutorial() {
        return this.booleanField("visualizouTutorial", false);
    }

    /**
     * The self-typed generic makes each editor field's put return this editor, so calls chain, for
     * example edit().Token().put(t).isLoggedIn().put(true).apply(); nothing is saved until apply()
     * runs.
     */
    public static final class UserPrefsEditor_ extends EditorHelper<UserPrefs_.UserPrefsEditor_> {

        /**
         * Package-private, so code outside this package gets editors only from edit(), which
         * supplies the matching preferences file.
         */
        UserPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor keys repeat the reader keys letter for letter; a difference in case or spelling
         * would write to a key that no reader accessor looks up.
         */
        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> AppId() {
            return this.stringField("AppId");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> BaseUrl() {
            return this.stringField("BaseUrl");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> CompanyId() {
            return this.stringField("CompanyId");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> CompanyPwd() {
            return this.stringField("CompanyPwd");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> CompanyUser() {
            return this.stringField("CompanyUser");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> IdLastLocale() {
            return this.stringField("IdLastLocale");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> Name() {
            return this.stringField("Name");
        }

        /**
         * Must stay an int field to match PesquisaExamesFavorita() on the reader side; another
         * type under this key would make the reader's int getter throw.
         */
        public final IntPrefEditorField<UserPrefs_.UserPrefsEditor_> PesquisaExamesFavorita() {
            return this.intField("PesquisaExamesFavorita");
        }

        public final IntPrefEditorField<UserPrefs_.UserPrefsEditor_> PesquisaPacientesFavorita() {
            return this.intField("PesquisaPacientesFavorita");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> Token() {
            return this.stringField("Token");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> UrlGraficos() {
            return this.stringField("UrlGraficos");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> UrlServico() {
            return this.stringField("UrlServico");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> UserId() {
            return this.stringField("UserId");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> aceitouReceberNotificacoes() {
            return this.booleanField("aceitouReceberNotificacoes");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> aceitouTermoDeUso() {
            return this.booleanField("aceitouTermoDeUso");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> companyToken() {
            return this.stringField("companyToken");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> dataHoraUltimaSincFormsOffline() {
            return this.stringField("dataHoraUltimaSincFormsOffline");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> firebaseMessageToken() {
            return this.stringField("firebaseMessageToken");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> hasExamsColorSchema() {
            return this.booleanField("hasExamsColorSchema");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> hashCadastro() {
            return this.stringField("hashCadastro");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> hashMenu() {
            return this.stringField("hashMenu");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> hashProfile() {
            return this.stringField("hashProfile");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> hideMenuBarActive() {
            return this.booleanField("hideMenuBarActive");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> isFirstAccess() {
            return this.booleanField("isFirstAccess");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> isLogado() {
            return this.booleanField("isLogado");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> isLoggedIn() {
            return this.booleanField("isLoggedIn");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> isPaginacao() {
            return this.booleanField("isPaginacao");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> isRootedVerified() {
            return this.booleanField("isRootedVerified");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> lembrarUsuario() {
            return this.booleanField("lembrarUsuario");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> mnemonico() {
            return this.stringField("mnemonico");
        }

        /**
         * Long, matching paginaAtual() on the reader side, which reads with getLong.
         */
        public final LongPrefEditorField<UserPrefs_.UserPrefsEditor_> paginaAtual() {
            return this.longField("paginaAtual");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> registrationId() {
            return this.stringField("registrationId");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> respondeuNotificacoes() {
            return this.booleanField("respondeuNotificacoes");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> senha() {
            return this.stringField("senha");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> syncAppInfo() {
            return this.booleanField("syncAppInfo");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> ultimoProntuario() {
            return this.stringField("ultimoProntuario");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> urlAtual() {
            return this.stringField("urlAtual");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> userIdRegPush() {
            return this.stringField("userIdRegPush");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> userRegisteredForPushNotification() {
            return this.stringField("userRegisteredForPushNotification");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> username() {
            return this.stringField("username");
        }

        public final StringPrefEditorField<UserPrefs_.UserPrefsEditor_> usuario() {
            return this.stringField("usuario");
        }

        public final IntPrefEditorField<UserPrefs_.UserPrefsEditor_> versionCodeLastVersion() {
            return this.intField("versionCodeLastVersion");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> visualizouCarrossel() {
            return this.booleanField("visualizouCarrossel");
        }

        public final BooleanPrefEditorField<UserPrefs_.UserPrefsEditor_> visualizouTutorial() {
            return this.booleanField("visualizouTutorial");
        }
    }
}
