package com.dalraria;

import android.app.Application;

import com.dalraria.util.PreferenceUtil;

/** The start: the host creates it first, from the manifest. */
public class DalrariaApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtil.init(this);
	}
}
