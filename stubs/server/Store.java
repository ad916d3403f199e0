/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * The server's state, in memory: the app, its companies and accounts as the seed file sets them up,
 * and the tokens, devices, codes and accounts that requests create. Handlers run one at a time
 * (LocalServer locks the store around each request), so nothing here is synchronized itself.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import server.Http.Fail;
import server.Http.Req;

final class Store {

	/** Profile keys the register and edit bodies may set (DadosUsuarioResponseDTO's JSON keys). */
	static final String[] PROFILE_KEYS = {"name", "surname", "email", "birthDate", "sex", "nameMother", "documentType",
			"documentNumber", "crm", "specialty", "cnpj", "companyName", "ContentKey", "ProfileId", "registerNumber",
			"type", "address", "phone"};

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A company as the operator set it up; appCompany is its ListagemLocaisUsuarioResponseDTO JSON. */
	static final class Company {
		String id;
		String alias;
		boolean owner;
		boolean listedWithoutLogin;
		String city, state, country;
		JsonObject appCompany;

		String name() {
			return str(appCompany, "name");
		}

		boolean enabled() {
			return bool(appCompany, "enable", true);
		}
	}

	/** A user's link to a company. */
	static final class Membership {
		boolean enablePushNotification;
		int publishLevel;

		Membership(boolean enablePushNotification, int publishLevel) {
			this.enablePushNotification = enablePushNotification;
			this.publishLevel = publishLevel;
		}
	}

	static final class Account {
		String userId;
		JsonObject profile = new JsonObject();
		Passwords.Hash password;
		/** Set by account/recoverPassword; the first login with it makes it the password. */
		Passwords.Hash temporaryPassword;
		boolean confirmed;
		String pendingCode;
		final Map<String, Membership> memberships = new LinkedHashMap<>();
		/** companyId -> {version, acceptAt} of the terms of use the user accepted. */
		final Map<String, JsonObject> acceptedTerms = new HashMap<>();
		String photoId;
		String photoType;
		byte[] photo;
		String photoName;

		String email() {
			return str(profile, "email");
		}
	}

	/** kind: access, refresh (user), client (app, client_credentials), company, company_refresh. */
	record Token(String value, String kind, String userId, String companyId, Instant expires) {
		boolean expired() {
			return Instant.now().isAfter(expires);
		}
	}

	JsonObject appInfo;
	final List<String> appIds = new ArrayList<>();
	String clientSecret;
	long accessSeconds = 3600;
	long refreshSeconds = 30L * 24 * 3600;
	boolean requireConfirmation = true;

	final Map<String, Company> companies = new LinkedHashMap<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Token> tokens = new HashMap<>();
	final Map<String, JsonObject> devices = new LinkedHashMap<>();
	/** Inbox messages (MensagemDTO fields plus the addressee's userId and, once deleted, dtDeleted). */
	final List<JsonObject> messages = new ArrayList<>();
	final Map<String, String> lastCodes = new HashMap<>();
	/** Server-driven pages and documents by path (integration/<path>). */
	final Map<String, JsonObject> content = new HashMap<>();
	final Map<String, String> lastTemporaryPasswords = new HashMap<>();

	// ---------------------------------------------------------------------------------------------
	// Seed
	// ---------------------------------------------------------------------------------------------

