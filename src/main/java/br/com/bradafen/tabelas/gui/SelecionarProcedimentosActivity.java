package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.gui.adapters.GenericBaseAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.views.ItemViewBiblioteca2;
import br.com.bradafen.tabelas.gui.views.ItemViewBiblioteca2_;
import br.com.bradafen.tabelas.gui.views.ItemViewBiblioteca_;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bibs2)
public class SelecionarProcedimentosActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener
{
    @ViewById
    LinearLayout linear;
    @ViewById
    AppHeader header;
    @ViewById
    ListView list;
    @ViewById
    RadioGroup tabs;
    @ViewById
    TextView textPath;
    @ViewById
    TextView noResults;
    @ViewById
    SearchView tv_pesquisa;
    @ViewById
    LinearLayout llTextPath;
    @ViewById
    RelativeLayout barraPesquisa;
    
    /**
     * True while the tab with checked items is shown; item clicks then toggle instead of
     * descending, and checkItem rebuilds that list.
     */
    private boolean isShowingSelecionados;

    /**
     * True while search results are on screen; setList then uses the checkable adapter, and item
     * clicks toggle instead of descending.
     */
    private boolean isShowingPesquisa;

    /**
     * Entry i holds the item clicked at level i, which is the parent filter for level i+1; init
     * sizes it to the level count.
     */
    private ToolsData[] pathNiveis;

    /**
     * Zero-based current depth, from 0 up to getLevelQuantity() - 1.
     */
    int nivelBiblioteca = 0;

    FrameworkApp app;

    /**
     * Chosen detail rows; adapterCheckedItens displays this same list object, and it is what the
     * result intent carries.
     */
    ArrayList<ToolsData> checkedItems;

    /**
     * Adapter for inner levels, where a click descends one level.
     */
    GenericBaseAdapter<ToolsData> adapter;

    /**
     * Checkable view of checkedItems, shown on the selected tab.
     */
    GenericBaseAdapter<ToolsData> adapterCheckedItens;

    /**
     * Checkable adapter for the last level and for search results.
     */
    GenericBaseAdapter<ToolsData> adapterUltimaLista;

    private LibraryDescriptor libraryDescriptor;

    /**
     * Read from the incoming intent and passed back unchanged in every result.
     */
    private boolean isMesmaVia;

