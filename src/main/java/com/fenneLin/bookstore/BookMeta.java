/*
 * Holds the data classes that gson fills from the book server's JSON answers, matching each field
 * to the key of the same name, case included. Nested objects and lists of them are built
 * recursively, and MBookStoreStyle holds lists of itself, so one answer can become a tree of
 * styles. Classes that extend JsonParcelable can go into an intent or bundle: writeToParcel
 * flattens the object to one JSON string, and each class's CREATOR, a JsonParcelCreator bound to
 * that class, reads it back. Keys missing from an answer leave numbers at 0 and strings, objects
 * and lists null.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenneLin.views.AdItem;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Data objects of the book store and the online books, read by gson (MyApplication.gson takes
 * only @Expose fields, so every field has it). The field names are the keys of the server's JSON.
 * The Parcelable ones travel in intents as their JSON.
 */
public class BookMeta {

	/** A data object that travels in a parcel as its JSON (see JsonParcelCreator). */
	abstract static class JsonParcelable implements Parcelable {
		/**
		 * Returns 0 because the parcel holds only a string and no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The whole object goes into the parcel as one string, so the reading side must parse
			// that same string with the class's own CREATOR; anything this JSON leaves out does
			// not reach the receiver.
			dest.writeString(JsonParcelCreator.GSON.toJson(this));
		}
	}

	/** A book as the store and the shelf pass it around. */
	public static class MBookSimpleInfo extends JsonParcelable {
		@Expose
		public String author;
		@Expose
		public long bookId;
		@Expose
		public String bookName;
		@Expose
		public int bookStore;
		/**
		 * bookStore and bookstore are separate keys, since gson matches names case-sensitively; an
		 * answer may fill either, both or neither.
		 */
		@Expose
		public int bookstore;
		@Expose
		public int chapterCount;
		@Expose
		public int chargeType;
		@Expose
		public String comment;
		@Expose
		public int contentType;
		@Expose
		public String coverPath;
		@Expose
		public String coverUrl;
		@Expose
		public long g;
		@Expose
		public long iBid;
		@Expose
		public int iBookStore;
		@Expose
		public String iCoverPath;
		@Expose
		public String iCoverUrl;
		@Expose
		public long iExtraId;
		@Expose
		public String iFormat;
		@Expose
		public long id;
		@Expose
		public String intro;
		@Expose
		public String label;
		@Expose
		public String lastUpdateTime;
		@Expose
		public String latestChapter;
		@Expose
		public String name;
		@Expose
		public long orderTime;
		@Expose
		public int pageCount;
		@Expose
		public String q;
		@Expose
		public int readerCount;
		@Expose
		public int remainingDays;
		@Expose
		public String review;
		@Expose
		public String source;
		@Expose
		public String status;
		@Expose
		public String summary;
		@Expose
		public String title;
		@Expose
		public String v;
		@Expose
		public String y;

		/**
		 * Android looks up CREATOR on the concrete class, so each Parcelable subclass below
		 * declares its own; without it the inherited one would rebuild an MBookSimpleInfo and drop
		 * the subclass's fields.
		 */
		public static final Parcelable.Creator<MBookSimpleInfo> CREATOR = new JsonParcelCreator<MBookSimpleInfo>(MBookSimpleInfo.class);
	}

	/** Details of an online book. */
	public static class MOnlineBookDetailInfo extends MBookSimpleInfo {
		/**
		 * A subclass here must not repeat a field name of its parents, since gson rejects a class
		 * with two fields for the same JSON key; bid next to bookId and iBid, and format next to
		 * iFormat, are distinct keys.
		 */
		@Expose
		public long bid;
		/**
		 * contents and iContents are two separate lists; either is null when its key is missing.
		 */
		@Expose
		public List<MBookContent> contents;
		@Expose
		public String format;
		@Expose
		public String iAuthor;
		@Expose
		public String iBookName;
		@Expose
		public int iChapterCount;
		@Expose
		public List<MBookContent> iContents;
		/**
		 * Read as an MExtInfo object, so a non-object value under this key makes gson throw, which
		 * BookStoreManager.onReply's catch turns into a bad answer.
		 */
		@Expose
		public MExtInfo iExtInfo;
		@Expose
		public long iFileSize;
		@Expose
		public String iIntro;
		@Expose
		public String iKeywords;
		@Expose
		public float iRating;
		@Expose
		public int iReadingCount;
		@Expose
		public String iSource;
		@Expose
		public String iStatus;
		@Expose
		public List<MBookStoreStyle> iStyles;
		@Expose
		public String iTrialUrl;
		@Expose
		public String iWordCount;
		@Expose
		public int onlineType;
		@Expose
		public String serialStatus;
		@Expose
		public int sourceType;

