// Stand-in for the Places SDK for Android's Places entry point: the SDK is not served by any
// registry here, and the Google service behind it cannot be reached. It only records that it was
// initialized.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
