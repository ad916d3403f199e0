package br.com.bradafen.model.ws;

import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

/**
 * Outcome attached to a listing: an HTTP-like code (e.g. 404 for an empty result) with its message
 * and actions, and, after a company login, the company's access token and user.
 */
public class PageResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private ActionDTO[] actions;
    private String access_token;
    private String expires_in;
    private String userId;
    private String userName;

    public String getAccess_token() {
        return access_token;
    }

    public ActionDTO[] getActions() {
        return actions;
    }

    public int getCode() {
        return code;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
