package br.com.bradafen.forms.ws;

/**
 * Body that archives (status false) or restores (status true) a form submission or attendance.
 */
public class FormDinamicoArquivarRequestDTO {

    private String id;
    private boolean status;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
