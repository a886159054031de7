/*
 * Tracks per-key call rates and turns each call into an encoded token through a native routine.
 * encode and encodeFallback follow the same steps: they MD5 the input into a key and run checkRate
 * to get "0" or a configured code. They then pass that code, an offset timestamp, a random UUID
 * and the running call total to NativeUtils.a, and Base64 the bytes. When the code matches
 * targetKey, checkAndReset posts to the main thread to zero that key's count and call
 * attachActivity. Rules start as the "*" defaults from initMaps and are extended by configure;
 * checkRate counts nothing while enabledFlag is zero.
 */
package com.sylelix.innosdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylelix.innosdk.utils.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RequestThrottler {
	/**
	 * Static total of checkRate calls made while enabledFlag is non-zero; it is passed to the
	 * native call.
	 */
	private static long totalCalls = 0L;

	/**
	 * Zero makes checkRate return "0" at once, without counting or timing.
	 */
	public static int enabledFlag;
	private static volatile RequestThrottler instance;

	/**
	 * Key to the second its current window started; it is updated only when a window expires.
	 */
	private Map<String, Long> lastTimes;
	private Map<String, Integer> callCounts;
	private Map<String, Integer> limits;
	private Map<String, Long> windows;
	private Map<String, String> codes;
	private long offsetSeconds = 0L;
	/**
	 * Static and compared with the rate code in checkAndReset; empty means no reset is ever
	 * posted.
	 */
	private static String targetKey = "";
	private Timer resetTimer;
	private RelativeLayout overlay;
	private Activity overlayActivity;

	private RequestThrottler() {
		initMaps();
	}

	public static RequestThrottler getInstance() {
		if (instance == null) {
			synchronized (RequestThrottler.class) {
				if (instance == null) {
					instance = new RequestThrottler();
				}
			}
		}
		return instance;
	}

	public void initMaps() {
		lastTimes = new HashMap<String, Long>(16);
		callCounts = new HashMap<String, Integer>(16);
		limits = new HashMap<String, Integer>(16);
		windows = new HashMap<String, Long>(16);
		codes = new HashMap<String, String>(16);
		// Fallback rule under "*": 100 calls per 30 seconds, reporting code "1".
		limits.put("*", 100);
		windows.put("*", 30L);
		codes.put("*", "1");
	}

	// Rules are separated by '|', each one being "key,window,limit,code".
	public void configure(String rules, long offset, String targetScope) {
		this.offsetSeconds = offset;
		targetKey = targetScope;
		// Earlier rules are kept, and entries without exactly four fields are ignored;
		// "abc,60,10,7" gives key abc a 60-second window, limit 10 and code 7, since the window
		// comes before the limit. A non-numeric field throws out of configure.
		String[] parts = rules.split("\\|");
		if (parts.length > 0) {
			for (String part : parts) {
				String[] subParts = part.split(",");
				if (subParts.length == 4) {
					limits.put(subParts[0], Integer.parseInt(subParts[2]));
					windows.put(subParts[0], Long.parseLong(subParts[1]));
					codes.put(subParts[0], subParts[3]);
				}
			}
		}
	}

	/**
	 * Returns "unknown" for empty native output, "-1" for an encoding shorter than 10 chars, and
	 * "-2" on any exception. The Base64 is NO_WRAP, so the result has no line breaks.
	 */
	public synchronized String encode(String text) {
		String result;
		try {
			String hash = MiscUtils.md5Text(text);
			long timestamp = currentTimeSeconds();
			String uuid = MiscUtils.randomUuid();
			String rate = checkRate(hash);
			// Its main-thread work is only posted, so it runs after this call returns and after
			// the native call.
			checkAndReset(rate, hash);
			byte[] output = NativeUtils.a(timestamp, uuid, rate, totalCalls, hash);
			if (output == null || output.length == 0) {
				return "unknown";
			}
			String encoded = Base64.encodeToString(output, Base64.NO_WRAP);
			// Shorter or empty encodings are reported as "-1" instead of being returned.
			if (!TextUtils.isEmpty(encoded) && encoded.length() >= 10) {
				return encoded;
			}
			return "-1";
		} catch (Throwable e) {
			ErrorLogger.logError(e);
			result = "-2";
		}
		return result;
	}

	/**
	 * Same steps and return values as encode.
	 */
	public synchronized String encodeFallback(String input) {
		String result;
		try {
			String hashed = MiscUtils.md5Text(input);
			long ts = currentTimeSeconds();
			String uId = MiscUtils.randomUuid();
			String code = checkRate(hashed);
			checkAndReset(code, hashed);
			byte[] data = NativeUtils.a(ts, uId, code, totalCalls, hashed);
			if (data == null || data.length == 0) {
				return "unknown";
			}
			String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
			if (!TextUtils.isEmpty(encoded) && encoded.length() >= 10) {
				return encoded;
			}
			return "-1";
		} catch (Throwable e) {
			ErrorLogger.logError(e);
			result = "-2";
		}
		return result;
	}

	private void checkAndReset(final String codeVal, final String hashClean) {
		try {
			if (ActivityHolder.activityRef == null) {
				return;
			}
			// A target of "*" matches every code, including "0"; any other target must equal the
			// code exactly.
			boolean matchTarget = !TextUtils.isEmpty(targetKey) && ("*".equals(targetKey) || targetKey.equals(codeVal));
			if (!matchTarget) {
				return;
			}
			if (ActivityHolder.activityRef.get() == null) {
				return;
			}
			new Handler(ActivityHolder.activityRef.get()
					.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The lock is taken because encode mutates callCounts on other threads while
					// holding the same monitor.
					synchronized (RequestThrottler.this) {
						callCounts.put(hashClean, 0);
					}
					if (ActivityHolder.activityRef.get() == null) {
						return;
					}
					attachActivity(ActivityHolder.activityRef.get());
				}
			});
		} catch (Throwable err) {
			ErrorLogger.logError(err);
		}
	}

	private void attachActivity(Activity activity) {
	}

	public void scheduleOverlayRemoval() {
		try {
			// Cancelling the previous timer leaves only the most recent call's removal scheduled.
			if (resetTimer != null) {
				resetTimer.cancel();
				resetTimer = null;
			}
			resetTimer = new Timer();
			final Timer timer = resetTimer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						if (ActivityHolder.activityRef.get() == null) {
							return;
						}
						new Handler(ActivityHolder.activityRef.get().getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								removeOverlay();
							}
						});
						// Its own timer only: a later call may have set a new one.
						timer.cancel();
						if (resetTimer == timer) {
							resetTimer = null;
						}
					} catch (Throwable e) {
						ErrorLogger.logError(e);
					}
				}
			}, 120000);
		} catch (Throwable err) {
			ErrorLogger.logError(err);
		}
	}

	// Returns the configured code once a key exceeds its call limit within its time window, else "0".
	private String checkRate(String callerKey) {
		if (enabledFlag == 0) {
			return "0";
		}
		long now = System.currentTimeMillis() / 1000;
		long lastAccess;
		// A new key records now but uses lastAccess 0, so diff exceeds the window and its count
		// starts at 0.
		if (lastTimes.get(callerKey) == null) {
			lastTimes.put(callerKey, now);
			lastAccess = 0L;
		} else {
			lastAccess = lastTimes.get(callerKey);
		}
		long lim;
		if (limits.get(callerKey) != null) {
			lim = limits.get(callerKey);
		} else {
			lim = 0L;
		}
		// A rule limit of 0 falls back to the "*" limit; a window of 0 does the same below.
		if (lim == 0) {
			lim = limits.get("*");
		}
		long win;
		if (windows.get(callerKey) != null) {
			win = windows.get(callerKey);
		} else {
			win = 0L;
		}
		if (win == 0) {
			win = windows.get("*");
		}
		String codeStr;
		if (codes.get(callerKey) != null) {
			codeStr = codes.get(callerKey);
		} else {
			codeStr = "";
		}
		if (TextUtils.isEmpty(codeStr)) {
			codeStr = codes.get("*");
		}
		if (callCounts.get(callerKey) == null) {
			callCounts.put(callerKey, 0);
		}
		int count;
		// Windows are fixed from lastTimes, not sliding; with window 30 and limit 100, the first
		// call gives count 0, the next 100 calls within 30 s give counts 1 to 100 and "0", and the
		// following one gives 101 and returns the code.
		long diff = now - lastAccess;
		if (diff > win) {
			lastTimes.put(callerKey, now);
			callCounts.put(callerKey, 0);
			count = 0;
		} else {
			count = callCounts.get(callerKey);
			count = count + 1;
			callCounts.put(callerKey, count);
		}
		// Counted whether or not the limit is exceeded.
		totalCalls += 1;
		if (count > lim) {
			return codeStr;
		}
		return "0";
	}

	private long currentTimeSeconds() {
		long now = System.currentTimeMillis() / 1000;
		// The offset from configure shifts only the encoded timestamp; checkRate uses the
		// unshifted clock.
		return now + offsetSeconds;
	}

	public void removeOverlay() {
		// Removal happens only when both the overlay and its activity are set; both references are
		// cleared afterwards.
		if (overlay != null) {
			Activity activity = overlayActivity;
			if (activity != null) {
				((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
				overlayActivity = null;
				overlay = null;
			}
		}
	}
}
