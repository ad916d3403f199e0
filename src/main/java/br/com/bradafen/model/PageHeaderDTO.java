package br.com.bradafen.model;

import br.com.bradafen.model.ws.Item;

import java.io.Serializable;

/**
 * Header of a page: the item it shows (with its details and actions), a logo, colours and the
 * template that selects the header layout.
 */
public class PageHeaderDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String template;
    private String color;
    private String background;
    private String logo;
    private Item item;

    public String getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public Item getItem() {
        return item;
    }

    public String getLogo() {
        return logo;
    }

    public String getTemplate() {
        return template;
    }
}
