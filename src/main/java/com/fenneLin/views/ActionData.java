/*
 * Plain holder of a link action's kind (type) and its target (value).
 */
package com.fenneLin.views;

/**
 * The action behind a link in a style's label text: what kind of target it opens and the target
 * itself (an id, a keyword or an address).
 */
public class ActionData {
	public int type;
	public String value;
}
