/*
 * Shows Alarm objects as cards with time, label, repeat days and an on/off switch, and reports
 * switch and card taps through an AlarmListener. The constructor stores the accent colour and the
 * listener in static fields that every AlarmViewHolder reads: the colour when the holder is built
 * and again in bind, and the listener when the user acts. An adapter must therefore be built
 * before its holders, and the most recently built adapter's colour and listener apply to all
 * holders. bind does all per-row work; onBindViewHolder only passes it the alarm and its position.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public final class AlarmAdapter extends RecyclerView.Adapter {

    /**
     * Static, so one value is shared by every adapter and holder; it is set by the constructor.
     */
    public static String colorHex;
    Context context;
    List<Alarm> alarms;
    View.OnClickListener editListener;
    View.OnClickListener deleteListener;
    /**
     * Static like colorHex, so the static toggle and select helpers in the holder can reach it
     * without an adapter instance.
     */
    static AlarmListener alarmActions;

    static final class AlarmViewHolder extends RecyclerView.ViewHolder {

        TextViewPlus icon;
        TextViewPlus title;
        TextViewPlus time;
        TextViewPlus repeat;
        TextViewPlus editIcon;
        TextViewPlus deleteIcon;
        TextViewPlus arrow;
        TextViewPlus syncButton;
        SwitchCompat activeSwitch;
        RelativeLayout body;
        LinearLayout card;
        Context context;

        public AlarmViewHolder(View v, Context context) {
            super(v);
            this.context = context;
            icon = v.findViewById(R.id.tvp_icon);
            card = v.findViewById(R.id.card);
            time = (TextViewPlus) v.findViewById(R.id.tvp_time);
            editIcon = (TextViewPlus) v.findViewById(R.id.tvp_icon_edit);
            deleteIcon = (TextViewPlus) v.findViewById(R.id.tvp_icon_delete);
            repeat = v.findViewById(R.id.tvp_repeat);
            syncButton = v.findViewById(R.id.bt_sync);
            title = v.findViewById(R.id.tvp_titulo);
            activeSwitch = v.findViewById(R.id.sw_active);
            body = v.findViewById(R.id.ll_body);
            arrow = (TextViewPlus) v.findViewById(R.id.arrow_right);
            // Index 0 is the grey used when the switch is off and index 1 the accent colour,
            // matching the order of colorStates.
            colors = new int[]{CommonHelper.parseHexColor("#cacaca"), CommonHelper.parseHexColor(colorHex)};
        }

        /**
         * Each state set is paired with the colour at the same index: the first matches when
         * state_checked is absent (the minus sign negates the attribute), the second when it is
         * present.
         */
        public int[][] colorStates = {new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr
                .state_checked},};
        public int[] colors;

        /**
         * The model is updated before the listener is told, so the listener already sees the Alarm
         * holding the new state; position is the one captured when the row was bound.
         */
        private static void toggleActive(Alarm alarm, int position, CompoundButton buttonView, boolean isChecked) {
            alarm.setActive(isChecked);
            alarmActions.onAlarmToggled(position, isChecked);
        }

        private static void removeAlarm(Alarm alarm, View v) {
            alarmActions.onAlarmSelected(alarm);
        }

        public final void bind(Alarm alarm, int position) {
            time.setTypeface(time.getTypeface(), Typeface.BOLD);
            String minute = "0" + alarm.getMinute();
            // Minutes below 10 get a leading zero and hours are never padded: hour 9 with minute 5
            // shows "9:05", and 14 with 30 shows "14:30".
            time.setText(alarm.getHour() + ":" + (alarm.getMinute() >= 10 ? alarm.getMinute() : minute));
            // Positions start at 0, so an unlabelled first alarm shows "Alarme 0".
            title.setText(alarm.getLabel().isEmpty() ? "Alarme " + position : alarm.getLabel());

            TextViewPlus repeatDays = repeat;
            int repeatedDaysCount = 0;
            // Days are coded 1 to 7 with 1 as Sunday. They are written Monday first and Sunday
            // last whatever the list order. Each day is tested with contains, so a duplicated
            // entry counts once.
            ArrayList<Integer> repeat = alarm.getRepeat();
            StringBuilder builder = new StringBuilder();
            if (repeat.contains(2)) {
                builder.append("Seg").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(3)) {
                builder.append("Ter").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(4)) {
                builder.append("Qua").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(5)) {
                builder.append("Qui").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(6)) {
                builder.append("Sex").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(7)) {
                builder.append("Sáb").append(", ");
                repeatedDaysCount++;
            }
            if (repeat.contains(1)) {
                builder.append("Dom").append(", ");
                repeatedDaysCount++;
            }
            // Deletes the comma of the last separator, so "Seg, Ter, " becomes "Seg, Ter ".
            if (builder.toString().endsWith(", ")) {
                builder.deleteCharAt(builder.length() - 2);
            }
            repeatDays.setText (repeatedDaysCount == 7 ? "Todos dias" : builder.toString());
            this.repeat.setTextColor(CommonHelper.parseHexColor(colorHex));
            arrow.setTextColor(CommonHelper.parseHexColor(colorHex));

            // The thumb is grey when off and takes the accent colour when on.
            DrawableCompat.setTintList(activeSwitch.getThumbDrawable(), new ColorStateList(colorStates, colors));
            if (alarm.isActive()) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }

            activeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> toggleActive(alarm, position,
                    buttonView, isChecked));

            // Tapping the card hands the alarm to onAlarmSelected; the view argument is not used.
            card.setOnClickListener(v -> removeAlarm(alarm, v));
        }
    }

    public AlarmAdapter(Context context, List<Alarm> alarms, String colorHex, AlarmListener alarmActions) {
        this.alarms = alarms;
        this.context = context;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
        // Writes the static field, so holders created after this call pick up this colour.
        this.colorHex = colorHex;
        this.alarmActions = alarmActions;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_lista_alarme, parent, false);
        return new AlarmViewHolder(itemView, context);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final Alarm alarm = alarms.get(position);
        AlarmViewHolder holder = (AlarmViewHolder) vh;
        holder.bind(alarm, position);
    }

    @Override
    public final int getItemCount() {
        return alarms.size();
    }
}
