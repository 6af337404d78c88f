// Stand-in for c.a.a.e.a_2, an obfuscated string helper of an outside library: the code calls
// a(String) as "has text" (null or "" is false) and b(String) as its opposite.
package c.a.a.e;

public final class a_2 {
	private a_2() {
	}

	/**
	 * True when s is neither null nor empty.
	 */
	public static boolean a(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * True when s is null or empty.
	 */
	public static boolean b(String s) {
		return s == null || s.length() == 0;
	}
}
