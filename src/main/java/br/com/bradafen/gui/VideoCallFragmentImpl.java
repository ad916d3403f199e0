/*
 * Wires VideoCallFragment to its layout through AndroidAnnotations. onCreate registers this
 * fragment with a notifier and injects utils, onCreateView inflates fragment_video_call, and
 * onViewCreated fires the notifier, which calls onViewChanged. onViewChanged looks up each view by
 * id, attaches the click listeners and then calls setupViews, so the controls work only after that
 * sequence of callbacks. onDestroyView drops the view references, and the nested builder creates
 * instances that carry the builder's arguments.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoCallFragmentImpl extends VideoCallFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    public static VideoCallFragmentBuilder builder() {
        return new VideoCallFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while super.onCreate runs; afterwards the
        // previous one is restored, so registrations made elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // utils is set before super.onCreate, so it is available during the parent's creation.
        utils = Utils_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may already supply a view. Only when it returns null is the layout inflated,
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_call, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's own handling, which binds the fields once the
        // view exists.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view field so the fragment holds no destroyed views. They are bound again
        // when a new view is created.
        rootView = null;
        publisherView = null;
        mainLayout = null;
        subscriberView = null;
        controlsLayout = null;
        fullscreenButton = null;
        muteButton = null;
        waitingText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        publisherView = hasViews.internalFindViewById(R.id.publisher_view);
        mainLayout = hasViews.internalFindViewById(R.id.rl_main);
        subscriberView = hasViews.internalFindViewById(R.id.subscriber_view);
        controlsLayout = hasViews.internalFindViewById(R.id.ll_controle);
        fullscreenButton = hasViews.internalFindViewById(R.id.fullscreen_call);
        muteButton = hasViews.internalFindViewById(R.id.mute_call);
        waitingText = hasViews.internalFindViewById(R.id.tvp_aguardando_convidado);
        // endCall and startChat only get listeners and are not kept in fields.
        View endCall = hasViews.internalFindViewById(R.id.end_call);
        View startChat = hasViews.internalFindViewById(R.id.start_chat);

        // Each listener is attached only if its view exists in the layout.
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVideoStyleClick();
                }
            });
        }

        if (muteButton != null) {
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMuteClick();
                }
            });
        }

        if (endCall != null) {
            endCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation through Utils.confimationMessage; this listener does
                    // not end the call itself.
                    Utils.confimationMessage(getContext(), "end__video_call", "", getString(R.string.msg_cancelar_chamada), getString(R.string.yes), null,
                            getString(R.string.no), true, false, null, "warning", "EA22");
                }
            });
        }

        if (startChat != null) {
            startChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callActivity is set by setupViews at the end of onViewChanged, before any
                    // click can reach this listener.
                    callActivity.showFragment(VideoCallFragmentImpl.this);
                }
            });
        }

        // Runs last, so setupViews finds every field bound.
        setupViews();
    }

    /**
     * Builder returned by builder(); the arguments added through FragmentBuilder end up on the
     * fragment.
     */
    public static final class VideoCallFragmentBuilder extends FragmentBuilder {

        @Override
        public VideoCallFragment build() {
            return buildFragment();
        }

        /**
         * Creates the Impl class each time and hands it the builder's argument bundle.
         */
        public VideoCallFragment buildFragment() {
            VideoCallFragmentImpl fragment = new VideoCallFragmentImpl();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
