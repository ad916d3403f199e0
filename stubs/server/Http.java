/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * The request and answer types the endpoint handlers share.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {

	private Http() {
	}

	/** One endpoint: turns a request into an answer, or throws Fail. */
	interface Handler {
		Res handle(Req req);
	}

	/** A refused request: its status and the text the app shows. */
	static final class Fail extends RuntimeException {
		final int status;
		final String error;

		Fail(int status, String message) {
			this(status, null, message);
		}

		Fail(int status, String error, String message) {
			super(message);
			this.status = status;
			this.error = error;
		}

		Res toRes() {
			return Res.error(status, error, getMessage());
		}
	}

	/** A request as the handlers read it: path parameters, query, headers and body. */
	static final class Req {
		final String method;
		final String path;
		final Map<String, String> params;
		final Map<String, String> query;
		final Headers headers;
		final byte[] body;

		Req(String method, String path, Map<String, String> params, Map<String, String> query, Headers headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		/** The header's first value, trimmed; null when absent or blank. */
		String header(String name) {
			return blankToNull(headers.getFirst(name));
		}

		String param(String name) {
			return params.get(name);
		}

		/** The query parameter, null when absent or blank. */
		String query(String name) {
			return blankToNull(query.get(name));
		}

		String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The body as form fields (application/x-www-form-urlencoded), or a JSON object's fields. */
		Map<String, String> form() {
			String type = headers.getFirst("Content-Type");
			if (type != null && type.toLowerCase().contains("json")) {
				Map<String, String> fields = new LinkedHashMap<>();
				json().entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
				return fields;
			}
			return decodePairs(bodyText());
		}

		/** The body as a JSON object; an empty body is an empty object, anything else not an object is refused. */
		JsonObject json() {
			String text = bodyText().trim();
			if (text.isEmpty()) {
				return new JsonObject();
			}
			try {
				JsonElement element = JsonParser.parseString(text);
				if (element.isJsonObject()) {
					return element.getAsJsonObject();
				}
			} catch (JsonParseException e) {
				// refused below
			}
			throw new Fail(400, "invalid_request", "O corpo da requisição não é um objeto JSON válido.");
		}

		/** The body as any JSON value; null when it is empty or not JSON. */
		JsonElement jsonElement() {
			try {
				JsonElement element = JsonParser.parseString(bodyText());
				return element.isJsonNull() ? null : element;
			} catch (JsonParseException e) {
				return null;
			}
		}

		/** The token of "Authorization: Bearer <token>", null when there is none. */
		String bearer() {
			String value = header("Authorization");
			if (value == null) {
				return null;
			}
			if (value.regionMatches(true, 0, "Bearer", 0, 6)) {
				value = value.substring(6);
			}
			value = value.trim();
			return value.isEmpty() || value.equals("null") ? null : value;
		}
	}

	/** An answer: status, content type and body bytes (none for an empty body). */
	static final class Res {
		final int status;
		final String type;
		final byte[] body;

		private Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Res json(int status, JsonElement body) {
			return new Res(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Res ok(JsonElement body) {
			return json(200, body);
		}

		static Res empty(int status) {
			return new Res(status, null, new byte[0]);
		}

		static Res bytes(int status, String type, byte[] body) {
			return new Res(status, type, body);
		}

		/** {"message": ...}: the shape the app's ResponseDTO family reads. */
		static Res message(int status, String message) {
			JsonObject json = new JsonObject();
			json.addProperty("message", message);
			return json(status, json);
		}

		/**
		 * An error in both shapes the app parses error bodies into: message (GenericResponseDTO and
		 * the other ResponseDTO-like classes) and error/error_description (AutenticacaoResponseGenericDTO).
		 */
		static Res error(int status, String error, String message) {
			JsonObject json = new JsonObject();
			json.addProperty("message", message);
			if (error != null) {
				json.addProperty("error", error);
			}
			json.addProperty("error_description", message);
			return json(status, json);
		}
	}

	/** "a=1&b=x%20y" as an ordered map; a key without "=" has the value "". */
	static Map<String, String> decodePairs(String raw) {
		Map<String, String> pairs = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return pairs;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			pairs.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return pairs;
	}

	static String blankToNull(String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		return value.isEmpty() ? null : value;
	}
}
