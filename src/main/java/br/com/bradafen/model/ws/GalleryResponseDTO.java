package br.com.bradafen.model.ws;

/**
 * One picture of the user's gallery: its id, name and description, and the URLs of the picture
 * and of its thumbnail. Also the body that updates a picture's name and description.
 */
public class GalleryResponseDTO {

    private String id;
    private String name;
    private String description;
    private String link;
    private String thumbnail;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
