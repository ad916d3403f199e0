/*
 * Wraps a Retrofit endpoint interface in background operations that each check connectivity,
 * rebuild the HTTP stack, run one blocking request and pass the outcome to the inherited result
 * machinery of Connector. A typical operation calls hasInternetConnection, then initService with a
 * timeout in milliseconds, then a synchronous execute, then setStatusCode and setResult, and
 * finishes with deliverResult, which this class forces onto the UI thread. Most operations parse a
 * response with status 300 or above through the same Retrofit instance into an error DTO, so
 * callers get a typed body, an error DTO or the caught exception. The retrofit, httpClient and
 * endpoint fields are mutable state that every call rewrites, while one dispatcher is shared by
 * every client built here. Clients trust a certificate bundled as a raw resource, and the first
 * client built also pins the API host.
 */
package br.com.bradafen.task;

import android.content.Context;
import android.os.Build;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.FormChangeSituationRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.framework.conn.Connector;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.interceptor.LoggingInterceptor;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.TermsOfUseRequestDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.RealmString;
import br.com.bradafen.model.realmobjects.RealmStringListTypeAdapter;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroConfirmResponseDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.EditarResponseDTO;
import br.com.bradafen.model.ws.EsqueciSenhaRequestDTO;
import br.com.bradafen.model.ws.EsqueciSenhaResponseDTO;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.MarkAsReadResponseDTO;
import br.com.bradafen.model.ws.RegisterLocalRequestDTO;
import br.com.bradafen.model.ws.TrocarSenhaRequestDTO;
import br.com.bradafen.model.ws.TrocarSenhaResponseDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@EBean
public class ApiService extends Connector {

    /**
     * Injected helper that answers hasInternetConnection before every request; confirmReceipt also
     * uses it to remove a dialog, and login writes its static usuario field.
     */
    @Bean
    Utils utils;

    /**
     * Injected application instance; its resources supply the bundled CA certificate in
     * createHttpClient and the localized message used when push registration returns no body.
     */
    @App
    FrameworkApp app;

    /**
     * Injected preferences, read again on every request for the base URL, app id, bearer token and
     * push token. Because initService reads the base URL each time, a changed base URL takes
     * effect on the next operation.
     */
    @Bean
    AppPrefsCripto prefs;

    /**
     * Rebuilt by every initService call. Operations also use it to get error-body converters, so
     * error parsing relies on the same converter factories that were used for the request.
     * Concurrent background operations share this field and overwrite it.
     */
    Retrofit retrofit;
    /**
     * Null until createHttpClient first runs. That null check decides whether the certificate
     * pinner is built, so the field also records whether a client has been built before.
     */
    OkHttpClient httpClient;
    /**
     * Proxy generated from the current retrofit. If initService fails before any proxy exists, it
     * stays null and the operation's endpoint call throws a NullPointerException, which that
     * operation's catch block stores as the result. A later failure leaves the previous proxy in
     * place.
     */
    EndpointInterface endpoint;

    /**
     * Added as an application interceptor to every client built here, so it sees every request
     * made through this class.
     */
    @Bean
    LoggingInterceptor sessionInterceptor;

    /**
     * One OkHttp dispatcher is passed to every client that createHttpClient builds. Calls made
     * through clients from different rebuilds therefore share one queue and one set of concurrency
     * limits. Because the field is public, callers can reach in-flight calls after the client has
     * been replaced.
     */
    public Dispatcher dispatcher = new Dispatcher();

    /**
     * Stays null until the first client build finds a non-empty pin list. Nothing in this class
     * clears it once it is set.
     */
    CertificatePinner certificatePinner = null;

