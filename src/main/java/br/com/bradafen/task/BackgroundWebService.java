/*
 * Adapts ApiService so that each network call it overrides runs off the main thread. Each override
 * wraps the inherited call in a task for the AndroidAnnotations BackgroundExecutor and returns at
 * once, while deliverResult is posted back to the UI thread through UiThreadExecutor. The private
 * constructor fills the inherited utils, app, prefs and sessionInterceptor fields before any call
 * can be made, and getInstance_ is the only way to get an object. The anonymous tasks capture
 * their arguments. A Throwable raised inside a task goes to the process's default
 * uncaught-exception handler, not to the caller, which has already returned.
 */
package br.com.bradafen.task;

import android.content.Context;
import br.com.bradafen.forms.ws.FormChangeSituationRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.TermsOfUseRequestDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.EsqueciSenhaRequestDTO;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.model.ws.TrocarSenhaRequestDTO;
import java.util.ArrayList;
import java.util.Map;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.interceptor.LoggingInterceptorBean;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * ApiService as AndroidAnnotations generates it (the processor is not run here): fills its beans,
 * runs each @Background method on the background executor and delivers the result on the UI thread.
 */
public final class BackgroundWebService extends ApiService {

    /**
     * Only the constructor reads this, to look up the beans that are bound to a Context.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_. The inherited fields are set here, before
     * the object is handed out, so no scheduled task can find them unset.
     */
    private BackgroundWebService(Context context) {
        // Must be assigned first, because utils, prefs and sessionInterceptor are looked up
        // through context_ rather than through the parameter.
        context_ = context;
        utils = Utils_.getInstance_(context_);
        // The application object is fetched without a Context, so its lookup does not depend on
        // the assignment above.
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(context_);
        sessionInterceptor = LoggingInterceptorBean.getInstance(context_);
    }

    /**
     * Every call builds a new instance, with its own handler and result.
     */
    public static BackgroundWebService getInstance_(Context context) {
        return new BackgroundWebService(context);
    }

