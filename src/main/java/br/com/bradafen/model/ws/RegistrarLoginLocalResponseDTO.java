package br.com.bradafen.model.ws;

/**
 * Answer of a company login (integration/auth/LOGIN): the company access and refresh tokens, how
 * long the access token lasts, and the user as the company knows it. The fields keep the JSON key
 * names.
 */
public class RegistrarLoginLocalResponseDTO {

    private String access_token;
    private String refresh_token;
    private String expires_in;
    private String userId;
    private String userName;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
