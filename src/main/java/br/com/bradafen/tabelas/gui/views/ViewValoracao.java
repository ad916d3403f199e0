/*
 * Shows the CBHPM valuation breakdown of one procedure in Brazilian number format: operational
 * cost (UCO times the procedure's cost), porte, anesthetic porte, one row per auxiliary, a base
 * total, and optional extras with a total that includes them. init runs once the layout views are
 * bound, creating the database connection and hiding every extra row. bind must come after it,
 * because bind uses that connection to load the porte values and UCO into fields that every later
 * calculation reads. Each setAdicional method stores its flag, recomputes its amount, fills or
 * hides its row and then lays out the extras block again with the updated total.
 */
package br.com.bradafen.tabelas.gui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.ValoracaoActivity;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.PorteData;
import br.com.bradafen.tabelas.tools.database.LibraryDbConnection;

import java.math.BigDecimal;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.valoracao)
public class ViewValoracao extends LinearLayout {

	@ViewById
	LinearLayout content;
	@ViewById
	LinearLayout linearAux;
	@ViewById
	TextView textCalcPorte,valorPorte;
	@ViewById
	TextView textCalcCO, valorCO;
	@ViewById
	TextView textCalcPorteAnestesico, valorPorteAnestesico;
	@ViewById
	TextView valorTotal,valorTotalAdicional;
	@ViewById
	View viewAdicionais;
	
	@ViewById
	View rlUrgencia;
	@ViewById
	View rlCrianca;
	@ViewById
	View rlAcomodacao;
	@ViewById
	View rlMesmaVia;
	@ViewById
	View rlDiffVias;
	/**
	 * Created in init and null before that, so bind, getValoracao and the via extras all depend on
	 * init having run.
	 */
	private LibraryDbConnection connection;
	private CBHPMData data;
	private CBHPMDescriptor descriptor;
	/**
	 * Loaded by bind for the bound procedure; if the lookup throws, these may stay null, and the
	 * sums then skip that part.
	 */
	private PorteData _porte;
	private PorteData _porteAnestesico;
	/**
	 * UCO of the descriptor, parsed from a comma-decimal string and kept at three decimals.
	 */
	private BigDecimal _uco;
	
	private boolean adicionalUrgencia;
	private boolean adicionalCrianca;
	private boolean adicionalAcomodacao;
	private boolean adicionalMesmaVia;
	private boolean adicionalDiffVias;
	/**
	 * Recomputed on every call to the matching setter, and read by getValoracaoTotal(true) only
	 * while the matching flag is set.
	 */
	private BigDecimal valorAdicionalMesmaVia;
	private BigDecimal valorAdicionalDiffVias;
	/**
	 * Kept so the picker's OK and Cancelar callbacks can close the dialog.
	 */
	private AlertDialog alert;

	public ViewValoracao(Context context) {
		super(context);
	}

	public ViewValoracao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Hides the extras block when no extra is enabled; otherwise it shows the block, restyles the
	 * rows and refreshes the total that includes extras.
	 */
	private void ajustaAdicionais() {
        if (!adicionalUrgencia && !adicionalCrianca &&! adicionalAcomodacao && !adicionalMesmaVia && !adicionalDiffVias) {
			viewAdicionais.setVisibility(View.GONE);
		} else {
			viewAdicionais.setVisibility(View.VISIBLE);
			// Every row is reset to the middle background first, so only the first enabled row in
			// the order urgency, child, accommodation, same via, different vias gets the top
			// background.
			rlUrgencia.setBackgroundResource(R.drawable.det_meio);
			rlCrianca.setBackgroundResource(R.drawable.det_meio);
			rlAcomodacao.setBackgroundResource(R.drawable.det_meio);
			rlMesmaVia.setBackgroundResource(R.drawable.det_meio);
			rlDiffVias.setBackgroundResource(R.drawable.det_meio);
			if (adicionalUrgencia) {
				rlUrgencia.setBackgroundResource(R.drawable.det_cima);
			} else if (adicionalCrianca) {
			    rlCrianca.setBackgroundResource(R.drawable.det_cima);
			} else if (adicionalAcomodacao) {
				rlAcomodacao.setBackgroundResource(R.drawable.det_cima);
			} else if (adicionalMesmaVia) {
				rlMesmaVia.setBackgroundResource(R.drawable.det_cima);
			} else if (adicionalDiffVias) {
				rlDiffVias.setBackgroundResource(R.drawable.det_cima);
			}
			// Padding is applied again after the background change, because a new background
			// drawable can replace a view's padding.
			int dps = (int) getResources().getDimension(R.dimen.space_default);
			rlUrgencia.setPadding(dps, dps, dps, dps);
			rlCrianca.setPadding(dps, dps, dps, dps);
			rlAcomodacao.setPadding(dps, dps, dps, dps);
            rlMesmaVia.setPadding(dps, dps, dps, dps);
            rlDiffVias.setPadding(dps, dps, dps, dps);
			// Dots become commas for Brazilian decimal display, e.g. R$ 260.00 shows as R$ 260,00.
			valorTotalAdicional.setText(("R$ " + getValoracaoTotal(true)).replace(".", ","));
        }
	}
	
