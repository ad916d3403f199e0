/*
 * Wires ResponderFormIntentService's beans and turns incoming intents into calls of its two action
 * methods. onCreate fills task and utils, and onHandleIntent picks the action method by the
 * intent's action string, reading extras under the key constants. IntentBuilder_ builds matching
 * intents with the same keys. An intent whose action matches neither constant, or that has no
 * extras, is ignored.
 */
package br.com.bradafen.forms.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoEnvioResponseDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.task.BackgroundWebService;

import java.util.ArrayList;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ResponderFormIntentService_
    extends ResponderFormIntentService
{

    /**
     * The keys here must match the literals written by IntentBuilder_, or extras read back as
     * null.
     */
    public final static String ACTION_ENVIAR_FORM = "actionEnviarForm";
    public final static String SERVICE_ID_EXTRA = "serviceId";
    public final static String PHOTO_LIST_EXTRA = "photoList";
    public final static String FORMULARIO_EXTRA = "formulario";
    public final static String FORM_DINAMICO_ENVIO_RESPONSE_DTO_EXTRA = "formDinamicoEnvioResponseDTO";
    public final static String ACTION_ENVIAR_FORM_REALM = "actionEnviarFormRealm";

    @Override
    public final void onCreate() {
        // Beans are set before super.onCreate so task and utils are ready before any intent is
        // handled.
        init_();
        super.onCreate();
    }

    private void init_() {
        task = BackgroundWebService.getInstance_(this);
        utils = Utils_.getInstance_(this);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent == null) {
            return ;
        }
        String action = intent.getAction();
        if (ACTION_ENVIAR_FORM.equals(action)) {
            Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // A missing extra arrives as null, and actionEnviarForm then catches the failure.
                // An extra of the wrong type throws ClassCastException here.
                actionEnviarForm(((FormDinamicoEnvioResponseDTO) extras_.getSerializable(FORM_DINAMICO_ENVIO_RESPONSE_DTO_EXTRA)), ((ArrayList<PhotoRequestDTO> ) extras_.getSerializable(PHOTO_LIST_EXTRA)), extras_.getString(SERVICE_ID_EXTRA), ((FormDinamicoDTO) extras_.getSerializable(FORMULARIO_EXTRA)));
            }
        } else {
            if (ACTION_ENVIAR_FORM_REALM.equals(action)) {
                Bundle extras_ = intent.getExtras();
                if (extras_!= null) {
                    // Only the photo list is read; the submission ids must already be in this
                    // instance's fields.
                    actionEnviarFormRealm(((ArrayList<PhotoRequestDTO> ) extras_.getSerializable(PHOTO_LIST_EXTRA)));
                }
            }
        }
    }

    /**
     * Callers chain an action method on the returned builder, then start the built intent.
     */
    public static ResponderFormIntentService_.IntentBuilder_ intent(Context context) {
        return new ResponderFormIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ResponderFormIntentService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ResponderFormIntentService_.class);
        }

        /**
         * Sets the action and the four extras that onHandleIntent reads for ACTION_ENVIAR_FORM.
         */
        public ResponderFormIntentService_.IntentBuilder_ actionEnviarForm(FormDinamicoEnvioResponseDTO formDinamicoEnvioResponseDTO, ArrayList<PhotoRequestDTO> photoList, String serviceId, FormDinamicoDTO formulario) {
            action("actionEnviarForm");
            super.extra("formDinamicoEnvioResponseDTO", formDinamicoEnvioResponseDTO);
            super.extra("photoList", photoList);
            super.extra("serviceId", serviceId);
            super.extra("formulario", formulario);
            return ((ResponderFormIntentService_.IntentBuilder_) this);
        }

        /**
         * Sets only the photo list, the one extra read for ACTION_ENVIAR_FORM_REALM.
         */
        public ResponderFormIntentService_.IntentBuilder_ actionEnviarFormRealm(ArrayList<PhotoRequestDTO> photoList) {
            action("actionEnviarFormRealm");
            super.extra("photoList", photoList);
            return ((ResponderFormIntentService_.IntentBuilder_) this);
        }

    }

}
