/*
 * Lists the current user's stored offline form answers for one company, read from Realm, and lets
 * the user reopen or delete each one. It also records and shows the outcome of a synchronization.
 * loadForms rebuilds the adapter on every resume and whenever a reopened form returns RESULT_OK.
 * Row clicks start LoadFormActivity_ with request 875, and SyncClickListener starts it with 487 or
 * 789. onActivityResult shows an HTML summary built from the public static flags whenever a
 * positive result code arrives, then resets those flags. Other listener classes in this package
 * read and write fields such as forms, lastClickTime, mode and initialPage directly, and loadForms
 * and deleteSentAnswer both need the companyInfo extra.
 */
package br.com.bradafen.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OfflineFormAdapter;
import br.com.bradafen.forms.MultiSelectFormView;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.SimpleSelectFormView;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.chip.ChipGroup;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_offline_forms)
public class BaseListActivity extends BaseActivity implements ConnectionHandler {

    // Results of the last synchronization, shown in the summary message
    public static boolean answersSent = true;
    /**
     * Being public static, these flags keep their values across activity instances and can be
     * written from any class. answersSent starts true and the other two start false, which are the
     * same values onActivityResult restores after each summary.
     */
    public static boolean screensUpdated;
    public static boolean formsUpdated;

    /**
     * Static references to form views, their options and a result callback. onDestroy nulls the
     * options and both views, but not formRetornoCallback, so this class stops holding the views
     * once the screen is destroyed.
     */
    public static SimpleSelectFormView singleSelectView;
    public static MultiSelectFormView multiSelectView;
    public static FormRetornoInterface formRetornoCallback;
    public static List<Option> options;

    @Extra
    String formGroup;

    @Extra
    String formId;

    @ViewById
    RecyclerView recycler;

    @Extra
    CompanyInfo companyInfo;

    LinearLayoutManager layoutManager;
    OfflineFormAdapter adapter;

    List<FormDinamicoEmbarcadoAnswersRealm> pendingAnswers;
    /**
     * Backs the adapter. Deletions remove entries from this list in place, and SyncClickListener
     * reads its size to decide which sync to start.
     */
    List<FormDinamicoEmbarcadoAnswersRealm> forms;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    @ViewById
    LoaderView loadingView;

    @ViewById
    LinearLayout loadingContainer;

    @ViewById
    TextViewPlus loadingText;

    @ViewById
    ChipGroup chipGroup;

    @ViewById
    TextViewPlus syncDateText;

    @ViewById
    EditTextPlus searchInput;

    @ViewById
    TextViewPlus clearSearch;

    @ViewById
    TextViewPlus emptyMessage;

    @ViewById
    TextViewPlus footerText;

    @Extra
    String attendanceId;

