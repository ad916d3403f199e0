package br.com.bradafen.model.ws;

/**
 * Error answer of account/recoverPassword: the message to show the user.
 */
public class EsqueciSenhaResponseDTO {

    public String message;

}
