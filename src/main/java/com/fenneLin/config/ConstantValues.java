package com.fenneLin.config;

/**
 * Fixed values of the program.
 */
public class ConstantValues {

	/** Download page of the program on the book server of the settings, shared with excerpts. */
	public static String getShareDownloadUrl() {
		return OnlineParams.getServerUrl() + "/download";
	}
}
