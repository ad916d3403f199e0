package br.com.bradafen.model.ws;

import br.com.bradafen.model.Section;

import java.io.Serializable;

/**
 * Navigation bar of a page: its title and subtitle, its colours, and the action sections shown on
 * the left and on the right.
 */
public class PageNavigationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String color;
    private String background;
    private Section left;
    private Section right;

    public String getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public Section getLeft() {
        return left;
    }

    public Section getRight() {
        return right;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
