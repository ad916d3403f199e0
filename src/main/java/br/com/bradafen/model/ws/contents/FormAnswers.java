package br.com.bradafen.model.ws.contents;

import java.io.Serializable;
import java.util.List;

/**
 * A pre-filled answer for the form field with the same identifier. For a sub-form field,
 * subformValues holds one list of answers per repetition.
 */
public class FormAnswers implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String value;
    private List<List<FormAnswers>> subformValues;

    public String getIdentifier() {
        return identifier;
    }

    public List<List<FormAnswers>> getSubformValues() {
        return subformValues;
    }

    public String getValue() {
        return value;
    }
}
