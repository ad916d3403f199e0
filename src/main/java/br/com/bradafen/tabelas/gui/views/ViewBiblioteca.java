/*
 * Browses a multi-level table library in a two-page switcher: one page lists rows with a
 * breadcrumb bar, the other shows the details of one row. bind loads the level the host activity
 * selected. Each list click either descends one level through setList or, at the last level, opens
 * showDetalhamento. onClickBackText undoes one step at a time. The same list also shows recents,
 * favorites and text-search results; boolean mode flags decide which adapter is used and what back
 * does. Favorites and recents are stored per area and user through ToolsDBConnection, and the
 * context must be a BibliotecaActivity, since it is cast to one throughout.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.content.Intent;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.gui.adapters.GenericBaseAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.BaseActivity;
import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.gui.transition.SlideTransition;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.BibliotecaActivity;
import br.com.bradafen.tabelas.gui.ValoracaoActivity_;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.amb.AMB90Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMB92Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMB96Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2010Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2012Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2014Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2015Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2016Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM5Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;
import br.com.bradafen.tabelas.tools.database.ToolsDBConnection;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The inflated layout gives the switcher two pages. showNext moves from the list to the detail
 * page and showPrevious moves back, so the isShowingDetalhamento flag must always match the page
 * that is visible.
 */
@EViewGroup(R.layout.bibs)
public class ViewBiblioteca extends ViewSwitcher implements CheckBox.OnCheckedChangeListener
{
    private static final String TAG = "ViewBiblioteca";

	@ViewById LinearLayout llTextPath;
	@ViewById TextView textPath;
	@ViewById TextView textDetalhamento;
	@ViewById CheckBox ckFavorito;
	@ViewById GenericDetailView genericDetailView;
	@ViewById LinearLayout content;
	@ViewById ListView list;
	@ViewById TextView noResults;
	@App FrameworkApp app;
	@Bean Utils util;
	
	/**
	 * Holds the row chosen at each level, indexed by level. updateView reads entry
	 * nivelBiblioteca-1 as the parent that filters the current level, and onClickBackText reopens
	 * entry nivelBiblioteca when it leaves an auxiliary detail.
	 */
	private ToolsData[] pathNiveis;
	private LibraryDescriptor libraryDescriptor;
	/**
	 * True while the detail page is visible; it is set by showDetalhamento and cleared only on the
	 * paths that call showPrevious.
	 */
	private boolean isShowingDetalhamento;
	/**
	 * Set when a second library's detail is loaded on top of the current detail page; the next
	 * back re-shows the main detail instead of leaving the page.
	 */
	private boolean isShowingDetalhamentoAux;
	private boolean isShowingRecentes;
	private boolean isShowingFavoritos;
	/**
	 * Public search mode flag; setList checks it to pick the last-level adapter, and
	 * onClickBackText clears it on the way back.
	 */
	public boolean isShowingPesquisa;
	/**
	 * Last text given to pesquisarBiblioteca, reused when the search is re-run and when the search
	 * field is restored after closing a detail.
	 */
	private String textoPesquisa;
	/**
	 * Row loaded for the detail page; the valuation button's listener reads this field when
	 * clicked, so it sends the latest detail.
	 */
	private ToolsData dataDetalhamento;
	private ToolsDBConnection favsConnection;
	
	/**
	 * Adapter for the intermediate levels, whose items only navigate deeper.
	 */
	GenericBaseAdapter<ToolsData> adapter;
	/**
	 * Adapter shared by the last level, search, recents and favorites; its item views carry the
	 * favorite checkbox that reports back to this view.
	 */
	GenericBaseAdapter<ToolsData> adapterUltimaLista;
	/**
	 * Zero-based current level. For a library with 3 levels, levels 0 and 1 navigate and level 2
	 * is the last one, which opens details.
	 */
	int nivelBiblioteca;
	
	/**
	 * Set to true once bind has run.
	 */
	public boolean isBinded;

