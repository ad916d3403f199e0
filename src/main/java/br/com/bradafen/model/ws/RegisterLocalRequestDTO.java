package br.com.bradafen.model.ws;

/**
 * Body of POST account/appcompany: the id of the company to add to the user.
 */
public class RegisterLocalRequestDTO {

    private String appCompanyId;

    public RegisterLocalRequestDTO(String appCompanyId) {
        this.appCompanyId = appCompanyId;
    }
}
