/*
 * Subclass of `FrameworkApp` that stores itself as the static instance and sets `appPrefs`,
 * `taskRunner` and `endPointPrefs` before the parent's `onCreate` runs, so that method sees them
 * set; `getInstance` returns null before this.
 */
package br.com.bradafen;

import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;

public final class FrameworkApp_ extends FrameworkApp {
    private static FrameworkApp instance;

    public static FrameworkApp getInstance() {
        return instance;
    }

    @Override
    public final void onCreate() {
        instance = this;
        this.appPrefs = AppPrefsCripto_.getInstance_(this);
        this.taskRunner = BackgroundWebService.getInstance_(this);
        this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        super.onCreate();
    }
}
