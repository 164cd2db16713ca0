/*
 * Maps the current server URL in Constants to an index (staging 0, test 2, anything else 1) and
 * maps an index back to a URL.
 */
package com.valvilor.src.utils;

public class ServerUtils {

	public static int getCurrentServerIndex() {
		int selectedServerIndex = 1;
		if (Constants.getInstance().serverUrl.equals(
			"http://staging.server.example/v18")) {
			selectedServerIndex = 0;
		} else if (Constants.getInstance().serverUrl.equals(
				"http://test.server.example/v18")) {
			selectedServerIndex = 2;
		}
		return selectedServerIndex;
	}

	public static String getServerByIndex(int index) {
		// Every index but 0 yields this URL.
		String serverURL = "http://us.server.example/v18";
		if (index == 0) {
			serverURL = "http://staging.server.example/v18";
		}
		return serverURL;
	}
}
