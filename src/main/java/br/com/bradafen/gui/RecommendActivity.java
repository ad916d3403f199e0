/*
 * Shows the recommendation screen from layout actv_recomendar, binding a logo image, title and
 * content texts, and left and right buttons by id; showLoading does nothing, so loading requests
 * leave the screen unchanged.
 */
package br.com.bradafen.gui;

import android.widget.ImageView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_recomendar)
public class RecommendActivity extends BaseActivity {
    @ViewById(R.id.img_logo)
    ImageView logoImage;
    @ViewById(R.id.pg_titulo)
    TextViewPlus titleText;
    @ViewById(R.id.pg_conteudo)
    TextViewPlus contentText;
    @ViewById(R.id.bt_direito)
    ButtonPlus rightButton;
    @ViewById(R.id.bt_esquerdo)
    ButtonPlus leftButton;

    @Override
    public void showLoading(boolean show) {
    }
}
