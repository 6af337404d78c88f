package com.fenneLin.config;

import com.google.gson.annotations.Expose;

/**
 * Small data objects shared by the screens (read by gson from the server's answers or from the
 * settings, so every field is @Expose).
 */
public class DataMeta {

	/** A button of the reader's menus: iGroupId 0 main menu, 1 shortcut bar. */
	public static class ChannelItem {
		@Expose
		public int iGroupId;
		@Expose
		public int iId;
		@Expose
		public String iName;

		public ChannelItem(int groupId, int id, String name) {
			iGroupId = groupId;
			iId = id;
			iName = name;
		}
	}

	/** A comment of a book list. */
	public static class MBookListCommentItem {
		@Expose
		public String username;
		@Expose
		public String portrait;
		@Expose
		public String customPortrait;
		@Expose
		public String content;
		/** Milliseconds. */
		@Expose
		public long createTime;
	}

	/** A recommendation banner of the store. */
	public static class MRecBanner {
		@Expose
		public String iBannerUrl;
		@Expose
		public String iBookCoverUrl;
		@Expose
		public String iRecWord;
		@Expose
		public String iRecDesc;
	}

	/** A boxed int that can be changed in place (the skin's colours). */
	public static class MWrapInt {
		@Expose
		public int iValue;

		public MWrapInt(int value) {
			iValue = value;
		}
	}

	/** The user's account: balance in yuan, points and new score. */
	public static class UserBalance {
		@Expose
		public double iBalance;
		@Expose
		public int iPoint;
		@Expose
		public int iNewScore;
	}
}
