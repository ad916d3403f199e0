package br.com.bradafen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Atualiza o badge de mensagens não lidas com o total recebido no broadcast
final class UnreadBadgeReceiver extends BroadcastReceiver {

    final MainMenuActivity activity;

    UnreadBadgeReceiver(MainMenuActivity mainmenuactivity) {
        super();
        activity = mainmenuactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int totalCount = intent.getIntExtra("total", 0);
        if (totalCount >= 0) {
            activity.setBadgeCount(totalCount);
        }
    }
}
