package br.com.bradafen.gui;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.FilePrintAdapter;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.InflatedPageHeaderView;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.PageHeaderView;
import br.com.bradafen.gui.views.PageHeaderView2;
import br.com.bradafen.gui.views.PageHeaderViewImpl;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParametersValue;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.net.SocketTimeoutException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_vuemotion)
public class DocumentActivity extends BaseActivity implements ConnectionHandler {
    /**
     * Static, so every instance shares it; it is rebuilt on each showDownloadNotification call and
     * carries the ongoing, indeterminate download progress.
     */
    private static androidx.core.app.NotificationCompat.Builder downloadNotification;
    /**
     * Null until showDownloadNotification first runs, which is why the failure paths check it
     * before cancelling.
     */
    static NotificationManager notificationManager;
    /**
     * Holds the type with a leading dot when set by setupContent (for example ".pdf"), but the
     * bare type from the response (for example "pdf") when set from a listing.
     */
    private String fileType;
    @ViewById
    LoaderView loadingView;
    /**
     * Stays empty unless setupContent has a url, so the listing and print paths build names from
     * an empty base.
     */
    private String fileBaseName = "";
    String fileUrl = "";
    @ViewById
    FrameLayout floatingContainer;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LinearLayout headerContainer;
    @ViewById
    LinearLayout floatingButtons;
    Context hostContext;
    /**
     * Passed on as the screen-rotation flag when the PDF screen is started.
     */
    @Extra
    boolean embedded;
    @ViewById
    AppHeader headerView;
    /**
     * Passed to utils.downloadFile as the output name when non-empty; an empty string is sent
     * otherwise.
     */
    @Extra
    String outputName;
    /**
     * When non-null, content comes from a server listing rather than from url; onActivityResult
     * appends a query string to it before fetching again.
     */
    @Extra
    String endpoint;
    @Extra
    String url;
    @Extra
    String message;
    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;
    /**
     * Applied to the swipe layout at the end of setupContent, after both the url and endpoint
     * branches.
     */
    @Extra
    boolean refreshEnabled;
    @Extra
    CompanyInfo company;
    /**
     * Its text is used as the share text, and in the direct share path also as the download output
     * name.
     */
    @Extra
    ParametersValue params;
    @ViewById
    WebView webView;
    /**
     * Chooses the behaviour; the listing path compares it without regard to case, while
     * setupContent mostly compares it exactly ("open-download", "print", "open-pdf").
     */
    @Extra
    String action;
    /**
     * Compared with the pending action's path in the 202 handling to decide whether that action is
     * deactivated.
     */
    @Extra
    String path;
    @Extra
    String pdfUrl;
    @Extra
    String title;
    @ViewById
    TextViewPlus titleView;
    /**
     * Replaces the WebView user agent only when it is non-empty.
     */
    @Extra
    String userAgent;

    @Bean
    Utils utils;

    /**
     * The listing that is being processed; onRequestPermissionsResult uses it to resume printing
     * once storage permission is granted.
     */
    ListagemResponseGenericDTO currentResponse = null;
    @Bean
    ApiService requestTask;
    @Bean
    public EndPointPrefsCripto endPointPrefs;
    /**
     * Set only when a DownloadManager download is started, and unregistered in onDestroy when
     * non-null.
     */
    BroadcastReceiver downloadReceiver;
    /**
     * Destination in the public Downloads folder; utils.downloadFile and printDocument both write
     * to it.
     */
    File targetFile;
    String sessionId;
    /**
     * Assigned only after the header and navigation have been applied, so applyNavigation passes
     * on the listing that was current before that pass.
     */
    ListagemResponseGenericDTO lastResponse = null;
    boolean downloadOk;
    /**
     * Becomes true once a print job has been handed off; onResume then finishes the screen.
     */
    boolean printDone;
    /**
     * Whole seconds since the epoch, narrowed to int; the same id is used to post the progress
     * notification and to cancel it, so both act on the same entry.
     */
    int notificationId = (int) (System.currentTimeMillis() / 1000L);

