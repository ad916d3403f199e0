package br.com.bradafen.model.ws;

/**
 * Answer of a push notification registration: the id the device was registered under, or a
 * message when registration failed.
 */
public class NotificacoesResponseDTO {

    private String message;
    private String registrationId;

    public String getMessage() {
        return message;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
