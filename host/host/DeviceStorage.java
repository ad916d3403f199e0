/*
 * The device's storage from one run of the start command to the next. When the system property
 * app.device names a folder (run-app's APP_DEVICE), the app's data directory (its shared_prefs and
 * files) and the keystore stand-in's keys are put back from that folder when Robolectric attaches
 * the Application to its context (before its onCreate), and AppRunner saves them there when the
 * run ends, as a phone keeps them when the app's process is killed and started again. AppRunner
 * names it among its shadows; without the property it does what Robolectric's ShadowApplication does.
 */
package host;

import android.app.Application;
import android.content.Context;

import devicekeystore.AndroidKeyStoreProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(Application.class)
public class DeviceStorage extends ShadowApplication {

	private static final String KEYSTORE = "keystore.properties";
	private static final String DATA = "data";

	private static Path device() {
		String dir = System.getProperty("app.device");
		return dir == null || dir.isEmpty() ? null : Paths.get(dir).toAbsolutePath();
	}

	/**
	 * Robolectric calls this before the Application's onCreate, when it has made the app's data
	 * directory in this run's temporary directory.
	 */
	@Override
	public void callAttach(Context context) {
		Path device = device();
		if (device != null && Files.isDirectory(device.resolve(DATA))) {
			try (Stream<Path> saved = Files.list(device.resolve(DATA))) {
				for (Path dir : (Iterable<Path>) saved::iterator) {
					copy(dir, RuntimeEnvironment.getTempDirectory().createIfNotExists(dir.getFileName().toString()));
				}
				AndroidKeyStoreProvider.load(device.resolve(KEYSTORE));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		super.callAttach(context);
	}

	/** Keeps the app's data directory and the keys for the next run. */
	static void save(Application app) throws IOException {
		Path device = device();
		if (device == null) {
			return;
		}
		Path dataDir = app.getDataDir().toPath();
		Path target = device.resolve(DATA).resolve(dataDir.getFileName().toString());
		delete(target);
		copy(dataDir, target);
		AndroidKeyStoreProvider.save(device.resolve(KEYSTORE));
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path dest = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(dest);
				} else {
					Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		try (Stream<Path> files = Files.walk(dir)) {
			for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(file);
			}
		}
	}
}
