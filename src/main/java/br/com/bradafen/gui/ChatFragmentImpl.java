/*
 * Subclass that finds and wires the views ChatFragment declares. onCreate registers this fragment
 * with its own notifier, and onCreateView keeps the root view. onViewCreated then fires the
 * notifier, which calls onViewChanged. That method looks up the list and input, hooks the send
 * button and the keyboard Done action to sendMessage, and sets host and the message adapter.
 * onDestroyView drops the view references until the next binding.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bradafen.adapters.MessageAdapter;
import br.com.bradafen.medicos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragmentImpl extends ChatFragment implements HasViews, OnViewChangedListener
{
    /**
     * Fragment factory: create() makes a ChatFragmentImpl carrying the builder's arguments, and
     * build() returns that same fragment.
     */
    public static final class Builder extends FragmentBuilder
    {

        @Override
        public final Object build()
        {
            return create();
        }

        public final ChatFragment create()
        {
            ChatFragmentImpl fragmentchatfragmentimpl = new ChatFragmentImpl();
            fragmentchatfragmentimpl.setArguments(args);
            return fragmentchatfragmentimpl;
        }

        public Builder()
        {
        }
    }


    public ChatFragmentImpl()
    {
        notifier = new OnViewChangedNotifier();
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        // rootView is set only between onCreateView and onDestroyView, so lookups outside that
        // window return null.
        if (rootView == null)
        {
            return null;
        } else
        {
            return (T) rootView.findViewById(i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Makes this fragment's notifier current only while super.onCreate runs, so the listener
        // registration lands on it, then restores whichever notifier was current before.
        OnViewChangedNotifier onviewchangednotifier1 = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier1);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        Object obj = view;
        // ChatFragment passes no layout to the Fragment constructor, so the superclass usually
        // returns null and the chat layout is inflated here. Inflation is not attached to the
        // parent, because the fragment manager adds the view itself.
        if (view == null)
        {
            obj = layoutinflater.inflate(R.layout.fragment_video_call_messages, viewgroup, false);
        }
        rootView = ((View) (obj));
        return ((View) (obj));
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The view references are cleared along with the view and are found again in the next
        // onViewChanged.
        rootView = null;
        messageList = null;
        messageInput = null;
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        messageList = (ListView)hasviews.internalFindViewById(R.id.message_history_list_view);
        messageInput = (EditText)hasviews.internalFindViewById(R.id.message_edit_text);
        // A missing send button is tolerated, but the list and input are used without null checks
        // below, so the layout must contain both.
        View sendButton = hasviews.internalFindViewById(R.id.fb_send_message);
        if (sendButton != null)
        {
            sendButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChatFragmentImpl.this.sendMessage();
                }
            });
        }
        // The host activity must be a VideoCallActivity, or this cast throws ClassCastException.
        host = (VideoCallActivity)getActivity();
        adapter = new MessageAdapter(getContext());
        messageList.setAdapter(adapter);
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
            {
                boolean flag = false;
                // Only action id 6 (EditorInfo.IME_ACTION_DONE) hides the keyboard and sends.
                // Returning true consumes that action, while other actions return false and keep
                // their default handling.
                if (i == 6)
                {
                    ((InputMethodManager)textview.getContext().getSystemService("input_method")).hideSoftInputFromWindow(textview.getWindowToken(), 0);
                    ChatFragmentImpl.this.sendMessage();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged with this fragment as the view source. It depends on rootView,
        // which onCreateView has already stored.
        notifier.notifyViewChanged(this);
    }

    private View rootView;
    private final OnViewChangedNotifier notifier;
}
