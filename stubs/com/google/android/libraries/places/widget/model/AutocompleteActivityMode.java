// Stand-in for the Places SDK for Android's AutocompleteActivityMode: the SDK is not served by any
// registry here.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
