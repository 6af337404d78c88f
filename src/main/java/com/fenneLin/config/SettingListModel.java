package com.fenneLin.config;

import java.util.List;

/**
 * Model of a choice list of the settings screens: listContent is the list with its title and
 * chosen position, dataContent one entry.
 */
public class SettingListModel {

	public static class dataContent {
		public String name;
		public boolean selected;

		public dataContent(String name, boolean selected) {
			this.name = name;
			this.selected = selected;
		}
	}

	public static class listContent {
		public String subTitle;
		public int selectedPosition;
		public List<dataContent> list;
	}
}
