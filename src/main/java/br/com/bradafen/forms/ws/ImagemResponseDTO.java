package br.com.bradafen.forms.ws;

/**
 * One photo of an attendance, as listed by attendance/{id}/file/photo. No caller reads a field of
 * it.
 */
public class ImagemResponseDTO {

}
