package br.com.bradafen.model;

import br.com.bradafen.model.ws.contents.ActionDTO;

/**
 * Answer of a form submission: the message to show and the actions offered with it.
 */
public class FormMessageReturn {

    private String returnMessage;
    private ActionDTO[] actions;

    public ActionDTO[] getActions() {
        return actions;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
}