	public ViewBiblioteca(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBiblioteca(Context context) {
		super(context);
	}
	
	
	@AfterViews
	protected void init()
	{
		adapter = new GenericBaseAdapter<ToolsData>()
		{
			@Override
			public BindableView<ToolsData> buildItemView() {
				return ItemViewBiblioteca_.build(getContext());
			}
		};
		
		// Builds last-level item views wired to onCheckedChanged, so favorites toggled in the list
		// are saved the same way as from the detail page.
		adapterUltimaLista = new GenericBaseAdapter<ToolsData>()
		{
			@Override
			public BindableView<ToolsData> buildItemView()
			{
				ItemViewBiblioteca3 view = ItemViewBiblioteca3_.build(getContext());
				view.setFavoritoListener(ViewBiblioteca.this);
				// Any exception from setToolsData, for instance before a library is bound, is
				// discarded so the item view is still returned.
				try{
					view.setToolsData(libraryDescriptor.getDetailObject());
				}catch (Exception e){
					e.getMessage();
				}
				return view; 
			}
		};
		
		// The list starts empty with the "select a table" prompt, and its empty view is noResults,
		// so that text is what the user sees whenever a list has no rows.
		favsConnection = new ToolsDBConnection(getContext());
		list.setEmptyView(noResults);
		list.setAdapter(adapter);
		llTextPath.setVisibility(GONE);
		noResults.setText(getResources().getString(R.string.msg_selecione_tabela));
		genericDetailView.setActivity((BaseActivity)getContext());
	}
	
	/**
	 * Loads a library and resets this view to it: it first returns from any open detail, then
	 * reads the level preselected by the activity, where -1 means the top level.
	 */
	public void bind(LibraryDescriptor d)
	{
		isBinded = true;
		
		if(isShowingDetalhamento)
		{
			showPrevious();
			isShowingDetalhamento = false;
		}
		
		libraryDescriptor = d;
		nivelBiblioteca = ((BibliotecaActivity)getContext()).nivelSelecionado;
		if(nivelBiblioteca == -1) nivelBiblioteca = 0;
		
		// Loads the level's rows before pathNiveis is reallocated. setList does not touch
		// pathNiveis, so this order is harmless.
		setList(d.getTableDescriptor(nivelBiblioteca), null);
		pathNiveis = new ToolsData[libraryDescriptor.getLevelQuantity()];

		// The top level shows the prompt with an empty breadcrumb. Any other preselected level
		// jumps to the last level and opens the detail of a row built with a fixed id, recorded as
		// that level's path entry so back can reopen it.
		if(nivelBiblioteca == 0){
			textPath.setText("");
			noResults.setText(getResources().getString(R.string.msg_selecione_tabela));
		}else{
			ToolsData data = new ToolsData();
			data.setId("40601030");
			
			nivelBiblioteca = libraryDescriptor.getLevelQuantity()-1;
			pathNiveis[nivelBiblioteca] = data;
			showDetalhamento(data);
		}
	}
	
	/**
	 * Shows the user's recent rows for the current area. The recents flag is set before closing
	 * any open detail, so onClickBackText hides the search field instead of restoring it.
	 */
	public void setListRecentes()
	{
		isShowingFavoritos = false;
		isShowingDetalhamentoAux = false;
		isShowingRecentes = true;
		
		if(isShowingDetalhamento)
			onClickBackText();
		
		// Each row is stamped with its favorite state before display; a failed query is only
		// logged, and the adapter keeps its previous list.
		try {
			List<ToolsData> lista = favsConnection.getRecentes(libraryDescriptor.getAreaId(), FrameworkApp.userData.getUserId());
			fillFavoritos(lista);
			adapterUltimaLista.setList(lista);
			list.setAdapter(adapterUltimaLista);
			adapterUltimaLista.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		llTextPath.setVisibility(GONE);
		isShowingRecentes = true;
		noResults.setText(getResources().getString(R.string.msg_no_recent_result));
	}
	
	/**
	 * Shows the user's favorites for the current area. The favorites flag is set only at the end,
	 * so a detail closed on the way takes the non-favorites branch of onClickBackText.
	 */
	public void setListFavoritos()
	{
		isShowingRecentes = false;
		isShowingDetalhamentoAux = false;
		
		if(isShowingDetalhamento)
			onClickBackText();
		
		try {
			List<ToolsData> lista = favsConnection.getFavoritos(libraryDescriptor.getAreaId(), FrameworkApp.userData.getUserId());
			fillFavoritos(lista);
			adapterUltimaLista.setList(lista);
			list.setAdapter(adapterUltimaLista);
			adapterUltimaLista.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		llTextPath.setVisibility(GONE);

		isShowingFavoritos = true;
		noResults.setText(getResources().getString(R.string.msg_no_favorites));
	}
	
	
	/**
	 * Filters favorites by the search text. It only refreshes adapterUltimaLista's data and does
	 * not set the adapter, so setListFavoritos must have put that adapter on the list first.
	 */
	private void pesquisaFavoritos(String busca)
	{
		try {
			List<ToolsData> lista = favsConnection.getFavoritos(libraryDescriptor.getAreaId(), busca, FrameworkApp.userData.getUserId());
			fillFavoritos(lista);
			adapterUltimaLista.setList(lista);
			adapterUltimaLista.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks each row with the current area and whether the user has it as a favorite. A null list
	 * is skipped, and a failure on one row is dropped so the remaining rows are still marked.
	 */
	private void fillFavoritos(List<ToolsData> lista)
	{
		if(lista == null) return;
		
		for(ToolsData o : lista)
		{
			try {
				o.Area = libraryDescriptor.getAreaId();
				o.setFavorito(favsConnection.isFavorito(o, FrameworkApp.userData.getUserId()));
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
	
	/**
	 * Records a row in the user's recents under the current library's area; failures are only
	 * logged.
	 */
	private void insertRecente(ToolsData o)
	{
		try {
			o.Area = libraryDescriptor.getAreaId();
			
			favsConnection.insertRecente(o, o.Area, FrameworkApp.userData.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the one-argument overload, but the area comes from the given descriptor, which is
	 * used for rows opened from another library.
	 */
	private void insertRecente(ToolsData o, LibraryDescriptor descriptor)
	{
		try {
			o.Area = descriptor.getAreaId();
			
			favsConnection.insertRecente(o, o.Area, FrameworkApp.userData.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the rows of a table, filtered by the selected parent row when there is one, into the
	 * adapter for the current mode. The search mode and the last level (nivelBiblioteca+1 == level
	 * count) use adapterUltimaLista; every other level uses adapter.
	 */
	private void setList(TableDescriptor descriptor, ToolsData dataSelecionado)
	{
		LibraryDbConnection ldc = new LibraryDbConnection(getContext());
		
		GenericBaseAdapter<ToolsData> currentAdapter = adapter;
		if(isShowingPesquisa || (nivelBiblioteca+1 == libraryDescriptor.getLevelQuantity()))
			currentAdapter = adapterUltimaLista;
		// The adapter is attached before the query, so if loading fails the list still shows the
		// chosen adapter with its old rows.
		list.setAdapter(currentAdapter);
		try
		{
			List<ToolsData> lista = ldc.getList(descriptor, dataSelecionado);
			fillFavoritos(lista);
			currentAdapter.setList(lista);
			currentAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The breadcrumb bar is hidden only at the top level, where there is no parent to return
		// to.
		llTextPath.setVisibility(nivelBiblioteca == 0 ? GONE : VISIBLE);
	}
	
	
	/**
	 * The path entry is stored before branching, so back and updateView can rebuild this level's
	 * parent. An index outside the array is only logged.
	 */
	@ItemClick(R.id.list)
	public void onItemClickLista(ToolsData data)
	{
		try	{
			pathNiveis[nivelBiblioteca] = data;
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		
		// Rows in recents, favorites or search are always last-level rows, so they open the detail
		// directly.
		if(isShowingRecentes || isShowingFavoritos || isShowingPesquisa)
		{
			/*
			 *  APENAS EXIBE OS DETALHES
			 */
			showDetalhamento(data);
		}
		else 
		{
			// With 3 levels, a click at level 0 or 1 descends. At level 2, 2+1 is not below 3, so
			// the click opens the detail.
			if(nivelBiblioteca + 1 < libraryDescriptor.getLevelQuantity())
			{	
				/**
				 * AVANÇA NA BUSCA
				 */
				if(Utils.isLollipop())
				{
					SlideTransition acceleratedTransition = new SlideTransition(true);
					TransitionManager.beginDelayedTransition((ViewGroup)findViewById(R.id.llTextPath));
					TransitionManager.beginDelayedTransition((ViewGroup)findViewById(R.id.list), acceleratedTransition);
				}

				nivelBiblioteca++;
				setList(libraryDescriptor.getTableDescriptor(nivelBiblioteca), data);
				textPath.setText(data.getDescricao());

			}
			else 
			{
				/**
				 *  APENAS MOSTRA A VIEW DE DETALHES
				 */
				
				showDetalhamento(data);
			}
		}
	}
	

	@Click({R.id.textPath, R.id.ivBack, R.id.llTextPath})
	public void back(){
		onClickBackText();
	}
	
	/**
	 * Undoes one step and returns true, or returns false when already at the top level with no
	 * mode active so the caller can handle back itself. The branches are checked from the most
	 * nested state outward: auxiliary detail, detail, recents/favorites, search, then level.
	 */
	public boolean onClickBackText()
	{
		if(Utils.isLollipop())
		{
			SlideTransition acceleratedTransition = new SlideTransition(false);
			TransitionManager.beginDelayedTransition((ViewGroup)findViewById(R.id.llTextPath));
			TransitionManager.beginDelayedTransition((ViewGroup)findViewById(R.id.list), acceleratedTransition);
		}
		
		
		// Re-shows the main detail of the row at the current level. Because the auxiliary flag is
		// still set, showDetalhamento skips showNext and clears the flag.
		if(isShowingDetalhamentoAux)
		{
			showDetalhamento(pathNiveis[nivelBiblioteca]);
			((BibliotecaActivity)getContext()).setTitle(getResources().getString(R.string.tuss));
			updateView();
			return true;
		}
		else if(isShowingDetalhamento)
		{
			// Returning to the list restores the tabs and the search field for the current mode,
			// then refreshes favorite marks that may have changed on the detail page.
			showPrevious();
			isShowingDetalhamento = false;
			((BibliotecaActivity)getContext()).exibirTabs();
			if(isShowingFavoritos){
				updateListaFavoritos();
			}else{
				if(isShowingRecentes)
					((BibliotecaActivity)getContext()).ocultarPesquisa();
				else
					((BibliotecaActivity)getContext()).exibirPesquisa(textoPesquisa);
				
				fillFavoritos(adapterUltimaLista.getList());
			}
			adapterUltimaLista.notifyDataSetChanged();
			return true;
		}
		else if (isShowingRecentes || isShowingFavoritos)
		{
			((BibliotecaActivity)getContext()).backToDefaultTab();
			return true;
		}
		else if(isShowingPesquisa)
		{	
			isShowingPesquisa = false;
			updateView();
			return true;
		}
		else if(nivelBiblioteca != 0)
		{
			nivelBiblioteca--;

			updateView();
			return true;
		}
		else
			return false;
	}


	/**
	 * Runs a text search according to the current state. An open detail is only closed, favorites
	 * are filtered in place, and otherwise the library's last-level table is queried. A null or
	 * empty text leaves the search through onClickBackText.
	 */
	public void pesquisarBiblioteca(String s)
	{
		this.textoPesquisa = s;
		if(isShowingDetalhamento)
		{
			onClickBackText();
		}
		else if(isShowingFavoritos)
		{
			pesquisaFavoritos(s);
		}	
		else
		{
			if(s != null && !s.isEmpty())
			{
				// The search runs only against the last level's table, reusing its table name and
				// indexes and overriding getColumns to return that table's columns.
				final TableDescriptor auxDescriptor = libraryDescriptor.getTableDescriptor(libraryDescriptor.getLevelQuantity()-1);
				// aspas simples duplicadas para não quebrar o literal SQL
				TableDescriptor searchDescriptor = new TableDescriptor(auxDescriptor.nomeTabela, auxDescriptor.indexID, auxDescriptor.indexCodigo, auxDescriptor.indexDescricao,
														libraryDescriptor.getDescriptionColumnName()+" like '%"+s.replace("'", "''")+"%'" +
														" OR "+libraryDescriptor.getIDColumnName()+" like '"+s.replace(",", "").replace(".", "").replace("'", "''")+"%'")
				{
					@Override
					public String[] getColumns()
					{
						return auxDescriptor.getColumns();
					}
				};
				
				// The flag must be set before setList so the results go to adapterUltimaLista. For
				// the text 10.101,01 the ID pattern becomes 1010101%, and each single quote is
				// doubled.
				isShowingPesquisa = true;
				
				noResults.setText(getResources().getString(R.string.msg_no_search_result));
				setList(searchDescriptor, null);
				textPath.setText(getResources().getString(R.string.msg_resultado_pesquisa));
				llTextPath.setVisibility(VISIBLE);
			}
			else
				onClickBackText();
		}
	}
	
	/**
	 * Opens the detail page for a row of the current library. A fresh detail object carries only
	 * the id into the query. If the query fails, that bare object is still shown.
	 */
	public void showDetalhamento(ToolsData data)
	{
	
		dataDetalhamento = libraryDescriptor.getDetailObject();
		dataDetalhamento.setId(data.getId());
		
		((BibliotecaActivity) getContext()).ocultarTabs();
		((BibliotecaActivity) getContext()).ocultarPesquisa();
		
		LibraryDbConnection ldc = new LibraryDbConnection(getContext());
		try
		{
			// The TUSS area is compared case-insensitively with the tuss string. It uses a joined
			// query that, through TUSS_Relacionamentos, attaches the equivalent AMB and CBHPM
			// procedures and their port values; the LEFT JOINs keep the TUSS row when no
			// equivalent exists.
			if(!libraryDescriptor.getAreaId().equalsIgnoreCase(getResources().getString(R.string.tuss)))
				dataDetalhamento = ldc.getElement(libraryDescriptor.getDetailTableDescriptor(), dataDetalhamento);
			else
				dataDetalhamento = ldc.getElements (
						"SELECT TUSS.cod_procedimento, TUSS.nom_procedimento, TUSS_Grupos.nom_grupo as GrupoTUSS, TUSS_SubGrupos.nom_subgrupo as SubGrupoTUSS, TUSS.favorito, TUSS.bRolANS, " +
							"AMB92.cod_procedimento as codproc_AMB92, AMB92.nom_procedimento as nomproc_AMB92, AMB92.valor_total as ValorAMB92, " +
							"AMB96.cod_procedimento as codproc_AMB96, AMB96.nom_procedimento as nomproc_AMB96, AMB96.valor_total as ValorAMB96, " +
							"CBHPM5.cod_procedimento as codproc_CBHPM5, CBHPM5.nom_procedimento as nomproc_CBHPM5, CBHPM5.Perc_Porte as PercPorte_CBHPM5, CBHPM5.Porte as Porte_CBHPM5, CBHPM5_ValorPorte.Valor_Porte as ValorPorte_CBHPM5, CBHPM5.Custo_Operacional as CO_CBHPM5, CBHPM5.Porte_Anestesico as PA_CBHPM5, CBHPM5_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM5, CBHPM5.Num_Auxiliares, " +
							"CBHPM10.cod_procedimento as codproc_CBHPM10, CBHPM10.nom_procedimento as nomproc_CBHPM10, CBHPM10.Perc_Porte as PercPorte_CBHPM10, CBHPM10.Porte as Porte_CBHPM10, CBHPM10_ValorPorte.Valor_Porte as ValorPorte_CBHPM10, CBHPM10.Custo_Operacional as CO_CBHPM10, CBHPM10.Porte_Anestesico as PA_CBHPM10, CBHPM10_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM10, CBHPM10.Num_Auxiliares, " +
							"TUSS.ID, " +
							"CBHPM12.cod_procedimento as codproc_CBHPM12, CBHPM12.nom_procedimento as nomproc_CBHPM12, CBHPM12.Perc_Porte as PercPorte_CBHPM12, CBHPM12.Porte as Porte_CBHPM12, CBHPM12_ValorPorte.Valor_Porte as ValorPorte_CBHPM12, CBHPM12.Custo_Operacional as CO_CBHPM12, CBHPM12.Porte_Anestesico as PA_CBHPM12, CBHPM12_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM12, CBHPM12.Num_Auxiliares, " +
							"AMB90.cod_procedimento as codproc_AMB90, AMB90.nom_procedimento as nomproc_AMB90, AMB90.valor_total as ValorAMB90 " +
						"FROM TUSS_Procedimentos as TUSS " +
						"LEFT JOIN TUSS_Relacionamentos Rel ON Rel.Cod_ProcedimentoTUSS = TUSS.cod_procedimento " +
						"INNER JOIN TUSS_SubGrupos ON TUSS_SubGrupos.cod_subgrupo = TUSS.cod_subgrupo " +
						"INNER JOIN TUSS_Grupos ON TUSS_Grupos.cod_grupo = TUSS_Subgrupos.cod_grupo " +
						"LEFT JOIN AMB92_Procedimentos as AMB92 ON Rel.cod_procedimentoAMB92 = AMB92.cod_procedimento " +
						"LEFT JOIN AMB96_Procedimentos as AMB96 ON Rel.cod_procedimentoAMB96 = AMB96.cod_procedimento " +
						"LEFT JOIN AMB90_Procedimentos as AMB90 ON Rel.cod_procedimentoAMB90 = AMB90.cod_procedimento " +
						"LEFT JOIN CBHPM5_Procedimentos as CBHPM5 ON Rel.cod_procedimentoCBHPM = CBHPM5.cod_procedimento " +
						"LEFT JOIN CBHPM5_Porte_Anestesico AS CBHPM5_PorteAnes ON  CBHPM5.Porte_Anestesico = CBHPM5_PorteAnes.Cod_PorteAnestesico " +
						"LEFT JOIN CBHPM5_Porte as CBHPM5_ValorPorteAnes ON CBHPM5_PorteAnes.Cod_Porte = CBHPM5_ValorPorteAnes.Cod_Porte " +
						"LEFT JOIN CBHPM5_Porte AS CBHPM5_ValorPorte ON CBHPM5.Porte = CBHPM5_ValorPorte.Cod_Porte " +
						"LEFT JOIN CBHPM2010_Procedimentos as CBHPM10 ON Rel.cod_procedimentoCBHPM = CBHPM10.cod_procedimento " +
						"LEFT JOIN CBHPM2010_Porte_Anestesico AS CBHPM10_PorteAnes ON  CBHPM10.Porte_Anestesico = CBHPM10_PorteAnes.Cod_PorteAnestesico " +
						"LEFT JOIN CBHPM2010_Porte as CBHPM10_ValorPorteAnes ON CBHPM10_PorteAnes.Cod_Porte = CBHPM10_ValorPorteAnes.Cod_Porte " +
						"LEFT JOIN CBHPM2010_Porte AS CBHPM10_ValorPorte ON CBHPM10.Porte = CBHPM10_ValorPorte.Cod_Porte " +
						"LEFT JOIN CBHPM2012_Procedimentos as CBHPM12 ON Rel.cod_procedimentoCBHPM = CBHPM12.cod_procedimento " +
						"LEFT JOIN CBHPM2012_Porte_Anestesico AS CBHPM12_PorteAnes ON  CBHPM12.Porte_Anestesico = CBHPM12_PorteAnes.Cod_PorteAnestesico " +
						"LEFT JOIN CBHPM2012_Porte as CBHPM12_ValorPorteAnes ON CBHPM12_PorteAnes.Cod_Porte = CBHPM12_ValorPorteAnes.Cod_Porte " +
						"LEFT JOIN CBHPM2012_Porte AS CBHPM12_ValorPorte ON CBHPM12.Porte = CBHPM12_ValorPorte.Cod_Porte " +
						"WHERE TUSS.cod_procedimento = ?", dataDetalhamento);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// When this is called from an auxiliary detail the detail page is already visible, so it
		// only clears the flag; otherwise it switches pages.
		if(!isShowingDetalhamentoAux) showNext();
		else isShowingDetalhamentoAux = false;
		
		isShowingDetalhamento = true;

		textDetalhamento.setText(dataDetalhamento.getDescricao());
		
		// The listener is detached while the state is set from code, so setChecked does not
		// trigger onCheckedChanged and save or remove a favorite. The tag is the clicked list row,
		// so toggles update that same object.
		ckFavorito.setOnCheckedChangeListener(null);
		ckFavorito.setChecked(data.isFavorito());
		ckFavorito.setTag(data);
		ckFavorito.setOnCheckedChangeListener(this);
		
		insertRecente(data);
		genericDetailView.setViewBilioteca(this);
		genericDetailView.bind(dataDetalhamento.toGenericResponseDTO());
		
		// Only CBHPM libraries get the valuation button, which starts ValoracaoActivity_ with the
		// loaded detail and the library; its result goes back to the activity under request code
		// 123.
		if(libraryDescriptor instanceof CBHPMDescriptor)
		{
			genericDetailView.setListener(new GenericDetailView.OnButtonClickListener(){

				@Override
				public void onClick() {
					((BibliotecaActivity)getContext()).startActivityForResult(
							new Intent(getContext(), ValoracaoActivity_.class).putExtra("data", dataDetalhamento).putExtra("library", libraryDescriptor),
							123);
				}
				
			});
			
			genericDetailView.showIcon("Valoração", 0);
		}
	}
	
	/**
	 * Loads a row of another library onto the detail page that is already open, without switching
	 * pages. It sets the auxiliary flag so the next back reloads the main detail, and records the
	 * row in recents under the other library's area.
	 */
	public void showDetalhamento(ToolsData data, LibraryDescriptor descriptor)
	{
		dataDetalhamento = descriptor.getDetailObject();
		dataDetalhamento.setId(data.getId());
		dataDetalhamento.setCodigo(data.getCodigo());
		
		LibraryDbConnection ldc = new LibraryDbConnection(getContext());
		try
		{
			if(!descriptor.getAreaId().equalsIgnoreCase(getResources().getString(R.string.tuss)))
				dataDetalhamento = ldc.getElement(descriptor.getDetailTableDescriptor(), dataDetalhamento);
			else
				dataDetalhamento = ldc.getElement (
						 "SELECT TUSS.cod_procedimento, TUSS.nom_procedimento, TUSS_Grupos.nom_grupo as GrupoTUSS, TUSS_SubGrupos.nom_subgrupo as SubGrupoTUSS, TUSS.favorito, TUSS.bRolANS, " +
								"AMB92.cod_procedimento as codproc_AMB92, AMB92.nom_procedimento as nomproc_AMB92, AMB92.valor_total as ValorAMB92, " +
								"AMB96.cod_procedimento as codproc_AMB96, AMB96.nom_procedimento as nomproc_AMB96, AMB96.valor_total as ValorAMB96, " +
								"CBHPM5.cod_procedimento as codproc_CBHPM5, CBHPM5.nom_procedimento as nomproc_CBHPM5, CBHPM5.Perc_Porte as PercPorte_CBHPM5, CBHPM5.Porte as Porte_CBHPM5, CBHPM5_ValorPorte.Valor_Porte as ValorPorte_CBHPM5, CBHPM5.Custo_Operacional as CO_CBHPM5, CBHPM5.Porte_Anestesico as PA_CBHPM5, CBHPM5_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM5, CBHPM5.Num_Auxiliares, " +
								"CBHPM10.cod_procedimento as codproc_CBHPM10, CBHPM10.nom_procedimento as nomproc_CBHPM10, CBHPM10.Perc_Porte as PercPorte_CBHPM10, CBHPM10.Porte as Porte_CBHPM10, CBHPM10_ValorPorte.Valor_Porte as ValorPorte_CBHPM10, CBHPM10.Custo_Operacional as CO_CBHPM10, CBHPM10.Porte_Anestesico as PA_CBHPM10, CBHPM10_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM10, CBHPM10.Num_Auxiliares, " +
								"TUSS.ID, " +
								"CBHPM12.cod_procedimento as codproc_CBHPM12, CBHPM12.nom_procedimento as nomproc_CBHPM12, CBHPM12.Perc_Porte as PercPorte_CBHPM12, CBHPM12.Porte as Porte_CBHPM12, CBHPM12_ValorPorte.Valor_Porte as ValorPorte_CBHPM12, CBHPM12.Custo_Operacional as CO_CBHPM12, CBHPM12.Porte_Anestesico as PA_CBHPM12, CBHPM12_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM12, CBHPM12.Num_Auxiliares, " +
								"AMB90.cod_procedimento as codproc_AMB90, AMB90.nom_procedimento as nomproc_AMB90, AMB90.valor_total as ValorAMB90 " +
								"FROM TUSS_Procedimentos as TUSS " +
								"LEFT JOIN TUSS_Relacionamentos Rel ON Rel.Cod_ProcedimentoTUSS = TUSS.cod_procedimento " +
								"INNER JOIN TUSS_SubGrupos ON TUSS_SubGrupos.cod_subgrupo = TUSS.cod_subgrupo " +
								"INNER JOIN TUSS_Grupos ON TUSS_Grupos.cod_grupo = TUSS_Subgrupos.cod_grupo " +
								"LEFT JOIN AMB92_Procedimentos as AMB92 ON Rel.cod_procedimentoAMB92 = AMB92.cod_procedimento " +
								"LEFT JOIN AMB96_Procedimentos as AMB96 ON Rel.cod_procedimentoAMB96 = AMB96.cod_procedimento " +
								"LEFT JOIN AMB90_Procedimentos as AMB90 ON Rel.cod_procedimentoAMB90 = AMB90.cod_procedimento " +
								"LEFT JOIN CBHPM5_Procedimentos as CBHPM5 ON Rel.cod_procedimentoCBHPM = CBHPM5.cod_procedimento " +
								"LEFT JOIN CBHPM5_Porte_Anestesico AS CBHPM5_PorteAnes ON  CBHPM5.Porte_Anestesico = CBHPM5_PorteAnes.Cod_PorteAnestesico " +
								"LEFT JOIN CBHPM5_Porte as CBHPM5_ValorPorteAnes ON CBHPM5_PorteAnes.Cod_Porte = CBHPM5_ValorPorteAnes.Cod_Porte " +
								"LEFT JOIN CBHPM5_Porte AS CBHPM5_ValorPorte ON CBHPM5.Porte = CBHPM5_ValorPorte.Cod_Porte " +
								"LEFT JOIN CBHPM2010_Procedimentos as CBHPM10 ON Rel.cod_procedimentoCBHPM = CBHPM10.cod_procedimento " +
								"LEFT JOIN CBHPM2010_Porte_Anestesico AS CBHPM10_PorteAnes ON  CBHPM10.Porte_Anestesico = CBHPM10_PorteAnes.Cod_PorteAnestesico " +
								"LEFT JOIN CBHPM2010_Porte as CBHPM10_ValorPorteAnes ON CBHPM10_PorteAnes.Cod_Porte = CBHPM10_ValorPorteAnes.Cod_Porte " +
								"LEFT JOIN CBHPM2010_Porte AS CBHPM10_ValorPorte ON CBHPM10.Porte = CBHPM10_ValorPorte.Cod_Porte " +
								"LEFT JOIN CBHPM2012_Procedimentos as CBHPM12 ON Rel.cod_procedimentoCBHPM = CBHPM12.cod_procedimento " +
								"LEFT JOIN CBHPM2012_Porte_Anestesico AS CBHPM12_PorteAnes ON  CBHPM12.Porte_Anestesico = CBHPM12_PorteAnes.Cod_PorteAnestesico " +
								"LEFT JOIN CBHPM2012_Porte as CBHPM12_ValorPorteAnes ON CBHPM12_PorteAnes.Cod_Porte = CBHPM12_ValorPorteAnes.Cod_Porte " +
								"LEFT JOIN CBHPM2012_Porte AS CBHPM12_ValorPorte ON CBHPM12.Porte = CBHPM12_ValorPorte.Cod_Porte " +
								"WHERE TUSS.cod_procedimento = ?", dataDetalhamento);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Set after loading, so the next back re-shows the main detail through onClickBackText.
		isShowingDetalhamentoAux = true;

		textDetalhamento.setText(dataDetalhamento.getCodigo() + " " +dataDetalhamento.getDescricao());
		
		ckFavorito.setOnCheckedChangeListener(null);
		ckFavorito.setChecked(data.isFavorito());
		ckFavorito.setTag(data);
		ckFavorito.setOnCheckedChangeListener(this);
		
		insertRecente(dataDetalhamento, descriptor);
		((BibliotecaActivity)getContext()).setTitle(getDetailTitle(descriptor));
		
		genericDetailView.setViewBilioteca(this);
		genericDetailView.bind(dataDetalhamento.toGenericResponseDTO());
	}
	
	/**
	 * Returns the title for a library's detail page and, as a side effect, tracks the matching
	 * screen. The instanceof checks run in order; anything that matches none of them, including
	 * null, falls back to TUSS.
	 */
	public String getDetailTitle(LibraryDescriptor d)
	{
		if(d instanceof AMB90Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_AMB90_Detalhamento);
			return getResources().getString(R.string.amb_90);
		}
		else if (d instanceof AMB92Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_AMB92_Detalhamento);
			return getResources().getString(R.string.amb_92);
		}
		else if(d instanceof AMB96Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_AMB96_Detalhamento);
			return getResources().getString(R.string.amb_96);
		}
		else if(d instanceof CBHPM2010Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM2010_Detalhamento);
			return getResources().getString(R.string.cbhpm_2010);
		}
		else if(d instanceof CBHPM2012Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM2012_Detalhamento);
			return getResources().getString(R.string.cbhpm_2012);
		}
		else if(d instanceof CBHPM2014Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM2014_Detalhamento);
			return getResources().getString(R.string.cbhpm_2014);
		}
		else if(d instanceof CBHPM2015Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM2015_Detalhamento);
			return getResources().getString(R.string.cbhpm_2015);
		}
		else if(d instanceof CBHPM2016Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM2016_Detalhamento);
			return getResources().getString(R.string.cbhpm_2016);
		}
		else if(d instanceof CBHPM5Descriptors)
		{
			app.trackScreenById(R.string.Bibliotecas_CBHPM5_Detalhamento);
			return "CBHPM 5ª Edição";
		}
		else 
		{
			app.trackScreenById(R.string.Bibliotecas_TUSS_Detalhamento);
			return getResources().getString(R.string.tuss);
		}
	}
	

	/**
	 * Saves or removes a favorite when a checkbox tagged with a row changes. The row's flag and
	 * area are updated first, so the list reflects the new state even if storage fails.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		try{
			ToolsData o = (ToolsData) buttonView.getTag();
			o.setFavorito(isChecked);
			o.Area = libraryDescriptor.getAreaId();
			try{
				// Copies carrying the user id are stored. If the insert throws, the row is updated
				// instead; a failed removal is ignored.
				if(isChecked)
					favsConnection.insertElement(o.copy(FrameworkApp.userData.getUserId()));
				else{
					favsConnection.removeFavorito(o.copy(FrameworkApp.userData.getUserId()));
					Toast.makeText(getContext(), getResources().getString(R.string.msg_removed_favorite), Toast.LENGTH_SHORT).show();
				}

			}catch (Exception e){
				if(isChecked)
					favsConnection.updateElement(o);
			}

			// In favorites mode the row is removed from the list's current adapter whichever way
			// the box changed.
			if(isShowingFavoritos)
				((GenericBaseAdapter<ToolsData>)list.getAdapter()).getList().remove(o);

		}catch (Exception e){
			e.getMessage();
		}
		
		// Runs even after a failure, so item views always redraw with the row's current flag.
		adapterUltimaLista.notifyDataSetChanged();
	}
	
	
	/**
	 * Called when leaving a detail opened from favorites. It removes the row from the list if it
	 * was unfavorited, which relies on the checkbox tag being the same object that is in the list.
	 */
	private void updateListaFavoritos()
	{
		try{
			ToolsData o = (ToolsData) ckFavorito.getTag();
			
			if(!o.isFavorito()){
				adapterUltimaLista.getList().remove(o);
				adapterUltimaLista.notifyDataSetChanged();
			}
		}catch (Exception e){
			e.getMessage();
		}
	}
	
	/**
	 * Returns to the normal result list. With no library bound it only shows the prompt; otherwise
	 * it closes any detail, then re-runs the stored search or reloads the current level.
	 */
	public void showViewResultados()
	{
		isShowingFavoritos = false;
		isShowingRecentes = false;
		
		if(libraryDescriptor == null)
		{
			noResults.setText(getResources().getString(R.string.msg_selecione_tabela));
			return;
		}
		
		if(isShowingDetalhamento)
			onClickBackText();
		
		if(isShowingPesquisa)
			pesquisarBiblioteca(textoPesquisa);
		else
			updateView();
	}
	
	/**
	 * Reloads the current level filtered by the parent chosen one level up. At level 0 the index
	 * -1 throws; the exception is caught, the breadcrumb is cleared, and the top level loads
	 * unfiltered.
	 */
	public void updateView()
	{
		ToolsData data = null;
		try
		{
			data = pathNiveis[nivelBiblioteca-1];
			textPath.setText(data.getDescricao());
		}
		catch(Exception e)
		{
			textPath.setText("");
		}
		
		setList(libraryDescriptor.getTableDescriptor(nivelBiblioteca), data);
	}
}
