package br.com.bradafen.forms.ws;

/**
 * A reason that can be given when an attendance changes situation: its id and description.
 */
public class ReasonDTO {

    private String id;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }
}
