/*
 * Shows a message screen built from intent extras: a title, a body rendered either as plain text
 * or as an HTML page, an icon glyph, two buttons and an optional list of actions, colored
 * according to typeMessage. onCreate installs this instance's notifier, injects preferences, app
 * and utility objects, reads the extras and the saved orientation flag, runs the base onCreate and
 * then inflates the layout, which triggers onViewChanged where every view is bound, filled and
 * styled. The nested builder writes a subset of the same extra keys that readIntentExtras reads,
 * and starts the activity.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MensagemActivity_ extends MessageActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier fired by each setContentView overload; init_ registers this activity
     * on it while onCreate has it installed as the static notifier.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts from init_ through super.onCreate, so listeners registered meanwhile
        // attach to this instance; fields are filled before the base onCreate so base code already
        // sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        readIntentExtras();
        // On a fresh start there is no bundle and the field keeps its default; after recreation it
        // comes back from the value stored in onSaveInstanceState.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged synchronously, so the whole screen is built after
        // super.onCreate returns.
        setContentView(R.layout.actv_mensagem);
    }

    private void init_(Bundle savedInstanceState) {
        // prefsdeprecated is created directly, while prefs, util and utils come from getInstance_
        // calls; util and utils come from the same call.
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        utils = Utils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views must exist before onViewChanged looks them up, hence notifying after super;
        // calling an overload again re-runs binding, styling and listener setup.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Fields follow the new intent, but the screen is not rebuilt because onViewChanged is not
        // triggered here.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon);
        pageTitle = (TextViewPlus) hasViews.internalFindViewById(R.id.pg_title);
        pageContent = (TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo);
        actionContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_botoes);
        rightButton = (ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito);
        leftButton = (ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo);
        htmlDetailView = (HtmlDetailView) hasViews.internalFindViewById(R.id.conteudo_html);
        cadastro_message = (TextView) hasViews.internalFindViewById(R.id.msg_cadastro);
        // These finish listeners are temporary: the calls after the content is filled set
        // MessageActivity$1 and $2 on the same buttons, and a view keeps just its last click
        // listener.
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MensagemActivity_.this.finish();
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MensagemActivity_.this.finish();
                }
            });
        }
        // baseInit runs once all views are bound and before any content is written into them.
        baseInit();
        // Any exception while filling content is logged, and the listener, action and styling
        // steps below still run.
        try {
            if (title != null) {
                pageTitle.setText(title);
            }
            // Line breaks become HTML breaks and a missing body becomes empty; e.g. "a\nb" becomes
            // "a<br>b".
            body = (body != null) ? body.replace("\n", "<br>") : "";
            // The plain-text branch is taken only when isFromCadastro is non-null and true; null
            // or false goes to the HTML page.
            if (isFromCadastro != null && ((isFromCadastro == null) || (isFromCadastro == true))) {
                htmlDetailView.getHTMLView().setVisibility(View.GONE);
                cadastro_message.setVisibility(View.VISIBLE);
                cadastro_message.setText(body);
            } else {
                // The list holds only body, so the loop ends with joined equal to body.
                List<String> contents = Collections.singletonList(body);
                String joined = "";
                Iterator<String> iterator = contents.iterator();
                while (iterator.hasNext()) {
                    joined = joined + iterator.next();
                }
                // The page wraps the body in style markup from CommonHelper.buildWebStyle and a
                // body element with the default message classes.
                String page = "<html>" + CommonHelper.buildWebStyle(this, (CompanyInfo) null, (String) null)
                        + "<body class=\"body-message-default center-content\">" + joined + "</body></html>";
                // The HTML renderer is the first child of the view's inner layout
                ((org.ixsator.view.RootBlock) ((LinearLayout) htmlDetailView.getChildAt(0)).getChildAt(0)).setHtml(page);
            }
            // pageContent is always hidden; the body appears only in the HTML view or in
            // cadastro_message.
            pageContent.setVisibility(View.GONE);
            rightButton.setText(textoDireito);
            leftButton.setText(textoEsquerdo);
            // The header glyph is the icon extra passed through MessageActivity.decodeIconChar.
            headerText.setText(MessageActivity.decodeIconChar(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = this;
        rightButton.setOnClickListener(new MessageActivity$1(this));
        leftButton.setOnClickListener(new MessageActivity$2(this));
        // mActions is null here when no actions extra was sent; the button visibility pass at the
        // end checks the same array.
        showActions(mActions);
        // Each type check is a separate if, but the strings differ, so at most one block applies:
        // success or sucesso in any case, and sucesso_nova_senha, use green, informativa and info
        // blue, error and del_account red, warning amber. The right button gets a solid
        // createBackground fill and the left one an applyStrokeBackground fill; below API 16
        // setBackgroundDrawable is used instead.
        if (typeMessage != null) {
            if (typeMessage.equalsIgnoreCase("sucesso") || typeMessage.equalsIgnoreCase("success")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#46b43b"));
                    leftButton.setBackground(applyStrokeBackground("#46b43b"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#46b43b"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#46b43b"));
                }
                headerText.setTextColor(Utils.parseColor("#46b43b"));
                pageTitle.setTextColor(Utils.parseColor("#46b43b"));
                rightButton.setText(textoDireito);
                // Hiding the left button here is provisional; the visibility pass after the type
                // blocks decides again from textoEsquerdo alone.
                if (textoEsquerdo == null || textoEsquerdo.equals("") || textoEsquerdo.equals("ref")) {
                    leftButton.setVisibility(View.GONE);
                }
            }
            if (typeMessage != null && typeMessage.equals("sucesso_nova_senha")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#46b43b"));
                    leftButton.setBackground(applyStrokeBackground("#46b43b"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#46b43b"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#46b43b"));
                }
                headerText.setTextColor(Utils.parseColor("#46b43b"));
                pageTitle.setTextColor(Utils.parseColor("#46b43b"));
                rightButton.setText(textoDireito);
            }
            // Inside the outer null check this condition reduces to typeMessage being informativa
            // or info.
            if (typeMessage != null && typeMessage.equals("informativa") || typeMessage.equals("info")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#2494d8"));
                    leftButton.setBackground(applyStrokeBackground("#2494d8"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#2494d8"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#2494d8"));
                }
                headerText.setTextColor(Utils.parseColor("#2494d8"));
                pageTitle.setTextColor(Utils.parseColor("#2494d8"));
                rightButton.setText(textoDireito);
            }
            if (typeMessage != null && typeMessage.equals("error")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#be2c2c"));
                    leftButton.setBackground(applyStrokeBackground("#be2c2c"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#be2c2c"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#be2c2c"));
                }
                headerText.setTextColor(Utils.parseColor("#be2c2c"));
                pageTitle.setTextColor(Utils.parseColor("#be2c2c"));
                rightButton.setText(textoDireito);
            }
            // del_account colors only the header glyph and forces the title visible instead of
            // recoloring it.
            if (typeMessage != null && typeMessage.equals("del_account")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#be2c2c"));
                    leftButton.setBackground(applyStrokeBackground("#be2c2c"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#be2c2c"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#be2c2c"));
                }
                headerText.setTextColor(Utils.parseColor("#be2c2c"));
                pageTitle.setVisibility(View.VISIBLE);
                rightButton.setText(textoDireito);
            }
            if (typeMessage.equals("warning")) {
                if (Build.VERSION.SDK_INT >= 16) {
                    rightButton.setBackground(MessageActivity.createBackground("#f2a400"));
                    leftButton.setBackground(applyStrokeBackground("#f2a400"));
                } else {
                    rightButton.setBackgroundDrawable(MessageActivity.createBackground("#f2a400"));
                    leftButton.setBackgroundDrawable(applyStrokeBackground("#f2a400"));
                }
                headerText.setTextColor(Utils.parseColor("#f2a400"));
                pageTitle.setTextColor(Utils.parseColor("#f2a400"));
                rightButton.setText(textoDireito);
            }
        }
        // Final button visibility: a button is shown only when its text is non-null and non-empty,
        // whatever the type styling did.
        if (textoEsquerdo != null && !textoEsquerdo.equals("")) {
            leftButton.setText(textoEsquerdo);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (textoDireito != null && !textoDireito.equals("")) {
            rightButton.setText(textoDireito);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // A non-empty action array hides both buttons; e.g. one action hides them even when both
        // texts are set.
        if (mActions != null && mActions.length > 0) {
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag that onCreate restores on recreation; the key must match the one read there.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void readIntentExtras() {
        // Each extra overwrites its field only when the key is present, so a missing key or null
        // bundle keeps earlier values, which matters when setIntent re-reads them. Some keys
        // differ from their fields: message_action fills cancelEvent, action_direito actionCode,
        // action_esquerdo secondaryCode, close mode, and mAction action.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("titulo")) {
                title = extras_.getString("titulo");
            }
            if (extras_.containsKey("mensagem")) {
                body = extras_.getString("mensagem");
            }
            if (extras_.containsKey("typeMessage")) {
                typeMessage = extras_.getString("typeMessage");
            }
            if (extras_.containsKey("textoEsquerdo")) {
                textoEsquerdo = extras_.getString("textoEsquerdo");
            }
            if (extras_.containsKey("textoDireito")) {
                textoDireito = extras_.getString("textoDireito");
            }
            if (extras_.containsKey("icon")) {
                icon = extras_.getString("icon");
            }
            if (extras_.containsKey("value")) {
                value = extras_.getString("value");
            }
            if (extras_.containsKey("message_action")) {
                cancelEvent = extras_.getString("message_action");
            }
            if (extras_.containsKey("isFromNewMenuPrincipal")) {
                fromNewMenuPrincipal = extras_.getBoolean("isFromNewMenuPrincipal");
            }
            if (extras_.containsKey("mAction")) {
                action = ((ActionDTO) extras_.getSerializable("mAction"));
            }
            if (extras_.containsKey("action_direito")) {
                actionCode = extras_.getInt("action_direito");
            }
            if (extras_.containsKey("action_esquerdo")) {
                secondaryCode = extras_.getInt("action_esquerdo");
            }
            if (extras_.containsKey("close")) {
                mode = extras_.getInt("close");
            }
            if (extras_.containsKey("actions")) {
                mActions = ((ActionDTO[]) extras_.getSerializable("actions"));
            }
            if (extras_.containsKey("isFromCadastro")) {
                // Read as a Serializable Boolean so it can be null, which the cadastro check in
                // onViewChanged treats like false.
                isFromCadastro = ((Boolean) extras_.getSerializable("isFromCadastro"));
            }
        }
    }

    public static MensagemActivity_.MessageActivityIntentBuilder builder(Context context) {
        return new MensagemActivity_.MessageActivityIntentBuilder(context);
    }

    /**
     * Each setter writes an extra under the key readIntentExtras expects; titulo, actions and the
     * other keys have no setter here and must be added through extra() directly.
     */
    public static final class MessageActivityIntentBuilder extends ActivityIntentBuilder<MensagemActivity_.MessageActivityIntentBuilder> {

        private Fragment fragmentSupport_;

        private androidx.fragment.app.Fragment fragment_;

        public MessageActivityIntentBuilder(Context context) {
            // The intent targets MensagemActivity_, so the setup chain in onCreate runs on launch.
            super(context, MensagemActivity_.class);
        }

        public MensagemActivity_.MessageActivityIntentBuilder fromCadastro(Boolean isFromCadastro) {
            return super.extra("isFromCadastro", isFromCadastro);
        }

        public MensagemActivity_.MessageActivityIntentBuilder mensagem(String mensagem) {
            return super.extra("mensagem", mensagem);
        }

        public MensagemActivity_.MessageActivityIntentBuilder typeMessage(String typeMessage) {
            return super.extra("typeMessage", typeMessage);
        }

        public MensagemActivity_.MessageActivityIntentBuilder textoEsquerdo(String textoEsquerdo) {
            return super.extra("textoEsquerdo", textoEsquerdo);
        }

        public MensagemActivity_.MessageActivityIntentBuilder textoDireito(String textoDireito) {
            return super.extra("textoDireito", textoDireito);
        }

        public MensagemActivity_.MessageActivityIntentBuilder icon(String icon) {
            return super.extra("icon", icon);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is picked in order: the androidx fragment, then the platform
            // fragment with lastOptions, then the context if it is an Activity.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragmentSupport_!= null) {
                    fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only start the activity plainly, so
                        // requestCode is dropped and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context, for chaining a follow-up
            // call after launch.
            return new PostActivityStarter(context);
        }
    }
}
