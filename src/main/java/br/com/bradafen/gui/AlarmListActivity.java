/*
 * Shows the current user's stored alarms from a Realm store in a RecyclerView. A left swipe
 * deletes an alarm, a toggle schedules or cancels it, and a tap opens the creation screen to edit
 * it. Most changes end in reloadAlarms, which queries ItemAlarmeRealm, updates the empty view,
 * rebuilds the adapter and swipe helper, and hides the loading overlay. That covers deletion,
 * swipe and results from the creation screen (request codes 7455 and 7456, or result 5125 carrying
 * an alarm). The static visibility flag and form references are shared across instances and
 * cleared in onDestroy.
 */
package br.com.bradafen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.AlarmAdapter;
import br.com.bradafen.adapters.AlarmListener;
import br.com.bradafen.forms.MultiSelectFormView;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.SimpleSelectFormView;
import br.com.bradafen.forms.services.ItemAlarmeRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_alarme)
public class AlarmListActivity extends BaseActivity implements AlarmListener {

    @ViewById TextViewPlus titleView;

    @Extra String extraString1;
    @Extra String extraString2;
    @Extra CompanyInfo companyInfo;

    /**
     * Static, so shared by every instance. It is set true in onStart and only set false again in
     * onDestroy, not when the screen stops.
     */
    static boolean isVisible;
    BroadcastReceiver reloadReceiver;

    @ViewById RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AlarmAdapter adapter;
    List<Alarm> backupAlarms;
    /**
     * Backs the adapter, and its indexes are the positions used by the swipe and toggle callbacks.
     * Each reload replaces it with a fresh query result.
     */
    List<Alarm> alarms;

    @ViewById ChipGroup filterChips;
    @ViewById EditTextPlus inputField;
    @ViewById TextViewPlus headerText;
    @ViewById TextViewPlus emptyView;
    @ViewById TextViewPlus footerText;

    @Extra String extraString3;
    @Extra String extraString4;
    @Extra String extraString5;

    @ViewById AppHeader progressView;

    /**
     * These static references outlive any one activity, which is why onDestroy sets all three to
     * null.
     */
    public static  SimpleSelectFormView singleSelectForm;
    public static  MultiSelectFormView multiSelectForm;
    public static  List<Option> optionList;

    @Bean ApiService alarmTask;

    @Extra String extraString6;
    @Extra String extraString7;
    @Extra String extraString8;

    @ViewById SwipeRefreshLayoutPlus swipeRefresh;

    @ViewById LoaderView loadingOverlay;
    @ViewById LinearLayout loadingContainer;
    @ViewById TextViewPlus loadingText;

    String title;
    /**
     * Shared with the add-button listener for its two-second debounce.
     */
    long lastClickTime = 0;

    // Swipe-to-delete: draws a red background with a delete icon behind the swiped item
    ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        // These four fields are created lazily on the first draw, because getResources and the
        // drawable need the running activity.
        Drawable deleteIcon;
        Drawable background;
        int iconMargin;
        boolean initialized;

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int adapterPosition = viewHolder.getAdapterPosition();

            // -1 is RecyclerView.NO_POSITION, reported for a holder with no current adapter
            // position. Nothing is drawn for it.
            if (adapterPosition == -1) {
                return;
            }

            if (!this.initialized) {
                this.background = new ColorDrawable(Color.RED);
                this.deleteIcon = ContextCompat.getDrawable(AlarmListActivity.this, R.drawable.icon_delete);
                this.deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                this.iconMargin = (int) getResources().getDimension(R.dimen.login_margin_horizontal);
                this.initialized = true;
            }

