/*
 * Creates MessageItemView rows and wires them up once the layout is inflated. create runs
 * onFinishInflate, which inflates item_view_mensagem once and fires onViewChanged. onViewChanged
 * binds the view fields, builds the three date formats, picks a typeface, installs the selection
 * handlers and appends an HTML block to htmlContainer. Selection state is kept both in the row's
 * views and in the checked flag of entries in messages. Each change is reported to the adapter
 * passed to create.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.adapters.MensagemAdapter;
import br.com.bradafen.gui.profile.MensagemListFragment;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageItemViewImpl extends MessageItemView implements HasViews, OnViewChangedListener {

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Super runs first, so context and listener are already set when onViewChanged reads them
     * during create.
     */
    private MessageItemViewImpl(Context context, MensagemAdapter listener) {
        super(context, listener);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MessageItemView create(Context context, MensagemAdapter listener) {
        MessageItemViewImpl instance = new MessageItemViewImpl(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.item_view_mensagem, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        subject = (TextView) hasViews.internalFindViewById(R.id.tvAssunto);
        sender = (TextView) hasViews.internalFindViewById(R.id.tvRemetente);
        body = (TextView) hasViews.internalFindViewById(R.id.tvTexto);
        date = (TextView) hasViews.internalFindViewById(R.id.tvData);
        selectCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.cbSelecionar);
        logoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rl_logo);
        htmlContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container_html);
        criticality = (TextViewPlus) hasViews.internalFindViewById(R.id.tvCriticidade);
        statusImage = (ImageView) hasViews.internalFindViewById(R.id.ivStatus);
        logoImage = (CircleImageView) hasViews.internalFindViewById(R.id.img_logo_local);
        selectIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon_select);
        ellipsis = (TextView) hasViews.internalFindViewById(R.id.pontinhos);
        bodyLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_body);

        // Inicializar os SimpleDateFormat
        dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Reuses MensagemListFragment.boldFont when it is set; otherwise loads
        // fonts/<font_name>.ttf from assets through the context field.
        typeface = MensagemListFragment.boldFont != null ? MensagemListFragment.boldFont : Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.font_name) + ".ttf");

        // A long press toggles selection for the row whose index is the tag on its fl_logo view.
        // An unchecked message shows the select icon, hides the logo, is marked checked and is
        // reported through selectItem. A checked message is reverted and reported through
        // deselectItem. Returning true consumes the long press, so no click follows it.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The tag is unboxed as an int, so an Integer index must be stored on fl_logo
                // before any long press; otherwise this line throws.
                int index = (int) view.findViewById(R.id.fl_logo).getTag();

                if (!messages.get(index).isChecked()) {
                    view.findViewById(R.id.tvp_icon_select).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.img_logo_local).setVisibility(View.GONE);
                    messages.get(index).setChecked(true);
                    listener.notifyItemChanged(index);
                    listener.selectItem(index);
                } else {
                    view.findViewById(R.id.tvp_icon_select).setVisibility(View.GONE);
                    view.findViewById(R.id.img_logo_local).setVisibility(View.VISIBLE);
                    listener.deselectItem(index);
                    messages.get(index).setChecked(false);
                    listener.notifyItemChanged(index);
                }

                return true;
            }
        });

        logoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks five parents up from the logo to reach the row, so the logo must stay
                // exactly five levels below the row's root. The index comes from the row's own
                // tag, not from the fl_logo tag.
                MessageItemView itemView = (MessageItemView) view.getParent().getParent().getParent().getParent().getParent();
                int index = (int) itemView.getTag();

                view.setVisibility(View.GONE);
                itemView.findViewById(R.id.tvp_icon_select).setVisibility(View.VISIBLE);
                listener.selectItem(index);
                messages.get(index).setChecked(true);

                listener.notifyItemChanged(index);
            }
        });

        // Tapping the select icon only deselects, reversing the logo tap. The index comes from the
        // icon's parent FrameLayout tag, and the row is again found five parents up.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) ((FrameLayout) view.getParent()).getTag();
                MessageItemView itemView = (MessageItemView) view.getParent().getParent().getParent().getParent().getParent();

                view.setVisibility(View.GONE);
                itemView.findViewById(R.id.img_logo_local).setVisibility(View.VISIBLE);
                listener.deselectItem(index);
                messages.get(index).setChecked(false);

                listener.notifyItemChanged(index);
            }
        });

        // Runs only on the first inflation, so each row holds exactly one RootBlock inside
        // htmlContainer.
        htmlView = new org.ixsator.view.RootBlock(context);
        htmlContainer.addView(htmlView);
    }
}
