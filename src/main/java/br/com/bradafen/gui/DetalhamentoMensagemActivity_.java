/*
 * Shows one message in detail: it reads the message and its date label from the launching intent,
 * puts helpers into inherited fields, inflates the layout and, once the views exist, fills in the
 * subject, sender, date, status color, action buttons and an HTML body. onCreate installs this
 * activity's notifier, so the setContentView at its end calls onViewChanged. That method binds the
 * views and needs message, util, messageTask and app to be set already. The trash button asks for
 * confirmation and passes the deletion to MessageDetailDeleteClickListener; with no connection it
 * only shows a toast.
 */
package br.com.bradafen.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.MensagemDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.gui.views.AppHeader;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.ixsator.view.RootBlock;

public final class DetalhamentoMensagemActivity_
        extends MessageDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each setContentView override fires this notifier, and onViewChanged is registered on it
     * during onCreate.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration two lines below attaches
        // onViewChanged to this screen; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        messageTask = BackgroundWebService.getInstance_(this);
        // Extras are read before super.onCreate and before the layout is set, because
        // onViewChanged uses message and detailTitle as soon as setContentView runs.
        loadExtras();
        // Only a recreated activity has a saved bundle; on a fresh start the flag keeps its
        // inherited value.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers notifier.notifyViewChanged, which runs onViewChanged with all
        // the view lookups and listener setup.
        setContentView(R.layout.activity_detalhamento_mensagem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        subjectView = (TextView) hasViews.internalFindViewById(R.id.tvAssunto);
        senderView = (TextView) hasViews.internalFindViewById(R.id.tvRemetente);
        detailLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container);
        dateView = (TextView) hasViews.internalFindViewById(R.id.tvData);
        trashButton = (FrameLayout) hasViews.internalFindViewById(R.id.bt_trash);
        progressLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rl_actions);
        statusView = (TextViewPlus) hasViews.internalFindViewById(R.id.ivStatus);
        headerView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        containerLayout = (FrameLayout) hasViews.internalFindViewById(R.id.bg_actions);

        // A lookup returns null when the layout lacks the id, so the listener is attached only if
        // the button exists.
        if (trashButton != null) {
            trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked on each tap, before the dialog, so an offline tap
                    // never opens the confirmation.
                    if (util.hasInternetConnection()) {
                        // asks for confirmation before deleting the message
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetalhamentoMensagemActivity_.this, 4);
                        builder.setTitle("Aten\u00e7\u00e3o");
                        builder.setMessage("Deseja realmente excluir?");
                        builder.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Yes button hands off to a new
                                // MessageDetailDeleteClickListener bound to this activity, passing
                                // the dialog and button code unchanged.
                                new MessageDetailDeleteClickListener(DetalhamentoMensagemActivity_.this).onClick(dialog, which);
                            }
                        });
                        builder.create().show();
                        // Returning here stops the offline toast below from showing once the
                        // dialog has opened.
                        return;
                    }
                    util.showToast("Aparelho sem conex\u00e3o no momento, tente novamente mais tarde.", true);
                }
            });
        }

        baseInit();
        app.trackScreenById(R.string.Mensagens_Detalhamento);
        // This activity receives the results of requests sent through messageTask.
        messageTask.setHandler(this);
        setTitle("Mensagem");
        setBackButtonLabel("Voltar");
        if (message != null) {
            subjectView.setText(message.getSubject());
            // The sender name is shown only when the message has a company id; otherwise the field
            // is set to empty text.
            senderView.setText(message.getAppCompanyId() != null ? message.getSenderName() : "");
            // Joining with "" turns a missing date extra into the text "null" instead of throwing.
            dateView.setText("" + detailTitle);
        }
        // Levels 3, 2 and 1 each set their own status color; any other level keeps the color from
        // the layout.
        if (message.getLevelValue() == 3) {
            statusView.setTextColor(Utils.parseColor("#c10e0e"));
        }
        if (message.getLevelValue() == 2) {
            statusView.setTextColor(Utils.parseColor("#d99215"));
        }
        if (message.getLevelValue() == 1) {
            statusView.setTextColor(Utils.parseColor("#46b43b"));
        }
        trashButton.setVisibility(View.VISIBLE);
        // Floating action buttons are built only when the message lists actions. Their colors come
        // from AppConfig.current, fall back to fixed hex values, and go through expandShortHex.
        if (progressLayout != null && message.getActions() != null) {
            isDeleting = true;
            String colorBase = CommonHelper.expandShortHex(AppConfig.current != null ? AppConfig.current.getColorBase() : "#2494d8");
            String colorFont = CommonHelper.expandShortHex(AppConfig.current != null ? AppConfig.current.getColorBaseFont() : "#FFFFFF");
            ActionDTO.getFloatingButtonGroup(this, progressLayout, message.getActions(), containerLayout, colorBase, true, this, colorFont);
        }

        headerView.titleText.setText("Mensagem");

        try {
            String colorBase = CommonHelper.expandShortHex(AppConfig.current != null ? AppConfig.current.getColorBase() : "#2494d8");
            headerView.setBackgroundColor(colorBase);
        } catch (Exception e) {
        }

        // The title and the back arrow share one font color: the configured base font color when
        // there is one, else "#FFF". It is expanded before Color.parseColor.
        String fontColor = "#FFF";
        if (AppConfig.current != null && AppConfig.current.getColorBaseFont() != null) {
            fontColor = AppConfig.current.getColorBaseFont();
        }

        headerView.titleText.setTextColor(Color.parseColor(CommonHelper.expandShortHex(fontColor)));
        headerView.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
        headerView.leftActionText.setVisibility(View.VISIBLE);
        headerView.leftActionText.setTextColor(Color.parseColor(CommonHelper.expandShortHex(fontColor)));
        // The header's back arrow acts the same as the system back button.
        headerView.leftActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The message content is wrapped in a body tag, preceded by what buildWebStyle returns for
        // the current config. It is then rendered by a RootBlock added to the detail container.
        RootBlock block = new RootBlock(this);
        String html = "<html>" + CommonHelper.buildWebStyle(this, AppConfig.current, null) + "<body>" + message.getContent() + "</body></html>";
        block.setHtml(html);
        detailLayout.addView(block);
    }

    /**
     * Each setContentView variant notifies after the content is set, so onViewChanged sees the new
     * view tree.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    /**
     * A replaced intent reloads the message extras, but this method does not refresh views that
     * are already bound.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * A missing key leaves message or detailTitle at its previous value, so a later intent without
     * it keeps the old data.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("MensagemDTO")) {
                message = (MensagemDTO) extras_.getSerializable("MensagemDTO");
            }
            if (extras_.containsKey("dataMensagem")) {
                detailTitle = extras_.getString("dataMensagem");
            }
        }
    }
}
