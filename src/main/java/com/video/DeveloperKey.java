/*
 * Provides one shared public string constant, DEVELOPER_KEY, readable from any class.
 */
package com.video;

public class DeveloperKey {
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
