/*
 * Callback receiving both the tapped row and the map it was last bound to.
 */
package com.fenneLin.views;

import java.util.Map;

/**
 * Told of a tap on a PersonalCenterItem, with the item's data.
 */
public interface OnPersonalItemClickListener {
	void onItemClick(PersonalCenterItem item, Map<String, Object> data);
}
