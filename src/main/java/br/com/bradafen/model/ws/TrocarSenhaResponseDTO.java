package br.com.bradafen.model.ws;

/**
 * Error answer of the password change and of other account calls: the message to show the user.
 */
public class TrocarSenhaResponseDTO {

    public String message;

}