	/**
	 * Rebuilds linearAux with one inflated row per auxiliary, using the count stored on the bound
	 * procedure.
	 */
	private void fillAuxiliares() {
		int num = 0;
		try {
			num = Integer.parseInt(data.getNumAuxiliares());
        } catch (Exception ignored) {
            // A count that does not parse returns here, before removeAllViews, so rows from an
            // earlier bind stay in place.
            return;
        }
		linearAux.removeAllViews();
		for (int counter=0; counter<num; counter++) {
			RelativeLayout item = (RelativeLayout) inflate(getContext(), R.layout.item_valoracao, null);
			TextView text1 = (TextView) item.findViewById(R.id.text1);
			TextView text2 = (TextView) item.findViewById(R.id.text2);
			TextView text3 = (TextView) item.findViewById(R.id.text3);
			text1.setText("Auxiliar " + (counter+1));
			try {
				// The first auxiliary is 30% of the porte and each later one is 20%; e.g. porte
				// 100.00 with two auxiliaries shows R$ 30,00 and R$ 20,00.
				text2.setText(((_porte.getValorPorte()) + " * " + (counter==0?"0.3":"0.2") 
					).replace('.', ','));
				text3.setText(("R$ " + _porte.getValorPorte().multiply(new BigDecimal(counter==0?"0.3":"0.2")).setScale(2, BigDecimal.ROUND_HALF_UP)
						).replace(".", ","));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			linearAux.addView(item);
		}
	}
	
	/**
	 * Returns the base total itself, rounded to cents, so enabling this extra adds an amount equal
	 * to the base.
	 */
	private BigDecimal getValorAdicionalAcomodacao(BigDecimal valorTotal) {
		return valorTotal.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Same as accommodation: the extra equals the rounded base total.
	 */
	private BigDecimal getValorAdicionalCrianca(BigDecimal valorTotal) {
		return valorTotal.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * 30% of the given total, e.g. a base of 200.00 gives 60.00.
	 */
	private BigDecimal getValorAdicionalUrgencia(BigDecimal valorTotal) {
		return valorTotal.multiply(new BigDecimal("0.3")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sums the valuation of each selected procedure times the factor and writes the formula into
	 * operacao. E.g. procedures valued 100.00 and 50.00 with factor 0.5 give 75.00 and the text
	 * "(R$ 100.00 * 0.5) + (R$ 50.00 * 0.5)". A null list gives 0.00 and empty text.
	 */
	private BigDecimal getValorAdicionalVia(List<ToolsData> list, StringBuffer operacao, String itemAdicional) {
		BigDecimal valor = new BigDecimal(0);
		if (list!=null) {
		    for (int counter=0; counter < list.size(); counter++) {
		        if (counter!=0) {
		        	operacao.append(" + ");
		        }
		        BigDecimal valorMaior = getValoracao((CBHPMData) list.get(counter));
		        operacao.append("(");
		        operacao.append("R$ ".concat(String.valueOf(valorMaior)));
		        operacao.append(" * " + itemAdicional + ")");
		        valor = valor.add(valorMaior.multiply(new BigDecimal(itemAdicional)));
		    }
		}
		return valor.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Soma os valores auxiliares referentes ao procedimento.
	 */
	private BigDecimal getValorTotalAuxiliares() {
		// Each term is rounded to cents before it is added; a count that fails to parse means zero
		// auxiliaries.
		BigDecimal valorTotal = new BigDecimal(0);
		int num = 0;
		try {
			num = Integer.parseInt(data.getNumAuxiliares());
		} catch (Exception ignored) {}
		for (int counter=0; counter<num; counter++) {
			valorTotal = valorTotal.add(_porte.getValorPorte().multiply(new BigDecimal(counter==0?"0.3":"0.2"))
					.setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return valorTotal.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Calcula o valor da valoracao para o procedimento em questao.
	 */
	private BigDecimal getValoracaoTotal(boolean contarAdicional) {
		// Adds cost, porte, anesthetic porte and auxiliaries as float values; each part is
		// guarded, so a missing or unparsable part adds nothing.
		float valorTotal = 0f;
		try {
			valorTotal += _uco.floatValue() * Float.parseFloat(data.getCustoOperacional().replace(',', '.'));
		} catch (Exception ignored) {}
		try {
			valorTotal += _porte.getValorPorte().floatValue();
		} catch (Exception ignored) {}
		try {
			valorTotal += _porteAnestesico.getValorPorte().floatValue();
		} catch (Exception ignored) {}
		valorTotal += getValorTotalAuxiliares().floatValue();
		if (contarAdicional) {
		    // Snapshot of the base, so the urgency, child and accommodation extras are all based
		    // on the base total alone and not on each other.
		    BigDecimal valorTotalDecimal = new BigDecimal(valorTotal);
		    if (adicionalUrgencia) {
		    	valorTotal += getValorAdicionalUrgencia(valorTotalDecimal).floatValue();
		    }
	        if (adicionalCrianca) {
	            valorTotal += getValorAdicionalCrianca(valorTotalDecimal).floatValue();
	        }
		    if (adicionalAcomodacao) {
		    	valorTotal += getValorAdicionalAcomodacao(valorTotalDecimal).floatValue();
		    }
            if (adicionalMesmaVia) {
            	valorTotal += valorAdicionalMesmaVia.floatValue();
            }
            if (adicionalDiffVias) {
            	valorTotal += valorAdicionalDiffVias.floatValue();
        	}
		}
		// The float sum goes through BigDecimal only for the final rounding to cents.
		return new BigDecimal(valorTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
    /**
     * Fills or hides one extra row: text1 gets the label, text2 the formula, and text3 the amount.
     */
    private void setAdicional(boolean added, View view, String label, String operacao, BigDecimal valorTotal, BigDecimal valorFinal) {
        if (added) {
        	view.setVisibility(View.VISIBLE);
        	TextView text1 = (TextView) view.findViewById(R.id.text1);
        	TextView text2;
        	TextView text3 = (TextView) view.findViewById(R.id.text3);
        	text1.setText(label);
			// The via rows receive a null total and a formula whose terms already carry R$, so
			// their text gets no leading prefix.
			if (view == rlMesmaVia || view == rlDiffVias) {
            	text2 = (TextView) view.findViewById(R.id.text2);
            	text2.setText(((valorTotal==null?"":valorTotal)+operacao)
					.replace(".", ","));
			} else {
				text2 = (TextView) view.findViewById(R.id.text2);
            	text2.setText(("R$ ".concat((valorTotal==null?"":valorTotal)+operacao)
					.replace(".", ",")));
			}
        	text3.setText(("R$ ".concat(String.valueOf(valorFinal))).replace(".", ","));
        } else {
        	view.setVisibility(View.GONE);
        }
        // Runs on both enable and disable, so the block disappears once the last extra is turned
        // off.
        ajustaAdicionais();
    }
	
	/*
	 * PUBLIC
	 */
	
	public void bind(CBHPMData data, CBHPMDescriptor descriptor) {
		this.data = data;
		this.descriptor = descriptor;
		
		/*
		 * procedimentos
		 */
		try {
			this._porte = connection.getPorte(descriptor, data, false);
            this._porteAnestesico = connection.getPorte(descriptor, data, true);
			// One failed lookup skips the lookups after it, leaving those fields as they were.
			this._uco = new BigDecimal(connection.getUCO(descriptor).replace(',', '.')).setScale(3, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
			e.printStackTrace();
		}
		
		/*
		 * porte
		 */
		try {
			// Porte row shows the porte description times the procedure's percentage; its value
			// comes from getValorPorte with that percentage.
			textCalcPorte.setText(_porte.getDescricao().replace(".", ",") + " * " + data.getPercPorte());
			valorPorte.setText(("R$ " + _porte.getValorPorte(data.getPercPorte())).replace(".", ","));
		} catch (Exception e) {
			textCalcPorte.setText("0,00 * 0,00");
			valorPorte.setText("R$ 0,00");
		}
		
		/*
		 * porte anestesico
		 */
		try {
			textCalcPorteAnestesico.setText(_porteAnestesico.getId() + " -> " + _porteAnestesico.getCodigo() + " -> " + _porteAnestesico.getDescricao());
			// The anesthetic value cell shows the porte's description text.
			valorPorteAnestesico.setText(_porteAnestesico.getDescricao());
		} catch (Exception e) {
			textCalcPorteAnestesico.setText("0 -> 0 -> 0");
			valorPorteAnestesico.setText("R$ 0,00");
		}
		
		/*
		 * outros
		 */
		textCalcCO.setText("R$ " + _uco.toString().replace(".", ",") + " * R$ " + data.getCustoOperacional());
		// Operational cost is UCO times the procedure's comma-decimal cost, rounded to cents.
		valorCO.setText(("R$ " + _uco.multiply(new BigDecimal(data.getCustoOperacional().replace(',', '.'))
			).setScale(2, BigDecimal.ROUND_HALF_UP).toString()).replace(".", ","));
		fillAuxiliares();
		
		/*
		 * valor total
		 */
		valorTotal.setText(("R$ " + getValoracaoTotal(false)).replace(".", ","));
		
	}
	
	/**
	 * Caulcula um valor valoracao para o data em questao.
	 */
	public BigDecimal getValoracao(CBHPMData data) {
        // Values another procedure under the bound descriptor in the same way as
        // getValoracaoTotal(false). The auxiliary part comes from getValorTotalAuxiliares, which
        // uses the bound procedure's count and porte, not the argument's.
        PorteData porte = null, porteAnestesico = null;
        BigDecimal uco = null;
        try {
            porte = connection.getPorte(descriptor, data, false);
            porteAnestesico = connection.getPorte(descriptor, data, true);
            uco = new BigDecimal(connection.getUCO(descriptor).replace(',', '.')).setScale(3, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
        	e.printStackTrace();
        }

		float value = 0f;
        if (uco != null) {
            try {
                value += uco.floatValue() * Float.parseFloat(data.getCustoOperacional().replace(',', '.'));
            } catch (Exception ignored) {
            }
        }
        if (porte != null) {
            try {
                value += porte.getValorPorte().floatValue();
            } catch (Exception ignored) {
            }
        }
        if (porteAnestesico != null) {
            try {
                value += porteAnestesico.getValorPorte().floatValue();
            } catch (Exception ignored) {
            }
        }
		value += getValorTotalAuxiliares().floatValue();
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	@AfterViews
	protected void init() {
		connection = new LibraryDbConnection(getContext());
        rlUrgencia.setVisibility(View.GONE);
		rlCrianca.setVisibility(View.GONE);
        rlAcomodacao.setVisibility(View.GONE);
        rlMesmaVia.setVisibility(View.GONE);
        rlDiffVias.setVisibility(View.GONE);
	}
	
	/**
	 * Opens a procedure picker for the descriptor; OK sets the same-via or different-vias extra
	 * from the chosen items.
	 */
	public void openPopupSelecionarProcedimentos(final boolean isMesmaVia) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    	ViewSelecionarProcedimentos view = ViewSelecionarProcedimentos_.build(getContext());
    	builder.setView(view);
    	// Not cancelable, so only the two buttons can close the dialog.
    	builder.setCancelable(false);
    	view.bind(descriptor, 0);
    	view.setActionListener(new ViewSelecionarProcedimentos.ActionListener() {
			@Override
			public void onClickOk(List<ToolsData> items) {
				if (isMesmaVia) {
					setAdicionalMesmaVia(true, items);
				} else {
                    setAdicionalDiffVias(true, items);
				}
				alert.dismiss();
			}
			@Override
			public void onClickCancelar() {
				// Cancelar unchecks the matching option in the host, which must be a
				// ValoracaoActivity for this cast.
				if (isMesmaVia) {
					((ValoracaoActivity) getContext()).uncheckOpcaoMesmaVia();
				} else {
					((ValoracaoActivity) getContext()).uncheckOpcaoDiferentesVias();
				}
				alert.dismiss();
			}
		});
    	// Assigned before any button can be pressed, so the callbacks dismiss this dialog.
    	this.alert = builder.show();
    }
	
	public void openPopupValorPorte() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		ViewValorPorte view = ViewValorPorte_.build(getContext());
		view.setLibraryDescriptor(descriptor);
		view.carregarListas();
		builder.setView(view);
		AlertDialog alert = builder.show();
		// The dialog is handed to the view so it can close itself.
		view.setPopup(alert);
	}
	
	/**
	 * Requires the context to be a ValoracaoActivity.
	 */
	public void openProcedimentos(boolean isMesmaVia) {
	    ((ValoracaoActivity)getContext()).openProcedimentos(isMesmaVia);
	}
	
	public void setAdicionalAcomodacao(boolean enabled) {
        this.adicionalAcomodacao = enabled;
        BigDecimal valorTotal = getValoracaoTotal(false);
		setAdicional(enabled, rlAcomodacao, "Acomodação Hospitalar Superior", "", valorTotal, getValorAdicionalAcomodacao(valorTotal));
    }
	
	public void setAdicionalCrianca(boolean enabled) {
	    this.adicionalCrianca = enabled;
	    BigDecimal valorTotal = getValoracaoTotal(false);
	    setAdicional(enabled, rlCrianca, "Cirurgias Crianças (Peso < 2.5 kg)", "", valorTotal, getValorAdicionalCrianca(valorTotal));
	}
	
	public void setAdicionalDiffVias(boolean enabled, List<ToolsData> items) {
        this.adicionalDiffVias = enabled;
        StringBuffer operacao = new StringBuffer();
        // Factor 0.7 per selected procedure; disabling with null items stores 0.00.
        valorAdicionalDiffVias = getValorAdicionalVia(items, operacao, "0.7");
		setAdicional(enabled, rlDiffVias, "Diferentes Vias de Acesso", operacao.toString(), null, valorAdicionalDiffVias);
    }
	
	public void setAdicionalMesmaVia(boolean enabled, List<ToolsData> items) {
        this.adicionalMesmaVia = enabled;
        StringBuffer operacao = new StringBuffer();
        // Factor 0.5 per selected procedure; null items store 0.00.
        valorAdicionalMesmaVia = getValorAdicionalVia(items, operacao, "0.5");
		setAdicional(enabled, rlMesmaVia, "Cirúrgicos (Diferentes Vias de Acesso)", operacao.toString(), null, valorAdicionalMesmaVia);
    }
	
	public void setAdicionalUrgencia(boolean enabled) {
        this.adicionalUrgencia = enabled;
        BigDecimal valorTotal = getValoracaoTotal(false);
		// The formula text shows the 0.3 factor after the base total.
		setAdicional(enabled, rlUrgencia, "Urgência/Emergência", " * 0.3", valorTotal, getValorAdicionalUrgencia(valorTotal));
    }

}
