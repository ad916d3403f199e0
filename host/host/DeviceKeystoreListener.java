/*
 * Host side of the tests: installs the device keystore stand-in once, before any test runs
 * (Robolectric creates the app's Application, whose prefs need it, before each test).
 */
package host;

import devicekeystore.AndroidKeyStoreProvider;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class DeviceKeystoreListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		AndroidKeyStoreProvider.install();
	}
}
