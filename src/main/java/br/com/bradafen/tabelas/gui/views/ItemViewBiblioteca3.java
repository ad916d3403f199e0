/*
 * List item for a library entry that can be marked as a favorite: it shows the code, the
 * description and a checkbox whose state comes from isFavorito. As with the selectable item, the
 * code is written into a helper ToolsData when one has been set, falling back to the id when the
 * code is null. A CBHPMData row shows that value directly, and other rows show what the helper
 * returns. The bound entry travels as the checkbox tag for the shared listener set through
 * setFavoritoListener.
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

@EViewGroup(R.layout.item_bib3)
public class ItemViewBiblioteca3 extends BindableView<ToolsData> {

    @ViewById(R.id.text_codigo)
    TextView codigo;

    @ViewById(R.id.text_descricao)
    TextView descricao;

    @ViewById
    CheckBox icFavorito;

    private CompoundButton.OnCheckedChangeListener listener;
    private ToolsData helperObj;

    public ItemViewBiblioteca3(Context context) {
        super(context);
    }

    @Override
    public void bind(ToolsData trs) {

        if (helperObj != null) {
            String cod = trs.getCodigo();
            if (cod == null) cod = trs.getId();

            helperObj.setCodigo(cod);

            if (trs instanceof CBHPMData)
                codigo.setText(cod);
            else
                codigo.setText(helperObj.getCodigo());
        }

        descricao.setText(trs.getDescricao());
        // Removing the listener during setChecked stops a reused row from firing a favorite change
        // for the new entry only because it was bound.
        icFavorito.setOnCheckedChangeListener(null);
        icFavorito.setChecked(trs.isFavorito());
        icFavorito.setTag(trs);
        icFavorito.setOnCheckedChangeListener(listener);
    }

    @AfterViews
    protected void init() {
        setBackgroundResource(R.drawable.bg_item_paciente);
    }

    public void setFavoritoListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Needs icFavorito to be bound already, so call it only after the views are set up.
     */
    public void setImagemFavorito(int imgId) {
        icFavorito.setButtonDrawable(getResources().getDrawable(imgId));
    }

    public void setToolsData(ToolsData toolsData) {
        helperObj = toolsData;
    }
}
