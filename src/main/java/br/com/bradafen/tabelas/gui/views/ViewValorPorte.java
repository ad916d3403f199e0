/*
 * Shows porte values and a unit value from a library database in a single ListView, inside a
 * dialog that the back button closes, switching between two adapters when either of two tab radio
 * buttons is clicked. After the views are bound, init creates both adapters, attaches the porte
 * adapter and styles the tabs and header with the company colors. A caller then sets the library
 * descriptor and the dialog, and calls carregarListas, which fills both adapters from a
 * LibraryDbConnection. Database or cast failures are only printed, leaving the affected list
 * unchanged.
 */
package br.com.bradafen.tabelas.gui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.framework.gui.adapters.GenericBaseAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.PorteData;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;
import br.com.bradafen.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.porte)
public class ViewValorPorte extends RelativeLayout implements OnCheckedChangeListener {

	@ViewById(R.id.title_text)
	TextView titulo;

	@ViewById
	ListView listaPorte;

	@ViewById
	AppHeader header;

	@ViewById
	RadioButton tabPorte;

	@ViewById
	RadioButton tabUnidadeCo;

	GenericBaseAdapter<PorteData> adapterPortes;

	GenericBaseAdapter<PorteData> adapterUnidadeCO;

	private LibraryDescriptor libraryDescriptor;

	private AlertDialog popup;

	CommonHelper util;

	public ViewValorPorte(Context context) {
		super(context);
	}

	public ViewValorPorte(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void carregarPortes() {
		LibraryDbConnection dbConn = new LibraryDbConnection(getContext());
		try {
			// Table descriptor 3 is passed through as-is; the returned list replaces the adapter's
			// contents, and notifyDataSetChanged redraws the ListView only while this adapter is
			// the attached one.
			List<PorteData> list = dbConn.getAllPorteData(libraryDescriptor.getTableDescriptor(3));
			adapterPortes.setList(list);
			adapterPortes.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void carregarUnidadeCO() {
		LibraryDbConnection dbConn = new LibraryDbConnection(getContext());
		try {
			PorteData valor = new PorteData();
			// The unit value becomes the description of one synthetic row coded "Valor", so it
			// renders with the same item view as the porte rows. A descriptor that is not a
			// CBHPMDescriptor, or is still null, throws here; the catch below prints it and the
			// adapter keeps its old list.
			valor.setDescricao (dbConn.getUCO((CBHPMDescriptor)libraryDescriptor));
			valor.setCodigo ("Valor");
			List<PorteData> list = new ArrayList<PorteData>();
			list.add (valor);
			adapterUnidadeCO.setList(list);
			adapterUnidadeCO.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs init to have created the adapters and setLibraryDescriptor to have been called first,
	 * or both loaders fail inside their catch blocks.
	 */
	public void carregarListas() {
		carregarPortes();
		carregarUnidadeCO();
	}

	public LibraryDescriptor getLibraryDescriptor() {
		return libraryDescriptor;
	}

	//  Finaliza a exibição dos dados e remove o modal da tela.
	@Click(R.id.bt_back)
	public void onClickBack() {
		// Before setPopup is called this click does nothing.
		if (popup != null)
			popup.dismiss();
	}

	public AlertDialog getPopup() {
		return popup;
	}

	// Inicialização dos componentes da tela
	@AfterViews
	protected void init() {

		// Preparando o adaptador de dados exibidos na lista

		adapterPortes = new GenericBaseAdapter<PorteData>() {

			@Override
			public BindableView<PorteData> buildItemView() {
				return ItemViewValorPorte_.build(getContext());
			}
		};
		
		// Both adapters build the same item view, so either list can be swapped into listaPorte
		// without other changes.
		adapterUnidadeCO = new GenericBaseAdapter<PorteData>()
		{

			@Override
			public BindableView<PorteData> buildItemView() {
				return ItemViewValorPorte_.build(getContext());
			}
			
		};

		// Define a view exibida quando a lista estiver vazia.
		listaPorte.setEmptyView(new TextView(getContext()));

		// The porte list is the one shown until a tab is clicked.
		listaPorte.setAdapter(adapterPortes);

		// Configura as cores nas abas de pesquisa de tabela
		if (Build.VERSION.SDK_INT >= 16) {
			tabPorte.setBackground(Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			tabUnidadeCo.setBackground(Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
			tabPorte.setAllCaps(false);
			tabUnidadeCo.setAllCaps(false);
		} else {
			tabPorte.setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
			tabUnidadeCo.setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
		}
		setHeader();
	}

	@Click({R.id.tab_porte, R.id.tab_unidade_co})
	public void onCheckedChanged(View view) {
		RadioButton tabPorte = (RadioButton) findViewById(R.id.tab_porte);
		RadioButton tabUnidadeCO = (RadioButton) findViewById(R.id.tab_unidade_co);

		tabPorte.setTextAppearance(getContext(), R.style.TabButtonStyle);
		tabUnidadeCO.setTextAppearance(getContext(), R.style.TabButtonStyle);

		if (view.getId() == R.id.tab_porte) {
			listaPorte.setAdapter(adapterPortes);

		} else {
			listaPorte.setAdapter(adapterUnidadeCO);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	public void setHeader() {
		// Title and icon texts are set to white over the company base color applied at the end.
		header.titleText.setText("Portes");
		header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));

		header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
		
		header.dotsText.setText(getContext().getString(R.string.icon_tabelas_on));
	
		header.leftActionText.setText(getContext().getString(R.string.icon_arrow_left));

		header.dotsText.setVisibility(VISIBLE);
		header.leftActionText.setVisibility(VISIBLE);

		// Cor de fundo do cabeçalho
		header.setBackgroundColor(MainMenuActivity.companyInfo.getColorBase());
	}

	public void setLibraryDescriptor(LibraryDescriptor libraryDescriptor) {
		this.libraryDescriptor = libraryDescriptor;
	}

	public void setPopup(AlertDialog popup) {
		this.popup = popup;
	}

}
