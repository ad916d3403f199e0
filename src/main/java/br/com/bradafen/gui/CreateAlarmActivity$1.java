/*
 * Click handler for the save action of CreateAlarmActivity. If the activity has no alarm, it
 * builds a new one; otherwise it overwrites the one being edited. In both cases the alarm is
 * persisted through ItemAlarmeRealm and scheduled for its next occurrence, and the activity
 * finishes with result -1 (Activity.RESULT_OK). The handler reads the form views and the
 * ringtoneUri and companyInfo fields straight from the activity.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.view.View;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.services.ItemAlarmeRealm;
import br.com.bradafen.model.Alarm;

final class CreateAlarmActivity$1 implements
        View.OnClickListener {
    final CreateAlarmActivity activity;

    CreateAlarmActivity$1(CreateAlarmActivity activity) {
        this.activity = activity;

    }

    public final void onClick(View v) {
        Alarm sa = null;

        if(activity.alarm == null) {
            ItemAlarmeRealm repository = new ItemAlarmeRealm();
            int alarmCount = repository.count(FrameworkApp.getRealm((Context) activity));
            // A blank label becomes "Alarme" plus the stored count plus one, through the
            // pre-increment; with 3 alarms stored, the label is "Alarme 4".
            String label = (!activity.labelInput.getText().toString().isEmpty()) ? activity.labelInput.getText().toString() : "Alarme " + ++alarmCount;

            // The new alarm is built with id -1 and active set to true; the repeat days come from
            // getRepeatDays.
            sa =  new Alarm(-1, true, label,
                    activity.timePicker.getCurrentHour(),
                    activity.timePicker.getCurrentMinute(),
                    activity.ringtoneUri,
                    activity.vibrateSwitch.isChecked(), activity.getRepeatDays(), false, activity.companyInfo.getId());

            ItemAlarmeRealm repositorydsa = new ItemAlarmeRealm();
            repositorydsa.newOrUpdate(FrameworkApp.getRealm((Context) activity), sa);

            sa.setColorbase(activity.companyInfo.getColorBase());
            sa.setCompanyId(activity.companyInfo.getId());
            sa.scheduleAlarmNextOccurrence(activity);

            activity.setResult(-1);
            activity.finish();
        } else {

            // The edit path copies every form field over the alarm, reactivates it and clears
            // challengeDone. Here the label is taken as typed, so a blank label stays blank.
            activity.alarm.setLabel(activity.labelInput.getText().toString());
            activity.alarm.setHour(activity.timePicker.getCurrentHour());
            activity.alarm.setMinute(activity.timePicker.getCurrentMinute());
            activity.alarm.setRingtone(activity.ringtoneUri);
            activity.alarm.setVibrate(activity.vibrateSwitch.isChecked());
            activity.alarm.setRepeat(activity.getRepeatDays());
            activity.alarm.setActive(true);
            activity.alarm.setChallengeDone(false);

            activity.alarm.setColorbase(activity.companyInfo.getColorBase());
            activity.alarm.setCompanyId(activity.companyInfo.getId());

            ItemAlarmeRealm repository = new ItemAlarmeRealm();

            repository.newOrUpdate(FrameworkApp.getRealm((Context) activity), activity.alarm);
            activity.alarm.scheduleAlarmNextOccurrence(activity);

            activity.setResult(-1);
            activity.finish();
        }

    }
}
