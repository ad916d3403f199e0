/*
 * Socket event listener that, on the UI thread, finishes the activity and resets
 * MainMenuActivity.callReceived and BaseActivity.hasVideoCallSocketMessage to false.
 */
package br.com.bradafen.gui;

final class FileOpenActivity$4
        implements com.github.nkzawa.emitter.Emitter.Listener {

    final FileOpenActivity activity;

    @Override
    public final void call(Object... args){
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run(){
                // If finish() throws, the catch returns quietly before the two flags are reset, so
                // they keep their old values.
                try
                {
                    activity.finish();
                    br.com.bradafen.gui.MainMenuActivity.callReceived = false;
                    BaseActivity.hasVideoCallSocketMessage = false;
                    return;
                }
                catch (Exception exception)
                {
                    return;
                }
            }
        });
    }

    FileOpenActivity$4(FileOpenActivity fileopenactivity){
        activity = fileopenactivity;
    }
}
