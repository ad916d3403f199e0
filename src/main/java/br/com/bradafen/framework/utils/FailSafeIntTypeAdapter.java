package br.com.bradafen.framework.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for int fields that the server does not always send as a number. A number or a
 * numeric string ("3", " 3 ") gives its int value; a decimal is truncated ("2.7" gives 2); null,
 * an empty or non-numeric string, a boolean, an object or an array all give 0 instead of failing
 * the whole parse. Writing always emits the plain number.
 */
public class FailSafeIntTypeAdapter extends TypeAdapter<Integer> {

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(value == null ? 0 : value);
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		JsonToken token = in.peek();
		switch (token) {
			case NUMBER:
			case STRING:
				return parse(in.nextString());
			case NULL:
				in.nextNull();
				return 0;
			default:
				// booleans, objects and arrays are consumed whole so the reader stays in step
				in.skipValue();
				return 0;
		}
	}

	private static int parse(String text) {
		if (text == null) {
			return 0;
		}
		String trimmed = text.trim();
		try {
			return Integer.parseInt(trimmed);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(trimmed);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