    /**
     * Only request code 234 with RESULT_OK is acted on, and only when content comes from an
     * endpoint. The returned queryString is appended to endpoint and setupContent fetches the
     * listing again. Any exception, such as a null data intent, is printed and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 234 && resultCode == Activity.RESULT_OK) {
            try {
                if(endpoint != null) {
                    String queryString = data.getStringExtra("queryString");
                    endpoint += queryString;
                    setupContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The loader is hidden for every result, including cancelled or unrelated requests.
        showLoading(false);
    }

    /**
     * Hides the app header in landscape and shows it in portrait. Other orientation values leave
     * the current visibility unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            setHeaderHidden(true);
        } else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
            setHeaderHidden(false);
        }
    }

    private void setHeaderHidden(boolean isHidden) {
        // GONE rather than INVISIBLE, so the header's space collapses and the content can use the
        // full height in landscape.
        headerView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    private void requestListing() {
        // Sends endpoint with the stored user, password, company id and access token. The outcome
        // comes back to this activity through its ConnectionHandler callbacks.
        requestTask.fetchListByUrl(endpoint, endPointPrefs.getUsuario(), endPointPrefs.getSenha(), company.getId(), endPointPrefs.getAccess_token());
    }

    @Override
    public void onConnectionError(int requestCode, int statusCode, Object result) {
        if(statusCode == 400) {
            // A GenericResponseDTO body carries a server message and follow-up actions, so both
            // are shown; any other body gets the generic error text.
            if(result instanceof GenericResponseDTO) {
                GenericResponseDTO genericResponse = (GenericResponseDTO) result;
                utils.errorMessage(this, "", getString(R.string.msg_erro), genericResponse.message, getString(R.string.bt_ok), "", false, genericResponse.actions);
                finish();
            } else {
                utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                finish();
            }
        } else if(statusCode == 404) {
            utils.errorMessage(this, "", getString(R.string.msg_erro), result.toString(), getString(R.string.bt_ok), "", false);
            finish();
        } else if(statusCode == 401) {
            // The shared attempt counter is replaced by whatever retryAuthentication returns. A
            // successful login resets it to 0 in onConnectionSuccess.
            FrameworkApp.loginAttempts = app.retryAuthentication(this, requestTask, FrameworkApp.loginAttempts, null);
        } else if(statusCode == 411) {
            utils.tratamento411(this, result, requestTask, false);
        } else if(statusCode == 413) {
            // The server message is shown only for a GenericResponseDTO body, but the screen
            // closes either way.
            if(result instanceof GenericResponseDTO) {
                GenericResponseDTO genericResponse = (GenericResponseDTO) result;
                utils.errorMessage(this, "", getString(R.string.msg_erro), genericResponse.message, getString(R.string.bt_ok), "", false);
            }
            finish();
        } else if(statusCode == 498) {
            // Allows two re-registrations in a row. With resultCount 0 a login is sent and the
            // count becomes 1; at 1 it becomes 2; at 2 the user is logged out. A
            // RegistrarLoginLocalResponseDTO in onConnectionSuccess resets it to 0.
            if(FrameworkApp.resultCount < 2) {
                try {
                    requestTask.setHandler(this);
                    // The preferences file is named by concatenating the user id and the company
                    // id, so each user and company pair keeps separate stored credentials.
                    SharedPreferences preferences = getSharedPreferences(FrameworkApp.userData.getUserId() +company.getId(), MODE_PRIVATE);
                    // Password companies send the stored user and password; every other auth type
                    // sends the stored PIN with an empty password. Missing entries default to an
                    // empty string before decryption.
                    if(company.getAuthType().equals("password")) {
                        String user = preferences.getString("usuario", "");
                        String password = preferences.getString("senha", "");
                        requestTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(user), CryptoUtils.decryptWithDefaultKey(password), company.getId(), true,  sessionId, preferences.getString("CompanyToken", ""),  preferences.getString("refresh_token", ""));
                    } else {
                        String pin = CryptoUtils.decryptWithDefaultKey(preferences.getString("pin", ""));
                        requestTask.registerLocalLogin(pin, "", company.getId(), true, sessionId, preferences.getString("CompanyToken", ""),  preferences.getString("refresh_token", ""));
                    }
                    // Incremented only after registerLocalLogin returns; an exception before this
                    // point leaves the counter unchanged.
                    ++FrameworkApp.resultCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                app.logout();
                utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
            }
        } else {
            // Timeouts and IllegalStateException get the slow-server message. Other failures show
            // the generic message only for positive status codes, or for status 0 with request
            // code 0. Negative codes close the screen with no dialog.
            if(result instanceof SocketTimeoutException || result instanceof IllegalStateException) {
                utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_demora_servidor), getString(R.string.bt_ok), "", false, null);
            } else if(statusCode > 0 || statusCode == 0 && requestCode == 0) {
                utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
            }
            finish();
        }
    }

    @Override
    public void onNoConnection() {

    }

    @Override
    public void onDialogCanceled() {

    }


    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object result) {
        utils.checkFlagCredenciamentoRecente(false);
        try {
            if (result instanceof ListagemResponseGenericDTO) {
                currentResponse = (ListagemResponseGenericDTO) result;
                // Cleared first so a value left by an earlier listing is never reused by the
                // footer or permission paths.
                fileUrl = "";

                if(currentResponse != null && currentResponse.getPageContent() != null) {
                    // Only the first file entry is used. An empty array throws here and lands in
                    // the outer catch, which issues a new fetch.
                    if (currentResponse.getPageContent().getFileList() != null && currentResponse.getPageContent().getFileList()[0] != null) {
                        String fileName = "";
                        if (currentResponse.getPageContent().getFileList()[0].getTitle() != null)
                            fileName = currentResponse.getPageContent().getFileList()[0].getTitle();
                        // The file value is passed through the static pdfSource field before the
                        // PDF screen starts. This screen closes whether or not the start succeeds.
                        if(action != null && action.equalsIgnoreCase("open-pdf")) {
                            try {
                                PdfViewActivity.pdfSource = currentResponse.getPageContent().getFileList()[0].getValue();
                                PDFActivity_.newIntentBuilder(this).setScreenRotation(embedded).setTitlePdf(title).setPageNavigationDTO(currentResponse.getPageNavigation()).setPageHeaderDTO(currentResponse.getPageHeader()).setCompanyInfo(company).start();
                                finish();
                            } catch (Exception ex) {
                                finish();
                            }
                        } else {
                            // Names the file as title, then current milliseconds, then the type.
                            // For example, title "Guia", millis 1000 and type "pdf" give
                            // Downloads/Guia1000.pdf. The timestamp keeps repeated downloads from
                            // colliding, and with no type the name has no extension.
                            if (currentResponse.getPageContent().getFileList()[0].getType() != null && !currentResponse.getPageContent().getFileList()[0].getType().isEmpty()) {
                                final String extension = currentResponse.getPageContent().getFileList()[0].getType();
                                targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName + System.currentTimeMillis() + "." + extension);
                            } else
                                targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName + System.currentTimeMillis());
                        }
                        // Captured in a final local so the delayed Runnable can read the same
                        // response.
                        final ListagemResponseGenericDTO response = currentResponse;
                        if(action != null && action.equalsIgnoreCase("open-download-share")) {
                            // Without read permission, both storage permissions are requested
                            // under code 64657 and nothing else happens here; the grant is picked
                            // up in onRequestPermissionsResult.
                            if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 64657);
                            } else {
                                final String url = response.getPageContent().getFileList()[0].getValue();
                                fileType = response.getPageContent().getFileList()[0].getType();
                                // A value without a web scheme is written out by
                                // utils.downloadFile. The ongoing notification is posted first,
                                // and the work is posted to this thread's Looper 5000 ms later.
                                if (!response.getPageContent().getFileList()[0].getValue().contains("http://") && !response.getPageContent().getFileList()[0].getValue().contains("https://")) {
                                    showDownloadNotification(fileBaseName + System.currentTimeMillis(), fileType);

                                    android.os.Handler handler = new android.os.Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (outputName != null && !outputName.isEmpty()) {
                                                downloadOk = utils.downloadFile(getApplicationContext(), url, targetFile, notificationManager, notificationId, 2, action.toLowerCase(), outputName, DocumentActivity.this);
                                            } else {
                                                downloadOk = utils.downloadFile(getApplicationContext(), url, targetFile, notificationManager, notificationId, 2, action.toLowerCase(), "", DocumentActivity.this);
                                            }
                                            if (downloadOk) {
                                                showLoading(false);
                                            } else {
                                                utils.errorMessage(hostContext, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                                            }
                                            // Closes the screen after both success and failure;
                                            // the error dialog uses hostContext rather than this
                                            // activity.
                                            finish();
                                        }
                                    }, 5000);
                                } else {
                                    // A web link is handed to the share helper along with
                                    // params.text, and the loader stays up because this screen
                                    // does not finish here.
                                    showLoading(true);
                                    utils.DownloadManagerShare(DocumentActivity.this, url, "", "", params.text);
                                }
                            }
                        }
                        // equalsIgnoreCase against "OPEN-DOWNLOAD" matches any casing of
                        // open-download, the same as the share branch above.
                        if(action != null && action.equalsIgnoreCase("open-download".toUpperCase())) {
                            if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 64657);
                            } else {
                                final String url = response.getPageContent().getFileList()[0].getValue();
                                fileType = response.getPageContent().getFileList()[0].getType();
                                if (!response.getPageContent().getFileList()[0].getValue().contains("http://") && !response.getPageContent().getFileList()[0].getValue().contains("https://")) {
                                    showDownloadNotification(fileBaseName + System.currentTimeMillis(), fileType);

                                    android.os.Handler handler = new android.os.Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // The header is hidden so only the loader and the
                                            // tinted background remain while the file is written.
                                            headerView.setVisibility(View.GONE);

                                            if (outputName != null && !outputName.isEmpty()) {
                                                downloadOk = utils.downloadFile(DocumentActivity.this, url, targetFile, notificationManager, notificationId, 2, action.toLowerCase(), outputName, DocumentActivity.this);
                                            } else {
                                                downloadOk = utils.downloadFile(DocumentActivity.this, url, targetFile, notificationManager, notificationId, 2, action.toLowerCase(), "", DocumentActivity.this);
                                            }

                                            if (downloadOk) {
                                                Utils.successMessage(hostContext, "download_folder", getString(R.string.msg_sucesso), getString(R.string.msg_success_download), getString(R.string.bt_open_folder), getString(R.string.bt_ok), false, null);
                                                showLoading(false);
                                                headerView.setVisibility(View.GONE);
                                                webView.setBackgroundColor(Utils.parseColor("#0D000000"));
                                            } else {
                                                // On failure the corrupted-file message is shown and
                                                // the progress notification is cancelled. That
                                                // notification was posted as ongoing, so it would
                                                // otherwise stay in the shade.
                                                utils.errorMessage(hostContext, "", getString(R.string.msg_erro), getString(R.string.msg_arquivo_corrompido), getString(R.string.bt_ok), "", false);
                                                if(notificationManager != null)
                                                    notificationManager.cancel(notificationId);
                                            }

                                            finish();
                                        }
                                    }, 5000);
                                } else {
                                    // Web links are enqueued on the system DownloadManager into
                                    // public Downloads, under a name guessed from the URL alone.
                                    // The notification stays visible during and after the
                                    // download.
                                    headerView.setVisibility(View.GONE);
                                    showLoading(true);
                                    webView.setBackgroundColor(Utils.parseColor("#0D000000"));

                                    try {
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                        String fileName2 = URLUtil.guessFileName(url, "", "");

                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName2);

                                        DownloadManager manager = (DownloadManager) hostContext.getSystemService(DOWNLOAD_SERVICE);
                                        manager.enqueue(request);

                                        manager.addCompletedDownload("teste", "descricao", false, "", "", 100, true);

                                        // Closes the screen and then shows the success dialog
                                        // through the receiver's context on the first
                                        // download-complete broadcast. onDestroy unregisters it.
                                        downloadReceiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {
                                                finish();
                                                Utils.successMessage(context, "download_folder", context.getString(R.string.msg_sucesso), context.getString(R.string.msg_success_download), context.getString(R.string.bt_open_folder), context.getString(R.string.bt_ok), false, null);
                                            }
                                        };

                                        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }
                            }
                        }

                        // Matched exactly, unlike the download actions. Without permission, code
                        // 61764 makes onRequestPermissionsResult print currentResponse after the
                        // grant.
                        if(action != null && action.equals("print")) {
                            if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 61764);
                            } else {
                                printDocument(currentResponse);
                            }
                        }
                    } else if(currentResponse.getPageContent().getSectionList() != null && currentResponse.getPageContent().getSectionList()[0].getSections() != null) {
                        if (currentResponse.getPageContent().getSectionList()[0].getSections()[0].getType().equalsIgnoreCase("html")) {
                            fileUrl = currentResponse.getPageContent().getSectionList()[0].getSections()[0].getValue();
                            // An http value is downloaded through utils instead of being
                            // displayed, unless the action is open-view. A null action skips this
                            // and falls into rendering.
                            if(fileUrl.startsWith("http") && action != null && !action.equalsIgnoreCase("open-view")) {
                                utils.DownloadManager(DocumentActivity.this, fileUrl, "", "");
                            } else {
                                if (currentResponse.getPageContent().getSectionList()[0].getSections()[0].getType().equalsIgnoreCase("html")) {
                                    final String htmlContent = currentResponse.getPageContent().getSectionList()[0].getSections()[0].getValue();
                                    // For open-view, an http value loads as a page inside the
                                    // WebView, with a plain client so links stay inside it. Any
                                    // other value is rendered as inline HTML with loadData.
                                    if(fileUrl.startsWith("http") && action.equalsIgnoreCase("open-view")) {
                                        webView.setWebViewClient(new WebViewClient());
                                        if(userAgent != null && !userAgent.isEmpty())
                                            webView.getSettings().setUserAgentString(userAgent);
                                        webView.loadUrl(fileUrl);
                                    } else
                                        webView.loadData(htmlContent, "text/html", null);
                                    // The loader is replaced by the WebView and the swipe layout,
                                    // which showLoading(true) had hidden, and navigation is
                                    // applied right away.
                                    showLoading(false);
                                    webView.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    applyNavigation(currentResponse.getPageNavigation());
                                }
                            }
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                        } else if(currentResponse.getPageContent().getSectionList()[0].getSections()[0].getType().equalsIgnoreCase("link")) {
                            fileUrl = currentResponse.getPageContent().getSectionList()[0].getSections()[0].getValue();
                            utils.DownloadManager(DocumentActivity.this, fileUrl, "", "");
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                        }
                    }
                }

                // The footer's first action and its first parameter's title decide the result.
                // "html" renders the value as inline HTML, "url" loads it as a page, and any other
                // title builds floating action buttons.
                if(currentResponse != null && currentResponse.getPageFooter() != null) {
                    if(currentResponse.getPageFooter().getActions() != null && currentResponse.getPageFooter().getActions()[0].getParameters()[0].getTitle().equals("html")) {
                        webView.setWebViewClient(new WebViewClient());

                        fileUrl = currentResponse.getPageFooter().getActions()[0].getParameters()[0].getValue();
                        webView.loadData(fileUrl, "text/html; charset=utf-8", "UTF-8");

                        // For an open-download footer action, a value containing .jpg, .jpeg or
                        // .png is downloaded at once. Otherwise, downloads the page later starts
                        // are sent to utils.DownloadManager with their content disposition and
                        // MIME type.
                        if(currentResponse.getPageFooter().getActions()[0].getName().equals("open-download")) {
                            if(fileUrl.contains(".jpg") || fileUrl.contains(".jpeg") || fileUrl.contains(".png")) {
                                utils.DownloadManager(DocumentActivity.this, fileUrl, "", "");
                            } else {
                                webView.setDownloadListener(new DownloadListener() {
                                    @Override
                                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentlength) {
                                        utils.DownloadManager(getApplicationContext(), url, contentDisposition, mimetype);
                                    }
                                });
                            }
                        } else {
                            // Other footer actions get JavaScript and a Chrome client that turns
                            // the refresh indicator on once progress reaches 100.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    if(newProgress == 100 && refreshLayout != null)
                                        refreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    } else if(!currentResponse.getPageFooter().getActions()[0].getParameters()[0].getTitle().equals("url")) {
                        // Builds the floating buttons from every footer action using the company
                        // colour and font colour. Errors are only printed, so the screen stays
                        // usable.
                        if (currentResponse != null && currentResponse.getPageFooter() != null && currentResponse.getPageFooter().getActions() != null && currentResponse.getPageFooter().getActions().length > 0) {
                            try {
                                floatingButtons.setVisibility(View.VISIBLE);
                                ActionDTO.getFloatingButtonGroup(this, floatingButtons, currentResponse.getPageFooter().getActions(), floatingContainer, company.getColor(), true, this, company.getColorBaseFont());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Same handling as the html branch, except that the value is loaded as a
                        // URL and the Chrome client clears the refresh indicator at 100.
                        webView.setWebViewClient(new WebViewClient());

                        fileUrl = currentResponse.getPageFooter().getActions()[0].getParameters()[0].getValue();
                        webView.loadUrl(fileUrl);

                        if(currentResponse.getPageFooter().getActions()[0].getName().equals("open-download")) {
                            if(fileUrl.contains(".jpg") || fileUrl.contains(".jpeg") || fileUrl.contains(".png")) {
                                utils.DownloadManager(DocumentActivity.this, fileUrl, "", "");
                            } else {
                                webView.setDownloadListener(new DownloadListener() {
                                    @Override
                                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentlength) {
                                        utils.DownloadManager(getApplicationContext(), url, contentDisposition, mimetype);
                                    }
                                });
                            }
                        } else {
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    if(newProgress == 100 && refreshLayout != null)
                                        refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                }

                // Header and navigation are applied to every listing, including ones that already
                // started a download or print.
                if(currentResponse != null && currentResponse.getPageHeader() != null) {
                    applyHeader(currentResponse.getPageHeader());
                }
                if(currentResponse != null && currentResponse.getPageNavigation() != null) {
                    applyNavigation(currentResponse.getPageNavigation());
                }

                lastResponse = currentResponse;
            } else if (result instanceof AutenticacaoResponseGenericDTO) {
                // A login reply stores the new auth data, resets the attempt counter and repeats
                // the listing request, which completes the 401 retry started in onConnectionError.
                try {
                    AutenticacaoResponseGenericDTO loginResponse = (AutenticacaoResponseGenericDTO) result;
                    FrameworkApp.saveAuthData(loginResponse);
                    FrameworkApp.loginAttempts = 0;
                    requestTask.fetchListByUrl(endpoint, endPointPrefs.getUsuario(), endPointPrefs.getSenha(), company.getId(), endPointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A local-login reply is saved and resets the counter that limits the 498
            // re-registrations.
            if (result instanceof RegistrarLoginLocalResponseDTO) {
                app.saveRegistroLoginResult(result);
                FrameworkApp.resultCount = 0;
            } else if(result instanceof ListagemResponseGenericDTO && statusCode == 202) {
                // The pending action is deactivated only when this screen's path is non-empty and
                // equals the pending action's path. The app then takes over the 202 result and
                // this screen closes.
                boolean deactivate = false;
                if(path != null && !path.isEmpty() && FrameworkApp.pendingAction != null && FrameworkApp.pendingAction.getPath() != null && path.equals(FrameworkApp.pendingAction.getPath()))
                    deactivate = true;
                app.handleListagemSuccess(result, this, deactivate);
                showLoading(false);
                finish();
            }  if (statusCode == 206) {
                FrameworkApp.handleListagemResult(result, this);
            }

        } catch (Exception ex) {
            // Any exception triggers a fetch with empty endpoint and credentials but the current
            // token; its reply returns through these same callbacks.
            requestTask.fetchListByUrl("", "", "", "",  endPointPrefs.getAccess_token());
            ex.printStackTrace();
        }

        // Runs after the try as well as after the catch, so the swipe spinner never stays on after
        // a reply.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the header views with one built for the template: "B" uses the inflated header and
     * "A" the implementation header, without regard to case. An unknown template leaves the
     * container empty but visible, a null template leaves it as it was, and a null header hides
     * it. Exceptions are ignored silently.
     */
    final void applyHeader(PageHeaderDTO header) {
        try {
            if(header != null) {
                if(header.getTemplate() != null) {
                    // Old header views are removed first so repeated listings do not stack
                    // headers.
                    headerContainer.removeAllViews();

                    if(header.getTemplate().equalsIgnoreCase("B")) {
                        PageHeaderView2 headerView = InflatedPageHeaderView.create(this);
                        headerView.bindHeader(header);
                        headerContainer.addView(headerView);
                    }
                    if(header.getTemplate().equalsIgnoreCase("A")) {
                        PageHeaderView headerView2 = PageHeaderViewImpl.create(this);
                        headerView2.setHeader(header);
                        headerContainer.addView(headerView2);
                    }
                    headerContainer.setVisibility(View.VISIBLE);
                }
            } else {
                headerContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With no navigation data, shows a back chevron and a title taken from the title extra, or
     * from ActionDTO.activityHeaderTitle when that extra is null or empty. Otherwise it gives the
     * header the company, prefs, last listing and path before binding it. Binding errors are
     * printed and ignored.
     */
    final void applyNavigation(PageNavigationDTO navigation) {
        if (navigation == null) {
            headerView.titleText.setText(title != null && !title.isEmpty() ? title : ActionDTO.activityHeaderTitle);
            headerView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            headerView.leftIcon.setVisibility(View.VISIBLE);
            headerView.setBackgroundColor(company.getColor());
            return;
        }

        try {
            headerView.company = company;
            headerView.prefs = prefs;
            headerView.listing = lastResponse;
            headerView.currentPath = path;
            // A null company colour falls back to a fixed blue here, whereas the no-navigation
            // branch passes the colour as it is.
            headerView.setBackgroundColor(company.getColor() != null ? company.getColor() : "#2494d8");
            headerView.bind(navigation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Posts the indeterminate, ongoing download notification under notificationId on channel "1"
     * and stores the manager in the static field. The download paths later use that field to
     * cancel the notification. On Android O and later, the channel must exist before notify, so it
     * is created first; creating an existing channel again is harmless.
     */
    private void showDownloadNotification(String fileName, String type) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification = new androidx.core.app.NotificationCompat.Builder(this, "1");
        downloadNotification
                .setContentTitle(getString(R.string.msg_download_em_andamento))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 0, true)
                .setOngoing(true);
        downloadNotification.setOnlyAlertOnce(true);
        downloadNotification.setContentText(fileName + "." + type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("1", getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, downloadNotification.build());
    }

    /**
     * Enqueues url on the system DownloadManager into public Downloads. The file name is guessed
     * from the URL, content disposition and MIME type. A download-complete broadcast shows the
     * success dialog and then closes the screen, and any failure is discarded.
     */
    private void startDownload(final String url, String contentDisposition, String mimeType) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager manager = (DownloadManager) hostContext.getSystemService(DOWNLOAD_SERVICE);
            manager.enqueue(request);

            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Utils.successMessage(context, "download_folder", getString(R.string.msg_sucesso), context.getString(R.string.msg_success_download), getString(R.string.bt_open_folder), context.getString(R.string.bt_ok), false, null);
                    finish();
                }
            };

            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Writes the first file entry's value to targetFile through Utils.saveFile, then prints it.
     * gif, png, jpg and jpeg, matched exactly in lower case, go to the photo printer. Other types
     * go to PrintManager with a FilePrintAdapter, or to printOlderVersions before KitKat. A failed
     * save, print or exception shows the generic error and closes the screen.
     */
    private void printDocument(ListagemResponseGenericDTO response) {
        final PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        final String filename;

        fileType = response.getPageContent().getFileList()[0].getType();
        // In the listing path fileBaseName is empty, so a "pdf" type gives the job name ".pdf".
        filename = fileBaseName + "." + fileType;
        String b64 = response.getPageContent().getFileList()[0].getValue();
        File file = Utils.saveFile(targetFile, b64, 2, this);
        if(file != null) {
            if(fileType.equals("gif") || fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // printDone is not set on this branch, so onResume does not close the screen
                    // after a photo print.
                    utils.doPhotoPrint(this, targetFile, fileBaseName);
                } else {
                    printDone = Utils.printOlderVersions(this, targetFile, filename);
                    if (printDone) {
                        showLoading(false);
                    } else {
                        utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                        finish();
                    }
                }
            }
            else {
                try {
                    PrintJob printJob = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        printJob = printManager.print(filename, new FilePrintAdapter(this, filename, targetFile), null);
                        // A non-null PrintJob counts as success. printDone then makes onResume
                        // close this screen when the user returns from the print UI.
                        printDone = printJob != null;
                    } else {
                        printDone = Utils.printOlderVersions(this, targetFile, filename);
                    }
                    if (printDone) {
                        showLoading(false);
                    } else {
                        utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                        finish();
                    }
                } catch (Exception ex) {
                    utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                    finish();
                }
            }
        } else {
            utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 61764) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (currentResponse != null) {
                        printDocument(currentResponse);
                        return;
                    }
                    downloadFileAsync();
                    return;
                } catch (Exception e) {}
            }
        } else if (requestCode == 64657) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startDownload(fileUrl, "", "");
                    finish();
                    return;
                } catch (Exception e) {}
            }
        } else {
            return;
        }

        // Permission denied or the granted action failed
        utils.errorMessage(this, "settings", getString(R.string.msg_erro), getString(R.string.msg_permissoes_negadas_download), getString(R.string.bt_ok), getString(R.string.bt_permissoes), true);
        finish();
    }

    @Override
    public void onDestroy() {
        showLoading(false);
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Runs the download for the direct-url print path. The header is made INVISIBLE, which keeps
     * its space. Without permission it requests code 64657. Inline content is written by
     * utils.downloadFile after 5000 ms, with the action upper-cased, and the screen closes
     * afterwards. Web links go to startDownload.
     */
    private void downloadFileAsync() {
        headerView.setVisibility(View.INVISIBLE);
        if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 64657);
        } else {
            if (!fileUrl.contains("http://") && !fileUrl.contains("https://")) {
                showDownloadNotification(fileBaseName, fileType);
                showLoading(true);

                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (outputName != null && !outputName.isEmpty()) {
                            downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), outputName, DocumentActivity.this);
                        } else {
                            downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), "", DocumentActivity.this);
                        }

                        if (downloadOk) {
                            headerView.setVisibility(View.GONE);
                            webView.setBackgroundColor(Utils.parseColor("#0D000000"));
                        } else {
                            utils.errorMessage(hostContext, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                        }

                        finish();
                        showLoading(false);
                    }
                }, 5000);
            } else {
                headerView.setVisibility(View.GONE);
                webView.setBackgroundColor(Utils.parseColor("#0D000000"));
                startDownload(fileUrl, "", "");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Once a print job has been handed off, returning to this screen closes it.
     */
    @Override
    public void onResume() {
        if(printDone)
            finish();

        super.onResume();
    }

    /**
     * Prepares the screen from the extras. With url set, it derives the file names and reloads the
     * page on swipe. With endpoint set, it fetches a listing, which replaces the swipe handler
     * with a refetch. Otherwise it acts at once on the action extra.
     */
    final void setupContent() {
        if(url != null) {
            DocumentActivity.this.fileUrl = url;
            int index = fileUrl.lastIndexOf(".");
            fileType = index > 0 ? fileUrl.substring(index) : "";
            fileBaseName = URLUtil.guessFileName(DocumentActivity.this.fileUrl, "", "");
            // The type is appended only when the guessed name starts with a dot. Otherwise the
            // guessed name is used as it is.
            String filename = fileBaseName.indexOf(".") == 0 ? fileBaseName + fileType : fileBaseName;
            targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename);

            if(loadingView != null) {
                Resources res = getResources();
                // A light company colour, or white when there is none, is used for the title and
                // loader tint; a dark one leaves a white title.
                boolean isDark = util.isColorDark(Utils.parseColor(company.getColor() != null ? company.getColor() : "#FFFFFF"));
                if(!isDark) {
                    titleView.setTextColor(Utils.parseColor(company.getColor() != null ? company.getColor() : "#FFFFFF"));
                    Utils.loadingBackgroundColor(this, loadingView, (company.getColor() != null ? company.getColor() : "#FFFFFF"));
                } else {
                    titleView.setTextColor(res.getColor(R.color.white));
                }
            }

            DocumentActivity.this.refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    DocumentActivity.this.webView.reload();
                }
            });
        }

        if (endpoint != null) {
            DocumentActivity.this.showLoading(true);
            DocumentActivity.this.refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    if (DocumentActivity.this.refreshLayout != null) {
                        DocumentActivity.this.refreshLayout.setRefreshing(true);
                    }

                    requestListing();
                }
            });

            requestListing();
        } else {
            DocumentActivity.this.webView.setWebViewClient(new WebViewClient()); // Impede que essa webview abra os links no navegador padrão
            // With no endpoint, more than one of the blocks below can run for the same action.
            // They are matched in order: open-download, open-download-share, open-view, print,
            // open-pdf.
            if(DocumentActivity.this.action != null && DocumentActivity.this.action.toUpperCase() != null) {
                if(DocumentActivity.this.action.equals("open-download")) {
                    headerView.setVisibility(View.INVISIBLE);
                    // Without read permission, the download waits for the 64657 grant, which
                    // onRequestPermissionsResult turns into startDownload.
                    if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 64657);
                    } else {
                        if (!fileUrl.contains("http://") && !fileUrl.contains("https://")) {
                            showDownloadNotification(fileBaseName, fileType);
                            showLoading(true);

                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (outputName != null && !outputName.isEmpty()) {
                                        downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), outputName, DocumentActivity.this);
                                    } else {
                                        downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), "", DocumentActivity.this);
                                    }

                                    if (downloadOk) {
                                        showLoading(false);
                                        headerView.setVisibility(View.GONE);
                                        webView.setBackgroundColor(Utils.parseColor("#0D000000"));
                                    } else {
                                        utils.errorMessage(hostContext, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                                    }

                                    finish();
                                }
                            }, 5000);
                        } else {
                            headerView.setVisibility(View.GONE);
                            webView.setBackgroundColor(Utils.parseColor("#0D000000"));
                            showLoading(true);
                            startDownload(fileUrl, "", "");
                        }
                    }
                }

                if(DocumentActivity.this.action.equals("open-download-share")) {
                    if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 64657);
                    } else {
                        // When params.text is non-empty it is used as the output name. Unlike the
                        // other inline paths, success leaves the screen open, and only failure
                        // cancels the notification and closes it.
                        if (!fileUrl.contains("http://") && !fileUrl.contains("https://")) {
                            showDownloadNotification(fileBaseName, fileType);

                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (params.text != null && !params.text.isEmpty()) {
                                        downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), params.text, DocumentActivity.this);
                                    } else {
                                        downloadOk = utils.downloadFile(getApplicationContext(), fileUrl, targetFile, notificationManager, notificationId, 2, action.toUpperCase(), "", DocumentActivity.this);
                                    }

                                    if (downloadOk) {
                                        showLoading(false);
                                    } else {
                                        utils.errorMessage(getApplicationContext(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                                        if(notificationManager != null)
                                            notificationManager.cancel(notificationId);
                                        finish();
                                    }
                                }
                            }, 5000);
                        } else {
                            showLoading(true);
                            utils.DownloadManagerShare(DocumentActivity.this, fileUrl, "", "", params.text);
                        }
                    }
                }

                // From Android O on, ContentWebViewClient replaces the plain client, adding
                // spinner, render-crash and SSL handling. Earlier versions keep the plain client
                // and get FullscreenChromeClient instead.
                if(DocumentActivity.this.action.equals("open-view")) {
                    webView.getSettings().setJavaScriptEnabled(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        webView.setWebViewClient(new ContentWebViewClient());
                    } else
                        webView.setWebChromeClient(new FullscreenChromeClient());

                    webView.getSettings().setDomStorageEnabled(true);

                    if(userAgent != null && !userAgent.isEmpty())
                        webView.getSettings().setUserAgentString(userAgent);

                    // Image URLs ending in .png, .jpg or .gif get zoom controls, a wide viewport,
                    // overview mode and a cleared cache, so the picture opens fitted to the screen
                    // and can be zoomed.
                    if(fileUrl.endsWith(".png") || fileUrl.endsWith(".jpg") || fileUrl.endsWith(".gif")) {
                        webView.getSettings().setAllowFileAccessFromFileURLs(false);
                        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        webView.clearCache(true);
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                    }

                    // When the header title reads "null", it is blanked and a text back arrow that
                    // closes the screen is shown in its place.
                    if(headerView.titleText != null && headerView.titleText.getText().equals("null")) {
                        headerView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
                        headerView.leftActionText.setVisibility(View.VISIBLE);
                        headerView.leftActionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                        headerView.titleText.setText("");
                    }

                    webView.getSettings().setDatabasePath("/data/data/" + hostContext.getPackageName() + "/databases/");
                    // Values without a web scheme are rendered as inline UTF-8 HTML; all others
                    // are loaded as pages.
                    if (!fileUrl.contains("http://") && !fileUrl.contains("https://")) {
                        webView.loadData(fileUrl, "text/html; charset=utf-8", "UTF-8");
                    } else
                        webView.loadUrl(fileUrl);
                }

                if(action != null && action.equals("print")) {
                    // Permission is requested under code 61764. With no listing, the grant leads
                    // to downloadFileAsync, the same as the granted case here.
                    if (ContextCompat.checkSelfPermission(DocumentActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 61764);
                    } else {
                        downloadFileAsync();
                    }
                }

                if(DocumentActivity.this.action.equals("open-pdf")) {
                    // Only a non-empty pdfUrl opens the PDF screen; otherwise this screen stays
                    // open with nothing loaded.
                    if (pdfUrl != null && !pdfUrl.isEmpty()) {
                        try {
                            PdfViewActivity.pdfSource = pdfUrl;
                            PDFActivity_.newIntentBuilder(this).setScreenRotation(embedded).setTitlePdf(title).setCompanyInfo(company).start();
                            finish();
                        } catch (Exception ex) {
                            finish();
                        }
                    }
                }
            }
        }

        if (DocumentActivity.this.refreshLayout != null) {
            DocumentActivity.this.refreshLayout.setEnabled(refreshEnabled);
        }
    }


    @Override
    public void showLoading(boolean show) {
        try {
            if (show) {
                Resources res = getResources();
                loadingLayout.setBackgroundColor(res.getColor(R.color.loading_background_color));
                refreshLayout.setVisibility(View.GONE);
                boolean isDark = util.isColorDark(Utils.parseColor(company.getColor()));
                if(!isDark) {
                    titleView.setTextColor(Utils.parseColor(company.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, company.getColor());
                } else {
                    titleView.setTextColor(res.getColor(R.color.white));
                }
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used before Android O for open-view; it keeps the default full-screen custom view handling
     * and ignores progress updates.
     */
    final class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
        }
    }

    /**
     * Used from Android O on for open-view. It clears the swipe spinner after each page load, and
     * on SSL errors it shows a snackbar before the default handling. If the renderer dies, it
     * keeps the app alive by removing the WebView.
     */
    public final class ContentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);

            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            request.getUrl();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                if (!detail.didCrash()) {
                    // Renderer was killed because the system ran out of memory.
                    if (webView != null) {
                        // The dead WebView is removed from its parent and destroyed, and the field
                        // is nulled so no later code uses a view whose renderer is gone.
                        ViewGroup webViewContainer = (ViewGroup) findViewById(R.id.wb_imagem);
                        webViewContainer.removeView(webView);
                        webView.destroy();
                        webView = null;
                    }

                    return true; // The app continues executing
                } else {
                    // Renderer crashed because of an internal error, such as a memory
                    // access violation.
                    if (webView != null) {
                        ViewGroup webViewContainer = (ViewGroup) findViewById(R.id.srl);
                        webViewContainer.removeView(webView);
                        webView.destroy();
                        webView = null;
                        LayoutInflater inflater = LayoutInflater.from(hostContext);
                        // Inflating the layout into refreshLayout provides a new WebView with the
                        // same id. It is detached from the inflated parent and attached to the
                        // swipe layout.
                        ViewGroup newParentView = (ViewGroup) inflater.inflate(R.layout.actv_vuemotion, refreshLayout);
                        webView = (WebView) newParentView.findViewById(R.id.wb_imagem);
                        newParentView.removeView(webView);
                        refreshLayout.addView(webView);

                        webView.getSettings().setJavaScriptEnabled(true);
                        if (!fileUrl.contains("http://") && !fileUrl.contains("https://")) {
                            webView.loadData(fileUrl, "text/html; charset=utf-8", "UTF-8");
                        } else
                            webView.loadUrl(fileUrl);
                    }

                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The snackbar is posted to the UI thread, then the default handling runs, which
            // cancels the load.
            runOnUiThread(() -> showSslError());
            super.onReceivedSslError(view, handler, error);
        }

        private void showSslError() {
            // The snackbar is anchored to the WebView and stays until dismissed. Its text is white
            // and allowed up to five lines so long messages are not cut off.
            View rootview = findViewById(R.id.wb_imagem);
            Snackbar snackbar = Snackbar.make(rootview, getString(R.string.msg_erro_ssl), Snackbar.LENGTH_INDEFINITE);

            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setMaxLines(5);

            snackbar.show();
        }
    }
}
