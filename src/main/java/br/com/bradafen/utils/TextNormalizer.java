package br.com.bradafen.utils;

import java.text.Normalizer;

/**
 * Prepares text for searches that ignore accents: "Cardiológico" and "cardiologico" normalize alike
 * once both are lowercased.
 */
public final class TextNormalizer {

    private TextNormalizer() {
    }

    /**
     * Returns the text without its diacritics (the combining marks left by NFD decomposition).
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
