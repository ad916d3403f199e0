/*
 * Receives the result of an image-picking activity, copies the image via Utils and hands it back
 * to its own caller before finishing. onActivityResult accepts only a successful result with
 * request code 3 and passes the Intent to loadImage. loadImage takes the image URI from the
 * Intent, or from savedUri when the Intent has none. It then returns either that URI, when
 * fromCamera is set, or a bitmap decoded at 180 by 180. Both return paths use the same extra key,
 * "BitmapImage", so the caller may find either a Uri or a Bitmap there. Most steps run only on
 * Gingerbread or later.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_adicionar_imagem)
public class AddImageActivity2 extends BaseActivity {

    /**
     * The annotation keeps this URI across configuration changes such as a rotation while the
     * other activity is open. loadImage falls back to it when the result Intent carries no data.
     */
    @NonConfigurationInstance
    Uri savedUri;
    @ViewById
    TextViewPlus titleView;
    @ViewById
    TextViewPlus hintView;
    
    Uri imageUri;
    boolean fromCamera;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    		super.onActivityResult(requestCode, resultCode, data);

        try {

            // A cancelled or failed pick leaves without touching imageUri and without setting this
            // activity's result.
            if (resultCode != RESULT_OK) {
                return;
            }

            if (requestCode == 3) {
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            		loadImage(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            	util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);

        } catch (OutOfMemoryError e) {
            // On out of memory, requests garbage collection, sleeps five seconds on the calling
            // thread and then runs loadImage again with the same Intent.
            System.gc();
            try {
                Thread.sleep(5000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                	loadImage(data);


            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Puts the bitmap into the result Intent as a Parcelable extra and closes this activity.
     */
    private void returnBitmap(Bitmap bmp) {
        Intent intent = new Intent();
        intent.putExtra("BitmapImage", bmp);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void returnImage() {
        Intent intent = new Intent();
        intent.putExtra("BitmapImage", imageUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadImage(Intent data) {
        try {

            if(data != null && data.getData() != null){
                imageUri = data.getData();
                // The picked URI is replaced by the one Utils.copyImagefile returns, so the later
                // path lookup and decode read that copy.
                imageUri = Utils.copyImagefile(this,imageUri);
            }else{
                imageUri = savedUri;
            }



            if (fromCamera && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                returnImage();
            }

            String path = Utils.getPath(this,imageUri);

            // Passes 180 and 180 as the target size. A null bitmap skips returnBitmap, so this
            // step then sets no result.
            Bitmap bmp = Utils.getBitmapComOrientacaoCorreta(path, 180,180);

            if (bmp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                returnBitmap(bmp);
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
            }


        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                Thread.sleep(5000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    loadImage(data);


            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

	@Override
	public void showLoading(boolean loading) {
		
	}
}
