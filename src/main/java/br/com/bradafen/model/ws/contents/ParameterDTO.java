package br.com.bradafen.model.ws.contents;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One parameter of an action. title is the parameter's key ("url", "querystring", "formParameters",
 * ...) and value its text; name is an alternative key some actions send instead of title.
 * formAnswers carries pre-filled form answers. urlParams maps query parameter names of an external
 * connection to the form fields (by id) whose answers fill them.
 */
public class ParameterDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;
    private String name;
    private Map<String, String> urlParams;
    private List<FormAnswers> formAnswers;

    public ParameterDTO(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public List<FormAnswers> getFormAnswers() {
        return formAnswers;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public String getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
