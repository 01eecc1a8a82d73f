package com.dalraria.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "dalraria";

	// callers pass e.getMessage(), which may be null: android.util.Log refuses a null message
	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
