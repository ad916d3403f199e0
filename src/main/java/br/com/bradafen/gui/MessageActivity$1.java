/*
 * Handles taps on the message screen's primary button. It reads the int actionCode extra from the
 * owning MessageActivity and runs the one block whose code matches; every code tested is distinct,
 * except that 668 and 0 share a block. Most blocks close the screen, some after logging out or
 * after opening settings, mail, downloads, the store or another screen. Several branches read
 * static fields of ActionDTO and ParametersValue rather than the activity's own extras, so those
 * fields must already hold the target context, path, query and company info when the button is
 * tapped. An unmatched code does nothing and leaves the screen open.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParametersValue;

final class MessageActivity$1 implements View.OnClickListener {
    /**
     * The screen whose extras decide each click. It is also the context for the Utils calls and
     * for the search launches, while several other launches start from the static
     * ActionDTO.contexto instead.
     */
    final MessageActivity activity;

    MessageActivity$1(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // clickInProgress is static and is cleared before the pending action runs, so a later tap
        // on any MessageActivity does not replay it. The task is closed whether or not an action
        // was pending.
        if (activity.actionCode == 456) {
            if (MessageActivity.clickInProgress) {
                MessageActivity.clickInProgress = false;
                if (FrameworkApp.pendingAction != null) {
                    // The listener is built with this activity as its context, and the clicked
                    // view is passed on to it unchanged.
                    FrameworkApp.pendingAction.getListener(activity, null).onClick(v);
                    // Runs the pending action once more after a short delay, then clears it
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (FrameworkApp.pendingAction != null) {
                                FrameworkApp.pendingAction.getListener(activity, null).onClick(v);
                            }
                            FrameworkApp.pendingAction = null;
                        }
                    }, 200L);
                }
            }
            // finishAndRemoveTask exists from API 21; older devices only finish the activity and
            // keep the task.
            if (Build.VERSION.SDK_INT >= 21) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
        }
        if (activity.actionCode == 9282) {
            // Logs out with no extra parameters; this block does not finish the screen.
            activity.app.logout(new IntentParam[0]);
        }
        if (activity.actionCode == 654) {
            activity.logoutSenhaTrocada(null, true);
        }
        if (activity.actionCode == 321) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
            // cancelEvent must be non-null for code 321. Mode 1 closes CadastroActivity_; any
            // other mode marks it to reload on resume.
            if (activity.cancelEvent.equals("cancelar")) {
                if (activity.mode == 1) {
                    CadastroActivity_.finishActivity();
                } else {
                    CadastroActivity_.reloadOnResume = true;
                }
            }
        }
        if (activity.actionCode == 671) {
            Utils.openSettings(activity);
            activity.finish();
        }
        if (activity.actionCode == 123) {
            Utils.abrirEmailInbox(activity);
        }
        if (activity.actionCode == 468) {
            // All values come from static ActionDTO fields, so this opens whatever content target
            // was stored there last, starting from ActionDTO.contexto.
            ConteudoActivity_.builder(ActionDTO.contexto)
                    .path(ActionDTO.activityPath)
                    .query(ActionDTO.activityQuery)
                    .searchFormId(ActionDTO.activityFormIdParameter)
                    .userDefaultSearch(ActionDTO.activityDefaultSearch)
                    .companyInfo(ActionDTO.activityCompanyInfo)
                    .start();
            activity.finish();
        }
        if (activity.actionCode == 95132) {
            // Same static source as the block above, with withDeleteGallery added for this target.
            AtendimentoActivity_.intentBuilder(ActionDTO.contexto)
                    .withPath(ActionDTO.activityPath)
                    .withQuery(ActionDTO.activityQuery)
                    .withDeleteGallery()
                    .withCompanyInfo(ActionDTO.activityCompanyInfo)
                    .start();
            activity.finish();
        }
        // Runs only when a static path is set. Every branch below ends at the finish call at the
        // end of this block, after the named-action or first-parameter handling.
        if (activity.actionCode == 568 && ActionDTO.activityPath != null) {
            if (ActionDTO.activityName != null && !ActionDTO.activityName.isEmpty()) {
                if (ActionDTO.activityName.equals("open-download")) {
                    // A result of 0 means the permission is granted. Without it, the permission is
                    // requested with request code 64657 and nothing is opened here.
                    if (ContextCompat.checkSelfPermission(ActionDTO.contexto, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(activity.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                                64657);
                    } else if (ActionDTO.activityQuery != null && !ActionDTO.activityQuery.isEmpty()
                            ? ActionDTO.activityQuery.contains("http://")
                            || ActionDTO.activityQuery.contains("https://")
                            : ActionDTO.activityUrl != null && !ActionDTO.activityUrl.isEmpty()
                            && (ActionDTO.activityUrl.contains("http://") || ActionDTO.activityUrl.contains("https://"))) {
                        activity.finish();
                    }
                }
                // This chain is checked even after the open-download case above. The name
                // open-download matches none of its tests, so it also reaches afterConfirmation in
                // the final else.
                if (ActionDTO.activityName != null && ActionDTO.activityName.equals("open-search")) {
                    // Starts the search screen for a result with request code 576, passing this
                    // screen's action and its fromNewMenuPrincipal extra.
                    ConteudoActivity_.builder((Context) activity)
                            .companyInfo(MainMenuActivity.companyInfo)
                            .actionSearch(activity.action)
                            .extra("isFromNewMenuPrincipal", activity.fromNewMenuPrincipal)
                            .startForResult(576);
                    activity.finish();
                } else if (ActionDTO.activityName != null && ActionDTO.activityName.equals("open-view")) {
                    new ActionDTO(activity.action).afterConfirmation();
                } else if (ActionDTO.activityName != null && ActionDTO.activityName.equals("open-download-share")) {
                    // The search screen starts only when an initial search form is known; the
                    // share or view step below runs either way.
                    if (ParametersValue.initialSearchForm != null) {
                        ConteudoActivity_.builder((Context) activity)
                                .companyInfo(MainMenuActivity.companyInfo)
                                .actionSearch(activity.action)
                                .path(ActionDTO.activityPath)
                                .formParameters(ParametersValue.formParameters)
                                .searchFormId(ParametersValue.initialSearchForm)
                                .extra("isFromNewMenuPrincipal", activity.fromNewMenuPrincipal)
                                .startForResult(576);
                    }
                    // A null or empty path shares ParametersValue.text as plain text through a
                    // chooser whose title comes from resources.
                    if (ActionDTO.activityPath == null
                            || ActionDTO.activityPath != null && ActionDTO.activityPath.isEmpty()) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction("android.intent.action.SEND");
                        shareIntent.putExtra("android.intent.extra.TEXT", ParametersValue.text);
                        shareIntent.setType("text/plain");
                        activity.startActivity(Intent.createChooser(shareIntent,
                                activity.getString(R.string.escolher_app_compartilhamento)));
                    } else if (activity.action == null || !activity.action.getName().equals("open-download-share")) {
                        // The parameter joins path and query: path exames/1 and query id=7 give
                        // integration/exames/1|?|id=7.
                        VueMotionActivity_
                                .intent(ActionDTO.contexto)
                                .withNomeExame(ActionDTO.activityHeaderTitle)
                                .withParameter("integration/" + ActionDTO.activityPath + "|?|" + ActionDTO.activityQuery)
                                .withAction(ActionDTO.activityName)
                                .withCompanyInfo(ActionDTO.activityCompanyInfo)
                                .start();
                    } else {
                        new ActionDTO(activity.action).afterConfirmation();
                    }
                } else {
                    new ActionDTO(activity.action).afterConfirmation();
                }
            } else if (ActionDTO.activityFirstParameter != null) {
                if (ActionDTO.activityFirstParameter.getTitle() != null
                        && !ActionDTO.activityFirstParameter.getTitle().equals("")) {
                    if (ActionDTO.activityFirstParameter.getTitle().equalsIgnoreCase("querystring")) {
                        ActionDTO.activityQuery = ActionDTO.activityFirstParameter.getTitle()
                                .equalsIgnoreCase("querystring") ? ActionDTO.activityFirstParameter.getValue() : "";
                        VueMotionActivity_
                                .intent(ActionDTO.contexto)
                                .withNomeExame(ActionDTO.activityHeaderTitle)
                                .withParameter("integration/" + ActionDTO.activityPath + "|?|" + ActionDTO.activityQuery)
                                .withAction(ActionDTO.activityName)
                                .withCompanyInfo(ActionDTO.activityCompanyInfo)
                                .start();
                    }
                } else {
                    // activityQuery is static, so this value stays visible to every later reader
                    // of ActionDTO.
                    ActionDTO.activityQuery = ActionDTO.activityFirstParameter.getValue();
                    VueMotionActivity_
                            .intent(ActionDTO.contexto)
                            .withNomeExame(ActionDTO.activityHeaderTitle)
                            .withParameter("integration/" + ActionDTO.activityPath + "|?|" + ActionDTO.activityQuery)
                            .withAction(ActionDTO.activityName)
                            .withCompanyInfo(ActionDTO.activityCompanyInfo)
                            .start();
                }
            }
            activity.finish();
        }
        // 0 is also what the int field holds when it was never set, so in that case a tap just
        // closes the screen.
        if (activity.actionCode == 668 || activity.actionCode == 0) {
            activity.finish();
        }
        if (activity.actionCode == 469) {
            activity.openDownloads();
        }
        if (activity.actionCode == 999) {
            // Unlike code 9282, this logout passes isFromError=true and also finishes the screen.
            activity.app.logout(new IntentParam[]{new IntentParam("isFromError", Boolean.TRUE)});
            activity.finish();
        }
        if (activity.actionCode == 753) {
            Utils.abrirEmailInbox(activity);
            activity.finish();
        }
        if (activity.actionCode == 859) {
            Utils.goToStore(activity);
            // Mode 1 also closes the login screen through its static finishActivity.
            if (activity.mode == 1) {
                LoginActivity_.finishActivity();
            }
            activity.finish();
        }
        if (activity.actionCode == 9832) {
            // -1 is Activity.RESULT_OK, so the calling screen sees success; code 7832 below does
            // the same.
            activity.setResult(-1);
            activity.finish();
        }
        if (activity.actionCode == 7832) {
            activity.setResult(-1);
            activity.finish();
        }
    }
}
