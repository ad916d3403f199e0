package com.lordatra.dexpack;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfig {
	private static int stateCounter;
	private static int stateSeed = 1;
	private static int[] keyD = {};

	private String primaryValue = "";
	private String secondaryValue = "";
	private String tertiaryValue = "";

	public ServerConfig() {
	}

	public ServerConfig(JSONObject obj) throws JSONException {
		if (obj == null) {
			return;
		}
		if (obj.has(decodeString(new int[]{}, 3).intern())
				&& !obj.isNull(decodeString(new int[]{}, 3).intern())) {
			this.primaryValue = obj.getString(decodeString(new int[]{}, 3).intern());
		}
		if (obj.has(decodeString(new int[]{}, 3).intern())
				&& !obj.isNull(decodeString(new int[]{}, 3).intern())) {
			this.secondaryValue = obj.getString(decodeString(new int[]{}, 3).intern());
		}
		if (obj.has(decodeString(new int[]{}, 8).intern())
				&& !obj.isNull(decodeString(new int[]{}, 8).intern())) {
			this.tertiaryValue = obj.getString(decodeString(new int[]{}, 8).intern());
		}
		if (!obj.has(decodeString(new int[]{}, 10).intern())) {
			return;
		}
		if (obj.isNull(decodeString(new int[]{}, 10).intern())) {
			return;
		}
		obj.getString(decodeString(new int[]{}, 10).intern());
	}

	private static String decodeString(int[] stringRef, int len) {
		stateCounter = (stateSeed + 25) % 128;
		char[] p0 = new char[4];
		char[] p1 = new char[stringRef.length << 1];
		int[] key = keyD.clone();
		for (int si = 0; si < stringRef.length; si += 2) {
			stateCounter = (stateSeed + 67) % 128;
			p0[0] = (char) (stringRef[si] >> 16);
			p0[1] = (char) stringRef[si];
			p0[2] = (char) (stringRef[si + 1] >> 16);
			p0[3] = (char) stringRef[si + 1];
			BlockCipher.cryptBlock(p0, key, false);
			int pos = si << 1;
			p1[pos] = p0[0];
			p1[pos + 1] = p0[1];
			p1[pos + 2] = p0[2];
			p1[pos + 3] = p0[3];
		}
		return new String(p1, 0, len);
	}

	public final String getSecondaryValue() {
		int next = stateCounter + 45;
		stateSeed = next % 128;
		if (next % 2 != 0) {
			return this.secondaryValue;
		}
		String value = this.secondaryValue;
		// Dereferences null on purpose, so this path always throws.
		((ServerConfig) null).superHashCode();
		return value;
	}

	public final String getTertiaryValue() {
		stateSeed = (stateCounter + 43) % 128;
		String value = this.tertiaryValue;
		stateCounter = (stateSeed + 99) % 128;
		return value;
	}

	public final String getPrimaryValue() {
		stateCounter = (stateSeed + 3) % 128;
		return this.primaryValue;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
