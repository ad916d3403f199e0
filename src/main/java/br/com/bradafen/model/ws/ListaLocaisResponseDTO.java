package br.com.bradafen.model.ws;

/**
 * One entry of account/v2/appcompany: a company of the user with the hash of its data, sent back
 * on the next request so the server can tell whether it changed.
 */
public class ListaLocaisResponseDTO {

    private String appCompanyId;
    private String hash;
    private ListagemLocaisUsuarioResponseDTO appCompany;

    public ListagemLocaisUsuarioResponseDTO getAppCompany() {
        return appCompany;
    }

    public String getAppCompanyId() {
        return appCompanyId;
    }

    public String getHash() {
        return hash;
    }
}
