package br.com.bradafen.model.ws.contents;

/**
 * Result delivered in place of a missing response body, carrying the text to show the user.
 */
public class ErrorMessageDTO {

    private String errorMessage;

    public ErrorMessageDTO(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
