/*
 * Gives a Utils bound to a Context: each getInstance_ call makes a new instance, and the
 * constructor and rebind both pass the context to Utils through init_.
 */
package br.com.bradafen.framework.utils;

import android.content.Context;

public final class Utils_ extends Utils
{

    private Context context_;

    private Utils_(Context context) {
        context_ = context;
        init_();
    }

    public static Utils_ getInstance_(Context context) {
        return new Utils_(context);
    }

    private void init_() {
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
