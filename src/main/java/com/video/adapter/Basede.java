/*
 * Decodes a Base64 string to UTF-8 text and returns null if the charset is unsupported; malformed
 * Base64 throws IllegalArgumentException.
 */
package com.video.adapter;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Basede {
	
	public static String decode(String bas){
	byte[] data = Base64.decode(bas, Base64.DEFAULT);
	String text = null;
	try {
		text = new String(data, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return text;
	}
}
