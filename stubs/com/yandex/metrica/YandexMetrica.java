/*
 * Stand-in for the Yandex Metrica 2.x analytics service (no served version has the 2.x API the
 * app calls): only those members. Each call is written to the Android log under the tag
 * YandexMetrica, so that runs and tests see what was reported.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.util.Log;

public final class YandexMetrica {

	private static final String TAG = "YandexMetrica";

	public static void reportEvent(String eventName) {
		Log.i(TAG, eventName);
	}

	public static void reportEvent(String eventName, String jsonValue) {
		Log.i(TAG, eventName + " " + jsonValue);
	}

	public static void onResumeActivity(Activity activity) {
		Log.i(TAG, "onResumeActivity " + activity.getClass().getSimpleName());
	}

	public static void onPauseActivity(Activity activity) {
		Log.i(TAG, "onPauseActivity " + activity.getClass().getSimpleName());
	}
}
