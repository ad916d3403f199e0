package br.com.bradafen.forms.ws;

import java.util.List;

/**
 * Answer of attendance/{id}/availableServiceSituationsobj: the situations the attendance can move
 * to.
 */
public class FormChangeSituationResultResponseDTO {

    private List<FormChangeSituationResponseDTO> result;

    public List<FormChangeSituationResponseDTO> getResult() {
        return result;
    }
}
