/*
 * Holds the rule configuration of one form item and evaluates it against the item and a root item.
 * Each behavior string selects either a fixed answer or, for WhenOnly, a pass over the matching
 * rule set, where any rule whose PNValidator returns true makes the answer true; rules that throw
 * are printed and count as not matching. validate combines the required check with the validation
 * rule set into a message, swapping in a repeat value for the check and putting the entry value
 * back before returning.
 */
package br.com.bradafen.forms.ws;

import android.content.Context;

import br.com.bradafen.forms.FormUtils;
import br.com.bradafen.forms.rulevalidation.PNValidator;
import br.com.bradafen.medicos.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RuleConfig implements Serializable {

	public static final String BEHAVIOR_ALWAYS = "Always";
	public static final String BEHAVIOR_NEVER = "Never";
	public static final String BEHAVIOR_WHENONLY = "WhenOnly";
	public static final String BEHAVIOR_HIDDEN = "Hidden";

	private static final String CONDITION_TYPE_COUNT = "ByCount";
	private static final String CONDITION_TYPE_VALUE = "ByValue";
	private static final String CONDITION_TYPE_REGULAR_EXPRESSION = "ByRegularExpression";
	private static final String CONDITION_TYPE_EXPRESSION = "ByExpression";

	private static final String LOGICAL_CONDITION_EQUAL = "Equal";
	private static final String LOGICAL_CONDITION_NOT_EMPTY = "IsNotEmpty";
	private static final String LOGICAL_CONDITION_GREATER_EQUAL = "GreaterOrEqualThan";
	private static final String LOGICAL_CONDITION_LESS_EQUAL = "LessOrEqualThan";

	private String[] dependencies;
	private String readOnlyBehavior;
	private Rule[] readOnlyRuleSet;
	private String requiredBehavior;
	private Rule[] requiredRuleSet;
	private boolean screenRevision;
	private Rule[] validationRuleSet;
	private String visibleBehavior;
	private Rule[] visibleRuleSet;
	
	public String[] getDependencies() {
		return dependencies;
	}
	
	public String getReadOnlyBehavior() {
		return readOnlyBehavior;
	}

	public Rule[] getReadOnlyRuleSet() {
		return readOnlyRuleSet;
	}

	public String getRequiredBehavior() {
		return requiredBehavior;
	}

	public Rule[] getRequiredRuleSet() {
		return requiredRuleSet;
	}

	public Rule[] getValidationRuleSet() {
		return validationRuleSet;
	}

	public String getVisibleBehavior() {
		return visibleBehavior;
	}

	public Rule[] getVisibleRuleSet() {
		return visibleRuleSet;
	}

	public boolean isScreenRevision() {
		return screenRevision;
	}

	public void setDependencies(String[] dependencies) {
		this.dependencies = dependencies;
	}
	
	public void setReadOnlyBehavior(String readOnlyBehavior) {
		this.readOnlyBehavior = readOnlyBehavior;
	}

	public void setReadOnlyRuleSet(Rule[] readOnlyRuleSet) {
		this.readOnlyRuleSet = readOnlyRuleSet;
	}

	public void setRequiredBehavior(String requiredBehavior) {
		this.requiredBehavior = requiredBehavior;
	}

	public void setRequiredRuleSet(Rule[] requiredRuleSet) {
		this.requiredRuleSet = requiredRuleSet;
	}

	public void setScreenRevision(boolean screenRevision) {
		this.screenRevision = screenRevision;
	}

	public void setValidationRuleSet(Rule[] validationRuleSet) {
		this.validationRuleSet = validationRuleSet;
	}

	public void setVisibleBehavior(String visibleBehavior) {
		this.visibleBehavior = visibleBehavior;
	}
	
	public void setVisibleRuleSet(Rule[] visibleRuleSet) {
		this.visibleRuleSet = visibleRuleSet;
	}

	/**
	 * Null or Always means read-only and Never means editable; with WhenOnly, the result is true
	 * when at least one rule matches, and a null or empty rule set gives false. Any other string
	 * also gives false, unlike checkRequired and checkVisible, which treat unknown strings as
	 * true. Behavior names are compared case-sensitively here.
	 */
	public boolean checkReadOnly(SubFormDTO subForm, final SubFormDTO rootParent){
		
		boolean readOnly = false;

		if (readOnlyBehavior  == null || readOnlyBehavior.equals(RuleConfig.BEHAVIOR_ALWAYS)) {
			readOnly = true;
		}else if ( readOnlyBehavior .equals(RuleConfig.BEHAVIOR_NEVER)) {
			readOnly = false;
		}else if (readOnlyBehavior .equals(RuleConfig.BEHAVIOR_WHENONLY)) {			
			
				if (readOnlyRuleSet!= null&& readOnlyRuleSet.length > 0) {
					
					// every rule is evaluated, even after one has matched
					for (Rule rule : readOnlyRuleSet) {
						
						PNValidator pnValidator = new PNValidator(subForm,rootParent, rule.getRule());						
						
						try {
							if (pnValidator.validate()) {
								readOnly = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			
		}

		return readOnly;
	}
	
	public boolean checkRequired(SubFormDTO subForm,  final SubFormDTO rootParent) {

		boolean required = false;
		
		if (requiredBehavior  == null || requiredBehavior.equals(RuleConfig.BEHAVIOR_ALWAYS)) {
			required = true;
		}else if ( requiredBehavior .equals(RuleConfig.BEHAVIOR_NEVER)) {
			required = false;
		}else if (requiredBehavior .equals(RuleConfig.BEHAVIOR_WHENONLY)) {			
			
			// With WhenOnly the rule set is iterated directly, so requiredRuleSet must be
			// non-null; an empty array leaves required false.
			for (Rule rule : requiredRuleSet) {
						
				PNValidator pnValidator = new PNValidator(subForm,rootParent, rule.getRule());						
				
				try {
					if (pnValidator.validate()) {
						required = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}else {
			required = true;
		}

		return required;
	}
	
	/**
	 * Behavior names compare case-insensitively, so "whenonly" or "HIDDEN" match, and Hidden acts
	 * like Never. Rules run against the second argument as their root. With WhenOnly,
	 * visibleRuleSet must be non-null because its length is read directly.
	 */
	public boolean checkVisible(SubFormDTO subForm, final SubFormDTO current) {
		
		boolean visible = false;

		if (visibleBehavior  == null || visibleBehavior.equalsIgnoreCase(RuleConfig.BEHAVIOR_ALWAYS)) {
			visible = true;
		}else if ( visibleBehavior .equalsIgnoreCase(RuleConfig.BEHAVIOR_NEVER) || visibleBehavior .equalsIgnoreCase(RuleConfig.BEHAVIOR_HIDDEN) ) {
			visible = false;
		}else if (visibleBehavior .equalsIgnoreCase(RuleConfig.BEHAVIOR_WHENONLY)) {			
			
				if (visibleRuleSet.length > 0) {
					
					for (Rule rule : visibleRuleSet) {
						
								
						PNValidator pnValidator = new PNValidator(subForm, current, rule.getRule());						
						
						try {
							if (pnValidator.validate()) {
								visible = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			
		}else {
			visible = true;
		}

		return visible;
	}

	
	
	public String validate(SubFormDTO currentSubForm, final SubFormDTO rootSubForm, final Context ctx, final boolean repeatIgnoreAdd, String[] repeatValue) {
		
		String msg = "";		
		
		String[] oldValue = null;
		
		if(currentSubForm.getValue() != null){
				oldValue = currentSubForm.getValue();
		}
		
		if(repeatIgnoreAdd){
			currentSubForm.setValue(repeatValue);
		}
		
		String value = null;
		
		if (currentSubForm.getValue() != null && currentSubForm.getValue().length > 0) value = currentSubForm.getValue()[0];
			
		boolean required = checkRequired(currentSubForm, rootSubForm);
		
		if (required) {
		
			// Despite its name, this flag is true when the value is missing, meaning the first
			// value is null or empty, or when the first label equals the fixed text shown. For
			// example, a required item whose value is {""} gets msg_campo_obrigatorio, or the
			// with-repeat message when repeatIgnoreAdd is set.
			boolean ignoreRequired = ((value == null || value.isEmpty()) 
						|| (currentSubForm.getLabel() != null 
							&& currentSubForm.getLabel().length > 0 
							&& currentSubForm.getLabel()[0].equalsIgnoreCase("Nenhuma op\u00e7\u00e3o retornada")));
			
			if (ignoreRequired) {
				int message = R.string.msg_campo_obrigatorio;
				if(repeatIgnoreAdd){					
					message = R.string.msg_campo_obrigatorio_with_repeat;
				}				
				msg = ctx.getString(message);
			}		
		}
			
		// The first rule that validates false replaces any required message and stops the loop. A
		// rule that throws sets msg to the exception's message, but the loop continues, so a later
		// failing rule can overwrite it. validationRuleSet must be non-null.
		if (validationRuleSet.length > 0) {

			for (Rule rule : validationRuleSet) {

				PNValidator pnValidator = new PNValidator(currentSubForm, rootSubForm, rule.getRule());

				try {
					if (!pnValidator.validate()) {
						msg = rule.getMessage();
						break;
					}
				} catch (Exception e) {
					msg = e.getMessage();
				}
			}
		}
		
		
		// An item whose first value is "repeat_buttom" and which holds more than one value, such
		// as {"repeat_buttom","x"}, always returns "".
		if(value != null &&  value.equalsIgnoreCase("repeat_buttom") && currentSubForm.getValue().length > 1){
			msg = "";
		}

		// When requiredBehavior is Never and the first value is an empty string, any message is
		// dropped, so rule failures on an empty optional item are not reported.
		if (msg != null && msg.length() > 0 && currentSubForm.getValue() != null 
				&& currentSubForm.getValue().length > 0 && currentSubForm.getValue()[0] != null 
				&& currentSubForm.getValue()[0].isEmpty() 
				&& requiredBehavior.equals(BEHAVIOR_NEVER)) {

			msg = "";
		}
		
		// Puts back the value seen on entry, undoing the repeatValue swap; an item that had no
		// value on entry is set back to null.
		currentSubForm.setValue(oldValue);

		return msg;
		
	}	

	
	/**
	 * Checks the item's first value against a date or time built from the rule's right operand
	 * through FormUtils. It returns "" early when the item is not Always-required and has no
	 * value. If the first space-separated token is "TODAY", both sides are parsed as dd/MM/yyyy,
	 * otherwise as HH:mm. A ParseException is printed and "" is returned, because msg is only
	 * assigned after both parses succeed.
	 */
	private String validateDateExpression(SubFormDTO subForm, Rule rule){
		
		String msg = "";
		
		SimpleDateFormat sdfByDay = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfByHour = new SimpleDateFormat("HH:mm");
		String expression = FormUtils.convertDateExpression(rule.getComponentOrderRight());
		
		try {	
			if ((!subForm.getRuleConfig().getRequiredBehavior().equals(BEHAVIOR_ALWAYS)) && (subForm.getValue() == null || subForm.getValue().length <= 0)) {
				return msg;
			}
			
			String[] value = rule.getComponentOrderRight().split(" ");
			if (!value[0].equals("TODAY")) {
				sdfByDay = sdfByHour;
			}
			
			if (rule.getLogicalCondition().equals(LOGICAL_CONDITION_GREATER_EQUAL)) {
				
				// GreaterOrEqual reports the message only when the value is strictly before the
				// bound, so an equal value passes; an empty value array reports it without
				// parsing. LessOrEqual below mirrors this using after.
				if (subForm.getValue().length <= 0 || sdfByDay.parse(subForm.getValue()[0]).before(sdfByDay.parse(expression))) {
					msg = rule.getMessage();
				}
				
			}else if (rule.getLogicalCondition().equals(LOGICAL_CONDITION_LESS_EQUAL)) {
		
				if (subForm.getValue().length <= 0 || sdfByDay.parse(subForm.getValue()[0]).after(sdfByDay.parse(expression))) {
					msg = rule.getMessage();
				}
			}	
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return msg;
	}

}
