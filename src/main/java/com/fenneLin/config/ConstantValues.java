package com.fenneLin.config;

/**
 * Fixed values of the program.
 */
public class ConstantValues {

	/** Download page of the program, shared with excerpts. */
	public static final String KShareDownloadUrl = OnlineParams.KDefaultServerUrl + "/download";
}
