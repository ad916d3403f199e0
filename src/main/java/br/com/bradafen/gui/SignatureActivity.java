/*
 * Screen where a signature is drawn on a FreeDrawView. Colour and brush width live in static
 * fields written by the listener classes, and the latest drawing bitmap is kept by the screenshot
 * listener. Helpers encode a bitmap as Base64 PNG text or write it to a timestamped PNG in an
 * app-private directory. On state save the bitmap, colour and width go into the bundle. On restore
 * the colour is reapplied, the saved bitmap becomes the drawing background, and the orientation
 * hint is refreshed.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.colorpicker.LineColorPicker;
import br.com.bradafen.framework.view.drawview.FreeDrawView;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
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

@EActivity(R.layout.actv_assinatura_view)
public class SignatureActivity extends Activity {

    @Extra String signatureNote;
    @Extra String signatureRef;
    @Extra String signatureId;
    @Extra String signerName;
    @Extra String documentTitle;
    @Extra String signatureKey;
    @ViewById(R.id.pg_title) TextViewPlus titleText;
    @ViewById(R.id.pg_conteudo) TextViewPlus contentText;
    @ViewById ButtonPlus clearButton;
    @ViewById ButtonPlus saveButton;
    @ViewById LinearLayout toolbar;
    @ViewById TextViewPlus hintText;
    @ViewById TextViewPlus instructionText;
    @Extra boolean required;
    @Extra boolean readOnly;
    @ViewById AppHeader orientationHint;
    @ViewById SeekBar widthSeekBar;

    static Bitmap previewBitmap;

    LineColorPicker colorPicker;
    Bitmap signatureBitmap;
    public static boolean drawEnabled = true;

    /**
     * Defaults to opaque black. Being static, it keeps the last picked colour across instances,
     * and it is the value saved to the bundle.
     */
    static String currentColor = "#" + "000000";
    static int brushWidth = 1;

    /**
     * Not injected by an annotation, so it must be assigned before the listeners or
     * onRestoreInstanceState use it.
     */
    FreeDrawView drawView;
    @ViewById ImageView signatureImage;
    @ViewById ImageView previewImage;

    /**
     * A null bitmap gives an empty string, while a compression or encoding failure gives null, so
     * callers see two different results. The 100 quality value does not matter for lossless PNG.
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public static String encodeBitmapToBase64(Bitmap bitmapImage){
        if(bitmapImage != null) {
            try{
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
                return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
            } catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return "";
    }

    /**
     * Returns the written file's absolute path, or an empty string on any failure. The timestamp
     * pattern's colons are removed afterwards, giving names like signature_YYYYMMDD_HHmmss.png.
     * Two saves within the same second therefore write to the same file.
     */
    public final String saveSignatureToFile(Bitmap bitmap) {

        try {
            File path = getApplicationContext().getDir("bradaFenMedicos", Context.MODE_PRIVATE); // Local onde a imagem será salva

            if (!path.exists()) {
                path.mkdirs();
            }
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
            Calendar now = Calendar.getInstance();
            String filePath = (path.getPath() + File.separator + "signature_" + fmt.format(now.getTime()) + ".png").replace(":", "");
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            FileOutputStream fos = new FileOutputStream(filePath);

            fos.write(byteArray);
            fos.flush();
            fos.close();

            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void setDrawBackground(Bitmap bmp){
        BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

        // setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.drawView.setBackground(bd);
        } else {
            this.drawView.setBackgroundDrawable(bd);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // A rotation of 90 or 270 means the display is turned sideways, so the orientation hint is
        // hidden. Natural or upside-down rotation shows it.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            this.orientationHint.setVisibility(View.GONE);
        } else {
            this.orientationHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the bitmap saved under BITMAP. It is null if no path was drawn before the
        // state was saved.
        this.signatureBitmap = (Bitmap)savedInstanceState.getParcelable("BITMAP");

        String saveColor = savedInstanceState.getString("colorSaveState");
        int saveBrush = savedInstanceState.getInt("BrushSaveState", 1);

        // saveColor is the currentColor string stored at save time, so the paint resumes with the
        // last picked colour.
        this.drawView.setPaintColor(Utils.parseColor(saveColor));
        setDrawBackground(this.signatureBitmap);

        // Reuses the rotation check so the orientation hint matches the restored screen's current
        // rotation.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        this.signatureImage.setDrawingCacheEnabled(true);
        // These three keys must match the ones read in onRestoreInstanceState.
        outState.putParcelable("BITMAP", this.signatureBitmap);
        outState.putString("colorSaveState", currentColor);
        outState.putInt("BrushSaveState", brushWidth);

        super.onSaveInstanceState(outState);
    }
}
