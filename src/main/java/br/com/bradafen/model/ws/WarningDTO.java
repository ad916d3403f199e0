package br.com.bradafen.model.ws;

import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

/**
 * Message shown when a company's menu opens. type is "info", "error", "success" or "warning"
 * (any case) and picks the dialog; actions are the dialog's buttons.
 */
public class WarningDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String message;
    private ActionDTO[] actions;

    public ActionDTO[] getArrayActions() {
        return actions;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
