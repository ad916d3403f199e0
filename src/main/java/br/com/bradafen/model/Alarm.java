package br.com.bradafen.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.bradafen.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A medication alarm: when it rings (hour, minute and the repeat days as Calendar.DAY_OF_WEEK
 * values; an empty list rings once), its label, ringtone and vibration, and the user and company
 * it belongs to. Stored through ItemAlarmeRealm; id -1 means not stored yet. Parcelable so it can
 * travel between the alarm screens.
 */
public class Alarm implements Parcelable {

    private int id;
    private boolean active;
    private String label;
    private int hour;
    private int minute;
    private Uri ringtone;
    private boolean vibrate;
    private ArrayList<Integer> repeat;
    private boolean challengeDone;
    /**
     * Public so the Realm repository can read it directly.
     */
    public String companyId;
    private String userId;
    private String colorbase;

    public Alarm(int id, boolean active, String label, int hour, int minute, Uri ringtone,
                 boolean vibrate, ArrayList<Integer> repeat, boolean challengeDone, String companyId) {
        this.id = id;
        this.active = active;
        this.label = label;
        this.hour = hour;
        this.minute = minute;
        this.ringtone = ringtone;
        this.vibrate = vibrate;
        this.repeat = repeat != null ? repeat : new ArrayList<Integer>();
        this.challengeDone = challengeDone;
        this.companyId = companyId;
    }

    protected Alarm(Parcel in) {
        id = in.readInt();
        active = in.readByte() != 0;
        label = in.readString();
        hour = in.readInt();
        minute = in.readInt();
        ringtone = in.readParcelable(Uri.class.getClassLoader());
        vibrate = in.readByte() != 0;
        repeat = new ArrayList<Integer>();
        in.readList(repeat, Integer.class.getClassLoader());
        challengeDone = in.readByte() != 0;
        companyId = in.readString();
        userId = in.readString();
        colorbase = in.readString();
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(label);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeParcelable(ringtone, flags);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeList(repeat);
        dest.writeByte((byte) (challengeDone ? 1 : 0));
        dest.writeString(companyId);
        dest.writeString(userId);
        dest.writeString(colorbase);
    }

    /**
     * Schedules the next time this alarm rings with the AlarmManager: the first repeat day, from
     * today on, whose hour:minute is still ahead (up to a week later), or, with no repeat days,
     * today at hour:minute if that is still ahead and tomorrow otherwise. The alarm's id is the
     * request code, so scheduling again replaces the earlier schedule.
     */
    public void scheduleAlarmNextOccurrence(Context context) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        if (repeat == null || repeat.isEmpty()) {
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            // Day 0 is today: it counts only if the time is still ahead. Day 7 is today next week.
            for (int days = 0; days <= 7; days++) {
                Calendar candidate = (Calendar) next.clone();
                candidate.add(Calendar.DAY_OF_YEAR, days);
                if (repeat.contains(candidate.get(Calendar.DAY_OF_WEEK)) && candidate.after(now)) {
                    next = candidate;
                    break;
                }
            }
        }

        AlarmUtils.scheduleAlarm(context, AlarmUtils.createAlarmIntent(context, this), id, next);
    }

    /**
     * Removes this alarm's schedule from the AlarmManager. The pending intent is matched by the
     * alarm's id and the receiver, as scheduleAlarmNextOccurrence created it.
     */
    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                AlarmUtils.createAlarmIntent(context, this), flags);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    public String getColorbase() {
        return colorbase;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getHour() {
        return hour;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getMinute() {
        return minute;
    }

    public ArrayList<Integer> getRepeat() {
        return repeat;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChallengeDone(boolean challengeDone) {
        this.challengeDone = challengeDone;
    }

    public void setColorbase(String colorbase) {
        this.colorbase = colorbase;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeat(ArrayList<Integer> repeat) {
        this.repeat = repeat;
    }

    public void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
