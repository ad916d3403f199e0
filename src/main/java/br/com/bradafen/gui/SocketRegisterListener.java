package br.com.bradafen.gui;

import br.com.bradafen.FrameworkApp;

// Listener que registra o usuário no socket

final class SocketRegisterListener implements com.github.nkzawa.emitter.Emitter.Listener {

    final MainMenuActivity activity;

    SocketRegisterListener(MainMenuActivity mainmenuactivity) {
        activity = mainmenuactivity;
    }

    @Override
    public final void call(Object... args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Cria um JSON com o id do usuario e envia o registro //
                org.json.JSONObject registerRequest = new org.json.JSONObject();
                try {
                    registerRequest.put("userId", FrameworkApp.getCurrentUserId());
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                activity.app.getWebSocketClient().emit("register", registerRequest);
            }
        });
    }
}
