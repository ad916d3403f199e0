/*
 * Applies one named operator to two Operands and wraps the outcome in a new Operand, which
 * PNValidator.read pushes back on its stack. Comparisons branch on the left operand's value type.
 * TIME and DATE values are parsed with PNValidator's formats, INTEGER values are parsed as
 * doubles, and in some branches a value with an empty type is compared by its length. Plus and
 * minus produce a quoted date string instead of a boolean. Only resolve reads the name given to
 * the constructor; the helper methods take everything from their arguments.
 */
package br.com.bradafen.forms.rulevalidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class Operator {
	public static final String OPERATOR_LOGICAL_CONDITION_EQUAL = "EQUALS";
	public static final String OPERATOR_LOGICAL_CONDITION_NOT_EQUAL = "NOTEQUALS";
	public static final String OPERATOR_LOGICAL_AND = "AND";
	public static final String OPERATOR_LOGICAL_OR = "OR";
	public static final String OPERATOR_LOGICAL_CONDITION_GREATER_EQUAL = "GREATEROREQUALTHAN";
	public static final String OPERATOR_LOGICAL_CONDITION_GREATER_THAN= "GREATERTHAN";
	public static final String OPERATOR_LOGICAL_CONDITION_LESS_THAN = "LESSTHAN";
	public static final String OPERATOR_LOGICAL_CONDITION_LESS_EQUAL = "LESSOREQUALTHAN";
	public static final String OPERATOR_LOGICAL_CONDITION_BETWEEN = "BETWEEN";
	public static final String OPERATOR_MATH_MINUS = "-";
	public static final String OPERATOR_MATH_PLUS = "+";
	public static final String OPERATOR_MATH_MINLENGHT = "MINLENGHT";
	public static final String OPERATOR_LOGICAL_CONDITION_NOT_EMPTY = "ISNOTEMPTY";
	public static final String OPERATOR_LOGICAL_CONDITION_VALID = "ISVALID";
	/**
	 * Operator name as read from the rule; resolve upper-cases it before matching, so "equals" and
	 * "EQUALS" select the same case.
	 */
	String tipo; 
	
	Operator(String tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Tests whether a's value is later than b, or with eq not earlier than b. For TIME and DATE
	 * the inclusive form moves dt2 back one millisecond, because Date.after is strict: 10:00 is
	 * after 09:59:59.999, so equal times pass. A parse failure or an unhandled value type gives
	 * false.
	 */
	private boolean after(Operand a, String b, boolean eq){
		if(a.getValueType().equals("TIME")){
			SimpleDateFormat dateFormat;
	    	Date dt1 = new Date();
	    	Date dt2 = new Date();
	    	
    		dateFormat = new SimpleDateFormat(PNValidator.FORMAT_TIME);
    		try {
				dt1 = dateFormat.parse(a.value);
				dt2 = dateFormat.parse(b);
				if(eq){ 
					//faz dt2 ser um milissegundo anterior
					dt2.setTime(dt2.getTime() -1);               
				}
				return dt1.after(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		} else if(a.getValueType().equals("DATE")){
			SimpleDateFormat dateFormat;
	    	Date dt1 = new Date();
	    	Date dt2 = new Date();
	    	
    		dateFormat = new SimpleDateFormat(PNValidator.FORMAT_DATE);
    		try {
				dt1 = dateFormat.parse(a.value);
				dt2 = dateFormat.parse(b);
				if(eq){ 
					//faz dt2 ser um milissegundo anterior
					dt2.setTime(dt2.getTime() -1);               
				}
				return dt1.after(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		} else if(a.getValueType().equals("INTEGER")){
			double aInt, bInt;
			try{
				aInt = Double.parseDouble(a.value);
				bInt = Double.parseDouble(b);
			} catch(NumberFormatException e){
				e.printStackTrace();
				return false;
			}
			if(eq){
				return aInt >= bInt;
			}
			else {
				return aInt > bInt;
			}
		} 
		return false;
	}
	
	/**
	 * Mirror of after: with eq, dt2 is moved one millisecond later so that Date.before also
	 * accepts equal instants.
	 */
	private boolean before(Operand a, String b, boolean eq){
		if(a.getValueType().equals("TIME")){
			Date dt1 = new Date();
	    	Date dt2 = new Date();
	    	
			SimpleDateFormat dateFormat;
    		dateFormat = new SimpleDateFormat(PNValidator.FORMAT_TIME);
    		try {
				dt1 = dateFormat.parse(a.value);
				dt2 = dateFormat.parse(b);
				if(eq){ 
					//faz dt2 ser um milissegundo posterior
					dt2.setTime(dt2.getTime() +1);  
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	return dt1.before(dt2);
		} else if(a.getValueType().equals("DATE")){
			Date dt1 = new Date();
	    	Date dt2 = new Date();
	    	
			SimpleDateFormat dateFormat;
    		dateFormat = new SimpleDateFormat(PNValidator.FORMAT_DATE);
    		try {
				dt1 = dateFormat.parse(a.value);
				dt2 = dateFormat.parse(b);
				if(eq){ 
					//faz dt2 ser um milissegundo posterior
					dt2.setTime(dt2.getTime() +1);   
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	return dt1.before(dt2);
		} else if(a.getValueType().equals("INTEGER")){
			double aInt, bInt;
			try{
				aInt = Double.parseDouble(a.value);
				bInt = Double.parseDouble(b);
			} catch(NumberFormatException e){
				e.printStackTrace();
				return false;
			}
			if(eq){
				return aInt <= bInt;
			}
			else {
				return aInt < bInt;
			}
		}
		return false;
	}
	
	/**
	 * Expects b's value as "start|end" and checks start <= a <= end with both bounds inclusive, by
	 * calling after and before with eq set. For example, range "5|10" with an INTEGER value of 10
	 * passes, since 10 >= 5 and 10 <= 10.
	 */
	private boolean between(Operand a, Operand b){
		String ini, fim;
		
		ini = b.value.split("\\|")[0];
		fim = b.value.split("\\|")[1];
		
		return (after(a, ini, true))
		&&  (before(a, fim, true));
	}
	
	
	/**
	 * Case-insensitive check that PNValidator.read uses to recognise operator words, after its
	 * operand and expression checks have failed.
	 */
	static boolean isOperator(String word){
		return word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_EQUAL)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_NOT_EQUAL)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_GREATER_EQUAL)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_LESS_EQUAL)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_NOT_EMPTY)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_BETWEEN)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_VALID)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_GREATER_THAN)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_CONDITION_LESS_THAN)||
				word.equalsIgnoreCase(OPERATOR_MATH_PLUS)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_OR)||
				word.equalsIgnoreCase(OPERATOR_LOGICAL_AND)||
				word.equalsIgnoreCase(OPERATOR_MATH_MINLENGHT)||
				word.equalsIgnoreCase(OPERATOR_MATH_MINUS);
	}
	
	/**
	 * Adds dias days to a dd/MM/yyyy date through Calendar, which rolls over month and year ends;
	 * a negative dias subtracts. An unparsable date returns an empty string.
	 */
	private String sumDate(String data, int dias){
		String dataSoma = "";
		try {
			Calendar cal = Calendar.getInstance();  
			SimpleDateFormat sdf = new SimpleDateFormat(PNValidator.FORMAT_DATE);  
			cal.setTime(sdf.parse(data)); 
			cal.add(Calendar.DAY_OF_YEAR, dias);  
			dataSoma = sdf.format(cal.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dataSoma;
	}
	
	/**
	 * a is the operand popped second, which sits left of the operator in the rule, and b is the
	 * one popped first. Comparisons return a boolean Operand, plus and minus return a quoted date
	 * string, and unknown names give false.
	 */
	Operand resolve(Operand a, Operand b) throws Exception{
		// Stays the result when VALID finds no regularExpression operand, so the returned Operand
		// is then not a boolean.
		Operand res = new Operand(""); 
		switch(this.tipo.toUpperCase()){
			case OPERATOR_LOGICAL_CONDITION_EQUAL:
				if(b instanceof Expression)
					//dá prioridade à função de comparação da expression
					res = new Operand(b.equals(a));
				else
					res = new Operand(a.equals(b));
				break;
				
			case OPERATOR_LOGICAL_CONDITION_NOT_EQUAL:
				if(b instanceof Expression)
					//dá prioridade à função de comparação da expression
					res = new Operand(b.notEquals(a));
				else
					res = new Operand(a.notEquals(b));
				break;
				
			case OPERATOR_LOGICAL_CONDITION_GREATER_EQUAL:
				// Empty values never satisfy this test. An untyped left value or a literal right
				// value is first tried as a number, with commas read as decimal points ("2,5" is
				// 2.5). If that parse fails, the left value's length is used instead, so "abcd" >=
				// 3 is true. INTEGER values are compared by length, and other types go to after as
				// dates or times.
				if(a.value.equals("") || b.value.equals("")){
					res = new Operand(false);
				} else if(a.getValueType().equals("") || b.type.equals("literalValue")){
					try{
						res = new Operand(Double.parseDouble(a.value.replace(",", ".")) >= Double.parseDouble(b.value.replace(",", ".")));
					} catch(NumberFormatException e){
						res = new Operand(a.value.length() >= Double.parseDouble(b.value.replace(",", "."))); 
					}
				} else if(a.getValueType().equals("INTEGER")){
					res = new Operand(a.value.length() >= Double.parseDouble(b.value.replace(",", "."))); 
				} else {
					res = new Operand(after(a, b.value, true));
				}
				break;
				
			// Same decision order as GREATEROREQUALTHAN, with before handling the date and time
			// types.
			case OPERATOR_LOGICAL_CONDITION_LESS_EQUAL:
				if(a.value.equals("") || b.value.equals("")){
					res = new Operand(false);
				} else if(a.getValueType().equals("") || b.type.equals("literalValue")){
					try{
						res = new Operand(Double.parseDouble(a.value.replace(",", ".")) <= Double.parseDouble(b.value.replace(",", ".")));
					} catch(NumberFormatException e){
						res = new Operand(a.value.length() <= Double.parseDouble(b.value.replace(",", ".")));
					}
				} else if(a.getValueType().equals("INTEGER")){
					res = new Operand(a.value.length() <= Double.parseDouble(b.value));
				} else {
					res = new Operand(before(a, b.value, true));
				}
				break;
				
			case OPERATOR_LOGICAL_CONDITION_BETWEEN:
				// The operand holding "|" is taken as the range, so the range may stand on either
				// side of the value in the rule.
				if(b.value.contains("|"))
					res = new Operand(between(a, b));
				else 
					res = new Operand(between(b, a));
				break;
			
			case OPERATOR_LOGICAL_CONDITION_VALID:
				// Whichever operand has type regularExpression is the pattern, and the other value
				// must match it in full through String.matches. For example, "12" matches "\\d+"
				// but "12a" does not.
				if(a.type.equals("regularExpression")){ 
					res = new Operand(b.value.matches(a.value));
				} else if(b.type.equals("regularExpression")){
					res = new Operand(a.value.matches(b.value));
				}
				break; 
				
			case OPERATOR_MATH_PLUS:
				// With two plain operands, the INTEGER one is the day count and the other is the
				// date, so 3 plus a date adds three days; an empty date gives false. When either
				// side is an Expression, that Expression computes the date from the other side's
				// value. Each result is wrapped in double quotes.
				if(!(a instanceof Expression) && !(b instanceof Expression)) {
					if(b.getValueType().equals("INTEGER"))
						res = a.value.equals("")?new Operand(false):new Operand("\"" + sumDate(a.value, Integer.parseInt(b.value)) + "\"");
					else
						res = b.value.equals("")?new Operand(false):new Operand("\"" + sumDate(b.value, Integer.parseInt(a.value)) + "\"");
				} else if(b instanceof Expression){
					res = new Operand("\"" + ((Expression) b).calculateDateExpression(a.value, OPERATOR_MATH_PLUS) + "\"");
				} else{
					res = new Operand("\"" + ((Expression) a).calculateDateExpression(b.value, OPERATOR_MATH_PLUS) + "\"");
				}
				break;
				
			case OPERATOR_MATH_MINUS:
				// Minus is delegated to whichever operand is an Expression, which receives the
				// other side's value.
				if(b instanceof Expression)
					res = new Operand("\"" + ((Expression) b).calculateDateExpression(a.value, OPERATOR_MATH_MINUS) + "\"");
				else
					res = new Operand("\"" + ((Expression) a).calculateDateExpression(b.value, OPERATOR_MATH_MINUS) + "\"");
				break;
				
			case OPERATOR_MATH_MINLENGHT:
				// True when a's length is at least the integer in b; a non-integer b throws
				// NumberFormatException out of resolve.
				res = new Operand(a.value.length() >= Integer.parseInt(b.value));
				break;
				
			case OPERATOR_LOGICAL_AND:
				// Both operands must already be boolean results, otherwise evaluation stops with
				// an exception.
				if(!a.type.equalsIgnoreCase("boolean") || !b.type.equalsIgnoreCase("boolean")){
					throw new Exception("Parametros incorretos para valicadao ".concat(OPERATOR_LOGICAL_AND));
				} else {
					res = new Operand(a.equals("TRUE") && b.equals("TRUE"));
				}
				break;
			
			case OPERATOR_LOGICAL_OR:
				if(!a.type.equalsIgnoreCase("boolean") || !b.type.equalsIgnoreCase("boolean")){
					throw new Exception("Parametros incorretos para valicadao ".concat(OPERATOR_LOGICAL_OR));
				} else {
					res = new Operand(a.equals("TRUE") || b.equals("TRUE"));
				}
				break;
			
			case OPERATOR_LOGICAL_CONDITION_GREATER_THAN:
				// Empty values give false. INTEGER values are compared numerically with commas as
				// decimal points, untyped values by their length against b, and other types
				// strictly through after.
				if(!a.value.equals("") && !b.value.equals("")){
					if(a.getValueType().equals("INTEGER")){
						res = new Operand(Double.parseDouble(a.value.replace(",", ".")) > Double.parseDouble(b.value.replace(",", ".")));
					} else if(a.getValueType().equals(""))
					{
						res = new Operand(a.value.length() > Double.parseDouble(b.value)); 
					}
					else {
						res = new Operand(after(a, b.value, false));
					} 
				} else {
					res = new Operand(false);
				}
				break;
			
			case OPERATOR_LOGICAL_CONDITION_LESS_THAN:
				// Empty values give false. INTEGER values are compared numerically, and other
				// types go through before.
				if(!a.value.equals("") && !b.value.equals("")){
					if(a.getValueType().equals("INTEGER")){
						res = new Operand(Double.parseDouble(a.value.replace(",", ".")) < Double.parseDouble(b.value.replace(",", ".")));
					}
					else {
						res = new Operand(before(a, b.value, true));
					} 
				} else {
					res = new Operand(false);
				}
				break;

			// ISNOTEMPTY passes isOperator but has no case here, so it reaches this default and
			// gives false.
			default:
				res = new Operand(false);
				break;
		} 
		return res;
	}
}
