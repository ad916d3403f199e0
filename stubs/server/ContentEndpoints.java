/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Server-driven content (GET integration/...): the pages, lists and documents the companies' menus
 * open, from the seed's "content" (ListagemResponseGenericDTO JSON keyed by path). The app sends
 * "integration/<path>|?|<query>": the query's search field filters the items, pageNumber picks a
 * page of "pageSize" items; a ".pdf" path is a PDF made here from the seed's lines of text, an "html"
 * entry a web page (the app's terms of use).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;

final class ContentEndpoints {

	private final Store store;

	ContentEndpoints(Store store) {
		this.store = store;
	}

	/** screen: what follows "integration/", decoded, with its raw query ("page/a|?|x=1&pageNumber=2"). */
	Res page(String screen, Req req) {
		int bar = screen.indexOf("|?|");
		String path = bar < 0 ? screen.replaceAll("[|?]+$", "") : screen.substring(0, bar);
		String query = bar < 0 ? "" : screen.substring(bar + 3).replace('?', '&');
		JsonObject seeded = store.content.get(path);
		if (seeded == null) {
			throw new Fail(404, "not_found", "Conteúdo não encontrado: " + path);
		}
		// files (a web page, a PDF) are fetched as a browser or a download does, without the app's headers
		if (seeded.has("pdf")) {
			return Res.bytes(200, "application/pdf", pdf(seeded.getAsJsonArray("pdf")));
		}
		if (seeded.has("html")) {
			return Res.bytes(200, "text/html; charset=utf-8", seeded.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
		}
		store.requireApp(req);
		store.user(req);
		Map<String, String> params = Http.decodePairs(query);
		JsonObject page = Store.withBase(seeded, req);
		int pageSize = page.has("pageSize") ? page.remove("pageSize").getAsInt() : 0;
		JsonObject content = Store.obj(page, "pageContent");
		if (content == null || !content.has("groupList")) {
			return Res.ok(page);
		}
		JsonObject search = Store.obj(page, "pageSearch");
		String field = search != null && Store.str(search, "paramToSearch") != null ? Store.str(search, "paramToSearch") : "busca";
		String text = Http.blankToNull(params.get(field));

		// the items left after the search, each with its group
		List<JsonObject> groups = new ArrayList<>();
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement g : content.getAsJsonArray("groupList")) {
			for (JsonElement i : g.getAsJsonObject().getAsJsonArray("itemsList")) {
				if (text == null || Store.fold(shown(i.getAsJsonObject())).contains(Store.fold(text))) {
					groups.add(g.getAsJsonObject());
					items.add(i.getAsJsonObject());
				}
			}
		}
		if (items.isEmpty()) {
			page.remove("pageContent");
			return Res.ok(page);
		}
		int number = params.containsKey("pageNumber") ? Math.max(1, Integer.parseInt(params.get("pageNumber"))) : 1;
		int from = pageSize > 0 ? Math.min(items.size(), (number - 1) * pageSize) : 0;
		int to = pageSize > 0 ? Math.min(items.size(), from + pageSize) : items.size();
		JsonArray groupList = new JsonArray();
		JsonObject current = null;
		for (int k = from; k < to; k++) {
			if (current == null || !java.util.Objects.equals(Store.str(current, "title"), Store.str(groups.get(k), "title"))) {
				current = groups.get(k).deepCopy();
				current.add("itemsList", new JsonArray());
				groupList.add(current);
			}
			current.getAsJsonArray("itemsList").add(items.get(k));
		}
		content.add("groupList", groupList);
		content.addProperty("currentPage", number);
		// the app asks for the next page while totalPages is 0; 1 tells it this page is the last
		content.addProperty("totalPages", to < items.size() ? 0 : 1);
		return Res.ok(page);
	}

	/** An item's words as the app shows them: its title and its details' values. */
	private static String shown(JsonObject item) {
		StringBuilder words = new StringBuilder(String.valueOf(Store.str(item, "title")));
		if (item.has("details")) {
			item.getAsJsonArray("details").forEach(d -> words.append(' ').append(Store.str(d.getAsJsonObject(), "value")));
		}
		return words.toString();
	}

	/** A one-page PDF (A4, Helvetica 12) with these lines of text. */
	static byte[] pdf(JsonArray lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 56 780 Td 16 TL\n");
		for (JsonElement line : lines) {
			String escaped = line.getAsString().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
			text.append('(').append(escaped).append(") Tj T*\n");
		}
		text.append("ET");
		byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		write(out, "%PDF-1.4\n");
		for (int n = 0; n < objects.length; n++) {
			offsets.add(out.size());
			write(out, (n + 1) + " 0 obj\n" + objects[n] + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			table.append(String.format("%010d 00000 n \n", offset));
		}
		table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, table.toString());
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
