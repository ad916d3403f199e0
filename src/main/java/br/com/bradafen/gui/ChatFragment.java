/*
 * Chat panel of a video call: clicking send passes the non-empty input text through a Setting,
 * sends its name as a "text-signal" over the host activity's session, then clears the box.
 */
package br.com.bradafen.gui;

import android.widget.EditText;
import android.widget.ListView;

import br.com.bradafen.adapters.MessageAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.Setting;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_video_call_messages)
public class ChatFragment extends androidx.fragment.app.Fragment {

    @ViewById
    ListView messageList;

    @ViewById
    EditText messageInput;

    VideoCallActivity host;
    MessageAdapter adapter;

    @Click(R.id.fb_send_message)
    public final void sendMessage() {
        // Empty text sends nothing. host is assigned when ChatFragmentImpl binds the views, so a
        // send before that would find it null.
        if(messageInput.getText() != null && !messageInput.getText().toString().isEmpty()){

            Setting set = new Setting(messageInput.getText().toString());

            host.session.sendSignal("text-signal", set.name);

            messageInput.setText("");
        }
    }
}
