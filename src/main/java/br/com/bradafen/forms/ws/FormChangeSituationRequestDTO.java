package br.com.bradafen.forms.ws;

/**
 * Body of attendance/{id}/situation: the new situation, the reason and comments for the change,
 * where the change comes from, and the row version the change is based on.
 */
public class FormChangeSituationRequestDTO {

    private String situationId;
    private String reasonId;
    private String comments;
    private int occurrenceSource;
    private String rowVersion;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setOccurrenceSource(int occurrenceSource) {
        this.occurrenceSource = occurrenceSource;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setRowVersion(String rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setSituationId(String situationId) {
        this.situationId = situationId;
    }
}
