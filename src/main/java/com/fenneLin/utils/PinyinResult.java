/*
 * Holder for convert's output string; for null text convert returns null instead.
 */
package com.fenneLin.utils;

/**
 * The pinyin of a text (other characters are kept as they are).
 */
public class PinyinResult {
	public String pinyin;
}