    /**
     * Toggles with contains and remove, which rely on ToolsData equality. When adding, a detail
     * object of the library's detail type is loaded by the clicked row's id; if that load throws,
     * the object holding only the id is still added.
     */
    private void checkItem(ToolsData tools)
    {
        if (checkedItems.contains(tools))
        {
            checkedItems.remove(tools);
        } else
        {
            ToolsData detail = libraryDescriptor.getDetailObject();
            detail.setId(tools.getId());

            LibraryDbConnection con = new LibraryDbConnection(this);

            try
            {
                detail = con.getElement(libraryDescriptor.getDetailTableDescriptor(), detail);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            checkedItems.add(detail);
        }

        // Refreshes whatever is visible: the selected tab is rebuilt from checkedItems, otherwise
        // the selected flags on the last-level rows are recomputed and redrawn.
        if (isShowingSelecionados)
        {
            updateSelecionados();
        } else
        {
            fillCheckedItems(adapterUltimaLista.getList());
            adapterUltimaLista.notifyDataSetChanged();
        }
    }

    /**
     * Stamps each row with the library's area id and marks it selected when checkedItems contains
     * it; a failure on one row is ignored so the remaining rows are still marked.
     */
    private void fillCheckedItems(List<ToolsData> itens)
    {
        if (itens == null)
        {
            return;
        }
        for (ToolsData tools : itens)
        {
            try
            {
                tools.Area = libraryDescriptor.getAreaId();
                tools.setSelecionado(this.checkedItems.contains(tools));
            } catch (Exception e)
            {
            }
        }
    }

    private void setList(TableDescriptor table, ToolsData pathNivel)
    {
        LibraryDbConnection con = new LibraryDbConnection(this);

        GenericBaseAdapter<ToolsData> currentAdapter = adapter;
        // The last level, or any search result, uses the checkable adapter; e.g. with 3 levels,
        // nivelBiblioteca 2 gives 2 + 1 == 3. Inner levels keep the plain adapter so a click
        // descends.
        if ((this.nivelBiblioteca + 1) == libraryDescriptor.getLevelQuantity() || isShowingPesquisa)
        {
            currentAdapter = adapterUltimaLista;
        }
        try
        {
            // The adapter is attached before loading, so if the query throws, the list keeps
            // showing this adapter with the rows it held before.
            this.list.setAdapter(currentAdapter);
            currentAdapter.setList(con.getList(table, pathNivel));
            fillCheckedItems(currentAdapter.getList());
            currentAdapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The path bar is hidden at the top level; pesquisarBiblioteca turns it back on after
        // calling this.
        this.llTextPath.setVisibility(this.nivelBiblioteca == 0 ? View.GONE : View.VISIBLE);

    }

    @Click(R.id.icon_back)
    protected void back()
    {
        onBackPressed();
    }

    @AfterViews
    protected void init()
    {
        // Sets the title both through the header's field and through the title_text view found in
        // the activity's layout.
        this.header.titleText.setText("Opções de Valoração");
        ((TextView) findViewById(R.id.title_text)).setText("Opções de Valoração");

        this.adapter = new GenericBaseAdapter<ToolsData>()
        {

            @Override
            public BindableView<ToolsData> buildItemView()
            {
                return ItemViewBiblioteca_.build(SelecionarProcedimentosActivity.this.getApplicationContext());
            }
        };

        this.adapterUltimaLista = new GenericBaseAdapter<ToolsData>()
        {

            @Override
            public BindableView<ToolsData> buildItemView()
            {
                ItemViewBiblioteca2 view = ItemViewBiblioteca2_.build(SelecionarProcedimentosActivity.this.getApplicationContext());
                // Registering this activity as the selection listener lets a ticked box reach
                // onCheckedChanged.
                view.setSelecionadoListener(SelecionarProcedimentosActivity.this);
                try
                {
                    view.setToolsData(libraryDescriptor.getDetailObject());
                } catch (Exception e)
                {
                }
                return view;
            }
        };

        this.adapterCheckedItens = new GenericBaseAdapter<ToolsData>()
        {

            @Override
            public BindableView<ToolsData> buildItemView()
            {
                ItemViewBiblioteca2 view = ItemViewBiblioteca2_.build(SelecionarProcedimentosActivity.this.getApplicationContext());
                view.setSelecionadoListener(SelecionarProcedimentosActivity.this);
                try
                {
                    view.setToolsData(libraryDescriptor.getDetailObject());
                } catch (Exception e)
                {
                }
                return view;
            }
        };

        this.noResults.setText("Selecione uma tabela.");
        this.list.setEmptyView(noResults);
        this.list.setAdapter(adapter);

        // Preselected items from the caller; a missing extra starts with an empty list.
        this.checkedItems = (ArrayList<ToolsData>) this.getIntent().getSerializableExtra("checkedItems");
        if (this.checkedItems == null)
        {
            this.checkedItems = new ArrayList<ToolsData>();
        }

        tv_pesquisa.setOnQueryTextListener(this);

        // POG para ficar fundo branco no searwView
        int searchPlateId = tv_pesquisa.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = tv_pesquisa.findViewById(searchPlateId);
        if (searchPlate != null)
        {
            searchPlate.setBackgroundColor(Color.WHITE);
        }

        this.isMesmaVia = this.getIntent().getBooleanExtra("isMesmaVia", false);

        this.libraryDescriptor = (LibraryDescriptor) this.getIntent().getSerializableExtra("libraryDescriptor");

        // libraryDescriptor must be in the intent. Its level count sizes pathNiveis, and the first
        // list is level 0 with no parent.
        this.pathNiveis = new ToolsData[libraryDescriptor.getLevelQuantity()];

        setList(libraryDescriptor.getTableDescriptor(nivelBiblioteca), null);
        this.textPath.setText("");
 
        setHeader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back counts as confirming: it returns RESULT_OK with the current checked items even when
        // the list is empty, unlike onClickOk.
        setResult(RESULT_OK, new Intent(this, ValoracaoActivity_.class).putExtra("isMesmaVia", isMesmaVia).putExtra("checkedItems", checkedItems));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Expects the toggled button's tag to hold the row's ToolsData.
        checkItem((ToolsData) buttonView.getTag());
    }

    @Click(R.id.textPath)
    public void onClickBackText()
    {
        // Leaving search returns to the current level without changing depth; otherwise it goes up
        // one level, and at the top it does nothing.
        if (isShowingPesquisa)
        {
            isShowingPesquisa = false;
        }
        else
        {
            if (this.nivelBiblioteca == 0)
            {
                return;
            }

            this.nivelBiblioteca--;
        }

        ToolsData data = null;
        try
        {
            // The parent for the new level is pathNiveis[nivel - 1]. At level 0 the index is -1,
            // so the exception is caught and a null parent with empty path text loads the
            // top-level list. E.g. going back from level 2 to 1 uses pathNiveis[0].
            data = this.pathNiveis[this.nivelBiblioteca - 1];
            textPath.setText(data.getDescricao());
        } catch (Exception e)
        {
            textPath.setText("");
        }

        setList(this.libraryDescriptor.getTableDescriptor(this.nivelBiblioteca), data);
    }

    @Click(R.id.cancelar)
    public void onClickCancelar()
    {
        // Cancelling returns isMesmaVia but no checkedItems.
        setResult(RESULT_CANCELED, new Intent(this, ValoracaoActivity_.class).putExtra("isMesmaVia", isMesmaVia));
        finish();
    }

    @Click(R.id.ok)
    public void onClickOk()
    {
        if (this.checkedItems.isEmpty())
        {
            Toast.makeText(this, "Selecione pelo menos um procedimento.", Toast.LENGTH_SHORT).show();
            return;
        }

        setResult(RESULT_OK, new Intent(this, ValoracaoActivity_.class).putExtra("isMesmaVia", isMesmaVia).putExtra("checkedItems", checkedItems));
        finish();
    }

    @ItemClick(R.id.list)
    public void onItemClickLista(ToolsData pathNivel)
    {
        try {
        	// Remembers the clicked item as the choice at the current depth; any failure while
        	// storing it is ignored.
        	this.pathNiveis[this.nivelBiblioteca] = pathNivel;
        	
		} catch (Exception e) {
		}

        // Descends only from an inner level in browse mode, loading the next level filtered by the
        // clicked item. With 3 levels, clicks at levels 0 and 1 descend, while a click at level 2,
        // in search or on the selected tab toggles the item.
        if ((this.nivelBiblioteca + 1) < libraryDescriptor.getLevelQuantity() && !isShowingPesquisa && !isShowingSelecionados)
        {
            this.nivelBiblioteca++;
            setList(this.libraryDescriptor.getTableDescriptor(this.nivelBiblioteca), pathNivel);

            textPath.setText(pathNivel.getDescricao());
            return;
        } 
        else
        {
            checkItem(pathNivel);
        }

    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Only clearing the text starts a search, with an empty key, which matches every row whose
        // description is non-null; other edits wait for submit. Returning false leaves the
        // SearchView's default handling in place.
        if (newText.isEmpty())
        {
            onQueryTextSubmit("");
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        pesquisarBiblioteca(query);
        tv_pesquisa.clearFocus();
        // Returning true marks the submit as handled by this listener.
        return true;
    }

    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    public void pesquisarBiblioteca(final String key)
    {

        // The search always runs against the last level's table, whatever level is being browsed.
        final TableDescriptor auxDescriptor = libraryDescriptor.getTableDescriptor(libraryDescriptor.getLevelQuantity() - 1);

        // Escape single quotes so the search text cannot break the SQL literal
        final String safeKey = key.replace("'", "''");

        // The filter matches rows whose description contains the key or whose id starts with the
        // key stripped of commas and dots; e.g. the key 10.101.01 gives an id pattern of
        // '1010101%'.
        TableDescriptor tableRequired = new TableDescriptor(auxDescriptor.nomeTabela, auxDescriptor.indexID, auxDescriptor.indexCodigo,
                auxDescriptor.indexDescricao, libraryDescriptor.getDescriptionColumnName() + " like '%" + safeKey + "%' OR "
                        + libraryDescriptor.getIDColumnName() + " like '" + safeKey.replace(",", "").replace(".", "") + "%'")
        {

            @Override
            public String[] getColumns()
            {
                // Reuses the last level's column list so search rows are read like normal
                // last-level rows.
                return auxDescriptor.getColumns();
            }

        };

        // The flag must be set before setList so that it picks the checkable adapter; the path bar
        // is shown after setList because setList hides it at level 0.
        isShowingPesquisa = true;
        this.noResults.setText("Nenhum resultado encontrado para a pesquisa.");
        setList(tableRequired, null);
        textPath.setText("Resultado da Pesquisa");
        llTextPath.setVisibility(View.VISIBLE);

    }


    public void setHeader()
    {
    
        this.header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
    
        this.header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
        this.header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
        this.header.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
        this.header.dotsText.setText(this.getString(R.string.icon_tabelas_on));
        this.header.leftActionText.setText(this.getString(R.string.icon_arrow_left));
        this.header.dotsText.setVisibility(View.VISIBLE);
        this.header.leftActionText.setVisibility(View.VISIBLE);
        this.header.setBackgroundColor(MainMenuActivity.companyInfo.getColorBase());
    
        this.header.leftActionText.setOnClickListener(new View.OnClickListener()
        {
    
            @Override
            public void onClick(View v)
            {
                onBackPressed();
    
            }
        });
    
        this.header.leftDotsIcon.setOnClickListener(new View.OnClickListener()
        {
    
            @Override
            public void onClick(View v)
            {
    
                // The dots icon ends the activity with result code 321 and no data, which differs
                // from both OK and cancel.
                setResult(321);
                finish();
    
            }
        });
        // View.setBackground exists only from API 16, so older versions get a plain colour
        // instead.
        if (Build.VERSION.SDK_INT >= 16)
        {
            this.tabs.setBackground(Utils.getBackgroundDrawableNoRadius(MainMenuActivity.companyInfo.getColor()));
        } else
        {
            this.tabs.setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
        }
    
    }

    @Click({ R.id.tab_novoProcedimento, R.id.tab_todos })
    protected void swichTab(View v)
    {
        if (v.getId() == R.id.tab_todos)
        {
            isShowingSelecionados = false;
            barraPesquisa.setVisibility(View.VISIBLE);
            llTextPath.setVisibility(View.VISIBLE);
            
            if (tv_pesquisa.getQuery().toString().isEmpty())
            {
                updateTodos();
            }
            else
            {
                onQueryTextChange(tv_pesquisa.getQuery().toString());
            }
        }
        else
        {
            // The selected tab lists checkedItems, and isShowingSelecionados makes item clicks and
            // checkItem refresh this view.
            isShowingSelecionados = true;
            updateSelecionados();
        }
    }

    public void track()
    {
    }

    public void updateSelecionados()
    {
        fillCheckedItems(this.checkedItems);
        // The adapter gets the checkedItems object itself rather than a copy of its rows.
        this.adapterCheckedItens.setList(this.checkedItems);
        this.list.setAdapter(this.adapterCheckedItens);
        adapterCheckedItens.notifyDataSetChanged();
        // noResults is the list's empty view, so this text shows when nothing is checked.
        this.noResults.setText("Não existem registros selecionados.");
    }

    public void updateTodos()
    {
        // Reloads the current level with its parent from pathNiveis, using the same fallback to a
        // null parent at level 0 as onClickBackText.
        ToolsData data = null;
        try
        {
            data = this.pathNiveis[this.nivelBiblioteca - 1];
            this.textPath.setText(data.getDescricao());
        } catch (Exception e)
        {
            this.textPath.setText("");
        }

        setList(this.libraryDescriptor.getTableDescriptor(this.nivelBiblioteca), data);
    }

}
