package br.com.bradafen.forms.services;

import android.app.Activity;

import br.com.bradafen.forms.ws.FormDinamicoDTO;

/**
 * Implemented by the screens that send a filled-in form (login, main menu, form list): the form
 * screen hands the answered form back to them for sending.
 */
public interface FormRetornoInterface {

    void enviarForm(FormDinamicoDTO formDinamicoDTO, String serviceId, Activity activity, boolean edit, String module);

}
