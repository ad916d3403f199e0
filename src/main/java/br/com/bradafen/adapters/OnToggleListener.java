/*
 * Single-method callback interface whose one method takes a boolean, usable as a lambda.
 */
package br.com.bradafen.adapters;

public interface OnToggleListener {
    void onToggle(boolean b);
}
