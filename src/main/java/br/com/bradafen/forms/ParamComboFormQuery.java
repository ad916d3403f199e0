package br.com.bradafen.forms;

/**
 * A combo field whose list is fetched with URL parameters taken from other fields: the field's
 * form id, title and rule control id.
 */
public class ParamComboFormQuery {

    private String formId;
    private String title;
    private String ruleControlId;

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRuleControlId(String ruleControlId) {
        this.ruleControlId = ruleControlId;
    }
}
