/*
 * Shows one of eleven libraries (AMB, CBHPM, CID10 and TUSS) in the ViewBiblioteca held in bibs.
 * Each menu view id is both the click target and the key into libraryDescriptors. Selecting an
 * entry highlights it, stores its descriptor in libraryDescriptor and hands that descriptor to
 * bibs through carregarBiblioteca. The radio tabs switch bibs between results, recent and favorite
 * lists, typed queries go to bibs.pesquisarBiblioteca, and a voice button starts a speech
 * recognizer whose reply arrives in onActivityResult.
 */
package br.com.bradafen.tabelas.gui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AppConfig;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.views.ViewBiblioteca;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.amb.AMB90Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMB92Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMB96Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2010Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2012Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2014Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2015Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2016Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM5Descriptors;
import br.com.bradafen.tabelas.tools.cid10.Cid10Descriptors;
import br.com.bradafen.tabelas.tools.tuss.TUSSDescriptors;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.biblioteca_fragment)
public class BibliotecaActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnQueryTextListener {

	/**
	 * Request code the speech recognizer is started with in startVoiceRecognitionActivity.
	 */
	private static final int REQUEST_CODE_FOR_VOICE = 1234;

	@ViewById AppHeader header;
	@ViewById RadioGroup tabs;
	@ViewById RadioButton tabFavoritos;
	@ViewById RadioButton tabRecentes;
	@ViewById SearchView tvPesquisa;
	@ViewById RelativeLayout barraPesquisa;
	@ViewById ViewBiblioteca bibs;

	FrameworkApp app;
	LibraryDescriptor libraryDescriptor;
	HashMap<Integer, LibraryDescriptor> libraryDescriptors;

	/**
	 * View id of the selected menu entry, or -1 when none; onMenuClick compares against it so a
	 * second tap on the same entry does nothing.
	 */
	public int bibliotecaSelecionada = -1;
	public int nivelSelecionado = 0;

	/**
	 * Sets the header title and tracked screen for the given menu id, then shows the search bar
	 * and tabs and binds bibs to libraryDescriptor, so callers must set that field first. An id
	 * matching no case, such as -1, skips the header and tracking but still runs the binding steps
	 * with whatever descriptor is stored.
	 */
	private void carregarBiblioteca(int i) {

		switch (i) {
			case R.id.bib_AMB90:
				setHeader(getString(R.string.amb_90));
				app.trackScreenById(R.string.Bibliotecas_AMB90_Listagem);
				break;
			case R.id.bib_AMB92:
				setHeader(getString(R.string.amb_92));
				app.trackScreenById(R.string.Bibliotecas_AMB92_Listagem);
				break;
			case R.id.bib_AMB96:
				setHeader(getString(R.string.amb_96));
				app.trackScreenById(R.string.Bibliotecas_AMB96_Listagem);
				break;
			case R.id.bib_CBHPM2010:
				setHeader(getString(R.string.cbhpm_2010));
				app.trackScreenById(R.string.Bibliotecas_CBHPM2010_Listagem);
				break;
			case R.id.bib_CBHPM2012:
				setHeader(getString(R.string.cbhpm_2012));
				app.trackScreenById(R.string.Bibliotecas_CBHPM2012_Listagem);
				break;
			case R.id.bib_CBHPM2014:
				setHeader(getString(R.string.cbhpm_2014));
				app.trackScreenById(R.string.Bibliotecas_CBHPM2014_Listagem);
				break;
			case R.id.bib_CBHPM2015:
				setHeader(getString(R.string.cbhpm_2015));
				app.trackScreenById(R.string.Bibliotecas_CBHPM2016_Listagem);
				break;
			case R.id.bib_CBHPM2016:
				setHeader(getString(R.string.cbhpm_2016));
				app.trackScreenById(R.string.Bibliotecas_CBHPM2015_Listagem);
				break;
			case R.id.bib_CID10:
				setHeader(getString(R.string.cid_10));
				app.trackScreenById(R.string.Bibliotecas_CID10_Listagem);
				break;
			case R.id.bib_CBHPM5:
				setHeader(getString(R.string.cbhpm_5));
				app.trackScreenById(R.string.Bibliotecas_CBHPM5_Listagem);
				break;
			case R.id.bib_TUSS:
				setHeader(getString(R.string.tuss));
				app.trackScreenById(R.string.Bibliotecas_TUSS_Listagem);
				break;

		}

		exibirPesquisa(null);
		exibirTabs();
		bibs.isShowingPesquisa = false;
		bibs.bind(libraryDescriptor);
	}

