/*
 * Broadcast receiver that opens a dynamic form named in the intent. It first loads the company
 * given by appCompanyId through loadLocales, which refreshes the static companyInfo. It then
 * starts LoadFormActivity_ for result with the formId, checkin and formParameters extras and that
 * companyInfo. Any exception is printed and the form is not opened.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ao receber o broadcast, carrega o local informado
 * e abre o formulário indicado.
 */
final class FormPushReceiver extends BroadcastReceiver {

    final MainMenuActivity activity;

    FormPushReceiver(MainMenuActivity mainmenuactivity) {
        super();
        activity = mainmenuactivity;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onReceive(Context context, Intent intent) {
        try {

            String appCompanyId = intent.getStringExtra("appCompanyId");
            // Order matters: companyInfo is read on the next call, so the locale must be loaded
            // first. A null appCompanyId makes loadLocales pick the last used or owned locale
            // instead.
            activity.loadLocales(appCompanyId, 0);
            String checkin = intent.getStringExtra("checkin");
            String formFragmentTag = intent.getStringExtra("formId");
            String formParameters = intent.getStringExtra("formParameters");
            LoadFormActivity_
                    .newIntentBuilder(activity).formId(formFragmentTag).companyInfo(MainMenuActivity.companyInfo)
                    .checkin(checkin).formParameters(formParameters).startForResult(576);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
