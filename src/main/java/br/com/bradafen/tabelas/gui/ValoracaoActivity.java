/*
 * Shows the valuation screen for one CBHPM procedure and lets the user switch to a second page of
 * valuation options. The procedure and its table descriptor arrive as serializable intent extras.
 * They are shown in the header fields and bound into ViewValoracao, and ViewOpcoesValoracao is
 * then bound to that view. A ViewSwitcher flips between the two pages, and the header title
 * doubles as the record of which page is visible, which onBackPressed reads back. Procedure picks
 * come back from SelecionarProcedimentosActivity_ through onActivityResult, where result code 321
 * closes this screen as well.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.views.GenericDetailView;
import br.com.bradafen.tabelas.gui.views.ViewOpcoesValoracao;
import br.com.bradafen.tabelas.gui.views.ViewValoracao;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM5Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.widgets.ButtonPlus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_valoracao)
public class ValoracaoActivity extends BaseActivity {

	@ViewById
	GenericDetailView genericDetailView;

	@ViewById
	TextView textDetalhamento, textPath;

	@ViewById
	TextView valorCodigo, valorProcedimento;

	@ViewById
	ViewOpcoesValoracao viewOpValoracao;

	@ViewById
	ViewValoracao viewValoracao;

	@ViewById(R.id.view_switcher)
	ViewSwitcher viewSwitcher;

	@ViewById
	AppHeader header;

	@ViewById
	ButtonPlus btnValorPorte, btOpcoes;

	@ViewById
	Button btConfirmar, btCancelar;

	/**
	 * Procedure being valued, read from the "data" extra in init; showDetalhamento reads it again
	 * for the detail view.
	 */
	private CBHPMData data;

	/**
	 * Table descriptor from the "library" extra. It is forwarded to both child screens, and init
	 * uses it to decide whether the children option is offered.
	 */
	private CBHPMDescriptor libraryDescriptor;

	/**
	 * Last procedures picked for the same-route option. It stays null until a matching result
	 * arrives, and it is sent out again as the "checkedItems" extra when the picker is reopened in
	 * this mode.
	 */
	private ArrayList<ToolsData> checkedMesmaVia;

	/**
	 * Last procedures picked for the different-routes option, with the same lifecycle as
	 * checkedMesmaVia.
	 */
	private ArrayList<ToolsData> checkedDiffVias;

	FrameworkApp app;

	Utils util;

	@Click(R.id.bt_back)
	protected void back() {
		onBackPressed();
	}

	@Click(R.id.bt_cancelar)
	public void cancelar() {
		// Clearing all five checkboxes discards the chosen options before returning to the first
		// page; confirmar returns without touching them.
		viewOpValoracao.ckAcomodacao.setChecked(false);
		viewOpValoracao.ckCriancas.setChecked(false);
		viewOpValoracao.ckDiffVias.setChecked(false);
		viewOpValoracao.ckMesmaVia.setChecked(false);
		viewOpValoracao.ckUrgencia.setChecked(false);
		viewSwitcher.showPrevious();
		header.titleText.setText("Valoração");
	}

	@Click(R.id.bt_confirmar)
	public void confirmar() {
		viewSwitcher.showPrevious();
		header.titleText.setText("Valoração");
	}

	@Override
	public String getViewTitle() {
		// The title text is the page state: onBackPressed compares it with "Opções de Valoração",
		// so the strings set in opcoesValoracao, confirmar and cancelar must stay in step.
		return header.titleText.getText().toString();
	}

	@Override
	public void showLoading(boolean active) {
	}

	@AfterViews
	protected void init() {

		header.titleText.setText("Valoração");

		// Both extras must be present when the screen is launched. Without a "data" extra, data is
		// null and the next line throws.
		data = (CBHPMData) this.getIntent().getSerializableExtra("data");
		libraryDescriptor = (CBHPMDescriptor) getIntent().getSerializableExtra("library");
		valorCodigo.setText(data.getCodigo());
		valorProcedimento.setText(data.getDescricao());

		// The order matters because the options view is bound to the valuation view after that
		// view has been bound.
		viewValoracao.bind(data, libraryDescriptor);
		viewOpValoracao.bind(viewValoracao);

		// Only CBHPM 5 descriptors lose the children option; for any other descriptor it stays as
		// the layout defines it.
		if (libraryDescriptor instanceof CBHPM5Descriptors) {
			viewOpValoracao.hideOpcaoCriancas();
		}

		setHeader();
	}

	// resultCode 321 é repassado adiante para fechar também esta tela
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK is treated as a procedure pick. isMesmaVia chooses which list is replaced
		// and defaults to the different-routes list when absent, and "checkedItems" must be
		// present or isEmpty throws.
		if (resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("isMesmaVia", false)) {
				checkedMesmaVia = (ArrayList<ToolsData>) data.getSerializableExtra("checkedItems");
				if (checkedMesmaVia.isEmpty()) {
					// An empty pick switches the addition off with a null list rather than an
					// empty one.
					viewValoracao.setAdicionalMesmaVia(false, null);
				} else {
					viewValoracao.setAdicionalMesmaVia(true, checkedMesmaVia);
				}
			} else {
				checkedDiffVias = (ArrayList<ToolsData>) data.getSerializableExtra("checkedItems");
				if (checkedDiffVias.isEmpty()) {
					viewValoracao.setAdicionalDiffVias(false, null);
				} else {
					viewValoracao.setAdicionalDiffVias(true, checkedDiffVias);
				}
			}
		} else if (resultCode == 321) {
			// Forwarding the same code lets this activity's own caller react to 321 as well.
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// On the options page, Back acts like Confirm and returns to the first page instead of
		// leaving the activity.
		if (getViewTitle().equals("Opções de Valoração")) {
			confirmar();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		this.onBackPressed();
		return true;
	}

	@Click(R.id.bt_opcoes)
	public void opcoesValoracao() {
		viewSwitcher.showNext();
		header.titleText.setText("Opções de Valoração");
	}

	public void openProcedimentos(boolean isMesmaVia) {
		// Request code 0 is used for both modes; the isMesmaVia extra in the result, not the
		// request code, tells onActivityResult which list to update.
		Intent intent = new Intent(this, SelecionarProcedimentosActivity_.class)
				.putExtra("libraryDescriptor", libraryDescriptor)
				.putExtra("checkedItems", isMesmaVia ? checkedMesmaVia : checkedDiffVias)
				.putExtra("isMesmaVia", isMesmaVia);
		startActivityForResult(intent, 0);
	}

	public void setHeader() {
		header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setText(this.getString(R.string.icon_tabelas_on));
		header.leftActionText.setText(this.getString(R.string.icon_arrow_left));
		header.dotsText.setVisibility(View.VISIBLE);
		header.leftActionText.setVisibility(View.VISIBLE);
		header.setBackgroundColor(MainMenuActivity.companyInfo.getColorBase());
		header.leftActionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Tapping the dots icon finishes with result 321, the same code this activity forwards
		// when a child returns it.
		header.leftDotsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(321);
				finish();
			}
		});

		// View.setBackground exists only from API 16, so older devices get a flat color parsed
		// from the same company color instead of a drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btnValorPorte.setBackground(
					Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			btnValorPorte.setAllCaps(false);
			btOpcoes.setBackground(
					Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			btOpcoes.setAllCaps(false);
			btConfirmar.setBackground(
					Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			btConfirmar.setAllCaps(false);
			btCancelar.setBackground(
					Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			btCancelar.setAllCaps(false);
		} else {
			btnValorPorte.setBackgroundColor(
					Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
			btOpcoes.setBackgroundColor(
					Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
			btConfirmar.setBackgroundColor(
					Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
			btCancelar.setBackgroundColor(
					Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
		}
	}

	public void showDetalhamento() {
		// The text line joins code and description with one space, for example "10101012
		// Consulta".
		textDetalhamento.setText(data.getCodigo() + " " + data.getDescricao());
		genericDetailView.setActivity(this);
		genericDetailView.bind(data.toGenericResponseDTO());
	}

	public void track() {

	}

	public void uncheckOpcaoDiferentesVias() {
		viewOpValoracao.uncheckOpcaoDiferentesVias();
	}

	public void uncheckOpcaoMesmaVia() {
		viewOpValoracao.uncheckOpcaoMesmaVia();
	}

	@Click(R.id.btn_valor_porte)
	public void valorPorte() {
		// onActivityResult does not check request code 123; only the result code decides what
		// happens, and 321 closes this screen too.
		Intent intent = new Intent(this, ValorPorteActivity_.class)
				.putExtra("libraryDescriptor", libraryDescriptor);
		startActivityForResult(intent, 123);
	}
}
