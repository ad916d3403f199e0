/*
 * Screen where the user looks for locations to add, using name text, typed "locality, admin area,
 * country" text, or a GPS fix that the Geocoder turns into an address. Searches and registrations
 * go through the injected ApiService with this activity as handler. pendingAction records whether
 * a search or a selection was sent last, so authentication replies in onConnectionSuccess can
 * repeat it. A list reply rebuilds the RecyclerView adapter, and a single-location reply is stored
 * locally, sets the result and refreshes the search. onConnectionError maps error codes to
 * retries, logins or messages.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.genericadapters.LocationListAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_location)
public class AddLocationActivity extends BaseActivity implements LocationListener, ConnectionHandler {
    /**
     * Request code checked in onActivityResult; a result code of 6846 for it triggers a new
     * search.
     */
    public static int locationRequestCode = 9876;
    @ViewById
    RecyclerView locationList;
    @ViewById
    AppHeader contentView;
    @ViewById
    LinearLayout container;
    @ViewById
    EditTextPlus nameField;
    @ViewById
    EditTextPlus locationField;
    @ViewById
    ButtonPlus submitButton;
    LocationListAdapter adapter;
    /**
     * Null until the first list reply in onConnectionSuccess replaces it with the reply list; the
     * text watchers check for null before clearing it.
     */
    ArrayList<ListagemLocaisUsuarioResponseDTO> locations;
    /**
     * Passed to every new LocationListAdapter and never changed in this class.
     */
    boolean enableSelection = true;
    /**
     * Last text reported by the first text watcher, sent as the first argument of
     * fetchLocalsToAdd.
     */
    public String searchText;
    private LocationManager locationManager;
    /**
     * Location parts sent with each search. The location text watcher or geocoding sets them, and
     * the clear and GPS actions reset them to empty.
     */
    public String locality;
    public String adminArea;
    public String countryName;
    @ViewById
    FrameLayout listContainer;
    /**
     * Shared request service; each call first sets this activity as handler, so replies land in
     * onConnectionSuccess or onConnectionError.
     */
    @Bean
    ApiService locationTask;
    private String[] permissions;
    @ViewById
    RelativeLayout emptyLayout;
    @ViewById
    TextViewPlus locationLabel;
    @ViewById
    TextViewPlus clearLocationButton;
    @ViewById
    TextViewPlus clearNameButton;
    @ViewById
    TextViewPlus locationProgress;
    @ViewById
    TextViewPlus loadingText;
    @ViewById
    ImageView gpsIcon;
    @ViewById
    FrameLayout loadingOverlay;
    /**
     * Re-authentication attempts so far. Two or more end the retry paths in onConnectionError, and
     * authentication or registration replies reset it to 0.
     */
    int retryCount;
    @ViewById
    LoaderView loadingView;
    /**
     * Intent extra that may be absent, hence the null check on single-location replies; row clicks
     * and those replies overwrite parts of it, and onConnectionError reads its auth type and id.
     */
    @Extra
    CompanyInfo companyInfo;
    @ViewById
    TextViewPlus messageText;
    private boolean hasPermissions;
    /**
     * Holds 6454 (the value of ACTION_SEARCH) after searchLocations, 6741 (the value of
     * ACTION_SELECT) after a registration request, and 0 before either.
     */
    private int pendingAction = 0;
    private final int ACTION_SEARCH = 6454;
    private final int ACTION_SELECT = 6741;
    private final int PERMISSION_REQUEST_CODE = 45;
    /**
     * Row being registered, kept so selectLocation can be repeated after re-authentication.
     */
    private int selectedIndex;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Page of the location list on show; the screen opens on the first one (0).
     */
    int pageIndex;

    public AddLocationActivity() {
    }

    /**
     * Click handler that empties the location field and resets the location parts sent with
     * searches.
     */
    public void clearLocation(View view) {
        this.locationField.setText("");
        this.locality = "";
        this.countryName = "";
        this.adminArea = "";
    }

    /**
     * Empties the name field and, like clearLocation, resets the three location parts.
     */
    public void clearName(View view) {
        this.nameField.setText("");
        this.locality = "";
        this.countryName = "";
        this.adminArea = "";
    }

    /**
     * Sends the search text and location parts to fetchLocalsToAdd with this activity as handler,
     * with the overlay shown until the reply arrives in onConnectionSuccess or onConnectionError.
     * Offline, it shows an error dialog and sends nothing.
     */
    public final void searchLocations() {
        Boolean hasInternet = this.util.hasInternetConnection();
        if (hasInternet) {
            this.loadingOverlay.setVisibility(0);
            this.locationTask.setHandler(this);
            // Recorded so an authentication reply can send the search again.
            this.pendingAction = 6454;
            this.locationTask.fetchLocalsToAdd(this.searchText, this.locality, this.adminArea, this.countryName, "");
        } else {
            Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_aparelho_sem_conexao), this.getString(R.string.bt_ok), "", false);
        }

    }

    /**
     * Stores the index before either branch, so a registration interrupted by re-authentication
     * can be repeated for the same row.
     */
    public final void selectLocation(int index) {
        this.selectedIndex = index;
        // Not yet associated: ask the server to add it; otherwise open its configuration
        if (!this.locations.get(index).isAssociated()) {
            Boolean hasInternet = this.util.hasInternetConnection();
            if (hasInternet) {
                // The semi-transparent overlay also blocks row taps, because the row listener
                // ignores clicks while it is visible.
                this.loadingOverlay.setBackgroundColor(this.getResources().getColor(R.color.loading_background_color));
                this.loadingOverlay.setAlpha(0.6F);
                this.showLoading(true);
                this.locationTask.setHandler(this);
                this.pendingAction = 6741;
                // selectedIndex equals index here, so the id is that of the tapped row.
                this.locationTask.registerUserToLocal(((ListagemLocaisUsuarioResponseDTO)this.locations.get(this.selectedIndex)).getId(), this, "");
            } else {
                Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_aparelho_sem_conexao), this.getString(R.string.bt_ok), "", false);
            }
        } else {
            try {
                // The configuration screen gets a CompanyInfo built from the row, plus its push
                // and owner flags, under request code 6544.
                Intent intent = new Intent(this, LocaisConfiguracaoActivity_.class);
                CompanyInfo info = new CompanyInfo();
                info.setName(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getName());
                info.setAuthType(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getAuthType());
                info.setColor(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getAppStyle().getColorBase());
                info.setId(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getId());
                info.setAuthAction(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getAuthAction());
                info.setAuthPath(((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).getAuthPath());
                intent.putExtra("companyInfo", info);
                intent.putExtra("enablePushNotification", ((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).isEnablePushNotification());
                intent.putExtra("isCompanyOwner", ((ListagemLocaisUsuarioResponseDTO)this.locations.get(index)).isCompanyOwner());
                this.startActivityForResult(intent, 6544);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the location input. When the GPS provider is enabled and the permission check passes,
     * it shows the GPS icon and asks for GPS updates every 1000 ms with no minimum distance,
     * delivered to onLocationChanged. With GPS off, it only shows a toast.
     */
    public void getLocation(View v) {
        this.locationField.setText("");
        this.locality = "";
        this.countryName = "";
        this.adminArea = "";
        this.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        this.hasPermissions = Utils.checkPermissions(this, this.permissions);
        LocationManager service = (LocationManager)this.getSystemService("location");
        // Only the "gps" provider is checked and requested here.
        if (service.isProviderEnabled("gps")) {
            if (this.hasPermissions) {
                this.locationProgress.setVisibility(8);
                this.gpsIcon.setVisibility(0);
                this.locationManager = (LocationManager)this.getSystemService("location");

                try {
                    // requestLocationUpdates throws SecurityException without location permission;
                    // it is logged, and no fix arrives.
                    this.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, this);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            util.showToast("Habilite o GPS antes!", true);
        }

    }

    /**
     * Does nothing until getLocation has obtained the LocationManager.
     */
    public final void stopLocationUpdates() {
        if (this.locationManager != null) {
            this.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            this.hasPermissions = Utils.checkPermissions(this, this.permissions);
            if (this.hasPermissions) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 45);
            } else {
                this.locationManager.removeUpdates(this);
            }
        }

    }

    /**
     * Runs stopLocationUpdates before closing; the close-button listener and the error paths that
     * end the screen all go through here.
     */
    @Override
    public void finish() {
        this.stopLocationUpdates();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only locationRequestCode with result 6846 refreshes the list; setResult(-1) reports
        // RESULT_OK to this screen's caller.
        if (requestCode == locationRequestCode && resultCode == 6846) {
            this.searchLocations();
            this.setResult(-1);
        }

    }

    /**
     * Hides the overlay, then reacts by errorType. 400 shows a generic error and logs out after
     * two or more login attempts, and 401 retries authentication. 411 may send the user to the
     * company login, 498 logs in again with stored credentials, and any other code shows a generic
     * error.
     */
    @Override
    public void onConnectionError(int requestType, int errorType, Object item) {
        this.loadingOverlay.setVisibility(8);
        switch(errorType) {
            case 400:
                if (FrameworkApp.loginAttempts >= 2) {
                    // loginAttempts is a static counter on FrameworkApp, not a field of this
                    // screen.
                    this.app.logout(new IntentParam[0]);
                }

                Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_erro_generico), this.getString(R.string.bt_ok), "", false);
                break;
            case 401:
                // retryAuthentication returns the updated count; at two or more the screen closes,
                // otherwise the loading overlay is shown while the retry runs.
                this.retryCount = this.app.retryAuthentication(this, this.locationTask, this.retryCount, null);
                if (this.retryCount >= 2) {
                    this.showLoading(false);
                    this.finish();
                } else {
                    this.loadingOverlay.setBackgroundColor(this.getResources().getColor(R.color.loading_background_color));
                    this.loadingOverlay.setAlpha(0.6F);
                    this.showLoading(true);
                }
                break;
            case 411:
                // Locations whose auth type is "none" or empty ignore this error and return with
                // the overlay already hidden.
                if (this.companyInfo.getAuthType().equals("none") || this.companyInfo.getAuthType().equals("")) {
                    return;
                }

                // Without stored company credentials the user has to log in to the company again
                SharedPreferences sharedPreferencesCompanyToken = this.getSharedPreferences(FrameworkApp.userData.getUserId() + this.companyInfo.getId(), 0);
                if (sharedPreferencesCompanyToken.getString("usuario", "").equals("") || sharedPreferencesCompanyToken.getString("senha", "").equals("") && sharedPreferencesCompanyToken.getString("usuario", "").equals("")) {
                    Utils.clearCompanyToken(this);
                    Intent loginIntent = new Intent(this, LocaisLoginActivity_.class);
                    loginIntent.putExtra("companyInfo", this.companyInfo);
                    this.showLoading(false);
                    this.startActivity(loginIntent);
                    String msg = "";
                    if (item instanceof GenericResponseDTO) {
                        msg = ((GenericResponseDTO)item).message;
                    }

                    // The server message is appended only when the error item is a
                    // GenericResponseDTO.
                    Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_token_invalido) + "\n" + msg, this.getString(R.string.bt_ok), "", false);
                    this.finish();
                }
                break;
            case 498:
                // Log in again with the stored credentials, giving up after two attempts
                if (this.retryCount >= 2) {
                    // After two retries, the stored password is blanked and the user is logged
                    // out.
                    this.prefs.setSenha("");
                    this.app.logout(new IntentParam[0]);
                    Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_login_automatico), this.getString(R.string.bt_ok), "", false);
                } else {
                    try {
                        this.locationTask.setHandler(this);
                        this.showLoading(true);
                        // Stored user name and password are decrypted before login; a decryption
                        // failure is logged and leaves retryCount unchanged.
                        this.locationTask.login(CryptoUtils.decryptWithDefaultKey(this.prefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(this.prefs.getSenha()), "password", this.prefs.getMnemonico(), this.prefs.getRefresh_token());
                        // Example: starting from 0, two 498 errors send two logins and raise the
                        // count to 2, and a third 498 gives up.
                        ++this.retryCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                ResponseDTO.hasMessageText(item);
                Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_erro_generico), this.getString(R.string.bt_ok), "", false);
        }

    }

    /**
     * Branches on the reply's type, not on requestType. An ArrayList is a search result, a
     * ListagemLocaisUsuarioResponseDTO is a single location, and AutenticacaoResponseGenericDTO
     * and RegistrarLoginLocalResponseDTO are authentication replies that repeat the pending
     * action. The first two are handled only when code is 200; authentication replies are handled
     * for any code.
     */
    @Override
    public void onConnectionSuccess(int requestType, int code, Object response) {
        Intent MsgIntent;
        if (code == 200) {
            MsgIntent = new Intent(this, MensagemActivity_.class);
            if (response != null) {
                if (response instanceof ArrayList) {
                    this.locations = (ArrayList)response;
                    // An empty result hides the list and shows the empty layout.
                    if (this.locations.size() == 0) {
                        this.listContainer.setVisibility(8);
                        this.locationList.setVisibility(8);
                        this.emptyLayout.setVisibility(0);
                    } else {
                        this.listContainer.setVisibility(0);
                        this.locationList.setVisibility(0);
                    }

                    this.locationList.setHasFixedSize(true);
                    this.layoutManager = new LinearLayoutManager(this);
                    this.locationList.setLayoutManager(this.layoutManager);
                    // A new adapter is built for every reply, with AddLocationActivity$4 handling
                    // row clicks.
                    this.adapter = new LocationListAdapter(this.locations, this.enableSelection, new AddLocationActivity$4(this));
                    this.locationList.setAdapter(this.adapter);
                    this.loadingOverlay.setVisibility(8);
                    this.locationList.setVisibility(0);
                    this.emptyLayout.setVisibility(0);
                }

                if (response instanceof ListagemLocaisUsuarioResponseDTO) {
                    ListagemLocaisUsuarioResponseDTO locationResponse = (ListagemLocaisUsuarioResponseDTO)response;
                    if (this.companyInfo == null) {
                        this.companyInfo = new CompanyInfo();
                    }

                    // companyInfo takes this location's id, auth settings, colours, name and
                    // offline flag; the reply is then saved as JSON in the local Realm store under
                    // its id and the user id.
                    this.companyInfo.setId(((ListagemLocaisUsuarioResponseDTO)locationResponse).getId());
                    this.companyInfo.setAuthType(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAuthType());
                    this.companyInfo.setAuthAction(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAuthAction());
                    this.companyInfo.setAuthPath(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAuthPath());
                    this.companyInfo.setColor(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getColorBase());
                    this.companyInfo.setColorBaseTextDefault(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getColorBaseTextDefault());
                    this.companyInfo.setColorBaseFont(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getColorBaseFont());
                    this.companyInfo.setColorBase(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getColorBase());
                    this.companyInfo.setName(((ListagemLocaisUsuarioResponseDTO)locationResponse).getName());
                    this.companyInfo.setEnableOffline(((ListagemLocaisUsuarioResponseDTO)locationResponse).getEnableOffline());
                    this.companyInfo.setAuthconfiguration(((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getAuthconfiguration());
                    Gson gson = new Gson();
                    String json = gson.toJson(locationResponse);
                    LocaisUsuarioRealm localRealm = new LocaisUsuarioRealm();
                    localRealm.insetOrUpdate(FrameworkApp.getRealm(this), json, ((ListagemLocaisUsuarioResponseDTO)locationResponse).getId(), FrameworkApp.userData.getUserId(), ((ListagemLocaisUsuarioResponseDTO)locationResponse).getName(), ((ListagemLocaisUsuarioResponseDTO)locationResponse).isCompanyOwner(), ((ListagemLocaisUsuarioResponseDTO)locationResponse).getLogoSecondary(),((ListagemLocaisUsuarioResponseDTO)locationResponse).getAppStyle().getColorBase(), ((ListagemLocaisUsuarioResponseDTO)locationResponse).getAuthType());
                    // Result code reported to the caller once a single-location reply has been
                    // stored.
                    this.setResult(6845);
                    Boolean hasInternet = this.util.hasInternetConnection();
                    if (hasInternet) {
                        // The search runs again to refresh the list after the change.
                        this.searchLocations();
                    } else {
                        Utils.errorMessage(this, "", this.getString(R.string.msg_erro), this.getString(R.string.msg_aparelho_sem_conexao), this.getString(R.string.bt_ok), "", false);
                    }

                    // Locations with authentication need a login to the company
                    if (!locationResponse.getAuthType().equals("none") && !locationResponse.getAuthType().equals("")) {
                        String mLoja = locationResponse.getId();
                        String cor = locationResponse.getAppStyle().getColorBase();
                        String cnpj = locationResponse.getAuthType();
                        String categoria = locationResponse.getName();
                        CompanyInfo centesimalLatitude = new CompanyInfo();
                        centesimalLatitude.setAuthType(cnpj);
                        centesimalLatitude.setId(mLoja);
                        centesimalLatitude.setColor(cor);
                        centesimalLatitude.setName(categoria);
                        IntentParam intentParamCompanyInfo = new IntentParam("companyInfo", this.companyInfo);
                        IntentParam intentParamPreviousActivity = new IntentParam("previousActivity", "AddLocais");
                        // The company login screen gets the updated companyInfo and "AddLocais" as
                        // the previous activity.
                        this.app.navigateTo(this, LocaisLoginActivity_.class, intentParamCompanyInfo, intentParamPreviousActivity);
                    }

                    // The success dialog is shown whether or not the login screen was opened.
                    Utils.successMessage(this, "", this.getString(R.string.sucesso), this.getString(R.string.msg_instituicao_configurada_com_sucesso), this.getString(R.string.bt_ok), "", false, null);
                }
            }
        }

        SharedPreferences sharedPreferencesCompanyToken1;
        if (response instanceof AutenticacaoResponseGenericDTO) {
            try {
                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO)response);
                // After the new auth data is saved, the pending action is repeated and retryCount
                // is reset.
                if (this.pendingAction == 6741) {
                    this.selectLocation(this.selectedIndex);
                    this.retryCount = 0;
                }

                if (this.pendingAction == 6454) {
                    this.searchLocations();
                    this.locationTask.fetchLocalsToAdd(this.searchText, this.locality, this.adminArea, this.countryName, "");
                    this.retryCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (response instanceof RegistrarLoginLocalResponseDTO) {
            RegistrarLoginLocalResponseDTO loginResponse = (RegistrarLoginLocalResponseDTO)response;
            if (loginResponse != null) {
                try {
                    // The access token is saved as CompanyToken in the same per-user, per-company
                    // preferences file that onConnectionError reads; commit writes it
                    // synchronously.
                    sharedPreferencesCompanyToken1 = this.getSharedPreferences(FrameworkApp.userData.getUserId() + this.companyInfo.getId(), 0);
                    SharedPreferences.Editor authDataEditor = sharedPreferencesCompanyToken1.edit();
                    authDataEditor.putString("CompanyToken", loginResponse.getAccess_token());
                    authDataEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The pending request is sent again for the same row or search.
            if (this.pendingAction == 6741) {
                this.locationTask.registerUserToLocal(((ListagemLocaisUsuarioResponseDTO)this.locations.get(this.selectedIndex)).getId(), this, "");
            }

            if (this.pendingAction == 6454) {
                this.locationTask.fetchLocalsToAdd(this.searchText, this.locality, this.adminArea, this.countryName, "");
            }

            this.retryCount = 0;
        }

    }

    @Override
    public void onDialogCanceled() {
    }

    /**
     * Reverse-geocodes the fix to one address and fills the three parts and the location field as
     * "locality, admin area, country". It then stops updates, colours the label and hides the GPS
     * icon.
     */
    @Override
    public void onLocationChanged(Location location) {
        Geocoder geocoder;
        if (location != null) {
            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // getFromLocation may throw IOException or return an empty list; either way the
                // catch is reached and the field is left unchanged.
                List<Address> existListLocations = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                this.locality = ((Address)existListLocations.get(0)).getLocality();
                this.adminArea = ((Address)existListLocations.get(0)).getAdminArea();
                this.countryName = ((Address)existListLocations.get(0)).getCountryName();
                this.locationField.setText(this.locality + ", " + this.adminArea + ", " + this.countryName);
                this.stopLocationUpdates();
                this.locationLabel.setTextColor(CommonHelper.parseHexColor("#2494d8"));
                this.gpsIcon.setVisibility(8);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNoConnection() {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Shows or hides the overlay. The loader colour depends on whether util.isColorDark judges
     * #2494d8 dark: a light colour tints the loader with it, while a dark one uses a white loader
     * and white loading text.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            this.loadingOverlay.setBackgroundColor(this.getResources().getColor(R.color.loading_background_color));
            if (!this.util.isColorDark(CommonHelper.parseHexColor("#2494d8"))) {
                Utils.loadingBackgroundColor(this, this.loadingView, "#2494d8");
            } else {
                Utils.loadingBackgroundColor(this, this.loadingView, "#FFFFFF");
                this.loadingText.setTextColor(this.getResources().getColor(R.color.white));
            }

            this.loadingOverlay.setVisibility(0);
        } else {
            this.loadingOverlay.setVisibility(8);
        }

    }

    /**
     * Returns the add-location label from the app info stored in Realm under a fixed id. It falls
     * back to the lable_addApp string when that record or its label is missing or empty, or when
     * the Realm read throws.
     */
    final String getAddLabel() {
        String lableText = "";

        try {
            AppInfoRealm realm = new AppInfoRealm();
            AppInfoDTO infoDTO = realm.getAppInfoById(FrameworkApp.getRealm(this), "32898B38-205D-48F9-902D-B9521D6F7D80");
            if (infoDTO != null && infoDTO.getLabelAddApp() != null && !infoDTO.getLabelAddApp().isEmpty()) {
                lableText = infoDTO.getLabelAddApp();
            } else {
                lableText = this.getString(R.string.lable_addApp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (lableText == null || lableText.isEmpty()) {
                lableText = this.getString(R.string.lable_addApp);
            }
        }

        return lableText;
    }
}
