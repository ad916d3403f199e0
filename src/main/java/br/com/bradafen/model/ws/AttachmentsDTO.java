/*
 * Groups four kinds of attachment request objects, audio, drawing, photo and signature, as arrays
 * behind plain getters and setters.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.forms.ws.AssinaturaRequestDTO;
import br.com.bradafen.forms.ws.AudioRequestDTO;
import br.com.bradafen.forms.ws.DesenhoRequestDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;

public class AttachmentsDTO {
    /**
     * The arrays are package-private and stored as passed, not copied. Each stays null until its
     * setter runs, so callers must check for null before iterating.
     */
    AudioRequestDTO[] audios;
    DesenhoRequestDTO[] drawings;
    PhotoRequestDTO[] photos;
    AssinaturaRequestDTO[] signatures;

    public AudioRequestDTO[] getAudios() {
        return audios;
    }

    public DesenhoRequestDTO[] getDrawings() {
        return drawings;
    }

    public PhotoRequestDTO[] getPhotos() {
        return photos;
    }

    public AssinaturaRequestDTO[] getSignatures() {
        return signatures;
    }

    public void setAudios(AudioRequestDTO[] audios) {
        this.audios = audios;
    }

    public void setDrawings(DesenhoRequestDTO[] drawings) {
        this.drawings = drawings;
    }

    public void setPhotos(PhotoRequestDTO[] photos) {
        this.photos = photos;
    }

    public void setSignatures(AssinaturaRequestDTO[] signatures) {
        this.signatures = signatures;
    }
}
