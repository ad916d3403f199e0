/*
 * Implements a free-hand drawing screen as a subclass of DrawActivity that reads its intent extras
 * and binds its views. onCreate loads the extras before the parent onCreate runs, then inflates
 * the layout, which triggers onViewChanged. onViewChanged wires the undo, redo, clear, confirm and
 * save buttons, builds a FreeDrawView in code and adds it to the container, and attaches the
 * stroke-width and colour listeners. The static DrawActivity.lastDrawing carries the current
 * bitmap between setup, the clear button and the save button, and every result is set with code
 * 666.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

/**
 * Acts as its own view holder and view-change listener, so the notifier hands onViewChanged this
 * activity.
 */
public final class DesenhoActivity_ extends DrawActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned per instance; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around the parent onCreate so the registration in init_ goes to this
        // instance's notifier; the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated after the parent onCreate, so widgets and drawView are still unset while that
        // code runs.
        setContentView(R.layout.actv_desenho_view);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent onCreate so its code and onViewChanged see them.
        loadExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reloads the extras, but the drawing view is not rebuilt with them.
        loadExtras();
    }

    /**
     * Each extra overwrites its field only when its key is present; absent keys keep earlier
     * values.
     */
    private void loadExtras(){
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            if (extras.containsKey("companyColor")) {
                // The "companyColor" string is stored in drawingTitle, which is later passed to
                // the banner's setBackgroundColor.
                this.drawingTitle = extras.getString("companyColor");
            }
            if (extras.containsKey("isEdit")) {
                readOnly = extras.getBoolean("isEdit");
            }
            if (extras.containsKey("attendanceId")) {
                userToken = extras.getString("attendanceId");
            }
            if (extras.containsKey("qrDataView")) {
                companyId = extras.getString("qrDataView");
            }
            if (extras.containsKey("attendanceNumber")) {
                pinCode = extras.getString("attendanceNumber");
            }
            if (extras.containsKey("uriFile")) {
                // The "uriFile" string is stored in companyToken; onViewChanged parses it as a
                // content Uri to load a starting image.
                companyToken = extras.getString("uriFile");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        undoImage = (ImageView) hasViews.internalFindViewById(R.id.card_image);
        drawArea = (ImageView) hasViews.internalFindViewById(R.id.img_ass);
        titleText = (TextViewPlus) hasViews.internalFindViewById(R.id.pg_title);
        contentText = (TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo);
        clearButton = (ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito);
        saveButton = (ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo);
        toolbarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container);
        leftLabel = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_icon_clear);
        rightLabel = (TextViewPlus) hasViews.internalFindViewById(R.id.touch_tosee);
        adBanner = (AppHeader) hasViews.internalFindViewById(R.id.header);
        widthSeekBar = (SeekBar) hasViews.internalFindViewById(R.id.seekbar);
        // These four views are only needed for their click listeners, so they are not stored in
        // fields.
        View meButton = hasViews.internalFindViewById(R.id.tvp_me);
        View undoButton = hasViews.internalFindViewById(R.id.undo_btn);
        View redoButton = hasViews.internalFindViewById(R.id.tvp_reundo);
        View okButton = hasViews.internalFindViewById(R.id.tv_icon_ok);

        if (meButton != null) {
            meButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawActivity activity = DesenhoActivity_.this;
                    // Toggles the stroke width and colour controls
                    if (activity.widthSeekBar.isShown()) {
                        activity.hideControls();
                        return;
                    }
                    activity.widthSeekBar.setVisibility(View.VISIBLE);
                    activity.colorPicker.setVisibility(View.VISIBLE);
                }
            });
        }

        if (undoButton != null) {
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // drawView is created at the end of onViewChanged, so it exists before any of
                    // these clicks can fire.
                    DesenhoActivity_.this.drawView.undoLast();
                }
            });
        }

        if (redoButton != null) {
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DesenhoActivity_.this.drawView.redoLast();
                }
            });
        }

        if (leftLabel != null) {
            leftLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawActivity activity = DesenhoActivity_.this;
                    // Wipes strokes and undo/redo history and repaints white, so an image loaded
                    // from "uriFile" is dropped as the background too.
                    activity.drawView.clearDraw();
                    activity.drawView.clearDrawAndHistory();
                    activity.drawView.clearHistory();
                    activity.drawView.clearAnimation();
                    activity.drawView.setBackgroundColor(Color.WHITE);
                    // Clearing the shared bitmap also disables the save button's write step below.
                    DrawActivity.lastDrawing = null;
                    // Replaces any earlier result with an empty intent, so the caller gets code
                    // 666 without an image.
                    activity.setResult(666, new Intent());
                }
            });
        }

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawActivity activity = DesenhoActivity_.this;
                    // returnDrawing runs before finish so its result is set before the activity
                    // closes.
                    activity.returnDrawing();
                    activity.finish();
                }
            });
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawActivity activity = DesenhoActivity_.this;
                    // Only a non-null lastDrawing is written to a file and returned under
                    // "uriDesenho"; otherwise the activity closes with whatever result was last
                    // set.
                    if (DrawActivity.lastDrawing != null) {
                        activity.savedPath = activity.saveBitmapToFile(DrawActivity.lastDrawing);
                        Intent intent = new Intent();
                        intent.putExtra("uriDesenho", activity.savedPath);
                        activity.setResult(666, intent);
                    }
                    activity.finish();
                }
            });
        }

        // Banner setup is wrapped so a failure there only prints the stack trace and the drawing
        // view is still built.
        try {
            adBanner.titleText.setText("Desenho");
            adBanner.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            adBanner.leftIcon.setOnClickListener(new DrawActivity$6(this));
            adBanner.setBackgroundColor(drawingTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drawing surface is created in code and starts with black, 1 dp, fully opaque
        // strokes.
        drawView = new FreeDrawView(this);
        drawView.setPaintColor(Color.BLACK);
        drawView.setPaintWidthDp(1.0F);
        drawView.setPaintAlpha(255);

        // A non-empty "uriFile" extra selects the load-image branch; null or empty gives a blank
        // white canvas.
        if (companyToken != null && !companyToken.isEmpty()) {
            Bitmap bitmap = null;
            try {
                // getBitmap reads the image through the content resolver; any exception leaves
                // bitmap null.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(companyToken));
            } catch (Exception e) {
                // an unreadable image leaves the background empty
            }
            // The loaded bitmap, or null on failure, becomes the shared lastDrawing that the save
            // button writes.
            DrawActivity.lastDrawing = bitmap;
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                drawView.setBackground(drawable);
            } else {
                drawView.setBackgroundDrawable(drawable);
            }
            // The result is set right away, so finishing without further action still returns the
            // loaded image Base64-encoded under "bitmap" with code 666.
            String encodedBitmap = DrawActivity.encodeBitmapToBase64(bitmap);
            try {
                Intent intent = new Intent();
                intent.putExtra("bitmap", encodedBitmap);
                setResult(666, intent);
                // Sets the background a second time from lastDrawing, which is the same bitmap
                // assigned just above.
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), DrawActivity.lastDrawing);
                if (Build.VERSION.SDK_INT >= 16) {
                    drawView.setBackground(backgroundDrawable);
                } else {
                    drawView.setBackgroundDrawable(backgroundDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            drawView.setBackgroundColor(Color.WHITE);
            // Takes the view's drawing cache before the view is attached to the layout.
            DrawActivity.lastDrawing = drawView.getDrawingCache();
        }

        // CROP is passed as the view's resize behaviour.
        drawView.setResizeBehaviour(ResizeBehaviour.CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(params);
        // Added to the container after all painting settings are applied.
        toolbarLayout.addView(drawView);
        // Listeners from DrawActivity$2, $3 and $4 are each built with this activity and receive
        // the drawn-path, undo/redo-count and seek-bar events.
        drawView.setOnPathDrawnListener(new DrawActivity$2(this));
        drawView.setPathRedoUndoCountChangeListener(new DrawActivity$3(this));
        widthSeekBar.setOnSeekBarChangeListener(new DrawActivity$4(this));
        // colorPicker is only assigned here, after the button listeners above, but before any tap
        // could need it.
        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        DrawActivity$1 colorListener = new DrawActivity$1(this);
        colorPicker.setOnColorChangedListener(colorListener);
    }
}
