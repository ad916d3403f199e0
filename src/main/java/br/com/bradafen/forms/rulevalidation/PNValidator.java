/*
 * Evaluates a validation rule written in postfix order over a stack of Operands. validate strips
 * spaces inside quoted parts of the rule, splits the rule on single spaces and passes each word to
 * read. Operands and expressions are pushed; an operator pops two values, resolves them and pushes
 * the result. The rule holds only when exactly one boolean Operand remains and its value is TRUE.
 */
package br.com.bradafen.forms.rulevalidation;

import br.com.bradafen.forms.ws.SubFormDTO;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PNValidator {
	
	static final String FORMAT_DATE = "dd/MM/yyyy"; 
	static final String FORMAT_TIME = "HH:mm";
	
	private String rule;
	Stack<Operand> pilha = new Stack<Operand>();
	SubFormDTO componente;
	SubFormDTO formPai;

	public PNValidator(SubFormDTO componente, SubFormDTO formPai,
			String regra) {
		this.componente = componente;
		this.formPai = formPai;
		this.rule = regra;
	}

	private void read(String word) throws Exception{
		
		if (Operand.isOperand(word)) {
			// SE OPERANDO COMPOE EXPRESSAO
			pilha.add(new Operand(word, this));
			
		} else if (Expression.isExpression(word)) {
			pilha.add(new Expression(word, this));
			
		} else if(Operator.isOperator(word)){
			
			Operator operator = new Operator(word);
			if (pilha.size() < 2) {
				throw new Exception("Operando não encontrado");
			}
			// b is the top of the stack, so for "x 5 GREATERTHAN" a holds x and b holds 5.
			Operand b = pilha.pop();
			Operand a = pilha.pop();
			
			// Only the left operand loses its spaces, and for FreeText Phone components also its
			// parentheses and hyphens, so "(12) 345-678" becomes "12345678".
			a.value = a.value.replace(" ",""); 
			
			removeComponentMask(componente, a);
			
			
			pilha.add(operator.resolve(a, b));
			
		} else {
			throw new Exception("Palavra não reconhecida: ".concat(word));
		}
	}

	private void removeComponentMask(SubFormDTO componente, Operand a) {
		if(componente.getType() != null && componente.getType().equalsIgnoreCase("FreeText") 
				&& componente.getTextType() != null && componente.getTextType().equalsIgnoreCase("Phone")){
			if(a.value != null && !a.value.isEmpty()){ 
				a.value = a.value.replace("(", "");
				a.value = a.value.replace(")", "");
				a.value = a.value.replace("-", "");
			}
			
		}
	}

	public void trimRule(){
		try {
			Pattern pattern = Pattern.compile("\"([^\"]*)\""); 
			Matcher matcher = pattern.matcher(rule); 

			// Keeps each quoted segment as one word when the rule is later split on spaces.
			while (matcher.find()) { // remove os espaços dos trechos entre aspas da regra
				rule = rule.replace(matcher.group(), matcher.group().replace(" ", "")); 
			} 
		} catch (Exception e) {
			return;
		}
	}
	
	public boolean validate() throws Exception {
		
		trimRule();
		
		String[] words = rule.split(" ");
		
		for (String word : words) {
			read(word);
		}
		
		if (pilha.size() != 1 || pilha.peek() == null || !pilha.peek().type.equals("boolean")) {
			throw new Exception("Erro ao ler a expressão");
		}
		return pilha.pop().value.equalsIgnoreCase("TRUE");
	}
	

}
