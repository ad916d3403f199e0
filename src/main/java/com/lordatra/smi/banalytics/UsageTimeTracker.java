/*
 * Splits elapsed time between two counters. Each record method first calls elapsedSinceLastCall,
 * which measures the time since the previous call of any tracker, because the timing fields are
 * static. It then passes that interval to the active or idle counter, chosen by a connectivity
 * check, the screen state or the method itself. getTotalMinutes adds both counters' totals and
 * divides by 60. A helper rebuilds strings from a static character pool using index parameters.
 */
package com.lordatra.smi.banalytics;

import android.os.SystemClock;

import com.lordatra.dexpack.CharTable;

import java.io.UnsupportedEncodingException;

public final class UsageTimeTracker {

	private UsageTracker activeCounter;
	private UsageTracker2 idleCounter;
	/**
	 * Zero means nothing has been measured yet, so the first elapsedSinceLastCall returns 0 and
	 * only sets the start.
	 */
	private static volatile long startRealtime = 0;
	private static volatile long lastRealtime = 0;

	private static char[] charPool;

	static {
		initCharPool();
	}

	public UsageTimeTracker() {
		// Instance fields are still null inside the constructor, so each new tracker always
		// creates both counters.
		if(activeCounter == null) {
			activeCounter = new UsageTracker();
		}
		if(idleCounter == null) {
			idleCounter = new UsageTracker2();
		}
	}

	public final long getIdleTime() {
		long v1 = idleCounter.getSeconds();

		return v1;
	}

	public final long getActiveTime() {
		long v1 = activeCounter.getMobileBytes();

		return v1;
	}

	public final long getTotalMinutes() {
		long rv = getActiveTime() + getIdleTime();
		long minutes = rv;
		// Only positive totals are divided, with truncation, so 150 gives 2. A zero or negative
		// total is returned unchanged.
		if (rv > 0) {
			minutes = rv / 60;
		}
		return minutes;
	}

	protected final UsageTracker getActiveCounter() {
		UsageTracker result;

		result = activeCounter;

		return result;
	}

	protected final UsageTracker2 getIdleCounter() {
		UsageTracker2 result = idleCounter;

		return result;
	}

	// Returns the time elapsed since the previous call; the first call only records the start.
	private static long elapsedSinceLastCall() {
		long difference = 0;
		if (0 != startRealtime) {
			lastRealtime = SystemClock.elapsedRealtime();
			// Start 1000 and now 4000 give 3000, and the start moves to 4000, so consecutive
			// intervals never overlap or skip time.
			difference  = lastRealtime - startRealtime;
			startRealtime = lastRealtime;
		} else {
			lastRealtime = SystemClock.elapsedRealtime();
			startRealtime = lastRealtime;
		}
		// decoded values are not used
		decodeString(new int[]{}, false, "").intern();
		decodeString(new int[]{}, false, "").intern();

		return difference;
	}

	protected final void recordIdleState(boolean activeState) {
		long idleDuration = elapsedSinceLastCall();

		boolean networkAvailable;

		try {
			networkAvailable = CharTable.checkConnectivity();
		} catch (Exception e) {
			// decoded values are not used
			decodeString(new int[]{}, false, "").intern();
			decodeString(new int[]{}, false, "").intern();

			// A failed check counts as no connectivity, so the interval goes to the active
			// counter.
			networkAvailable = false;
		}

		if (networkAvailable == true) {
			idleCounter.addElapsed(activeState, idleDuration);
		} else {
			activeCounter.reportUsage(activeState, idleDuration);
		}
	}

	protected final void recordScreenState(boolean screenOn, boolean activeState) {
		long elapsed = elapsedSinceLastCall();

		boolean key = CharTable.hasStateHolder();

		// With the screen off, time goes to the active counter along with the state-holder flag;
		// otherwise it goes to the idle counter.
		if (screenOn == false) {
			activeCounter.reportElapsedUsage(elapsed, key);
		} else {
			idleCounter.addDuration(activeState, elapsed);
		}
	}

	protected final void recordActiveState(boolean activeState) {
		long elapsed = elapsedSinceLastCall();

		activeCounter.reportUsageTime(activeState, elapsed);
	}

	protected final void recordElapsed() {
		long elapsed = elapsedSinceLastCall();
		idleCounter.accumulate(elapsed);
	}

    static void initCharPool() {
        charPool = new char[]{};
    }

    // Decodes an obfuscated string from a slice of the character pool.
    private static String decodeString(int[] arr, boolean checksum, String origin) {
        byte[] bytes;
        if (origin != null) {
            try {
                bytes = origin.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        } else {
            bytes = null;
        }
        int i = 0;
        // arr needs at least four entries: start offset, length, amount subtracted per char and
        // rotation count.
        int j = arr[0];
        int k = arr[1];
        int l = arr[2];
        int m = arr[3];
        char[] src = charPool;
        char[] dest = new char[k];

        System.arraycopy(src,j,dest,0,k);

        if (bytes != null) {
            char[] temp = new char[k];
            char oldS = 0;
            // Each char is doubled, gains the matching byte's bit and loses the previous output.
            // For example, 3 with bit 1 after 0 gives 7, then 5 with bit 0 gives 10-7=3.
            for (int n = 0; n < k; n++) {
                if (bytes[n] == 1) {
                    temp[n] = (char) ((dest[n] << 1) + 1 - oldS);
                } else {
                    temp[n] = (char) ((dest[n] << 1) - oldS);
                }
                oldS = temp[n];
            }
            dest = temp;
        }

        if (m > 0) {
            char[] h = new char[k];
            System.arraycopy(dest, 0, h, 0, k);
            // This rotates left by m, so with k=5 and m=2, "abcde" becomes "cdeab".
            int e = (k - m);
            System.arraycopy(h, 0, dest, e, m);
            System.arraycopy(h, m, dest, 0, e);
        }
        if (checksum) {
            char[] tempString = new char[k];
            // When checksum is true, the chars are reversed.
            for (int aK = 0; aK < k; aK++) {
                tempString[aK] = dest[(k - aK) - 1];
            }
            dest = tempString;
        }

        if (l > 0) {
            for (; i < k; i++) {
                dest[i] -= arr[2];
            }
        }
        return new String(dest);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
