/*
 * Loads a procedure record from a database cursor, collects its related entries from three AMB
 * tables and three CBHPM tables, and turns the result into a grouped display response with codes
 * and prices in real notation. fillObject must run first: it creates the six lists that
 * toGenericResponseDTO reads. From every row it adds each new related entry, but the code,
 * description, ANS flag, group and subgroup it keeps are those of the last row. Numeric data is
 * stored as text and parsed on each read, with null defaults of zero, one or "0,000" so that a
 * missing value drops its term out of a total instead of failing. CBHPM totals add a scaled porte,
 * an operational cost times a fixed factor, the anesthetic porte value and a share of the porte
 * for each auxiliary.
 */
package br.com.bradafen.tabelas.tools.tuss;

import android.database.Cursor;

import br.com.bradafen.framework.model.Acao;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.amb.AMBData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Code and description live in the ToolsData superclass and are filled through setCodigo and
 * setDescricao; the ANS flag, group names, per-table scalar fields and the six related-entry lists
 * are kept here.
 */
public class TUSSData extends ToolsData {
	
	/**
	 * Raw flag from cursor column 5; getPertenceANS treats only the exact text "0" as not on the
	 * list.
	 */
	private String pertenceANS;
	private String procedimento;
	/**
	 * Written only by fillObject, from cursor columns 2 and 3, and by the private setters it
	 * calls.
	 */
	private String nomeGrupo;
	private String nomeSubGrupo;
	/**
	 * The per-table scalar fields below are set only through the public setters, never by
	 * fillObject, and are read by the single-table getters and the field-based total methods.
	 */
	private String codigoAMB90;
	private String procedimentoAMB90;
	private String valorAMB90;
	private String codigoAMB92;
	private String procedimentoAMB92;
	private String valorAMB92;
	private String codigoAMB96;
	private String procedimentoAMB96;
	private String valorAMB96;
	/**
	 * CBHPM numbers are held as text; their getters parse them on each call, so a malformed value
	 * fails at read time, not when it is set.
	 */
	private String codigoCBHPM5;
	private String procedimentoCBHPM5;
	private String valorPorteCBHPM5;
	private String custoOperacionalCBHPM5;
	private String valorPorteAnestesicoCBHPM5;
	private String numAuxiliaresCBHPM5;
	private String percentualPorteCBHPM5;
	private String porteCBHPM5;
	private String porteAnestesicoCBHPM5;
	private String codigoCBHPM2010;
	private String procedimentoCBHPM2010;
	private String valorPorteCBHPM2010;
	private String custoOperacionalCBHPM2010;
	private String valorPorteAnestesicoCBHPM2010;
	private String numAuxiliaresCBHPM2010;
	private String percentualPorteCBHPM2010;
	private String porteCBHPM2010;
	private String porteAnestesicoCBHPM2010;
	private String codigoCBHPM2012;
	private String procedimentoCBHPM2012;
	private String valorPorteCBHPM2012;
	private String custoOperacionalCBHPM2012;
	private String valorPorteAnestesicoCBHPM2012;
	private String numAuxiliaresCBHPM2012;
	private String percentualPorteCBHPM2012;
	private String porteCBHPM2012;
	private String porteAnestesicoCBHPM2012;
	
	/**
	 * Related entries gathered by fillObject; they remain null until it runs, so calling
	 * toGenericResponseDTO first throws NullPointerException.
	 */
	ArrayList<AMBData> listaAMB92;
	ArrayList<AMBData> listaAMB96;
	ArrayList<AMBData> listaAMB90;
	ArrayList<CBHPMData> listaCBHPM5;
	ArrayList<CBHPMData> listaCBHPM2010;
	ArrayList<CBHPMData> listaCBHPM2012;
	
	
	
	
	/**
	 * Turns an eight-digit code into dotted form; null yields an empty string, and a code shorter
	 * than eight characters throws StringIndexOutOfBoundsException.
	 */
	private String formatarString(String codigo) {
		
		if (codigo == null) {
			
			return "";
		}
		
		String tmp = codigo.substring(0, 1);
		
		tmp = tmp.concat(".");
		tmp = tmp.concat(codigo.substring(1, 3));
		tmp = tmp.concat(".");
		tmp = tmp.concat(codigo.substring(3, 5));
		tmp = tmp.concat(".");
		tmp = tmp.concat(codigo.substring(5, 8));
		
		return tmp;
	}
	
