package com.dalraria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The app's settings, kept in its SharedPreferences; the Application hands it its Context at start. */
public class PreferenceUtil {
	private static final String NAME = "dalraria";
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	/** Every saved entry, in a map the caller may change. */
	public static Map<String, String> loadFromPreference() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	public static void saveToPreference(Map<String, String> map) {
		SharedPreferences.Editor editor = preferences().edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	private static SharedPreferences preferences() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
