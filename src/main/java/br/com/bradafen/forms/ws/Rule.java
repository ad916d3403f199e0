package br.com.bradafen.forms.ws;

import java.io.Serializable;

/**
 * One rule of a RuleConfig. rule is the expression PNValidator evaluates; message is shown when a
 * validation rule fails. Date rules compare the field with componentOrderRight (e.g. "TODAY") using
 * logicalCondition ("GreaterOrEqualThan", "LessOrEqualThan", ...).
 */
public class Rule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rule;
    private String message;
    private String componentOrderRight;
    private String logicalCondition;

    public String getComponentOrderRight() {
        return componentOrderRight;
    }

    public String getLogicalCondition() {
        return logicalCondition;
    }

    public String getMessage() {
        return message;
    }

    public String getRule() {
        return rule;
    }
}