	/**
	 * Prices one related CBHPM entry through the string-taking getter overloads, which accept
	 * comma decimals. toGenericResponseDTO uses it for all three CBHPM lists, so each is priced
	 * with the 11.5 cost factor.
	 */
	private String getValorTotalCBHPM(br.com.bradafen.tabelas.tools.cbhpm.CBHPMData cbhpm) {
		
		float auxiliares = 0;
		
		// The first auxiliary adds 30% of the porte value and each further one 20%; a null count
		// gives zero iterations. For porte 100 and two auxiliaries this adds 30 + 20 = 50.
		for (int i = 0; i < getNumAuxiliaresCBHPM5(cbhpm.getNumAuxiliares()); i++) {

			auxiliares = (float) (auxiliares + ((i == 0) ? (0.3 * getValorPorteCBHPM5(cbhpm.getValorPorte())) :(0.2 * getValorPorteCBHPM5(cbhpm.getValorPorte()))));
		}
		
		// Worked example: porte 100, percentage 1, cost "2,5", anesthetic 50 and two auxiliaries
		// give 100 + 28.75 + 50 + 50 = 228.75. A cost of exactly "0,000" skips the parse and adds
		// 0.
		float valor = (float) (
				(getValorPorteCBHPM5(cbhpm.getValorPorte())* getPercentualPorteCBHPM5(cbhpm.getPercPorte())) + 
				((!getCustoOperacionalCBHPM5(cbhpm.getCustoOperacional()).equals("0,000")) ? (11.5F * Float.parseFloat(getCustoOperacionalCBHPM5(cbhpm.getCustoOperacional()).replace(',','.'))) : 0) +
				(getValorPorteAnestesicoCBHPM5(cbhpm.getValorPorteAnestesico())) + 
				(auxiliares));

		// Parses the cost a second time only for logging, so a cost that cannot be parsed throws
		// here even when the total skipped it.
		Utils.log(4, "CO: " +  Float.parseFloat(getCustoOperacionalCBHPM5(cbhpm.getCustoOperacional()).replace(',','.')));			
		
		// The BigDecimal is built from the float's exact binary value and rounded half-up to two
		// places, then the dot becomes a comma: 228.75 gives "R$ 228,75".
		return "R$ " + new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
	}	
	
	/**
	 * Same formula as the entry-based version but reads this object's CBHPM 2010 fields and uses a
	 * cost factor of 12.67. Porte and anesthetic fields are parsed without comma replacement, so
	 * they must use a dot decimal.
	 */
	private String getValorTotalCBHPM2010() {
				
		float auxiliares = 0;
		
		for (int i = 0; i < getNumAuxiliaresCBHPM2010(); i++) {
			
			// With porte 200 and one auxiliary only the 30% branch runs, adding 60.
			auxiliares = (float) (auxiliares + ((i == 0) ? (0.3 * getValorPorteCBHPM2010()) :(0.2 * getValorPorteCBHPM2010())));
		}
		
		// Example: porte 200, percentage 0.5, cost "2,0", no anesthetic value and one auxiliary
		// give 100 + 25.34 + 0 + 60 = 185.34, shown as "R$ 185,34".
		float valor = (float) (
				(getValorPorteCBHPM2010()* getPercentualPorteCBHPM2010()) + 
				((!getCustoOperacionalCBHPM2010().equals("0,000")) ? (12.67F * Float.parseFloat(getCustoOperacionalCBHPM2010().replace(',','.'))) : 0) +
				(getValorPorteAnestesicoCBHPM2010()) + 
				(auxiliares));

		Utils.log(4, "CO 2010: " +  Float.parseFloat(getCustoOperacionalCBHPM2010().replace(',','.')));			
		
		return "R$ " + new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
	}
	
	/**
	 * Field-based total for the CBHPM 2012 fields with the 11.5 factor; these getters replace
	 * commas, so comma decimals are accepted here.
	 */
	private String getValorTotalCBHPM2012() {
		
		float auxiliares = 0;
		
		for (int i = 0; i < getNumAuxiliaresCBHPM2012(); i++) {
			
			auxiliares = (float) (auxiliares + ((i == 0) ? (0.3 * getValorPorteCBHPM2012()) :(0.2 * getValorPorteCBHPM2012())));
		}
		
		// The 2012 cost getter turns a stored "0,000" into "0.000", which fails the equality test,
		// but it parses to zero, so the cost term still contributes nothing.
		float valor = (float) (
				(getValorPorteCBHPM2012()* getPercentualPorteCBHPM2012()) + 
				((!getCustoOperacionalCBHPM2012().equals("0,000")) ? (11.5F * Float.parseFloat(getCustoOperacionalCBHPM2012().replace(',','.'))) : 0) +
				(getValorPorteAnestesicoCBHPM2012()) + 
				(auxiliares));

		Utils.log(4, "CO: " +  Float.parseFloat(getCustoOperacionalCBHPM2012().replace(',','.')));			
		
		return "R$ " + new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
	}
	
	/**
	 * Field-based total for the CBHPM 5 fields; like the 2010 version, its porte, percentage and
	 * anesthetic fields must use dot decimals or parseFloat throws NumberFormatException.
	 */
	private String getValorTotalCBHPM5() {
		
		float auxiliares = 0;
		
		for (int i = 0; i < getNumAuxiliaresCBHPM5(); i++) {

			auxiliares = (float) (auxiliares + ((i == 0) ? (0.3 * getValorPorteCBHPM5()) :(0.2 * getValorPorteCBHPM5())));
		}
		
		float valor = (float) (
				(getValorPorteCBHPM5()* getPercentualPorteCBHPM5()) + 
				((!getCustoOperacionalCBHPM5().equals("0,000")) ? (11.5F * Float.parseFloat(getCustoOperacionalCBHPM5().replace(',','.'))) : 0) +
				(getValorPorteAnestesicoCBHPM5()) + 
				(auxiliares));

		Utils.log(4, "CO: " +  Float.parseFloat(getCustoOperacionalCBHPM5().replace(',','.')));			
		
		return "R$ " + new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
	}
	
