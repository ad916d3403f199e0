// Stand-in for the OpenTok Android SDK's PublisherKit: the SDK is not served here and there is no
// camera/video service to publish to. The publisher's view is an empty View: no video is shown.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError opentokError);
    }

    private final Context context;
    private View view;
    private PublisherListener publisherListener;
    private String styleKey;
    private String styleValue;

    protected PublisherKit(Context context) {
        this.context = context;
    }

    private boolean publishAudio = true;

    public void setPublisherListener(PublisherListener listener) {
        this.publisherListener = listener;
    }

    public void setStyle(String key, String value) {
        this.styleKey = key;
        this.styleValue = value;
    }

    /** No audio is captured here; the flag is only kept. */
    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public View getView() {
        if (view == null && context != null) {
            view = new View(context);
        }
        return view;
    }

    public void destroy() {
        view = null;
        publisherListener = null;
    }
}
