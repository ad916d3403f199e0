/*
 * Builds the interceptor by hand, filling app and prefs from their singletons instead of by
 * injection. getInstance returns a new object on each call.
 */
package br.com.bradafen.interceptor;

import android.content.Context;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

public final class LoggingInterceptorBean extends LoggingInterceptor {

    private Context context;

    private LoggingInterceptorBean(Context c) {
        context = c;
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(context);
    }

    public static LoggingInterceptorBean getInstance(Context c) {
        return new LoggingInterceptorBean(c);
    }
}