	private static final long serialVersionUID = -7491890151023795632L;
	

	/**
	 * Private because only fillObject writes the group names.
	 */
	private void setNomeGrupo(String nomeGrupo) {
		
		this.nomeGrupo = nomeGrupo;
	}
	
	private void setNomeSubGrupo(String nomeSubGrupo) {
		
		this.nomeSubGrupo = nomeSubGrupo;
	}
	
	/**
	 * Reads every remaining row of the cursor from its current position, leaving it exhausted; the
	 * column layout is fixed by index, so the query feeding it must keep the same column order.
	 */
	@Override
	public void fillObject(Cursor res) {
		
		// Fresh lists on each call, so a second fillObject replaces the earlier related entries
		// instead of adding to them.
		listaAMB90 = new ArrayList<AMBData>();
		listaAMB92 = new ArrayList<AMBData>();
		listaAMB96 = new ArrayList<AMBData>();
		listaCBHPM5 = new ArrayList<CBHPMData>();
		listaCBHPM2010 = new ArrayList<CBHPMData>();
		listaCBHPM2012 = new ArrayList<CBHPMData>();
		
		// Each row describes the same procedure joined with one combination of related entries, so
		// a single procedure can span many rows.
		while(res.moveToNext()){
			
			// These setters run on every row, so the values kept are those of the last row read.
			this.setCodigo(res.getString(0));
			this.setDescricao(res.getString(1));
			this.setPertenceANS(res.getString(5));
			this.setNomeGrupo(res.getString(2));
			this.setNomeSubGrupo(res.getString(3));
		
			// A new object per row; one that is filled but already contained is discarded, and an
			// unfilled one is never added.
			AMBData amb92 = new AMBData();			
				
			// A null code column means the row has no AMB 92 entry; columns 6 to 8 carry its code,
			// description and value.
			if(res.getString(6) != null){
			
				amb92.fillObject(res.getString(6), res.getString(7), res.getString(8));
				
				// The join repeats the same entry across rows; contains drops repeats while
				// keeping first-seen order.
				if(!listaAMB92.contains(amb92))
					listaAMB92.add(amb92);			
			}
	
			// Columns 9 to 11 hold the AMB 96 code, description and value.
			AMBData amb96= new AMBData();			
					
			if(res.getString(9) != null){
			
				amb96.fillObject(res.getString(9), res.getString(10), res.getString(11));
				
				if(!listaAMB96.contains(amb96))
					listaAMB96.add(amb96);			
			}
	
			// Columns 12 to 20 hold the nine CBHPM 5 fields, passed in order to
			// CBHPMData.fillObject.
			CBHPMData cbhpm5= new CBHPMData();			
				
			if(res.getString(12) != null){
			
				cbhpm5.fillObject(res.getString(12), res.getString(13), res.getString(14), res.getString(15), res.getString(16), res.getString(17), res.getString(18), res.getString(19), res.getString(20));
				
				if(!listaCBHPM5.contains(cbhpm5))
					listaCBHPM5.add(cbhpm5);	
			}
	
			
			// Columns 21 to 29 hold the CBHPM 2010 fields, in the same order as the CBHPM 5 block.
			CBHPMData cbhpm2010= new CBHPMData();			
		
			if(res.getString(21) != null){
			
				cbhpm2010.fillObject(res.getString(21), res.getString(22), res.getString(23), res.getString(24), res.getString(25), res.getString(26), res.getString(27), res.getString(28), res.getString(29));
				
				if(!listaCBHPM2010.contains(cbhpm2010))
					listaCBHPM2010.add(cbhpm2010);			
			}
	
			
			
			// The CBHPM 2012 block starts at column 31 and runs through column 39.
			CBHPMData cbhpm2012= new CBHPMData();			
		
			if(res.getString(31) != null){
			
				cbhpm2012.fillObject(res.getString(31), res.getString(32), res.getString(33), res.getString(34), res.getString(35), res.getString(36), res.getString(37), res.getString(38), res.getString(39));
				
				if(!listaCBHPM2012.contains(cbhpm2012))
					listaCBHPM2012.add(cbhpm2012);			
			}
	 
			
			
			// Columns 40 to 42 hold the AMB 90 code, description and value.
			AMBData amb90= new AMBData();			
		
			if(res.getString(40) != null){
			
				amb90.fillObject(res.getString(40), res.getString(41), res.getString(42));
				
				if(!listaAMB90.contains(amb90))
					listaAMB90.add(amb90);			
			}
	    			
	    }
		
	}
	
	
	@Override
	public String getCodigo() {
		
		return formatarString(super.getCodigo());		
	}

		
	/**
	 * Any exception from AMBData.formatarString, including one caused by a null or short code, is
	 * turned into an empty string.
	 */
	public String getCodigoAMB90() {
		
		try{
			
			return AMBData.formatarString(this.codigoAMB90);
			
		}catch (Exception e) {
			
			return "";
		}
	}
	
