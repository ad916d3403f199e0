/*
 * Turns one form field, given as a SubFormDTO, into a label, an identifier and a text response,
 * choosing how to render the response from the field's type string.
 */
package br.com.bradafen.forms.ws;

import android.text.format.DateFormat;

import br.com.bradafen.forms.Option;

import java.io.Serializable;

public class AttendanceDTO implements Serializable {
    private static final long serialVersionUID = -776966122847644205L;

    private String FieldLabel;
    private String Response;
    private String FieldIdentifier;

    public AttendanceDTO(SubFormDTO formDTO) {
        //TODO Mapear tipos aceitos no Log.

        FieldLabel = formDTO.getTitle();

        FieldIdentifier = formDTO.getIdentifier();
        // An identifier that is null or empty falls back to the field title.
        if (FieldIdentifier == null || FieldIdentifier.equals("")) {
            FieldIdentifier = formDTO.getTitle();
        }

        // Unknown types and "Image" leave Response null; a null type throws NullPointerException,
        // since a switch on a String needs a non-null value.
        switch (formDTO.getType()) {
            case "DateTime":
                Response = DateFormat.format("dd/MM/yyyy", formDTO.getSelectedDate()).toString();
                break;
            case "Image":
                break;

            // Joins the values of checked options with commas and no spaces, so checked values A
            // and C give "A,C"; nothing checked gives an empty string.
            case "MultipleSelect": {
                String value = "";

                for (Option option : formDTO.getOptions()) {
                    if (option.isChecked()) {
                        if (!value.equals("")) {
                            value = value.concat(",");
                        }
                        value = value.concat(option.getValue());
                    }
                }

                Response = value;
                break;
            }
            // Keeps the value of the last checked option in list order, or an empty string when
            // none is checked.
            case "SimpleSelect": {
                String value = "";

                for (Option option : formDTO.getOptions()) {
                    if (option.isChecked()) {
                        value = option.getValue();
                    }
                }

                Response = value;
                break;
            }
        }
    }

    public String getFieldIdentifier() {
        return FieldIdentifier;
    }

    public void setFieldIdentifier(String fieldIdentifier) {
        FieldIdentifier = fieldIdentifier;
    }

    public String getFieldLabel() {
        return FieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        FieldLabel = fieldLabel;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }
}
