/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Accounts: registration and its confirmation code, password recovery and change, terms of use,
 * the profile (read, edit, photo) and deleting the account.
 */
package server;

import com.google.gson.JsonObject;

import java.time.Instant;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Store.Account;
import server.Store.Company;

final class AccountEndpoints {

	static final int MIN_PASSWORD = 6;

	private final Store store;

	AccountEndpoints(Store store) {
		this.store = store;
	}

	/**
	 * POST account/verify (CadastroVerifyRequestDTO). With register true it checks that the e-mail
	 * (username) and document are free before the registration is sent (409 when taken); otherwise
	 * it sends a new confirmation code to the pending account with that e-mail.
	 */
	Res verify(Req req) {
		store.requireApp(req);
		JsonObject body = req.json();
		String email = Store.lower(Store.str(body, "username"));
		if (!Store.isEmail(email)) {
			throw new Fail(400, "invalid_request", "Informe um e-mail válido.");
		}
		if (Store.bool(body, "register", false)) {
			requireFree(email, Store.digits(Store.str(body, "document")), null);
			return Res.message(200, "Dados disponíveis para cadastro.");
		}
		Account account = store.accountByLogin(email);
		if (account == null) {
			throw new Fail(404, "not_found", "Nenhum cadastro encontrado para " + email + ".");
		}
		if (account.confirmed) {
			throw new Fail(409, "conflict", "Esta conta já está confirmada.");
		}
		store.newConfirmationCode(account);
		return Res.message(200, "Enviamos um novo código de confirmação para " + email + ".");
	}

	/**
	 * POST account (CadastroFinalResponseDTO): creates the account, which waits for its
	 * confirmation code (account/confirm) before it can log in. Answers the registered data.
	 */
	Res register(Req req) {
		store.requireApp(req);
		JsonObject body = req.json();
		String email = Store.lower(Store.str(body, "email"));
		if (!Store.isEmail(email)) {
			throw new Fail(400, "invalid_request", "Informe um e-mail válido.");
		}
		String password = Store.raw(body, "password");
		checkNewPassword(password, Store.raw(body, "confirmPassword"));
		requireFree(email, Store.digits(Store.str(body, "documentNumber")), null);

		JsonObject profile = new JsonObject();
		copyProfile(body, profile);
		profile.addProperty("email", email);
		Account account = store.createAccount(profile, password);
		store.keepPhoto(account, body);
		if (!account.confirmed) {
			store.newConfirmationCode(account);
		}

		JsonObject answer = account.profile.deepCopy();
		answer.addProperty("userId", account.userId);
		answer.addProperty("message", account.confirmed
				? "Cadastro realizado."
				: "Cadastro realizado. Enviamos um código de confirmação para " + email + ".");
		return Res.ok(answer);
	}

	/**
	 * POST account/confirm (CadastroConfirmRequestDTO): the code travels as deviceInformation.token;
	 * the account is found by username (e-mail) or, without one, by document. A wrong code is 412.
	 */
	Res confirm(Req req) {
		store.requireApp(req);
		JsonObject body = req.json();
		String email = Store.str(body, "username");
		Account account = email != null
				? store.accountByLogin(email)
				: store.accountByDocument(Store.digits(Store.str(body, "document")));
		if (account == null) {
			throw new Fail(404, "not_found", "Cadastro não encontrado.");
		}
		if (account.confirmed) {
			throw new Fail(409, "conflict", "Esta conta já está confirmada.");
		}
		String code = Store.str(Store.obj(body, "deviceInformation"), "token");
		if (code == null || !code.equals(account.pendingCode)) {
			throw new Fail(412, "invalid_code", "Código de confirmação inválido.");
		}
		account.confirmed = true;
		account.pendingCode = null;
		return Res.message(200, "Conta confirmada.");
	}

	/**
	 * POST account/recoverPassword (EsqueciSenhaRequestDTO): a temporary password for the account;
	 * the current one keeps working until the temporary one is used. 400 with the reason otherwise.
	 */
	Res recoverPassword(Req req) {
		store.requireApp(req);
		String email = Store.lower(Store.str(req.json(), "email"));
		if (!Store.isEmail(email)) {
			throw new Fail(400, "invalid_request", "Informe um e-mail válido.");
		}
		Account account = store.accountByLogin(email);
		if (account == null) {
			throw new Fail(400, "not_found", "Não há conta cadastrada com o e-mail " + email + ".");
		}
		if (!account.confirmed) {
			throw new Fail(400, "unconfirmed_account", "Sua conta ainda não foi confirmada.");
		}
		store.newTemporaryPassword(account);
		return Res.message(200, "Enviamos uma senha provisória para " + email + ".");
	}