	public String getCodigoAMB92() {
		
		try{
			
			return AMBData.formatarString(this.codigoAMB92);
			
		}catch (Exception e) {
			
			return "";
		}
	}
	
	/**
	 * Formats any given code instead of the field; toGenericResponseDTO calls it to show the code
	 * of each AMB 90 entry.
	 */
	public String getCodigoAMB92(String codigoAMB92) {
		
		try{
			
			return AMBData.formatarString(codigoAMB92);
			
		}catch (Exception e) {
			
			return "";
		}
	}
	
	
	public String getCodigoAMB96() {
		
		try{
			
			return AMBData.formatarString(this.codigoAMB96);
			
		}catch (Exception e) {
			
			return "";
		}
	}
	
	
	/**
	 * CBHPM code getters mirror the AMB ones but delegate to CBHPMData.formatarString, with the
	 * same empty-string result on any exception.
	 */
	public String getCodigoCBHPM2010() {
		
		try{
			
			return CBHPMData.formatarString(this.codigoCBHPM2010);
			
		}catch (Exception e) {
			
			return "";
		}		
	}
	
	public String getCodigoCBHPM2012() {
		
		try{
			
			return CBHPMData.formatarString(this.codigoCBHPM2012);
			
		}catch (Exception e) {
			
			return "";
		}		
	}
	
	public String getCodigoCBHPM5() {
		
		try{
			
			return CBHPMData.formatarString(this.codigoCBHPM5);
			
		}catch (Exception e) {
			
			return "";
		}		
	}
	
	/**
	 * Null becomes the "0,000" sentinel that the total methods compare against to skip the cost
	 * term.
	 */
	public String getCustoOperacionalCBHPM2010() {
		
		return (this.custoOperacionalCBHPM2010 == null) ? "0,000" : this.custoOperacionalCBHPM2010;
	}
	
	/**
	 * Unlike the 2010 and 5 getters, this one also swaps commas for dots on a non-null value.
	 */
	public String getCustoOperacionalCBHPM2012() {
		
		return (this.custoOperacionalCBHPM2012 == null) ? "0,000" : this.custoOperacionalCBHPM2012.replace(',', '.');
	}
	
	public String getCustoOperacionalCBHPM5() {
		
		return (this.custoOperacionalCBHPM5 == null) ? "0,000" : this.custoOperacionalCBHPM5;
	}
	
	/**
	 * Applies the same null-to-"0,000" rule to a value passed in; getValorTotalCBHPM uses it on
	 * each entry's cost.
	 */
	public String getCustoOperacionalCBHPM5(String custoOperacionalCBHPM5) {
		
		return (custoOperacionalCBHPM5 == null) ? "0,000" : custoOperacionalCBHPM5;
	}
	
	public String getNomeGrupo() {
		
		return this.nomeGrupo;
	}
	
	public String getNomeSubGrupo() {
		
		return this.nomeSubGrupo;
	}
	
	/**
	 * Null counts as zero auxiliaries; a non-numeric value throws NumberFormatException from
	 * Integer.parseInt.
	 */
	public int getNumAuxiliaresCBHPM2010() {
		
		return (this.numAuxiliaresCBHPM2010 == null) ? 0 : Integer.parseInt(this.numAuxiliaresCBHPM2010);
	}
	
	public int getNumAuxiliaresCBHPM2012() {
		
		return (this.numAuxiliaresCBHPM2012 == null) ? 0 : Integer.parseInt(this.numAuxiliaresCBHPM2012);
	}
	
	public int getNumAuxiliaresCBHPM5() {
		
		return (this.numAuxiliaresCBHPM5 == null) ? 0 : Integer.parseInt(this.numAuxiliaresCBHPM5);
	}
	
	public int getNumAuxiliaresCBHPM5(String numAuxiliaresCBHPM5) {
		
		return (numAuxiliaresCBHPM5 == null) ? 0 : Integer.parseInt(numAuxiliaresCBHPM5);
	}
	
	/**
	 * Null defaults to 1, so a missing percentage leaves the porte at its full value in the total.
	 */
	public float getPercentualPorteCBHPM2010() {
		
		return (this.percentualPorteCBHPM2010 == null) ? 1 : Float.parseFloat(this.percentualPorteCBHPM2010);
	}
	
	public float getPercentualPorteCBHPM2012() {
		
		return (this.percentualPorteCBHPM2012 == null) ? 1 : Float.parseFloat(this.percentualPorteCBHPM2012);
	}
	
	public float getPercentualPorteCBHPM5() {
		
		return (this.percentualPorteCBHPM5 == null) ? 1 : Float.parseFloat(this.percentualPorteCBHPM5);
	}
	
	/**
	 * The string overload converts a comma decimal first, so "0,5" parses to 0.5.
	 */
	public float getPercentualPorteCBHPM5(String percentualPorteCBHPM5) {
		
		return (percentualPorteCBHPM5 == null) ? 1 : Float.parseFloat(percentualPorteCBHPM5.replace(',','.'));
	}
	
	/**
	 * A null flag is stored back as "", and since "" is not "0", a null or empty flag still yields
	 * the ANS message.
	 */
	public String getPertenceANS() {
		
		if (this.pertenceANS == null) {
			
			this.pertenceANS = "";
		}
		
		return (this.pertenceANS.equals("0")) ? "" : "Este procedimento pertence ao ROL da ANS.";
	}
	
