/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * The user's inbox: the messages the companies sent (seeded in seed.json "messages"), with when each
 * was received, read or deleted by the user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Store.Account;

final class MessageEndpoints {

	/** The dates as the app reads them (dd/MM/yyyy HH:mm). */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	private final Store store;

	MessageEndpoints(Store store) {
		this.store = store;
	}

	/**
	 * GET messenger/inbox/user/{userId}?offset&limit&AppCompanyId&content&messageStatusIds: the
	 * user's messages not deleted, newest first, as MensagemResponseDTO {items, totalCount}. offset
	 * is the page (from 1) of limit messages; AppCompanyId keeps one company's, content those whose
	 * subject or text holds it; messageStatusIds 3 keeps the unread ones (the app's unread count).
	 */
	Res inbox(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		Store.requireSelf(account, req.param("userId"));
		String company = Http.blankToNull(req.query("AppCompanyId"));
		String content = Http.blankToNull(req.query("content"));
		boolean unreadOnly = "3".equals(Http.blankToNull(req.query("messageStatusIds")));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject message : store.messages) {
			if (!account.userId.equals(Store.str(message, "userId")) || message.has("dtDeleted")
					|| (company != null && !company.equals(Store.str(message, "appCompanyId")))
					|| (unreadOnly && message.has("dtRead"))
					|| (content != null && !holds(message, content))) {
				continue;
			}
			found.add(message);
		}
		found.sort((a, b) -> LocalDateTime.parse(Store.str(b, "dtCreated"), DATE)
				.compareTo(LocalDateTime.parse(Store.str(a, "dtCreated"), DATE)));
		int limit = number(req.query("limit"), 20);
		int page = Math.max(1, number(req.query("offset"), 1));
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
			JsonObject item = found.get(i).deepCopy();
			item.remove("userId");
			item.remove("dtDeleted");
			items.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.add("items", items);
		answer.addProperty("totalCount", found.size());
		return Res.ok(answer);
	}

	/** PUT messenger/inbox/markreceived (a JSON array of message ids): marks them received; answers the ids. */
	Res markReceived(Req req) {
		JsonArray ids = ids(req);
		for (JsonObject message : own(req, ids)) {
			stamp(message, "dtReceived");
		}
		return Res.ok(ids);
	}

	/** PUT messenger/inbox/markread/{id}: marks one message read (and received). */
	Res markRead(Req req) {
		JsonArray ids = new JsonArray();
		ids.add(req.param("id"));
		for (JsonObject message : own(req, ids)) {
			stamp(message, "dtReceived");
			stamp(message, "dtRead");
		}
		return Res.message(200, "Mensagem lida.");
	}

	/** PUT messenger/inbox/delete (a JSON array of message ids): deletes them from the user's inbox. */
	Res delete(Req req) {
		JsonArray ids = ids(req);
		List<JsonObject> messages = own(req, ids);
		for (JsonObject message : messages) {
			message.addProperty("dtDeleted", now());
		}
		return Res.message(200, messages.size() == 1 ? "Mensagem excluída." : messages.size() + " mensagens excluídas.");
	}

	/** The user's messages with those ids: 404 for an id that is not one. */
	private List<JsonObject> own(Req req, JsonArray ids) {
		store.requireApp(req);
		Account account = store.user(req);
		List<JsonObject> result = new ArrayList<>();
		for (JsonElement id : ids) {
			JsonObject message = null;
			for (JsonObject m : store.messages) {
				if (id.getAsString().equals(Store.str(m, "id")) && account.userId.equals(Store.str(m, "userId"))
						&& !m.has("dtDeleted")) {
					message = m;
				}
			}
			if (message == null) {
				throw new Fail(404, "not_found", "Mensagem não encontrada: " + id.getAsString());
			}
			result.add(message);
		}
		return result;
	}

	private static JsonArray ids(Req req) {
		JsonElement body = req.jsonElement();
		if (body == null || !body.isJsonArray()) {
			throw new Fail(400, "invalid_request", "Informe a lista de ids das mensagens.");
		}
		return body.getAsJsonArray();
	}

	private static boolean holds(JsonObject message, String text) {
		String wanted = text.toLowerCase(Locale.ROOT);
		for (String field : new String[] {"subject", "content", "senderName"}) {
			String value = Store.str(message, field);
			if (value != null && value.toLowerCase(Locale.ROOT).contains(wanted)) {
				return true;
			}
		}
		return false;
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null || value.isBlank() ? otherwise : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Fail(400, "invalid_request", "Número inválido: " + value);
		}
	}

	/** Sets the date field to now unless it is already set. */
	private static void stamp(JsonObject message, String field) {
		if (!message.has(field)) {
			message.addProperty(field, now());
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DATE);
	}
}