    /**
     * Cleared only when the sync-all request (487) returns RESULT_OK.
     */
    private boolean syncInProgress;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect answers that were saved or removed
        // while another screen was on top.
        loadForms();
    }

    String syncLabel = "Sincronização";

    @Override
    public void onDestroy() {
        options = null;
        singleSelectView = null;
        multiSelectView = null;
        super.onDestroy();
    }

    /**
     * Deletes the stored answer matching this hash, the logged-in user id and the company id, and
     * returns deleteById's result. Any exception, such as a null companyInfo, is printed and
     * reported as false, which makes the caller show the removal-error toast.
     */
    private boolean deleteSentAnswer(String hashFormParameters) {
        try {
            FormDinamicoEmbarcadoAnswersRealm sentAnswer = new FormDinamicoEmbarcadoAnswersRealm();
            Realm uiRealm = FrameworkApp.getRealm(this);
            return sentAnswer.deleteById(uiRealm, hashFormParameters, FrameworkApp.getUserData().getUserId(), companyInfo.getId());
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void loadForms() {
        try {
            FormDinamicoEmbarcadoAnswersRealm getCodigo = new FormDinamicoEmbarcadoAnswersRealm();
            Realm uiRealm = FrameworkApp.getRealm(this);
            // Fetches the answers for the current user and company from the UI-thread Realm. The
            // list is replaced on each call.
            forms = getCodigo.getFormularioLista(uiRealm, FrameworkApp.getUserData().getUserId(), companyInfo.getId(), false);

            // A new adapter is built on every load. The first listener opens a row, the second
            // deletes it, and the last argument passes the company's base color to the adapter.
            adapter = new OfflineFormAdapter(this, forms, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The clicked view's tag is cast to the row index into forms. A null or
                        // non-Integer tag throws, and the catch below only prints the exception.
                        int index = (int) v.getTag();

                        forms.get(index).getDTO().getResult();
                        String id = forms.get(index).realmGet$serviceId();
                        String parameters = forms.get(index).realmGet$hashFormParameters();

                        // Only rows with a non-empty hash can be reopened. They open as an
                        // existing answer (newAnswer false) under request 875, so onActivityResult
                        // reloads the list when the form returns RESULT_OK.
                        if (parameters != null && !parameters.isEmpty()) {
                            LoadFormActivity_
                                    .newIntentBuilder(BaseListActivity.this)
                                    .companyInfo(companyInfo)
                                    .offlineId("OPEN_FORM_ANSWER")
                                    .formId(parameters)
                                    .extra("newAnswer", false)
                                    .extra("initialData", "")
                                    .serviceId(id)
                                    .hashFormParameters(parameters)
                                    .startForResult(875);
                        }


                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int index = (int) v.getTag();

                        // Because the dialog is not cancelable, it is closed only by one of its
                        // two buttons.
                        AlertDialog.Builder alert = new AlertDialog.Builder(BaseListActivity.this);
                        alert.setTitle("Aviso");
                        alert.setCancelable(false);
                        alert.setMessage(getString(R.string.msg_deseja_deletar_form_offline)).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE, the "Sim" button.
                                if (which == -1) {

                                    FormDinamicoEmbarcadoAnswersRealm sentAnswer = forms.get(index);

                                    if (sentAnswer != null) {

                                        // The row leaves the in-memory list and the adapter only
                                        // after the Realm deletion succeeds, so what is shown
                                        // matches what is stored. If the deletion fails, the row
                                        // stays and a toast is shown.
                                        if (deleteSentAnswer(sentAnswer.realmGet$hashFormParameters())) {
                                            forms.remove(index);
                                            adapter.notifyItemRemoved(index);

                                            // For example, deleting the last of one row leaves
                                            // size 0, so the empty message becomes visible.
                                            emptyMessage.setVisibility(forms != null && forms.size() == 0 ? View.VISIBLE : View.GONE);
                                        } else {
                                            Toast.makeText(BaseListActivity.this, getString(R.string.msg_erro_remove_form), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }).setNegativeButton("Não", null).show();



                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, companyInfo.getColorBase());

            recycler.setAdapter(adapter);

            // An empty query result (size 0) shows the no-content message. A null result skips
            // this branch.
            if (forms != null && forms.size() == 0) {
                emptyMessage.setText(getString(R.string.msg_nenhum_conteudo));
                emptyMessage.setVisibility(View.VISIBLE);

                showLoading(false);
            }


            // Stops the pull-to-refresh spinner if a refresh triggered this load.
            if(swipeRefresh != null) swipeRefresh.setRefreshing(false);
            showLoading(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuccess(int requestCode, int what, Object object) {

    }

    @Override
    public void onConnectionError(int requestCode, int type, Object object) {

    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {

    }

    @ViewById
    AppHeader appHeader;

    @Bean
    ApiService apiService;

    @Extra
    String mode;

    @Extra
    String section;

    @Extra
    String groupId;

    @Extra String formCode;

    @Extra String formTitle;

    @ViewById
    SwipeRefreshLayoutPlus swipeRefresh;

    @Override
    public void showLoading(boolean loading) {

        // Search is disabled while loading. The app color is applied to the text and loader only
        // when it is set and not dark; otherwise the text falls back to white.
        if (loading) {
            searchInput.setEnabled(false);

            if (AppConfig.current != null && AppConfig.current.getColor() != null && !util.isColorDark(CommonHelper.parseHexColor(AppConfig.current.getColor()))) {
                loadingText.setTextColor(CommonHelper.parseHexColor(AppConfig.current.getColor()));
                Utils.loadingBackgroundColor(this, loadingView, AppConfig.current.getColor());
            } else {
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }

            loadingContainer.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            loadingView.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
        } else {

            // Hiding the loader re-enables the search field.
            loadingContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

            searchInput.setEnabled(true);
        }
    }

    /**
     * Elapsed-realtime time of the last accepted sync click, used by SyncClickListener for its
     * two-second guard.
     */
    long lastClickTime = 0;

    Handler handler = new Handler();

    /**
     * Reset to 1 by SwipeRefreshListener when mode is "2".
     */
    int initialPage = 1;

    final void updateSyncDate() {
        // Shows the stored last-sync timestamp after its label, and hides the view when no
        // timestamp is stored.
        String dataSinc = endPointPrefs.getDataHoraUltimaSincFormsOffline();
        boolean showDate = dataSinc != null && !dataSinc.isEmpty();

        if (showDate) {
            syncDateText.setText(getString(R.string.lb_ultima_sincronizacao) + " " + dataSinc);
        }
        syncDateText.setVisibility(showDate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK (-1) from the opened form (875) reloads the list, and from the sync-all
        // request (487) clears syncInProgress.
        if (resultCode == RESULT_OK) {
            if (requestCode == 875) {
                loadForms();
            }
            if (requestCode == 487) {
                syncInProgress = false;
            }
        }

        // Since RESULT_OK is -1 and RESULT_CANCELED is 0, both clauses are true for any
        // non-positive result, which returns here. For a positive code both clauses need the
        // request to be 875 and 487 at once, which is impossible, so any request continues. For
        // example, 487 with RESULT_OK returns here, while 789 with result 6 goes on to show the
        // summary.
        if ((requestCode == 875 || resultCode <= 0) && (requestCode == 487 || resultCode <= 0)) {
            return;
        }

        String dateformat = "dd/MM/yyyy HH:mm:ss";

        // The current time is formatted in the default locale and saved as the last sync time
        // before the date view is refreshed.
        String strData = new SimpleDateFormat(dateformat).format(Calendar.getInstance().getTime());

        if (!strData.isEmpty()) {
            endPointPrefs.setDataHoraUltimaSincFormsOffline(strData);
        }

        updateSyncDate();

        String textRegister="<p class='icon-small text-default' style='color:#2494d8'>Resultado da sincronização</p> <br><br>";

        String icoCheck = "&#xe116;";
        String icoError="&#xe107;";
        String chekIconSent=icoCheck;
        String chekIcon=icoCheck;
        String chekIconFromns=icoCheck;

        String colorTintSent="#70ff70";
        String colorTinscreens="#70ff70";
        String colorTinscForms="#70ff70";
        // Each failed step swaps its row's success glyph and tint for the error ones.
        if(!answersSent)
        {
            chekIconSent=icoError;
            colorTintSent="#f75252";
        }
        if(!screensUpdated)
        {
            chekIconFromns=icoError;
            colorTinscreens="#f75252";
        }
        if(!formsUpdated)
        {
            chekIcon=icoError;
            colorTinscForms="#f75252";
        }

        // The rows read, in order: answers sent (answersSent), forms updated (formsUpdated) and
        // screens updated (screensUpdated).
        String labelSyncAll = textRegister+
                "<h2 >Envio de respostas &nbsp;<h2><i class='icon-small text-default' style='color:"+colorTintSent+"'>"+chekIconSent+"</i></b>" +
                "<br><h2 >Atualização de formulários &nbsp;<h2><i class='icon-small text-default' style='color:"+colorTinscForms+"'>"+chekIcon+"</i></b>" +
                "<br><h2 > Atualização de telas &nbsp;<h3><i class='icon-small text-default' style='color:"+colorTinscreens+"'>"+chekIconFromns+"</i></b>";


        // The HTML summary is passed to MensagemActivity_ as its message, with "Fechar" as the
        // right button text.
        Intent it = new Intent(this, MensagemActivity_.class);
        it.putExtra("mensagem", labelSyncAll);
        it.putExtra("textoDireito", "Fechar");
        it.putExtra("typeMessage", "info");
        it.putExtra("icon", "e956");
        it.putExtra("action_direito", 456);

        startActivity(it);

        // Flags go back to their initial values, so the next summary reflects only what the next
        // sync sets.
        answersSent = true;
        screensUpdated=false;
        formsUpdated=false;

        // Result code 6 also reloads the list after the summary is started.
        if(resultCode == 6) {
            loadForms();
        }
    }
}
