package br.com.bradafen.model;

/**
 * A QR code read by the user: its id, the text it holds and when it was read.
 */
public class QRCodeDTO {

    private String id;
    private String info;
    private String createAt;

    public String getInfo() {
        return info;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
