/*
 * Plain mutable record of one bookshelf entry, read by the shelf views. DownloadManager writes
 * iBookState and iDownloadPercentStr while the book downloads. positionComparator sorts entries by
 * their stored place.
 */
package com.fenneLin.entity;

import java.util.Comparator;

/**
 * One entry of the bookshelf: a book record of the database, or (in a subclass) a group.
 * iFileTypeRaw -1 and -2 mark the sign-in and add-book entries, -3 a store placeholder.
 */
public class BookShelfItem {

	/** Group id of a book placed directly on the shelf. */
	public static final int NO_GROUP = Integer.MAX_VALUE;

	public long iId;
	public String iName = "";
	public String iFileFullName;
	public int iFileTypeRaw;
	public int iFileType;
	/**
	 * Starts at NO_GROUP, so a new item sits directly on the shelf until it is given a group.
	 */
	public int iGroupId = NO_GROUP;
	public String iGroupName = "";
	/** R.drawable.selected_pin or R.drawable.unselected in edit mode, 0 otherwise. */
	public int iCheckType;
	/** Pin order, 0 when not pinned. */
	public int iTop;
	public int iPosition;
	public long iMonthPkgId;
	public int iMonthPkgRemainDays;
	public String iCoverPath = "";
	/** 0 default cover, 1 downloaded or picked cover, 2 user-defined cover. */
	public int iCoverType;
	public String iUserDefinedCoverPath = "";
	public int iShowBookName = 1;
	/** 0 for a local book, otherwise the bookstore the book comes from. */
	public int iOnlineType;
	public String iBookId = "0";
	/** 0 ready, 1 waiting for download, 2 downloading or failed, Integer.MAX_VALUE a store notice. */
	public int iBookState;
	public String iDownloadPercentStr = "";
	public boolean iHaveNew;
	public String iExtraValue = "";
	public boolean iHasSyn;
	public boolean iLocked;
	public boolean iFromLinkToApp;
	public boolean iFromH5ToApp;
	/** Last read time, "yyyy-MM-dd HH:mm:ss", so that it sorts as text. */
	public String iLastRead = "";
	public String iLastUpdateTime = "";
	public String iReadPercent = "";
	/**
	 * Boxed value that starts at 0 rather than null.
	 */
	public Double iReadPercentRaw = Double.valueOf(0d);
	public String iReadDays = "";
	public String iMapSize = "";
	public int iCharpterCount;
	public int iCurrentCharpter;
	public String intro = "";
	public String iAuthor = "";
	public String iCategory = "";
	public String iStatus = "";
	public String iWordCount = "";
	public String iEncryptKey = "";
	public long iUniformId;
	/** The view holder that shows this entry at the moment. */
	public Object iViewHolder;

	public boolean isDownloading() {
		// True for states 1 and 2, which DownloadManager sets for queued and running downloads.
		return iBookState == 1 || iBookState == 2;
	}

	/**
	 * Orders by iPosition ascending.
	 */
	public static class positionComparator implements Comparator<BookShelfItem> {
		@Override
		public int compare(BookShelfItem lhs, BookShelfItem rhs) {
			// Compares instead of subtracting, so positions near the int limits cannot overflow: 5
			// against 9 gives -1.
			return lhs.iPosition < rhs.iPosition ? -1 : (lhs.iPosition == rhs.iPosition ? 0 : 1);
		}
	}
}
