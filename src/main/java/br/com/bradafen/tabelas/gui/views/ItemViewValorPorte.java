/*
 * A list row bound to a PorteData model that shows the model's code and description in the
 * item_valor_porte layout. When a helper PorteData has been set with setToolsData, bind copies the
 * model's code into that helper and shows the helper's getCodigo result instead of the model's.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.widget.TextView;

import br.com.bradafen.gui.binding.BindableView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.cbhpm.PorteData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_valor_porte)
public class ItemViewValorPorte extends BindableView<PorteData> {

    @ViewById(R.id.text_codigo)
    TextView codigo;

    @ViewById(R.id.text_descricao)
    public TextView descricao;


    /**
     * Null until setToolsData is called. The field holds the caller's object, so bind changes that
     * same instance.
     */
    private PorteData helperObj;

    public ItemViewValorPorte(Context context) {
        super(context);
    }

    @Override
    public void bind(PorteData model) {

        // With a helper, the text shown is whatever getCodigo returns after setCodigo, so any
        // change PorteData makes between the two calls is displayed. Without a helper, the model's
        // code is shown as it is.
        if(helperObj != null){
            helperObj.setCodigo(model.getCodigo());
            codigo.setText(helperObj.getCodigo());
        }else{
            codigo.setText(model.getCodigo());
        }

        descricao.setText((model.getDescricao()));
    }


    /**
     * Runs once the views are found and sets the row's background drawable.
     */
    @AfterViews
    protected void init(){
        setBackgroundResource(R.drawable.bg_item_paciente);
    }

    public void setToolsData(PorteData helperObj) {
        this.helperObj = helperObj;

    }

}
