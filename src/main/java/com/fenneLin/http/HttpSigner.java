/*
 * Computes MD5 over the UTF-8 bytes of a text and formats it as 32 lower-case hex digits.
 */
package com.fenneLin.http;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, as lower-case hex, for request signatures, file names and change checks.
 */
public final class HttpSigner {
	private HttpSigner() {
	}

	/** The MD5 of the text's UTF-8 bytes. */
	public static String sign(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first; the masks drop the sign, so the
				// byte -1 (0xff) gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither catch is expected to run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Like sign, but null (nothing to compare) gives null. */
	public static String hash(String text) {
		return text == null ? null : sign(text);
	}
}
