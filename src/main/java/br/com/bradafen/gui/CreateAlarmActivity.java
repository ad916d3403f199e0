/*
 * Form screen for creating or editing an alarm of one company, with a time picker, a label,
 * weekday toggles, a ringtone choice and a vibrate switch. Separate listener classes read these
 * views and the alarm, ringtoneUri and companyInfo fields to save, cancel or delete. The ringtone
 * is chosen through the system picker under request code 100 and is received in onActivityResult.
 * Deletion is not carried out here; it is reported to the caller with result code 5125 and the
 * alarm in the "ALARM" extra.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.utils.CommonHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

import android.content.DialogInterface;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_alarm)
public class CreateAlarmActivity extends BaseActivity {

    /**
     * The alarm being edited; null makes the save handler create a new alarm instead.
     */
    Alarm alarm;

    @ViewById
    TimePicker timePicker;

    @ViewById
    EditText labelInput;

    @ViewById
    Switch activeSwitch;

    @ViewById
    LinearLayout repeatLayout;

    @ViewById
    ToggleButton sundayToggle;

    @ViewById
    ToggleButton mondayToggle;

    @ViewById
    ToggleButton tuesdayToggle;

    @ViewById
    ToggleButton wednesdayToggle;

    @ViewById
    ToggleButton thursdayToggle;

    @ViewById
    ToggleButton fridayToggle;

    @ViewById
    ToggleButton saturdayToggle;

    @ViewById
    TextView ringtoneText;

    @ViewById
    Switch vibrateSwitch;

    @ViewById
    Toolbar toolbar;

    @ViewById
    FloatingActionButton saveButton;

    @ViewById
    AppHeader bannerView;

    @Extra
    CompanyInfo companyInfo;

    /**
     * Stays null until a tone is picked; a picker result that carries no URI sets it back to null.
     */
    Uri ringtoneUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs for each weekday toggle after its checked state flips. It is static because it uses
     * only the view and AppConfig.current.
     */
    @Click({R.id.sundayToggle, R.id.mondayToggle, R.id.tuesdayToggle, R.id.wednesdayToggle, R.id.thursdayToggle, R.id.fridayToggle, R.id.saturdayToggle })
    static void onDayToggled(View view) {
        applyDayToggleStyle(view);
    }

    /**
     * Builds a list of Calendar day constants, Monday first and Sunday last, regardless of their
     * numeric values. For example, with Sunday and Monday checked it returns [2, 1] (MONDAY is 2,
     * SUNDAY is 1). With none checked it returns an empty list.
     */
    ArrayList<Integer> getRepeatDays() {
        ArrayList<Integer> repeatDays = new ArrayList<>();

        if (mondayToggle.isChecked()) {
            repeatDays.add(Calendar.MONDAY);
        }

        if (tuesdayToggle.isChecked()) {
            repeatDays.add(Calendar.TUESDAY);
        }

        if (wednesdayToggle.isChecked()) {
            repeatDays.add(Calendar.WEDNESDAY);
        }

        if (thursdayToggle.isChecked()) {
            repeatDays.add(Calendar.THURSDAY);
        }

        if (fridayToggle.isChecked()) {
            repeatDays.add(Calendar.FRIDAY);
        }

        if (saturdayToggle.isChecked()) {
            repeatDays.add(Calendar.SATURDAY);
        }

        if (sundayToggle.isChecked()) {
            repeatDays.add(Calendar.SUNDAY);
        }

        return repeatDays;
    }

    /**
     * An unchecked toggle gets a grey #CACACA background with the base font colour for its text; a
     * checked toggle gets the base colour with white text. Both colours come from
     * AppConfig.current, so it must be set before any toggle is clicked.
     */
    static void applyDayToggleStyle(View view) {
         ToggleButton button = (ToggleButton) view;
         if (!button.isChecked()) {
             button.setBackgroundTintList(ColorStateList.valueOf(CommonHelper.parseHexColor("#CACACA")));
             button.setTextColor(CommonHelper.parseHexColor(AppConfig.current.getColorBaseFont()));
         } else {
             button.setBackgroundTintList(ColorStateList.valueOf(CommonHelper.parseHexColor(AppConfig.current.getColorBase())));
             button.setTextColor(Color.WHITE);
         }
    }

    /**
     * A non-null URI replaces the stored choice, and null clears it.
     */
    final void setRingtone(Uri ringtoneUri) {
        if (ringtoneUri != null) {
            this.ringtoneUri = ringtoneUri;
            RingtoneManager.getRingtone(this, this.ringtoneUri);
        } else {
            this.ringtoneUri = null;
        }
    }

    /**
     * Opens the system alarm-tone picker with the current ringtoneUri preselected and the default
     * and silent entries shown. The choice comes back in onActivityResult under request code 100.
     */
    public void selectRingtone(View view) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Choose a tone:");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        startActivityForResult(intent, 100);
    }

    /**
     * Nothing is deleted here; the alarm is handed back with result code 5125 for the caller to
     * act on.
     */
    void onDeleteConfirmed(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("ALARM", alarm);
        setResult(5125, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both request code 100 and RESULT_OK, so a cancelled picker leaves ringtoneUri
        // unchanged. Missing data is treated as a null pick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setRingtone((Uri) (data != null ? data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : null));
        }
    }

    @Override
    public void showLoading(boolean show) {

    }
}
