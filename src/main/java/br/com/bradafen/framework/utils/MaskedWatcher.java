package br.com.bradafen.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a field as the user types, following a mask in which each '#' takes one digit and any
 * other character is written as it stands (e.g. "###.###.###-##" for a CPF).
 */
public final class MaskedWatcher implements TextWatcher {

    private final String mask;
    private boolean editing;

    private MaskedWatcher(String mask) {
        this.mask = mask;
    }

    public static MaskedWatcher getNewInstance(String mask) {
        return new MaskedWatcher(mask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (editing) {
            return;
        }
        String digits = text.toString().replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            out.append(m == '#' ? digits.charAt(d++) : m);
        }
        editing = true;
        text.replace(0, text.length(), out);
        editing = false;
    }
}
