package br.com.bradafen.utils;

import android.content.Context;

import br.com.bradafen.model.prefs.AppPrefsCripto_;

/**
 * Decides when the login screen fetches the app info (register and recovery actions, terms of use,
 * websocket address) again. FrameworkApp stores what comes back and marks it as synced.
 */
final public class SyncUtils {

    public static boolean shouldSync(Context context) {
        return !AppPrefsCripto_.getInstance_(context).isSyncAppInfo();
    }
}
