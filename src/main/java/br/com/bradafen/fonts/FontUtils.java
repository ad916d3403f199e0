/*
 * Loads a TrueType font from the app assets by name and applies it to the four custom text widget
 * types it recognizes. Any other view is left unchanged.
 */
package br.com.bradafen.fonts;

import android.graphics.Typeface;
import android.view.View;

import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.widgets.AutocompleteTextPlus;

public final class FontUtils {

    public static void applyFont(View view, String font) {
        // A null or empty name leaves the view as it is.
        if (font == null || "".equals(font))
            return;

        try {
            // A name such as Bold resolves to fonts/Bold.ttf. A missing asset throws, and the
            // exception is only logged.
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/{font}.ttf".replace("{font}", font));

            if (view instanceof TextViewPlus) {
                ((TextViewPlus) view).setTypeface(typeface);
            } else if (view instanceof EditTextPlus) {
                ((EditTextPlus) view).setTypeface(typeface);
            } else if (view instanceof ButtonPlus) {
                ((ButtonPlus) view).setTypeface(typeface);
            } else if (view instanceof AutocompleteTextPlus) {
                ((AutocompleteTextPlus) view).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
