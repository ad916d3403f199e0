/*
 * Freehand drawing screen whose listener classes update shared static state: lastDrawing holds the
 * latest snapshot of the canvas, and brushColor and brushWidth hold the current brush. Leaving
 * through onBackPressed writes lastDrawing as a PNG into the app's private "bradaFenMedicos"
 * directory and returns its path under "uriDesenho" with result code 666. The brush and bitmap are
 * put into the instance state and restored onto drawView, and the adBanner header is hidden in
 * sideways rotations. encodeBitmapToBase64 is a standalone helper that turns a bitmap into Base64
 * PNG text.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import br.com.bradafen.framework.view.colorpicker.LineColorPicker;
import br.com.bradafen.framework.view.drawview.FreeDrawView;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_desenho_view)
public class DrawActivity extends Activity {

    @ViewById
    ImageView undoImage;

    @ViewById
    ImageView drawArea;

    @ViewById(R.id.pg_title)
    TextViewPlus titleText;

    @ViewById(R.id.pg_conteudo)
    TextViewPlus contentText;

    @ViewById
    ButtonPlus clearButton;

    @ViewById
    ButtonPlus saveButton;

    @ViewById
    LinearLayout toolbarLayout;

    @ViewById
    TextViewPlus leftLabel;

    @ViewById
    TextViewPlus rightLabel;

    @Extra
    String drawingTitle;

    @Extra
    boolean readOnly;

    @ViewById
    AppHeader adBanner;

    @ViewById
    SeekBar widthSeekBar;

    @Extra
    String pinCode;

    @Extra
    String userToken;

    @Extra
    String companyToken;

    @Extra
    String companyId;

    /**
     * Static, so every instance in the process shares it and it outlives recreation of the
     * activity; it is set by the snapshot listener.
     */
    static Bitmap lastDrawing;
    /**
     * Defaults until the picker, the slider or restored state change them; brushWidth is in dp.
     */
    static String brushColor = "#000000";
    static int brushWidth = 1;

    LineColorPicker colorPicker;
    FreeDrawView drawView;

    String savedPath;

    /**
     * Returns "" for a null image and null if compression or encoding throws; otherwise it returns
     * the PNG bytes as Base64.DEFAULT text, which includes line breaks. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        String encImage = "";
        if (image != null) {
            try {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] b = baos.toByteArray();
                encImage = Base64.encodeToString(b, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
                encImage = null;
            }
        }

        return encImage;
    }

    /**
     * Salva o bitmap em PNG na pasta do app e retorna o caminho
     *
     * @param bmp
     * @return caminho completo do bitmap gravado
     */
    public final String saveBitmapToFile(Bitmap bmp) {
        String retorno = "";
        try {
            File directory = getApplicationContext().getDir("bradaFenMedicos", Context.MODE_PRIVATE);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Colons are stripped from the whole path afterwards, so a time of 14:05:09 ends up as
            // 140509 in the file name; two saves within one second produce the same name. On any
            // exception the method returns "".
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HH:mm:ss").format(Calendar.getInstance().getTime());
            String file2Save = (directory.getPath() + File.separator + "draw_" + timeStamp + ".png").replace(":", "");
            File mypath = new File(file2Save);
            if (!mypath.exists()) {
                mypath.createNewFile();
            }


            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bb = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file2Save);
            fos.write(bb);
            fos.flush();
            fos.close();

            retorno = file2Save;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retorno;
    }

    final void hideControls() {
        widthSeekBar.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
    }

    /**
     * A result is set only when a snapshot exists; if nothing was drawn, the caller gets the
     * default canceled result. If the save fails, the returned path is "".
     */
    public final void returnDrawing() {
        if (lastDrawing != null) {
            savedPath = saveBitmapToFile(lastDrawing);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("uriDesenho", savedPath);
            setResult(666, returnIntent);
        }
    }

    @Override
    public void onBackPressed() {
        returnDrawing();
        super.onBackPressed();
    }

    /**
     * Uses the display's rotation rather than newConfig's orientation: ROTATION_90 and
     * ROTATION_270 hide the banner, and the other rotations show it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        int rotation = wm.getDefaultDisplay().getRotation();

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            adBanner.setVisibility(View.GONE);
        } else {
            adBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the brush from the saved keys, with a width default of 1, and paints the saved
     * bitmap as drawView's background so the earlier strokes stay visible. It then reapplies the
     * banner rule for the current rotation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        lastDrawing = state.getParcelable("BITMAP");

        String action = state.getString("colorSaveState");
        int width = state.getInt("BrushSaveState", 1);
        drawView.setPaintColor(CommonHelper.parseHexColor(action));
        drawView.setPaintWidthDp(width);

        Drawable background = new BitmapDrawable(getResources(), lastDrawing);

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            drawView.setBackground(background);
        } else {
            drawView.setBackgroundDrawable(background);
        }

        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Writes the static bitmap and brush values under the keys that onRestoreInstanceState reads
     * back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        drawArea.setDrawingCacheEnabled(true);

        outState.putParcelable("BITMAP", lastDrawing);
        outState.putString("colorSaveState", brushColor);
        outState.putInt("BrushSaveState", brushWidth);
        super.onSaveInstanceState(outState);
    }
}
