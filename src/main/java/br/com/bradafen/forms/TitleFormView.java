/*
 * Shows a form title as text. bind stores the field, applies the rule data, writes the title and
 * calls accessibility, which does nothing. isRevisionScreen is only stored and returned here.
 */
package br.com.bradafen.forms;

import android.content.Context;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.simple_title_form)
public class TitleFormView extends FormView {

  /**
   * Assigned once the layout is inflated and looked up; bind needs it to be set.
   */
  @ViewById TextViewPlus tvDescricaoForm;

  boolean isRevisionScreen;

  public TitleFormView(Context context) {
    super(context);
  }

  @Override public void bind(SubFormDTO form, SubFormDTO subFormRule) {
    subForm = form;
    analizeRules(subFormRule);
    tvDescricaoForm.setText(subForm.getTitle());
    accessibility();
  }

  @Override public void showError(String message) {

  }

  @Override public void hideError() {

  }

  public void accessibility() {
  }

  public boolean isRevisionScreen() {
    return isRevisionScreen;
  }

  public void setRevisionScreen(boolean revisionScreen) {
    isRevisionScreen = revisionScreen;
  }
}
