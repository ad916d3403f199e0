package br.com.bradafen.model.ws;

/**
 * Result of a profile edit; also delivered empty when the server sends no body. Callers only test
 * for its type, so no field is read.
 */
public class EditarResponseDTO {

}
