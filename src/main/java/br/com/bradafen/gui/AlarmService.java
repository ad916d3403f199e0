/*
 * Runs a ringing alarm as a foreground service. Each start command reads the description, id and
 * time from the intent and posts a high-priority notification whose tap and full-screen intent
 * open RingActivity. It then promotes the service to the foreground under the alarm id. After that
 * it plays the default alarm ringtone if none is playing and starts a repeating vibration.
 * onDestroy stops both, so sound and vibration last until the service is destroyed.
 */
package br.com.bradafen.gui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import br.com.bradafen.medicos.R;

public class AlarmService extends Service {
    private Ringtone ringtone;
    private Vibrator vibrator;
    private String description;
    private String colorBase;
    private String alarmTime;
    int alarmId;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Tira o toque da música
        if (ringtone != null)
            ringtone.stop();

        //Para a vibração
        if(vibrator != null)
            vibrator.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            description = intent.getStringExtra("desc");
            // Defaults to -1 when missing; the same value is the foreground notification id.
            alarmId = intent.getIntExtra("alarm", -1);
            colorBase = intent.getStringExtra("colorbase");

            alarmTime   = intent.getStringExtra("alarmeTime");

            // RingActivity receives the description under "lable" and the id under "Id".
            Bundle extras = new Bundle();
            extras.putString("lable", description);
            extras.putInt("Id", alarmId);

            Intent fullScreenIntent = new Intent().setClass(this, RingActivity.class);
            fullScreenIntent.putExtras(extras);
            // FLAG_ACTIVITY_NO_HISTORY keeps RingActivity out of the back stack once the user
            // leaves it.
            fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            fullScreenIntent.setAction("");

            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(
                    this, 0, fullScreenIntent, 0
            );

            // The same channel id goes to the builder below. On Android 8 and up the channel must
            // exist before the notification is posted, and creating it again with an existing id
            // does not add a second channel.
            String channelId = "ALARM_SERVICE_CHANNEL";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            //se for Android 8 ou maior precisamos criar um NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel(
                        channelId, "alarme", importance);

                //LUZ
                mChannel.setLightColor(Color.BLUE);
                // Timings in milliseconds, starting with a pause: 0 off, 500 on, 200 off, 500 on.
                long[] pattern = new long[]{0,500,200,500};
                mChannel.setVibrationPattern(pattern);
                //BLOQUEIO
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(description)
                            .setContentText(alarmTime)
                            .setSmallIcon(R.drawable.logo_app);


            builder.setContentIntent(fullScreenPendingIntent);
            // Passing true marks the full-screen intent as high priority, so on a locked screen
            // the system can open RingActivity directly.
            builder.setFullScreenIntent(fullScreenPendingIntent, true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            Notification notification = builder.build();
            // AlarmReceiver starts this service with startForegroundService on Android 8 and up,
            // which requires this foreground promotion.
            startForeground(alarmId, notification);

            // Toca o toque
            if(ringtone == null || ringtone.isPlaying() == false) {
                // Skipped while a ringtone is still playing, so repeated start commands do not
                // layer sounds; otherwise a new one is made from the default alarm sound URI.
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Ringtone.setVolume is only available from API 28.
                    ringtone.setVolume(1.0f);
                }

                ringtone.play();
            }

            //Cria o vibrator
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            //Cria o padrão de vibração: espera 0.3s e vibra por 3s
            long seq[] = new long[]{300,3000};
            //Executa a vibração em repetição
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Repeat index 1 loops only the 3000 ms vibration. The older call repeats from
                // index 0, so there the 300 ms pause is part of every cycle.
                VibrationEffect effect = VibrationEffect.createWaveform(seq, 1);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(seq, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}
