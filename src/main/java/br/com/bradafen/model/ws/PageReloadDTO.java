package br.com.bradafen.model.ws;

import java.io.Serializable;

/**
 * Reload policy of a listing page; type "always" asks for the page to be reloaded after changes.
 */
public class PageReloadDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }
}
