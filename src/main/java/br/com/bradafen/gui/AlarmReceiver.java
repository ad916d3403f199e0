/*
 * Handles a fired alarm broadcast. It copies the message, color and id into the "alarm"
 * SharedPreferences and starts AlarmService when the extra for today's weekday is true. It then
 * reschedules the stored Alarm or marks it inactive. Weekdays use Calendar.DAY_OF_WEEK numbers,
 * from Sunday 1 to Saturday 7. For an alarm with repeat days, nextRepeatDay picks the next listed
 * weekday after today and AlarmUtils schedules it at the alarm's hour and minute; an alarm with no
 * repeat days is set inactive in Realm.
 */
package br.com.bradafen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.services.ItemAlarmeRealm;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.utils.AlarmUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    Context context;
    String description;
    String action;
    String colorBase;
    int alarmId;
    private long alarmTimeMillis;
    String alarmTime;
    String companyId;

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604800000. It is added to push the next
     * trigger into the following week.
     */
    final long weekMillis = 604800000;

    @Override
    public void onReceive(Context context, Intent intent) {
        description = intent.getStringExtra("descricao");
        alarmId = intent.getIntExtra("alarmeId", -1);
        colorBase = intent.getStringExtra("colorbase");
        companyId = intent.getStringExtra("companyId");
        // Defaults to 0 when absent, which makes the difference below roughly the current epoch
        // time, so the check passes.
        alarmTimeMillis   = intent.getLongExtra("alarmTimeMillis", 0);
        alarmTime = intent.getStringExtra("alarmeTime");

        action = intent.getAction();
        SharedPreferences alarm = context.getSharedPreferences("alarm", 0);
        final SharedPreferences.Editor edit = alarm.edit();
        edit.putString("message", description);
        edit.putString("colorbase", colorBase);
        edit.putInt("id", alarmId);
        // commit writes synchronously, so the values are stored before the service is started.
        edit.commit();

        // The service starts only if the scheduled time is at least 18000 ms away from now, before
        // or after, and today's weekday extra is true. Closer than that, isDayOfWeek stays false.
        long difference = Math.abs(alarmTimeMillis - System.currentTimeMillis());
        boolean isDayOfWeek = false;
        if (difference >= 18000) {
            // Each DAY_OF_WEEK value maps to one extra key, and a missing key reads as false.
            switch (currentDayOfWeek()) {
                case 1:
                    isDayOfWeek = intent.getBooleanExtra("SUNDAY_01", false);
                    break;
                case 2:
                    isDayOfWeek = intent.getBooleanExtra("MONDAY_02", false);
                    break;
                case 3:
                    isDayOfWeek = intent.getBooleanExtra("TUESDAY_03", false);
                    break;
                case 4:
                    isDayOfWeek = intent.getBooleanExtra("WEDNESDAY_04", false);
                    break;
                case 5:
                    isDayOfWeek = intent.getBooleanExtra("THURSDAY_05", false);
                    break;
                case 6:
                    isDayOfWeek = intent.getBooleanExtra("FRIDAY_06", false);
                    break;
                case 7:
                    isDayOfWeek = intent.getBooleanExtra("SATURDAY_07", false);
                    break;
            }
        }

        if (isDayOfWeek) {
            Intent intent2 = new Intent(context, AlarmService.class);
            intent2.putExtra("desc", description);
            intent2.putExtra("alarm", alarmId);
            intent2.putExtra("colorbase", colorBase);
            intent2.putExtra("alarmTimeMillis", alarmTimeMillis);
            intent2.putExtra("alarmeTime", alarmTime);
            intent2.setAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent2);
            } else {
                context.startService(intent2);
            }
        }
        this.context = context;
        try {
            ItemAlarmeRealm itemAlarmeRealm = new ItemAlarmeRealm();

            Alarm alarme = ItemAlarmeRealm.getById(FrameworkApp.getRealm(this.context), alarmId, companyId);

            // Example: on a Wednesday (4) with repeat days [2, 6], nextRepeatDay gives 6, which is
            // later than today, so this week's Friday is set. With [2] it gives 2, which is not
            // later, so a week is added first and the Monday after today is set.
            if (alarme != null && alarme.getRepeat().size() > 0) {

                int nextDayOfWeekToRepeat = nextRepeatDay(alarme.getRepeat());

                Calendar alarmCalendar = Calendar.getInstance();
                if (nextDayOfWeekToRepeat <= currentDayOfWeek()) {
                    alarmCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + weekMillis); //set next week
                }
                alarmCalendar.set(Calendar.DAY_OF_WEEK, nextDayOfWeekToRepeat);
                alarmCalendar.set(Calendar.HOUR_OF_DAY, alarme.getHour());
                alarmCalendar.set(Calendar.MINUTE, alarme.getMinute());
                alarmCalendar.set(Calendar.SECOND, 0);
                alarmCalendar.set(Calendar.MILLISECOND, 0);

                Intent myIntentLoop = AlarmUtils.createAlarmIntent(this.context, alarme);

                AlarmUtils.scheduleAlarm(this.context, myIntentLoop, alarme.getId(), alarmCalendar);

            } else {
                if (alarme != null) {
                    alarme.setActive(false);
                    itemAlarmeRealm.newOrUpdate(FrameworkApp.getRealm(this.context), alarme);
                }
            }
        } catch (Exception e) {
            // Realm or scheduling failures are only printed; a service already started above keeps
            // running.
            e.printStackTrace();
        }
    }

    private static int currentDayOfWeek() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        return now.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Walks forward from today, wrapping Saturday to Sunday, and returns the first listed day
     * other than today. A one-entry list holding today returns today, which onReceive then
     * schedules a week ahead.
     */
    private static int nextRepeatDay(List<Integer> repeatDays) {
        int nowDay = currentDayOfWeek();
        int nextRepeatDay = 0;
        List<Integer> week = Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY);

        if (repeatDays.size() == 1 && repeatDays.get(0) == currentDayOfWeek()) {
            return repeatDays.get(0);
        }

        boolean found = false;
        do {

            //index of the day being checked
            final int nextDayIndex = week.indexOf(nowDay);

            // Today is skipped so that a list including today yields a later day; for example, on
            // a Monday (2) with [2, 4] it returns 4.
            if (repeatDays.contains(week.get(nextDayIndex)) && week.get(nextDayIndex) != currentDayOfWeek()) {
                found = true;
                nextRepeatDay = week.get(nextDayIndex);
            } else {
                // Calendar numbers run from 1 to 7, so Saturday wraps to Sunday instead of
                // counting on to 8.
                if (nowDay == Calendar.SATURDAY) {
                    nowDay = Calendar.SUNDAY;
                } else {
                    nowDay++;
                }
            }
        } while (!found);

        return nextRepeatDay;
    }

}
