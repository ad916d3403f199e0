/*
 * Concrete form of ViewSimpleHeaderPaciente that inflates simple_header_paciente into itself,
 * injects Utils at construction, looks up its five child views by id and then calls init. The
 * build factories call onFinishInflate themselves, so views made in code are complete on return. A
 * view inflated from XML gets the same steps when the platform calls onFinishInflate.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSimpleHeaderPaciente_ extends ViewSimpleHeaderPaciente implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate so the layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSimpleHeaderPaciente_(Context context) {
        super(context);
        init_();
    }

    public ViewSimpleHeaderPaciente_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewSimpleHeaderPaciente build(Context context) {
        ViewSimpleHeaderPaciente_ instance_ = new ViewSimpleHeaderPaciente_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewSimpleHeaderPaciente build(Context context, AttributeSet attrs) {
        ViewSimpleHeaderPaciente_ instance_ = new ViewSimpleHeaderPaciente_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    /**
     * Registration goes to this instance's notifier, which is swapped in for the call and restored
     * afterwards so other views keep theirs.
     */
    private void init_() {
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        util = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Inflation and the notifier fire happen only on the first call; the parent's
        // onFinishInflate still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.simple_header_paciente, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Reached through the notifier fired in onFinishInflate; all fields are set before init, which
     * only sets the background.
     */
    @Override
    public final void onViewChanged(HasViews hasViews) {
        idade = ((TextView) hasViews.internalFindViewById(R.id.Paciente_idade));
        nome = ((TextView) hasViews.internalFindViewById(R.id.Paciente_nome));
        numProntuario = ((TextView) hasViews.internalFindViewById(R.id.Paciente_numProntuario));
        icSexo = ((ImageView) hasViews.internalFindViewById(R.id.Paciente_ic_sexo));
        favorito = ((CheckBox) hasViews.internalFindViewById(R.id.Paciente_fav));
        init();
    }

}
