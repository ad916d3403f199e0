/*
 * Runs a form that is split into pages. Each child section of a FormDinamicoDTO becomes a
 * SubFormFragment, a FormPageController moves between those pages, and a step indicator at the top
 * tracks progress. When the user confirms, the current page is validated. The answers may then be
 * saved locally as JSON in Realm, turned into a query string for the caller, returned to a parent
 * form as a subform, or passed to a FormRetornoInterface for sending. Field views start other
 * activities through startActvForResult, which picks a request code per view type and stores the
 * view so onActivityResult can send the result back to it. Static fields such as dialog, location
 * and isComboLoading outlive the instance, and init must run before any button handler.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.fragments.SubFormFragment;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.forms.ws.FormViewsCallback;
import br.com.bradafen.forms.ws.LocationDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.FormLoadActivity;
import br.com.bradafen.gui.LoginActivity;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.PageIndicator;
import br.com.bradafen.gui.views.GeneratedIndicatorItem;
import br.com.bradafen.gui.views.IndicatorItem;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ProfileUsuarioRealm;
import br.com.bradafen.model.ws.AttachmentsDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_form_dinamico)
public class FormDinamicoActivity extends BaseActivity implements FormViewsCallback {

    public final static String EXTRA_FORM_ID = "br.com.einstein.paciente.forms.extra_form_id";

    public Utils util;
    /**
     * When true, a confirmed cancel returns RESULT_CANCELED without the queryString extra; the
     * value is also forwarded when a nested subform is opened.
     */
    @Extra
    public static boolean isFromNewMenuPrincipal;
    /**
     * Step indicator whose items container holds one IndicatorItem per page, in page order;
     * proxPagina and antPagina reach them by page index, so that order must match the controller's
     * pages.
     */
    @ViewById(R.id.your_state_progress_bar_id)
    PageIndicator stateProgressBar;
    @Bean
    Utils utils;
    @ViewById
    FrameLayout fragSubform;
    /**
     * Created in loadForm only when the form has at least one section; until then it is null,
     * which is why onBackPressed and the page handlers check it.
     */
    FormPageController formPageController;
    /**
     * One fragment per child section of formulario, in order, plus an optional revision page
     * appended last.
     */
    ArrayList<SubFormFragment> subforms;
    @ViewById
    HorizontalScrollView svPageIndicator;
    /**
     * Parallel to subforms; drawPageIndicators copies only the description text of each entry into
     * the step indicator.
     */
    ArrayList<PageIndicatorView> pageIndicators;
    @ViewById
    public ButtonPlus btConfirmar;
    @ViewById
    public ButtonPlus btProximo;
    @ViewById
    public ButtonPlus btAnterior;
    @ViewById
    public ButtonPlus btAdicionar;
    @ViewById
    TextViewPlus tvpLableCarregando;
    @ViewById
    LoaderView viewloading;
    public static boolean isPublished;
    /**
     * When true, onResume finishes this screen and resets the flag, so a later instance is not
     * closed as well.
     */
    public static boolean isSuccess;
    public FrameworkApp app;
    public static String formId;
    public static String modulo;
    public static String identifierUnique;
    public static String formRootParentId;
    public static AttachmentsDTO attachmentsDTO;
    @Extra
    boolean isEdit;
    @Extra
    boolean isCadastro;
    @Extra
    boolean isRegistroAmostra;
    @Extra
    boolean isPesquisa;
    @Extra
    String valuesToEdit;
    @Extra
    boolean isAtendimento;
    @Extra
    String serviceId;
    @Extra
    String attendanceId;
    public static boolean active;
    boolean hasPermission;
    @Bean
    AppPrefsCripto prefs;
    @Extra
    String queryString;

    /**
     * Fallback request code for callbacks of any type not listed in startActvForResult;
     * onActivityResult forwards its result only when it is RESULT_OK and carries a "BitmapImage"
     * extra.
     */
    private final int REQUEST_IMG = 100;
    /**
     * One progress dialog held statically: init creates it lazily as a non-cancelable
     * "Enviando..." dialog, showDialogo replaces it and hideDialogo clears it.
     */
    public static ProgressDialog dialog;

    /**
     * Map field view registered through bindViewInterface; it receives the location permission
     * result and the request 300 result.
     */
    ViewMapsForm view;
    @Extra
    CompanyInfo companyInfo;
    /**
     * Last fix delivered by the one-shot listener in init; onRequestPermissionsResult hands it to
     * the map view in preference to a new lookup.
     */
    public static Location location;
    /**
     * Set by init only when the form came from FormLoadActivity.currentForm; returned by
     * getFormAtual.
     */
    static FormDinamicoActivity formDinamicoActivity;
    public static ArrayList<Media> midiasParaRemocao = new ArrayList<>();
    @Extra("formulario")
    public FormDinamicoDTO formulario;
    /**
     * Sender for the finished form: init points it at FormLoadActivity, and callFormFinalize may
     * switch it to MainMenuActivity or LoginActivity.
     */
    public static FormRetornoInterface formRetornoInterface;
    /**
     * File name is the user id joined to the company id, so each user and company pair gets its
     * own preferences file.
     */
    public static SharedPreferences sharedPref;
    /**
     * Holds only one pending target; each launch in startActvForResult overwrites it, so a result
     * reaches the view that started the most recent activity.
     */
    private ActivityResultTarget mActivityResultTarget;
    /**
     * Listens for the "remove_loading" broadcast and hides the loading overlay; registered from
     * callFormFinalize.
     */
    BroadcastReceiver receiver;
    String[] permissoes;
    /**
     * Query string split on '&' after every '?' is removed; passed to each SubFormFragment so its
     * fields can use the values.
     */
    String[] queryStringParams;
    @Extra
    ArrayList<String> listaHtmlCheckins;
    @Extra
    boolean isSubForm;
    @Extra
    boolean isSubFormRevision;
    /**
     * Fields of every section, flattened in section order; it feeds the revision page and the
     * search query string, and confirmar does nothing while it is empty.
     */
    ArrayList<SubFormDTO> allFields;
    @ViewById
    LinearLayout llPageIndicator, llLoadingContainer;
    @ViewById
    LinearLayout llTabList;
    @Extra
    boolean showInfEditOfflineForm;
    @Extra
    String hashFormParameters;
    @Extra
    String unidadeExameAgendado;
    @ViewById(R.id.rl_page_control)
    RelativeLayout rlPageControl;

    @ViewById
    AppHeader header;
    private Realm realm;

    public static final String SYNC_SINGLE_ANSWER_OFFLINE_FORM = "SYNC_SINGLE_FORM_ANSWER";
    public static final String SYNC_ALL_ANSWER_OFFLINE_FORM = "SYNC_ALL_FORM_ANSWER";
    public static final String REPEAT_BUTTOM = "repeat_buttom";
    /**
     * While true, confirmar and proxPagina return at once; antPagina and gotoFirstPage set it back
     * to false.
     */
    public static boolean isComboLoading;
    public static final String OPEN_ANSWER_OFFLINE_FORM = "OPEN_FORM_ANSWER";
    public static final String OPEN_LIST_OFFLINE_FORM = "OPEN_LIST_OFFLINE_FORM";
    /**
     * Status written to a stored offline answer when validateBeforeSave passes; the next constant
     * is used when it fails.
     */
    public static final String STATUS_FORM_OFFLINE_PENDENTE = "Sincronização pendente";
    public static final String STATUS_FORM_OFFLINE_NOT_FINALIZADO = "Não finalizado";
    public static final String STATUS_FORM_OFFLINE_ERRO_AO_SINCRONIZAR = "Erro ao sincronizar";
    public boolean exibirMensagemSalvamento;

    /**
     * Part of queryString before the '?', or the whole string when it has neither '?' nor '=';
     * confirmar puts it at the start of queryStringResultado.
     */
    String path = "";
    AlertDialog dialog_offline;
    String queryStringResultado = "";

    /**
     * Returns the edited form to the parent activity as the "subFormulario" extra with RESULT_OK.
     * The parent started this screen with request 888, so the result reaches the SubFormView
     * target there.
     */
    private void closeSubForm() {
        Intent resultData = new Intent();
        resultData.putExtra("subFormulario", this.formulario);
        setResult(RESULT_OK, resultData);
        finish();
    }

    @UiThread
    void showDialogo(String message, String title) {
        try {

            if (dialog != null) {
                dialog.dismiss();
            }
            if (!isFinishing()) {
                dialog = ProgressDialog.show(this, title, message, true, true);
            }
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(true);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nulls the static reference after dismissing, so the next showDialogo or init builds a new
     * dialog rather than reusing a dismissed one.
     */
    @UiThread
    void hideDialogo() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once after view injection. It picks the form, applies brand colours, loads the user
     * profile, reads the query string, builds the pages and optionally captures a location. Any
     * exception shows the generic error dialog.
     */
    @AfterViews
    void init() {

            if (app == null) {
                app = FrameworkApp.getInstance();
            }
        try {
            if (showInfEditOfflineForm) {
                Utils.infoMessage(FormDinamicoActivity.this, "", null, getString(R.string.msg_info_edit_offline_form), getString(R.string.bt_ok), "", false, false);
            }

            // A form left in FormLoadActivity.currentForm replaces the "formulario" extra; that
            // static is cleared at the end of init in every case.
            if (FormLoadActivity.currentForm != null) {
                formDinamicoActivity = this;
                formulario = FormLoadActivity.currentForm;

            }
            // Brand colour is applied only when the company defines one; the font colour falls
            // back to white "#FFF" when no base font colour is given.
            if (companyInfo.getColor() != null) {
                String colorFont = "#FFF";
                if(companyInfo.getColorBaseFont() != null)
                {
                    colorFont = companyInfo.getColorBaseFont();
                }
                btConfirmar.setTextColor(Utils.parseColor(colorFont));
                btAnterior.setTextColor(Utils.parseColor(colorFont));
                btProximo.setTextColor(Utils.parseColor(colorFont));
                btAdicionar.setTextColor(Utils.parseColor(colorFont));
                // View.setBackground exists only from API 16, so older devices get a plain
                // background colour.
                if (Build.VERSION.SDK_INT >= 16) {
                    btConfirmar.setBackground(Utils.getBackgroundDrawable(companyInfo.getColor()));
                    btConfirmar.setAllCaps(false);
                    btAnterior.setBackground(Utils.getBackgroundDrawable(companyInfo.getColor()));
                    btAnterior.setAllCaps(false);
                    btProximo.setBackground(Utils.getBackgroundDrawable(companyInfo.getColor()));
                    btProximo.setAllCaps(false);
                    btAdicionar.setBackground(Utils.getBackgroundDrawable(companyInfo.getColor()));
                    btAdicionar.setAllCaps(false);
                } else {
                    btConfirmar.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
                    btAnterior.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
                    btProximo.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
                    btAdicionar.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
                }
            }
            // When no user data is cached, the first profile stored in Realm for the saved user id
            // becomes FrameworkApp.userData.
            if (FrameworkApp.userData == null) {
                ArrayList<DadosUsuarioResponseDTO> list = getCarregarProfile();
                if (list.size() > 0) {
                    FrameworkApp.userData = list.get(0);
                }
            }
            sharedPref = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), Context.MODE_PRIVATE);

            sharedPref.getString("CompanyToken", "");

            // Screen name for tracking is the FormDinamico string plus "::" and the title, or the
            // string alone when the title is empty; the header is built only when a form with a
            // title is present.
            if (formulario != null && formulario.getTitle() != null) {

                String titulo = getString(R.string.FormDinamico) + (formulario.getTitle().isEmpty() ? "" : "::" + formulario.getTitle());
                app.trackScreen(titulo);
                setHeader();
            }
            if (queryString != null && !queryString.isEmpty()) {

                // Worked cases: "exame?a=1" gives "exame"; "exame" (no '?' or '=') gives "exame";
                // "?a=1" or "a=1" leave path as it was.
                path = (!queryString.contains("?") && !queryString.contains("=")) ? queryString : (queryString.contains("?") && !queryString.substring(0, queryString.indexOf("?")).isEmpty()) ? queryString.substring(0, queryString.indexOf("?")) : path;
                // Every '?' is removed before splitting, e.g. "?a=1&b=2" becomes "a=1&b=2" and
                // then ["a=1","b=2"].
                queryString = queryString.replace("?", "");
                queryStringParams = queryString.split("\\&");
                try
                {
                    // Takes the text after "NumeroOrdem=" up to the next '&'. For
                    // "NumeroOrdem=42&x=1" the start is 0+12=12 and the '&' is 2 characters later,
                    // giving "42". Any index error is caught below and leaves the order number
                    // unchanged.
                    if (queryString.contains("NumeroOrdem"))
                    formulario.setNumeroOrdem(queryString.substring(queryString.indexOf("NumeroOrdem=") + 12, queryString.indexOf("NumeroOrdem=") + 12 + queryString.substring(queryString.indexOf("NumeroOrdem") + 12,queryString.length()).indexOf("&")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (formulario == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                if (valuesToEdit != null) {
                    bindFormToEdit();
                }
                loadForm();

                // A location is captured only for forms that ask for it and have none stored yet.
                if (formulario.isAutoLocation() && formulario.getLocation() == null) {
                    // Define a listener that responds to location updates
                    LocationListener locationListener = new LocationListener() {
                        // One-shot listener: on its first fix it unregisters itself, then stores
                        // the fix in the static location and, as latitude and longitude strings,
                        // on the form.
                        public void onLocationChanged(Location loc) {
                            // Called when a new location is found.
                            location = loc;
                            // Remove the listener you previously added
                            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            locationManager.removeUpdates(this);
                            if(loc != null) {
                                if (formulario != null) {
                                    formulario.setLocation(new LocationDTO());
                                    formulario.getLocation().setLat(loc.getLatitude() + "");
                                    formulario.getLocation().setLon(loc.getLongitude() + "");
                                }
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };
                    try {

                        // Either permission is enough. Location is then requested from GPS if that
                        // provider is enabled, otherwise from the network provider. Without
                        // permission, both are requested with code 100, which
                        // onRequestPermissionsResult handles.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            CommonHelper.requestLocationEnable(this);
                            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            String locationProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                            locationManager.requestSingleUpdate(locationProvider, locationListener, null);
                        } else {
                            // Requisição da permissão
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                            }, 100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Uses the best last-known location straight away, so the form has coordinates
                    // even before a fresh fix arrives; a later fix overwrites them.
                    Location loc = CommonHelper.getBestLastLocation(this);
                    if (loc != null) {
                        formulario.setLocation(new LocationDTO());
                        formulario.getLocation().setLat(loc.getLatitude() + "");
                        formulario.getLocation().setLon(loc.getLongitude() + "");
                        Gson gson = new Gson();
                        String json = gson.toJson(formulario.getLocation());
                    }
                }
            }
            utils.removeDialog();
            // The confirm button uses the form's own label and falls back to "Enviar".
            btConfirmar.setText(formulario.getOkButtonLabel() != null ? formulario.getOkButtonLabel() : "Enviar");
            btConfirmar.setAllCaps(false);
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage("Enviando...");
                dialog.setCancelable(false);
            }
            // Only light brand colours tint the loader and its label; showLoading repeats this
            // check each time it runs.
            if (viewloading != null) {

                if (!util.isColorDark(Utils.parseColor(companyInfo.getColor()))) {
                    Utils.loadingBackgroundColor(this, viewloading, companyInfo.getColor());
                    tvpLableCarregando.setTextColor(Utils.parseColor(companyInfo.getColor()));
                }
            }
            formRetornoInterface = FormLoadActivity.getInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.errorMessage(this,
                    "", getString(R.string.msg_erro),
                    getString(R.string.msg_erro_generico),
                    getString(R.string.ok), "", false);
        }
        FormLoadActivity.currentForm = null;
    }

    public Realm initRealm() {
        realm = FrameworkApp.getRealm(this);
        return realm;
    }

    private ArrayList<DadosUsuarioResponseDTO> getCarregarProfile() {
        ArrayList<DadosUsuarioResponseDTO> listProfile = new ArrayList<>();
        try {
            listProfile = new ProfileUsuarioRealm().getProfileById(initRealm(), prefs.getUserId());
            if (listProfile.size() > 0)
                FrameworkApp.userData = listProfile.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listProfile;
    }

    /**
     * Double taps are blocked by making the button unclickable until validation fails or
     * callFormFinalize re-enables it. Only the current page is validated. With offline enabled
     * outside search mode, the answer is stored locally; otherwise a query string is built from
     * allFields.
     */
    @Click(R.id.bt_confirmar)
    void confirmar() {

        if (isComboLoading) {
            return;
        }
        btConfirmar.setClickable(false);
        if (allFields != null && allFields.size() > 0) {
            queryStringResultado = "";
            boolean fValid = formPageController.getCurrentPage().validateFields();
            if (fValid) {
                // Search screens skip local saving even when the company allows offline use.
                if (companyInfo.getEnableOffline() && !isPesquisa) {
                    showLoading(false);

                    salvarFormOfflineResult(false, 668);

                } else {
                    // Example with path "busca" and fields a=["1"], b=["x","y"],
                    // c=["Selecione..."]: the result is "busca?a=1&b=x,y&c=". Fields whose first
                    // value is null or empty are skipped.
                    for (SubFormDTO subForm : allFields) {
                        if (subForm.getValue() != null && subForm.getValue().length > 0) {
                            if (subForm.getValue()[0] != null && !subForm.getValue()[0].isEmpty()) {
                                if (queryStringResultado.isEmpty()) {
                                    queryStringResultado = queryStringResultado.concat(path);
                                    queryStringResultado = queryStringResultado.concat("?");
                                } else if (!queryStringResultado.contains(subForm.getIdentifier() + "=")) {
                                    queryStringResultado = queryStringResultado.concat("&");
                                }
                                // The placeholder "Selecione..." becomes an empty parameter, so
                                // the key is still sent with no value.
                                if (subForm.getValue()[0].equals("Selecione..."))
                                    queryStringResultado = queryStringResultado.concat(subForm.getIdentifier() + "=");

                                else {

                                    if (!queryStringResultado.contains(subForm.getIdentifier() + "=")) {
                                        String stringValue = "";
                                        for (String itemSelected : subForm.getValue()) {
                                            // Joins multiple selections with commas without
                                            // doubling one: ["x","y"] becomes "x" and then "x,y".
                                            stringValue = stringValue.concat((stringValue.endsWith(",") || stringValue.isEmpty() ? "" : ",") + itemSelected);
                                        }
                                        queryStringResultado = queryStringResultado.concat(subForm.getIdentifier() + "=" + stringValue);
                                    }
                                }
                            }
                        }

                        // Keeps in each section only the fields that have a rule config whose
                        // visible behaviour is not "Never". The loop runs again for each field,
                        // but the filtered lists stay the same after the first pass. A failure is
                        // only logged.
                        try {
                            for (SubFormDTO subFormToClean : formulario.getChildren()) {
                                ArrayList<SubFormDTO> listaCleaned = new ArrayList<>();
                                for (SubFormDTO itemToClean : subFormToClean.getChildren()) {
                                    if (itemToClean.getRuleConfig() != null) {
                                        if (!itemToClean.getRuleConfig().getVisibleBehavior().equalsIgnoreCase("Never")) {
                                            listaCleaned.add(itemToClean);
                                        }
                                    }
                                }
                                subFormToClean.setChildren(listaCleaned);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
                callFormFinalize();
            } else {
                btConfirmar.setClickable(true);
                showLoading(false);
            }
        }
    }

    /**
     * Serialises the form, stamped with a "dd/MM/yyyy HH:mm:ss" time, into a
     * FormDinamicoNewResponseDTO JSON. It stores it with ids, user, company, service and order
     * number via newOrUpdate, then finishes with the given result code and a "refresh" extra.
     */
    private void salvarFormOfflineResult(boolean message, int result) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = sdf.format(Calendar.getInstance().getTime());

        FormDinamicoNewResponseDTO resultDto = new FormDinamicoNewResponseDTO();
        formulario.setLastUpdate(formattedDate);
        resultDto.setResult(formulario);
        resultDto.setAutoLocation(formulario.isAutoLocation());
        if (formulario.getLocation() != null)
            resultDto.setLocation(formulario.getLocation());
        FormDinamicoEmbarcadoAnswersRealm answer = new FormDinamicoEmbarcadoAnswersRealm();
        answer.realmSet$jsonFormDinamico(new Gson().toJson(resultDto));
        // The status depends on whether every required, visible field passes validation, so
        // incomplete answers can still be saved and reopened.
        answer.realmSet$status((validateBeforeSave() ? STATUS_FORM_OFFLINE_PENDENTE : STATUS_FORM_OFFLINE_NOT_FINALIZADO));
        answer.realmSet$formId(formulario.getId());
        answer.realmSet$rootParentId(formulario.getRootParent());
        answer.realmSet$identifier(formulario.getIdentifierUnique());
        answer.realmSet$hashFormParameters(hashFormParameters);
        answer.realmSet$userId(FrameworkApp.getUserData().getUserId());
        answer.realmSet$companyId(companyInfo.getId());
        answer.realmSet$serviceId(serviceId);
        answer.realmSet$lastUpdate(formattedDate);
        answer.realmSet$numeroOrdem(formulario.getNumeroOrdem());
        answer.newOrUpdate(initRealm());
        showLoading(false);
        // The cancel dialog passes true to skip the success dialog; confirmar passes false so the
        // user sees that the form was stored.
        if (!message) {
            Utils.successMessage(FormDinamicoActivity.this,
                    "", getString(R.string.msg_sucesso), getString(R.string.msg_salvar_form_offline),
                    getString(R.string.bt_ok), "", false, null);
        }
        Intent resultData = new Intent();
        resultData.putExtra("refresh", true);
        setResult(result, resultData);
        finish();
    }

    /**
     * Validates the current page with the Next button disabled. On success it adds the next
     * fragment on top of the current one rather than replacing it, marks the previous step done
     * and redraws the dash line up to the new step.
     */
    @Click(R.id.bt_proximo)
    void proxPagina() {
        if (isComboLoading) {
            return;
        }
        Utils.hideKeyboard(FormDinamicoActivity.this);
        btProximo.setEnabled(false);
        boolean valid = false;
        valid = formPageController.getCurrentPage().validateFields();
        if (!valid) {
            btProximo.setEnabled(true);
            return;
        }
        // The delayed transition animates the fragment change; it is used only on Lollipop and
        // later.
        if (Utils.isLollipop()) {
            TransitionManager.beginDelayedTransition(fragSubform);
        }
        if (formPageController != null && formPageController.hasNextPage()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frag_subform, formPageController.goToNextPage());
            ft.disallowAddToBackStack();
            ft.commit();
            stateProgressBar.activateItem(formPageController.mPage);
            // marks the step just left as done
            IndicatorItem previousItem = (IndicatorItem) stateProgressBar.items.getChildAt(formPageController.mPage - 1);
            previousItem.circle.setTextColor(Color.parseColor(IndicatorItem.color));
            previousItem.circle.setText("\ue929");
            previousItem.number.setVisibility(View.INVISIBLE);
            previousItem.title.setTextColor(Color.parseColor(IndicatorItem.color));
            int page = formPageController.mPage;
            try {
                // Example with three items 200 px wide placed side by side, moving to page 1:
                // startX = 100, endX = 400 - 100 = 300, and halfWidths = 100 + 100 = 200.
                int startX = stateProgressBar.items.getChildAt(0).getWidth() / 2;
                int endX = stateProgressBar.items.getChildAt(page).getRight()
                        - stateProgressBar.items.getChildAt(page).getWidth() / 2;
                int halfWidths = 0;
                for (int i = 0; i <= page; i++) {
                    if (stateProgressBar.items.getChildAt(i) instanceof IndicatorItem) {
                        halfWidths += stateProgressBar.items.getChildAt(i).getMeasuredWidth() / 2;
                    }
                }
                int centerY = stateProgressBar.items.getHeight() / 2;
                PageIndicator.dashLine = stateProgressBar.new DashLine(stateProgressBar.context, halfWidths, centerY,
                        stateProgressBar.items.getChildCount() - 1, startX, endX, stateProgressBar.paint);
                // The new dash line goes below the overlay's last child, so that child stays drawn
                // on top.
                stateProgressBar.overlay.addView(PageIndicator.dashLine, stateProgressBar.overlay.getChildCount() - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Refreshing the controls re-enables Next on middle pages and shows Confirm on the
            // last one.
            setPageControls();
        }
    }

    /**
     * Add button of a subform screen. After the current page validates, the form goes back to the
     * parent; on failure the button is enabled again.
     */
    @Click(R.id.bt_adicionar)
    void adicionar() {
        btAdicionar.setEnabled(false);
        boolean valid = formPageController.getCurrentPage().validateFields();
        if (!valid) {
            btAdicionar.setEnabled(true);
            return;
        }
        closeSubForm();

    }

    /**
     * Returns false when any field has validation messages and is also both required and visible.
     * Fields that fail but are optional or hidden do not count. With no pages it returns true.
     */
    private boolean validateBeforeSave() {
        boolean validation = true;
        if (formPageController.mSubForms.size() > 0) {
            for (SubFormDTO subform : formulario.getChildren()) {
                for (SubFormDTO subFormDTO : subform.getChildren()) {
                    if (!subFormDTO.getRuleConfig().validate(subFormDTO, subform, getApplicationContext(), false, null).isEmpty()) {
                        if (subFormDTO.getRuleConfig().checkRequired(subFormDTO, subform) && subFormDTO.getRuleConfig().checkVisible(subFormDTO, subform)) {
                            validation = false;
                        }
                    }
                }
            }
        }
        return validation;
    }

    /**
     * Replaces the shown fragment with the previous page and re-checks field visibility, since
     * values on later pages may have changed rules. The state-loss commit lets this run from back
     * presses after state is saved. It then reactivates the step, clears the step that was left
     * (mPage + 1) and moves the dashes.
     */
    @Click(R.id.bt_anterior)
    void antPagina() {
        Utils.hideKeyboard(FormDinamicoActivity.this);
        if (formPageController != null && formPageController.hasPreviousPage()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SubFormFragment sub = formPageController.goToPreviousPage();
            sub.revalidateVisibilityOnReturn();
            ft.replace(R.id.frag_subform, sub);
            ft.disallowAddToBackStack();
            ft.commitAllowingStateLoss();
            sub.validateFields();
            stateProgressBar.activateItem(formPageController.mPage);
            ((IndicatorItem) stateProgressBar.items.getChildAt(formPageController.mPage + 1)).deactivate();
            stateProgressBar.moveDashes(formPageController.mPage);
            setPageControls();
        }
        isComboLoading = false;
    }

    /**
     * A revision subform closes straight away. Offline-enabled main forms get a three-button
     * dialog: save locally and finish with 668, discard and finish, or keep editing. Other forms
     * get a yes/no confirmation.
     */
    private void cancelar() {
        if (!isSubFormRevision) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent resultData = new Intent();
                        FormLoadActivity.currentForm = null;
                        formulario = null;
                        if (isFromNewMenuPrincipal)
                            setResult(RESULT_CANCELED);
                        else {
                            // init removed every '?' from queryString, so "?" is added back:
                            // "?a=1" is stored as "a=1" and returned as "?a=1".
                            resultData.putExtra("queryString", "?" + queryString);
                            setResult(RESULT_CANCELED, resultData);
                        }
                        finish();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (companyInfo.getEnableOffline() && !isSubForm) {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_form, null);
                view.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_offline.dismiss();
                        showLoading(false);
                        salvarFormOfflineResult(true, 668);
                        return;
                    }
                });
                view.findViewById(R.id.btn02).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_offline.dismiss();
                        // Finishing without setResult returns RESULT_CANCELED, Android's default.
                        finish();
                    }
                });

                view.findViewById(R.id.btn03).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_offline.dismiss();
                    }
                });
                builder.setCancelable(false);
                dialog_offline = builder.setView(view).show();

            } else {
                builder.setMessage(getString(R.string.msg_tem_certeza_cancelar)).setPositiveButton("Sim", dialogClickListener)
                        .setNegativeButton("Não", null).setTitle("Atenção").show();

            }
        } else {
            finish();
        }
    }

    /**
     * Hides any loading overlay left on screen, unless a success has marked this screen to close.
     */
    @Override
    public void onResume() {
        if (isSuccess) {
            finish();
            isSuccess = false;
        } else {
            showLoading(false);
            if (exibirMensagemSalvamento) {
                exibirMensagemSalvamento = false;
            }
        }
        super.onResume();
    }

    /**
     * Registers the receiver first, so a "remove_loading" broadcast can hide the overlay while the
     * form is sent. Attendance forms need storage permissions and are sent through
     * formRetornoInterface; search mode returns queryStringResultado and finishes; subforms go
     * back to their parent; other forms go to MainMenuActivity, or to LoginActivity when
     * isCadastro is set.
     */
    private void callFormFinalize() {
        try {

            registerBroadCastReceiver();
            if (isAtendimento && !isPesquisa) {
                permissoes = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                hasPermission = Utils.checkPermissions(this, permissoes);
                btConfirmar.setClickable(true);
                // Without the storage permissions the form is not sent; the overlay is hidden and
                // the confirm button is already clickable again for a retry.
                if (hasPermission) {
                    showLoading(true);
                    formRetornoInterface.enviarForm(formulario, serviceId, this, isEdit, formulario.getModulo() != null ? formulario.getModulo() : "");
                    // This branch sets RESULT_OK but does not finish; closing is left to the
                    // sender or to the isSuccess check in onResume.
                    setResult(RESULT_OK);
                    FormLoadActivity.currentForm = null;
                } else {
                    showLoading(false);
                }
            } else if (isPesquisa) {
                Intent resultData = new Intent();
                resultData.putExtra("queryString", queryStringResultado);
                setResult(RESULT_OK, resultData);
                btConfirmar.setClickable(true);
                showLoading(false);
                finish();
            } else if (isSubForm) {
                closeSubForm();
            } else {
                if(!isCadastro) {
                    formRetornoInterface = MainMenuActivity.getInstance();
                    formRetornoInterface.enviarForm(formulario, serviceId, this, isEdit, formulario.getModulo());
                }
                else
                {
                    formRetornoInterface = LoginActivity.getInstance();
                    formRetornoInterface.enviarForm(formulario, serviceId, this, isEdit, formulario.getModulo());
                }
            }
        } catch (Exception e) {
            e.getMessage();
            showLoading(false);
        }
    }

    /**
     * Routes results back to the field view stored by startActvForResult, matching the request
     * codes assigned there. Request 300 refreshes the map view's location, and request 578
     * cancelled discards the form and closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMG && resultCode == RESULT_OK && data.hasExtra("BitmapImage")) {
            try {
                mActivityResultTarget.actvResult(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (requestCode == 300 && resultCode != RESULT_CANCELED && view != null) {
            view.getUserLocation(true);
        } else if (requestCode == 666 || requestCode == 777 || requestCode == 999 || requestCode == 888 || resultCode == 741) {
            if (mActivityResultTarget != null) {
                mActivityResultTarget.actvResult(data);
            }
        }

        if(requestCode == 49374)
        {
            mActivityResultTarget.actvResult(data);

        }

        if (requestCode == 578 && resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {

                formulario = null;
                finish();
            }
        }
    }

    /**
     * For each section it builds a fragment with its fields, the query parameters, the attendance
     * and company data and any stored values. It then collects the section's fields into allFields
     * and makes an indicator from its title and order. An exception stops the loop but keeps the
     * sections already built.
     */
    private void loadForm() {
        subforms = new ArrayList<>();
        pageIndicators = new ArrayList<>();
        allFields = new ArrayList<>();
        try {
            for (SubFormDTO child : formulario.getChildren()) {
                SubFormFragment frag = new SubFormFragment();
                frag.setFields(this, child, queryStringParams, attendanceId, companyInfo.getId(), companyInfo, isSubFormRevision);
                frag.setSubFormValues(child);
                subforms.add(frag);
                if (child.getChildren() != null) {
                    allFields.addAll(child.getChildren());
                }
                PageIndicatorView p = PageIndicatorView_.build(this, companyInfo);
                p.setDescription(child.getTitle());
                p.setNumber(child.getOrder());
                pageIndicators.add(p);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (subforms.size() > 0) {
            // The revision page lists allFields and is numbered after the existing steps: three
            // sections give a "Confirmação" step numbered 4.
            if (formulario.isScreenRevision()) {
                SubFormFragment sub = new SubFormFragment();
                sub.setRevisionFields(this, allFields);
                subforms.add(sub);
                PageIndicatorView p = PageIndicatorView_.build(this, companyInfo);
                p.setDescription("Confirmação");
                p.setNumber(pageIndicators.size() + 1);
                pageIndicators.add(p);
            }
            svPageIndicator.setVisibility(formulario.isHasStepsHeader() ? View.VISIBLE : View.GONE);
            formPageController = new FormPageController(subforms);
            drawPageIndicators();
            setPageControls();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replace is used for the first page so any fragment already in the container is
            // removed.
            ft.replace(R.id.frag_subform, formPageController.getCurrentPage());
            ft.commit();
        }
    }

    /**
     * Rebuilds the step indicator from scratch. Titles come from pageIndicators, items are
     * numbered from 1 and only the first starts active. The dash paint is grey and as wide as the
     * indicator_line_width dimension.
     */
    private void drawPageIndicators() {
        String[] titles = new String[pageIndicators.size()];
        int i = 0;
        for (PageIndicatorView pIndView : pageIndicators) {
            titles[i++] = pIndView.tvDesc.getText().toString();
        }

        stateProgressBar.company = companyInfo;
        stateProgressBar.items.removeAllViews();
        stateProgressBar.paint = PageIndicator.createPaint(Utils.parseColor(stateProgressBar.company.getColor()));
        int dashLineColor = Utils.parseColor("#666666");
        int lineWidth = (int) stateProgressBar.getContext().getResources().getDimension(R.dimen.indicator_line_width);
        // dotted line drawn between the step items
        stateProgressBar.startPaint = new Paint(16);
        stateProgressBar.startPaint.setStyle(Paint.Style.STROKE);
        stateProgressBar.startPaint.setStrokeCap(Paint.Cap.ROUND);
        stateProgressBar.startPaint.setStrokeMiter(1.0F);
        stateProgressBar.startPaint.setStrokeJoin(Paint.Join.ROUND);
        stateProgressBar.startPaint.setStrokeWidth(lineWidth);
        stateProgressBar.startPaint.setColor(dashLineColor);
        stateProgressBar.startPaint.setStyle(Paint.Style.STROKE);
        // The 0.01 px "on" interval combined with a round cap draws each dash as a dot as wide as
        // the line, placed every 20 px along the path.
        stateProgressBar.startPaint.setPathEffect(new DashPathEffect(new float[]{0.01F, 20.0F}, 0.0F));
        int number = 1;
        for (String title : titles) {
            IndicatorItem item = GeneratedIndicatorItem.create(stateProgressBar.context, companyInfo.getColor());
            item.title.setText(title);
            item.number.setText(String.valueOf(number));
            item.circle.setTextColor(Utils.parseColor(companyInfo.getColor()));
            item.title.setTextColor(Utils.parseColor(companyInfo.getColor()));
            if (number == 1) {
                item.activate();
            } else {
                item.deactivate();
            }
            stateProgressBar.items.addView(item);
            number++;
        }
        stateProgressBar.findViewById(android.R.id.progress).setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
        // Item widths are known only after layout, so moveDashes(0) waits for the first layout
        // pass and then removes its own listener so it runs once.
        stateProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stateProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                stateProgressBar.moveDashes(0);
            }
        });
    }

    /**
     * Tints the overlay like init, using white label text for dark brand colours, and then shows
     * or hides it.
     */
    @Override
    public void showLoading(boolean show) {
        try {

            if (!util.isColorDark(Utils.parseColor(companyInfo.getColor()))) {
                tvpLableCarregando.setTextColor(Utils.parseColor(companyInfo.getColor()));
                Utils.loadingBackgroundColor(this, viewloading, companyInfo.getColor());
            } else {
                tvpLableCarregando.setTextColor(getResources().getColor(R.color.white));
            }
            if (show) {
                llLoadingContainer.setVisibility(View.VISIBLE);
                viewloading.setVisibility(View.VISIBLE);
            } else {
                llLoadingContainer.setVisibility(View.GONE);
                viewloading.setVisibility(View.GONE);
            }
            // An empty click listener makes the overlay clickable, so it takes the taps and the
            // controls underneath cannot be pressed while it is visible.
            llLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Previous appears whenever there is an earlier page. Subforms show Next and Add, and a
     * revision subform hides the whole bar. Main forms show Next on every page except the last,
     * re-enabling it after proxPagina disabled it, and show Confirm on the last page.
     */
    private void setPageControls() {

        if (formPageController.hasPreviousPage())
            btAnterior.setVisibility(View.VISIBLE);
        else
            btAnterior.setVisibility(View.GONE);

        if (isSubForm) {
            btProximo.setVisibility(View.VISIBLE);
            btConfirmar.setVisibility(View.GONE);

            btAdicionar.setVisibility(View.VISIBLE);
            if (isSubFormRevision) {
                rlPageControl.setVisibility(View.GONE);
            } else {
                btAdicionar.setText(getString(R.string.btn_adicionar));
            }

        } else {
            btAdicionar.setVisibility(View.GONE);
            if (formPageController.hasNextPage()) {
                btProximo.setVisibility(View.VISIBLE);
                btConfirmar.setVisibility(View.GONE);
                btProximo.setEnabled(true);
            } else {
                btProximo.setVisibility(View.GONE);
                btConfirmar.setVisibility(View.VISIBLE);
            }
        }
        setPageIndicators();
    }

    /**
     * Scrolls the step strip 300 px right when the current page index is above 1 and 300 px left
     * otherwise: page 2 gives +300, pages 0 and 1 give -300. Only the matching index triggers a
     * scroll.
     */
    private void setPageIndicators() {
        if (pageIndicators == null)
            return;

        for (int i = 0; i < pageIndicators.size(); i++) {
            if (i == formPageController.getCurrentPageNumber()) {
                if (i > 1) {
                    svPageIndicator.smoothScrollBy(300, 0);
                } else {
                    svPageIndicator.smoothScrollBy(-300, 0);
                }
            }
        }
    }

    /**
     * Static helper that uses the given view's window token, so the view must be attached to a
     * window.
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Parses the query after the first '?', URL-decodes each key and value as UTF-8, and keeps
     * repeated keys in order. "x?a=1&a=2&b" gives {a:[1,2], b:[""]}; "a=b=c" keeps only "b"; a URL
     * with no '?' gives an empty map.
     */
    public static Map<String, List<String>> getUrlParameters(String url) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        try {
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }
                    values.add(value);
                }

            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return params;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    /**
     * Returns the instance recorded in init, which is null when that form did not come from
     * FormLoadActivity.
     */
    public static FormDinamicoActivity getFormAtual() {
        return formDinamicoActivity;
    }

    /**
     * Unregisters any earlier receiver before registering a new one, so repeated confirms do not
     * stack registrations; onDestroy unregisters the last one.
     */
    public void registerBroadCastReceiver() {
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("remove_loading");
            if (receiver != null)
                unregisterReceiver(receiver);
            receiver = new BroadcastReceiver() {

                public void onReceive(Context context, Intent intent) {
                    showLoading(false);
                }
            };
            registerReceiver(receiver, iFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles code 100, the location request made in init. It acts only when a map view is bound:
     * a stored fix is handed over directly, otherwise the view fetches location and is told
     * whether the first permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (view != null) {
                if (location != null) {
                    view.setUserLocation(location);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view.getUserLocation(true);
                } else {
                    view.getUserLocation(false);
                }
            }
        }
    }

    /**
     * Gives each field view type its own request code and stores the view as the single pending
     * target; both select views share 741. For SubFormView, when the intent has extras, it opens a
     * nested FormDinamicoActivity_ with the "subFormulario" form in subform mode, forwarding
     * service, attendance, company and edit flags, with request 888. This also overwrites this
     * screen's isSubFormRevision.
     */
    @Override
    public void startActvForResult(Intent intent, ActivityResultTarget callback) {
        if (callback instanceof BarcodeFormView) {
            startActivityForResult(intent, 49374);
            mActivityResultTarget = callback;
        } else if (callback instanceof DesenhoFormViewV2) {

            startActivityForResult(intent, 666);
            mActivityResultTarget = callback;
        } else if (callback instanceof AssignatureFormViewV2) {

            startActivityForResult(intent, 777);
            mActivityResultTarget = callback;
        } else if (callback instanceof QrCodeFormView) {
            startActivityForResult(intent, 888);
            mActivityResultTarget = callback;

        } else if (callback instanceof SimpleSelectFormView) {
            startActivityForResult(intent, 741);
            mActivityResultTarget = callback;
        } else if (callback instanceof MultiSelectFormView) {
            startActivityForResult(intent, 741);
            mActivityResultTarget = callback;
        } else if (callback instanceof ViewMapsForm) {

            startActivityForResult(intent, 999);
            mActivityResultTarget = callback;
        } else if (callback instanceof SubFormView) {
            if(intent != null && intent.getExtras() != null)
            {
                mActivityResultTarget = callback;
                isSubFormRevision = intent.getBooleanExtra("isSubFormRevision",false);
                FormDinamicoDTO formDinamicoDTOSubForm = (FormDinamicoDTO) intent.getSerializableExtra("subFormulario");
                FormDinamicoActivity_.intent(this).serviceId(serviceId).formulario(formDinamicoDTOSubForm).isSubForm(true).attendanceId(attendanceId).companyInfo(companyInfo).isSubFormRevision(isSubFormRevision).extra("isFromNewMenuPrincipal",isFromNewMenuPrincipal).isEdit(isEdit).startForResult(888);
            }
        } else {
            startActivityForResult(intent, REQUEST_IMG);
            mActivityResultTarget = callback;
        }
    }

    /**
     * Clears the static attachmentsDTO. Unregistering throws when no receiver was ever registered,
     * and that exception is ignored so the superclass teardown still runs.
     */
    @Override
    public void onDestroy() {
        try {
            attachmentsDTO = null;
            unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    /**
     * Back moves to the previous page, or asks to cancel on the first page; before any page exists
     * the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (formPageController != null) {
            if (formPageController.hasPreviousPage()) {
                Utils.hideKeyboard(this);
                antPagina();
            } else
                cancelar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the short form title, or "Formulário" when there is no form, and points both header
     * actions at cancelar. The right action is always visible but gets the cancel label only
     * outside revision subforms. Text uses the base font colour, defaulting to white.
     */
    public void setHeader() {

        header.titleText.setText(formulario != null ? formulario.getShortTitle() : "Formulário");
        if (!isSubFormRevision)
            header.rightActionText.setText(getString(R.string.bt_cancelar));
        header.rightActionText.setVisibility(View.VISIBLE);
        header.rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });
        String colorFont = "#FFF";
        if(companyInfo.getColorBaseFont() != null)
        {
            colorFont = companyInfo.getColorBaseFont();
        }
        header.setBackgroundColor(companyInfo.getColor());
        header.leftIconText.setTextColor(Utils.parseColor(colorFont));
        header.leftActionText.setTextColor(Utils.parseColor(colorFont));
        header.rightActionText.setTextColor(Utils.parseColor(colorFont));
        header.titleText.setTextColor(Utils.parseColor(colorFont));
        header.subtitleText.setTextColor(Utils.parseColor(colorFont));
        header.dotsText.setVisibility(View.GONE);

        header.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
        header.leftActionText.setVisibility(View.VISIBLE);
        header.leftActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });
        header.leftActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });

    }

    public void bindFormToEdit() {
        if (valuesToEdit == null || valuesToEdit.isEmpty()) {

        } else {

        }

    }

    /**
     * Called by the map field view so permission results and request 300 results can reach it.
     */
    public void bindViewInterface(ViewMapsForm view) {
        this.view = view;
    }

    /**
     * Does nothing on the first page except clear isComboLoading. Otherwise it shows the first
     * page, clears component links for the given check-in list and redraws the indicator, which
     * resets every step except the first.
     */
    public void gotoFirstPage(ArrayList<String> listaHtmlCheckins) {
        if (formPageController != null && formPageController.hasPreviousPage()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_subform, formPageController.goToFirstPage());
            ft.disallowAddToBackStack();
            ft.commitAllowingStateLoss();
            formPageController.cleanComponentsConnection(listaHtmlCheckins);
            stateProgressBar.moveDashes(formPageController.mPage);
            drawPageIndicators();
            setPageControls();
        }
        isComboLoading = false;
    }

}
