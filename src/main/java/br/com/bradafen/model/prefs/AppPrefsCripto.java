/*
 * Keeps the app's settings and session values in a single encrypted SharedPreferences file, with
 * one fixed key per value. The constructor builds a master key with the AES256-GCM scheme and
 * opens the file with keys encrypted by AES256-SIV and values by AES256-GCM. It stores the key,
 * the preferences and one editor in static fields, so every instance shares one open file and only
 * the first successful construction opens it. Each setter puts one value through that shared
 * editor and commits it at once; each getter reads straight from the file with a fixed default, so
 * nothing is cached in the object.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.FileNotFoundException;

import org.androidannotations.annotations.EBean;

/**
 * The bean annotation lets AppPrefsCripto_ subclass this type, and that subclass supplies the
 * static getInstance_ factory callers use.
 */
@EBean
public class AppPrefsCripto {

  /**
   * Name of the encrypted preferences file. Values written under one name are not seen under
   * another, so renaming it makes every getter fall back to its default on existing installs.
   */
  private final String FILE_NAME = "defaultshared";

  /**
   * Static, so one instance per process. It stays null until a constructor succeeds, and every
   * getter reads it without a null check, so accessors require a prior successful construction.
   */
  private static SharedPreferences sharedPreferences;
  /**
   * One editor shared by all setters. Each setter commits right after its single put, so no edit
   * is left pending between calls.
   */
  private static SharedPreferences.Editor sharedPrefsEditor;
  /**
   * Built once per process and reused for every later construction; it is only created while still
   * null.
   */
  private static MasterKey masterKey;

  private String hashCadastro;
  private String hashMenu;
  private String hashProfile;
  private String Token;
  private String refresh_token;
  private String Name;
  private String UserId;
  private String IdLastLocale;
  private String BaseUrl;
  private String AppId;
  private String CompanyId;
  private String CompanyPwd;
  private String CompanyUser;
  private String UrlServico;
  private String UrlGraficos;
  private String usuario;
  private String userIdRegPush;
  private String registrationId;
  private String userRegisteredForPushNotification;
  private String mnemonico;
  private int PesquisaExamesFavorita;
  private int PesquisaPacientesFavorita;
  private int versionCodeLastVersion;
  private String username;
  private String senha;
  private boolean isLoggedIn;
  private boolean isFirstAccess;
  private String urlAtual;
  private long paginaAtual;
  private String ultimoProntuario;
  private String firebaseMessageToken;
  private String companyRefreshToken;
  private String dataHoraUltimaSincFormsOffline;
  private boolean isPaginacao;
  private boolean hideMenuBarActive;
  private boolean authGovbrActive;
  private boolean hasExamsColorSchema;
  private boolean visualizouTutorial;
  private boolean visualizouCarrossel;
  private boolean aceitouReceberNotificacoes;
  private boolean respondeuNotificacoes;
  private boolean isRootedVerified;
  private boolean aceitouTermoDeUso;
  private boolean isLogado;
  private boolean lembrarUsuario;
  private boolean syncAppInfo;

