package br.com.bradafen.model.ws;

/**
 * Answer of mobileversion. No caller reads a field of it.
 */
public class ValidaVersaoResponseDTO {

}
