/*
 * Carries one app styling payload: an Authconfiguration object and five strings for the
 * background, base colour, base font colour, default text colour and font scheme. Each field has
 * only a plain getter and setter, with no validation or defaults, so every value is null until its
 * setter runs.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.framework.model.Authconfiguration;

public class AppStyle {
    /**
     * Held by reference: the getter returns this same object, so changes made through it show up
     * here too.
     */
    private Authconfiguration authconfiguration;
    private String background;
    private String colorBase;
    private String colorBaseFont;
    private String colorBaseTextDefault;
    private String fontSchema;

    public Authconfiguration getAuthconfiguration() {
        return authconfiguration;
    }

    public String getBackground() {
        return background;
    }

    public String getColorBase() {
        return colorBase;
    }

    public String getColorBaseFont() {
        return colorBaseFont;
    }

    public String getColorBaseTextDefault() {
        return colorBaseTextDefault;
    }

    public String getFontSchema() {
        return fontSchema;
    }

    public void setAuthconfiguration(Authconfiguration authconfiguration) {
        this.authconfiguration = authconfiguration;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setColorBase(String colorBase) {
        this.colorBase = colorBase;
    }

    public void setColorBaseFont(String colorBaseFont) {
        this.colorBaseFont = colorBaseFont;
    }

    public void setColorBaseTextDefault(String colorBaseTextDefault) {
        this.colorBaseTextDefault = colorBaseTextDefault;
    }

    public void setFontSchema(String fontSchema) {
        this.fontSchema = fontSchema;
    }
}
