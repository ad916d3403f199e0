package br.com.bradafen.gui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The user's health card ("carteirinha"): the card picture, and on a tap the card holder's data.
 */
@EActivity(R.layout.actv_cardhealth_view)
public class CardHealthActivity extends Activity {

    @ViewById
    ImageView avatarView;
    @ViewById
    TextViewPlus titleView;
    @ViewById
    TextViewPlus contentView;
    @ViewById
    ButtonPlus firstButton;
    @ViewById
    ButtonPlus secondButton;
    @ViewById
    RelativeLayout container;
    @ViewById
    TextViewPlus footerLabel;
    @ViewById
    AppHeader extraView;

    @Extra
    CompanyInfo companyInfo;
    /** "attendanceId" extra. */
    @Extra
    String extraTitle;
    /** "qrDataView" extra: the card data as "label=value|label=value|". */
    @Extra
    String extraSubtitle;
    /** "attendanceNumber" extra: the card number, shown as the title when given. */
    @Extra
    String extraUrl;

    /**
     * Fills the title and the content. The card data comes from the "qrDataView" extra, one
     * "label: value" per line; without it, from the logged-in user's data. Nothing is shown when
     * neither is there.
     */
    final void showPatientInfo() {
        DadosUsuarioResponseDTO user = FrameworkApp.userData;
        String title = "";
        StringBuilder content = new StringBuilder();
        if (user != null) {
            title = user.getName() + (user.getSurname() != null ? " " + user.getSurname() : "");
        }
        if (extraUrl != null && !extraUrl.isEmpty()) {
            title = extraUrl;
        }
        if (extraSubtitle != null && !extraSubtitle.isEmpty()) {
            for (String field : extraSubtitle.split("\\|")) {
                if (!field.isEmpty()) {
                    content.append(field.replaceFirst("=", ": ")).append('\n');
                }
            }
        } else if (user != null) {
            content.append(user.getDocumentType()).append(": ").append(user.getDocumentNumber()).append('\n');
            if (user.getBirthDate() != null) {
                content.append("Data de Nascimento: ")
                        .append(user.getBirthDate().replace("00:00:00", "").trim()).append('\n');
            }
        }
        titleView.setText(title);
        contentView.setText(content.toString().trim());
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }
}
