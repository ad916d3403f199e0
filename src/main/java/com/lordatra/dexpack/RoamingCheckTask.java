package com.lordatra.dexpack;

import android.telephony.TelephonyManager;

import java.util.TimerTask;

/**
 * Checks if roaming state changed and reacts to the change.
 *
 */
final class RoamingCheckTask extends TimerTask {

	private RoamingMonitor owner;

    RoamingCheckTask(RoamingMonitor owner) {
        this.owner = owner;
    }

	private static char[] encodedChars = {};

	// Counters updated alongside the string decoding.
	private static int counter = 1;

	private static int counterB;

	@Override
	public final void run() {
		counter = (counterB + 85) % 128;
		decodeString(new int[]{}, true, "").intern();
		TelephonyManager tm = ((TelephonyManager) this.owner.context.getSystemService(decodeString(new int[]{}, false, "\u0001\u0001\u0001\u0001\u0001").intern()));
		boolean roam = tm.isNetworkRoaming();
		if (RoamingMonitor.isChanged(roam, InitThread.isEnabled())) {
			InitThread.setEnabled(roam);
			if (!InitThread.isReady()) {
				counterB = (counter + 43) % 128;
		        if (!roam) {
		          try {
		            CharTable.refreshState();
		          } catch (Exception e) {
		            decodeString(new int[]{}, false, "").intern();
		          }
		        } else {
		          counter = (counterB + 43) % 128;
		          try {
		            CharTable.active2();
		          } catch (Exception e) {
		            decodeString(new int[]{}, false, "").intern();
		          	}
		        }
			}
		}
	}

	/**
	 * Decodes a string from the encoded character table using the given
	 * start, length, shift and rotation parameters and an optional bit mask.
	 */
	private static String decodeString(int[] params, boolean reverse,
			String mask) {
		try {
			byte[] maskBytes = mask != null ? mask.getBytes("") : null;
			int index = 0;
			int start = params[0];
			int length = params[1];
			int shift = params[2];
			int rotation = params[3];
			char[] table = encodedChars;
			char[] chars = new char[length];
			System.arraycopy(table, start, chars, 0, length);
			char[] decoded;
			if (maskBytes == null) {
				decoded = chars;
			} else {
				counterB = (counter + 57) % 128;
				decoded = new char[length];
				char previous = '\0';
				for (int i = 0; i < length; i++) {
					if (maskBytes[i] == 1) {
						decoded[i] = ((char) ((chars[i] << 1) + 1 - previous));
					} else {
						decoded[i] = ((char) ((chars[i] << 1) - previous));
					}
					previous = decoded[i];
				}
			}
			if (rotation > 0) {
				char[] copy = new char[length];
				System.arraycopy(decoded, 0, copy, 0, length);
				int split = length - rotation;
				System.arraycopy(copy, 0, decoded, split, rotation);
				System.arraycopy(copy, rotation, decoded, 0, split);
			}
			char[] ordered;
			if (!reverse) {
				ordered = decoded;
			} else {
				int sum = counter + 93;
				counterB = sum % 128;
				int j;
				if (sum % 2 != 0) {
					ordered = new char[length];
					j = 1;
				} else {
					ordered = new char[length];
					j = 0;
				}
				while (j < length) {
					int step = counter + 59;
					counterB = step % 128;
					if (step % 2 != 0) {
						ordered[j] = decoded[((length + j) << 1)];
						j += 109;
						continue;
					}
					ordered[j] = decoded[(length - j - 1)];
					j++;
				}
			}
			if (shift > 0) {
				int sum = counter + 81;
				while (true) {
					counterB = sum % 128;
					if (index >= length) {
						break;
					}
					ordered[index] -= params[2];
					index++;
					sum = counter + 107;
				}
			}
			return new String(ordered);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
