package br.com.bradafen.model;

/**
 * Answer of the device registration for push notifications: the id the device was registered
 * under, needed later to unregister it.
 */
public class RegisterUserPushResponseDTO {

    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }
}
