/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Companies (appcompany): the caller's own with their menus, the search for more, adding and
 * removing one, and the per-company push switch.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Store.Account;
import server.Store.Company;
import server.Store.Membership;

final class CompanyEndpoints {

	private final Store store;

	CompanyEndpoints(Store store) {
		this.store = store;
	}

	/**
	 * GET account/v2/appcompany: the caller's companies (ListaLocaisResponseDTO list). The query
	 * holds companyId=hash for each company the app keeps; a company whose hash still matches is
	 * answered without its data. 204 when nothing changed at all.
	 */
	Res userCompanies(Req req) {
		store.requireApp(req);
		Account account = store.accountOf(store.caller(req));
		List<Company> companies = store.companiesOf(account);
		Set<String> ids = new LinkedHashSet<>();
		boolean changed = false;
		JsonArray answer = new JsonArray();
		for (Company company : companies) {
			ids.add(company.id);
			JsonObject view = Store.withBase(store.companyView(company, account), req);
			String hash = Store.hash(view);
			JsonObject entry = new JsonObject();
			entry.addProperty("appCompanyId", company.id);
			entry.addProperty("hash", hash);
			if (!hash.equals(req.query.get(company.id))) {
				entry.add("appCompany", view);
				changed = true;
			}
			answer.add(entry);
		}
		if (!changed && ids.equals(req.query.keySet())) {
			return Res.empty(204);
		}
		return Res.ok(answer);
	}

	/**
	 * GET appcompany/simple?Name=&City=&State=&Country=&CompanyOwner=&enable=: companies to add
	 * (ListagemLocaisUsuarioResponseDTO list, without menus). Name matches part of the name,
	 * ignoring case and accents; a place filter applies to companies that have that place set.
	 */
	Res search(Req req) {
		store.requireApp(req);
		Account account = store.accountOf(store.caller(req));
		String name = req.query("Name");
		Boolean owner = flag(req.query("CompanyOwner"));
		Boolean enable = flag(req.query("enable"));
		JsonArray answer = new JsonArray();
		for (Company company : store.companies.values()) {
			if ((enable != null && company.enabled() != enable)
					|| (owner != null && company.owner != owner)
					|| (name != null && !Store.fold(String.valueOf(company.name())).contains(Store.fold(name)))
					|| !samePlace(req.query("City"), company.city)
					|| !samePlace(req.query("State"), company.state)
					|| !samePlace(req.query("Country"), company.country)) {
				continue;
			}
			JsonObject view = store.companyView(company, account);
			view.remove("menu");
			answer.add(view);
		}
		return Res.ok(answer);
	}

	/** POST account/appcompany (RegisterLocalRequestDTO): adds the company to the user's; answers it whole. */
	Res add(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		String id = Store.str(req.json(), "appCompanyId");
		if (id == null) {
			throw new Fail(400, "invalid_request", "Informe a empresa (appCompanyId).");
		}
		Company company = store.companies.get(id);
		if (company == null) {
			throw new Fail(404, "not_found", "Empresa não encontrada.");
		}
		if (!company.enabled()) {
			throw new Fail(400, "invalid_request", "Esta empresa não está disponível.");
		}
		if (account.memberships.containsKey(id)) {
			throw new Fail(409, "conflict", "Esta empresa já está na sua lista.");
		}
		account.memberships.put(id, new Membership(false, store.defaultPublishLevel(company)));
		return Res.ok(store.companyView(company, account));
	}

	/** DELETE account/appcompany?Id=: removes the company from the user's; the app owner's companies stay. */
	Res remove(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		String id = req.query("Id");
		if (id == null) {
			throw new Fail(400, "invalid_request", "Informe a empresa (Id).");
		}
		if (!account.memberships.containsKey(id)) {
			throw new Fail(404, "not_found", "Esta empresa não está na sua lista.");
		}
		Company company = store.companies.get(id);
		if (company != null && company.owner) {
			throw new Fail(400, "invalid_request", "A empresa principal do aplicativo não pode ser removida.");
		}
		account.memberships.remove(id);
		return Res.message(200, "Empresa removida da sua lista.");
	}

	/** PUT account/appcompany/push/enable (RegisterUserRequestDTO): push on or off for one of the user's companies. */
	Res push(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		JsonObject body = req.json();
		String id = Store.str(body, "appCompanyId");
		if (id == null) {
			throw new Fail(400, "invalid_request", "Informe a empresa (appCompanyId).");
		}
		Membership membership = account.memberships.get(id);
		if (membership == null) {
			throw new Fail(404, "not_found", "Esta empresa não está na sua lista.");
		}
		membership.enablePushNotification = Store.bool(body, "enablePushNotification", false);
		return Res.ok(new JsonPrimitive(true));
	}

	private static Boolean flag(String value) {
		return value == null ? null : Boolean.parseBoolean(value);
	}

	private static boolean samePlace(String asked, String place) {
		return asked == null || place == null || Store.fold(asked).equals(Store.fold(place));
	}
}
