// Stand-in for the OpenTok Android SDK's OpentokError: the SDK is not served here. Carries the
// message of the error the stand-in Session reports.
package com.opentok.android;

public class OpentokError {

    private final String message;

    OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
