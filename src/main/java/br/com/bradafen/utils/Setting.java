/*
 * Holds a named on/off setting; the one-argument constructor starts it disabled, while the
 * two-argument one stores any Boolean, null included.
 */
package br.com.bradafen.utils;

final public class Setting {

    public String name;
    public Boolean enabled;

    public Setting(String name) {
        this.name = name;
        this.enabled = false;
    }

    public Setting(String name, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
