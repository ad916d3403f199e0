package br.com.bradafen.forms;

/**
 * A media file of a form answer, named by its kind ("image", ...) and its file name, e.g. one
 * queued for removal from the server.
 */
public class Media {

    private String type;
    private String name;

    public Media(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
