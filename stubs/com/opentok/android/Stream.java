// Stand-in for the OpenTok Android SDK's Stream (a published audio/video stream): the SDK is not
// served here. Streams are only ever handed out by a connected session, which never happens here.
package com.opentok.android;

public class Stream {

    private final String streamId;

    Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