		/**
		 * Its own creator, so the detail type and its lists survive the parcel.
		 */
		public static final Parcelable.Creator<MOnlineBookDetailInfo> CREATOR = new JsonParcelCreator<MOnlineBookDetailInfo>(MOnlineBookDetailInfo.class);
	}

	/** Details of a book of the download store: its download and order addresses. */
	public static class MYdxBookDetailInfo extends MOnlineBookDetailInfo {
		@Expose
		public String iDownloadUrl;
		@Expose
		public String iOrderUrl;

		/**
		 * Same rule as above, for the download-store type.
		 */
		public static final Parcelable.Creator<MYdxBookDetailInfo> CREATOR = new JsonParcelCreator<MYdxBookDetailInfo>(MYdxBookDetailInfo.class);
	}

	/** Extra details of an online book: the monthly packages that hold it and how many read it. */
	public static class MExtInfo {
		/**
		 * Boxed Long because gson fills generic lists with objects; null when the key is missing.
		 */
		@Expose
		public List<Long> iMonthPkgIds;
		@Expose
		public int iReaderCount;
	}

	/** One chapter of an online book's table of contents. */
	public static class MBookContent {
		/**
		 * Not Parcelable: it travels only inside MOnlineBookDetailInfo, whose JSON carries the
		 * list.
		 */
		@Expose
		public int chapterId;
		@Expose
		public int chapterIndex;
		@Expose
		public String href;
		@Expose
		public int iChapterId;
		@Expose
		public String iChapterUrl;
		@Expose
		public String iContentsUrl;
		@Expose
		public String iPreviewKey;
		@Expose
		public int index;
		@Expose
		public String label;
		@Expose
		public String path;
		@Expose
		public String title;
		@Expose
		public String volume;
	}

	/** A book handed to the download of a store book. */
	public static class MBookDetailInfo {
		@Expose
		public String author;
		@Expose
		public long iBid;
		@Expose
		public String iBookName;
		@Expose
		public int iBookStore;
		@Expose
		public String iCoverUrl;
		/**
		 * iSourceInfo and source use the same type under two keys; gson fills whichever the answer
		 * sends.
		 */
		@Expose
		public BookSourceInfo iSourceInfo;
		@Expose
		public long id;
		@Expose
		public BookSourceInfo source;
		@Expose
		public String title;
		@Expose
		public int type;
	}

	/** One row of the search results; viewType picks its layout. */
	public static class MBookSearchItem extends JsonParcelable {
		/**
		 * Part of the JSON like the other fields, so the layout choice survives the parcel.
		 */
		@Expose
		public int viewType;
		@Expose
		public long bookId;
		@Expose
		public int bookStore;
		@Expose
		public String title;
		@Expose
		public String author;
		@Expose
		public String status;
		@Expose
		public String intro;
		@Expose
		public String coverUrl;

		public static final Parcelable.Creator<MBookSearchItem> CREATOR = new JsonParcelCreator<MBookSearchItem>(MBookSearchItem.class);
	}

	/** A category of the store, with its sub-categories and filters. */
	public static class MCategoryInfo extends JsonParcelable {
		/**
		 * categories and subCategories nest MCategoryInfo within itself, so a parcelled category
		 * carries its whole subtree in one JSON string.
		 */
		@Expose
		public List<MCategoryInfo> categories;
		@Expose
		public int categoryId;
		@Expose
		public String categoryKey;
		@Expose
		public List<MCategoryFilter> filters;
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public int pageSize;
		@Expose
		public List<MCategoryInfo> subCategories;

		public static final Parcelable.Creator<MCategoryInfo> CREATOR = new JsonParcelCreator<MCategoryInfo>(MCategoryInfo.class);
	}

	/** A filter of a category (state, word count, ...) with its options. */
	public static class MCategoryFilter {
		@Expose
		public String name;
		@Expose
		public List<MCategoryOption> options;
		/**
		 * Position of the chosen option in options; BookStoreManager.requestCategoryBooks sends it
		 * under this filter's place, e.g. the second filter with checkedIndex 2 gives filter1=2.
		 */
		@Expose
		public int checkedIndex;
	}

	/** One option of a category filter. */
	public static class MCategoryOption {
		@Expose
		public String name;
		@Expose
		public String value;
	}

