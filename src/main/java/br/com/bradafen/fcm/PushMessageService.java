/*
 * Receives Firebase messages and either broadcasts a badge count or posts a notification whose tap
 * and dismiss actions are broadcast to NotificationReceiver_. onMessageReceived sets up the Realm
 * and LocaisUsuarioRealm used for the logo lookup, wraps the RemoteMessage in a bundle, and
 * filters by the stored user id before choosing a path. showNotification builds both pending
 * intents, the large icon and the channel, then posts the notification.
 */
package br.com.bradafen.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.util.List;

import org.androidannotations.annotations.EService;

@EService
public class PushMessageService extends FirebaseMessagingService {

    private LocaisUsuarioRealm userLocations;
    private Realm realm;
    private String[] secondaryLogo;

    String token;

    /**
     * Decodes the Base64 text in the first array element into a bitmap. Returns null if the array
     * is empty, the text is not valid Base64, or the bytes are not an image.
     */
    private static Bitmap decodeBitmap(String[] parameters) {

        try {

            byte[] decodedString = Base64.decode(parameters[0].getBytes(), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void sendBadgeBroadcast(int badge) {

        try {

            // A count of zero or less sends nothing.
            if (badge > 0) {

                Intent intent = new Intent();
                intent.putExtra("total", badge);
                intent.setAction("com.push_badge.action");
                sendBroadcast(intent);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isMensagem is unboxed, so it must not be null.
     */
    private void showNotification(String data, String title, Bundle bundle, String companyIdPush, String companyName, Boolean isMensagem, String userId) {

        Intent intent = new Intent(this, NotificationReceiver_.class);
        // 1 marks a tap for the receiver, which treats 2 as a dismiss.
        intent.putExtra("NotificationClick", 1);
        intent.putExtra("data", bundle);
        intent.putExtra("appCompanyIdPush", companyIdPush);
        intent.putExtra("appCompanyName", companyName);
        if (isMensagem)
            intent.putExtra("isMensagem", true);

        // The request code is the current time truncated to int, so notifications posted in
        // different milliseconds get different pending intents. FLAG_CANCEL_CURRENT replaces any
        // existing one with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentOK = new Intent(this, NotificationReceiver_.class);
        intentOK.putExtra("data", bundle);
        if(isMensagem)
            intent.putExtra("isMensagem", true);
        intentOK.putExtra("NotificationClick", 2);
        PendingIntent piOK = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intentOK, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap icon = null;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String NOTIFICATION_CHANNEL_ID = "1";

        // A company id selects that company's logo stored in Realm for this user. With no id, no
        // stored logo, or a logo that cannot be decoded, the launcher icon is used.
        if (companyIdPush != null && !companyIdPush.isEmpty()) {

            String[] appLogo = fetchSecondaryLogo(companyIdPush, userId);

            if (appLogo != null) {

                icon = decodeBitmap(appLogo);
            }
            if (icon == null) {

                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

        } else {

            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(this, "1")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(data)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data));
        // the click intent is set as the content intent, the dismiss intent as the delete intent
        mBuilder.setContentIntent(pendingIntent);
        mBuilder = mBuilder.setDeleteIntent(piOK);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists keeps the
        // existing one, so this can safely run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String notificationChannelName = getString(R.string.app_name);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, notificationChannelName, importance);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is the current time truncated to int, so each message posts a separate
        // notification instead of replacing the previous one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    /**
     * Returns true if any running task has LoginActivity_ as its base or, on top, an activity
     * ending in MenuPrincipalActivity_; that suffix also matches NewMenuPrincipalActivity_.
     */
    private boolean isAppOpen(){

        boolean avoidNotification = false;
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < recentTasks.size(); i++) {

            new StringBuilder("Application executed : ").append(recentTasks.get(i).baseActivity.toShortString()).append("\t\t ID: ").append(recentTasks.get(i).id);

            if (recentTasks.get(i).baseActivity.getClassName().endsWith("LoginActivity_")) {

                avoidNotification = true;
            }
            if (recentTasks.get(i).topActivity.getClassName().endsWith("MenuPrincipalActivity_")) {

                avoidNotification = true;
            }
        }

        return avoidNotification;
    }

    /**
     * Depends on realm and userLocations being set in onMessageReceived first. Returns null if the
     * lookup throws.
     */
    private String[] fetchSecondaryLogo(String companyKey, String userId) {

        try {

            secondaryLogo = userLocations.getSecundaryLogoById(realm, companyKey, userId);

            return secondaryLogo;

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        super.onMessageReceived(message);

        String data = "", title = "";

        realm = FrameworkApp.getRealm(this);
        userLocations = new LocaisUsuarioRealm();

        Bundle bundle = new Bundle();
        // NotificationClickReceiver reads this RemoteMessage back from the data key.
        bundle.putParcelable("data", message);

        AppPrefsCripto prefs =  new AppPrefsCripto(this);
        final String userId = prefs.getUserId();

        // A message with a uk value is dropped unless it equals the stored user id. A matching
        // message without a badge falls through to the general notification below.
        if (message.getData().get("uk") != null) {

            String uk = message.getData().get("uk");

            if (!uk.equals(userId)) {

                return;
            }

            if (message.getData().get("badge") != null) {

                try {

                    // While the app is running, only the badge count is broadcast. Otherwise the
                    // body and title are shown as a message notification without company data. A
                    // non-numeric badge throws in the running case and is only logged.
                    if (isAppOpen()) {

                        sendBadgeBroadcast(Integer.valueOf(message.getData().get("badge")));

                    } else {

                        data = message.getData().get("body");
                        title = message.getData().get("title");

                        showNotification(data, title, bundle, "", "", true, userId);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                return;
            }

        } else if (message.getData().get("badge") != null) {

            try {

                // A message with no uk but with a badge takes the same badge path.
                if (isAppOpen()) {

                    sendBadgeBroadcast(Integer.valueOf(message.getData().get("badge")));

                } else {

                    data = message.getData().get("body");
                    title = message.getData().get("title");

                    showNotification(data, title, bundle, "", "", true, userId);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        data = message.getData().get("body");
        title = message.getData().get("title");
        // The company id and name arrive as appCompanyId and appCompanyName; the click intent
        // passes them on as appCompanyIdPush and appCompanyName.
        String companyIdPush = message.getData().get("appCompanyId");
        String companyName = message.getData().get("appCompanyName");

        showNotification(data, title, bundle, companyIdPush, companyName, false, userId);
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);
        // The token is only stored in this field.
        this.token = token;
    }
}