	static Store load(Path seedFile) throws IOException {
		JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
		Store store = new Store();

		JsonObject app = seed.getAsJsonObject("app");
		store.appInfo = app.getAsJsonObject("info");
		store.appIds.add(need(store.appInfo, "id"));
		app.getAsJsonArray("ids").forEach(id -> store.appIds.add(id.getAsString()));
		store.clientSecret = need(app, "clientSecret");

		JsonObject settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
		store.accessSeconds = settings.has("accessTokenSeconds") ? settings.get("accessTokenSeconds").getAsLong() : store.accessSeconds;
		store.refreshSeconds = settings.has("refreshTokenSeconds") ? settings.get("refreshTokenSeconds").getAsLong() : store.refreshSeconds;
		store.requireConfirmation = bool(settings, "requireConfirmation", true);

		for (JsonElement element : seed.getAsJsonArray("companies")) {
			JsonObject json = element.getAsJsonObject();
			Company company = new Company();
			company.appCompany = json.getAsJsonObject("appCompany");
			company.id = need(company.appCompany, "id");
			company.alias = str(json, "alias");
			company.owner = bool(json, "companyOwner", false);
			company.listedWithoutLogin = bool(json, "listedWithoutLogin", false);
			company.city = str(json, "city");
			company.state = str(json, "state");
			company.country = str(json, "country");
			store.companies.put(company.id, company);
		}

		for (JsonElement element : seed.getAsJsonArray("accounts")) {
			JsonObject json = element.getAsJsonObject();
			Account account = new Account();
			account.userId = need(json, "userId");
			account.profile = json.getAsJsonObject("profile");
			account.profile.addProperty("email", need(account.profile, "email").toLowerCase(Locale.ROOT));
			account.password = Passwords.Hash.fromJson(json.getAsJsonObject("password"));
			account.confirmed = bool(json, "confirmed", true);
			store.addOwnerCompanies(account);
			if (json.has("companies")) {
				for (JsonElement m : json.getAsJsonArray("companies")) {
					JsonObject membership = m.getAsJsonObject();
					Company company = store.companies.get(need(membership, "appCompanyId"));
					if (company == null) {
						throw new IllegalArgumentException("seed account " + account.userId + " names an unknown company");
					}
					account.memberships.put(company.id, new Membership(bool(membership, "enablePushNotification", false),
							membership.has("publishLevel") ? membership.get("publishLevel").getAsInt() : store.defaultPublishLevel(company)));
				}
			}
			store.accounts.put(account.userId, account);
		}

		if (seed.has("content")) {
			seed.getAsJsonObject("content").entrySet().forEach(e -> store.content.put(e.getKey(), e.getValue().getAsJsonObject()));
		}
		if (seed.has("messages")) {
			for (JsonElement element : seed.getAsJsonArray("messages")) {
				JsonObject message = element.getAsJsonObject().deepCopy();
				need(message, "id");
				need(message, "userId");
				need(message, "dtCreated");
				store.messages.add(message);
			}
		}
		return store;
	}

	private static String need(JsonObject json, String key) {
		String value = str(json, key);
		if (value == null) {
			throw new IllegalArgumentException("seed: missing \"" + key + "\"");
		}
		return value;
	}

	// ---------------------------------------------------------------------------------------------
	// Checks shared by the handlers
	// ---------------------------------------------------------------------------------------------

	/** The AppId header must name this app. */
	void requireApp(Req req) {
		String appId = req.header("AppId");
		if (appId == null) {
			throw new Fail(400, "invalid_request", "Informe o aplicativo (cabeçalho AppId).");
		}
		if (!appIds.contains(appId)) {
			throw new Fail(400, "invalid_client", "Aplicativo não reconhecido: " + appId);
		}
	}

	/** The valid access token of the request, a user's or the app client's: 401 when missing or unknown, 498 when expired. */
	Token caller(Req req) {
		String value = req.bearer();
		if (value == null) {
			throw new Fail(401, "invalid_token", "Acesso não autorizado: informe o token de acesso.");
		}
		Token token = tokens.get(value);
		if (token == null || !(token.kind().equals("access") || token.kind().equals("client"))) {
			throw new Fail(401, "invalid_token", "Token de acesso inválido.");
		}
		if (token.expired()) {
			throw new Fail(498, "expired_token", "Sua sessão expirou. Entre novamente.");
		}
		if (token.userId() != null && !accounts.containsKey(token.userId())) {
			throw new Fail(401, "invalid_token", "Token de acesso inválido.");
		}
		return token;
	}

	/** The logged-in user of the request; the app client's token is refused (403). */
	Account user(Req req) {
		Token token = caller(req);
		if (token.userId() == null) {
			throw new Fail(403, "insufficient_scope", "Esta operação exige um usuário autenticado.");
		}
		return accounts.get(token.userId());
	}

	/** The user of a caller token, null for the app client. */
	Account accountOf(Token token) {
		return token.userId() == null ? null : accounts.get(token.userId());
	}

