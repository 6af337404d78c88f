/*
 * Plain mutable record with public fields and no logic; unset fields keep Java defaults, so a new
 * record is local (iSubType 0), umd (iType 0) and not online (iOnlineType 0), with a null path and
 * size text.
 */
package com.fenneLin.record;

/**
 * A book to put on the shelf (Config.AddReadRecord): its file, format, progress and place.
 */
public class ReadRecord {
	public String iPath;
	/** Format of the book (0 umd, 1 cartoon, 2 txt, 3 epub, 4/5 online, 10 mobi, 11 azw). */
	public int iType;
	/** 0 local, 1 from the cloud disk, 2 downloaded. */
	public int iSubType;
	/** Read part in percent. */
	public double iProgress;
	/** Size text shown on the shelf. */
	public String iExtra;
	public boolean iTop;
	public boolean iHidden;
	public int iGroupId;
	/** Bookstore of an online book, 0 for a local one. */
	public int iOnlineType;
}
