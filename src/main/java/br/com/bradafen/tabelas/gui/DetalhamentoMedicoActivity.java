/*
 * Shows a doctor's details. Once the views are bound, init reads the serialized record passed
 * under the "Medico" extra and hands it to both the header view and the detail view.
 */
package br.com.bradafen.tabelas.gui;

import android.content.Intent;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.views.GenericDetailView;
import br.com.bradafen.tabelas.gui.views.ViewSimpleHeaderPaciente;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_detalhamento_medico)
public class DetalhamentoMedicoActivity extends BaseActivity {

    private GenericResponseDTO medico;

    @ViewById
    GenericDetailView genericDetailView;
    @ViewById
    ViewSimpleHeaderPaciente viewHeaderPaciente;
    /**
     * These fields are not view-injected. The subclass DetalhamentoMedicoActivity_ assigns app and
     * util in its init_ before onCreate.
     */
    FrameworkApp app;
    Utils util;

    @AfterViews
    public void init() {

        setTitle("Médico");
        medico = (GenericResponseDTO) getIntent().getSerializableExtra("Medico");
        // The detail view receives the activity before bind. A missing extra leaves medico null,
        // and null is passed to both binds unchanged.
        genericDetailView.setActivity(DetalhamentoMedicoActivity.this);

        viewHeaderPaciente.bind(medico);
        genericDetailView.bind(medico);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showLoading(boolean isLoading) {

    }
}
