package br.com.bradafen.model.ws;

import java.io.Serializable;

/**
 * A profile photo: link is the URL of the stored picture; base64 and name carry a new picture
 * being uploaded.
 */
public class Photos implements Serializable {

    private static final long serialVersionUID = 1L;

    private String base64;
    private String link;
    private String name;

    public String getBase64() {
        return base64;
    }

    public String getLink() {
        return link;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
