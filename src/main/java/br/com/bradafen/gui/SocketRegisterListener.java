package br.com.bradafen.gui;

import br.com.bradafen.FrameworkApp;

// Listener que registra o usuário no socket

final class SocketRegisterListener implements com.github.c.b.a_2.a_3 {

    final MainMenuActivity activity;

    SocketRegisterListener(MainMenuActivity mainmenuactivity) {
        activity = mainmenuactivity;
    }

    @Override
    public final void a(Object... args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Cria um JSON com o id do usuario e envia o registro //
                org.a.c_2 registerRequest = new org.a.c_2();
                try {
                    registerRequest.put("userId", FrameworkApp.userId());
                } catch (org.a.b_2 e) {
                    e.printStackTrace();
                }
                activity.app.getWebSocketClient().a("register", registerRequest);
            }
        });
    }
}
