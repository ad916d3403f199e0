/*
 * Handles the broadcasts fired when the user taps or dismisses a notification built by
 * PushMessageService. A dismiss only clears the notification. A tap clears it, chooses which
 * screen to open from the running tasks, and stores the notification's action, company id and
 * message flag in static fields of FrameworkApp for that screen. The action is parsed from the
 * RemoteMessage parcelled in the intent's data bundle.
 */
package br.com.bradafen.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class NotificationClickReceiver extends BroadcastReceiver implements ConnectionHandler {

    @Bean
    ApiService taskService;

    @Bean
    Utils utils;

    /**
     * Kept so buildLaunchIntent can reach system services; it is set at the start of each
     * onReceive.
     */
    private Context context;

    /**
     * companyIdPush and isMessage are filled in onReceive before buildLaunchIntent copies them
     * into FrameworkApp, so that order must be kept.
     */
    String companyIdPush;

    private boolean isMessage;

    @Override
    public void onReceive(Context ctx, Intent intent) {

        context = ctx;

        try {

            // PushMessageService sends 1 for a tap and 2 for a dismiss. A missing extra defaults
            // to 2 and is handled as a dismiss.
            int notificationClick = intent.getIntExtra("NotificationClick", 2);

            if (notificationClick == 2) {

                cancelNotification(ctx);
                return;
            }

            isMessage = intent.getBooleanExtra("isMensagem", false);
            companyIdPush = intent.getStringExtra("appCompanyIdPush");

            isMessage = intent.getBooleanExtra("isMensagem", false);

            // The data bundle holds the RemoteMessage under the key data, which parseActionDto
            // unwraps.
            Intent newIntent = buildLaunchIntent(intent.getBundleExtra("data"));
            cancelNotification(ctx);

            if (FrameworkApp.actionHolder != null && FrameworkApp.actionHolder.getName().equalsIgnoreCase("open-video-call") &&
                    MainMenuActivity.callReceived) {

            } else if (FrameworkApp.actionHolder != null && FrameworkApp.actionHolder.getName().equalsIgnoreCase("open-video-call") &&
                    BaseActivity.hasVideoCallSocketMessage) {

            }

            if (newIntent != null) {

                // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
                // removes any activities above an existing instance of the target.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(newIntent);

            } else {

                ctx.startActivity(newIntent);
            }

        } catch (Exception ex) {

            ex.getMessage();
        }
    }

    /**
     * Opens the main menu when the app already has a running task and the login screen otherwise,
     * then publishes the parsed action along with the values set in onReceive. Returns null only
     * if an exception occurs before the screen is chosen.
     */
    private Intent buildLaunchIntent(Bundle b) {

        Intent launchIntent = null;

        try {

            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            boolean avoidNotification = false;

            // A task whose base is LoginActivity_, or whose top is NewMenuPrincipalActivity_, sets
            // the flag; later tasks never clear it.
            for (int i = 0; i < recentTasks.size(); i++) {

                new StringBuilder("Application executed : ").append(recentTasks.get(i).baseActivity.toShortString()).append("\t\t ID: ").append(recentTasks.get(i).id);

                if (recentTasks.get(i).baseActivity.getClassName().endsWith("LoginActivity_")) {

                    avoidNotification = true;

                } else if (recentTasks.get(i).topActivity.getClassName().endsWith("NewMenuPrincipalActivity_")) {

                    avoidNotification = true;
                }
            }

            if (avoidNotification) {

                launchIntent = new Intent(context, NewMenuPrincipalActivity_.class);

            } else {

                launchIntent = new Intent(context, LoginActivity_.class);
            }

            FrameworkApp.actionHolder = parseActionDto(b);
            FrameworkApp.pendingLabel = companyIdPush;
            FrameworkApp.pendingState = isMessage;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return launchIntent;
    }

    private static void cancelNotification(Context ctx) {

        String notificationServiceString = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(notificationServiceString);

        // Clears only the notification with id 1.
        notificationManager.cancel(1);
    }

    /**
     * Returns null unless the payload's ac entry has a first action with at least one parameter.
     * For example, ac = [{name: x, parameters: [{title: t, value: v}]}] yields name x, one
     * parameter t/v, and an empty path because path is absent.
     */
    private static ActionDTO parseActionDto(Bundle b) {

        RemoteMessage message = b.get("data") != null ? (RemoteMessage) b.get("data") : null;

        ActionDTO actionDTO = null;

        try {

            if (new JSONObject(message.getData()).has("ac")) {

                JSONArray actions = new JSONArray(message.getData().get("ac"));
                // Only the first action in the array is read.
                JSONArray parameters = actions.getJSONObject(0).getJSONArray("parameters");

                if (parameters.length() > 0) {

                    ParameterDTO[] parametersAction = new ParameterDTO[parameters.length()];

                    for (int i = 0; i < parameters.length(); i++) {

                        parametersAction[i] = new ParameterDTO(parameters.getJSONObject(i).getString("title") == null ? "" : parameters.getJSONObject(i).getString("title"),
                                parameters.getJSONObject(i).getString("value"));
                    }

                    actionDTO = new ActionDTO(actions.getJSONObject(0).getString("name"), parametersAction,
                            actions.getJSONObject(0).has("path") ? actions.getJSONObject(0).getString("path") : "", "title", 0, "", 0, 0);
                }

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return actionDTO;
    }

    /**
     * The ConnectionHandler callbacks do nothing here.
     */
    @Override
    public void onConnectionError(int i, int i1, Object o) {

    }

    @Override
    public void onConnectionSuccess(int i, int i1, Object o) {

    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {

    }
}
