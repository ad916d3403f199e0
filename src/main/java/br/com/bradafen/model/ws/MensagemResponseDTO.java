package br.com.bradafen.model.ws;

import java.util.ArrayList;

/**
 * One page of the inbox: the messages of the page and the total number of messages.
 */
public class MensagemResponseDTO {

    private ArrayList<MensagemDTO> items;
    private int totalCount;

    public ArrayList<MensagemDTO> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
