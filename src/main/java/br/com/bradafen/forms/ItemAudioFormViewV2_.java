/*
 * Builds an ItemAudioFormViewV2 through AndroidAnnotations and inflates item_audio_form into it
 * once. init_ sets app and prefs, and build calls onFinishInflate itself because no layout
 * inflater does. onFinishInflate then fires the notifier, which calls onViewChanged; that binds
 * the child views, wires the recording icon and finally runs init.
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

public final class ItemAudioFormViewV2_
    extends ItemAudioFormViewV2
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemAudioFormViewV2_(Context context, String companyColor, GridView gridView, AudioFormViewV2 audiosFormView) {
        super(context, companyColor, gridView, audiosFormView);
        init_();
    }

    public static ItemAudioFormViewV2 build(Context context, String companyColor, GridView gridView, AudioFormViewV2 audiosFormView) {
        ItemAudioFormViewV2_ instance = new ItemAudioFormViewV2_(context, companyColor, gridView, audiosFormView);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is swapped in so the listener registers on it alone, then the
        // previous notifier is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_audio_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        ivDelete = hasViews.internalFindViewById(R.id.iv_delete);
        imgWave = hasViews.internalFindViewById(R.id.img_wave);
        tvItemAudioDesc = hasViews.internalFindViewById(R.id.tv_item_audio_desc);
        tvItemTimer = hasViews.internalFindViewById(R.id.tv_item_timer);
        tvError = hasViews.internalFindViewById(R.id.tv_error);
        tvDescricaoForm = hasViews.internalFindViewById(R.id.tv_descricao_form);
        tvpIconGravacao = hasViews.internalFindViewById(R.id.tvp_icon_gravacao);
        tvpIconGravacaoAndamento = hasViews.internalFindViewById(R.id.tvp_icon_gravacao_andamento);
        flItemImgDesc = hasViews.internalFindViewById(R.id.fl_item_img_desc);
        flRepeat = hasViews.internalFindViewById(R.id.fl_repeat);
        card = hasViews.internalFindViewById(R.id.card);
        btnRepeat = hasViews.internalFindViewById(R.id.btn_repeat);
        // The click listener is attached only when the layout actually contains this icon.
        if (tvpIconGravacao!= null) {
            tvpIconGravacao.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    action();
                }

            }
            );
        }
        // init runs only after every child field has been looked up.
        init();
    }

}
