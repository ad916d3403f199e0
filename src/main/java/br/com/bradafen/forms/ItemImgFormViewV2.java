/*
 * Image row for forms that uses the same item_image_form layout and fields as ItemImgFormView. A
 * single bind call sets the description, enabled state, colours, image and visibility, in that
 * order. Strings starting with "http" load through Glide with a listener that manages the progress
 * bar and card. Any other string is parsed as a Uri after removing '|'. Everything runs inside one
 * try block, so an exception skips the remaining steps and leaves the earlier ones applied.
 * setRevision must be called before bind.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_image_form)
public class ItemImgFormViewV2 extends RelativeLayout {

    @ViewById
    public FrameLayout flRepeat;

    @ViewById
    public TextViewPlus iconCenter;

    @ViewById
    TextView tvItemImgDesc;

    @ViewById
    public FrameLayout flItemImgDesc;

    @ViewById
    public ImageView ivItemImg;

    @ViewById
    public ImageView ivDelete;

    @ViewById
    CardView card;

    /**
     * Read by bind to choose between the revision layout (progress bar, no strip or delete) and
     * the editable one.
     */
    boolean isRevision;

    public ItemImgFormViewV2(Context context) {
        super(context);
    }

    public ItemImgFormViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRevision() {
        return isRevision;
    }

    public void setDeleteListener(OnClickListener listener){
        ivDelete.setOnClickListener(listener);
    }

    public void setIconCenter(String visibilidade) {
        iconCenter.setText(visibilidade);
    }

    public void setRevision(boolean revision) {
        isRevision = revision;
    }

    public void bind(String desc, String visibilidade, String uriString, final String companyColor){
        // Any exception, such as a null visibilidade or an unbound view, is caught below; later
        // steps are skipped and the row stays partly bound.
        try {
            tvItemImgDesc.setText(desc);

            // Only "Always", ignoring case, disables the row; other values leave the enabled state
            // as it was.
            if(visibilidade.equalsIgnoreCase("Always")){
                ivItemImg.setEnabled(false);
                iconCenter.setEnabled(false);
                tvItemImgDesc.setEnabled(false);
                flItemImgDesc.setEnabled(false);
                ivDelete.setEnabled(false);
                setEnabled(false);
            }

            // The background takes companyColor, and the text takes the company base font colour,
            // falling back to "#FFF"; the text colour is left unchanged when companyInfo is null.
            if( flItemImgDesc != null && companyColor != null){
                int cor = Utils.parseColor( companyColor );

                flItemImgDesc.setBackgroundColor( cor );

                if(MainMenuActivity.companyInfo != null){

                    String background = MainMenuActivity.companyInfo.getColorBaseFont() != null ?
                            MainMenuActivity.companyInfo.getColorBaseFont() : "#FFF";

                    cor = Utils.parseColor( background );

                    tvItemImgDesc.setTextColor( cor );

                }

            }

            if(uriString != null){
                // The prefix test also matches "https" addresses.
                if(uriString.startsWith("http")){
                    final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

                    if(isRevision){
                        if( companyColor != null &&  progressBar != null){
                            int cor = Utils.parseColor( companyColor );
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.getIndeterminateDrawable().setColorFilter(cor, PorterDuff.Mode.MULTIPLY);
                            card.setVisibility(View.GONE);
                        }
                    }

                    Glide.with(getContext()).load(uriString)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String uri, Target<GlideDrawable> target, boolean b) {
                                    // On failure the same string is loaded once more without a
                                    // listener, and only when companyColor is non-null, so the
                                    // retry cannot repeat.
                                    if( uri != null && uri.toString() != null && companyColor != null){
                                        Glide.with(getContext()).load(uri).dontAnimate().into(ivItemImg);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable drawable, String uri, Target<GlideDrawable> target, boolean b, boolean b1) {

                                    progressBar.setVisibility(View.GONE);
                                    ivItemImg.setVisibility(View.VISIBLE);
                                    card.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .dontAnimate()
                            .into(ivItemImg);

                }else{
                    Uri uri = Uri.parse(uriString.replace("|",""));

                    Glide.with(getContext()).load(uri)
                            .dontAnimate()
                            .into(ivItemImg);
                }

            }

            if(isRevision){
                flItemImgDesc.setVisibility(GONE);
                ivDelete.setVisibility(GONE);
            } else {
                flItemImgDesc.setVisibility(VISIBLE);
                // Null or "repeat_buttom" (ignoring case) clears the image and shows the card,
                // leaving ivDelete's visibility as it was; any other string shows delete.
                if(uriString != null && !uriString.equalsIgnoreCase("repeat_buttom")){
                    ivDelete.setVisibility(VISIBLE);
                }else if(uriString == null || uriString.equalsIgnoreCase("repeat_buttom")){
                    ivItemImg.setImageDrawable(null);
                    card.setVisibility(View.VISIBLE);
                }else{
                    ivDelete.setVisibility(VISIBLE);
                }
                // Stores the raw argument, which may be null, as this view's tag.
                setTag(uriString);
            }

        }catch (Exception e){
            // Printing is the only handling; the method returns normally.
            e.printStackTrace();
        }

    }

}
