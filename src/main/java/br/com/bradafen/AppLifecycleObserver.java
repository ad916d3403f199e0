package br.com.bradafen;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.androidannotations.annotations.EBean;

@EBean
public class AppLifecycleObserver implements LifecycleObserver {

    public static final String TAG = "br.com.bradafen.AppLifecycleObserver";

    Handler handler;
    Runnable pendingTask;

    // Posts a task that runs half a second after the app comes to the foreground; it does nothing yet.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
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

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
    }
}
