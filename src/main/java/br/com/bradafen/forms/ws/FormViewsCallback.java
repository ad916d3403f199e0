package br.com.bradafen.forms.ws;

import android.content.Intent;

/**
 * Implemented by the activity that hosts the form fields: starts a screen for a field and later
 * hands the screen's result to that field's actvResult.
 */
public interface FormViewsCallback {

    void startActvForResult(Intent intent, ActivityResultTarget callback);

}
