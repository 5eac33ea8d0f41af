/*
 * Each of the four methods forwards the tag and message to the android.util.Log call of the same
 * name. The caller still builds the message string when the flag is off.
 */
package com.brasavo.soccerquiz.utils;

import android.util.Log;

/**
 * Log wrapper. Messages reach android.util.Log only when Const.ALLOW_DEBUG is set.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		if (Const.ALLOW_DEBUG)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Const.ALLOW_DEBUG)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (Const.ALLOW_DEBUG)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (Const.ALLOW_DEBUG)
			Log.w(tag, msg);
	}
}
