/*
 * Settings that PinyinConverter.convert reads on each call; the defaults give tone marks and one
 * space between syllables.
 */
package com.fenneLin.utils;

/**
 * How PinyinConverter writes the pinyin: with tone marks or without, and what goes between
 * syllables.
 */
public class PinyinOptions {
	public boolean withTone = true;
	/**
	 * null puts nothing between syllables.
	 */
	public String separator = " ";
}
