/*
 * Host side: a plain stand-in for the device's push service (Firebase Instance ID reaches Google's
 * servers through Play services, which can't be had here). getInstance() works without a
 * FirebaseApp, and getInstanceId() completes at once with a token made on this device from its
 * Android id, so the app's push registration runs against its server.
 */
package host;

import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

	@Implementation
	public static FirebaseInstanceId getInstance() {
		return Shadow.newInstanceOf(FirebaseInstanceId.class);
	}

	@Implementation
	public Task<InstanceIdResult> getInstanceId() {
		final String id = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return Tasks.forResult(new InstanceIdResult() {
			@Override
			public String getId() {
				return String.valueOf(id);
			}

			@Override
			public String getToken() {
				return "device-" + id;
			}
		});
	}
}
