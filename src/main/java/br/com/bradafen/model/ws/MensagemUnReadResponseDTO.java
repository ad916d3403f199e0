package br.com.bradafen.model.ws;

/**
 * Inbox query read only for its count, e.g. the number of unread messages.
 */
public class MensagemUnReadResponseDTO {

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
