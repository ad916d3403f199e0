/*
 * Wires up DesenhosFormView's views. The constructor injects prefs and registers the instance with
 * its own notifier. onFinishInflate inflates R.layout.image_form once and notifies, and
 * onViewChanged then fills the grid, title and error fields and links the delete icon to
 * clearField. build is the factory that runs that inflation; the constructor alone leaves the view
 * fields null.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class DesenhosFormView_ extends DesenhosFormView
    implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating the layout a second time if onFinishInflate is called again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DesenhosFormView_(Context context, String companyColor) {
    super(context, companyColor);
    init_();
  }

  public static DesenhosFormView build(Context context, String companyColor) {
    DesenhosFormView_ instance_ = new DesenhosFormView_(context, companyColor);
    instance_.onFinishInflate();
    return instance_;
  }

  /**
   * Swaps in this instance's notifier only while registering, then restores the previous one so
   * other views keep their own.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    prefs = AppPrefsCripto_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return ((T) (findViewById(id)));
  }

  @Override
  public final void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.image_form, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    gvImgGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_img_grid));
    tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
    tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
    // The delete icon may not be in this layout, so the click listener is attached only when it is
    // found.
    View view_delete = hasViews.internalFindViewById(R.id.iv_delete);
    if (view_delete!= null) {
      view_delete.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            clearField();
          }

      });
    }
  }

}
