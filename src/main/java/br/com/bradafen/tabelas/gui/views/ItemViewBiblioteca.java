/*
 * List item that shows a library entry's code and description from a ToolsData, with the code view
 * hidden when the entry has no code; init gives every item the same background once its views are
 * bound.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.ToolsData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_bib)
public class ItemViewBiblioteca extends BindableView<ToolsData> {

    @ViewById(R.id.text_codigo)
    TextView codigo;

    @ViewById(R.id.text_descricao)
    TextView descricao;

    public ItemViewBiblioteca(Context context) {
        super(context);
    }

    @Override
    public void bind(ToolsData trs) {
        String cod = trs.getCodigo();
        // GONE, unlike INVISIBLE, gives the code's space to the description, and setText(null)
        // empties any text left from an earlier binding.
        codigo.setVisibility(cod == null ? View.GONE: View.VISIBLE);
        codigo.setText(cod);
        descricao.setText(trs.getDescricao());
    }

    @AfterViews
    protected void init() {
        setBackgroundResource(R.drawable.bg_item_paciente);
    }

}
