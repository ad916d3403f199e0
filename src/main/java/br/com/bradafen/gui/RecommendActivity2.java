/*
 * Binds an AndroidAnnotations activity to its layout's logo, title, content and left and right
 * buttons by explicit view ids. It has an isActive flag and a no-op showLoading.
 */
package br.com.bradafen.gui;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_recomendar)
public class RecommendActivity2 extends BaseActivity {

	@ViewById(R.id.img_logo)
	TextViewPlus logoText;

	@ViewById(R.id.pg_title)
	TextViewPlus titleText;
	
	@ViewById(R.id.pg_conteudo)
	TextViewPlus contentText;
	
	@ViewById(R.id.bt_direito)
	ButtonPlus rightButton;
	
	@ViewById(R.id.bt_esquerdo)
	ButtonPlus leftButton;

	boolean isActive;

	@Override
	public void showLoading(boolean active) {

	}
}
