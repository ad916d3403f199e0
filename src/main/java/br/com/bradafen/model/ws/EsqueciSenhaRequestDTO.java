package br.com.bradafen.model.ws;

/**
 * Body of account/recoverPassword: the e-mail the new password is sent to.
 */
public class EsqueciSenhaRequestDTO {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