            // dX is negative for a left swipe, so the red area grows from the right edge. With
            // right 1080 and dX -200, it spans 880 to 1080.
            this.background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(),
                    itemView.getBottom());
            this.background.draw(c);

            // The icon is centred vertically and uses its intrinsic width for both sides, so it is
            // drawn square. With a row height of 200 and an icon width of 48, the top sits 76 px
            // below the row top.
            int deleteIconTop = itemView.getTop() + (itemHeight - this.deleteIcon.getIntrinsicWidth()) / 2;
            int deleteIconLeft = itemView.getRight() - this.iconMargin - this.deleteIcon.getIntrinsicWidth();
            int deleteIconRight = itemView.getRight() - this.iconMargin;
            int deleteIconBottom = deleteIconTop + this.deleteIcon.getIntrinsicWidth();

            this.deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            this.deleteIcon.draw(c);

            // The default drawing translates the row by dX after the background and icon are
            // painted, so the row slides over them.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Toast.makeText(AlarmListActivity.this, "on Move", Toast.LENGTH_SHORT).show();
            // Drag directions are 0 in the constructor. Returning false also refuses any move, so
            // rows are never reordered.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position indexes alarms because the adapter was built from that same list.
            // deleteAlarm then reloads and rebuilds the adapter, which removes the swiped row.
            int swipedPosition = viewHolder.getAdapterPosition();
            Alarm alarm = alarms.get(swipedPosition);

            deleteAlarm(alarm);
        }
    };

    public AlarmListActivity() {
        this.title = "Alarmes";
    }

    /**
     * Any broadcast delivered to this receiver triggers a full reload, whatever the intent holds.
     */
    public final class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadAlarms();
        }
    }

    /**
     * Builds a new adapter on every reload, passing the colour base from companyInfo and this
     * activity as the AlarmListener. Toggles and taps therefore come back to onAlarmToggled and
     * onAlarmSelected. companyInfo must be non-null here.
     */
    private void setupList() {
        this.adapter = new AlarmAdapter(this, this.alarms, this.companyInfo.getColorBase(), this);
        this.recyclerView.setAdapter(adapter);

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeCallback);
        RecyclerView target = this.recyclerView;
        // Attaches the touch helper to the list, detaching it from a previous list first
        mItemTouchHelper.attachToRecyclerView(target);
    }

    /**
     * Removes the stored record by id, then cancels its scheduled alarm, then reloads. Any
     * exception is printed and swallowed, so a failed delete leaves the list as it was.
     */
    private void deleteAlarm(Alarm alarm) {
        try {
            new ItemAlarmeRealm();
            ItemAlarmeRealm.deleteById(FrameworkApp.getRealm(this), alarm.getId());
            alarm.cancelAlarm(this);
            reloadAlarms();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyView() {
        // An empty result shows the empty-state view instead of a blank list.
        if (this.alarms.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The query is scoped to the logged-in user id and the current AppConfig id. If either is
     * unavailable, or the query fails, the exception is caught and the old list, adapter and
     * loading state remain.
     */
    final void reloadAlarms() {
        try {
            new ItemAlarmeRealm();
            this.alarms = ItemAlarmeRealm.listAll(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId(), AppConfig.current.getId());
            this.updateEmptyView();
            this.setupList();
            this.showLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlarmToggled(int position, boolean activate) {
        try {
            Alarm alarm = this.alarms.get(position);
            if (activate) {
                new ItemAlarmeRealm().newOrUpdate(FrameworkApp.getRealm(this), alarm);
                alarm.scheduleAlarmNextOccurrence(this);
            } else {
                new ItemAlarmeRealm().newOrUpdate(FrameworkApp.getRealm(this), alarm);
                alarm.cancelAlarm(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAlarmSelected(Alarm alarm) {
        try {
            // Opens the same screen the add button uses, but with the existing alarm under
            // ALARM_INTENT_KEY. The request code 7456 is also passed as an extra.
            Intent intent = new Intent(this.getApplicationContext(), CreateAlarmActivity_.class);
            intent.putExtra("ALARM_INTENT_KEY", alarm);
            intent.putExtra("companyInfo", companyInfo);
            intent.putExtra("requestCode", 7456);
            startActivityForResult(intent, 7456);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads only for the add (7455) or edit (7456) requests. A result of 5125 with
        // data holding an ALARM parcelable deletes that alarm. Every other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7455 || requestCode == 7456) {
                this.reloadAlarms();
            }
        } else if (resultCode == 5125 && data != null) {
            Alarm alarm = data.getParcelableExtra("ALARM");
            if (alarm != null) {
                deleteAlarm(alarm);
            }
        }
    }

    @Override
    public void onDestroy() {
        this.optionList = null;
        this.singleSelectForm = null;
        this.multiSelectForm = null;
        // Marks the screen as no longer shown for any code that reads the static flag.
        isVisible = false;

        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so it stays true across stop and restart until onDestroy.
        isVisible = true;
    }

    @Override
    public void showLoading(boolean loading) {
        // While loading, the input field is disabled. The loading text is white when there is no
        // configured colour or that colour is dark. Otherwise the text takes the configured colour
        // and the overlay is tinted with it. The null checks come first, so a missing colour is
        // never parsed.
        if (loading) {
            this.inputField.setEnabled(false);

            if (AppConfig.current == null || AppConfig.current.getColor() == null || util.isColorDark(br.com.bradafen.utils.CommonHelper.parseHexColor(AppConfig.current.getColor()))) {
                this.loadingText.setTextColor(getResources().getColor(R.color.white));
            } else {
                this.loadingText.setTextColor(br.com.bradafen.utils.CommonHelper.parseHexColor(AppConfig.current.getColor()));
                Utils.loadingBackgroundColor(this ,this.loadingOverlay, AppConfig.current.getColor());
            }

            this.loadingContainer.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            this.loadingOverlay.setVisibility(View.VISIBLE);
            this.loadingContainer.setVisibility(View.VISIBLE);
            // Returning here keeps the hide branch below for loading set to false.
            return;
        }

        this.loadingContainer.setVisibility(View.GONE);
        this.loadingOverlay.setVisibility(View.GONE);
        this.inputField.setEnabled(true);
    }
}
