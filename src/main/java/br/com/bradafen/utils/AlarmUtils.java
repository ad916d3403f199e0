/*
 * Builds the broadcast intent that AlarmReceiver gets for an Alarm and registers it as a one-shot
 * wake-up alarm. createAlarmIntent packs the alarm's label, ids, colour, formatted time and seven
 * weekday flags into extras. scheduleAlarm wraps that intent in a PendingIntent keyed by the alarm
 * id and fires it at the Calendar's time, so callers build the intent first and pass it with the
 * same id.
 */
package br.com.bradafen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.bradafen.gui.AlarmReceiver;
import br.com.bradafen.model.Alarm;

import java.util.Calendar;
import java.util.List;

public final class AlarmUtils {

    public static Intent createAlarmIntent(Context context, Alarm alarm) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int dia = calendar.get(Calendar.DAY_OF_WEEK);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("descricao", alarm.getLabel());
        notificationIntent.putExtra("alarmeId", alarm.getId());
        notificationIntent.putExtra("colorbase", alarm.getColorbase());
        notificationIntent.putExtra("companyId", alarm.getCompanyId());
        // Holds the moment the intent is built, not the alarm's trigger time.
        notificationIntent.putExtra("alarmTimeMillis", System.currentTimeMillis());
        // Only the minute is zero-padded: hour 7, minute 5 gives "Horário: 7:05", and the hour is
        // never padded.
        notificationIntent.putExtra("alarmeTime","Horário: "+alarm.getHour()+":"+(alarm.getMinute() >= 10 ? alarm.getMinute():("0"+alarm.getMinute())));

        List<Integer> alarmDays = alarm.getRepeat();
        boolean mondayEnabled = false;
        boolean tuesdayEnabled = false;
        boolean wednesdayEnabled = false;
        boolean thursdayEnabled = false;
        boolean fridayEnabled = false;
        boolean saturdayEnabled = false;
        boolean sundayEnabled = false;

        // Repeat entries are Calendar weekday constants (SUNDAY 1 through SATURDAY 7); null
        // entries and any other number set no flag, and duplicates just set the same flag again.
        for(Integer ad : alarmDays) {
            if (ad == null) continue;
            switch(ad) {
                case Calendar.SUNDAY: sundayEnabled = true; break;
                case Calendar.MONDAY: mondayEnabled = true; break;
                case Calendar.TUESDAY: tuesdayEnabled = true; break;
                case Calendar.WEDNESDAY: wednesdayEnabled = true; break;
                case Calendar.THURSDAY: thursdayEnabled = true; break;
                case Calendar.FRIDAY: fridayEnabled = true; break;
                case Calendar.SATURDAY: saturdayEnabled = true; break;
            }
        }

        //Se não houver dia selecionado, então verifica o dia atual para ativar o dia
        if (alarmDays.size() == 0) {
            // This fallback runs only for a truly empty list, so a list holding just nulls or
            // out-of-range numbers leaves all seven flags false.
            switch(dia){
                case Calendar.MONDAY : mondayEnabled = true; break;
                case Calendar.TUESDAY : tuesdayEnabled = true; break;
                case Calendar.WEDNESDAY : wednesdayEnabled = true; break;
                case Calendar.THURSDAY : thursdayEnabled = true; break;
                case Calendar.FRIDAY : fridayEnabled = true; break;
                case Calendar.SATURDAY : saturdayEnabled = true; break;
                case Calendar.SUNDAY : sundayEnabled = true;
            }
        }

        notificationIntent.putExtra("MONDAY_02", mondayEnabled);
        notificationIntent.putExtra("TUESDAY_03", tuesdayEnabled);
        notificationIntent.putExtra("WEDNESDAY_04", wednesdayEnabled);
        notificationIntent.putExtra("THURSDAY_05", thursdayEnabled);
        notificationIntent.putExtra("FRIDAY_06", fridayEnabled);
        notificationIntent.putExtra("SATURDAY_07", saturdayEnabled);
        notificationIntent.putExtra("SUNDAY_01", sundayEnabled);

        // PendingIntent matching ignores extras but compares action and target, so every intent
        // from here matches on those and is told apart only by the request code used in
        // scheduleAlarm.
        notificationIntent.setAction("");

        return notificationIntent;
    }

    public static void scheduleAlarm(Context context, Intent notificationIntent, int alarmeId, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Using the alarm id as request code gives each alarm its own slot; FLAG_CANCEL_CURRENT
        // cancels an earlier PendingIntent in that slot, so rescheduling the same id replaces the
        // old one and its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmeId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Definindo que o horário não é repetitivo, ou seja, será executado uma vez para cada dia de acordo com o código do PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Picks the strongest one-shot API the device offers: setAlarmClock on API 23+,
            // setExact from API 19, plain set before that; all use the Calendar's wall-clock
            // millis and none repeats.
            alarmManager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
