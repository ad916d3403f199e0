package br.com.bradafen.model.ws;

/**
 * Result of marking one message as read: the read date the server answered and the position of
 * the message in the list, so the list can update that row.
 */
public class MarkAsReadResponseDTO {

    public String dataLeitura;
    public int position;

    public MarkAsReadResponseDTO(String dataLeitura, int position) {
        this.dataLeitura = dataLeitura;
        this.position = position;
    }
}
