/*
 * Shows the porte values of a library in two tabs: porte entries read from the library database
 * and sorted by value, and a single unit-cost row. init reads the libraryDescriptor extra, creates
 * one adapter per tab, loads both lists, shows the porte list and styles the header. Clicking a
 * tab only swaps which adapter the list view shows. The result code 321, set by the header dots
 * icon or received from a screen started from here, finishes this screen and is passed back to its
 * caller.
 */
package br.com.bradafen.tabelas.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.gui.adapters.GenericBaseAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.views.ItemViewValorPorte_;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.PorteData;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.porte)
public class ValorPorteActivity extends BaseActivity {

	@ViewById(R.id.lista_porte)
	ListView listaPorte;

	@ViewById(R.id.title_text)
	TextView titulo;
	@ViewById
	AppHeader header;
	@ViewById
	RadioButton tabPorte, tabUnidadeCo;
	@ViewById
	RadioGroup tabs;

	/**
	 * app and util are not assigned in this class; the subclass ValorPorteActivity_ sets them in
	 * init_ before onCreate.
	 */
	FrameworkApp app;

	Utils util;

	private AlertDialog popup;
	/**
	 * Read from the intent in init; carregarUnidadeCO also casts it to CBHPMDescriptor.
	 */
	private LibraryDescriptor libraryDescriptor;

	/**
	 * Each tab has its own adapter, so switching tabs never reloads data.
	 */
	GenericBaseAdapter<PorteData> adapterPortes;
	GenericBaseAdapter<PorteData> adapterUnidadeCO;


	@SuppressWarnings("unchecked")
	private void carregarPortes(){

		LibraryDbConnection libDB = new LibraryDbConnection(ValorPorteActivity.this);
		try
		{
			// The rows come from the table descriptor at index 3 of the library descriptor.
			List<PorteData> list = libDB.getAllPorteData(
					libraryDescriptor.getTableDescriptor(3)
					);


			// Sorts ascending by getValorPorte; a null value there throws inside the sort and ends
			// in the catch below before the adapter is touched.
			Collections.sort(list, new Comparator() {
				@Override
				public int compare(Object item1, Object item2) {
					PorteData data1 = (PorteData) item1;
					PorteData data2 = (PorteData) item2;
					return data1.getValorPorte().compareTo(data2.getValorPorte());
				}
			});

			adapterPortes.setList(list);
			adapterPortes.notifyDataSetChanged();


		} catch (Exception e)
		{
			// Any failure is only printed; the adapter keeps whatever list it had, which is empty
			// on first load.
			e.printStackTrace();

		}

	}

	@SuppressWarnings("unchecked")
	private void carregarUnidadeCO() {

		LibraryDbConnection libDB = new LibraryDbConnection(ValorPorteActivity.this);
		try
		{ 
			// A single row is built by hand: the unit-cost value read from the database goes into
			// the description and the code column holds the label "Valor".
			PorteData porte = new PorteData();
			porte.setDescricao(libDB.getUCO((CBHPMDescriptor) this.libraryDescriptor));
			porte.setCodigo("Valor");
			// A fresh list per load, so the adapter never shares it with an earlier call.
			List<PorteData> list = new ArrayList<PorteData>();
			list.add(porte);
			adapterUnidadeCO.setList(list);
			adapterUnidadeCO.notifyDataSetChanged();


		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}


	/**
	 * The two loads are independent; a failure in the first does not stop the second.
	 */
	public void carregarListas() {
		carregarPortes();
		carregarUnidadeCO();
	}

	@AfterViews
	protected void init() {
		header.titleText.setText("Portes");
		// The descriptor must be read before carregarListas, which uses it in both loads.
		libraryDescriptor = (LibraryDescriptor) getIntent().getSerializableExtra("libraryDescriptor");

		adapterPortes = new GenericBaseAdapter<PorteData>() {
            @Override
            public BindableView<PorteData> buildItemView() {
                return ItemViewValorPorte_.build(getApplicationContext());
            }
		};
		
		adapterUnidadeCO = new GenericBaseAdapter<PorteData>() {
            @Override
            public BindableView<PorteData> buildItemView() {
                return ItemViewValorPorte_.build(getApplicationContext());
            }
		};
				
		// A blank TextView serves as the list's empty view.
		listaPorte.setEmptyView(new TextView(this));
		// The porte tab's adapter is shown first.
		listaPorte.setAdapter(adapterPortes);
		carregarListas();

		setHeader();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 321 is passed on so the calling screens close as well
		if (resultCode == 321) {
			setResult(resultCode);
			finish();
		}
	}


	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	public void track() {
		app.trackScreenById(R.string.Bibliotecas_CBHPM_Valoracao_ValorPorte);
	}

	@Override
	public void showLoading(boolean show) {
	}

	/**
	 * A click on tab_porte shows the porte list; any other bound id, here only tab_unidade_co,
	 * shows the unit-cost list.
	 */
	@Click({R.id.tab_porte, R.id.tab_unidade_co })
	public void onCheckedChanged(View v) {
		ListView list = listaPorte;
		if (v.getId() == R.id.tab_porte) {
			list.setAdapter(adapterPortes);
		} else {
			list.setAdapter(adapterUnidadeCO);
		}
	}

	public void setHeader() {

		header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setText(getString(R.string.icon_tabelas_on));
		header.leftActionText.setText(getString(R.string.icon_arrow_left));
		header.dotsText.setVisibility(View.VISIBLE);
		header.leftActionText.setVisibility(View.VISIBLE);
		header.setBackgroundColor(MainMenuActivity.companyInfo.getColorBase());

		header.leftActionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		// Setting 321 before finish makes the calling screen close too, through its own handling
		// of that code.
		header.leftDotsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(321);
				finish();
			}
		});
		// setBackground exists only from API 16; older devices get a plain background color
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			tabs.setBackground(Utils.getBackgroundDrawableNoRadius(MainMenuActivity.companyInfo.getColor()));
		} else
		{
			tabs.setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
		}

	}
}
