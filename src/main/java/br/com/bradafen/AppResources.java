package br.com.bradafen;

import br.com.bradafen.medicos.R;

/**
 * The styleables of the app's custom text views (res/values/attrs.xml).
 */
public final class AppResources {

    public static final class StyleableAttrs {
        public static final int[] TextViewPlus = R.styleable.TextViewPlus;
        public static final int[] EditTextPlus = R.styleable.EditTextPlus;
        public static final int[] ButtonPlus = R.styleable.ButtonPlus;
    }
}
