/*
 * The concrete receiver that PushMessageService targets. It fills the taskService and utils beans
 * for the given context, then delegates to NotificationClickReceiver's handling.
 */
package br.com.bradafen.fcm;

import android.content.Context;
import android.content.Intent;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.task.BackgroundWebService;

public final class NotificationReceiver_ extends NotificationClickReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        taskService = BackgroundWebService.getInstance_(context);
        utils = Utils_.getInstance_(context);
        super.onReceive(context, intent);
    }
}
