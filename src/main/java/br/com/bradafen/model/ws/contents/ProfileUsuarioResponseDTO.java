package br.com.bradafen.model.ws.contents;

import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;

/**
 * Answer of account/{userId}: the user's data in result and the hash of that data, sent back on
 * the next request so the server can tell whether it changed.
 */
public class ProfileUsuarioResponseDTO {

    private String hash;
    private DadosUsuarioResponseDTO result;

    public String getHash() {
        return hash;
    }

    public DadosUsuarioResponseDTO getResult() {
        return result;
    }
}
