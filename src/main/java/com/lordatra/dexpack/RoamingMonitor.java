package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Monitors roaming status by periodically running a {@link RoamingCheckTask}.
 */
public final class RoamingMonitor {

	private ScheduledFuture scheduledFuture = null;
	private TimerTask task;
	
    Context context = null;
    
    public RoamingMonitor(Context context) {
    	this.context = context;
    }
    
	public final void stop() {
		int sum = seedCounterB + 77;
		seedCounter = sum % 128;
		if (sum % 2 != 0) {
			decodeString(45, 6, '\ud663').intern();
		} else {
			decodeString(66, 103, '\ud663').intern();
		}
	    if(scheduledFuture != null){
	      scheduledFuture.cancel(false);
	      seedCounter = (seedCounterB + 51) % 128;
	    }
	    scheduledFuture = null;
	    task = null;
	  }
	  
	  
	public final void startPolling(int delay) {
		task = new RoamingCheckTask(this);
	    scheduledFuture = CharTable.executor.scheduleWithFixedDelay(task, delay, delay,
	        TimeUnit.MINUTES);
	    seedCounter = (seedCounterB + 95) % 128;
	  }

	// Counters updated alongside the string decoding.
	static int seedCounterB;
	static int seedCounter = 1;

	private static char[] encodedChars;
	private static long xorKey;

	static String logTag;

	static {
		initConstants();
		logTag = decodeString(51, 18, '\u8e35').intern();
		seedCounterB = (seedCounter + 37) % 128;
	}

	static void initConstants() {
		xorKey = 8461525215256942001L;
		encodedChars = new char[] {};
	}

	/**
	 * Decodes a string from the encoded character table by XOR with the key.
	 */
	private static String decodeString(int start, int length,
			char key) {
		seedCounter = (seedCounterB + 49) % 128;
		char[] result = new char[length];
		int i = 0;
		while (i < length) {
			result[i] = ((char) (int) (encodedChars[(start + i)]
					^ i * xorKey ^ key));
			seedCounter = (seedCounterB + 93) % 128;
			i++;
		}
		return new String(result);
	}

	static boolean isChanged(boolean current, boolean previous) {
		decodeString(0, 33, '\ua6fe').intern();
		decodeString(33, 12, '\u72c5').intern();
		if (current != previous) {
			return true;
		}
		int sum = seedCounterB + 91;
		seedCounter = sum % 128;
		boolean changed = sum % 2 == 0;
		seedCounterB = (seedCounter + 35) % 128;
		return changed;
	}

}
