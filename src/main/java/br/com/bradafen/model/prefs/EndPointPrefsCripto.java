/*
 * Keeps credentials and tokens in an encrypted preferences file named after the logged-in user's
 * id, or after the device id when no one is logged in, with the current company id appended. The
 * constructor resolves that name from global app state, then builds a static master key,
 * preferences and editor. The file chosen by the first successful construction therefore stays in
 * use for the whole process until reloadPrefs clears it. All accessors go through find and save,
 * which retry construction while nothing is open.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.MainMenuActivity;

import java.io.FileNotFoundException;

import org.androidannotations.annotations.EBean;

@EBean
public class EndPointPrefsCripto {

  private static SharedPreferences sharedPreferences;
  private static SharedPreferences.Editor sharedPrefsEditor;
  private static MasterKey masterKey;

  private String FILE_NAME;

  private String usuario;
  private String senha;
  private String access_token;
  private String refresh_token;
  private String CompanyToken;
  private String companyId;
  private String dataHoraUltimaSincFormsOffline;
  private String queryStringCredencialAuth;
  private String pin;

  private Context context;

  public EndPointPrefsCripto(Context context) {
    try {
      this.context = context;

      // The prefs file is named after the user (or the device) plus the company
      String fileName = null;
      // When logged in, this needs company info and a user id; otherwise it needs userData with a
      // user id. If a piece is missing, it returns with FILE_NAME and the statics unset, which
      // find and save treat as no file.
      if(FrameworkApp.getInstance().isLoggedIn()) {
        if(MainMenuActivity.companyInfo == null || FrameworkApp.userData.getUserId() == null)
          return;

        // For example, user id "42" and company id 7 give the file name "427". With no company,
        // the suffix is "" and the name is the id alone.
        fileName = FrameworkApp.userData.getUserId() +
            (MainMenuActivity.companyInfo != null ? MainMenuActivity.companyInfo.getId() : "");
      } else{
        if(FrameworkApp.userData == null || FrameworkApp.userData.getUserId() == null)
          return;

        fileName = FrameworkApp.getInstance().getDeviceInfo().getDeviceId() +
             (MainMenuActivity.companyInfo != null ?  MainMenuActivity.companyInfo.getId() : "");
      }

      FILE_NAME = fileName;

      if (masterKey == null) {
        masterKey = new MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build();
      }

      // Opened only once per process: a later construction for another user or company keeps the
      // earlier file unless reloadPrefs has nulled the statics first.
      if (sharedPreferences == null) {
        try {

          sharedPreferences = EncryptedSharedPreferences.create(
                            context,
                            FILE_NAME,
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
          );
        } catch (FileNotFoundException e) {
        }
        sharedPrefsEditor = sharedPreferences.edit();
      }
    } catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Drops the open file so the next construction recomputes the name. The new instance is
   * discarded, since its only effect is to reopen the static store for the current user and
   * company.
   */
  public void reloadPrefs() {
    sharedPreferences = null;
    sharedPrefsEditor = null;
    new EndPointPrefsCripto(context);
  }

  public String getUsuario() {
    return find("usuario");
  }

  public void setUsuario(String usuario) {
    save("usuario", usuario);
  }

  public String getSenha() {
    return find("senha");
  }

  public void setSenha(String senha) {
    save("senha", senha);
  }

  public String getAccess_token() {
    return find("access_token");
  }

  public void setAccess_token(String access_token) {
    save("access_token", access_token);
  }

  public String getRefresh_token() {
    return find("refresh_token");
  }

  public void setRefresh_token(String refresh_token) {
    save("refresh_token", refresh_token);
  }

  public String getCompanyId() {
    return find("companyId");
  }

  public void setCompanyId(String companyId) {
    save("companyId", companyId);
  }

  public String getQueryStringCredencialAuth() {
    return find("queryStringCredencialAuth");
  }

  public void setQueryStringCredencialAuth(String queryStringCredencialAuth) {
    save("queryStringCredencialAuth", queryStringCredencialAuth);
  }

  public String getPin() { return find("pin");
  }

  public void setPin(String pin) {
    save("pin", pin);
  }

  /**
   * Clears every key in the file currently open only; files named for other users or companies are
   * untouched.
   */
  public void deleteAll(){
    sharedPrefsEditor.clear();
    sharedPrefsEditor.commit();
  }

  public String getDataHoraUltimaSincFormsOffline() {
    return find("dataHoraUltimaSincFormsOffline");
  }

  public void setDataHoraUltimaSincFormsOffline(String dataHoraUltimaSincFormsOffline) {
    save("dataHoraUltimaSincFormsOffline", dataHoraUltimaSincFormsOffline);
  }

  /**
   * Reopens lazily when no file is open. Absent keys come back as null, not "", and so do all keys
   * while no file can be opened (no user or company yet).
   */
  public String find(String key){
    if(sharedPreferences == null)
     new EndPointPrefsCripto(this.context);
    return sharedPreferences == null ? null : sharedPreferences.getString(key, null);
  }

  /**
   * Like find, this retries opening once. If there is still no file, the value is not written
   * anywhere.
   */
  public void save(String key, String value){
    if(sharedPrefsEditor == null)
      new EndPointPrefsCripto(this.context);
    if(sharedPrefsEditor != null) {
      sharedPrefsEditor.putString(key, value);
      sharedPrefsEditor.commit();
    }

  }
}
