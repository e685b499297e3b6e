/*
 * Stand-in for Google's ads (com.google.android.gms.ads), an ad service that is not served here:
 * only the members the app calls. It serves no ad, so loading and showing do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Empty, unlike the library's loadAd, which requests an ad asynchronously.
	 */
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
