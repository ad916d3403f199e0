package br.com.bradafen.framework.model;

import java.io.Serializable;

/**
 * Common base of the request and response transfer objects. It declares no fields, so the JSON of
 * a subclass holds only the subclass's own fields and those of ResponseDTO.
 */
public class RequestDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
