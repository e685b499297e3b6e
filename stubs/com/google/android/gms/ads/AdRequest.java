/*
 * Stand-in for Google's ads (com.google.android.gms.ads), an ad service that is not served here:
 * only the members the app calls. It serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
