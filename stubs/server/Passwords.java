/*
 * Local stand-in for the app's backend, which can't be had here (see LocalServer).
 * Salted password hashes: PBKDF2WithHmacSHA256, the salt and hash kept in Base64.
 */
package server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Passwords {

	static final String ALGORITHM = "PBKDF2WithHmacSHA256";
	static final int ITERATIONS = 120_000;
	private static final int SALT_BYTES = 16;
	private static final int HASH_BITS = 256;
	private static final SecureRandom RANDOM = new SecureRandom();

	private Passwords() {
	}

	/** One stored password: the iteration count, the salt and the derived key. */
	record Hash(int iterations, String salt, String hash) {

		boolean matches(String password) {
			if (password == null) {
				return false;
			}
			byte[] expected = Base64.getDecoder().decode(hash);
			byte[] actual = derive(password, Base64.getDecoder().decode(salt), iterations);
			return MessageDigest.isEqual(expected, actual);
		}

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			json.addProperty("algorithm", ALGORITHM);
			json.addProperty("iterations", iterations);
			json.addProperty("salt", salt);
			json.addProperty("hash", hash);
			return json;
		}

		static Hash fromJson(JsonObject json) {
			String algorithm = json.has("algorithm") ? json.get("algorithm").getAsString() : ALGORITHM;
			if (!ALGORITHM.equals(algorithm)) {
				throw new IllegalArgumentException("unsupported password algorithm " + algorithm);
			}
			return new Hash(json.get("iterations").getAsInt(), json.get("salt").getAsString(),
					json.get("hash").getAsString());
		}
	}

	/** A new salt and the hash of password under it. */
	static Hash create(String password) {
		byte[] salt = new byte[SALT_BYTES];
		RANDOM.nextBytes(salt);
		byte[] hash = derive(password, salt, ITERATIONS);
		return new Hash(ITERATIONS, Base64.getEncoder().encodeToString(salt), Base64.getEncoder().encodeToString(hash));
	}

	static byte[] derive(String password, byte[] salt, int iterations) {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, HASH_BITS);
		try {
			return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
		} catch (Exception e) {
			throw new IllegalStateException(ALGORITHM + " is not available", e);
		}
	}

	/** Prints the "password" object of a seed account for each password given: java server.Passwords secret... */
	public static void main(String[] args) {
		for (String password : args) {
			System.out.println(create(password).toJson());
		}
	}
}
