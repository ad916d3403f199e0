package br.com.bradafen.forms;

import java.io.Serializable;

/**
 * One choice of a select field or combo: the text shown, the value sent, an optional id and icon
 * (an icon-font code), and whether it is selected.
 */
public class Option implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String value;
    private String icon;
    private boolean checked;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
