package br.com.bradafen.forms.ws;

/**
 * A stored answer to a dynamic form, kept as JSON in FormDinamicoResponseRealm. No caller reads a
 * field of it.
 */
public class FormDinamicoResponseDTO {

}
