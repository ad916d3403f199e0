/*
 * Local stand-in for the app's backend, which can't be had here: an HTTP server on the loopback
 * interface that answers the app's REST calls (task/EndpointInterface) under /api/mobile/, from an
 * in-memory state seeded by stubs/server/seed.json. Every answer is worked out from the request and
 * that state; nothing is canned. Served by Jetty, whose request parser takes the app's content URLs
 * as it sends them ("integration/<path>|?|<query>": the JDK's server refuses the "|").
 *
 * Start: java -cp <classes>:<gson> server.LocalServer [port] [seed.json]   (port 0 = any free port)
 * It prints the base URL to give the app (its BaseUrl setting) and logs each request.
 */
package server;

import com.sun.net.httpserver.Headers;

import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;

public final class LocalServer {

	/** The app's base URL ends with "mobile/"; every endpoint path is relative to it. */
	static final String BASE_PATH = "/api/mobile/";

	/** One endpoint: its method, its path pattern ("account/{userId}") and its handler. */
	private record Route(String method, String[] pattern, Http.Handler handler) {

		/** The path parameters when path fits the pattern, else null. Literal segments ignore case. */
		Map<String, String> match(String[] path) {
			if (path.length != pattern.length) {
				return null;
			}
			Map<String, String> params = new LinkedHashMap<>();
			for (int i = 0; i < path.length; i++) {
				if (pattern[i].startsWith("{")) {
					params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
				} else if (!pattern[i].equalsIgnoreCase(path[i])) {
					return null;
				}
			}
			return params;
		}

		int literals() {
			int count = 0;
			for (String segment : pattern) {
				count += segment.startsWith("{") ? 0 : 1;
			}
			return count;
		}
	}

	private final Store store;
	private final Server http;
	private final List<Route> routes = new ArrayList<>();
	private final ContentEndpoints content;

	private LocalServer(Store store, Server http) {
		this.store = store;
		this.http = http;

		AuthEndpoints auth = new AuthEndpoints(store);
		route("POST", "account/auth", auth::token);
		route("POST", "govbr/auth", auth::govbr);
		route("GET", "app/{AppId}", auth::appInfo);

		AccountEndpoints account = new AccountEndpoints(store);
		route("POST", "account/verify", account::verify);
		route("POST", "account", account::register);
		route("POST", "account/confirm", account::confirm);
		route("POST", "account/recoverPassword", account::recoverPassword);
		route("POST", "account/changePassword", account::changePassword);
		route("POST", "account/terms", account::acceptTerms);
		route("GET", "account/{userId}", account::profile);
		route("PUT", "account/{userId}", account::editProfile);
		route("GET", "account/photo/{photoId}", account::photo);
		route("DELETE", "account/userMobile/{userId}", account::deleteAccount);

		CompanyEndpoints companies = new CompanyEndpoints(store);
		route("GET", "account/v2/appcompany", companies::userCompanies);
		route("GET", "appcompany/simple", companies::search);
		route("POST", "account/appcompany", companies::add);
		route("DELETE", "account/appcompany", companies::remove);
		route("PUT", "account/appcompany/push/enable", companies::push);

		MessageEndpoints messages = new MessageEndpoints(store);
		route("GET", "messenger/inbox/user/{userId}", messages::inbox);
		route("PUT", "messenger/inbox/markreceived", messages::markReceived);
		route("PUT", "messenger/inbox/markread/{id}", messages::markRead);
		route("PUT", "messenger/inbox/delete", messages::delete);

		content = new ContentEndpoints(store);

		DeviceEndpoints devices = new DeviceEndpoints(store);
		route("POST", "device", devices::register);
		route("DELETE", "device/{registrationID}", devices::unregister);
	}

	/** Adds an endpoint; a path relative to the base URL, "{name}" segments being parameters. */
	private void route(String method, String pattern, Http.Handler handler) {
		routes.add(new Route(method, pattern.split("/"), handler));
	}

	/** Starts on 127.0.0.1 at port (0: any free port) with the state the seed file describes. */
	public static LocalServer start(int port, Path seedFile) throws IOException {
		Store store = Store.load(seedFile);
		Server http = new Server();
		ServerConnector connector = new ServerConnector(http);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration().setUriCompliance(UriCompliance.LEGACY);
		http.addConnector(connector);
		LocalServer server = new LocalServer(store, http);
		http.setHandler(new Handler.Abstract() {
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws IOException {
				server.handle(request, response, callback);
				return true;
			}
		});
		try {
			http.start();
		} catch (Exception e) {
			throw new IOException("local server did not start", e);
		}
		return server;
	}