	/** A board (reading list) of the mobile bookstore. */
	public static class MCmccBoardItemInfo {
		/**
		 * Read as an element of BookSearchResult.boardItems.
		 */
		@Expose
		public int bookCount;
		@Expose
		public String description;
		@Expose
		public long id;
		@Expose
		public String name;
		@Expose
		public int type;
	}

	/** One block of the store's pages (banner, book, list, message, ...), as the server sends it. */
	public static class MBookStoreStyle {
		@Expose
		public String H;
		@Expose
		public List<MBookStoreStyle> X;
		@Expose
		public int actionSubType;
		@Expose
		public int actionType;
		/** Set by the program, not by the server. */
		public AdItem adItem;
		@Expose
		public String author;
		@Expose
		public String bookName;
		@Expose
		public int bookstore;
		@Expose
		public int bookstoreType;
		@Expose
		public int categoryId;
		@Expose
		public String categoryName;
		/**
		 * children, items and subStyles hold nested MBookStoreStyle, so gson builds nested blocks
		 * as a tree of the same class.
		 */
		@Expose
		public List<MBookStoreStyle> children;
		@Expose
		public int commentCount;
		@Expose
		public int contentType;
		@Expose
		public String cover;
		@Expose
		public String coverUrl;
		@Expose
		public String customCover;
		@Expose
		public String customDesc;
		@Expose
		public String customTitle;
		@Expose
		public String desc;
		@Expose
		public String description;
		@Expose
		public int displayCount;
		@Expose
		public int displayFlag;
		@Expose
		public String displayName;
		@Expose
		public int displayType;
		@Expose
		public int divider;
		@Expose
		public int dividerType;
		@Expose
		public String dynamicText;
		@Expose
		public int dynamicType;
		@Expose
		public long expireTime;
		/** Set by the program, not by the server. */
		public Object extra;
		@Expose
		public String flagUrl;
		@Expose
		public int hasMore;
		@Expose
		public String header;
		@Expose
		public float heightRatio;
		@Expose
		public String i;
		/** Set by the program, not by the server. */
		public AdItem iAdItem;
		/**
		 * Parsed into MBookSimpleInfo objects, so a style can carry whole book entries that can
		 * then be parcelled on their own.
		 */
		@Expose
		public List<MBookSimpleInfo> iBooks;
		@Expose
		public int iPosition;
		@Expose
		public int iStyle;
		@Expose
		public long id;
		@Expose
		public String image;
		@Expose
		public int imageType;
		@Expose
		public String imageUrl;
		@Expose
		public long insertId;
		@Expose
		public int insertType;
		@Expose
		public String intro;
		@Expose
		public int itemType;
		@Expose
		public List<MBookStoreStyle> items;
		@Expose
		public String key;
		@Expose
		public String keywords;
		@Expose
		public int labelAlign;
		@Expose
		public long labelId;
		@Expose
		public int labelStyle;
		@Expose
		public int layoutType;
		@Expose
		public String link;
		@Expose
		public String linkUrl;
		@Expose
		public String moduleName;
		@Expose
		public long moreId;
		@Expose
		public int moreType;
		@Expose
		public String name;
		@Expose
		public int newsVersion;
		@Expose
		public int openMode;
		@Expose
		public long parentLabelId;
		@Expose
		public int positionFlag;
		@Expose
		public int priorityLevel;
		@Expose
		public String rankText;
		@Expose
		public float rating;
		@Expose
		public String recommendWord;
		@Expose
		public int rowCount;
		@Expose
		public int separator;
		@Expose
		public String serialStatus;
		@Expose
		public String shortIntro;
		@Expose
		public int showFlag;
		@Expose
		public String statId;
		@Expose
		public int status;
		@Expose
		public long styleId;
		@Expose
		public String styleParam;
		/**
		 * When an item names no styleType (0), BookStoreManager.parseStyles sets it to the
		 * subject's style type.
		 */
		@Expose
		public int styleType;
		@Expose
		public List<MBookStoreStyle> subStyles;
		@Expose
		public String subTitle;
		@Expose
		public long subjectId;
		@Expose
		public int subjectType;
		@Expose
		public String summary;
		@Expose
		public long tagId;
		@Expose
		public int targetType;
		@Expose
		public String thumbUrl;
		@Expose
		public long timestamp;
		@Expose
		public String title;
		@Expose
		public int type;
		@Expose
		public String typeName;
		@Expose
		public long updateTime;
		@Expose
		public String url;
		@Expose
		public int voteCount;
		@Expose
		public String w;
		@Expose
		public float z;
	}
}
