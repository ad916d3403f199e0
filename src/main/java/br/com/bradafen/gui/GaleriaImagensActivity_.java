/*
 * Shows an exam result. It reads an ExameDTO from the "exame" intent extra and gives it to an
 * ExameResultView, which shows the report first. A header action switches that view to the images
 * and sets the inherited inDetailMode flag. onCreate installs this activity's notifier so that the
 * setContentView call at its end runs onViewChanged, which binds the views, attaches the listeners
 * and fills in the header.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.ExameResultView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class GaleriaImagensActivity_
        extends ExamGalleryActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The setContentView overrides fire this notifier to run onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below attaches to this notifier; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // Only a recreated instance restores the orientation flag.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which reads the exam and fills the views.
        setContentView(R.layout.actv_galeria_imagens);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        galleryLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.barra_titulo);
        this.galleryView = (ExameResultView) hasViews.internalFindViewById(R.id.view_laudo_imagem);
        headerView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        View leftIcon = hasViews.internalFindViewById(R.id.header_left_icon);
        View rightIcon = hasViews.internalFindViewById(R.id.header_right_text_icon);
        // The left header icon delegates to the inherited goBack.
        if (leftIcon != null) {
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (rightIcon != null) {
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // switches the gallery to full screen and hides the title bar
                    inDetailMode = true;
                    // The dots action is hidden and the header shows the exam name instead of the
                    // generic result title.
                    headerView.dotsText.setVisibility(View.GONE);
                    headerView.titleText.setText(exam.Nome);
                    galleryView.showImagens();
                    galleryLayout.setVisibility(View.GONE);
                }
            });
        }

        baseInit();
        // The exam is read here, after baseInit, and passed to the result view before showLaudo
        // renders it.
        exam = (ExameDTO) getIntent().getSerializableExtra("exame");
        this.galleryView.exame = exam;
        this.galleryView.showLaudo();

        headerView.titleText.setText(getString(R.string.title_resultado_exames));
        headerView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
        // The dots text shows the full-gallery icon string, and tapping the right icon (listener
        // above) opens the images.
        headerView.dotsText.setText(getString(R.string.icon_galeria_full));
        headerView.dotsText.setVisibility(View.VISIBLE);

        // The title and subtitle come from the exam's name and execution date.
        setTitle(exam.Nome);
        setSubTitle(exam.DtExecucao);

        // The tracked name joins the report label and the current header title with "::". For
        // example, label "L" and title "T" give "L::T".
        app.trackScreen(getString(R.string.LaboratorialLaudo) + "::" + headerView.titleText.getText().toString());
    }

    /**
     * Each variant notifies after the new content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
