/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Devices registered for push notifications. Nothing is pushed from here: the server only keeps
 * the registrations.
 */
package server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Store.Token;

final class DeviceEndpoints {

	private final Store store;

	DeviceEndpoints(Store store) {
		this.store = store;
	}

	/**
	 * POST device (RegisterUserRequestDTO, header AppCompanyName): registers the Firebase token
	 * (handle) for the caller; the same handle keeps its registration id. Answers
	 * RegisterUserPushResponseDTO.
	 */
	Res register(Req req) {
		store.requireApp(req);
		Token caller = store.caller(req);
		JsonObject body = req.json();
		String handle = Store.str(body, "handle");
		if (handle == null) {
			throw new Fail(400, "invalid_request", "Informe o token do dispositivo (handle).");
		}
		String registrationId = null;
		for (Map.Entry<String, JsonObject> device : store.devices.entrySet()) {
			if (handle.equals(Store.str(device.getValue(), "handle"))) {
				registrationId = device.getKey();
			}
		}
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
		}
		JsonObject device = body.deepCopy();
		device.addProperty("registrationId", registrationId);
		if (caller.userId() != null) {
			device.addProperty("userId", caller.userId());
		}
		device.addProperty("appCompanyName", req.header("AppCompanyName"));
		device.addProperty("registeredAt", Instant.now().toString());
		store.devices.put(registrationId, device);

		JsonObject answer = new JsonObject();
		answer.addProperty("registrationId", registrationId);
		return Res.ok(answer);
	}

	/** DELETE device/{registrationID}: the caller's own registration, or one made without a user. */
	Res unregister(Req req) {
		store.requireApp(req);
		Token caller = store.caller(req);
		JsonObject device = store.devices.get(req.param("registrationID"));
		if (device == null) {
			throw new Fail(404, "not_found", "Dispositivo não registrado.");
		}
		String owner = Store.str(device, "userId");
		if (owner != null && !owner.equals(caller.userId())) {
			throw new Fail(403, "access_denied", "Este dispositivo está registrado para outro usuário.");
		}
		store.devices.remove(req.param("registrationID"));
		return Res.empty(200);
	}
}
