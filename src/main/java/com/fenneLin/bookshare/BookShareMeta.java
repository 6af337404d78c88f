/*
 * Plain holders for book bar data. gson fills only the @Expose fields from the server's JSON,
 * while the fields without it (publish arguments, list position, search mode, extras) are set by
 * the app itself. BookShareReply builds topic and reply rows by hand and tags each with an iStyle
 * number, and reads MBookBarShareItem through gson. MBookBarPublishArgs is Serializable so one
 * object can carry all the publish screen's arguments.
 */
package com.fenneLin.bookshare;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the book bar (the readers' posts, their replies and the books shared with them), read
 * from the book server's JSON by gson (only @Expose fields). The field names are the JSON keys.
 */
public class BookShareMeta {

	/** What the publish screen is opened with: the kind of post and what it is about. */
	public static class MBookBarPublishArgs implements Serializable {
		/**
		 * Fixed at 1 so Java serialization does not compute a version from the class shape; a
		 * stored argument object stays readable while the fields keep their names and types.
		 */
		private static final long serialVersionUID = 1L;
		/** The kind of post (see BookBarTypes) and its name and colour. */
		public int iType;
		public String iTypeStr;
		public int iStrColor;
		/** 0 a new post, 1 a reply to the topic iTopicId. */
		public int iFromSrc;
		public int iTopicFromSrc;
		public long iTopicId;
		/** The forum posted to; -99 a plain reply without title and book. */
		public int iForumId = 0;
		/** The attached book: its id and store, or its file (a local book), its name. */
		public long iBid;
		public int iBookStore;
		public long iBookUniqueId;
		public String iBookName;
		public String iFilePath;
		public long iFileSize;
		/** Whether another book may be attached instead. */
		public boolean iAttachmentChanged = true;
		public int iOrginalType;
		public int iOriginal;
		/** A book on the cloud disk: its link, path and how long the link lasts. */
		public String iCloudLink;
		public String iCloudPath;
		public long iExpiresIn;
		public long iAlbumId;
		public String iCreaterStr;
		/** Text put into the post at first, and a note put after it. */
		public String iDefaultContent;
		public String iDefNotes;
		/** A reply that takes a side: 1 for, 2 against, and the view taken. */
		public int iSupportPoint;
		public String iSupportStr;
	}

	/** A book shared with a post: the book and the file of it that readers can save. */
	public static class MBookBarShareItem implements Cloneable {
		@Expose
		public long iBid;
		@Expose
		public int iBookStore;
		@Expose
		public String iBookName;
		@Expose
		public String iAuthor;
		@Expose
		public String iFormat;
		@Expose
		public long iFileSize;
		@Expose
		public float iScore;
		@Expose
		public int iType;
		@Expose
		public int iFromSrc;
		/** The file's checks, by which the cloud disk takes it without an upload. */
		@Expose
		public String iContentMD5;
		@Expose
		public String iSliceMD5;
		@Expose
		public String iCRC32;
		@Expose
		public String iCloudLink;
		@Expose
		public String iCloudPath;
		@Expose
		public boolean iIsExpired;
		/** The post it was shared with, and who shared it. */
		@Expose
		public long iTopicId;
		@Expose
		public String iTopicTitle;
		@Expose
		public int iTopicReplyCount;
		@Expose
		public long iPosterId;
		@Expose
		public String iPosterName;
		@Expose
		public String iPosterPortrait;

		/**
		 * Public override of Object.clone; the class implements Cloneable, without which
		 * super.clone would throw CloneNotSupportedException.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			// Shallow copy: the primitives are copied, and the String fields point at the same
			// immutable strings as the original.
			return super.clone();
		}
	}

	/** A row of a book bar list; iStyle picks how it is shown. */
	public static class MbookBarBaseStyleItem {
		/**
		 * The iStyle values. BookShareReply sets STYLE_TOPIC on every post and STYLE_REPLY on
		 * every reply, so a list can tell rows apart by this number without checking their class.
		 */
		public static final int STYLE_TOPIC = 32;
		public static final int STYLE_REPLY = 33;
		public static final int STYLE_AD = 34;

		/**
		 * Only exposed fields can come from JSON through a gson that excludes the rest; iPosition,
		 * iSearchMode and iOthers below keep 0, false and null until the app sets them.
		 */
		@Expose
		public int iStyle;
		@Expose
		public String iTitle;
		@Expose
		public int iForumId;
		@Expose
		public int iType;
		/** The post (subject) the row stands for, and the kind of post as text. */
		@Expose
		public long iSubjectId;
		@Expose
		public String iHeadStr;
		/** 1 for the third ad of a list. */
		public int iPosition;
		/** A row of a search: drawn in the highlight colour. */
		public boolean iSearchMode;
		/** What else the row shows (an ad). */
		public Object iOthers;
	}

	/** The header row of a list: its title and subtitle, and whether it leads to more. */
	public static class MbookBarStyle_0Item extends MbookBarBaseStyleItem {
		/**
		 * None of the header's own fields is exposed, so a header row is always built by the app,
		 * never read from an answer.
		 */
		public String iSubTitle;
		public int iMore;
		public int iBg;
		public int iTarget;
		/** Whether the list is in the order of the most replied. */
		public boolean iOrder;
	}

	/** A row that only shows its title (e.g. "no comments yet"). */
	public static class MbookBarStyle_8Item extends MbookBarBaseStyleItem {
	}

	/** A post of the book bar, with the book it is about. */
	public static class MbookBarTopicItem extends MbookBarBaseStyleItem {
		/**
		 * BookShareReply.topic copies iId into the inherited iSubjectId, so code that only sees
		 * the base row still has the post's id.
		 */
		@Expose
		public long iId;
		@Expose
		public String iTypeStr;
		@Expose
		public String iContent;
		@Expose
		public String iUserName;
		@Expose
		public String iTime;
		@Expose
		public long iBid;
		@Expose
		public int iBookStore;
		@Expose
		public String iBookName;
		@Expose
		public int iReplyCount;
		/**
		 * Starts as an empty list, so BookShareReply.topic can add the picture addresses without a
		 * null check.
		 */
		@Expose
		public List<String> iPics = new ArrayList<String>();
	}

	/** A reply to a post. */
	public static class MbookBarReplyItem extends MbookBarBaseStyleItem {
		@Expose
		public long iId;
		/**
		 * Ties the reply back to its post; BookShareReply.reply puts that post's title into the
		 * inherited iTitle.
		 */
		@Expose
		public long iTopicId;
		@Expose
		public String iContent;
		@Expose
		public String iUserName;
		@Expose
		public String iTime;
	}

	/** What a shared book's post is: its title and text. */
	public static class MBookTaskInfo {
		/**
		 * BookShareReply fills these by hand from a post's title and text, not through gson.
		 */
		@Expose
		public String iTopicTitle;
		@Expose
		public String iTopicContent;
	}

	/** The post a shared book belongs to, as the book's detail screen reads it. */
	public static class MBookContentTask extends MBookTaskInfo {
		/**
		 * Set from the post's id and from the answer's total, beside the title and text of the
		 * base class.
		 */
		@Expose
		public long iTopicId;
		@Expose
		public int iReplyCount;
	}
}