	/** POST account/changePassword (TrocarSenhaRequestDTO, header userId): the caller's own password. */
	Res changePassword(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		JsonObject body = req.json();
		String headerUser = req.header("userId");
		String bodyUser = Store.str(body, "userid");
		if ((headerUser != null && !headerUser.equals(account.userId)) || (bodyUser != null && !bodyUser.equals(account.userId))) {
			throw new Fail(403, "access_denied", "Não é permitido alterar a senha de outro usuário.");
		}
		if (!store.checkPassword(account, Store.raw(body, "oldPassword"))) {
			throw new Fail(400, "invalid_grant", "A senha atual está incorreta.");
		}
		String password = Store.raw(body, "newPassword");
		checkNewPassword(password, Store.raw(body, "confirmPassword"));
		account.password = Passwords.create(password);
		account.temporaryPassword = null;
		return Res.message(200, "Senha alterada.");
	}

	/** POST account/terms (header AppCompanyId): the user accepts the company's current terms of use. */
	Res acceptTerms(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		JsonObject body = req.json();
		String companyId = req.header("AppCompanyId") != null ? req.header("AppCompanyId") : Store.str(body, "appCompanyId");
		Company company = companyId == null ? null : store.companies.get(companyId);
		if (company == null) {
			throw new Fail(404, "not_found", "Empresa não encontrada.");
		}
		JsonObject terms = Store.obj(company.appCompany, "termsOfUse");
		if (terms == null) {
			throw new Fail(404, "not_found", "Esta empresa não tem termos de uso.");
		}
		JsonObject accepted = new JsonObject();
		accepted.addProperty("version", Store.str(body, "version") != null ? Store.str(body, "version") : Store.str(terms, "version"));
		accepted.addProperty("acceptAt", Instant.now().toString());
		account.acceptedTerms.put(company.id, accepted);
		return Res.message(200, "Termos de uso aceitos.");
	}

	/**
	 * GET account/{userId}?hash=: the caller's profile (ProfileUsuarioResponseDTO: hash and result).
	 * 204 when the hash sent is that of the current profile.
	 */
	Res profile(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		Store.requireSelf(account, req.param("userId"));
		JsonObject profile = store.profileView(account, req.header("Host"));
		String hash = Store.hash(profile);
		if (hash.equals(req.query("hash"))) {
			return Res.empty(204);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("hash", hash);
		answer.add("result", profile);
		return Res.ok(answer);
	}

	/** PUT account/{userId} (EditarRequestDTO): changes the fields sent; the e-mail and document must stay unique. */
	Res editProfile(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		Store.requireSelf(account, req.param("userId"));
		JsonObject body = req.json();
		String email = Store.lower(Store.str(body, "email"));
		if (body.has("email") && !Store.isEmail(email)) {
			throw new Fail(400, "invalid_request", "Informe um e-mail válido.");
		}
		requireFree(email, Store.digits(Store.str(body, "documentNumber")), account);
		copyProfile(body, account.profile);
		if (email != null) {
			account.profile.addProperty("email", email);
		}
		store.keepPhoto(account, body);
		return Res.empty(200);
	}

	/** GET account/photo/{photoId}: the profile photo the profile's link points at (no token: image loaders send none). */
	Res photo(Req req) {
		for (Account account : store.accounts.values()) {
			if (req.param("photoId").equals(account.photoId)) {
				return Res.bytes(200, account.photoType, account.photo);
			}
		}
		throw new Fail(404, "not_found", "Foto não encontrada.");
	}

	/** DELETE account/userMobile/{userId}: deletes the caller's account, its sessions and devices. */
	Res deleteAccount(Req req) {
		store.requireApp(req);
		Account account = store.user(req);
		Store.requireSelf(account, req.param("userId"));
		store.deleteAccount(account);
		return Res.message(200, "Sua conta foi excluída.");
	}

	/** 409 when the e-mail or document belongs to an account other than self. */
	private void requireFree(String email, String documentDigits, Account self) {
		Account byEmail = store.accountByLogin(email);
		if (byEmail != null && byEmail != self) {
			throw new Fail(409, "conflict", "Já existe uma conta com o e-mail " + email + ".");
		}
		Account byDocument = store.accountByDocument(documentDigits);
		if (byDocument != null && byDocument != self) {
			throw new Fail(409, "conflict", "Já existe uma conta com este documento.");
		}
	}

	private static void checkNewPassword(String password, String confirmation) {
		if (password == null || password.length() < MIN_PASSWORD) {
			throw new Fail(400, "invalid_request", "A senha deve ter ao menos " + MIN_PASSWORD + " caracteres.");
		}
		if (confirmation != null && !confirmation.equals(password)) {
			throw new Fail(400, "invalid_request", "A confirmação não confere com a senha.");
		}
	}

	/** Copies the profile keys the body carries (not JSON null) into profile. */
	private static void copyProfile(JsonObject body, JsonObject profile) {
		for (String key : Store.PROFILE_KEYS) {
			if (body.has(key) && !body.get(key).isJsonNull()) {
				profile.add(key, body.get(key).deepCopy());
			}
		}
	}
}
