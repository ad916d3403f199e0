/*
 * Click handler that starts ConferenciaActivity_ with the activity's session id and token as the
 * "sessionID" and "token" extras, then finishes the FileOpenActivity.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.view.View;

final class FileOpenActivity$1
        implements View.OnClickListener {

    final FileOpenActivity activity;

    @Override
    public final void onClick(View view){
        Intent intent = new Intent(this.activity, br.com.bradafen.gui.ConferenciaActivity_.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        intent.putExtra("sessionID", this.activity.sessionId);
        intent.putExtra("token", this.activity.token);

        this.activity.startActivity(intent);
        this.activity.finish();
    }

    FileOpenActivity$1(FileOpenActivity fileopenactivity){
        activity = fileopenactivity;
    }
}
