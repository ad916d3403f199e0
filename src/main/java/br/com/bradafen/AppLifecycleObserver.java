package br.com.bradafen;

import android.os.Handler;

import androidx.lifecycle.f;
import androidx.lifecycle.i;
import androidx.lifecycle.q;

import org.androidannotations.annotations.EBean;

@EBean
public class AppLifecycleObserver implements i {

    public static final String TAG = "br.com.bradafen.AppLifecycleObserver";

    Handler handler;
    Runnable pendingTask;

    // Posts a task that runs half a second after the app comes to the foreground; it does nothing yet.
    @q(a = f.a_2.ON_START)
    public void onEnterForeground() {
        // new Handler() binds to the calling thread's Looper, so the task runs on the thread that
        // delivered ON_START.
        handler = new Handler();
        pendingTask = new Runnable() {
            @Override
            public final void run() {
            }
        };
        handler.postDelayed(pendingTask, 500L);
    }

    @q(a = f.a_2.ON_STOP)
    public void onEnterBackground() {
    }
}
