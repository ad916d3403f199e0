package br.com.bradafen.model.ws;

/**
 * Result of account/verify: the message to show the user.
 */
public class CadastroVerifyResponseDTO {

    private String message;

    public String getMessage() {
        return message;
    }
}
