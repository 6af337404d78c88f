/*
 * convert walks the text one code point at a time, copies non-Han characters as they are and
 * replaces each Han character with its trimmed transliteration. The two transliterators are built
 * on first use and kept in static fields. The method is synchronized, so each one is built once
 * and only one thread uses them at a time.
 */
package com.fenneLin.utils;

import android.icu.text.Transliterator;

/**
 * Writes Chinese text in pinyin, with the platform's Han-Latin transliteration. Characters that
 * are not Chinese are kept as they are; the separator goes between two Chinese syllables.
 */
public class PinyinConverter {

	/** The options that callers set and pass back in. */
	public static PinyinOptions options = new PinyinOptions();

	static Transliterator withTone;
	static Transliterator withoutTone;

	/** The pinyin of text, or null for null text. */
	public static synchronized PinyinResult convert(String text, PinyinOptions opts) {
		if (text == null)
			return null;
		Transliterator t;
		// Han-Latin keeps the tone marks; appending Latin-ASCII folds the accented letters to
		// plain ASCII, which drops the tones.
		if (opts.withTone) {
			if (withTone == null)
				withTone = Transliterator.getInstance("Han-Latin");
			t = withTone;
		} else {
			if (withoutTone == null)
				withoutTone = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			t = withoutTone;
		}
		StringBuilder sb = new StringBuilder(text.length() * 4);
		boolean lastHan = false;
		for (int i = 0; i < text.length(); ) {
			// Stepping by code point keeps a supplementary character (two chars) whole, so i moves
			// by 1 or 2.
			int cp = text.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += ch.length();
			if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) {
				sb.append(ch);
				lastHan = false;
				continue;
			}
			// A separator goes only between two Han characters in a row: for two Han characters
			// followed by "a", with separator " ", the result is the two syllables joined by one
			// space, then "a" with nothing before it.
			if (lastHan && opts.separator != null)
				sb.append(opts.separator);
			// trim removes any spaces around the syllable, so the separator alone sets the
			// spacing.
			sb.append(t.transliterate(ch).trim());
			lastHan = true;
		}
		PinyinResult r = new PinyinResult();
		r.pinyin = sb.toString();
		return r;
	}
}
