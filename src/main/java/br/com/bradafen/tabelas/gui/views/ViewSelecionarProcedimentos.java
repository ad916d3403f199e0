/*
 * Lets the user walk a multi-level library table by table, tick procedures on its last level or in
 * a search result, and hand the ticked list to a listener. nivelBiblioteca and pathNiveis track
 * the current depth and the row chosen at each depth. setList loads rows for that depth from
 * LibraryDbConnection into one of two adapters. Ticks go through checkItem, which updates
 * checkedItems and re-flags the selectable rows. bind must run after init, because setList needs
 * the adapters, and before any click, because clicks read libraryDescriptor and pathNiveis.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.bradafen.framework.gui.adapters.GenericBaseAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AppConfig;
import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bibs2)
public class ViewSelecionarProcedimentos extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener{

	@ViewById
	LinearLayout linear;

	@ViewById
	ListView list;

	@ViewById
	TextView noResults;

	@ViewById
	TextView textPath;

	@ViewById
	LinearLayout llTextPath;

	@ViewById
	SearchView tv_pesquisa;

	@ViewById
	RadioButton tabTodos;

	@ViewById
	RadioButton tabSelecionados;

	@Bean
	Utils util;

	private String textoPesquisa;

	/**
	 * Row chosen at each level, indexed by depth; bind sizes it to the level count, and going back
	 * reads it to get the parent.
	 */
	private ToolsData[] pathNiveis;

	private LibraryDescriptor libraryDescriptor;

	/**
	 * While true, lists always use the selectable adapter and row clicks tick a row instead of
	 * descending.
	 */
	private boolean isShowingPesquisa;

	/**
	 * adapter shows the navigable rows of upper levels; adapterUltimaLista shows tickable rows
	 * whose flags are recomputed from checkedItems.
	 */
	GenericBaseAdapter<ToolsData> adapter, adapterUltimaLista;
	/**
	 * Ticked detail objects; created once in init, so they survive level changes and searches.
	 */
	ArrayList<ToolsData> checkedItems;

	/**
	 * Zero-based current depth; only row clicks and the path bar change it.
	 */
	int nivelBiblioteca;

	public ViewSelecionarProcedimentos(Context context) {
		super(context);
	}

	public ViewSelecionarProcedimentos(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Toggles a row. If an equal object is already ticked, it is removed; otherwise the full
	 * detail record is loaded by id and added. If loading fails, the detail object with only its
	 * id set is added instead. Membership relies on ToolsData equality.
	 */
	private void checkItem(ToolsData data){
		if (checkedItems.contains(data)) {
			checkedItems.remove(data);
		} else {
			ToolsData obj = libraryDescriptor.getDetailObject();
			obj.setId(data.getId());

			LibraryDbConnection ld = new LibraryDbConnection(getContext());

			try {
				obj = ld.getElement(libraryDescriptor.getDetailTableDescriptor(), obj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			checkedItems.add(obj);
		}
		// Re-derives every visible row's flag from checkedItems so the checkboxes match after the
		// toggle.
		fillCheckedItems(adapterUltimaLista.getList());
		adapterUltimaLista.notifyDataSetChanged();
	}

	/**
	 * Stamps each row with the library's area id and sets its favorite flag to whether
	 * checkedItems contains it. A failure on one row is ignored and the loop goes on; a null list
	 * does nothing.
	 */
	private void fillCheckedItems(List<ToolsData> itens){

		if(itens == null)
			return;

		for (ToolsData item : itens) {
			try {
				item.Area = libraryDescriptor.getAreaId();
				boolean check = checkedItems.contains(item);
				if (check) {
					item.setFavorito(true);
				} else {
					item.setFavorito(false);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Shows the rows of descriptor under parent, which is null for the top level or a search. With
	 * 3 levels, depth 2 is last because 2 + 1 == 3, so it gets adapterUltimaLista; depths 0 and 1
	 * get the navigable adapter. If loading fails, the error is printed and the chosen adapter
	 * keeps its old rows.
	 */
	private void setList(TableDescriptor descriptor, ToolsData parent){
		LibraryDbConnection ld = new LibraryDbConnection(getContext());

		GenericBaseAdapter<ToolsData> tmpAdapter = adapter;

		// no último nível ou na pesquisa usa o adapter com itens selecionáveis
		if (nivelBiblioteca + 1 == libraryDescriptor.getLevelQuantity() || isShowingPesquisa){
			tmpAdapter = adapterUltimaLista;
		}

		try {
			list.setAdapter(tmpAdapter);
			tmpAdapter.setList(ld.getList(descriptor, parent));
			if(tmpAdapter == adapterUltimaLista)
				fillCheckedItems(adapterUltimaLista.getList());
			tmpAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path bar also works as the back button, so it is hidden at the top level.
		llTextPath.setVisibility(nivelBiblioteca == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Attaches a library and shows the given level's table with no parent, clearing the path text.
	 * nivelBiblioteca and the ticked items are left unchanged.
	 */
	public void bind(LibraryDescriptor ld, int level){
		libraryDescriptor = ld;
		pathNiveis = new ToolsData[libraryDescriptor.getLevelQuantity()];
		setList(libraryDescriptor.getTableDescriptor(level), null);
		textPath.setText("");
	}

	@AfterViews
	protected void init(){

		adapter = new GenericBaseAdapter<ToolsData>() {

			@Override
			public BindableView<ToolsData> buildItemView() {
				return ItemViewBiblioteca_.build(getContext());
			}
		};

		// Each row view reports checkbox changes to this class and takes a detail object from
		// libraryDescriptor, so a library must be bound before rows are built.
		adapterUltimaLista = new GenericBaseAdapter<ToolsData>() {

			@Override
			public BindableView<ToolsData> buildItemView() {
				ItemViewBiblioteca2 item = ItemViewBiblioteca2_.build(getContext());
				item.setSelecionadoListener(ViewSelecionarProcedimentos.this);
				try {
					item.setToolsData(libraryDescriptor.getDetailObject());
				} catch (Exception e) {}
				return item;
			}
		};

		noResults.setText("Selecione uma tabela.");

		list.setEmptyView(noResults);
		list.setAdapter(adapter);

		checkedItems = new ArrayList<ToolsData>();

		tv_pesquisa.setOnQueryTextListener(this);

		// The search plate is found through the platform's internal id name; if it is not found,
		// the field keeps its default background.
		int searchPlateId = tv_pesquisa.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = tv_pesquisa.findViewById(searchPlateId);
		if (searchPlate!=null) {
			searchPlate.setBackgroundColor(Color.WHITE);
		}

		// setBackground and setAllCaps exist only from API 16, so older devices get a flat color.
		if (Build.VERSION.SDK_INT>=16){
			tabTodos.setBackground(Utils.getBackgroundDrawable(AppConfig.current.getColor()));
			tabSelecionados.setBackground(Utils.getBackgroundDrawable(AppConfig.current.getColor()));
			tabTodos.setAllCaps(false);
			tabSelecionados.setAllCaps(false);
		} else {
			tabTodos.setBackgroundColor(Utils.parseColor(AppConfig.current.getColor()));
			tabSelecionados.setBackgroundColor(Utils.parseColor(AppConfig.current.getColor()));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Expects the checkbox's tag to hold the row's ToolsData.
		ToolsData data = (ToolsData) buttonView.getTag();
		checkItem(data);
	}

	@Click(R.id.bt_pesquisar)
	public void pesquisar(){
	}

	/**
	 * Always searches the last level's table. The new descriptor copies that table's name, indexes
	 * and columns and adds a filter: description contains the term, or id starts with the term
	 * with commas and dots removed. For input 1.234,5 the id pattern is 12345%. Setting
	 * isShowingPesquisa before setList makes it use the selectable adapter.
	 */
	public void pesquisarBiblioteca(final String query){

		textoPesquisa = query;
		TableDescriptor old = libraryDescriptor.getTableDescriptor(libraryDescriptor.getLevelQuantity() - 1);

		// aspas simples duplicadas para não quebrar o literal SQL
		String termo = textoPesquisa.replace("'", "''");

		TableDescriptor novaTabelaDescritor = new TableDescriptor(old.nomeTabela,
																  old.indexID,
																  old.indexCodigo,
																  old.indexDescricao,
																  libraryDescriptor.getDescriptionColumnName() + " like '%" + termo + "%' OR " + 
																  libraryDescriptor.getIDColumnName() + " like '" + termo.replace(",", "").replace(".", "") + "%'"  ) {

			@Override
			public String[] getColumns() {
				return old.getColumns();
			}
		};
		isShowingPesquisa = true;
		noResults.setText("Nenhum resultado encontrado para a pesquisa.");
		setList(novaTabelaDescritor, null);
		// setList hides the path bar at depth 0, so it is shown again here as the way back from
		// the search.
		textPath.setText("Resultado da Pesquisa");
		llTextPath.setVisibility(View.VISIBLE);

	}

	/**
	 * Passes checkedItems itself, not a copy, to the listener; an empty selection only shows a
	 * toast.
	 */
	@Click(R.id.bt_ok)
	public void onClickOk() {

		if (checkedItems.isEmpty()) {
			util.showToast("Selecione pelo menos um procedimento.", true);
		} else if(listener != null){
			listener.onClickOk(checkedItems);
		}
	}

	@Click(R.id.bt_cancelar)
	public void onClickCancelar() {

		if(listener != null){
			listener.onClickCancelar();
		}
	}

	/**
	 * Records the clicked row for the current depth. It then descends one level with that row as
	 * parent, or it ticks the row when on the last level or in a search.
	 */
	@ItemClick(R.id.list)
	public void onItemClickLista(ToolsData data) {

		try {
			pathNiveis[nivelBiblioteca] = data;
		} catch (Exception e) {}
		if (nivelBiblioteca + 1 < libraryDescriptor.getLevelQuantity() && !isShowingPesquisa){
			nivelBiblioteca++;
			setList(libraryDescriptor.getTableDescriptor(nivelBiblioteca), data);
			textPath.setText(data.getDescricao());
		} else{
			checkItem(data);
		}
	}

	/**
	 * Goes back. Leaving a search returns to the current depth without moving up; otherwise the
	 * view moves up one level and does nothing at the top.
	 */
	@Click(R.id.llTextPath)
	public void onClickBackText(){

		if(isShowingPesquisa){
			isShowingPesquisa = false;
		} else {
			if(nivelBiblioteca == 0) return;
			nivelBiblioteca--;
		}

		ToolsData parent = null;
		try {
			// At depth 0 the index is -1. The exception is caught, so parent stays null, the path
			// text is cleared and the top table loads.
			parent = pathNiveis[nivelBiblioteca - 1];
			textPath.setText(parent.getDescricao());
		} catch (Exception e) {
			textPath.setText("");
		}

		setList(libraryDescriptor.getTableDescriptor(nivelBiblioteca), parent);
	}

	//--------------------------------------------------| Listener configurations |

	private ActionListener listener;

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public interface ActionListener{
		void onClickCancelar();
		void onClickOk(List<ToolsData> itens);
	}

	/**
	 * Clearing the field reruns the search with an empty term, whose patterns like '%%' and like
	 * '%' match any non-null value. Returning false leaves default handling to the SearchView.
	 */
	@Override
	public boolean onQueryTextChange(final String newText) {
		if (newText.isEmpty()) {
			onQueryTextSubmit("");
		}
		return false;
	}

	/**
	 * Runs the search and takes focus off the field; returning true marks the submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		pesquisarBiblioteca(query);
		tv_pesquisa.clearFocus();
		return true;
	}
}
