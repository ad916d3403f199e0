/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Sign-in and the app's own settings: account/auth, govbr/auth, app/{AppId}.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Store.Account;
import server.Store.Company;
import server.Store.Token;

final class AuthEndpoints {

	private final Store store;

	AuthEndpoints(Store store) {
		this.store = store;
	}

	/**
	 * POST account/auth, form-encoded, by grant_type: password (username, password, appCompanyAlias),
	 * refresh_token (refresh_token) or client_credentials (client_secret). Answers
	 * AutenticacaoResponseGenericDTO; a refusal carries error_description, which the login screen shows.
	 */
	Res token(Req req) {
		store.requireApp(req);
		Map<String, String> form = req.form();
		String grantType = Http.blankToNull(form.get("grant_type"));
		if (grantType == null) {
			throw new Fail(400, "invalid_request", "Informe o tipo de autenticação (grant_type).");
		}
		switch (grantType) {
			case "password":
				return Res.ok(passwordGrant(form));
			case "refresh_token":
				return Res.ok(refreshGrant(form));
			case "client_credentials":
				return Res.ok(clientGrant(form));
			default:
				throw new Fail(400, "unsupported_grant_type", "Tipo de autenticação não suportado: " + grantType);
		}
	}

	/**
	 * The app also sends this grant with its stored refresh_token and no e-mail (it keeps no
	 * credentials once it has a refresh token): the refresh token then names the user, and a
	 * password, when given (the delete-account check), must be that user's.
	 */
	private JsonObject passwordGrant(Map<String, String> form) {
		String username = Http.blankToNull(form.get("username"));
		String password = form.get("password");
		String refresh = Http.blankToNull(form.get("refresh_token"));
		if (username == null && refresh != null) {
			Account holder = store.accounts.get(validRefresh(refresh).userId());
			if (password != null && !password.isEmpty() && !store.checkPassword(holder, password)) {
				throw new Fail(401, "invalid_grant", "Senha inválida.");
			}
			return refreshGrant(form);
		}
		if (username == null || password == null || password.isEmpty()) {
			throw new Fail(400, "invalid_request", "Informe o e-mail e a senha.");
		}
		Account account = store.accountByLogin(username);
		if (account == null || !store.checkPassword(account, password)) {
			throw new Fail(401, "invalid_grant", "E-mail ou senha inválidos.");
		}
		if (!account.confirmed) {
			throw new Fail(401, "unconfirmed_account",
					"Sua conta ainda não foi confirmada. Informe o código enviado para " + account.email() + ".");
		}
		Company company = null;
		String alias = Http.blankToNull(form.get("appCompanyAlias"));
		if (alias != null) {
			company = store.companyByAlias(alias);
			if (company == null) {
				throw new Fail(401, "invalid_grant", "Código de empresa não encontrado: " + alias);
			}
		}
		return store.login(account, company);
	}

	/** A refresh token is used once: the answer carries a new one. */
	private JsonObject refreshGrant(Map<String, String> form) {
		String value = Http.blankToNull(form.get("refresh_token"));
		if (value == null) {
			throw new Fail(400, "invalid_request", "Informe o refresh_token.");
		}
		Token token = validRefresh(value);
		store.tokens.remove(value);
		Company company = token.companyId() == null ? null : store.companies.get(token.companyId());
		return store.login(store.accounts.get(token.userId()), company);
	}

	/** The refresh token with this value, of a user who still exists; 401 otherwise. */
	private Token validRefresh(String value) {
		Token token = store.tokens.get(value);
		if (token == null || !token.kind().equals("refresh") || !store.accounts.containsKey(token.userId())) {
			throw new Fail(401, "invalid_grant", "Sessão inválida. Entre novamente.");
		}
		if (token.expired()) {
			throw new Fail(401, "invalid_grant", "Sua sessão expirou. Entre novamente.");
		}
		return token;
	}

	/** The app's own token, for the screens shown before a user logs in. */
	private JsonObject clientGrant(Map<String, String> form) {
		if (!store.clientSecret.equals(form.get("client_secret"))) {
			throw new Fail(401, "invalid_client", "Cliente não autorizado.");
		}
		Token token = store.issue("client", null, null, store.accessSeconds);
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", token.value());
		answer.addProperty("token_type", "bearer");
		answer.addProperty("expires_in", store.accessSeconds);
		return answer;
	}

	/** POST govbr/auth: gov.br sign-in is an outside service that can't be reached from here, so it is refused. */
	Res govbr(Req req) {
		store.requireApp(req);
		throw new Fail(401, "unsupported_grant_type", "O login pelo gov.br não está disponível neste servidor.");
	}

	/** GET app/{AppId}: the app's settings (AppInfoDTO), under any id the app is known by. */
	Res appInfo(Req req) {
		String appId = req.param("AppId");
		String header = req.header("AppId");
		if (!store.appIds.contains(appId) || (header != null && !store.appIds.contains(header))) {
			throw new Fail(404, "not_found", "Aplicativo não encontrado: " + appId);
		}
		return Res.ok(Store.withBase(store.appInfo, req));
	}
}
