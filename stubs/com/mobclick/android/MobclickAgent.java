/*
 * Stand-in for the Umeng analytics agent (an analytics, online-config and update service, not
 * rebuilt here): it reports nothing, checks for no update and has no online parameters.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static boolean mUpdateOnlyWifi;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void update(Context context) {
	}

	/**
	 * No online parameters are fetched here, so every key reads as empty.
	 */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
