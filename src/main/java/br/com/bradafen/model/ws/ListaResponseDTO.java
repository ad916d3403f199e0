package br.com.bradafen.model.ws;

/**
 * One screen or combo kept for offline use: its id, the hash of its content (sent back to ask
 * only for changes) and the listing itself.
 */
public class ListaResponseDTO {

    private String id;
    private String hash;
    private ListagemResponseGenericDTO content;

    public ListagemResponseGenericDTO getContent() {
        return content;
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }
}
