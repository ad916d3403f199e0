/*
 * Card-style list item that shows a form image with a coloured description strip and a delete
 * icon. A subclass fills the public and package view fields from item_image_form. setRevision must
 * be called before any of the three load methods, because each reads isRevision to decide whether
 * a progress bar, the description strip and the delete icon are shown. setImg loads a Uri through
 * Glide. If that fails it retries once through setImgUri with the Uri's string, and on success it
 * reveals the image and card. Colours arrive as strings parsed by Utils.parseColor, and the
 * description text colour comes from MainMenuActivity.companyInfo.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Base64;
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
public class ItemImgFormView extends RelativeLayout {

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
     * False by default; read once per call by setImg, setImgBase64 and setImgUri, so changing it
     * later does not update views already set.
     */
    boolean isRevision;

    public ItemImgFormView(Context context) {
        super(context);
    }

    public ItemImgFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRevision() {
        return isRevision;
    }

    /**
     * ivDelete is bound only after inflation, so calling this on an instance that is not yet built
     * throws NullPointerException.
     */
    public void setDeleteListener(OnClickListener listener){
        ivDelete.setOnClickListener(listener);
    }

    /**
     * Any visivilidade other than "Always" (matched ignoring case) leaves the enabled state as it
     * was, so this never re-enables a row; a null visivilidade throws.
     */
    public void setDesc(String desc, String visivilidade) {
        tvItemImgDesc.setText(desc);

        if(visivilidade.equalsIgnoreCase("Always")){
            ivItemImg.setEnabled(false);
            iconCenter.setEnabled(false);
            tvItemImgDesc.setEnabled(false);
            flItemImgDesc.setEnabled(false);
            ivDelete.setEnabled(false);
            setEnabled(false);
        }
    }

    public void setIconCenter(String visibilidade) {
        iconCenter.setText(visibilidade);
    }

    public void setImg(Uri image, String color) {

        // Looked up on every call. It is shown only for a revision row with a colour, and then the
        // card stays hidden until onResourceReady shows it again.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

        if(isRevision){
            if( color != null &&  progressBar != null){
                int cor = Utils.parseColor( color );
                progressBar.setVisibility(View.VISIBLE);
                progressBar.getIndeterminateDrawable().setColorFilter(cor, PorterDuff.Mode.MULTIPLY);
                card.setVisibility(View.GONE);
            }
        }

        // Both callbacks return false, so Glide still applies its own result or error handling to
        // ivItemImg after they run.
        Glide.with(getContext()).load(image).listener(new RequestListener<Uri, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean b) {
                // The retry happens only when a colour was given. setImgUri loads without a
                // listener, so a second failure does not retry again.
                if( uri != null && uri.toString() != null && color != null){
                    setImgUri( uri.toString(), color );
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable drawable, Uri uri, Target<GlideDrawable> target, boolean b, boolean b1) {

                progressBar.setVisibility(View.GONE);
                ivItemImg.setVisibility(View.VISIBLE);
                card.setVisibility(View.VISIBLE);
                return false;
            }
        })
                .dontAnimate()
                .into(ivItemImg);

        // The strip background uses the given colour; the text colour uses the company base font
        // colour, or "#FFF" when that is null, and is left unchanged when companyInfo is null.
        if( flItemImgDesc != null && color != null){
            int cor = Utils.parseColor( color );

            flItemImgDesc.setBackgroundColor( cor );

            if(MainMenuActivity.companyInfo != null){

                String background = MainMenuActivity.companyInfo.getColorBaseFont() != null ?
                        MainMenuActivity.companyInfo.getColorBaseFont() : "#FFF";

                cor = Utils.parseColor( background );

                tvItemImgDesc.setTextColor( cor );

            }

        }

        // Revision rows hide both the strip and delete; otherwise delete shows only for a non-null
        // image whose path differs from "repeat_buttom", ignoring case.
        if(isRevision){
            flItemImgDesc.setVisibility(GONE);
            ivDelete.setVisibility(GONE);
        } else {
            flItemImgDesc.setVisibility(VISIBLE);
            if(image != null && !image.getPath().equalsIgnoreCase("repeat_buttom")){
                ivDelete.setVisibility(VISIBLE);
            }else{
                ivDelete.setVisibility(GONE);
            }
        }
    }

    /**
     * Removes every occurrence of "base64" before decoding with Base64.DEFAULT, which throws
     * IllegalArgumentException on malformed input. The tag keeps the untrimmed string, and this
     * path neither shows a progress bar nor sets the text colour.
     */
    public void setImgBase64(String image, String color) {
        String trim = image.replace( "base64", "" );
        byte[] decodedString = Base64.decode(trim, Base64.DEFAULT);

        Glide.with(getContext()).load(decodedString).into(ivItemImg);

        if( flItemImgDesc != null && color != null){
            int cor = Utils.parseColor( color );

            flItemImgDesc.setBackgroundColor( cor );
        }
        if(isRevision){
            flItemImgDesc.setVisibility(GONE);
            ivDelete.setVisibility(GONE);

        } else {
            flItemImgDesc.setVisibility(VISIBLE);
            if(image != null){
                ivDelete.setVisibility(VISIBLE);
            }else{
                ivDelete.setVisibility(GONE);
            }
            setTag(image);
        }
    }

    public void setImgUri(String image, String color) {

        String trim = image.replace( "uri", "" );

        Glide.with(getContext()).load(trim).dontAnimate().into(ivItemImg);

        if( flItemImgDesc != null && color != null){
            int cor = Utils.parseColor( color );

            flItemImgDesc.setBackgroundColor( cor );
        }
        if(isRevision){
            flItemImgDesc.setVisibility(GONE);
            ivDelete.setVisibility(GONE);

        } else {
            flItemImgDesc.setVisibility(VISIBLE);
            if(image != null && !image.equalsIgnoreCase("repeat_buttom")){
                ivDelete.setVisibility(VISIBLE);
            }else{
                ivDelete.setVisibility(GONE);
            }
            setTag(image);
        }
    }

    public void setRevision(boolean revision) {
        isRevision = revision;
    }
}