	/** "http://127.0.0.1:<port>/api/mobile/", the value of the app's BaseUrl setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + ((ServerConnector) http.getConnectors()[0]).getLocalPort() + BASE_PATH;
	}

	public void stop() {
		try {
			http.stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the last confirmation code made for this e-mail (no e-mail can be sent from here), or null. */
	public String lastConfirmationCode(String email) {
		synchronized (store) {
			return email == null ? null : store.lastCodes.get(Store.lower(email.trim()));
		}
	}

	/** For tests: the last temporary password account/recoverPassword made for this e-mail, or null. */
	public String lastTemporaryPassword(String email) {
		synchronized (store) {
			return email == null ? null : store.lastTemporaryPasswords.get(Store.lower(email.trim()));
		}
	}

	private void handle(Request exchange, Response response, Callback callback) throws IOException {
		String method = exchange.getMethod();
		String rawPath = exchange.getHttpURI().getPath();
		Res res;
		try {
			res = dispatch(exchange, method, rawPath);
		} catch (Fail fail) {
			res = fail.toRes();
		} catch (IllegalArgumentException e) {
			res = Res.error(400, "invalid_request", "Requisição inválida: " + e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = Res.error(500, "server_error", "Erro interno do servidor local: " + e);
		}
		System.out.println(method + " " + rawPath + " -> " + res.status);
		response.setStatus(res.status);
		if (res.type != null) {
			response.getHeaders().put("Content-Type", res.type);
		}
		boolean noBody = res.body.length == 0 || res.status == 204 || method.equals("HEAD");
		response.write(true, ByteBuffer.wrap(noBody ? new byte[0] : res.body), callback);
	}

	private Res dispatch(Request exchange, String method, String rawPath) throws IOException {
		if (!rawPath.startsWith(BASE_PATH) || rawPath.length() == BASE_PATH.length()) {
			throw new Fail(404, "not_found", "Recurso não encontrado: " + rawPath);
		}
		String[] raw = rawPath.substring(BASE_PATH.length()).split("/", -1);
		String[] path = new String[raw.length];
		for (int i = 0; i < raw.length; i++) {
			path[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
		}

		if (path[0].equalsIgnoreCase("integration") && method.equals("GET")) {
			String query = exchange.getHttpURI().getQuery();
			String screen = rawPath.substring(BASE_PATH.length() + "integration/".length());
			screen = URLDecoder.decode(screen.replace("+", "%2B"), StandardCharsets.UTF_8) + (query == null ? "" : "?" + query);
			Req req = new Req(method, rawPath, Map.of(), Map.of(), headers(exchange), new byte[0]);
			synchronized (store) {
				return content.page(screen, req);
			}
		}

		Route best = null;
		Map<String, String> params = null;
		boolean pathKnown = false;
		for (Route route : routes) {
			Map<String, String> match = route.match(path);
			if (match == null) {
				continue;
			}
			pathKnown = true;
			if (route.method().equals(method) && (best == null || route.literals() > best.literals())) {
				best = route;
				params = match;
			}
		}
		if (best == null) {
			throw pathKnown
					? new Fail(405, "method_not_allowed", "Método " + method + " não permitido em " + rawPath)
					: new Fail(404, "not_found", "Recurso não encontrado: " + rawPath);
		}

		byte[] body;
		try (InputStream in = Content.Source.asInputStream(exchange)) {
			body = in.readAllBytes();
		}
		Req req = new Req(method, rawPath, params, Http.decodePairs(exchange.getHttpURI().getQuery()), headers(exchange), body);
		synchronized (store) {
			return best.handler().handle(req);
		}
	}

	private static Headers headers(Request exchange) {
		Headers headers = new Headers();
		for (HttpField field : exchange.getHeaders()) {
			headers.add(field.getName(), field.getValue());
		}
		return headers;
	}

	/** Args: [port] [seed file]; defaults 0 (any free port) and stubs/server/seed.json. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json");
		LocalServer server = start(port, seed);
		System.out.println(server.baseUrl());
	}
}
