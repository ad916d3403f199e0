package br.com.bradafen.model.ws;

import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

/**
 * Footer of a page: the actions shown as buttons and the type that says how they are drawn.
 */
public class PageFooterDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private ActionDTO[] actions;

    public ActionDTO[] getActions() {
        return actions;
    }

    public String getType() {
        return type;
    }
}