	/**
	 * Null becomes "0" for display; these text values are not used by the totals.
	 */
	public String getPorteAnestesicoCBHPM2010() {
		
		return (this.porteAnestesicoCBHPM2010 == null) ? "0" : this.porteAnestesicoCBHPM2010;
	}
	
	public String getPorteAnestesicoCBHPM2012() {
		
		return (this.porteAnestesicoCBHPM2012 == null) ? "0" : this.porteAnestesicoCBHPM2012;
	}
	
	public String getPorteAnestesicoCBHPM5() {
		
		return (this.porteAnestesicoCBHPM5 == null) ? "0" : this.porteAnestesicoCBHPM5;
	}
	
	/**
	 * Returned as stored, so it can be null.
	 */
	public String getPorteCBHPM2010() {
		
		return this.porteCBHPM2010;
	}
	
	public String getPorteCBHPM2012() {
		
		return this.porteCBHPM2012;
	}
	
	public String getPorteCBHPM5() {
		
		return this.porteCBHPM5;
	}
	
	public String getProcedimento() {
		
		return this.procedimento;
	}
	
	public String getProcedimentoAMB90() {
		
		return this.procedimentoAMB90;
	}
	
	public String getProcedimentoAMB92() {
		
		return this.procedimentoAMB92;
	}
	
	public String getProcedimentoAMB96() {
		
		return this.procedimentoAMB96;
	}
	
	public String getProcedimentoCBHPM2010() {
		
		return this.procedimentoCBHPM2010;
	}
	
	public String getProcedimentoCBHPM2012() {
		
		return this.procedimentoCBHPM2012;
	}
	
	public String getProcedimentoCBHPM5() {
		
		return this.procedimentoCBHPM5;
	}
	
