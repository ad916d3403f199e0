package br.com.bradafen.forms.ws;

import java.util.List;

/**
 * A situation an attendance can move to, with the reasons that may be given for the move.
 */
public class FormChangeSituationResponseDTO {

    private SituationDTO situation;
    private List<ReasonDTO> reasons;

    public List<ReasonDTO> getReasons() {
        return reasons;
    }

    public SituationDTO getSituation() {
        return situation;
    }

    public void setSituation(SituationDTO situation) {
        this.situation = situation;
    }
}
