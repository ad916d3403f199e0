/*
 * Subclass of ItemAudioFormView that inflates item_audio_form into itself, fills the parent's view
 * fields from that layout and attaches the record and delete click handlers. The constructor runs
 * init_, which registers this object with its own notifier and assigns app and prefs. build then
 * calls onFinishInflate, which inflates the layout once and fires the notifier. That call reaches
 * onViewChanged, which looks up each view, wires the listeners and only then calls the parent's
 * init(). Until onFinishInflate has run, every view field is null.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class ItemAudioFormView_ extends ItemAudioFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound once, even when the method is
     * called more than once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier that holds only this view as listener, so notifyViewChanged reaches
     * only this object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Passes all arguments to the parent before init_, so app and prefs are set but the view
     * fields are still null when this returns.
     */
    public ItemAudioFormView_(Context context, String idImagemStorage, GridView listView, AudiosFormView masterFormVieww) {
        super(context, idImagemStorage, listView, masterFormVieww);
        init_();
    }

    /**
     * Use this rather than the constructor: it returns an instance that has already been inflated,
     * bound and initialised through init().
     */
    public static ItemAudioFormView build(Context context, String idImagemStorage, GridView listView, AudiosFormView masterFormView) {
        ItemAudioFormView_ instance = new ItemAudioFormView_(context, idImagemStorage, listView, masterFormView);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current so the registration below attaches to it; the
        // previous notifier is restored at the end so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the id names a view of another type, the ClassCastException surfaces
        // at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as root, so the layout's views become children of this view and
            // findViewById can reach them.
            inflate(getContext(), R.layout.item_audio_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, whether or not inflation happened this time.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivDelete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        imgWave = ((ImageView) hasViews.internalFindViewById(R.id.img_wave));
        tvItemAudioDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_item_audio_desc));
        tvItemTimer = ((TextView) hasViews.internalFindViewById(R.id.tv_item_timer));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvpIconGravacao = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon_gravacao));
        tvpIconGravacaoAndamento = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon_gravacao_andamento));
        flItemImgDesc = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_item_img_desc));
        flRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_repeat));
        card = ((CardView) hasViews.internalFindViewById(R.id.card));
        // Listeners are attached only when the layout has the view, so a layout without an id
        // leaves that field null and gives no crash here.
        if (tvpIconGravacao!= null) {
            tvpIconGravacao.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    action();
                }

            });

        }
        if (ivDelete!= null) {
            ivDelete.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    delete(view);
                }

            });

        }
        // Runs last so the parent's init() sees every bound field and listener.
        init();
    }

}
