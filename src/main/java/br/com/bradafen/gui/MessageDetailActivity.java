/*
 * Detail screen for one message, passed in as the "MensagemDTO" extra, with ConnectionHandler
 * callbacks for requests made through messageTask. onConnectionSuccess stores a non-null response
 * as the message's read date. On the response "deletado" it also removes the message from the
 * local Realm by id, closes the dialog, shows a toast and finishes. Back sets result code 753
 * before leaving, while broadcastChange sets 8523 and sends the Intent as a "change_local"
 * broadcast.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.MensagemRealm;
import br.com.bradafen.model.ws.MensagemDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.widgets.TextViewPlus;

import io.realm.Realm;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Demonstração da Mensagem
 */
@EActivity(R.layout.activity_detalhamento_mensagem)
public class MessageDetailActivity extends BaseActivity implements ConnectionHandler {


    private final int levelHigh = 3;
    private final int levelMid = 2;
    private final int levelLow = 1;
    @Extra("MensagemDTO")
    MensagemDTO message;
    @ViewById(R.id.tvAssunto)
    TextView subjectView;
    @ViewById(R.id.tvRemetente)
    TextView senderView;
    @ViewById
    LinearLayout detailLayout;
    @ViewById(R.id.tvData)
    TextView dateView;
    @ViewById(R.id.bt_trash)
    FrameLayout trashButton;
    @ViewById
    LinearLayout progressLayout;
    @ViewById(R.id.ivStatus)
    TextViewPlus statusView;
    @ViewById
    AppHeader headerView;
    @Bean
    ApiService messageTask;
    @ViewById
    FrameLayout containerLayout;
    Realm realm;
    @Extra
    String detailTitle;

    /**
     * Starts true and is cleared on the first onResume, so it shows whether the activity has been
     * resumed yet.
     */
    private boolean notResumed = true;
    boolean isDeleting = false;


    public final void broadcastChange(Intent result) {
        setResult(8523, result);
        // setResult comes before the try, so the result stays set even if sending the broadcast
        // throws.
        try {
            result.setAction("change_local");
            sendBroadcast(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(753);
        super.onBackPressed();
    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public void onResume() {
        super.onResume();
        notResumed = false;
    }

    @Override
    public void onConnectionError(int pRequestId, int pStatusCode, Object pResponse) {

    }

    @Override
    public void onConnectionSuccess(int pRequestId, int pStatusCode, Object pResponse) {
        if (pResponse != null) {
            // A response other than "" and "deletado" is stored through toString. Any String
            // response, including "" and "deletado", is then stored again as it is, so dtRead
            // reads "deletado" before the deletion below.
            if (!pResponse.equals("") && !pResponse.equals("deletado")) {
                message.setDtRead("" + pResponse.toString());
            }

            if (pResponse instanceof String) {
                String responseString = (String) pResponse;
                responseString = "" + responseString;

                message.setDtRead(responseString);


            }
            if (pResponse.equals("deletado")) {
                // Removal relies on the realm field referring to an open Realm at this point.
                MensagemRealm.removeByIdFromRealm(realm, message.getId());
                util.removeDialog();
                util.showToast("Mensagem excluída", true);

                finish();
            }
        }
    }

    @Override
    public void onNoConnection() {

    }

    @Override
    public void onDialogCanceled() {

    }
}
