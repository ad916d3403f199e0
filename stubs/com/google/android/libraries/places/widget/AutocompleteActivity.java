// Stand-in for the Places SDK for Android's place search screen: the SDK is not served by any
// registry here and the Google Places service cannot be reached, so the screen closes at once
// with RESULT_CANCELED, as when the user backs out of the search. It has to be declared in the
// app's manifest (the real SDK's manifest declares it).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {

    /** Result code of a search that ended in an error; see Autocomplete.getStatusFromIntent. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
