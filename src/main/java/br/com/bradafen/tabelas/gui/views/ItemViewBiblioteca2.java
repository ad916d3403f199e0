/*
 * List item for a selectable library entry: it shows the code, the description and a checkbox
 * whose state comes from isSelecionado. The code text is rewritten only after setToolsData has
 * supplied a helper ToolsData. The helper receives the entry's code, or its id when the code is
 * null, and for anything but CBHPMData the shown text is what the helper's getCodigo returns. The
 * checkbox carries the bound entry as its tag, so one shared listener set through
 * setSelecionadoListener can tell which entry changed.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_bib2)
public class ItemViewBiblioteca2 extends BindableView<ToolsData> {

    @ViewById(R.id.text_codigo)
    TextView codigo;

    @ViewById(R.id.text_descricao)
    TextView descricao;

    @ViewById
    CheckBox icSelecionado;

    private CompoundButton.OnCheckedChangeListener listener;
    private ToolsData helperObj;

    public ItemViewBiblioteca2(Context context) {
        super(context);
    }

    @Override
    public void bind(ToolsData trs) {

        if (helperObj != null) {
            String cod = trs.getCodigo();
            // With "CODE" missing and id "7", the helper gets "7", and a CBHPMData row shows "7"
            // as it is.
            if (cod == null) cod = trs.getId();

            helperObj.setCodigo(cod);

            if (trs instanceof CBHPMData)
                codigo.setText(cod);
            else
                codigo.setText(helperObj.getCodigo());
        }

        descricao.setText(trs.getDescricao());
        // Detaching the listener before setChecked keeps a reused row from reporting a change for
        // the new entry that only comes from binding; it is attached again after the tag is
        // updated.
        icSelecionado.setOnCheckedChangeListener(null);
        icSelecionado.setChecked(trs.isSelecionado());
        icSelecionado.setTag(trs);
        icSelecionado.setOnCheckedChangeListener(listener);
    }

    @AfterViews
    protected void init() {
        setBackgroundResource(R.drawable.bg_item_paciente);
    }

    /**
     * Needs icSelecionado to be bound already, so call it only after the views are set up.
     */
    public void setImagemSelecionado(int imgId) {
        icSelecionado.setButtonDrawable(getResources().getDrawable(imgId));
    }

    public void setSelecionadoListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setToolsData(ToolsData toolsData) {
        helperObj = toolsData;
    }
}
