package br.com.bradafen.gui;

// Listener de chamada recebida //

final class CallReceivedListener implements com.github.c.b.a_2.a_3 {

    final MainMenuActivity activity;

    CallReceivedListener(MainMenuActivity mainmenuactivity) {
        activity = mainmenuactivity;
    }

    @Override
    public final void a(final Object... args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(!MainMenuActivity.callReceived) {
                    org.a.c_2 callData = (org.a.c_2) args[0];
                    try {
                        activity.callSessionToken = callData.getString("sessionToken");
                        activity.callSessionId = callData.getString("sessionId");

                        // Mostra na tela a chamada recebida //

                        activity.showCallReceivedMessage(activity.callSessionId, activity.callSessionToken);
                    } catch (org.a.b_2 e) {
                    }
                }
            }
        });
    }
}
