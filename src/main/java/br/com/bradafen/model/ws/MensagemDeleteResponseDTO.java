package br.com.bradafen.model.ws;

/**
 * Answer of messenger/inbox/delete. Callers only test for its type, so no field is read.
 */
public class MensagemDeleteResponseDTO {

}
