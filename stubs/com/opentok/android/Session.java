// Stand-in for the OpenTok (Vonage) Android SDK's Session: the SDK is not served by any registry
// here, and the video service it talks to cannot be reached. connect() therefore never connects:
// it reports an error to the SessionListener, on the main thread, as the real SDK reports a
// failed connection. Publishing, subscribing and signalling do nothing without a connection.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId);
        }
    }

    private final Context context;
    private final String apiKey;
    private final String sessionId;
    private SessionListener sessionListener;
    private SignalListener signalListener;
    /** Always null here: no connection to the service is ever made. */
    private Connection connection;

    Session(Context context, String apiKey, String sessionId) {
        this.context = context;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        this.signalListener = listener;
    }

    /** The video service is not available here, so the attempt fails with an error callback. */
    public void connect(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sessionListener != null) {
                sessionListener.onError(this, new OpentokError("The video call service is not available"));
            }
        });
    }

    /** Reports onDisconnected only for a session that was connected, which never happens here. */
    public void disconnect() {
        if (connection != null) {
            connection = null;
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        }
    }

    public void publish(PublisherKit publisher) {
    }

    public void unpublish(PublisherKit publisher) {
    }

    public void subscribe(Subscriber subscriber) {
    }

    public void unsubscribe(Subscriber subscriber) {
    }

    /** Signals go nowhere without a connection. */
    public void sendSignal(String type, String data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