	/**
	 * Clears all eleven menu entries to color 0 (transparent) and only then highlights the chosen
	 * one; reversing the order would erase the new highlight.
	 */
	private void selecionarBiblioteca(int i) {

		findViewById(R.id.bib_AMB90).setBackgroundColor(0);
		findViewById(R.id.bib_AMB92).setBackgroundColor(0);
		findViewById(R.id.bib_AMB96).setBackgroundColor(0);
		findViewById(R.id.bib_CID10).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM5).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM2010).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM2012).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM2014).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM2015).setBackgroundColor(0);
		findViewById(R.id.bib_CBHPM2016).setBackgroundColor(0);
		findViewById(R.id.bib_TUSS).setBackgroundColor(0);
		findViewById(i).setBackgroundColor(getResources().getColor(R.color.cinza_claro_bg));

	}

	private void setTabsBackground() {

		int color = Utils.parseColor(AppConfig.current.getColorBase());
		tabs.setBackgroundColor(color);

	}

	/**
	 * Requests free-form recognition in pt-BR with at most one result; the reply is handled by
	 * onActivityResult.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-BR");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "32898B38-205D-48F9-902D-B9521D6F7D80 - Fale agora...");
		startActivityForResult(intent, REQUEST_CODE_FOR_VOICE);
	}

	@Override
	public void showLoading(boolean show) {

	}

	public void backToDefaultTab() {

		tabs.check(R.id.tab_resultados);

	}

	/**
	 * Passing false as the submit flag only fills the query text, so onQueryTextSubmit is not
	 * triggered.
	 */
	public void exibirPesquisa(String string) {

		barraPesquisa.setVisibility(View.VISIBLE);
		tvPesquisa.setQuery(string, false);
		tvPesquisa.clearFocus();
	}

	public void exibirTabs() {

		tabs.setVisibility(View.VISIBLE);

	}

	@AfterViews
	public void init() {

		tabs.setOnCheckedChangeListener(this);

		loadBiblioteca();

		tvPesquisa.setOnQueryTextListener(this);
		tvPesquisa.clearFocus();

		// paints the SearchView's internal text plate white
		int searchPlateId = tvPesquisa.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlate = tvPesquisa.findViewById(searchPlateId);
		// The plate id is looked up by name at run time; the null check skips the painting when no
		// view is found for it.
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(Color.WHITE);
		}

		setTabsBackground();

	}

	/**
	 * Builds the map from menu view id to descriptor and reads the library to open from the
	 * "QualBiblioteca" extra, defaulting to -1. When the orientation string reads "landscape" and
	 * no library was given, the search bar and tabs are hidden and libraryDescriptor stays null
	 * until a menu entry is tapped. Otherwise, for example in portrait with no extra, get(-1)
	 * returns null and carregarBiblioteca(-1) binds that null descriptor without changing the
	 * header.
	 */
	public void loadBiblioteca() {

		libraryDescriptors = new HashMap<Integer, LibraryDescriptor>();

		libraryDescriptors.put(R.id.bib_AMB90, new AMB90Descriptors());
		libraryDescriptors.put(R.id.bib_AMB92, new AMB92Descriptors());
		libraryDescriptors.put(R.id.bib_AMB96, new AMB96Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM2010, new CBHPM2010Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM2012, new CBHPM2012Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM2014, new CBHPM2014Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM2015, new CBHPM2015Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM2016, new CBHPM2016Descriptors());
		libraryDescriptors.put(R.id.bib_CBHPM5, new CBHPM5Descriptors());
		libraryDescriptors.put(R.id.bib_CID10, new Cid10Descriptors());
		libraryDescriptors.put(R.id.bib_TUSS, new TUSSDescriptors());

		bibliotecaSelecionada = getIntent().getIntExtra("QualBiblioteca", -1);

		if (bibliotecaSelecionada == -1
				&& getResources().getString(R.string.orientation).equals("landscape")) {
			ocultarPesquisa();
			ocultarTabs();
			return;
		} else {

			exibirTabs();
			exibirPesquisa(null);

			libraryDescriptor = libraryDescriptors.get(bibliotecaSelecionada);
			carregarBiblioteca(bibliotecaSelecionada);
		}

	}

	public void ocultarPesquisa() {

		barraPesquisa.setVisibility(View.GONE);

	}

	public void ocultarTabs() {

		tabs.setVisibility(View.GONE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Each pass overwrites consulta instead of appending, so it ends as the last match
			// plus a space; only one result is requested from the recognizer.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String consulta = "";
			for (int i = 0; i < matches.size(); i++) {
				consulta = matches.get(i) + ' ';
			}

			if (consulta.endsWith(" "))
				consulta = consulta.substring(0, consulta.lastIndexOf(" "));

			// the spoken command is expected as "... pesquisar <terms>"
			String[] doisArgumentos = consulta.split("pesquisar");
			if (doisArgumentos != null) {
				// Splitting drops trailing empty strings, so a phrase of just "pesquisar" yields
				// an empty array and the missing-terms toast. A phrase without that word yields
				// one element equal to consulta and the invalid-command toast.
				if (doisArgumentos.length == 0) {
					String msg = "Por favor, informe os termos que deseja pesquisar!";
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				} else if (doisArgumentos.length == 1 && doisArgumentos[0].equals(consulta)) {
					String msg = "Comando inv\u00e1lido!";
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				} else {
					// For "pesquisar dor" the split gives ["", " dor"], so stringPesquisar becomes
					// " dor" and then "dor" once its leading space is cut.
					String stringPesquisar = doisArgumentos.length > 1 ? doisArgumentos[1] : "";

					if (stringPesquisar.startsWith(" ")) {
						stringPesquisar = stringPesquisar.substring(1, stringPesquisar.length());
					}

					// pesquisar moves to the results tab only when bibs is bound, otherwise it
					// shows a toast asking for a table.
					pesquisar();

				}
			} else {
				String msg = "Comando inv\u00e1lido!";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == 321) {
			finish();
		} else {
			String msg = "Por favor, tente novamente.";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// bibs returns true when it consumed the press, and the activity then stays open.
		if (!bibs.onClickBackText()) {
			super.onBackPressed();
		}

	}

	/**
	 * Only the recent tab hides the search bar. Each tab reports its own analytics index from the
	 * current descriptor (0 results, 1 recent, 2 favorites), and tracking is skipped while no
	 * library is loaded.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
			case R.id.tab_resultados:
				barraPesquisa.setVisibility(View.VISIBLE);
				bibs.showViewResultados();
				if (libraryDescriptor != null) {
					app.trackScreenById(libraryDescriptor.getIdGoogleAnalytics(0));
				}
				break;
			case R.id.tab_recentes:
				barraPesquisa.setVisibility(View.GONE);
				bibs.setListRecentes();
				if (libraryDescriptor != null) {
					app.trackScreenById(libraryDescriptor.getIdGoogleAnalytics(1));
				}
				break;
			case R.id.tab_favoritos:
				barraPesquisa.setVisibility(View.VISIBLE);
				bibs.setListFavoritos();
				if (libraryDescriptor != null) {
					app.trackScreenById(libraryDescriptor.getIdGoogleAnalytics(2));
				}
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * The descriptor is stored before carregarBiblioteca because that method binds the field.
	 * Checking the results tab afterwards fires onCheckedChanged only when another tab was
	 * checked, since RadioGroup ignores a check of the id already checked.
	 */
	@Click({R.id.bib_AMB90, R.id.bib_AMB92, R.id.bib_AMB96, R.id.bib_CID10, R.id.bib_CBHPM5,
			R.id.bib_CBHPM2010, R.id.bib_CBHPM2012, R.id.bib_CBHPM2014, R.id.bib_CBHPM2015,
			R.id.bib_CBHPM2016, R.id.bib_TUSS })
	public void onMenuClick(View v) {

		int id = v.getId();

		if (bibliotecaSelecionada == id) {
			return;
		}

		bibliotecaSelecionada = id;

		selecionarBiblioteca(bibliotecaSelecionada);

		libraryDescriptor = libraryDescriptors.get(bibliotecaSelecionada);
		carregarBiblioteca(bibliotecaSelecionada);

		tabs.check(R.id.tab_resultados);

	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// An emptied field submits an empty query so bibs runs its search with no terms; returning
		// false keeps the SearchView's own handling of the change.
		if (newText.isEmpty()) {
			onQueryTextSubmit("");
		}

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		bibs.pesquisarBiblioteca(query);

		tvPesquisa.clearFocus();

		return true;
	}

	@Click(R.id.btPesquisarPorVoz)
	public void pesquisaPorVoz() {
		startVoiceRecognitionActivity();
	}

	@Click(R.id.btPesquisar)
	public void pesquisar() {

		// isBinded is read from bibs to tell whether a library is loaded; the toast duration 0 is
		// the value of Toast.LENGTH_SHORT.
		if (bibs.isBinded) {
			tabs.check(R.id.tab_resultados);
		} else {
			Toast.makeText(this, "Por favor, selecione uma tabela.", 0).show();
		}

	}

	/**
	 * Fills the header with the library title and white text, using the configured base color as
	 * background or "#2494d8" when none is set. The back arrow goes through onBackPressed, so bibs
	 * can consume it first, while the dots icon closes the activity directly.
	 */
	public void setHeader(String titulo) {

		header.titleText.setText(titulo);
		header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
		header.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));

		header.dotsText.setText(getString(R.string.icon_tabelas_on));
		header.leftActionText.setText(getString(R.string.icon_arrow_left));
		header.dotsText.setVisibility(View.VISIBLE);
		header.leftActionText.setVisibility(View.VISIBLE);

		header.setBackgroundColor(AppConfig.current.getColorBase() != null ? AppConfig.current.getColorBase()
				: "#2494d8");

		header.leftActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		header.leftDotsIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}
}
