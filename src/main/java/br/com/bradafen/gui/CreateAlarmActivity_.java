/*
 * Implements an alarm create-or-edit screen as a subclass of CreateAlarmActivity that injects its
 * dependencies and binds its views. onCreate swaps in this activity's view notifier, fills the
 * app, preference, utility and companyInfo fields, runs the parent onCreate, and then inflates the
 * layout. Inflating the layout triggers onViewChanged, which finds the widgets and wires the day
 * toggles and the save and banner buttons. If the intent carries an "ALARM_INTENT_KEY" parcelable,
 * onViewChanged copies that alarm into the form; otherwise it shows the create title. Last, it
 * colours the banner and save button from companyInfo.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.utils.CommonHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as both the view holder (HasViews) and the listener told when the content view changes, so
 * it resolves its own widgets.
 */
public final class CreateAlarmActivity_ extends CreateAlarmActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; each setContentView overload fires it so onViewChanged runs
     * again after any layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the listener registration done
        // inside init_ goes to this activity's notifier rather than a shared one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Set before init_ and the parent onCreate so both already see a non-null prefsdeprecated.
        prefsdeprecated = new UserPrefs_(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back once the parent onCreate has run, leaving global
        // notifier state as it was found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated only after the parent onCreate, so widget fields are still null while the
        // parent's onCreate runs and are filled here through onViewChanged.
        setContentView(R.layout.activity_create_alarm);
    }

    /**
     * Runs before the parent onCreate, so companyInfo and the restored flag are already set when
     * the parent's code uses them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        injectExtras_();
        // savedInstanceState is null on first launch; the flag is then left at its default and
        // only restored after recreation.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Key must match the one read in init_, or the flag is lost across recreation.
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so companyInfo follows a replacement intent; widgets are not rebound
        // here.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras = this.getIntent().getExtras();
        // A missing "companyInfo" extra leaves the field as it was rather than clearing it.
        if (extras != null && extras.containsKey("companyInfo")) {
            companyInfo = (CompanyInfo) extras.getSerializable("companyInfo");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts assume each id has the matching widget type in activity_create_alarm; a wrong type
        // fails with ClassCastException.
        timePicker =      (TimePicker) hasViews.internalFindViewById(R.id.time_picker);
        labelInput =      (EditText) hasViews.internalFindViewById(R.id.tv_title);
        activeSwitch =    (Switch) hasViews.internalFindViewById(R.id.sw_repeat);
        repeatLayout =    (LinearLayout) hasViews.internalFindViewById(R.id.layDays);
        sundayToggle =    (ToggleButton) hasViews.internalFindViewById(R.id.btn_sunday);
        mondayToggle =    (ToggleButton) hasViews.internalFindViewById(R.id.btn_monday);
        tuesdayToggle =   (ToggleButton) hasViews.internalFindViewById(R.id.btn_tuesday);
        wednesdayToggle = (ToggleButton) hasViews.internalFindViewById(R.id.btn_wednesday);
        thursdayToggle =  (ToggleButton) hasViews.internalFindViewById(R.id.btn_thursday);
        fridayToggle =    (ToggleButton) hasViews.internalFindViewById(R.id.btn_friday);
        saturdayToggle =  (ToggleButton) hasViews.internalFindViewById(R.id.btn_saturday);
        ringtoneText =    (TextView) hasViews.internalFindViewById(R.id.tv_ringtone);
        vibrateSwitch =   (Switch) hasViews.internalFindViewById(R.id.sw_vibrate);
        toolbar =         (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        saveButton =      (FloatingActionButton) hasViews.internalFindViewById(R.id.fab);
        bannerView =      (AppHeader) hasViews.internalFindViewById(R.id.header);

        // Toggles are null-checked here, but the form code below uses them, the time picker,
        // banner and save button directly, so the layout must contain them all.
        if (mondayToggle != null) {
            mondayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (tuesdayToggle != null) {
            tuesdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (wednesdayToggle != null) {
            wednesdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (thursdayToggle != null) {
            thursdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (fridayToggle != null) {
            fridayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (saturdayToggle != null) {
            saturdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }

        if (sundayToggle != null) {
            sundayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAlarmActivity_.onDayToggled(view);
                }
            });
        }
        // Runs after the widgets are found and the day listeners set, and before the form is
        // filled from an alarm.
        this.baseInit();

        timePicker.setIs24HourView(true);
        // Starts from the device's default alarm ringtone.
        super.setRingtone(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));

        // The save action comes from CreateAlarmActivity$1, which is built with this activity.
        saveButton.setOnClickListener(new CreateAlarmActivity$1(this));

        Intent intent = getIntent();

        // The extra's presence alone picks edit mode; a create launch keeps the time picker at its
        // current time and the toggles at their layout state.
        if (!intent.hasExtra("ALARM_INTENT_KEY")) {
            bannerView.titleText.setText(R.string.title_activity_create_alarm);
        } else {
            alarm = intent.getParcelableExtra("ALARM_INTENT_KEY");
            bannerView.titleText.setText(R.string.title_activity_edit_alarm);

            vibrateSwitch.setChecked(alarm.isVibrate());

            labelInput.setText(alarm.getLabel());

            // Hour and minute go straight to the picker; the picker is switched to 24-hour display
            // before and after.
            timePicker.setCurrentHour(alarm.getHour());
            timePicker.setCurrentMinute(alarm.getMinute());
            timePicker.setIs24HourView(true);

            ArrayList<Integer> days = alarm.getRepeat();

            // A null repeat list means a one-time alarm: the switch is turned off and the day
            // toggles keep their layout state.
            if (days == null) {
                activeSwitch.setChecked(false);
            } else {
                // Any non-null list, even empty, turns the switch on; each toggle is then checked
                // exactly when its Calendar constant is in the list, e.g. [Calendar.MONDAY,
                // Calendar.FRIDAY] checks Monday and Friday and unchecks the other five.
                activeSwitch.setChecked(true);

                if (!days.contains(Calendar.MONDAY)) {
                    mondayToggle.setChecked(false);
                } else {
                    mondayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.TUESDAY)) {
                    tuesdayToggle.setChecked(false);
                } else {
                    tuesdayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.WEDNESDAY)) {
                    wednesdayToggle.setChecked(false);
                } else {
                    wednesdayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.THURSDAY)) {
                    thursdayToggle.setChecked(false);
                } else {
                    thursdayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.FRIDAY)) {
                    fridayToggle.setChecked(false);
                } else {
                    fridayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.SATURDAY)) {
                    saturdayToggle.setChecked(false);
                } else {
                    saturdayToggle.setChecked(true);
                }

                if (!days.contains(Calendar.SUNDAY)) {
                    sundayToggle.setChecked(false);
                } else {
                    sundayToggle.setChecked(true);
                }
            }
        }

        // Styled after the checked states are set, so applyDayToggleStyle sees each toggle's final
        // state.
        applyDayToggleStyle(mondayToggle);
        applyDayToggleStyle(tuesdayToggle);
        applyDayToggleStyle(wednesdayToggle);
        applyDayToggleStyle(thursdayToggle);
        applyDayToggleStyle(fridayToggle);
        applyDayToggleStyle(saturdayToggle);
        applyDayToggleStyle(sundayToggle);

        // The right-hand action text is hidden on this screen.
        bannerView.rightActionText.setVisibility(View.GONE);

        /* SETANDO ESTILOS AO BANNER DA APP */
        String colorText = "#FFF";
        // White "#FFF" is the banner text colour unless a current AppConfig supplies a base font
        // colour.
        if (AppConfig.current != null && AppConfig.current.getColorBaseFont() != null)
            colorText = AppConfig.current.getColorBaseFont();

        // The same companyInfo colour is passed raw to the banner and through
        // CommonHelper.parseHexColor for the save button tint at the end.
        bannerView.setBackgroundColor(companyInfo.getColorBase());
        bannerView.leftIconText.setTextColor(Utils.parseColor(colorText));
        bannerView.leftActionText.setTextColor(Utils.parseColor(colorText));
        bannerView.rightActionText.setTextColor(Utils.parseColor(colorText));

        bannerView.titleText.setTextColor(Utils.parseColor(colorText));
        bannerView.subtitleText.setTextColor(Utils.parseColor(colorText));
        bannerView.dotsText.setTextColor(Utils.parseColor(colorText));

        /* Alterando componentes padrão */
        bannerView.leftIcon.setVisibility(View.GONE);
        // The left action text shows the left-arrow icon string in place of the hidden left icon.
        bannerView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
        bannerView.leftActionText.setVisibility(View.VISIBLE);
        bannerView.leftActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new CreateAlarmActivity$2 for this activity and hands it the
                // click.
                new CreateAlarmActivity$2(CreateAlarmActivity_.this).onClick(v);
            }
        });

        bannerView.dotsText.setText(getResources().getString(R.string.icon_lixeira));
        // The delete icon is made visible only when the intent's "requestCode" extra is 7456; a
        // missing extra reads as 0 and leaves its visibility as the layout set it.
        if(this.getIntent().getIntExtra("requestCode", 0) == 7456){
            bannerView.dotsText.setVisibility(View.VISIBLE);
        }

        // The click handler is attached whether or not the icon was made visible.
        bannerView.dotsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateAlarmActivity$3(CreateAlarmActivity_.this).onClick(v);
            }
        });
        /* FIM SETANDO ESTILOS */
        saveButton.setBackgroundTintList(ColorStateList.valueOf(CommonHelper.parseHexColor(companyInfo.getColorBase())));
    }

}
