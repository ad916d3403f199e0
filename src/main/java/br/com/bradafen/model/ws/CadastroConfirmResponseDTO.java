package br.com.bradafen.model.ws;

/**
 * Result of account/confirm; also delivered empty when the server sends no body. Callers only
 * test for its type, so no field is read.
 */
public class CadastroConfirmResponseDTO {

}