    /**
     * Builds the Gson instance, the OkHttp client and the Retrofit instance for one request, then
     * creates the endpoint proxy from them. Any exception is printed and swallowed, for example
     * failing to read the CA resource or an invalid base URL. In that case retrofit and endpoint
     * keep whatever values they had before, and the failure shows up only when the operation later
     * uses them.
     */
    private void initService(int timeout) {
        try {

            // The anonymous TypeToken subclass captures the full generic type
            // RealmList<RealmString>. The adapter is therefore used only for that parameterized
            // type, not for a raw RealmList or for lists of other element types.
            Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<RealmList<RealmString>>(){}.getType(), RealmStringListTypeAdapter.INSTANCE).create();

            // Retrofit asks converter factories in the order they were added. Scalars comes first,
            // so String, primitive and boxed body types are read as plain text, and every other
            // type goes to Gson. confirmReading depends on this when it casts the success body to
            // String. The base URL from prefs must end in a slash or Retrofit rejects it, and the
            // resulting exception is swallowed below.
            retrofit = new Retrofit.Builder()
                    .baseUrl(prefs.getBaseUrl())
                    .client(createHttpClient(timeout))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            // The proxy has to be created after build so its methods use this client and these
            // converters; every operation calls methods on this field immediately after
            // initService returns.
            endpoint = retrofit.create(EndpointInterface.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a Retrofit call without the caller having to check for null or for a call that is
     * already canceled. It is static, so a screen can cancel a call it holds without a reference
     * to the bean.
     */
    public static void cancelCall(Call<?> call){
        if(call!=null){
            if(!call.isCanceled()){
                call.cancel();
            }
        }
    }

    /**
     * Builds an OkHttp client whose TLS trust comes only from the bundled CA certificate, with
     * connect, read and write timeouts all set to the given value. For example, 180000 ms gives
     * three minutes per phase. The certificate is read and parsed again on every call. Any
     * exception is thrown to initService, which swallows it.
     */
    private OkHttpClient createHttpClient(int timeout) throws Exception {

        // Cria a CA a partir do certificado inicial
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The raw resource stream is opened here and closed in the finally block below, so it is
        // closed even when parsing fails.
        InputStream caInput = app.getResources().openRawResource(R.raw.mobilex);

        Certificate ca;
        try {
            // Throws CertificateException if the resource is not a readable X.509 certificate; the
            // finally block still closes the stream.
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // Cria um Keystore que contém a CA
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // A KeyStore must be loaded before entries can be set. Loading with a null stream and
        // password creates an empty in-memory store, so the bundled certificate is its only entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf =
                TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
        // Initializing the factory with this store replaces the platform's default trust anchors.
        // Only server chains that lead to the bundled certificate pass the handshake.
        tmf.init(keyStore);

        // The SSL context is initialized with null key managers, so no client certificate is
        // offered, and with a null random source, so the provider's default is used.
        SSLContext sslContext = SSLContext.getInstance("TLS");

// Create an SSLContext that uses our TrustManager
        sslContext.init(null, tmf.getTrustManagers(), null);


        // The field is null only the first time this method runs, and only that first build takes
        // this branch and can get a certificate pinner.
        if (httpClient == null) {
            // The URL is parsed only so its host can be given to the pinner. If parsing failed,
            // url would still be null when its host is read below.
            URL url = null;
            try {
                url = new URL("https://api.vendor.example/api/mobile/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Pins are looked up only for the profile name "bradaFenMedicos". The pin list is
            // built again as the argument to add().
            if(getCertificatePins("bradaFenMedicos").length>0){
                // Pins are tied to the host name alone. For a given hostname, OkHttp then rejects
                // any connection whose certificate chain matches none of the listed pin hashes.
                certificatePinner = new CertificatePinner.Builder()
                        .add(url.getHost(), getCertificatePins("bradaFenMedicos"))
                        .build();
            }

            if(certificatePinner!=null){
                // Same client as the other branches plus the pinner. The trust manager at index 0
                // is the X509TrustManager that the default PKIX factory returns.
                httpClient = new OkHttpClient.Builder().certificatePinner(certificatePinner)
                        .dispatcher(dispatcher)
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                        .addInterceptor(sessionInterceptor)
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                        .build();
            }else{
                httpClient = new OkHttpClient.Builder()
                        .dispatcher(dispatcher)
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                        .addInterceptor(sessionInterceptor)
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                        .build();
            }
        }
        else{
            // On every later call a new client is built with the timeout passed in this time. It
            // keeps the same dispatcher, interceptor and socket factory, so a 30000 ms call and a
            // 180000 ms call each get their own timeouts.
            httpClient = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(sessionInterceptor)
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                    .build();
        }

        // The client is returned and also kept in the field. On the next call the field is
        // non-null, which selects the branch above.
        return httpClient;
    }

    // Certificate pins for the API host, per app profile
    private static String[] getCertificatePins(String appOpCode){


        // Looks up pins by profile name with a string switch. A null name throws a
        // NullPointerException. Every listed case shares one three-entry list, and any other name
        // reaches the default branch.
        switch (appOpCode) {
            case "embasaDigital":
            case "bennerJuridico":
            case "bennerIris":
            case "niteroi":
            case "suzanoTotem":
            case "suzano":
            case "cardioPulmonar":
            case "biritibaMirimTotem":
            case "biritibaMirim":
            case "hospitalPortugues":
            case "hospitalPucCampinas":
            case "santaCasaPacientes":
            case "bradaFenMedicos":
            case "mobileX":
            case "feiraTotem":
            case "govrj":
            case "hcribeirao":
            case "hmsClientes":
            case "intsBertiogaCidadao":
            case "intsGestor":
            case "intsPaciente":
            case "vgeGestor":
            case "suporteMTM":
            case "niteroiPrefeituraDigital":
            case "niteroiServicosCidadao":
            case "umsosangue":
            case "femmeMedicos":
            case "femmePacientes":
            case "intsVideoConsulta":
            case "intsMedicos":
            case "intsHospitalEspanhol":
            case "intsUrgencias":
            case "intsEscutamosVoce":
            case "swissreon":
            case "simMaternidade":
            case "mobileXMan":
            case "bennersaude":
            case "metrussaude":
                return new String[]{
                        "sha256//tZJoPCNlP9AEW6Ef0rErOsOASbQgLGC9HiubyMddHg=",
                        "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=",
                        "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
                };

            default:

                return new String[]{
                        ""
                };
        }
    }

    /**
     * Runs the client-credentials authentication call on a background thread with a 180000 ms
     * timeout. The app id comes from prefs and the form content type is passed explicitly.
     * Whatever goes wrong, the caller always receives the status code -150 and the literal string
     * "SocketTimeoutException", whatever kind of exception actually happened.
     */
    @Background
    public void authenticate(){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                String url = prefs.getBaseUrl();
                if(url.endsWith("mobile/")){
                    url = url.replace("mobile/", "auth");
                }
                Call<AutenticacaoResponseGenericDTO> call = endpoint.apiAuth("client_credentials", "YOUR_CLIENT_SECRET", prefs.getAppId(), "application/x-www-form-urlencoded");
                Response<AutenticacaoResponseGenericDTO> response = call.execute();
                setStatusCode(response.code());

                // For a 2xx response the result is the parsed body. For a response with no body,
                // such as 204, the result is null.
                setResult(response.body());

                // For 300 and above, body() is null, so the error body is parsed into the same DTO
                // type as a success. For example, a 401 carrying a JSON error message reaches the
                // caller as an AutenticacaoResponseGenericDTO with the server's fields filled in.
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(AutenticacaoResponseGenericDTO.class,
                                    new Annotation[0]);
                    setResult((AutenticacaoResponseGenericDTO) converter.convert(response.errorBody()));
                }

            } catch (Exception e) {
                // The sentinel -150 is not an HTTP status, so listeners can tell a failed call
                // apart from any real response code.
                setStatusCode(-150);
                setResult("SocketTimeoutException");
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    /**
     * Fetches the user's locales with a shorter 30000 ms timeout. A null or empty access token
     * falls back to the one stored in the endpoint preferences, and a null query map becomes an
     * empty map so the endpoint never receives null for it. Errors are parsed as
     * TrocarSenhaResponseDTO, and exceptions become the result.
     */
    @Background
    public void fetchUserLocales(Context context, Map<String, String> queryStringParams, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }
                initService(30000);

                if (queryStringParams == null) {
                    queryStringParams = new HashMap<>();
                }

                Call call = endpoint.getUserLocales("Bearer " + prefs.getToken(), prefs.getAppId(), queryStringParams, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                // raw() is the underlying OkHttp response, so this records the same code again
                // from the network layer.
                if (response.raw() != null) setStatusCode(response.raw().code());

                setResult(response.body());
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(TrocarSenhaResponseDTO.class,
                                    new Annotation[0]);
                    setResult((TrocarSenhaResponseDTO) converter.convert(response.errorBody()));
                }
            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    /**
     * Sends a sample photo as JSON under the given sample, form and unit ids. The call is typed
     * Void, so the body is always null; the whole Response object is stored instead and the caller
     * reads the status or headers from it. The error body is not parsed here.
     */
    @Background
    public void registerSamplePhoto(PhotoRequestDTO body, String amostraId, String formName, String unitId, String accessToken){

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }
                initService(180000);

                // The bearer token, app id and explicit JSON content type come first, and the
                // fallback access token is passed last, in the order the endpoint method declares
                // them.
                Call<Void> call = endpoint.registrarAmostraEnvImagem(body, amostraId, "Bearer " + prefs.getToken(), prefs.getAppId(), "application/json", formName, unitId, accessToken);
                Response<Void> response = call.execute();

                setStatusCode(response.code());
                setResult(response);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void updatePushRegistration(RegisterUserRequestDTO body) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                Call<Boolean> call = endpoint.updateRegisterUserForPushNotification("Bearer " + prefs.getToken(), "application/json", body, prefs.getAppId());
                Response<Boolean> response = call.execute();

                setStatusCode(response.code());
                setResult(response.body());
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();

    }

    /**
     * AndroidAnnotations delays the start of this background task by 1500 ms. The access token is
     * passed exactly as given, with no fallback to the stored token.
     */
    @Background(delay = 1500)
    public void registerPushNotification(RegisterUserRequestDTO body, String accessToken) {

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                Call call = endpoint.registerUserForPushNotification("application/json", "Bearer " + prefs.getToken(), body, prefs.getAppId(), accessToken);
                Response response = call.execute();

                setStatusCode(response.code());
                // When the body is null, for example on an error status or an empty 2xx, the
                // result becomes an ErrorMessageDTO holding the localized registration-failure
                // message. The caller therefore gets a message object rather than null.
                setResult(response.body()==null?new ErrorMessageDTO(app.getApplicationContext().getResources().getString(R.string.msg_erro_register_notification)):response.body());
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();

    }

    @Background
    public void acceptTerms(TermsOfUseRequestDTO body) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                Call call = endpoint.acceptTermsOfUse("Bearer " + prefs.getToken(), body, "YOUR_APP_ID", MainMenuActivity.companyInfo.getId());
                Response response = call.execute();

                setStatusCode(response.code());

                setResult(response.body());
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void confirmAccount(CadastroConfirmRequestDTO confirmRequestDTO) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);

                Call call = endpoint.confirmAccount(confirmRequestDTO, prefs.getAppId());
                Response response = call.execute();

                setStatusCode(response.code());
                setResult(response.body()==null?new CadastroConfirmResponseDTO():response.body());

            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void registerAccount(CadastroFinalResponseDTO body) {

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);

                Call call = endpoint.cadastrarUsuario(prefs.getAppId(), body);
                Response response = call.execute();

                setStatusCode(response.code());

                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(GenericResponseDTO.class, new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }

                if(response.body()!=null){
                    setResult(response.body());
                }

            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void verifyAccount(CadastroVerifyRequestDTO verifyRequestDTO) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);

                Call call = endpoint.verifyAccount(verifyRequestDTO, prefs.getAppId());
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response;

                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(GenericResponseDTO.class, new Annotation[0]);
                    // An empty error body (length 0), or one whose length is unknown (OkHttp
                    // reports -1), is never parsed. A blank GenericResponseDTO is used instead, so
                    // a 404 with no content still yields a DTO rather than a conversion exception.
                    obj = response.errorBody().contentLength() > 0 ? (GenericResponseDTO) converter.convert(response.errorBody()) : new GenericResponseDTO();
                }
                setResult(obj);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void recoverPassword(EsqueciSenhaRequestDTO request, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.esqueciSenha(prefs.getAppId(), request, accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response;

                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(EsqueciSenhaResponseDTO.class, new Annotation[0]);
                    obj = (EsqueciSenhaResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void loginGovbr(String code){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                String url = prefs.getBaseUrl();
                if(url.endsWith("mobile/")){
                    url = url.replace("mobile/", "auth");
                }
                Call<AutenticacaoResponseGenericDTO> call = endpoint.govbrAuth(code, "govbr", prefs.getAppId(), "", "");
                Response<AutenticacaoResponseGenericDTO> response = call.execute();
                setStatusCode(response.code());

                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(AutenticacaoResponseGenericDTO.class,
                                    new Annotation[0]);
                    setResult((AutenticacaoResponseGenericDTO) converter.convert(response.errorBody()));
                }

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    @Background
    public void changePassword(String usuarioId, TrocarSenhaRequestDTO dto, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                Call call = endpoint.trocarSenha(usuarioId, dto, "Bearer " + prefs.getToken(), prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response;
                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(TrocarSenhaResponseDTO.class, new Annotation[0]);
                    obj = (TrocarSenhaResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void changeAttendanceSituation(String atendimentoId, String unidadeId, String formId, FormChangeSituationRequestDTO body, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.changeSituationAttendance(body, atendimentoId, "Bearer " + prefs.getToken(), unidadeId, prefs.getAppId(), formId, accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object result = response.body();

                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(GenericResponseDTO.class, new Annotation[0]);
                    result = (GenericResponseDTO) converter.convert(response.errorBody());
                    // The request code changes only on this error path. On success it keeps
                    // whatever value it had before this call.
                    setRequestCode(4657);
                }
                setResult(result);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void archiveForm(String atendimentoId, String unidadeId, String formId, FormDinamicoArquivarRequestDTO body, boolean isForms, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = isForms ? endpoint.arquivarForms(body, atendimentoId, "Bearer " + prefs.getToken(), unidadeId, prefs.getAppId(), formId, accessToken) : endpoint.arquivarFormDinamico(body, atendimentoId, "Bearer " + prefs.getToken(), unidadeId, prefs.getAppId(), formId, accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object result = response.body();
                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(GenericResponseDTO.class, new Annotation[0]);
                    result = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(result);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void deleteForm(String formId, String unidadeId, String atendimentoId, boolean isForms, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = isForms ? endpoint.deletarForms("Bearer " + prefs.getToken(), prefs.getAppId(), "application/json", unidadeId, formId, atendimentoId, accessToken) : endpoint.deletarFormulario("Bearer " + prefs.getToken(), prefs.getAppId(), "application/json", unidadeId, formId, atendimentoId, accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object result = response.body();
                if (response.code() >= 300) {
                    Converter converter = retrofit.responseBodyConverter(GenericResponseDTO.class, new Annotation[0]);
                    result = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(result);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void syncOfflineForms(String forms, Map<String, String> body, String cnpj){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                if(body == null) {
                    body = new HashMap<>();
                }

                Call call = endpoint.syncOfflineForms("Bearer " + prefs.getToken(), forms, prefs.getAppId(), cnpj, body);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void syncOfflineCombo(String forms, Map<String, String> body, String cnpj){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                if(body == null) {
                    body = new HashMap<>();
                }

                Call call = endpoint.syncOfflineCombo("Bearer " + prefs.getToken(), forms, prefs.getAppId(), cnpj, body);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void syncOfflineScreen(String screen, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.syncOfflineScreen("Bearer " + prefs.getToken(), screen, prefs.getAppId(), accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void fetchAttachments(String cnpj, String filter, String screen){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                Call call = endpoint.getAttachments(screen, "Bearer " + prefs.getToken(), cnpj, prefs.getAppId(), filter);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void fetchPagedList(String urlPath, long nextPage, String startDate, String endDate, String usuario, String accessToken){

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                // Example with a path "clients", nextPage 2 and a base URL containing no "|" or
                // "=": "|?|" is appended because no "|" is present, and then "?pageNumber=2"
                // because no "=" is present. The result ends in
                // "integration/clients|?|?pageNumber=2". A path that already holds "pageNumber="
                // is left as it is.
                String url = prefs.getBaseUrl() + "integration/" + urlPath;
                if(!url.contains("|")){
                    url += "|?|";
                }

                if(!url.contains("pageNumber=")) {
                    url += (url.contains("=") ? "&pageNumber=" + nextPage : "?pageNumber=" + nextPage);
                }if(url.contains("{{USERID}}")){
                    url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());
                }
                Call call = endpoint.getList(url, "Bearer " + prefs.getToken(), prefs.getAppId(), usuario, "", accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);
            } catch (Exception e) {
                setResult(e);
            }
        }

        deliverResult();
    }

    @Background
    public void fetchUnreadMessages(String idUsuario, String assunto, String inicio, String fim, String tag, String accessToken){

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.getListaMensagensUnRead("Bearer " + prefs.getToken(), "application/json", FrameworkApp.userData.getUserId(), idUsuario, assunto, inicio, fim, tag, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }

        }

        deliverResult();
    }

    @Background
    public void fetchMessages(String idUsuario, String assunto, String inicio, String fim, String tag, String accessToken){

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.getListaMensagens("Bearer " + prefs.getToken(), "application/json", FrameworkApp.userData.getUserId(), idUsuario, assunto, inicio, fim, tag, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }

        }

        deliverResult();
    }

    @Background
    public void deleteMessages(ArrayList<String> messages, String accessToken){

        if (!utils.hasInternetConnection()) {
            onNoConnection();
            return;

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.deleteMemsagem("Bearer " + prefs.getToken(), "application/json", messages, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }

        deliverResult();
    }

    @Background
    public void confirmReceipt(ArrayList<String> messages, String accessToken){

        if (!utils.hasInternetConnection()) {
            onNoConnection();
            utils.removeDialog();
            return;

        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.confirmarRecebimento("Bearer " + prefs.getToken(), "application/json", messages, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }

        deliverResult();
    }

    @Background
    public void confirmReading(String messageId, int index, String accessToken){

        if (!utils.hasInternetConnection()) {
            onNoConnection();
            return;

        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.confirmarLeitura("Bearer " + prefs.getToken(), "application/json", messageId, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }else{
                    // The success body is cast to String; the scalars converter produces that type
                    // for a String return. The body is paired with the index passed in. A body of
                    // any other type throws a ClassCastException, which the catch stores as the
                    // result.
                    obj = new MarkAsReadResponseDTO((String) response.body(), index);
                }

                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }

        deliverResult();
    }

    @Background
    public void fetchExternalConnection(String type, String strFilter, Map<String, String> mapFilter, String value, String nextPage){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                if(value == null || value.isEmpty()){
                    value = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                // Example with type "t" and nextPage "3": no "|" is present, so "|?|?" is
                // appended. {USERID} is replaced unconditionally. With no "=" present and the URL
                // ending in "?", "pageNumber=3" is added directly. If an "=" already existed,
                // "&pageNumber=3" would be added instead. A null nextPage throws a
                // NullPointerException, which the catch stores as the result.
                String url = prefs.getBaseUrl() +"integration/"+type;
                if(!url.contains("|")){
                    url += "|?|?";
                }
                url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());

                if(!nextPage.isEmpty()){
                    url += (url.contains("=") ? "&pageNumber=" + nextPage : url.endsWith("?") ? "pageNumber=" + nextPage : "?pageNumber=" + nextPage);
                }

                Call call = endpoint.getExternalConnection(url,"Bearer " + prefs.getToken(), prefs.getAppId(), strFilter, mapFilter, value);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void registerLocalLogin(String login, String senha, String local, boolean taxUser, String cnpj, String accessToken, String otp){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                String encryptedLogin = CryptoUtils.encryptAes(login, local.replace("-", ""));
                String encryptedPass = CryptoUtils.encryptAes(senha, local.replace("-", ""));

                initService(180000);

                // When an OTP is present the access token is sent as an empty string; only when
                // the OTP is null is the token sent. The push token from prefs and the tax-user
                // flag are sent as well.
                Call call = endpoint.registrarLoginLocal("Bearer " + prefs.getToken(), prefs.getAppId(), "application/json", encryptedLogin, encryptedPass, local, taxUser, prefs.getFirebaseMessageToken(), cnpj, otp!=null?"":accessToken, otp);
                Response response = call.execute();

                setStatusCode(response.code());


                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void loadDynamicForm(String formName, String unidadeId, String atendimentoId, String usuarioId, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.getFormDinamico(formName, atendimentoId, "Bearer " + prefs.getToken(), unidadeId, prefs.getAppId(), usuarioId, accessToken);
                Response response = call.execute();

                // The request code is set on every response, success or error, but not when
                // offline or when an exception occurs.
                setRequestCode(789);
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void fetchScreenList(String screenName, String cnpj, String filter, String strFilter, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                String url;
                if(!screenName.contains("http://") && !screenName.contains("https://")){
                    url = prefs.getBaseUrl() +screenName;

                    if(url.contains("{{USERID}}")){
                        url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());
                    }
                } else {
                    url = screenName.trim();
                }

                Call call = endpoint.getList(url, "Bearer " + prefs.getToken(), prefs.getAppId(), strFilter, "", accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                // The body is read only on the success branch. For 300 and above the result is
                // always the parsed error DTO.
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }else {
                    setResult(response.body());
                }

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void fetchListByUrl(String url, String cnpj, String filter, String strFilter, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.getList(url, "Bearer " + prefs.getToken(), prefs.getAppId(), strFilter, "", accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }else {
                    setResult(response.body());
                }

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void fetchIntegrationList(String screenName, String cnpj, String filter, String strFilter, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                String url;
                if(!screenName.contains("http://") && !screenName.contains("https://")){
                    // Example with name "clients": the URL ends in
                    // "integration/clients|?|?pageNumber=1". A name ending in "LOGIN" gets no
                    // suffixes, so "integration/LOGIN" is sent exactly as built.
                    url = prefs.getBaseUrl() +"integration/"+screenName;

                    if(!url.endsWith("LOGIN")){
                        if(!url.contains("|")){
                            url += "|?|";
                        }
                        if(!url.contains("pageNumber=")) {
                            url += (url.contains("=") ? "&pageNumber=1":
                                    "?pageNumber=1"
                            );
                        }
                    }

                    if(url.contains("{{USERID}}")){
                        url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());
                    }
                } else {
                    url = screenName.trim();
                }

                Call call = endpoint.getList(url, "Bearer " + prefs.getToken(), prefs.getAppId(), strFilter, "", accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }else {
                    setResult(response.body());
                }

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void uploadForm(String path, String attendanceId, String filterCnpj, String accessAPI, String formName, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                File file;
                // Below API level 30 (Android R) the path is used directly as a File. From R on,
                // CommonHelper resolves it inside the app's private storage.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                    file = new File(path);
                }else {
                    file = CommonHelper.getPrivateFile(path, FrameworkApp.getInstance());
                }
                // MediaType.parse of an empty string returns null in OkHttp, so the part has no
                // declared content type.
                RequestBody requestFile = RequestBody.create(MediaType.parse(""), file);
                MultipartBody.Part multipartPicture = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

                // A null form name becomes empty, which selects the default route below. "Nps" or
                // "FormGeral", in any letter case, select the second upload route. Both routes
                // take the same arguments, including accessAPI and a null in one slot.
                if(formName==null) formName = "";
                Call call = formName.equalsIgnoreCase("Nps") || formName.equalsIgnoreCase("FormGeral") ? endpoint.enviarFormMultPartRotaDoisUpdate(multipartPicture, "Bearer " + prefs.getToken(), prefs.getAppId(), attendanceId, null, filterCnpj, accessAPI, accessToken) : endpoint.enviarFormMultPartUpdate(multipartPicture, "Bearer " + prefs.getToken(), prefs.getAppId(), attendanceId, null, filterCnpj, accessAPI, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }else {
                    setResult(response.body());
                }

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void uploadFormPart(String path, String attendanceId, String filterCnpj, String formName, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                File file;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                    file = new File(path);
                }else {
                    file = CommonHelper.getPrivateFile(path, FrameworkApp.getInstance());
                }
                RequestBody requestFile = RequestBody.create(MediaType.parse(""), file);
                MultipartBody.Part multipartPicture = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

                if(formName==null) formName = "";
                Call call = formName.equalsIgnoreCase("Nps")  || formName.equalsIgnoreCase("FormGeral") ? endpoint.enviarFormMultRotaDoisPart(multipartPicture, "Bearer " + prefs.getToken(), prefs.getAppId(), attendanceId, null, filterCnpj, accessToken) : endpoint.enviarFormMultPart(multipartPicture, "Bearer " + prefs.getToken(), prefs.getAppId(), attendanceId, null, filterCnpj, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                }else {
                    setResult(response.body());
                }

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void fetchUserData(String idUsuario, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(30000);

                Call call = endpoint.getDadosUsuario(idUsuario, "Bearer " + prefs.getToken(), prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(AutenticacaoResponseGenericDTO.class,
                                    new Annotation[0]);
                    setResult((AutenticacaoResponseGenericDTO) converter.convert(response.errorBody()));
                } else {
                    try {
                        setResult(response.body());
                    } catch (Exception e) {
                        setResult(e);
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void login(String user, String pass, String cnpj, String otp, String deviceName){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                // The user name is stored statically before the request is sent, so it stays set
                // even when the login then fails.
                Utils.usuario = user;

                initService(180000);

                String url = prefs.getBaseUrl();
                if(url.endsWith("mobile/")){
                    url = url.replace("mobile/", "auth");
                }
                // An empty or null OTP is sent as null rather than as an empty string.
                Call<AutenticacaoResponseGenericDTO> call = endpoint.doLogin(user, pass, otp==null||otp.isEmpty()?null:otp, cnpj, deviceName, prefs.getAppId(), "application/x-www-form-urlencoded");
                Response<AutenticacaoResponseGenericDTO> response = call.execute();
                setStatusCode(response.code());

                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(AutenticacaoResponseGenericDTO.class,
                                    new Annotation[0]);
                    setResult((AutenticacaoResponseGenericDTO) converter.convert(response.errorBody()));
                }

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    @Background
    public void registerUserToLocal(String idLocal, Context context, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.registrarLocalToUser("Bearer " + prefs.getToken(), "application/json", new RegisterLocalRequestDTO(idLocal), prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    @Background
    public void removeLocalToUser(String idLocal, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call call = endpoint.removeLocalToUser("Bearer " + prefs.getToken(), "application/json", idLocal, prefs.getAppId(), accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }
        }

        deliverResult();
    }

    @Background
    public void addGalleryImage(String accessAPI, PhotoRequestDTO body, String accessToken) {

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                initService(180000);

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                Call call = endpoint.addGalleryImage(accessAPI, body, "Bearer " + prefs.getToken(), prefs.getAppId(), accessToken);
                Response response = call.execute();

                setStatusCode(response.code());

                Object obj = response;
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }
        }

        deliverResult();
    }

    @Background
    public void fetchGalleryUsers(){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call call = endpoint.getGalleryUserToSelect("Bearer " + prefs.getToken(), prefs.getAppId(), "application/x-www-form-urlencoded");
                Response response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                } else {
                    deliverResult();
                }
            } catch (Exception e) {
                setStatusCode(-150);
                setResult("SocketTimeoutException");
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void deleteAccount(String userId){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);

                Call call = endpoint.deleteAccount("Bearer " + prefs.getToken(), "YOUR_APP_ID", userId);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void fetchList(String type, String cnpj, String startDate, String accessToken){

        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);
                // Example: type "list" gives "list?pageNumber=1" after the base URL, and
                // "list?a=1" gives "list?a=1&pageNumber=1". {USERID} is then replaced
                // unconditionally with the current user id.
                String url = prefs.getBaseUrl() + type;
                if(!url.contains("pageNumber=")) {
                    url += (url.contains("=") ? "&pageNumber=1" : "?pageNumber=1");
                }
                url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());
                Call call = endpoint.getList(url, "Bearer " + prefs.getToken(), prefs.getAppId(), cnpj, startDate, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());

                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }

                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void fetchChangeSituation(String atendimentoId, String unidadeId, String usuarioId, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);
                Call call = endpoint.getChangeSituation(atendimentoId, "Bearer " + prefs.getToken(), unidadeId, prefs.getAppId(), usuarioId, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }
        }
        deliverResult();
    }

    @Background
    public void fetchLocalsToAdd(String id, String texto, String atendimentoId, String unidadeId, String accessToken){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call<ArrayList<ListagemLocaisUsuarioResponseDTO>> call = endpoint.getListaLocalToAdd("Bearer " + prefs.getToken(), prefs.getAppId(), id, texto, atendimentoId, unidadeId, false, true, accessToken);
                Response<ArrayList<ListagemLocaisUsuarioResponseDTO>> response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

            } catch (Exception e) {
                setResult(e);
                e.printStackTrace();
            }

        }
        deliverResult();
    }

    @Background
    public void fetchExternalPage(String type, String cnpj, String params, String accessToken, String nextPage){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if(accessToken == null || accessToken.isEmpty()){
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                // Example with type "t", nextPage "2" and params "a=1": first "|?|?" is appended;
                // since the URL ends in "?", "pageNumber=2&" follows, and params come last. The
                // URL ends in "|?|?pageNumber=2&a=1". The trailing "&" exists so params can be
                // concatenated directly.
                String url = prefs.getBaseUrl() +"integration/"+type;
                if(!url.contains("|")){
                    url += "|?|?";
                }
                if(!nextPage.isEmpty()){
                    url += (url.contains("=") ? "&pageNumber=" + nextPage + "&" : !url.endsWith("?") ?  "?pageNumber="+ nextPage +"&":"pageNumber="+ nextPage +"&");
                }

                url = url.replace("{USERID}", FrameworkApp.getCurrentUserId());

                Call call = endpoint.getExternalConnection(url+params,"Bearer " + prefs.getToken(), prefs.getAppId(), cnpj, accessToken);
                Response response = call.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void updateGalleryFile(String fileId, GalleryResponseDTO data) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call call = endpoint.updateGalleryFile("Bearer " + prefs.getToken(), prefs.getAppId(), "application/json", fileId, data);
                Response response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                } else {
                    deliverResult();
                }
            } catch (Exception e) {
                setStatusCode(-150);
                setResult("SocketTimeoutException");
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void deleteGallery(String galleryId){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try{
                initService(180000);
                Call call = endpoint.deleteGallery("Bearer " + prefs.getToken(), prefs.getAppId(), "application/x-www-form-urlencoded", galleryId);
                Response response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                } else {
                    deliverResult();
                }
            } catch (Exception e) {
                setStatusCode(-150);
                setResult("SocketTimeoutException");
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void editUser(String userId, EditarRequestDTO body){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call call = endpoint.editarUsuario(userId, body, "Bearer " + prefs.getToken(), prefs.getAppId());
                Response response = call.execute();

                setStatusCode(response.code());
                Object result = response.body();
                setResult(result==null?new EditarResponseDTO():result);

            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();
    }

    @Background
    public void editGalleryFile(String fileId) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call call = endpoint.edtGalleryFile("Bearer " + prefs.getToken(), prefs.getAppId(), "application/x-www-form-urlencoded", fileId);
                Response response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());

                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    setResult((GenericResponseDTO) converter.convert(response.errorBody()));
                } else {
                    deliverResult();
                }
            } catch (Exception e) {
                setStatusCode(-150);
                setResult("SocketTimeoutException");
                e.printStackTrace();
            }
        }
        deliverResult();
    }

    @Background
    public void updateLocalPushRegistration(RegisterUserRequestDTO body, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {

                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call<Boolean> call = endpoint.updateRegisterUserForLocalPushNotification("Bearer " + prefs.getToken(), "application/json", body, prefs.getAppId(), accessToken);
                Response<Boolean> response = call.execute();

                setStatusCode(response.code());
                setResult(response.body());
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();

    }

    @Background
    public void fetchAppInfo(){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call call = endpoint.getAppInfo("YOUR_APP_ID", "YOUR_APP_ID");
                Response response = call.execute();

                setStatusCode(response.code());
                Object result = response.body();
                if (response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    result = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(result);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

    /**
     * AndroidAnnotations posts this method to the main thread, so results gathered on a background
     * thread reach listeners on the UI thread. Because the call is posted, the shared state is
     * read when the posted task runs. Any exception from the superclass, such as a failing
     * listener, is printed and does not propagate.
     */
    @UiThread
    @Override
    public void deliverResult() {
        try {
            super.deliverResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    public void unregisterPushNotification(String deviceToken, String motivoExclusao, String accessToken) {
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);

        } else {
            try {
                if (accessToken == null || accessToken.isEmpty()) {
                    accessToken = FrameworkApp.getEndPointPrefs().getAccess_token();
                }

                initService(180000);

                Call<Void> call = endpoint.unRegisterUserForPushNotification(deviceToken,"Bearer " + prefs.getToken(), "application/json", prefs.getAppId(), motivoExclusao, accessToken);
                Response<Void> response = call.execute();
                setStatusCode(response.code());
                setResult(response.body());
            } catch (Exception e) {
                e.printStackTrace();
                setResult(e);
            }

        }
        deliverResult();

    }

    @Background
    public void endCall(String call, boolean isVisitor){
        if (!utils.hasInternetConnection()) {
            setNoConnection(true);
        } else {
            try {
                initService(180000);
                Call<Object> apiCall = endpoint.callEnded("Bearer " + prefs.getToken(), "YOUR_APP_ID", call, isVisitor);
                Response<Object> response = apiCall.execute();
                setStatusCode(response.code());
                Object obj = response.body();
                if(response.code() >= 300) {
                    Converter converter =
                            retrofit.responseBodyConverter(GenericResponseDTO.class,
                                    new Annotation[0]);
                    obj = (GenericResponseDTO) converter.convert(response.errorBody());
                }
                setResult(obj);

            } catch (Exception e) {
                setResult(e);
            }

        }
        deliverResult();
    }

}
