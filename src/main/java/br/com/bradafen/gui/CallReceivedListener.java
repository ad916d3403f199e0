/*
 * Handles the incoming-call event from the nkzawa socket emitter. The callback moves to the UI
 * thread with runOnUiThread and takes the first argument as a JSONObject. It stores that object's
 * sessionToken and sessionId on the activity and then calls showCallReceivedMessage, which opens
 * the call screen.
 */
package br.com.bradafen.gui;

// Listener de chamada recebida //

final class CallReceivedListener implements com.github.nkzawa.emitter.Emitter.Listener {

    final MainMenuActivity activity;

    CallReceivedListener(MainMenuActivity mainmenuactivity) {
        activity = mainmenuactivity;
    }

    @Override
    public final void call(final Object... args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // showCallReceivedMessage sets the static callReceived flag, so once a call screen
                // has been opened every later event is dropped here. A JSONException from a
                // missing key is swallowed and nothing is shown.
                if(!MainMenuActivity.callReceived) {
                    org.json.JSONObject callData = (org.json.JSONObject) args[0];
                    try {
                        activity.callSessionToken = callData.getString("sessionToken");
                        activity.callSessionId = callData.getString("sessionId");

                        // Mostra na tela a chamada recebida //

                        activity.showCallReceivedMessage(activity.callSessionId, activity.callSessionToken);
                    } catch (org.json.JSONException e) {
                    }
                }
            }
        });
    }
}
