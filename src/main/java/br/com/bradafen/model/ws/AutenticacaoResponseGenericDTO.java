package br.com.bradafen.model.ws;

import java.io.Serializable;

/**
 * Token answer of account/auth and govbr/auth, in OAuth form. On success access_token and
 * refresh_token are the user's tokens and userId the user's id; client_access_token and
 * client_refresh_token, when present, are the tokens of the company the user logged in through.
 * On failure only error_description is filled. The fields keep the JSON key names.
 */
public class AutenticacaoResponseGenericDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String access_token;
    public String refresh_token;
    public String userId;
    public String client_access_token;
    public String client_refresh_token;
    public String error_description;

}
