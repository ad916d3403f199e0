/*
 * Builds usage reports from a set of trackers held by one lazily created instance. Connectivity
 * and analytics flags are pushed into the session tracker and the static TrafficMeter state, and
 * setTrackingEnabled toggles tracking and counts an event when enabling. buildAnalytics refreshes
 * connectivity before copying counters into an Analytics object. buildPayload gathers app id,
 * operator code, counters, location and per-network usage into a JSON body wrapped under one
 * header key. JSON keys and log texts come from decode, which reads from the shared character
 * table and key set in the static initializer.
 */
package com.lordatra.smi.banalytics;

import android.content.Context;
import android.text.TextUtils;

import com.lordatra.dexpack.CarrierProvider;
import com.lordatra.dexpack.SdkChecker;
import com.lordatra.dexpack.InitThread;
import com.lordatra.dexpack.LocationHolder;
import com.lordatra.dexpack.DeviceInfo;
import com.lordatra.smi.Analytics;
import com.lordatra.smi.SmiController;
import com.lordatra.smi.SmiTaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageReporter {
	
	/**
	 * Threshold in seconds for isWithinOneDay; a duration of exactly 86400 still counts as within
	 * one day.
	 */
	private static final long ONE_DAY_SEC = 86400;

	// Key and table used to decode the obfuscated strings
	private static long offset2;

	private static char[] offset4;

	/**
	 * Kept for getUsageTracker; the traffic updates in this class go through TrafficMeter's static
	 * methods, not this instance.
	 */
	private TrafficMeter usageTracker = null;
	private UsageTimeTracker sessionTracker = null;
	private UsageCounter reportSender = null;
	private DataSyncScheduler connectionMonitor = null;
	static {
		initKeys();
	}
	
	private static UsageReporter instance = null;
	
	/**
	 * Each tracker is created once here, so all callers of getInstance share the same counters.
	 */
	private UsageReporter(){
		usageTracker = new TrafficMeter();
		sessionTracker = new UsageTimeTracker();
		reportSender = new UsageCounter();
		connectionMonitor = new DataSyncScheduler();
	}
	
	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static synchronized UsageReporter getInstance(){
		if (instance == null) {
			synchronized (UsageReporter.class) {
				if (instance == null) {
				instance = new UsageReporter();
				}
			}
		}
		return instance;
	}

	static void initKeys() {
		offset2 = -5207274165748661608L;
		offset4 = new char[]{};
	}

	/**
	 * Decodes an entry of the obfuscated string table.
	 */
	private static String decode(int start, int length, char key) {
		char[] result = new char[length];
		for (int index = 0; index < length; index++) {
			// Each output character is the table character at start + index, XORed with index
			// times offset2 and with the per-call key, then truncated to 16 bits.
			result[index] = (char) (offset4[start + index] ^ index * offset2 ^ key);
		}
		return new String(result);
	}

	/**
	 * Builds the operator code from the two parts reported by the device,
	 * or from the first three digits and the rest of the network operator.
	 */
	private static String buildOperatorCode() {
		// Stays empty if the operator string cannot be parsed, so callers get "" rather than an
		// exception for a non-numeric operator.
		String code = "";
		if (InitThread.getMcc() != null && !InitThread.getMcc().isEmpty()
				&& InitThread.getMnc() != null && !InitThread.getMnc().isEmpty()) {
			// The device-reported parts are used as they are, joined by the one-character
			// separator from the table.
			return new StringBuilder().append(InitThread.getMcc()).append(decode(33, 1, '\u7965').intern())
					.append(InitThread.getMnc()).toString();
		}
		String operator = DeviceInfo.networkOperator;
		try {
			// Parsing drops leading zeros, so an operator of "310026" gives 310 and 26, not 026.
			int mnc = Integer.parseInt(operator.substring(3));
			int mcc = Integer.parseInt(operator.substring(0, 3));
			code = new StringBuilder().append(mcc).append(decode(33, 1, '\u7965').intern()).append(mnc).toString();
		} catch (NumberFormatException e) {
			// The decoded strings are produced and discarded, and the method falls through to
			// return the empty code.
			decode(0, 21, '\0').intern();
			decode(34, 23, '\0').intern();
		}
		return code;
	}

	private synchronized void refreshNetworkState() {
		
		// Defaults to disconnected when the connectivity check throws.
		boolean connectivity = false;

		try {
			connectivity = SdkChecker.checkConnectivity();
		} catch(Exception e) {
			decode(0, 21, '\0').intern();
			decode(21, 12, '\0').intern();
		}
		
		// Both consumers receive the same connectivity value and analytics flag read at this
		// moment.
		updateSessions(connectivity, SmiController.getInstance().isAnalyticsEnabled());
		updateUsage(connectivity, SmiController.getInstance().isAnalyticsEnabled());
	}

	private synchronized void updateSessions(boolean NetworkState, boolean AnalyticsEnabled) {
		sessionTracker.recordScreenState(NetworkState, AnalyticsEnabled);
	}

	public final synchronized void updateSessionState(boolean status) {
		sessionTracker.recordActiveState(status);
	}

	public final synchronized void updateUsage(boolean connectivity, boolean analyticsEnabled) {
		TrafficMeter.updateState(connectivity, analyticsEnabled);
	}
	
	public final DataSyncScheduler getConnectionMonitor(){
		return(connectionMonitor);
	}

	/**
	 * Sum and count of the parsed usage entries.
	 */
	static final class TrafficTotals {
		private long bytes;
		private int count;
		
		/**
		 * Constructor for receiving the counts and sum of the usage.
		 * 
		 * @param totalBytes
		 * @param totalCount
		 */
		public TrafficTotals(long totalBytes, int totalCount) {
			bytes = totalBytes;
			count = totalCount;
		}

		/**
		 * Getter for the count.
		 *
		 * @return the int
		 */
		public final int getCount() {
			return count;
		}

		/**
		 * Getter for the bytes.
		 *
		 * @return the long
		 */
		public final long getBytes() {
			return bytes;
		}
	}

	/**
	 * Inclusive comparison: 86400 returns true, 86401 returns false.
	 */
	protected static boolean isWithinOneDay(long duration) {
		if (duration <= ONE_DAY_SEC) {
			return true;
		}
		return false;
	}

	private static TrafficTotals parseUsage(String usageData) {
		int count = 0;
		long bytes = 0;

		// Null or empty input yields totals of zero bytes and zero entries.
		if (usageData != null && !usageData.isEmpty()) {
			decode(0, 21, '\0').intern();
			decode(198, 15, '\u7a8d').intern();
			// Entries are expected to be numbers each followed by the separator, e.g. 10 and 20
			// each followed by it give count 2 and bytes 30.
			StringBuilder aSb = new StringBuilder(usageData);
			// Drop the trailing separator before splitting
			aSb.deleteCharAt(aSb.lastIndexOf(decode(213, 1, '\0').intern()));
			usageData = aSb.toString();

			String strCounts[] = TextUtils.split(usageData, decode(213, 1, '\0').intern());
			count = strCounts.length;
			for (String strCount : strCounts) {
				// A part that is not a number throws NumberFormatException out of this method and
				// out of buildPayload.
				bytes += Long.valueOf(strCount);
			}
		} else {
			decode(0, 21, '\0').intern();
			decode(214, 24, '\0').intern();
		}
		return new TrafficTotals(bytes, count);
	}
	
	public final void sendReport() {
		reportSender.recordEvent();
	}
	 
	/// Send the data if data connection is available.
    public final void reportIfConnected(){
        Context thisContext = SmiController.getInstance().getContext();
     
        try {
            // Nothing is sent unless the connection monitor is active and the device reports a
            // network connection; any exception is caught and the request is dropped.
            if((!connectionMonitor.isActive()) || (!SdkChecker.isNetworkConnected(thisContext))){
                return;
            }
            else{
                    SmiTaskScheduler.getInstance().sendFlag(true);
            }
        } catch (Exception e) {
            decode(0, 21, '\0').intern();
            decode(21, 12, '\0').intern();
        }

    }

	/// get usage tracker
	public final TrafficMeter getUsageTracker() {
		return usageTracker;
	}

	public final UsageTimeTracker getSessionTracker() {
		return sessionTracker;
	}

	/**
	 * Clears the session tracker and the static traffic counters together under the instance lock.
	 */
	public final synchronized void resetCounters() {
		sessionTracker.reset();
		SmiController.getInstance().isAnalyticsEnabled();
		TrafficMeter.reset();
	}

	public final synchronized void setTrackingEnabled(boolean status) {

		// The session tracker is updated before the meter; an event is recorded only when tracking
		// is being enabled.
		sessionTracker.recordIdleState(status);
		TrafficMeter.setTrackingEnabled(status);
		if (!status) {
			return;
		}
		reportSender.recordEvent();
	}
	
    /**
     * The report counter starts first, then the Wi-Fi and cellular trackers.
     */
    protected final void startMonitoring() {
        reportSender.start();
        sessionTracker.getWifiTracker().start();
        sessionTracker.getCellularTracker().start();
    }

	public final Analytics buildAnalytics() {
		// Refresh the network connectivity state before reading the counters
		refreshNetworkState();
		
		// The report carries static SD data usage plus cellular and Wi-Fi session times from the
		// session tracker.
		Analytics report = new Analytics();
		report.setSdDataUsage(TrafficMeter.getSdDataUsage());
		report.setCellularSessionTime(sessionTracker.getCellularSessionTime());
		report.setWifiSessionTime(sessionTracker.getWifiSessionTime());
		return report;
	}
	
	public final String  buildPayload() throws JSONException {
		TrafficTotals usage = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		
		// The app id is preferred; the release version fills the same field when the id is null or
		// empty.
		String id = InitThread.getAppId();
		// Fall back to the release version when no app id is set
		if(id == null || id.isEmpty()) {
			id = DeviceInfo.releaseVersion;
		}
		body.put(decode(57, 2, '\0').intern(), id) ;
		body.put(decode(59, 6, '\ub23c').intern(), buildOperatorCode());
		
		// Session and report counts are written only when positive, so zero counts leave their
		// keys absent.
		int usageTypeSession = reportSender.getSessionCount();
		int reportcount  = reportSender.getReportCount();
		
		if(usageTypeSession > 0) {
			body.put(decode(65, 3, '\u3e83').intern(), usageTypeSession);
		}
		
		if(reportcount > 0) {
			body.put(decode(68, 3, '\ue67c').intern(), reportcount);
		}
		
		long syncTime = connectionMonitor.getLastSyncTime();
		// The sync time is divided by 1000, so 5000 becomes 5, while the timestamp below stays in
		// raw milliseconds.
		body.put(decode(71, 2, '\0').intern(), syncTime/1000);
		
		body.put(decode(73, 10, '\u08d7').intern(), System.currentTimeMillis());

		// Add the location info if location access is enabled
		if (SdkChecker.isLocationAllowed()) {
			// Latitude and longitude are added only when location is allowed and a location object
			// is returned.
			LocationHolder loc = CarrierProvider.getLocation(SmiController
					.getInstance().getContext());

			if (loc != null) {
				body.put(decode(83, 3, '\u2e72').intern(), loc.getLatitude());
				body.put(decode(86, 4, '\0').intern(), loc.getLongitude());
			}
		}
		// Six record groups follow, cellular and Wi-Fi usage and sessions plus the Wi-Fi tracker's
		// other records; each group adds its byte sum and entry count only when the sum is
		// positive.
		usage = parseUsage(sessionTracker.getCellularTracker().getUsageRecords());
		
		if(usage.getBytes() > 0){
			body.put(decode(90, 5, '\u60ae').intern(), usage.getBytes());
			body.put(decode(95, 5, '\ue8bf').intern(), usage.getCount());
		}

		usage = parseUsage(sessionTracker.getWifiTracker().getUsageRecords());
		if(usage.getBytes() > 0){
			body.put(decode(100, 5, '\0').intern(), usage.getBytes());
			body.put(decode(105, 5, '\u851d').intern(), usage.getCount());
		}

		usage = parseUsage(sessionTracker.getWifiTracker().getOtherUsageRecords());
		if(usage.getBytes() > 0){
			body.put(decode(110, 6, '\u632b').intern(), usage.getBytes());
			body.put(decode(116, 6, '\0').intern(), usage.getCount());
		}
		
		usage = parseUsage(sessionTracker.getCellularTracker().getSessionRecords());
		if(usage.getBytes() > 0) {
			body.put(decode(122, 5, '\0').intern(), usage.getBytes());
			body.put(decode(127, 5, '\ubc96').intern(), usage.getCount());
		}
		
		usage = parseUsage(sessionTracker.getWifiTracker().getSessionRecords());
		if(!((usage.getBytes()) <= 0)){
			body.put(decode(132, 5, '\0').intern(), usage.getBytes());
			body.put(decode(137, 5, '\u07bc').intern(), usage.getCount());
		}
		
		usage = parseUsage(sessionTracker.getWifiTracker().getOtherSessionRecords());
		if(!((usage.getBytes()) <= 0)){
			body.put(decode(142, 6, '\u3e57').intern(), usage.getBytes());
			body.put(decode(148, 6, '\0').intern(), usage.getCount());
		}
		
		// Event counts for cellular, Wi-Fi and other are added only when positive.
		int count = sessionTracker.getCellularTracker().getEventCount();
		if(count > 0) {
			body.put(decode(154, 3, '\u3cb0').intern(), count);
		}
		count = sessionTracker.getWifiTracker().getEventCount();
		if(count > 0){
			body.put(decode(157, 3, '\u820f').intern(), count);
		}
		
		count = sessionTracker.getWifiTracker().getOtherEventCount();
		if(count > 0){
			body.put(decode(160, 4, '\0').intern(), count);
		}
		
			// Add the connection state 
			JSONObject stateCellularData = sessionTracker.getCellularTracker().getStateData();
			JSONObject stateWifiData = sessionTracker.getWifiTracker().getStateData();
			JSONObject stateOtherData = sessionTracker.getWifiTracker().getOtherStateData();

			// State objects are attached as nested JSON only when the tracker returned one.
			if(stateCellularData != null){
				body.put(decode(164, 3, '\ubc99').intern(), stateCellularData);
			}
			if(stateWifiData != null){
				body.put(decode(167, 3, '\0').intern(), stateWifiData);
			}
			if(stateOtherData != null) {
				body.put(decode(170, 4, '\uedb4').intern(), stateOtherData);
			}
		
		// The whole body is nested under a single header key, so the payload has exactly one
		// top-level entry.
		header.put(decode(174, 2, '\u3ac5').intern(), body);

		decode(0, 21, '\0').intern();
		decode(176, 22, '\0').intern();

		return header.toString();
	}
}
