/*
 * Runs a video call over an OpenTok session, with a chat panel beside it. connectSession connects
 * using the static sessionApiKey and the sessionId and sessionToken extras. onConnected then
 * publishes local video and posts the timeout, and onStreamReceived subscribes to the first remote
 * stream. onStreamDropped, the callEnded listener or the timeout show a closing message. The flags
 * finishOnResult, subscriberActive and remoteEnded are shared with CallEndedListener and
 * CallTimeoutRunnable, and they decide which message appears and whether onActivityResult
 * finishes. Signals of type text-signal are added to the chat list.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.Setting;
import br.com.bradafen.widgets.TextViewPlus;

import com.github.nkzawa.emitter.Emitter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_conferencia)
public class VideoCallActivity extends BaseActivity implements ConnectionHandler, PublisherKit.PublisherListener, Session.SessionListener, Session.SignalListener {

    /**
     * Static, so every instance uses the same key; it must be set before connectSession builds a
     * session.
     */
    static String sessionApiKey;

    public Session session;

    /**
     * Both fragments are created along with the activity, and showFragment switches between them
     * by showing one and hiding the other.
     */
    VideoCallFragment videoFragment = VideoCallFragmentImpl.builder().build();
    ChatFragment chatFragment = (ChatFragment) ChatFragmentImpl.newBuilder().build();

    @Extra
    String sessionId;

    @Extra
    String sessionToken;

    protected Publisher publisher;
    protected Subscriber subscriber;

    /**
     * Both handler and timeoutRunnable must be assigned before onConnected posts the timeout and
     * before finish removes it.
     */
    Handler handler;
    Runnable timeoutRunnable;

    @ViewById
    public LinearLayout loadingLayout;

    @ViewById
    LoaderView loadingView;

    @ViewById
    TextViewPlus loadingText;

    @ViewById
    AppHeader switchView;

    @Extra
    CompanyInfo companyInfo;

    @ViewById
	FloatingActionButton primaryFab;

    @ViewById
	FloatingActionButton secondaryFab;

    @Bean
    ApiService callTask;

    @Bean
    public Utils utils;

    @App
    FrameworkApp frameworkApp;

    Emitter.Listener callEndedListener;

    /**
     * Set whenever a closing message is shown; it makes a non-OK result for request 7832 still
     * finish the activity.
     */
    boolean finishOnResult;

    /**
     * True only while a remote stream is subscribed; CallTimeoutRunnable reads it to decide
     * whether to end the call.
     */
    boolean subscriberActive;

    /**
     * Set by the callEnded listener so that onStreamDropped skips its own message;
     * onStreamReceived clears it for each new stream.
     */
    boolean remoteEnded;

    /**
     * Only the argument's type is checked. A VideoCallFragment shows the video and the header
     * view, and any other fragment shows the chat and hides the header.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

        if (fragment instanceof VideoCallFragment) {
            tx.show(videoFragment);
            tx.hide(chatFragment);
            switchView.setVisibility(View.VISIBLE);
        } else {
            tx.show(chatFragment);
            tx.hide(videoFragment);
            switchView.setVisibility(View.GONE);
        }

        tx.commit();
    }

    @Override
    public void finish() {
        // Cancels a pending timeout so that it cannot show its dialog while the activity is
        // closing.
        handler.removeCallbacks(timeoutRunnable);

        super.finish();
    }

    @Override
    public void onActivityResult(int rc, int resultCode, Intent data) {
        super.onActivityResult(rc, resultCode, data);

        // For request 7832, RESULT_OK asks callTask to end the call on the server and then
        // finishes. Any other result finishes only if finishOnResult was set by an earlier closing
        // message.
        if (rc == 7832) {
            if (resultCode == Activity.RESULT_OK) {
                String json = "{\u201csessionId\u201d:\u201d" + sessionId + "\u201d}";
                if (callTask != null) {
                    callTask.setHandler(this);
                    callTask.endCall(sessionId, false);
                }

                finish();
            } else {
                if (finishOnResult)
                    finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the video is visible, back does not leave the screen; it asks the user to confirm
        // ending the call.
        if (videoFragment.isVisible())
            Utils.confimationMessage(this, "end__video_call", "", getString(R.string.msg_cancelar_chamada), getString(R.string.yes), null, getString(R.string.no), true, false, null, "warning", "EA22");
        else {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.show(chatFragment);
            tx.hide(videoFragment);
            tx.commit();
        }
    }

    @Override
    public void onConnected(Session session) {
        new StringBuilder("onConnected: Connected to session ").append(session.getSessionId());
        // The publisher exists only after the session connects, and its view is added to the video
        // fragment before publishing starts.
        publisher = new Publisher.Builder(this).build();
        publisher.setPublisherListener(this);
        publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FIT");

        videoFragment.publisherView.addView(publisher.getView());

        // A GLSurfaceView preview is placed on top of the window so that it is drawn over the
        // subscriber view.
        if (publisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
        }

        // Swaps the loader for the waiting state, which onStreamReceived hides once a remote
        // stream arrives.
        showLoading(false);
        videoFragment.setWaitingVisible(true);

        session.publish(publisher);

        // Gives the other participant time to join before the call is ended
        handler.postDelayed(timeoutRunnable, 10000);
    }

    @Override
    public void onConnectionError(int endPointID, int status, Object response) {
    }

    @Override
    public void onConnectionSuccess(int endPointID, int status, Object response) {
    }

    @Override
    public void onDestroy() {
        // Releases the session, removes the callEnded listener from the shared web socket client
        // and resets MainMenuActivity.callReceived, so these steps run however the activity is
        // destroyed.
        disconnectSession();
        frameworkApp.getWebSocketClient().off("callEnded", callEndedListener);
        MainMenuActivity.callReceived = false;
        super.onDestroy();
    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void onDisconnected(Session session) {
        new StringBuilder("onDisconnected: disconnected from session ").append(session.getSessionId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        new StringBuilder("onError: Error (").append(opentokError.getMessage()).append(") in publisher");
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_video_call), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
        // Any publisher error shows a message and closes the call.
        finish();
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        new StringBuilder("Session error: ").append(opentokError.getMessage());
        showLoading(false);
        // The dialog is skipped when the activity is already finishing, but finish is called in
        // both cases.
        if (!isFinishing()) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_video_call), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
        }
        finish();
    }

    @Override
    public void onNoConnection() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // session stays null until connectSession runs, so pause and resume do nothing before
        // then.
        if (session == null) {
            return;
        }

        session.onPause();

        // When the activity is finishing, the session is released here instead of waiting for
        // onDestroy.
        if (isFinishing()) {
            disconnectSession();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 124 is handled. A grant of the first permission connects the session,
        // while a refusal or an empty result finishes the activity.
        if (requestCode == 124) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                connectSession();
            } else {
                finish();
            }

            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (session == null) {
            return;
        }

        session.onResume();
    }

    @Override
    public void onSignalReceived(Session session, String s, String s1, Connection cnctn) {
        // A signal from this device's own connection gets isOthers false, and that flag is passed
        // to Setting along with the message text.
        boolean isOthers = !cnctn.equals(session.getConnection());

        if (s != null && s.equals("text-signal")) {
            chatFragment.adapter.add(new Setting(s1, isOthers));
        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        new StringBuilder("onStreamCreated: Own stream ").append(stream.getStreamId()).append(" created");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        new StringBuilder("onStreamDestroyed: Own stream ").append(stream.getStreamId()).append(" destroyed");
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        new StringBuilder("onStreamDropped: Stream ").append(stream.getStreamId()).append(" dropped from session ")
                .append(session.getSessionId());

        // Only a drop of the current subscriber's stream ends the call; drops before any
        // subscription, or of other streams, are ignored.
        if (subscriber == null) {
            return;
        }

        if (subscriber.getStream().equals(stream)) {
            videoFragment.subscriberView.removeView(subscriber.getView());
            subscriber.destroy();
            subscriber = null;
            subscriberActive = false;

            // Skipped when the callEnded event already showed this message, so the user sees it
            // only once.
            if (!remoteEnded)
                Utils.confimationMessage(this, "end__video_call", "", getString(R.string.msg_chamada_foi_encerrada), getString(R.string.bt_fechar), null, null, true, false, null, "warning", "EA22");

            finishOnResult = true;
        }
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        new StringBuilder("onStreamReceived: New stream ").append(stream.getStreamId()).append(" in session ")
                .append(session.getSessionId());

        // Only the first remote stream is subscribed, and later streams are ignored while one is
        // active.
        if (subscriber != null) {
            return;
        }

        if (subscriber == null) {
            subscriber = new Subscriber.Builder(this, stream).build();
            session.subscribe(subscriber);
            videoFragment.setWaitingVisible(false);
            videoFragment.subscriberView.addView(subscriber.getView());
            // Clearing remoteEnded lets a later drop of this stream show its own closing message.
            remoteEnded = false;
            subscriberActive = true;
        }
    }

    /**
     * A missing id or token shows an error and finishes without building a session. Otherwise
     * connect returns at once, and onConnected or onError follows.
     */
    final void connectSession() {
        showLoading(true);

        if (sessionId == null || sessionToken == null) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_video_call), getString(R.string.bt_fechar), "", false, new ActionDTO[0]);
            finish();
            return;
        }

        session = new Session.Builder(this, sessionApiKey, sessionId).build();
        session.setSessionListener(this);
        session.setSignalListener(this);
        session.connect(sessionToken);
    }

    /**
     * Unsubscribes and unpublishes before disconnecting, nulling each object so that a repeat call
     * skips them; session itself stays set.
     */
    private void disconnectSession() {
        if (session == null) {
            return;
        }

        if (subscriber != null) {
            videoFragment.subscriberView.removeView(subscriber.getView());
            session.unsubscribe(subscriber);
            subscriber.destroy();
            subscriber = null;
        }

        if (publisher != null) {
            videoFragment.publisherView.removeView(publisher.getView());
            session.unpublish(publisher);
            publisher.destroy();
            publisher = null;
        }

        session.disconnect();
    }

    @Override
    public void showLoading(boolean loading) {
        // The company color is used for the text and loader only when one is given and
        // utils.isColorDark reports it is not dark; otherwise the text is white. When loadingView
        // is null, styling is skipped but the layout is still shown.
        if (loading) {
            if (loadingView != null) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));

                loadingView.setVisibility(View.VISIBLE);

                if (companyInfo != null && companyInfo.getColor() != null && !utils.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                    loadingText.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, companyInfo.getColor());
                } else {
                    loadingText.setTextColor(getResources().getColor(R.color.white));
                }
            }

            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
