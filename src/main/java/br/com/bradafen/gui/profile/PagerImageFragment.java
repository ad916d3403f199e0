/*
 * Holds one drawable id for an ImageView and shows it. selectImage maps indexes 0 to 4 to the five
 * carro drawables and only stores the id, without redrawing. updateImage draws the stored id, and
 * it runs again on configuration change. The Views subclass binds imageView and calls updateImage
 * when the view is created.
 */
package br.com.bradafen.gui.profile;

import android.content.res.Configuration;
import android.widget.ImageView;

import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_pager)
public class PagerImageFragment extends androidx.fragment.app.Fragment  {

    @ViewById
    ImageView imageView;

    /**
     * Must be set through selectImage before the view is created, because updateImage loads this
     * id at that point.
     */
    public int imageResId;


    public final void updateImage() {
        imageView.setImageDrawable(getResources().getDrawable(imageResId));
    }

    public final void selectImage(int idx) {
        // For example, idx 2 stores carro3, idx 4 stores carro5 and returns at once, and idx 7
        // leaves imageResId as it was.
        int carroRes = 0;
        switch (idx) {
            case 0:
                carroRes = R.drawable.carro1;
                break;
            case 1:
                carroRes = R.drawable.carro2;
                break;
            case 2:
                carroRes = R.drawable.carro3;
                break;
            case 3:
                carroRes = R.drawable.carro4;
                break;
            case 4:
                imageResId = R.drawable.carro5;
                return;
            default:
                // Unknown indexes keep the current image
                return;
        }
        this.imageResId = carroRes;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loads the drawable again for the new configuration; imageView must still be bound when
        // this runs.
        updateImage();
    }

}
