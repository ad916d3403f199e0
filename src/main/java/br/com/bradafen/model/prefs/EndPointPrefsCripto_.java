/*
 * Final subclass whose static getInstance_ builds a new instance per call; each construction
 * reruns the file-name logic, but the shared static store opens only once.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;

public final class EndPointPrefsCripto_ extends EndPointPrefsCripto
{

    private Context context_;

    private EndPointPrefsCripto_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static EndPointPrefsCripto_ getInstance_(Context context) {
        return new EndPointPrefsCripto_(context);
    }

    private void init_() {
    }

    public final void rebind(Context context) {
        context_ = context;
        init_();
    }


}
