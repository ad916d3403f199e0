/*
 * Deprecated exam-results screen in which the header back button and the system back key both go
 * through goBack. When inDetailMode is true, back restores the header dots, the title and the
 * gallery layout, and calls galleryView.showLaudo instead of leaving. Otherwise the normal back
 * action runs.
 */
package br.com.bradafen.gui;

import android.view.View;
import android.widget.RelativeLayout;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.ExameResultView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ExameDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EActivity(R.layout.actv_galeria_imagens)
public class ExamGalleryActivity extends BaseActivity {

    @ViewById
    ExameResultView galleryView;

    @ViewById
    RelativeLayout galleryLayout;

    @ViewById
    AppHeader headerView;

    boolean inDetailMode = false;

    ExameDTO exam;

    @Click(R.id.bt_back)
    public final void goBack() {

        if (inDetailMode) {
            inDetailMode = false;

            headerView.dotsText.setVisibility(View.VISIBLE);

            headerView.titleText.setText(getString(R.string.title_resultado_exames));

            galleryView.showLaudo();

            galleryLayout.setVisibility(View.VISIBLE);
        } else {
            // Calls the superclass back handling directly, because this class's own onBackPressed
            // would only lead back into goBack.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void showLoading(boolean pLoading) {

    }
}
