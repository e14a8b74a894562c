/*
 * Keeps the analytics settings in static fields that mirror a private preferences file, and keeps
 * one pending session in a second file. verifyConfig loads or resets the fields and must run,
 * after Constant.appContext is set, before the getters return stored values. Each setter changes
 * its field first and then commits synchronously, returning the commit result, so memory can hold
 * a value the file failed to save. The upload policy picks when to send, and two timers refine it:
 * a startup delay (length plus start time) and a last-upload tick checked against an interval.
 */
package com.nd.analytics.internal;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.analytics.internal.entity.Session;

public class NdPreferenceFile {
	/**
	 * Marker for "no startup delay timer running", kept in Startup_Delay_Start_Millis and stored
	 * under StartupMillis.
	 */
	public static final long INVALID_STARTUP_MILLIS = -1;
	public static final long STARTUP_SENDDELAY_MILLIS_DEFAULT = 0;
	public static final int PLATFORM_UNDEFINED = -1;
	
	private final static String FILE_CONFIG = "91Analytics_Config";
	private final static String FILE_SESSION = "91Analytics_Relay_Session";
	
	private final static String Session_Start 		= "begin";
	private final static String Session_Stop 		= "end";
	private final static String Session_Uid 		= "uid";
	
	private final static String Report_Switch 		= "Switch";
	private final static String Report_Wifi 		= "Wifi";
	private final static String Phone_Root 			= "Root";
	
	private final static String STARTUP_MILLIS       = "StartupMillis";
	private final static String SEND_DELAY_MILLIS    = "SendDelay";
	private final static String UPLOAD_POLICY 	    = "SendPolicy";
	private final static String UPLOAD_INTERVAL 	= "Interval";
	private final static String UPLOAD_LAST_TICK 	= "LastTick";
	
	private final static String Revision 			= "Revision";
	
	/**
	 * Zero is Context.MODE_PRIVATE, so both files are readable only by this app.
	 */
	private final static int MODE = 0;
	
	private final static long SECOND_MILLIS= 1000;
	private final static long MINIUTE_MILLIS= SECOND_MILLIS * 60;
	private final static long DAY_MILLIS = MINIUTE_MILLIS * 60 * 24;
	
	private static int Revision_Val = 0;
	private static int Upload_Policy_Val = 0;
	private static long Upload_Interval_Val = 0;
	private static long Upload_Last_Tick_Val = 0;
	private static long Startup_Delay_Start_Millis = INVALID_STARTUP_MILLIS;
	private static long Startup_SendDelay_Millis = 0;
	
	/**
	 * Bit mask read by switchEvent (bit 1), switchSession (bit 2) and swtichException (bit 4);
	 * 0xFFFF sets all three.
	 */
	private static int Report_Switch_Val = 0xFFFF;
	private static boolean Report_Wifi_Val = false;
	/**
	 * -1 means not yet known, 0 not rooted, any other value rooted; filled lazily by isRoot.
	 */
	private static int Phone_Root_Val = -1;
	
	/**
	 * Held in memory only, so it is lost on restart and verifyConfig sets it back to -1.
	 */
	private static int Platform_Type = PLATFORM_UNDEFINED;
	
