/*
 * OkHttp interceptor that stamps each request with the device info and shields the caller from
 * failures. It rebuilds the request with a "logInfo" header from the injected app, keeping its
 * method and body, then passes it on. A socket timeout turns into a made-up response with code
 * -150. Any other exception is printed and makes the method return null.
 */
package br.com.bradafen.interceptor;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class LoggingInterceptor implements Interceptor {

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    private final int timeoutMs = 3000;

    public final String tag = LoggingInterceptor.class.getSimpleName();

    @App
    FrameworkApp app;

    @Bean
    public AppPrefsCripto prefs;

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss:SSS");

    private boolean started = false;

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Response response;
        try {
            Request request = chain.request();

            // Rebuilds the request with the device info in the "logInfo" header.
            if (request != null && request.headers() != null) {
                // Replaces a null Utils.usuario with an empty string; this changes shared static
                // state on every request.
                if (Utils.usuario == null) {
                    Utils.usuario = "";
                }
                // header() replaces any "logInfo" header the request already had.
                request = request.newBuilder().header("logInfo", app.getDeviceInfo().toString()).method(request.method(), request.body()).build();
            }

            response = chain.proceed(request);
        } catch (SocketTimeoutException exc) {
            exc.printStackTrace();
            Response.Builder builder = new Response.Builder();
            builder.request(chain.request()).protocol(Protocol.HTTP_1_1);
            // A code outside the HTTP range lets callers tell a timeout apart from a real server
            // reply.
            builder.code(-150);
            builder.message("SocketTimeoutException so");
            builder.body(ResponseBody.create(MediaType.parse(""), "SocketTimeoutException"));
            return builder.build();
        } catch (Exception exc) {
            exc.printStackTrace();
            // Every other failure ends with a null response.
            response = null;
        }
        return response;
    }
}
