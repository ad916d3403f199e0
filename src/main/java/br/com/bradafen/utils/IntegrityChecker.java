/*
 * Requests a SafetyNet attestation for an activity and reports the basicIntegrity verdict through
 * a callback. The API key comes from decrypting the application's stored secret with CryptoUtils,
 * and a fresh random 16-byte nonce is sent with each request. The attestation runs asynchronously;
 * on success the JWS payload is decoded and exactly one callback method is called. Callback
 * methods run only when the request succeeds and the payload parses, so callers must not wait on
 * them. Listeners are registered against the activity, so they are dropped once it stops.
 */
package br.com.bradafen.utils;

import android.app.Activity;
import android.util.Base64;

import br.com.bradafen.FrameworkApp;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.security.SecureRandom;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean()
public class IntegrityChecker {

    private static final String[] suspiciousPaths = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su",
            "/data/loca/tmp/frida-server",
            "/data/local/tmp/re.frida.server/frida-agente-32.so",
            "/data/local/tmp/re.frida.server/frida-agente-64.so",
            "/data/app/sg.vp.owasp_mobile.omtg_android-.../lib/arm64/libfrida-gadget.so"
    };


    private static final String TAG = IntegrityChecker.class.getSimpleName();
    /**
     * Implementations are called from the activity-scoped task listeners, which deliver on the
     * main thread.
     */
    public interface IntegrityCallback {
        void onIntegrityFailed();
        void onIntegrityPassed();
    }

    public static void checkIntegrity(Activity activity, IntegrityCallback callback) {
        try {
            String key = CryptoUtils.decryptWithDefaultKey(FrameworkApp.getSecretKey());
            SafetyNetClient client = SafetyNet.getClient(activity);
            byte[] nonce = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            // For SecureRandom, setSeed adds to the existing seed rather than replacing it, so the
            // nonce stays unpredictable.
            secureRandom.setSeed(System.currentTimeMillis());
            secureRandom.nextBytes(nonce);
            client.attest(nonce, key)
                    .addOnSuccessListener(activity, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {

                            String result = attestationResponse.getJwsResult();

                            if (result != null) {
                                // A JWS in compact form is header.payload.signature; the bracketed
                                // dot splits on a literal dot, so index 1 is the payload.
                                final String[] jwtParts = result.split("[.]");
                                try {
                                    String payload = new String(Base64.decode(jwtParts[1], Base64.DEFAULT));

                                    JSONObject payloadJson = new JSONObject(payload);

                                    // getString throws JSONException if the field is absent, and
                                    // parseBoolean yields true only for "true" in any case; a
                                    // payload with "false", or any other text, calls
                                    // onIntegrityFailed.
                                    boolean basicIntegrity = Boolean.parseBoolean(payloadJson.getString("basicIntegrity"));

                                    if (basicIntegrity == false) {
                                        callback.onIntegrityFailed();
                                    } else {
                                        callback.onIntegrityPassed();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            String message;
                            if (e instanceof ApiException) {
                                message = "ApiException Error: " + e.getMessage();
                            } else {
                                message = "Error: " + e.getMessage();
                            }
                        }
                    });
        }  catch (Exception ex) {}
    }

}
