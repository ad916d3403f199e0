package br.com.bradafen.model.ws;

/**
 * Answer of a gallery picture update. Callers only test for its type, so no field is read.
 */
public class GalleryUpdateResponseDTO {

}
