/*
 * Stand-in for the device's Android Keystore: a JCA provider registered under the name
 * "AndroidKeyStore" that keeps its keys in memory. Robolectric has no keystore, and
 * androidx.security's MasterKey needs one. The host side installs it (the start command and the
 * tests call install()); the app's code never does. The start command can keep the keys from one
 * run to the next in a file (save, load), as a device keeps them.
 */
package devicekeystore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {

	public static final String NAME = "AndroidKeyStore";

	/** The keys, by alias, for the life of the process (reinstalling keeps them). */
	private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

	public AndroidKeyStoreProvider() {
		super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
		put("KeyStore." + NAME, Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
	}

	/** Registers the provider, replacing an earlier one of the same name. */
	public static void install() {
		Security.removeProvider(NAME);
		Security.addProvider(new AndroidKeyStoreProvider());
	}

	/** Writes the keys to a file: one line a key, alias = algorithm:Base64 of its bytes. */
	public static void save(Path file) throws IOException {
		Properties entries = new Properties();
		KEYS.forEach((alias, key) -> entries.setProperty(alias,
				key.getAlgorithm() + ":" + Base64.getEncoder().encodeToString(key.getEncoded())));
		try (OutputStream out = Files.newOutputStream(file)) {
			entries.store(out, "device keystore stand-in");
		}
	}

	/** Reads back the keys that save wrote, if the file is there. */
	public static void load(Path file) throws IOException {
		if (!Files.exists(file)) {
			return;
		}
		Properties entries = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			entries.load(in);
		}
		for (String alias : entries.stringPropertyNames()) {
			String[] parts = entries.getProperty(alias).split(":", 2);
			KEYS.put(alias, new SecretKeySpec(Base64.getDecoder().decode(parts[1]), parts[0]));
		}
	}

	public static final class Store extends KeyStoreSpi {
		@Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
		@Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
		@Override public Certificate engineGetCertificate(String alias) { return null; }
		@Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("encoded keys are not supported");
		}
		@Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
			throw new KeyStoreException("certificates are not supported");
		}
		@Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
		@Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
		@Override public int engineSize() { return KEYS.size(); }
		@Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
		@Override public boolean engineIsCertificateEntry(String alias) { return false; }
		@Override public String engineGetCertificateAlias(Certificate cert) { return null; }
		@Override public void engineStore(OutputStream stream, char[] password) { }
		@Override public void engineLoad(InputStream stream, char[] password) { }
	}

	/** Makes an AES key and keeps it under the alias of the KeyGenParameterSpec it was given. */
	public static final class AesGenerator extends KeyGeneratorSpi {
		private String alias;
		private int keySize = 256;
		private SecureRandom random = new SecureRandom();

		@Override
		protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
			// KeyGenParameterSpec is read by reflection: it may come from another class loader.
			try {
				alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
				int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
				if (size > 0) {
					keySize = size;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("not a KeyGenParameterSpec: " + spec, e);
			}
			if (random != null) {
				this.random = random;
			}
		}

		@Override protected void engineInit(SecureRandom random) { this.random = random; }
		@Override protected void engineInit(int keySize, SecureRandom random) { this.keySize = keySize; this.random = random; }

		@Override
		protected SecretKey engineGenerateKey() {
			byte[] bytes = new byte[keySize / 8];
			random.nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			if (alias != null) {
				KEYS.put(alias, key);
			}
			return key;
		}
	}
}
