package br.com.bradafen.forms.ws;

/**
 * A situation an attendance can be moved to: its id and description.
 */
public class SituationDTO {

    private String id;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }
}
