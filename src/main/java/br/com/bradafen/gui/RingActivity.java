/*
 * Full-screen alarm that reads its message, id and colour from the "alarm" SharedPreferences. It
 * styles a silence button and a clock label with that colour and rocks the clock back and forth.
 * It then stops AlarmService and broadcasts UPDATE_ALARM. Tapping silence closes the screen and,
 * unless AlarmListActivity is visible, opens the login screen carrying an alarm action plus the
 * alarm's id and message.
 */
package br.com.bradafen.gui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

public class RingActivity extends Activity {

    /**
     * Set from the "alarmeId" preference, 0 when absent, and passed on as the "alarmeId" extra.
     */
    int alarmId;
    String message;
    ButtonPlus silenceButton;
    TextViewPlus labelView;
    TextViewPlus clockView;
    String colorBase;

    private void onSilenceClicked(View view) {
        // When the alarm list is already visible, no login screen is started and this screen
        // simply closes.
        if (!AlarmListActivity.isVisible) {
            String actionType = "alarme";
            // Builds an "alarme" action with no parameters, which the login screen receives as
            // "actionFromPush".
            ActionDTO actionDTO = new ActionDTO(actionType, new ParameterDTO[0],
                    null, "Alarme", 0, "", 1, 1);

            Intent intent = new Intent(this, LoginActivity_.class);
            intent.putExtra("actionFromPush", actionDTO);
            intent.putExtra("alarmeId", alarmId);
            intent.putExtra("descricao", message);

            // Starts the login screen in a new task, separate from this alarm's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ring);

        SharedPreferences sp = getSharedPreferences("alarm", MODE_PRIVATE);
        message = sp.getString("message", null);
        alarmId = sp.getInt("alarmeId", 0);
        // Without a stored colour, "#2494d8" is used for the button and the clock.
        colorBase = sp.getString("colorbase", "#2494d8");

        this.silenceButton = ((ButtonPlus) findViewById(R.id.btn_silence));
        this.clockView = ((TextViewPlus) findViewById(R.id.clock));
        this.labelView = ((TextViewPlus) findViewById(R.id.lable));

        this.silenceButton.setBackgroundTintList(ColorStateList.valueOf(CommonHelper.parseHexColor(colorBase)));
        this.silenceButton.setOnClickListener(this::onSilenceClicked);
        this.labelView.setText(message);
        this.clockView.setTextColor(CommonHelper.parseHexColor(colorBase));

        // setBackground needs API 16. Older devices get a flat background colour instead of the
        // drawable from Utils.getBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.silenceButton.setBackground(Utils.getBackgroundDrawable(colorBase));
            this.silenceButton.setAllCaps(false);
        } else {
            this.silenceButton.setBackgroundColor(CommonHelper.parseHexColor(colorBase));
        }
        this.silenceButton.setTextColor(CommonHelper.parseHexColor("#FFFFFF"));

        // Rotates the clock 0→20→0→−20→0 degrees every 800 ms and repeats until the activity goes
        // away.
        ObjectAnimator anim = ObjectAnimator.ofFloat(clockView, "rotation", 0, 20, 0, -20, 0);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(800);
        anim.start();

        // Stopping the service and sending the broadcast happen as soon as the screen is created,
        // before any tap on silence.
        Intent serviceIntent = new Intent(getApplicationContext(), AlarmService.class);
        getApplicationContext().stopService(serviceIntent);
        Intent intentBR = new Intent();
        intentBR.setAction("UPDATE_ALARM");
        sendBroadcast(intentBR);
    }

}
