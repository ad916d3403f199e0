// Stand-in for the OpenTok Android SDK's Subscriber: the SDK is not served here and no remote
// video can be received. The subscriber's view is an empty View: no video is shown.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Subscriber {

    public static class Builder {
        private final Context context;
        private final Stream stream;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Subscriber build() {
            return new Subscriber(context, stream);
        }
    }

    private final Context context;
    private final Stream stream;
    private View view;
    private String styleKey;
    private String styleValue;

    protected Subscriber(Context context, Stream stream) {
        this.context = context;
        this.stream = stream;
    }

    /** How the (absent) video would be scaled; kept, nothing is drawn. */
    public void setStyle(String key, String value) {
        this.styleKey = key;
        this.styleValue = value;
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        if (view == null && context != null) {
            view = new View(context);
        }
        return view;
    }

    public void destroy() {
        view = null;
    }
}