    /**
     * Posting rather than calling directly means a task finishing on a pool thread can call
     * deliverResult and still have the inherited delivery run on the main thread. The call returns
     * before delivery happens.
     */
    @Override
    public void deliverResult() {
        // A zero delay queues the Runnable for the main thread without waiting any extra time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches ApiService's implementation. An unqualified
                // deliverResult() here would hit this override again and post itself over and
                // over.
                BackgroundWebService.super.deliverResult();
            }
        }, 0L);
    }

    /**
     * Every override below follows this shape. The caller's thread only schedules a task and
     * returns, so the caller can neither read a result nor catch an exception from the inherited
     * method.
     */
    @Override
    public void authenticate() {
        // Delay 0L lets the executor start the task as soon as it can. The inherited method then
        // runs on a pool thread, so it must not touch views itself; UI work belongs in
        // deliverResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Throwable, not Exception, is caught, so Errors also leave the task through the
                // handler below instead of escaping into the executor.
                try {
                    BackgroundWebService.super.authenticate();
                } catch (final Throwable e) {
                    // The failure is reported as if the pool thread had died with it. On Android
                    // the stock default handler ends the process, so an exception in any inherited
                    // call behaves like a crash unless the app installed its own handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * This context is the caller's and is passed to ApiService unchanged. It is not context_, and
     * the two may differ. queryStringParams is captured by reference, so entries the caller
     * changes before the task runs are the ones the inherited call reads.
     */
    @Override
    public void fetchUserLocales(final Context context, final Map<String, String> queryStringParams, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchUserLocales(context, queryStringParams, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The task captures the references in these final parameters; the PhotoRequestDTO itself is
     * shared with the caller. Changing the photo data after this call can change what the
     * inherited method sees, because it may run later.
     */
    @Override
    public void registerSamplePhoto(final PhotoRequestDTO body, final String amostraId, final String formName, final String unitId, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.registerSamplePhoto(body, amostraId, formName, unitId, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Unlike registerPushNotification and updateLocalPushRegistration, which take the same body
     * type, no access token is passed here. The body is captured by reference, like every object
     * argument in this class.
     */
    @Override
    public void updatePushRegistration(final RegisterUserRequestDTO body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.updatePushRegistration(body);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    @Override
    public void registerPushNotification(final RegisterUserRequestDTO body, final String accessToken) {
        // 1500L is the only non-zero delay in this class, so the request starts about 1.5 s after
        // scheduling. A call made right after this one, scheduled with zero delay, may reach
        // ApiService first; callers must not rely on call order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1500L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.registerPushNotification(body, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The terms body is captured as given, and the caller gets no return value. Whether acceptance
     * succeeded is known only from what the inherited method delivers.
     */
    @Override
    public void acceptTerms(final TermsOfUseRequestDTO body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.acceptTerms(body);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Each account step is an independent task. If confirmation must follow verification, the
     * caller has to wait for the verification result before scheduling this call; this class
     * imposes no order.
     */
    @Override
    public void confirmAccount(final CadastroConfirmRequestDTO confirmRequestDTO) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.confirmAccount(confirmRequestDTO);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Takes the registration payload as a CadastroFinalResponseDTO, a response type used here as a
     * request body, captured by reference like the other bodies.
     */
    @Override
    public void registerAccount(final CadastroFinalResponseDTO body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.registerAccount(body);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * As with confirmAccount and registerAccount, no access token is passed. Scheduling all three
     * back to back gives no guarantee that the server sees them in that order.
     */
    @Override
    public void verifyAccount(final CadastroVerifyRequestDTO verifyRequestDTO) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.verifyAccount(verifyRequestDTO);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The request and the token are both captured when this is called. A token that is refreshed
     * afterwards is not seen by this task.
     */
    @Override
    public void recoverPassword(final EsqueciSenhaRequestDTO request, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.recoverPassword(request, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Only the single code string is captured. Like login, this call takes no access token
     * argument.
     */
    @Override
    public void loginGovbr(final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.loginGovbr(code);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * usuarioId comes before the DTO and the token. Several calls here take long runs of String
     * arguments, so a swap compiles silently and is caught only by the server.
     */
    @Override
    public void changePassword(final String usuarioId, final TrocarSenhaRequestDTO dto, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.changePassword(usuarioId, dto, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Argument order is atendimentoId, unidadeId, formId, the same as archiveForm but the reverse
     * of deleteForm. Keep this in mind when moving code between the three.
     */
    @Override
    public void changeAttendanceSituation(final String atendimentoId, final String unidadeId, final String formId, final FormChangeSituationRequestDTO body, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.changeAttendanceSituation(atendimentoId, unidadeId, formId, body, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * isForms is a primitive, so its value is fixed at scheduling time. The body, by contrast, is
     * shared with the caller until the task runs.
     */
    @Override
    public void archiveForm(final String atendimentoId, final String unidadeId, final String formId, final FormDinamicoArquivarRequestDTO body, final boolean isForms, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.archiveForm(atendimentoId, unidadeId, formId, body, isForms, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The ids come in the order formId, unidadeId, atendimentoId, which reverses the order used by
     * archiveForm and changeAttendanceSituation. Because all three are Strings, a mix-up still
     * compiles.
     */
    @Override
    public void deleteForm(final String formId, final String unidadeId, final String atendimentoId, final boolean isForms, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.deleteForm(formId, unidadeId, atendimentoId, isForms, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The body map is captured by reference. Clearing or refilling it right after this call can
     * change or empty what the inherited method reads.
     */
    @Override
    public void syncOfflineForms(final String forms, final Map<String, String> body, final String cnpj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.syncOfflineForms(forms, body, cnpj);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Same parameter list as syncOfflineForms; only the inherited method that runs differs. The
     * map carries the same by-reference rule.
     */
    @Override
    public void syncOfflineCombo(final String forms, final Map<String, String> body, final String cnpj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.syncOfflineCombo(forms, body, cnpj);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Just the screen name and the token. Like every call here, it returns before any work is
     * done.
     */
    @Override
    public void syncOfflineScreen(final String screen, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.syncOfflineScreen(screen, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * No access token is passed, unlike the list calls further down that take the same cnpj and
     * filter strings.
     */
    @Override
    public void fetchAttachments(final String cnpj, final String filter, final String screen) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchAttachments(cnpj, filter, screen);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * nextPage is a long here, while fetchExternalConnection and fetchExternalPage take it as a
     * String. The primitive is copied at scheduling time, so later changes to the caller's page
     * counter do not affect this request.
     */
    @Override
    public void fetchPagedList(final String urlPath, final long nextPage, final String startDate, final String endDate, final String usuario, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchPagedList(urlPath, nextPage, startDate, endDate, usuario, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Shares its exact parameter list with fetchMessages; only the inherited method called
     * differs. All six arguments are Strings, so their order is unchecked by the compiler.
     */
    @Override
    public void fetchUnreadMessages(final String idUsuario, final String assunto, final String inicio, final String fim, final String tag, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchUnreadMessages(idUsuario, assunto, inicio, fim, tag, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Same six captured Strings as fetchUnreadMessages, passed straight through in the same order.
     */
    @Override
    public void fetchMessages(final String idUsuario, final String assunto, final String inicio, final String fim, final String tag, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchMessages(idUsuario, assunto, inicio, fim, tag, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The ArrayList is shared, not copied. Clearing it right after the call can leave the task
     * with an empty list by the time it reads it.
     */
    @Override
    public void deleteMessages(final ArrayList<String> messages, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.deleteMessages(messages, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The same rule holds for this list of message ids. Keep it unchanged until the inherited call
     * has run.
     */
    @Override
    public void confirmReceipt(final ArrayList<String> messages, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.confirmReceipt(messages, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * index is an int, so it is captured as it was when this was called, even if the caller's data
     * shifts before the task runs.
     */
    @Override
    public void confirmReading(final String messageId, final int index, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.confirmReading(messageId, index, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * mapFilter is read when the task runs, not when it is scheduled. nextPage travels as a String
     * here, unlike the long of fetchPagedList.
     */
    @Override
    public void fetchExternalConnection(final String type, final String strFilter, final Map<String, String> mapFilter, final String value, final String nextPage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchExternalConnection(type, strFilter, mapFilter, value, nextPage);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Seven arguments, with the boolean taxUser placed between String values. The captured
     * credentials stay referenced by the task until it has run.
     */
    @Override
    public void registerLocalLogin(final String login, final String senha, final String local, final boolean taxUser, final String cnpj, final String accessToken, final String otp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.registerLocalLogin(login, senha, local, taxUser, cnpj, accessToken, otp);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Five String ids and the token, handed through in the same order. Swapping unidadeId and
     * atendimentoId would still compile.
     */
    @Override
    public void loadDynamicForm(final String formName, final String unidadeId, final String atendimentoId, final String usuarioId, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.loadDynamicForm(formName, unidadeId, atendimentoId, usuarioId, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Shares its shape with fetchListByUrl and fetchIntegrationList: a first String selecting what
     * to fetch, then cnpj, filter, strFilter and the token.
     */
    @Override
    public void fetchScreenList(final String screenName, final String cnpj, final String filter, final String strFilter, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchScreenList(screenName, cnpj, filter, strFilter, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The first argument is a URL rather than a screen name. Otherwise the call is identical to
     * fetchScreenList.
     */
    @Override
    public void fetchListByUrl(final String url, final String cnpj, final String filter, final String strFilter, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchListByUrl(url, cnpj, filter, strFilter, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Same parameter order as fetchScreenList, so a caller can switch between the two without
     * reordering arguments.
     */
    @Override
    public void fetchIntegrationList(final String screenName, final String cnpj, final String filter, final String strFilter, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchIntegrationList(screenName, cnpj, filter, strFilter, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Only the path string is captured. Whatever it names must still be valid when the task runs,
     * not just when this method is called.
     */
    @Override
    public void uploadForm(final String path, final String attendanceId, final String filterCnpj, final String accessAPI, final String formName, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.uploadForm(path, attendanceId, filterCnpj, accessAPI, formName, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Takes the same arguments as uploadForm minus accessAPI, with the same rule that the path
     * must stay valid until the task runs.
     */
    @Override
    public void uploadFormPart(final String path, final String attendanceId, final String filterCnpj, final String formName, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.uploadFormPart(path, attendanceId, filterCnpj, formName, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The user id and the token are captured. The user data itself arrives only through the
     * inherited method's delivery, never as a return value.
     */
    @Override
    public void fetchUserData(final String idUsuario, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchUserData(idUsuario, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * All five arguments are Strings, with deviceName last. No access token is passed, as in
     * loginGovbr.
     */
    @Override
    public void login(final String user, final String pass, final String cnpj, final String otp, final String deviceName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.login(user, pass, cnpj, otp, deviceName);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Like fetchUserLocales, this passes the caller's own Context to ApiService, not the context_
     * used in the constructor.
     */
    @Override
    public void registerUserToLocal(final String idLocal, final Context context, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.registerUserToLocal(idLocal, context, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * An independent task from registerUserToLocal. Adding and then removing the same local in
     * quick succession gives no ordering guarantee from this class.
     */
    @Override
    public void removeLocalToUser(final String idLocal, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.removeLocalToUser(idLocal, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Uses the same PhotoRequestDTO type as registerSamplePhoto, with the same by-reference
     * capture of the body.
     */
    @Override
    public void addGalleryImage(final String accessAPI, final PhotoRequestDTO body, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.addGalleryImage(accessAPI, body, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Has no arguments, so the task captures nothing but this instance and its inherited fields.
     */
    @Override
    public void fetchGalleryUsers() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchGalleryUsers();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Only the user id is passed, with no token. The outcome reaches the app only through what the
     * inherited method delivers.
     */
    @Override
    public void deleteAccount(final String userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.deleteAccount(userId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The four Strings are type, cnpj, startDate and the token. The date is passed as text, so any
     * format it needs is up to the inherited method.
     */
    @Override
    public void fetchList(final String type, final String cnpj, final String startDate, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchList(type, cnpj, startDate, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Takes the order atendimentoId, unidadeId, usuarioId, then the token. This differs again from
     * deleteForm's order of ids.
     */
    @Override
    public void fetchChangeSituation(final String atendimentoId, final String unidadeId, final String usuarioId, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchChangeSituation(atendimentoId, unidadeId, usuarioId, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The first two Strings come before the atendimento and unidade ids, and the token is last.
     */
    @Override
    public void fetchLocalsToAdd(final String id, final String texto, final String atendimentoId, final String unidadeId, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchLocalsToAdd(id, texto, atendimentoId, unidadeId, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * accessToken comes before nextPage here, unlike every other call that takes a token, where it
     * is last.
     */
    @Override
    public void fetchExternalPage(final String type, final String cnpj, final String params, final String accessToken, final String nextPage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchExternalPage(type, cnpj, params, accessToken, nextPage);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The GalleryResponseDTO is shared with the caller until the task runs. Editing it in the
     * meantime changes what is sent.
     */
    @Override
    public void updateGalleryFile(final String fileId, final GalleryResponseDTO data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.updateGalleryFile(fileId, data);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Only the gallery id is captured; no token is passed.
     */
    @Override
    public void deleteGallery(final String galleryId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.deleteGallery(galleryId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The edit body is captured by reference, so changes made to it after this call can still
     * reach the inherited method.
     */
    @Override
    public void editUser(final String userId, final EditarRequestDTO body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.editUser(userId, body);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Takes just the file id, while updateGalleryFile also carries a data object.
     */
    @Override
    public void editGalleryFile(final String fileId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.editGalleryFile(fileId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Same body type as updatePushRegistration, but with a token, and scheduled with no delay,
     * unlike registerPushNotification.
     */
    @Override
    public void updateLocalPushRegistration(final RegisterUserRequestDTO body, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.updateLocalPushRegistration(body, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Has no arguments. It runs on a pool thread like the rest, so the first caller cannot read
     * the information synchronously.
     */
    @Override
    public void fetchAppInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.fetchAppInfo();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * The device token, the reason text and the access token are all captured when scheduled.
     */
    @Override
    public void unregisterPushNotification(final String deviceToken, final String motivoExclusao, final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.unregisterPushNotification(deviceToken, motivoExclusao, accessToken);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * isVisitor is copied when scheduled. This call passes no access token, and a failure here
     * reaches the default handler like any other task.
     */
    @Override
    public void endCall(final String call, final boolean isVisitor) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundWebService.super.endCall(call, isVisitor);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
