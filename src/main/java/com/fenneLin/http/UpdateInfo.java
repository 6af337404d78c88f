/*
 * gson fills the fields from the answer's keys with the same names.
 */
package com.fenneLin.http;

/** The server's answer about the newest version of the app (JSON, read with gson). */
final class UpdateInfo {
	int versionCode;
	String versionName;
	String url;
}
