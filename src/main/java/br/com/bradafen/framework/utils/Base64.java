package br.com.bradafen.framework.utils;

/**
 * Base64 (RFC 4648, standard alphabet, with padding) for attachment bodies and stored secrets.
 * Encoding never inserts line breaks; decoding skips whitespace and throws
 * IllegalArgumentException on any other character outside the alphabet.
 */
public final class Base64 {

	private Base64() {
	}

	/** Encodes all of source, e.g. {1, 2, 3} gives "AQID". */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/** Same as encodeBytes, as the ASCII bytes of the text. */
	public static byte[] encodeBytesToBytes(byte[] source) {
		return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
	}

	/** Decodes Base64 text, e.g. "AQID" gives {1, 2, 3}. */
	public static byte[] decode(String source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}

	/** Decodes the ASCII bytes of Base64 text. */
	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}