	/** The path's userId must be the caller's own. */
	static void requireSelf(Account account, String userId) {
		if (!account.userId.equals(userId)) {
			throw new Fail(403, "access_denied", "Acesso negado aos dados de outro usuário.");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Tokens
	// ---------------------------------------------------------------------------------------------

	Token issue(String kind, String userId, String companyId, long seconds) {
		dropLongExpiredTokens();
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		String value = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		Token token = new Token(value, kind, userId, companyId, Instant.now().plusSeconds(seconds));
		tokens.put(value, token);
		return token;
	}

	/** Expired tokens are kept a day, so that they still answer 498 rather than 401. */
	private void dropLongExpiredTokens() {
		Instant limit = Instant.now().minusSeconds(24 * 3600);
		tokens.values().removeIf(t -> t.expires().isBefore(limit));
	}

	/** The token answer (AutenticacaoResponseGenericDTO) of a login: the user's tokens, and the company's when one is given. */
	JsonObject login(Account account, Company company) {
		Token access = issue("access", account.userId, null, accessSeconds);
		Token refresh = issue("refresh", account.userId, company == null ? null : company.id, refreshSeconds);
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", access.value());
		answer.addProperty("token_type", "bearer");
		answer.addProperty("expires_in", accessSeconds);
		answer.addProperty("refresh_token", refresh.value());
		answer.addProperty("userId", account.userId);
		if (company != null) {
			answer.addProperty("client_access_token", issue("company", account.userId, company.id, accessSeconds).value());
			answer.addProperty("client_refresh_token", issue("company_refresh", account.userId, company.id, refreshSeconds).value());
		}
		return answer;
	}

	void dropTokensOf(String userId) {
		tokens.values().removeIf(t -> userId.equals(t.userId()));
	}

	// ---------------------------------------------------------------------------------------------
	// Accounts
	// ---------------------------------------------------------------------------------------------

	/** The account whose e-mail is login, ignoring case. */
	Account accountByLogin(String login) {
		if (login == null) {
			return null;
		}
		for (Account account : accounts.values()) {
			if (login.trim().equalsIgnoreCase(account.email())) {
				return account;
			}
		}
		return null;
	}

	/** The account whose document has these digits. */
	Account accountByDocument(String digits) {
		if (digits == null) {
			return null;
		}
		for (Account account : accounts.values()) {
			if (digits.equals(digits(str(account.profile, "documentNumber")))) {
				return account;
			}
		}
		return null;
	}

	/** The password or, once, the temporary one from a recovery (which then becomes the password). */
	boolean checkPassword(Account account, String password) {
		if (account.password.matches(password)) {
			return true;
		}
		if (account.temporaryPassword != null && account.temporaryPassword.matches(password)) {
			account.password = account.temporaryPassword;
			account.temporaryPassword = null;
			return true;
		}
		return false;
	}

	Account createAccount(JsonObject profile, String password) {
		Account account = new Account();
		account.userId = UUID.randomUUID().toString();
		account.profile = profile;
		account.password = Passwords.create(password);
		account.confirmed = !requireConfirmation;
		addOwnerCompanies(account);
		accounts.put(account.userId, account);
		return account;
	}

	/** Every account has the app owner's companies. */
	private void addOwnerCompanies(Account account) {
		for (Company company : companies.values()) {
			if (company.owner) {
				account.memberships.putIfAbsent(company.id, new Membership(false, defaultPublishLevel(company)));
			}
		}
	}

	int defaultPublishLevel(Company company) {
		JsonElement level = company.appCompany.get("publishLevel");
		return level == null || level.isJsonNull() ? 0 : level.getAsInt();
	}

	void deleteAccount(Account account) {
		accounts.remove(account.userId);
		dropTokensOf(account.userId);
		devices.values().removeIf(d -> account.userId.equals(str(d, "userId")));
	}

	/** A new 6-digit confirmation code for the account. No e-mail or SMS can be sent from here, so it is logged. */
	String newConfirmationCode(Account account) {
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		account.pendingCode = code;
		lastCodes.put(account.email(), code);
		System.out.println("[local-server] confirmation code for " + account.email() + ": " + code);
		return code;
	}

	/** A new temporary password for a recovery; logged, since it can't be e-mailed from here. */
	String newTemporaryPassword(Account account) {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			password.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		account.temporaryPassword = Passwords.create(password.toString());
		lastTemporaryPasswords.put(account.email(), password.toString());
		System.out.println("[local-server] temporary password for " + account.email() + ": " + password);
		return password.toString();
	}

	/** The profile as account/{userId} answers it (DadosUsuarioResponseDTO). */
	/** The JSON with "{base}" in its texts made this server's base URL as the caller reached it. */
	static JsonObject withBase(JsonObject json, Req req) {
		String base = "http://" + req.header("Host") + LocalServer.BASE_PATH;
		return JsonParser.parseString(json.toString().replace("{base}", base)).getAsJsonObject();
	}

	JsonObject profileView(Account account, String host) {
		JsonObject view = account.profile.deepCopy();
		view.addProperty("userId", account.userId);
		// The profile has one photo slot, as the app's requests do: empty while there is no photo.
		JsonArray photos = new JsonArray();
		JsonObject photo = new JsonObject();
		if (account.photo != null) {
			photo.addProperty("name", account.photoName);
			photo.addProperty("link", "http://" + host + LocalServer.BASE_PATH + "account/photo/" + account.photoId);
		}
		photos.add(photo);
		view.add("photos", photos);
		return view;
	}

	/** Keeps the first photo of a register or edit body ({base64: "data:image/jpeg;base64,...", name}). */
	void keepPhoto(Account account, JsonObject body) {
		JsonArray photos = body.has("photos") && body.get("photos").isJsonArray() ? body.getAsJsonArray("photos") : null;
		if (photos == null || photos.size() == 0 || !photos.get(0).isJsonObject()) {
			return;
		}
		String data = str(photos.get(0).getAsJsonObject(), "base64");
		if (data == null) {
			return;
		}
		String type = "image/jpeg";
		if (data.startsWith("data:")) {
			int comma = data.indexOf(',');
			if (comma < 0) {
				throw new Fail(400, "invalid_request", "Foto inválida.");
			}
			type = data.substring(5, comma).replace(";base64", "");
			data = data.substring(comma + 1);
		}
		try {
			account.photo = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new Fail(400, "invalid_request", "Foto inválida: o conteúdo não está em Base64.");
		}
		account.photoType = type;
		account.photoName = str(photos.get(0).getAsJsonObject(), "name");
		account.photoId = UUID.randomUUID().toString();
	}

	// ---------------------------------------------------------------------------------------------
	// Companies
	// ---------------------------------------------------------------------------------------------

	Company companyByAlias(String alias) {
		for (Company company : companies.values()) {
			if (alias.equalsIgnoreCase(company.alias)) {
				return company;
			}
		}
		return null;
	}

	/** The companies a caller sees as its own: a user's memberships, or for the app client those listed without login. */
	List<Company> companiesOf(Account account) {
		List<Company> list = new ArrayList<>();
		for (Company company : companies.values()) {
			if (account != null ? account.memberships.containsKey(company.id) : company.listedWithoutLogin) {
				list.add(company);
			}
		}
		return list;
	}

	/** The company as the app reads it (ListagemLocaisUsuarioResponseDTO), with the user's relation to it filled in. */
	JsonObject companyView(Company company, Account account) {
		JsonObject view = company.appCompany.deepCopy();
		Membership membership = account == null ? null : account.memberships.get(company.id);
		view.addProperty("associated", membership != null);
		view.addProperty("companyOwner", company.owner);
		view.addProperty("enablePushNotification", membership != null && membership.enablePushNotification);
		view.addProperty("publishLevel", membership != null ? membership.publishLevel : defaultPublishLevel(company));
		JsonObject terms = view.has("termsOfUse") && view.get("termsOfUse").isJsonObject() ? view.getAsJsonObject("termsOfUse") : null;
		if (terms != null) {
			terms.addProperty("appCompanyId", company.id);
			terms.addProperty("appId", str(appInfo, "id"));
			JsonObject accepted = account == null ? null : account.acceptedTerms.get(company.id);
			boolean current = accepted != null && String.valueOf(str(terms, "version")).equals(str(accepted, "version"));
			terms.addProperty("accept", current);
			if (current) {
				terms.addProperty("acceptAt", str(accepted, "acceptAt"));
				terms.addProperty("userId", account.userId);
			}
		}
		return view;
	}

	// ---------------------------------------------------------------------------------------------
	// JSON and text helpers
	// ---------------------------------------------------------------------------------------------

	/** The trimmed string value of key, null when absent, JSON null or blank. */
	static String str(JsonObject json, String key) {
		if (json == null) {
			return null;
		}
		JsonElement element = json.get(key);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return null;
		}
		return Http.blankToNull(element.getAsString());
	}

	/** The string value of key exactly as sent (passwords are not trimmed), null when absent or JSON null. */
	static String raw(JsonObject json, String key) {
		JsonElement element = json == null ? null : json.get(key);
		return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
	}

	static boolean bool(JsonObject json, String key, boolean fallback) {
		JsonElement element = json == null ? null : json.get(key);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return fallback;
		}
		return element.getAsJsonPrimitive().isBoolean() ? element.getAsBoolean() : Boolean.parseBoolean(element.getAsString());
	}

	static JsonObject obj(JsonObject json, String key) {
		JsonElement element = json == null ? null : json.get(key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	static String lower(String text) {
		return text == null ? null : text.toLowerCase(Locale.ROOT);
	}

	/** Only the digits of text, null when it has none. */
	static String digits(String text) {
		if (text == null) {
			return null;
		}
		String digits = text.replaceAll("\\D", "");
		return digits.isEmpty() ? null : digits;
	}

	/** Lower case without accents, for name searches. */
	static String fold(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	/** SHA-256 of the JSON text, in hex: tells the app whether data it keeps has changed. */
	static String hash(JsonElement json) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