	/**
	 * A missing or different stored config_ver resets everything to defaults in memory only.
	 * config_ver is written just by setRevision, so the reset repeats on every call until then. On
	 * reset Report_Switch_Val becomes 0xFFFF, turning every report type on, as a normal read
	 * without a stored switch does. Platform_Type is never persisted and is always -1 after
	 * this call.
	 */
	public static void verifyConfig() {
		SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);
		String local = PhoneProperty.getAppVersion();
		String old = sp.getString("config_ver", null);
		if (!local.equals(old)) {
			Revision_Val = 0;
			Upload_Policy_Val = 0;
			Upload_Interval_Val = DAY_MILLIS;
			Upload_Last_Tick_Val = 0;
			
			Report_Switch_Val = 0xFFFF;
			Report_Wifi_Val = false;
			Platform_Type = PLATFORM_UNDEFINED;
			setStartupUploadDelay(0);
			cancelStartupUploadDelayTimer();
		}else {
			Revision_Val = sp.getInt(Revision, 0);
			Upload_Policy_Val = sp.getInt(UPLOAD_POLICY, 0);
			Upload_Interval_Val = sp.getLong(UPLOAD_INTERVAL, DAY_MILLIS);
			Upload_Last_Tick_Val = sp.getLong(UPLOAD_LAST_TICK, 0);
			
			Report_Switch_Val = sp.getInt(Report_Switch, 0xFFFF);
			Report_Wifi_Val = sp.getBoolean(Report_Wifi, false);
			Platform_Type = PLATFORM_UNDEFINED;
			// When the version matches, the timer start and delay come back from the file, so a
			// delay timer started before a restart keeps running against its saved start time.
			Startup_Delay_Start_Millis = sp.getLong(STARTUP_MILLIS, INVALID_STARTUP_MILLIS);
			Startup_SendDelay_Millis = sp.getLong(SEND_DELAY_MILLIS, STARTUP_SENDDELAY_MILLIS_DEFAULT);
		}
	}
	
	public static int getRevision() {
		return Revision_Val;
	}
	
	/**
	 * Writing config_ver in the same commit as the revision makes the next verifyConfig take the
	 * read branch instead of resetting. Revision_Val changes even if the commit fails.
	 */
	public static boolean setRevision(int version) {
		Revision_Val = version;
		SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);
		SharedPreferences.Editor edit = sp.edit();
		String local = PhoneProperty.getAppVersion();
		edit.putString("config_ver", local);
		edit.putInt(Revision, Revision_Val);
		return edit.commit();
	}
	
	public static boolean setUploadPolicy(int policy) {
		switch(policy) {
		case 0:
		case 1:
		case 2:
			break;
		// Any value other than 0, 1 or 2 stores policy 0 and also clears the startup delay and
		// cancels its timer.
		default:
			setStartupUploadDelay(0);
			cancelStartupUploadDelayTimer();
			policy = 0;
			break;
		}
		Upload_Policy_Val = policy;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putInt(UPLOAD_POLICY, Upload_Policy_Val).commit();
	}
	
	/**
	 * True for policy 0 or any value other than 1 and 2; isUploadInterval matches 1 and
	 * isUploadRightNow matches 2, so exactly one of the three is true.
	 */
	public static boolean isUploadStartup() {
		boolean setIt = false;
		switch(Upload_Policy_Val) {
		case 1:
		case 2:
			break;
		default:
			setIt = true;
		}
		
		return setIt;
	}
	
	public static boolean isUploadRightNow() {
		return 2 == Upload_Policy_Val;
	}
	
	public static boolean isUploadInterval() {
		return 1 == Upload_Policy_Val;
	}
	
	public static boolean ensureStartupUploadDelay() {
		return Startup_SendDelay_Millis > 0;
	}
	
	/**
	 * A timer counts only when a positive delay is configured and a start time has been recorded.
	 */
	public static boolean startupUploadDelayTimerValid() {
		if(Startup_SendDelay_Millis > 0 && Startup_Delay_Start_Millis != INVALID_STARTUP_MILLIS)
			return true;
		else
			return false;
	}
	
	/**
	 * Stores the current time as the start, also in the file, so the timeout still holds after a
	 * restart.
	 */
	public static boolean activeStartupUploadDelayTimer() {
		long begintime = System.currentTimeMillis();
		return setStartupUploadDelayMilis(begintime);
	}
	
	/**
	 * Example: start 10000, delay 5000; now 14000 gives elapsed 4000 < 5000, so false; now 16000
	 * gives true. A clock earlier than the start also gives true. With no valid timer it returns
	 * false.
	 */
	public static boolean startupUploadDelayTimerTimeout() {
		boolean overtime = false;
		if(startupUploadDelayTimerValid()) {
			long nowMillis = System.currentTimeMillis();
			if(nowMillis > Startup_Delay_Start_Millis && (nowMillis - Startup_Delay_Start_Millis) < Startup_SendDelay_Millis)
				overtime = false;
			else
				overtime = true;
		}
		
		return overtime;
	}
	
	public static boolean cancelStartupUploadDelayTimer() {
		return setStartupUploadDelayMilis(INVALID_STARTUP_MILLIS);
	}
	
	private static boolean setStartupUploadDelayMilis(long value) {
		Startup_Delay_Start_Millis = value;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putLong(STARTUP_MILLIS, Startup_Delay_Start_Millis).commit();
	}
	
	/**
	 * Takes seconds and stores milliseconds, e.g. 30 becomes 30000; a negative input is clamped to
	 * 0, which turns the delay off.
	 */
	public static boolean setStartupUploadDelay(long seconds) {
		Startup_SendDelay_Millis = seconds * SECOND_MILLIS;
		if(Startup_SendDelay_Millis < 0)
			Startup_SendDelay_Millis = 0;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putLong(SEND_DELAY_MILLIS, Startup_SendDelay_Millis).commit();
	}
	
	/**
	 * Takes minutes, e.g. 15 becomes 900000 ms. The multiplication is done in long because
	 * MINIUTE_MILLIS is long.
	 */
	public static boolean setUploadInterval(int minites) {
		Upload_Interval_Val = minites * MINIUTE_MILLIS;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putLong(UPLOAD_INTERVAL, Upload_Interval_Val).commit();
	}
	
	public static int platformType() {
		return Platform_Type;
	}
	
	public static boolean setPlatformType(int type) {
		Platform_Type = type;
		return true;
	}
	
	public static boolean setLastUploadTick() {
		Upload_Last_Tick_Val = System.currentTimeMillis();
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putLong(UPLOAD_LAST_TICK, Upload_Last_Tick_Val).commit();
	}
	
	/**
	 * Strictly greater than the interval. After a reset the tick is 0 and the interval one day, so
	 * this is true as soon as the clock is more than a day past the epoch; an interval of 0 makes
	 * it true whenever any time has passed.
	 */
	public static boolean offLastUploadTimeout() {
		if((System.currentTimeMillis() - Upload_Last_Tick_Val) > Upload_Interval_Val)
			return true;
		else
			return false;
	}
	
	public static boolean setReportSwitch(int value) {
		Report_Switch_Val = value;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putInt(Report_Switch, Report_Switch_Val).commit();
	}
	
	public static boolean switchEvent() {
		return (Report_Switch_Val & 1) != 0;
	}
	
	public static boolean switchSession() {
		return (Report_Switch_Val & 2) != 0;
	}
	
	public static boolean swtichException() {
		return (Report_Switch_Val & 4) != 0;
	}
	
	public static boolean setReportOnlyWifi(boolean wifi) {
		Report_Wifi_Val = wifi;
		return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putBoolean(Report_Wifi, Report_Wifi_Val).commit();
	}
	
	public static boolean reportOnlyWifi() {
		return Report_Wifi_Val;
	}
	
	/**
	 * An empty or null uid writes nothing for uid, so a uid saved by an earlier call stays in the
	 * file.
	 */
	public static boolean recordTmpSession(long start, long stop, String uid) {
		SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(Session_Start, start);
		edit.putLong(Session_Stop, stop);
		if(!TextUtils.isEmpty(uid))
			edit.putString(Session_Uid, uid);
		return edit.commit();
	}
	
	public static boolean deleteTmpSession(long start, long stop) {
		SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(Session_Start);
		edit.remove(Session_Stop);
		edit.remove(Session_Uid);
		return edit.commit();
	}
	
	/**
	 * Returns null unless both begin and end are stored and nonzero; uid may still be null.
	 */
	public static Session getTmpSession() {
		Session session = null;
		SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);
		long start = sp.getLong(Session_Start, 0);
		if (start != 0) {
			long stop = sp.getLong(Session_Stop, 0);
			if(stop != 0) {
				session = new Session();
				session.start = start;
				session.stop = stop;
				session.uid = sp.getString(Session_Uid, null);
			}
		}
		return session;
	}
	
	/**
	 * Looks first in memory, then in the file, and only then probes the device; the probe result
	 * is saved as 1 or 0 so later calls skip it.
	 */
	public static boolean isRoot() {
		boolean isroot = false;
		if(Phone_Root_Val != -1) {
			isroot = (Phone_Root_Val == 0) ? false : true;
		} else {
			SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);
			Phone_Root_Val = sp.getInt(Phone_Root, -1);
			if(Phone_Root_Val != -1) {
				isroot = (Phone_Root_Val == 0) ? false : true;
			} else {
				isroot = PhoneProperty.hasRootPermission();
				Phone_Root_Val = isroot ? 1 : 0;
				sp.edit().putInt(Phone_Root, Phone_Root_Val).commit();
			}
		}
		
		return isroot;
	}
}