    /**
     * Opens the shared store on the first call only; later constructions see non-null statics and
     * do nothing. A failure while building the key or opening the file is caught and leaves the
     * statics null. A FileNotFoundException is caught with no output, while any other exception
     * has its stack trace printed.
     */
    public AppPrefsCripto(Context context) {
        try {
            // The key is checked apart from the preferences, so if opening the file failed after
            // the key was built, the next construction reuses the key and retries only the file.
            if (masterKey == null) {
                masterKey = new MasterKey.Builder(context)
                                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                                .build();
            }

            if (sharedPreferences == null) {
                sharedPreferences = EncryptedSharedPreferences.create(
                          context,
                          FILE_NAME,
                          masterKey,
                          EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                          EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                // The editor is created in the same block as the preferences, so it is set exactly
                // when they are.
                sharedPrefsEditor = sharedPreferences.edit();
            }
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setHasExamsColorSchema(boolean hasExamsColorSchema) {
        sharedPrefsEditor.putBoolean("hasExamsColorSchema", hasExamsColorSchema);
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // ends. Every setter below follows this same put-then-commit pattern.
        sharedPrefsEditor.commit();
    }

    public boolean isHasExamsColorSchema() {
        // An absent key reads as false, so a fresh install reports no exams color schema.
        return sharedPreferences.getBoolean("hasExamsColorSchema", false);
    }

    public void setSyncAppInfo(boolean syncAppInfo) {
        sharedPrefsEditor.putBoolean("syncAppInfo", syncAppInfo);
        sharedPrefsEditor.commit();
    }

    public boolean isSyncAppInfo() {
        // Stays false until setSyncAppInfo(true) has been committed.
        return sharedPreferences.getBoolean("syncAppInfo", false);
    }

  public void setLembrarUsuario(boolean lembrarUsuario) {
    sharedPrefsEditor.putBoolean("lembrarUsuario", lembrarUsuario);
    sharedPrefsEditor.commit();
  }

  public boolean isLembrarUsuario() {
    return sharedPreferences.getBoolean("lembrarUsuario", false);
  }

  /**
   * Until this is first called, getVersionCodeLastVersion returns its fixed default instead.
   */
  public void setVersionCodeLastVersion(int versionCodeLastVersion) {
    sharedPrefsEditor.putInt("versionCodeLastVersion", versionCodeLastVersion);
    sharedPrefsEditor.commit();
  }

  /**
   * The key is "isRootedVerified" while the method is setRootedVerified; setters and getters are
   * linked only by the key string, not by method names.
   */
  public void setRootedVerified(boolean rootedVerified) {
    sharedPrefsEditor.putBoolean("isRootedVerified", rootedVerified);
    sharedPrefsEditor.commit();
  }

  public void setHashCadastro(String hashCadastro) {
    sharedPrefsEditor.putString("hashCadastro", hashCadastro);
    sharedPrefsEditor.commit();
  }

  public void setHashProfile(String hashProfile) {
    sharedPrefsEditor.putString("hashProfile", hashProfile);
    sharedPrefsEditor.commit();
  }

  public void setHashMenu(String hashMenu) {
    sharedPrefsEditor.putString("hashMenu", hashMenu);
    sharedPrefsEditor.commit();
  }

  public void setToken(String token) {
    // The key "Token" has a capital T. Key names are case-sensitive, so getToken must use exactly
    // the same string.
    sharedPrefsEditor.putString("Token", token);
    sharedPrefsEditor.commit();
  }

  public void setRefresh_token(String refresh_token) {
    sharedPrefsEditor.putString("refresh_token", refresh_token);
    sharedPrefsEditor.commit();
  }

  public void setName(String name) {
    sharedPrefsEditor.putString("Name", name);
    sharedPrefsEditor.commit();
  }

  public void setUserId(String userId) {
    sharedPrefsEditor.putString("UserId", userId);
    sharedPrefsEditor.commit();
  }

  public void setIdLastLocale(String idLastLocale) {
    sharedPrefsEditor.putString("IdLastLocale", idLastLocale);
    sharedPrefsEditor.commit();
  }

  public void setBaseUrl(String baseUrl) {
    sharedPrefsEditor.putString("BaseUrl", baseUrl);
    sharedPrefsEditor.commit();
  }

  public void setAppId(String appId) {
    sharedPrefsEditor.putString("AppId", appId);
    sharedPrefsEditor.commit();
  }

  public void setCompanyId(String companyId) {
    sharedPrefsEditor.putString("CompanyId", companyId);
    sharedPrefsEditor.commit();
  }

  public void setCompanyPwd(String companyPwd) {
    sharedPrefsEditor.putString("CompanyPwd", companyPwd);
    sharedPrefsEditor.commit();
  }

  public void setCompanyUser(String companyUser) {
    sharedPrefsEditor.putString("CompanyUser", companyUser);
    sharedPrefsEditor.commit();
  }

  public void setUrlServico(String urlServico) {
    sharedPrefsEditor.putString("UrlServico", urlServico);
    sharedPrefsEditor.commit();
  }

  public void setUrlGraficos(String urlGraficos) {
    sharedPrefsEditor.putString("UrlGraficos", urlGraficos);
    sharedPrefsEditor.commit();
  }

  public void setUserIdRegPush(String userIdRegPush) {
    sharedPrefsEditor.putString("userIdRegPush", userIdRegPush);
    sharedPrefsEditor.commit();
  }

  /**
   * Stores a String, not a boolean. Reading this key with getBoolean would throw
   * ClassCastException, so readers must go through the String getter below.
   */
  public void setUserRegisteredForPushNotification(String bool) {
    sharedPrefsEditor.putString("userRegisteredForPushNotification", bool);
    sharedPrefsEditor.commit();
  }

  public void setRegistrationId(String registrationId) {
    sharedPrefsEditor.putString("registrationId", registrationId);
    sharedPrefsEditor.commit();
  }

  public void setMnemonico(String mnemonico) {
    sharedPrefsEditor.putString("mnemonico", mnemonico);
    sharedPrefsEditor.commit();
  }

  public void setUsername(String username) {
    sharedPrefsEditor.putString("username", username);
    sharedPrefsEditor.commit();
  }

  public void setSenha(String senha) {
    sharedPrefsEditor.putString("senha", senha);
    sharedPrefsEditor.commit();
  }

  public void setUsuario(String usuario) {
    sharedPrefsEditor.putString("usuario", usuario);
    sharedPrefsEditor.commit();
  }

  public void setLoggedIn(boolean isLoggedIn) {
    // "isLoggedIn" and "isLogado" are two separate keys; setting one never changes the other.
    sharedPrefsEditor.putBoolean("isLoggedIn", isLoggedIn);
    sharedPrefsEditor.commit();
  }

  public void setLogado(boolean isLogado) {
    sharedPrefsEditor.putBoolean("isLogado", isLogado);
    sharedPrefsEditor.commit();
  }

  public void setAceitouTermoDeUso(boolean aceitou) {
    sharedPrefsEditor.putBoolean("aceitouTermoDeUso", aceitou);
    sharedPrefsEditor.commit();
  }

  public void setAceitouReceberNotificacoes(boolean aceitou) {
    sharedPrefsEditor.putBoolean("aceitouReceberNotificacoes", aceitou);
    sharedPrefsEditor.commit();
  }

  public void setRespondeuNotificacoes(boolean respondeu) {
    sharedPrefsEditor.putBoolean("respondeuNotificacoes", respondeu);
    sharedPrefsEditor.commit();
  }

  public void setVisualizouCarrossel(boolean visualizou) {
    sharedPrefsEditor.putBoolean("visualizouCarrossel", visualizou);
    sharedPrefsEditor.commit();
  }

  public void setVisualizouTutorial(boolean visualizou) {
    sharedPrefsEditor.putBoolean("visualizouTutorial", visualizou);
    sharedPrefsEditor.commit();
  }

  public void setHideMenuBarActive(boolean hideMenuBarActive) {
    sharedPrefsEditor.putBoolean("hideMenuBarActive", hideMenuBarActive);
    sharedPrefsEditor.commit();
  }

  public void setAuthGovbrActive(boolean authGovbrActive) {
    sharedPrefsEditor.putBoolean("authGovbrActive", authGovbrActive);
    sharedPrefsEditor.commit();
  }

  public int getVersionCodeLastVersion() {
    // Returns 265 when nothing has been stored yet, so a fresh install reads that value rather
    // than 0.
    return sharedPreferences.getInt("versionCodeLastVersion", 265);
  }

  public boolean isRootedVerified() {
    return sharedPreferences.getBoolean("isRootedVerified", false);
  }

  public String getHashCadastro() {
    // An absent key gives the empty string, not null. That is the default for most String getters
    // here.
    return sharedPreferences.getString("hashCadastro", "");
  }

  public String getHashProfile() {
    return sharedPreferences.getString("hashProfile", "");
  }

  public String getHashMenu() {
    return sharedPreferences.getString("hashMenu", "");
  }

  public String getToken() {
    return sharedPreferences.getString("Token", "");
  }

  public String getRefresh_token() {
    // Unlike most String getters here, an absent refresh token returns null, so callers must
    // null-check before using it.
    return sharedPreferences.getString("refresh_token", null);
  }

  public String getName() {
    return sharedPreferences.getString("Name", "");
  }

  public String getUserId() {
    // An absent user id also returns null rather than "".
    return sharedPreferences.getString("UserId", null);
  }

  public String getIdLastLocale() {
    return sharedPreferences.getString("IdLastLocale", "");
  }

  public String getBaseUrl() {
    return sharedPreferences.getString("BaseUrl", "");
  }

  public String getAppId() {
    return sharedPreferences.getString("AppId", "");
  }

  public String getCompanyId() {
    return sharedPreferences.getString("CompanyId", "");
  }

  public String getCompanyPwd() {
    return sharedPreferences.getString("CompanyPwd", "");
  }

  public String getCompanyUser() {
    return sharedPreferences.getString("CompanyUser", "");
  }

  public String getUrlServico() {
    return sharedPreferences.getString("UrlServico", "");
  }

  public String getUrlGraficos() {
    return sharedPreferences.getString("UrlGraficos", "");
  }

  public String getUserIdRegPush() {
    return sharedPreferences.getString("userIdRegPush", "");
  }

  public String getUserRegisteredForPushNotification() {
    // Returns the text stored by setUserRegisteredForPushNotification, or "" if nothing was
    // stored.
    return sharedPreferences.getString("userRegisteredForPushNotification", "");
  }

  public String getRegistrationId() {
    return sharedPreferences.getString("registrationId", "");
  }

  public String getMnemonico() {
    return sharedPreferences.getString("mnemonico", "");
  }

  public String getUsername() {
    return sharedPreferences.getString("username", "");
  }

  public String getSenha() {
    return sharedPreferences.getString("senha", "");
  }

  public String getUsuario() {
    return sharedPreferences.getString("usuario", "");
  }

  public boolean isLoggedIn() {
    return sharedPreferences.getBoolean("isLoggedIn", false);
  }

  public String getUltimoProntuario() {
    return sharedPreferences.getString("ultimoProntuario", "");
  }

  public void setUltimoProntuario(String prontuario) {
    sharedPrefsEditor.putString("ultimoProntuario", prontuario);
    sharedPrefsEditor.commit();
  }

  public int getPesquisaPacientesFavorita() {
    // Defaults to 0 when no favorite patients search has been stored.
    return sharedPreferences.getInt("PesquisaPacientesFavorita", 0);
  }

  public void setPesquisaPacientesFavorita(int pesquisaPacientesFavorita) {
    sharedPrefsEditor.putInt("PesquisaPacientesFavorita", pesquisaPacientesFavorita);
    sharedPrefsEditor.commit();
  }

  public void setPesquisaExamesFavorita(int pesquisaExamesFavorita) {
    sharedPrefsEditor.putInt("PesquisaExamesFavorita", pesquisaExamesFavorita);
    sharedPrefsEditor.commit();
  }

  public int getPesquisaExamesFavorita() {
    // Defaults to 3 when nothing has been stored, unlike the patients search, which defaults to 0.
    return sharedPreferences.getInt("PesquisaExamesFavorita", 3);
  }

  public String getUrlAtual() {
    return sharedPreferences.getString("urlAtual", "");
  }

  public void setUrlAtual(String urlAtual) {
    sharedPrefsEditor.putString("urlAtual", urlAtual);
    sharedPrefsEditor.commit();
  }

  public boolean isFirstAccess() {
    // False when absent, so a fresh install does not report a first access until
    // setFirstAccess(true) has been committed.
    return sharedPreferences.getBoolean("isFirstAccess", false);
  }

  public void setFirstAccess(boolean isFirstAccess) {
    sharedPrefsEditor.putBoolean("isFirstAccess", isFirstAccess);
    sharedPrefsEditor.commit();
  }

  public void setPaginaAtual(long pageNo) {
    // Stored as a long; reading this key with getInt would throw ClassCastException.
    sharedPrefsEditor.putLong("paginaAtual", pageNo);
    sharedPrefsEditor.commit();
  }

  public long getPaginaAtual() {
    // Returns 0 when no page has been saved.
    return sharedPreferences.getLong("paginaAtual", 0);
  }

  public void setFirebaseMessageToken(String fcmToken) {
    sharedPrefsEditor.putString("firebaseMessageToken", fcmToken);
    sharedPrefsEditor.commit();
  }

  public String getFirebaseMessageToken() {
    return sharedPreferences.getString("firebaseMessageToken", "");
  }

  public void setCompanyRefreshToken(String refresh) {
    sharedPrefsEditor.putString("companyRefreshToken", refresh);
    sharedPrefsEditor.commit();
  }

  public String getCompanyRefreshToken() {
    return sharedPreferences.getString("companyRefreshToken", "");
  }

  public void setDataHoraUltimaSincFormsOffline(String data) {
    sharedPrefsEditor.putString("dataHoraUltimaSincFormsOffline", data);
    sharedPrefsEditor.commit();
  }

  public String getDataHoraUltimaSincFormsOffline() {
    return sharedPreferences.getString("dataHoraUltimaSincFormsOffline", "");
  }

  public void setPaginacao(boolean enabled) {
    // The getter isPaginacao reads this same "isPaginacao" key; both must change together.
    sharedPrefsEditor.putBoolean("isPaginacao", enabled);
    sharedPrefsEditor.commit();
  }

  public boolean isPaginacao() {
    return sharedPreferences.getBoolean("isPaginacao", false);
  }

  public boolean isHideMenuBarActive() {
    return sharedPreferences.getBoolean("hideMenuBarActive", false);
  }

  public boolean isAuthGovbrActive() {
    return sharedPreferences.getBoolean("authGovbrActive", false);
  }

  /**
   * These flags all default to false, so each reads as not done until its setter has committed
   * true.
   */
  public boolean isVisualizouTutorial() {
    return sharedPreferences.getBoolean("visualizouTutorial", false);
  }

  public boolean isVisualizouCarrossel() {
    return sharedPreferences.getBoolean("visualizouCarrossel", false);
  }

  public boolean isAceitouReceberNotificacoes() {
    return sharedPreferences.getBoolean("aceitouReceberNotificacoes", false);
  }

  public boolean isRespondeuNotificacoes() {
    return sharedPreferences.getBoolean("respondeuNotificacoes", false);
  }

  public boolean isAceitouTermoDeUso() {
    return sharedPreferences.getBoolean("aceitouTermoDeUso", false);
  }

  /**
   * Reads "isLogado", which is independent of the "isLoggedIn" key read by isLoggedIn.
   */
  public boolean isLogado() {
    return sharedPreferences.getBoolean("isLogado", false);
  }
}
