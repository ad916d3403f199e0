/*
 * Socket event listener that only posts an empty Runnable to the UI thread, so the event changes
 * nothing.
 */
package br.com.bradafen.gui;

final class FileOpenActivity$3
        implements com.github.nkzawa.emitter.Emitter.Listener {

    final FileOpenActivity activity;

    @Override
    public final void call(Object... args){
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run(){
            }
        });
    }

    FileOpenActivity$3(FileOpenActivity fileopenactivity){
        activity = fileopenactivity;
    }
}
