/*
 * Static, null-tolerant checks on text. The negated forms call the base checks, so null and ""
 * give consistent answers across all of them.
 */
package common.util.text.strings;

/**
 * The string checks of the app. Empty means null or "", blank means empty or whitespace only.
 */
public final class StringUtils2 {
	private StringUtils2() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean notEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(CharSequence s) {
		// Both null and "" skip the loop and count as blank. " \t" is blank; " a" is not.
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (!Character.isWhitespace(s.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence s) {
		return !isBlank(s);
	}

	/**
	 * True when s holds a character other than whitespace.
	 */
	public static boolean hasText(CharSequence s) {
		return !isBlank(s);
	}

	/**
	 * True for an http:// or https:// address.
	 */
	public static boolean isNetworkUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * True when the text should stay on one line rather than be stacked one character a line:
	 * empty text, or text of plain ASCII characters only (a Latin title).
	 */
	public static boolean keepsHorizontal(String s) {
		if (s == null) {
			return true;
		}
		// Any character above 0x7f, such as any Chinese character, gives false. "" gives true, the
		// same as null.
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0x7f) {
				return false;
			}
		}
		return true;
	}
}