	/**
	 * Formats a stored value such as "12,345" as "R$ 12,35" (half-up); null or empty is returned
	 * unchanged. A value with a dot thousands separator becomes two dots and throws
	 * NumberFormatException.
	 */
	public String getValorAMB90() {
		
		if((this.valorAMB90 != null) && (!this.valorAMB90.isEmpty())){
		
			return "R$ " + new BigDecimal(this.valorAMB90.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
		}
		
		return this.valorAMB90;
	}
	
	/**
	 * Formats a value passed in rather than the field; toGenericResponseDTO uses it for each AMB
	 * 90 entry.
	 */
	public String getValorAMB90(String valorAMB90) {
		
		if((valorAMB90 != null) && (!valorAMB90.isEmpty())){
			
			// Removes dots first, treating them as thousands separators: "1.234,5" becomes
			// "1234,5", then "1234.5", and is returned as "R$ 1234,50".
			String temp = valorAMB90.replace(".", "");
		
			return "R$ " + new BigDecimal(temp.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");	
		}
		
		return valorAMB90;
	}
	
	/**
	 * Same conversion as the AMB 90 field getter, applied to the AMB 92 value.
	 */
	public String getValorAMB92() {
		
		if((this.valorAMB92 != null) && (!this.valorAMB92.isEmpty())){
		
			return "R$ " + new BigDecimal(this.valorAMB92.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");	
		}
		
		return this.valorAMB92;
	}
	
	/**
	 * Same dot-stripping conversion as the AMB 90 overload, used for AMB 92 entries.
	 */
	public String getValorAMB92(String valorAMB92) {
		
		if((valorAMB92 != null) && (!valorAMB92.isEmpty())){
			
			String temp = valorAMB92.replace(".", "");
		
			return "R$ " + new BigDecimal(temp.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
			
		}
		
		return valorAMB92;
	}
	
	
	public String getValorAMB96() {
		
		if((this.valorAMB96 != null) && (!this.valorAMB96.isEmpty())){
		
			return "R$ " + new BigDecimal(this.valorAMB96.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
		}
		
		return this.valorAMB96;
	}
	
	/**
	 * Same dot-stripping conversion, used for AMB 96 entries.
	 */
	public String getValorAMB96(String valorAMB96) {
		
		if((valorAMB96 != null) && (!valorAMB96.isEmpty())){
			
			String temp = valorAMB96.replace(".", "");
		
			return "R$ " + new BigDecimal(temp.replace(",",".")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
			
		}
		
		return valorAMB96;
	}
	
	/**
	 * Parsed without comma replacement, so this field must use a dot decimal.
	 */
	public float getValorPorteAnestesicoCBHPM2010() {
		
		return (this.valorPorteAnestesicoCBHPM2010 == null) ? 0 : Float.parseFloat(this.valorPorteAnestesicoCBHPM2010);
	}
	
	/**
	 * The 2012 field is accepted with either a comma or a dot decimal.
	 */
	public float getValorPorteAnestesicoCBHPM2012() {
		
		return (this.valorPorteAnestesicoCBHPM2012 == null) ? 0 : Float.parseFloat(this.valorPorteAnestesicoCBHPM2012.replace(',', '.'));
	}
	
	public float getValorPorteAnestesicoCBHPM5() {
		
		return (this.valorPorteAnestesicoCBHPM5 == null) ? 0 : Float.parseFloat(this.valorPorteAnestesicoCBHPM5);
	}
	
	/**
	 * The string overloads used for related entries always replace a comma, since cursor values
	 * may arrive in comma notation.
	 */
	public float getValorPorteAnestesicoCBHPM5(String valorPorteAnestesicoCBHPM5) {
		
		return (valorPorteAnestesicoCBHPM5 == null) ? 0 : Float.parseFloat(valorPorteAnestesicoCBHPM5.replace(',', '.'));
	}
	
	/**
	 * Null porte counts as zero, which also makes the auxiliary shares zero.
	 */
	public float getValorPorteCBHPM2010() {
		
		return (this.valorPorteCBHPM2010 == null) ? 0 : Float.parseFloat(this.valorPorteCBHPM2010);
	}
	
	public float getValorPorteCBHPM2012() {
		
		return (this.valorPorteCBHPM2012 == null) ? 0 : Float.parseFloat(this.valorPorteCBHPM2012.replace(',', '.'));
	}
	
	public float getValorPorteCBHPM5() {
		
		return (this.valorPorteCBHPM5 == null) ? 0 : Float.parseFloat(this.valorPorteCBHPM5);
	}
	
	/**
	 * Used by getValorTotalCBHPM for each entry; "120,5" parses to 120.5.
	 */
	public float getValorPorteCBHPM5(String valorPorteCBHPM5) {
		
		return (valorPorteCBHPM5 == null) ? 0 : Float.parseFloat(valorPorteCBHPM5.replace(',', '.'));
	}
	
	/**
	 * The setters store text as given; parsing and formatting are left to the getters.
	 */
	public void setCodigoAMB90(String codigoAMB90) {
		
		this.codigoAMB90 = codigoAMB90;
	}
	
	public void setCodigoAMB92(String codigoAMB92) {
		
		this.codigoAMB92 = codigoAMB92;
	}
	
	public void setCodigoAMB96(String codigoAMB96) {
		
		this.codigoAMB96 = codigoAMB96;
	}
	
	public void setCodigoCBHPM2010(String codigoCBHPM2010) {
		
		this.codigoCBHPM2010 = codigoCBHPM2010;
	}
	
	public void setCodigoCBHPM2012(String codigoCBHPM2012) {
		
		this.codigoCBHPM2012 = codigoCBHPM2012;
	}
	
	public void setCodigoCBHPM5(String codigoCBHPM5) {
		
		this.codigoCBHPM5 = codigoCBHPM5;
	}
	
	public void setCustoOperacionalCBHPM2010(String custoOperacionalCBHPM2010) {
		
		this.custoOperacionalCBHPM2010 = custoOperacionalCBHPM2010;
	}

	public void setCustoOperacionalCBHPM2012(String custoOperacionalCBHPM2012) {
		
		this.custoOperacionalCBHPM2012 = custoOperacionalCBHPM2012;
	}
	
	
	public void setCustoOperacionalCBHPM5(String custoOperacionalCBHPM5) {
		
		this.custoOperacionalCBHPM5 = custoOperacionalCBHPM5;
	}
	
	public void setNumAuxiliaresCBHPM2010(String numAuxiliaresCBHPM2010) {
		
		this.numAuxiliaresCBHPM2010 = numAuxiliaresCBHPM2010;
	}

	public void setNumAuxiliaresCBHPM2012(String numAuxiliaresCBHPM2012) {
		
		this.numAuxiliaresCBHPM2012 = numAuxiliaresCBHPM2012;
	}
	
	public void setNumAuxiliaresCBHPM5(String numAuxiliaresCBHPM5) {
		
		this.numAuxiliaresCBHPM5 = numAuxiliaresCBHPM5;
	}
	
	public void setPercentualPorteCBHPM2010(String percentualPorteCBHPM2010) {
		
		this.percentualPorteCBHPM2010 = percentualPorteCBHPM2010;
	}
	
	public void setPercentualPorteCBHPM2012(String percentualPorteCBHPM2012) {
		
		this.percentualPorteCBHPM2012 = percentualPorteCBHPM2012;
	}
	
	public void setPercentualPorteCBHPM5(String percentualPorteCBHPM5) {
		
		this.percentualPorteCBHPM5 = percentualPorteCBHPM5;
	}
	
	public void setPertenceANS(String pertenceANS) {
		
		this.pertenceANS = pertenceANS;
	}
	
	public void setPorteAnestesicoCBHPM2010(String porteAnestesicoCBHPM2010) {
		
		this.porteAnestesicoCBHPM2010 = porteAnestesicoCBHPM2010;
	}
	
	public void setPorteAnestesicoCBHPM2012(String porteAnestesicoCBHPM2012) {
		
		this.porteAnestesicoCBHPM2012 = porteAnestesicoCBHPM2012;
	}
	
	public void setPorteAnestesicoCBHPM5(String porteAnestesicoCBHPM5) {
		
		this.porteAnestesicoCBHPM5 = porteAnestesicoCBHPM5;
	}
	
	public void setPorteCBHPM2010(String porteCBHPM2010) {
		
		this.porteCBHPM2010 = porteCBHPM2010;
	}
	
	public void setPorteCBHPM2012(String porteCBHPM2012) {
		
		this.porteCBHPM2012 = porteCBHPM2012;
	}
	
	public void setPorteCBHPM5(String porteCBHPM5) {
		
		this.porteCBHPM5 = porteCBHPM5;
	}
	
	public void setProcedimento(String procedimento) {
		
		this.procedimento = procedimento;
	}
	
	public void setProcedimentoAMB90(String procedimentoAMB90) {
		
		this.procedimentoAMB90 = procedimentoAMB90;
	}
	
	public void setProcedimentoAMB92(String procedimentoAMB92) {
		
		this.procedimentoAMB92 = procedimentoAMB92;
	}
	
	public void setProcedimentoAMB96(String procedimentoAMB96) {
		
		this.procedimentoAMB96 = procedimentoAMB96;
	}
	
	public void setProcedimentoCBHPM2010(String procedimentoCBHPM2010) {
		
		this.procedimentoCBHPM2010 = procedimentoCBHPM2010;
	}
	
	public void setProcedimentoCBHPM2012(String procedimentoCBHPM2012) {
		
		this.procedimentoCBHPM2012 = procedimentoCBHPM2012;
	}
	
	public void setProcedimentoCBHPM5(String procedimentoCBHPM5) {
		
		this.procedimentoCBHPM5 = procedimentoCBHPM5;
	}
	
	public void setValorAMB90(String valorAMB90) {
		
		this.valorAMB90 = valorAMB90;
	}
	
	public void setValorAMB92(String valorAMB92) {
		
		this.valorAMB92 = valorAMB92;
	}
	
	public void setValorAMB96(String valorAMB96) {
		
		this.valorAMB96 = valorAMB96;
	}
	
	public void setValorPorteAnestesicoCBHPM2010(String valorPorteAnestesicoCBHPM2010) {
		
		this.valorPorteAnestesicoCBHPM2010 = valorPorteAnestesicoCBHPM2010;
	}
	
	public void setValorPorteAnestesicoCBHPM2012(String valorPorteAnestesicoCBHPM2012) {
		
		this.valorPorteAnestesicoCBHPM2012= valorPorteAnestesicoCBHPM2012;
	}
	
	public void setValorPorteAnestesicoCBHPM5(String valorPorteAnestesicoCBHPM5) {
		
		this.valorPorteAnestesicoCBHPM5 = valorPorteAnestesicoCBHPM5;
	}
	
	public void setValorPorteCBHPM2010(String valorPorteCBHPM2010) {
		
		this.valorPorteCBHPM2010 = valorPorteCBHPM2010;
	}
	
	public void setValorPorteCBHPM2012(String valorPorteCBHPM2012) {
		
		this.valorPorteCBHPM2012 = valorPorteCBHPM2012;
	}
	
	public void setValorPorteCBHPM5(String valorPorteCBHPM5) {
		
		this.valorPorteCBHPM5 = valorPorteCBHPM5;
	}

	/**
	 * Builds the display response in a fixed order: identity group, group and subgroup names, an
	 * optional "Relações" heading, then one group per related entry in the order AMB 90, 92, 96,
	 * CBHPM 5, 2010 and 2012.
	 */
	@Override
	public GenericResponseDTO toGenericResponseDTO() {
		
		GenericResponseDTO resposta = new GenericResponseDTO();
		
		resposta.Grupos = new ArrayList<GrupoDTO>();
		
		// The first group has no title and shows the dotted code and description.
		GrupoDTO itens = new GrupoDTO();
		itens.NomeGrupo = "";
		itens.Itens = new ArrayList<GenericItem>();
		
		itens.Itens.add(new GenericItem("Código", this.getCodigo()));
		itens.Itens.add(new GenericItem("Procedimento", this.getDescricao()));
		
		
		String pertenceANS = this.getPertenceANS();
		
		// The observation row is added only when getPertenceANS returns the message, that is when
		// the flag is not "0".
		if(!pertenceANS.equals(""))
			
			itens.Itens.add(new GenericItem("Observação", pertenceANS));
		
		resposta.Grupos.add(itens);
		
		
		// Second untitled group with group and subgroup names, which may be null if no row set
		// them.
		GrupoDTO atributos = new GrupoDTO();
		atributos.NomeGrupo = "";
		atributos.Itens = new ArrayList<GenericItem>();
		
		atributos.Itens.add(new GenericItem("Grupo", this.getNomeGrupo()));
		atributos.Itens.add(new GenericItem("Sub-Grupo", this.getNomeSubGrupo()));
		
		resposta.Grupos.add(atributos);
		
		
		// An item-less group used as a section heading; it is added only when at least one related
		// list has entries.
		GrupoDTO relacao = new GrupoDTO();
		relacao.NomeGrupo = "Relações";
		relacao.Itens = new ArrayList<GenericItem>();
		
		if (!listaAMB90.isEmpty() || !listaAMB92.isEmpty() || !listaAMB96.isEmpty() || !listaCBHPM5.isEmpty() || !listaCBHPM2010.isEmpty() || !listaCBHPM2012.isEmpty()){
			resposta.Grupos.add(relacao);
		}
		
		
		// Each entry becomes its own titled group; entries whose code is null are skipped.
		for(AMBData temp: this.listaAMB90){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "AMB 90";
				itens.Itens = new ArrayList<GenericItem>();
				
				// The shown code goes through the AMB formatter, with an empty string if
				// formatting throws.
				GenericItem item = new GenericItem("Código", this.getCodigoAMB92(temp.codigo));
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "AMB-90#" + temp.codigo.replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				itens.Itens.add(new GenericItem("Valor", this.getValorAMB90(temp.valor)));
				
				resposta.Grupos.add(itens);
			}
		}		
		
		
				
		// AMB 92 entries show their code as stored, without the formatter.
		for(AMBData temp: this.listaAMB92){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "AMB 92";
				itens.Itens = new ArrayList<GenericItem>();
				
				GenericItem item = new GenericItem("Código", temp.codigo);
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "AMB-92#" + temp.codigo.replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				// The value uses the dot-stripping overload, so "1.234,5" shows as "R$ 1234,50".
				itens.Itens.add(new GenericItem("Valor", this.getValorAMB92(temp.valor)));
				
				resposta.Grupos.add(itens);
			}
		}
		
		
		// AMB 96 entries are built the same way as AMB 92, with their own table tag and value
		// formatter.
		for(AMBData temp: this.listaAMB96){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "AMB 96";
				itens.Itens = new ArrayList<GenericItem>();
				
				GenericItem item = new GenericItem("Código", temp.codigo);
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "AMB-96#" + temp.codigo.replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				itens.Itens.add(new GenericItem("Valor", this.getValorAMB96(temp.valor)));
				
				resposta.Grupos.add(itens);
			}
		}
		
		// CBHPM entries add porte, operational cost, anesthetic porte and a computed total to the
		// code and description rows.
		for(CBHPMData temp: this.listaCBHPM5){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "CBHPM 5ª Edição";
				itens.Itens = new ArrayList<GenericItem>();
				
				// Unlike the AMB loops, the shown code and the action code both come from the
				// entry's getCodigo.
				GenericItem item = new GenericItem("Código", temp.getCodigo());
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "CBHPM5#" + temp.getCodigo().replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				itens.Itens.add(new GenericItem("Porte", temp.getPorte()));
				// The cost is prefixed with "R$ " as returned, with no rounding or reformatting.
				itens.Itens.add(new GenericItem("Custo Op.", "R$ " + temp.getCustoOperacional()));
				itens.Itens.add(new GenericItem("Porte Anest.", temp.getPorteAnestesico()));
				// The total is computed per entry through getValorTotalCBHPM, not from this
				// object's CBHPM 5 fields.
				itens.Itens.add(new GenericItem("Valor", this.getValorTotalCBHPM(temp)));
				
				resposta.Grupos.add(itens);
			}
		}
		
		
		
		// The CBHPM 2010 loop matches the CBHPM 5 loop except for its title and action tag.
		for(CBHPMData temp: this.listaCBHPM2010){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "CBHPM 2010";
				itens.Itens = new ArrayList<GenericItem>();
				
				GenericItem item = new GenericItem("Código", temp.getCodigo());
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "CBHPM2010#" + temp.getCodigo().replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				itens.Itens.add(new GenericItem("Porte", temp.getPorte()));
				itens.Itens.add(new GenericItem("Custo Op.", "R$ " + temp.getCustoOperacional()));
				itens.Itens.add(new GenericItem("Porte Anest.", temp.getPorteAnestesico()));
				// Priced by the same entry-based method, so the 11.5 cost factor applies to these
				// entries too.
				itens.Itens.add(new GenericItem("Valor", this.getValorTotalCBHPM(temp)));
				
				resposta.Grupos.add(itens);
			}
		}		
		
		// The CBHPM 2012 loop matches the CBHPM 5 loop except for its title and action tag.
		for(CBHPMData temp: this.listaCBHPM2012){
			
			if(temp.codigo != null){
				itens = new GrupoDTO();
				itens.NomeGrupo = "CBHPM 2012";
				itens.Itens = new ArrayList<GenericItem>();
				
				GenericItem item = new GenericItem("Código", temp.getCodigo());
				Acao acao = new Acao();
				acao.K = "Biblioteca";
				acao.V = "CBHPM2012#" + temp.getCodigo().replace(".", "").replace("-", "") + "#" + temp.getDescricao();
				item.acao = acao;
				
				itens.Itens.add(item);
				itens.Itens.add(new GenericItem("Procedimento", temp.getDescricao()));
				itens.Itens.add(new GenericItem("Porte", temp.getPorte()));
				itens.Itens.add(new GenericItem("Custo Op.", "R$ " + temp.getCustoOperacional()));
				itens.Itens.add(new GenericItem("Porte Anest.", temp.getPorteAnestesico()));
				itens.Itens.add(new GenericItem("Valor", this.getValorTotalCBHPM(temp)));
				
				resposta.Grupos.add(itens);
			}
		}
		
		// The groups reach the caller in insertion order, which fixes the order in which they are
		// shown.
		return resposta;
	}	

	

}
