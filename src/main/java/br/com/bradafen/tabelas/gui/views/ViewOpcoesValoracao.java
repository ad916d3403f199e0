/*
 * A panel of five checkboxes whose changes are passed on to a ViewValoracao. bind stores that
 * target and makes this class the checked-change listener of every box. It must be called before
 * any box changes, because each handler calls the target directly. Tapping the urgency,
 * accommodation or children rows toggles its box. The two route options open a procedure list
 * through openProcedimentos, with true for the same-route option and false for the
 * different-routes option.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.opcoes_valoracao)
public class ViewOpcoesValoracao extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    @ViewById(R.id.content)
    LinearLayout content;

    @ViewById
    public CheckBox ckUrgencia;
    @ViewById
    public CheckBox ckAcomodacao;
    @ViewById
    public CheckBox ckCriancas;

    @ViewById
    public CheckBox ckMesmaVia;

    @ViewById
    public CheckBox ckDiffVias;

    /**
     * Set only by bind, and used by onCheckedChanged, click and showListaProcedimentos.
     */
    private ViewValoracao viewValoracao;


    public ViewOpcoesValoracao(Context context) {
        super(context);
    }

    public ViewOpcoesValoracao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    protected void init(){
    }

    private void showListaProcedimentos(boolean isMesmaVia){
        viewValoracao.openProcedimentos(isMesmaVia);
    }


    public void bind(ViewValoracao viewValoracao){
        this.viewValoracao = viewValoracao;

        // The listeners are attached here, not in init, so box changes made before bind are not
        // forwarded.
        ckUrgencia.setOnCheckedChangeListener(this);
        ckCriancas.setOnCheckedChangeListener(this);
        ckAcomodacao.setOnCheckedChangeListener(this);

        ckMesmaVia.setOnCheckedChangeListener(this);
        ckDiffVias.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        //urgência, crianças, acomodação, mesma via ou diferentes vias

        if(buttonView == ckUrgencia){
            viewValoracao.setAdicionalUrgencia(isChecked);
        }else if(buttonView == ckCriancas){
            viewValoracao.setAdicionalCrianca(isChecked);
        }else if(buttonView == ckAcomodacao){
            viewValoracao.setAdicionalAcomodacao(isChecked);
        }else if(buttonView == ckMesmaVia){
            // Checking does not call setAdicionalMesmaVia here. It opens the procedure list with
            // isMesmaVia true instead. Unchecking calls setAdicionalMesmaVia(false, null) at once.
            if(isChecked){
                showListaProcedimentos(true);
            }else{
                viewValoracao.setAdicionalMesmaVia(false, null);
            }
        }else if(buttonView == ckDiffVias){
            // Same pattern as the same-route box, but the list opens with false and unchecking
            // clears setAdicionalDiffVias.
            if(isChecked){
                showListaProcedimentos(false);
            }else{
                viewValoracao.setAdicionalDiffVias(false, null);
            }
        }

    }

    @Click({R.id.rl_emergencia, R.id.rl_acomodacao, R.id.op_criancas})
    public void checksNaLinha(View view){

        // box stays null for an id outside the three cases, so the toggle below does nothing.
        CheckBox box = null;

        switch (view.getId()){
            case R.id.rl_emergencia:
                box = ckUrgencia;
                break;
            case R.id.rl_acomodacao:
                box = ckAcomodacao;
                break;
            case R.id.op_criancas:
                box = ckCriancas;
                break;
        }

        // setChecked with the opposite value fires onCheckedChanged, so tapping a row has the same
        // effect as tapping its box.
        if(box != null) box.setChecked(!box.isChecked());

    }

    @Click({R.id.op_mesma_via, R.id.op_diff_vias})
    public void click(View view){

        // Tapping a route row opens the list whatever the box's state, and it does not toggle the
        // box.
        if(view.getId() == R.id.op_mesma_via){

            showListaProcedimentos(true);

        }else if (view.getId() == R.id.op_diff_vias){

            showListaProcedimentos(false);
        }
    }

    /**
     * Hides the whole children row. ckCriancas keeps whatever checked state it had.
     */
    public void hideOpcaoCriancas() {
        findViewById(R.id.op_criancas).setVisibility(GONE);
    }

    /**
     * On a checked box this fires onCheckedChanged, which calls setAdicionalDiffVias(false, null).
     * On a box that is already unchecked, no callback fires.
     */
    public void uncheckOpcaoDiferentesVias() {
        ckDiffVias.setChecked(false);
    }

    public void uncheckOpcaoMesmaVia() {
        ckMesmaVia.setChecked(false);
    }
}
