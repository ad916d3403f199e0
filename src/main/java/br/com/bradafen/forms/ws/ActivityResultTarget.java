package br.com.bradafen.forms.ws;

import android.content.Intent;

/**
 * A form field that starts another screen and takes its result back: the activity hands the
 * returned data to the field that asked for it.
 */
public interface ActivityResultTarget {

    void actvResult(Intent data);

}
