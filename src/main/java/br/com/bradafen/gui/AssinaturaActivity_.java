/*
 * Shows a signature pad on top of SignatureActivity. Extras are read into inherited fields and
 * actv_assinatura_view is inflated, which calls onViewChanged through the same notifier swap as
 * the other activities. onViewChanged binds views and attaches handlers for the brush controls,
 * undo, redo, clear, done and save. It then builds a FreeDrawView in code and adds it to the
 * toolbar container. The starting background is either a Base64 image from the "base64" extra or
 * an image file whose path comes from "uriAssinatura". Done and save both return the saved path
 * under "uriAssinatura" with result code 777 and finish.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import br.com.bradafen.framework.view.colorpicker.LineColorPicker;
import br.com.bradafen.framework.view.drawview.FreeDrawView;
import br.com.bradafen.framework.view.drawview.ResizeBehaviour;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssinaturaActivity_ extends SignatureActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Same pattern as for other screens: only keys present are copied, so a new intent keeps
     * earlier values for keys it lacks. The two boolean extras keep their defaults when absent.
     */
    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("companyColor"))
                documentTitle = extras.getString("companyColor");
            if(extras.containsKey("isEdit"))
                required = extras.getBoolean("isEdit");
            if(extras.containsKey("hasThumb"))
                readOnly = extras.getBoolean("hasThumb");
            if(extras.containsKey("uriAssinatura"))
                signerName = extras.getString("uriAssinatura");
            if(extras.containsKey("attendanceId"))
                signatureId = extras.getString("attendanceId");
            if(extras.containsKey("qrDataView"))
                signatureKey = extras.getString("qrDataView");
            if(extras.containsKey("attendanceNumber"))
                signatureNote = extras.getString("attendanceNumber");
            if(extras.containsKey("base64"))
                signatureRef = extras.getString("base64");
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The notifier is swapped in before registration and restored after super.onCreate, so
        // only this activity's notifier gets the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are loaded before super.onCreate and before the layout exists, so onViewChanged
        // can use signatureRef and signerName.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Our override notifies after inflating, which runs onViewChanged.
        setContentView(R.layout.actv_assinatura_view);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        previewImage = (ImageView)hasViews.internalFindViewById(R.id.card_image);
        signatureImage = (ImageView)hasViews.internalFindViewById(R.id.img_ass);
        titleText = (TextViewPlus)hasViews.internalFindViewById(R.id.pg_title);
        contentText = (TextViewPlus)hasViews.internalFindViewById(R.id.pg_conteudo);
        clearButton = (ButtonPlus)hasViews.internalFindViewById(R.id.bt_direito);
        saveButton = (ButtonPlus)hasViews.internalFindViewById(R.id.bt_esquerdo);
        toolbar = (LinearLayout)hasViews.internalFindViewById(R.id.ll_container);
        hintText = (TextViewPlus)hasViews.internalFindViewById(R.id.tv_icon_clear);
        instructionText = (TextViewPlus)hasViews.internalFindViewById(R.id.touch_tosee);
        orientationHint = (AppHeader)hasViews.internalFindViewById(R.id.header);
        widthSeekBar = (SeekBar)hasViews.internalFindViewById(R.id.seekbar);
        // These four controls are used only to attach listeners. Each is null-checked, so a layout
        // without one simply has no handler for it.
        View brushControl = hasViews.internalFindViewById(R.id.tvp_me);
        View undoControl = hasViews.internalFindViewById(R.id.undo_btn);
        View redoControl = hasViews.internalFindViewById(R.id.tvp_reundo);
        View readyControl = hasViews.internalFindViewById(R.id.tv_icon_ok);
        if(brushControl != null)
            brushControl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // Toggles the stroke width and color controls together
                    int visibility;
                    // The seekbar's current visibility decides the new state, and the colour
                    // picker always gets the same value: 8 is GONE, 0 is VISIBLE.
                    if(widthSeekBar.getVisibility() == 0)
                        visibility = 8;
                    else
                        visibility = 0;
                    widthSeekBar.setVisibility(visibility);
                    colorPicker.setVisibility(visibility);
                }

            });
        if(undoControl != null)
            undoControl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    drawView.undoLast();
                }

            });
        if(redoControl != null)
            redoControl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    drawView.redoLast();
                }

            });
        if(hintText != null)
            hintText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // Wipes the strokes and undo/redo history and sets the background to white (-1
                    // is 0xFFFFFFFF). It also drops signatureBitmap, so a later done returns a
                    // null path.
                    drawView.clearDraw();
                    drawView.clearDrawAndHistory();
                    drawView.clearHistory();
                    drawView.clearAnimation();
                    drawView.setBackgroundColor(-1);
                    signatureBitmap = null;
                }

            });
        if(readyControl != null)
            readyControl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // Reset first, so when no bitmap exists, for example right after clear, the
                    // result carries a null "uriAssinatura".
                    signerName = null;
                    if(signatureBitmap != null)
                        signerName = saveSignatureToFile(signatureBitmap);
                    // Shares the bitmap through the static previewBitmap, which the save button
                    // reads.
                    SignatureActivity.previewBitmap = signatureBitmap;
                    Intent result = new Intent();
                    result.putExtra("uriAssinatura", signerName);
                    setResult(777, result);
                    finish();
                }

            });
        if(saveButton != null)
            saveButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // With no preview bitmap, signerName keeps its current value, possibly the
                    // path from the incoming extra, and that path is returned.
                    if(SignatureActivity.previewBitmap != null)
                        signerName = saveSignatureToFile(SignatureActivity.previewBitmap);
                    Intent result = new Intent();
                    result.putExtra("uriAssinatura", signerName);
                    setResult(777, result);
                    finish();
                }

            });

        // Header setup is guarded. Any exception is printed and the rest of onViewChanged still
        // runs.
        try {
        	orientationHint.titleText.setText(getString(R.string.title_assinatura));
        	orientationHint.leftIcon.setImageResource(R.drawable.ic_chevron_left);
        	orientationHint.leftIcon.setOnClickListener(new SignatureActivity$6(this));
        	orientationHint.setBackgroundColor(documentTitle);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        
        // The pad is created in code and starts with a fully opaque black pen 0.3 dp wide.
        drawView = new FreeDrawView(this);
        drawView.setPaintColor(0xff000000);
        drawView.setPaintWidthDp(0.3F);
        drawView.setPaintAlpha(255);
        if(signatureRef != null)
        {
            // Flag 0 is Base64.DEFAULT.
            byte data[] = Base64.decode(signatureRef, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16)
                drawView.setBackground(bd);
            else
                drawView.setBackgroundDrawable(bd);
            // Sets a result right away so that leaving without pressing done or save still returns
            // the image as Base64 plus the current path. Done and save replace this result.
            String base64 = encodeBitmapToBase64(bitmap);
            try {
            	Intent result = new Intent();
            	result.putExtra("bitmap", base64);
            	result.putExtra("uriAssinatura", signerName);
            	setResult(777, result);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
            
        } else
        {
            // 0xffffffff is opaque white.
            drawView.setBackgroundColor(0xffffffff);
            if(signerName != null && !signerName.isEmpty())
            {
                String file = signerName;
                Bitmap bitmap = null;
                try{
                     bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse((new StringBuilder()).append("file://").append(file).toString()));
                } catch (Exception e) {
                	e.printStackTrace();
                }
                signatureBitmap = bitmap;
                setDrawBackground(signatureBitmap);
            }
        }
        // The pad fills its container: -1 is MATCH_PARENT for width and height.
        drawView.setResizeBehaviour(ResizeBehaviour.CROP);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -1);
        drawView.setLayoutParams(params);
        toolbar.addView(drawView);
        drawView.setOnPathDrawnListener(new SignatureActivity$2(this));
        drawView.setPathRedoUndoCountChangeListener(new SignatureActivity$3(this));
        widthSeekBar.setOnSeekBarChangeListener(new SignatureActivity$4(this));
        // Looked up directly, unlike the views above, and assigned before the brush toggle can use
        // it.
        colorPicker = (LineColorPicker)findViewById(R.id.picker);
        SignatureActivity$1 colorChangedListener = new SignatureActivity$1(this);
        colorPicker.setOnColorChangedListener(colorChangedListener);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras for the new intent; fields whose keys are missing keep their values.
     */
    @Override
    public final void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        loadExtras();
    }

}
