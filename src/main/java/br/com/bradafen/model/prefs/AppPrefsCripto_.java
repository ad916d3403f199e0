/*
 * Final subclass whose static getInstance_ returns a new instance on each call, all sharing the
 * parent's static store; rebind only replaces the kept context.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;

public final class AppPrefsCripto_ extends AppPrefsCripto
{

    private Context context_;

    private AppPrefsCripto_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static AppPrefsCripto_ getInstance_(Context context) {
        return new AppPrefsCripto_(context);
    }

    private void init_() {
    }

    public final void rebind(Context context) {
        context_ = context;
        init_();
    }

}
