/*
 * Builds each store request as an HttpRequest whose StoreReply carries the parse kind, the message
 * id, the listener and the extras to echo back, and queues it on HttpManager. onReply gets the
 * reply with the HTTP status and body, picks a parser by kind and calls deliver, which hands the
 * result to the listener unless there is none. The class is a lazily made singleton whose gson and
 * offsets map are shared by every call. Paged lists keep their next offset in offsets under a key
 * made from the request's arguments: book lists advance it when sending, reading lists when the
 * answer arrives.
 */
package com.fenneLin.bookstore;

import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.entity.Barrage;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.theme.DeviceEnvironment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book store's client of the book server (the address of the setting "server_url", see
 * ConnectionHelper). Each request goes out through HttpManager; its JSON answer is parsed into
 * the BookMeta classes and handed to the listener on the main thread as
 * OnNewDataArrived(message id, result, data, extras). result is 0 on success, Integer.MIN_VALUE
 * when a list came back empty (no more data), HttpManager's code (-1 unreachable, -2 unreadable)
 * or the HTTP status otherwise.
 *
 * The server's answers (GET unless marked POST):
 * /store/channels                         [BookStoreCategory]
 * /store/tags                             [BookStoreCategory] (selected = the user's tags)
 * POST /store/tags ids=1,2,3              {"code":0}
 * /store/subject?id=&source=              {"style":n,"name":"..","items":[MBookStoreStyle]}
 * /store/channel?id=&num=                 {"items":[MBookStoreStyle]} (a last item with moreType 1
 *                                         leads to /store/more)
 * /store/more?id=&offset=                 {"items":[MBookStoreStyle]}
 * /store/barrages                         [Barrage]
 * /store/categories?id=&page=             {"channels":[{"id":n,"name":".."}],"hotCategories":
 *                                         [BookItem],"categories":[MCategoryInfo]}
 * /store/category?id=&sub=0|1             {"info":MCategoryInfo,"selected":n,"items":[..],"next":n}
 * /store/category/books?id=&num=&offset=&filter0..2=option index
 *                                         {"items":[MBookStoreStyle],"next":n}
 * /store/ranking?id=&page=                {"items":[MBookStoreStyle]}
 * /store/readinglists?hot=&tag=&page=&list=&sort=&offset=
 *                                         {"tags":"a b","boardItems":[MCmccBoardItemInfo],
 *                                         "total":n,"next":n}
 * /store/booklist?id=&offset=&num=        [MBookSimpleInfo]
 * /store/books?ids=                       [MBookSimpleInfo]
 * /store/chapters?id=&page=&chapter=&reverse=  MOnlineBookDetailInfo
 * /store/chapter?id=&chapter=             the chapter's text
 * /store/coinstate                        {"state":n,"url":".."}
 * /store/stylereward?id=&param=, /store/sharereward?url=, /store/shorturl?url=,
 * /store/rewardinfo, /store/readover?version=  {"message":".."} / {"url":".."} / {...}
 * POST /store/adreward, /store/chapterread, /store/svipshare,
 * /store/svipstate                        {"code":0,"message":".."}
 * POST /store/readreward                  {"code":status,"message":"..","coin":n}
 */
public final class BookStoreManager {
	/**
	 * Message ids the listener gets as its first argument. Several calls share one: every reward
	 * call answers 565, and both the shelf styles and the back recommendation answer 558, so a
	 * listener making such calls side by side cannot tell them apart by id alone.
	 */
	public static final int MSG_CATEGORY_LIST = 421;
	public static final int MSG_CATEGORY_BOOKS = 430;
	public static final int MSG_CHANNELS = 431;
	public static final int MSG_SUBJECT = 437;
	public static final int MSG_RANKING = 439;
	public static final int MSG_CATEGORY_INFO = 440;
	public static final int MSG_TAGS = 442;
	public static final int MSG_SAVE_TAGS = 443;
	public static final int MSG_READING_LISTS = 510;
	public static final int MSG_NAVI = 539;
	public static final int MSG_BARRAGES = 553;
	public static final int MSG_SHELF_STYLES = 558;
	public static final int MSG_COIN_BANNER = 559;
	public static final int MSG_MORE = 562;
	public static final int MSG_COIN_STATE = 563;
	public static final int MSG_NEW_PERSON = 564;
	public static final int MSG_REWARD = 565;
	public static final int MSG_READ_OVER = 566;
	/** A channel's styles; below -100 as BookStoreFragment expects, with the channel id as extra. */
	public static final int MSG_CHANNEL_STYLES = -431;
	public static final int MSG_HOT_BOOKS = 28;
	public static final int MSG_BOOK_INFO = 17;
	public static final int MSG_CHAPTER_TEXT = 6;
	public static final int MSG_CHAPTER_LIST = 7;

	/** Subjects of the fixed requests. */
	static final long SUBJECT_NAVI = 3204L;
	static final long SUBJECT_SHELF = 3205L;
	static final long SUBJECT_COIN_BANNER = 3208L;
	static final long SUBJECT_NEW_PERSON = 3209L;
	static final long SUBJECT_BACK_RECOMMEND = 3210L;

	/**
	 * The parser onReply uses. The kind, not the message id, decides how a body is read:
	 * reportReadReward and reportAdReward both answer 565, one parsed as KIND_REWARD, the other as
	 * KIND_MESSAGE.
	 */
	static final int KIND_STYLES = 1;
	static final int KIND_SUBJECT = 2;
	static final int KIND_CHANNELS = 3;
	static final int KIND_BARRAGES = 4;
	static final int KIND_CATEGORY_LIST = 5;
	static final int KIND_CATEGORY_INFO = 6;
	static final int KIND_CATEGORY_BOOKS = 7;
	static final int KIND_READING_LISTS = 8;
	static final int KIND_BOOK_LIST = 9;
	static final int KIND_BOOK_INFOS = 10;
	static final int KIND_CHAPTERS = 11;
	static final int KIND_CHAPTER_TEXT = 12;
	static final int KIND_COIN_STATE = 13;
	static final int KIND_MESSAGE = 14;
	/**
	 * Matches no case in onReply, so nothing is delivered; the reports that expect no answer pair
	 * it with a null listener.
	 */
	static final int KIND_NONE = 15;
	static final int KIND_MORE = 16;
	static final int KIND_RANKING = 17;
	static final int KIND_REWARD = 18;

	private static BookStoreManager instance;

	private final Gson gson = new Gson();
	/** Next offset of each paged list (hot book lists, reading lists). */
	private final Map<String, Integer> offsets = new HashMap<String, Integer>();

	private BookStoreManager() {
	}

	/**
	 * synchronized so concurrent first calls still make one instance; the static parseStyles
	 * reaches the shared gson through it.
	 */
	public static synchronized BookStoreManager getInstance() {
		if (instance == null) {
			instance = new BookStoreManager();
		}
		return instance;
	}

	private static String url(String path) {
		// The server address is asked of ConnectionHelper for every request, not kept here, so a
		// changed setting is used from the next request on.
		return ConnectionHelper.getServerUrl() + path;
	}

	private void send(HttpRequest request) {
		HttpManager.getInstance().enqueue(request);
	}

	private HttpRequest get(String path, StoreReply reply) {
		// The reply's message id doubles as the request's id, so the two always agree.
		return new HttpRequest(reply.msgId, url(path), HttpMethod.METHOD_GET, reply);
	}

	// ---- channels, subjects and styles ----

	/** The store's channel list (431). */
	public void requestAllCategories(DataArrivedListener listener) {
		send(get("/store/channels", new StoreReply(KIND_CHANNELS, MSG_CHANNELS, listener, 0)));
	}

	/** All tags, the user's marked selected (442). */
	public void requestUserTags(DataArrivedListener listener) {
		send(get("/store/tags", new StoreReply(KIND_CHANNELS, MSG_TAGS, listener, 0)));
	}

	/** Keeps the user's tags on the server (443). */
	public void saveUserTags(int[] ids, DataArrivedListener listener) {
		StringBuilder sb = new StringBuilder();
		// Joins ids with commas and no spaces: {4, 7, 9} gives "4,7,9", and an empty array gives
		// an empty parameter.
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]);
		}
		// Sent as a POST and read as a message, so the server's code becomes the listener's
		// result.
		HttpRequest request = new HttpRequest(MSG_SAVE_TAGS, url("/store/tags"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_MESSAGE, MSG_SAVE_TAGS, listener, 0));
		request.addParam("ids", sb.toString());
		send(request);
	}

	/**
	 * A subject's styles, answered with msgId; the extras hold the subject's name. The answer is
	 * also kept in the setting subjectid_ID_json.
	 */
	public void requestStyle(long subjectId, int msgId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, msgId, listener);
	}

	private void requestSubject(long subjectId, int source, int msgId, DataArrivedListener listener) {
		// Every subject request ends here; the public names differ only in msgId, and a source
		// other than 0 can come only through the three-argument requestSubject.
		HttpRequest request = get("/store/subject", new StoreReply(KIND_SUBJECT, msgId, listener, subjectId));
		request.addParam("id", String.valueOf(subjectId));
		request.addParam("source", String.valueOf(source));
		send(request);
	}

	/** A subject's styles (437). */
	public void requestSubject(long subjectId, int source, DataArrivedListener listener) {
		requestSubject(subjectId, source, MSG_SUBJECT, listener);
	}

	/** The names the callers ask for a subject with (437). */
	public void requestStoreStyle(long subjectId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, MSG_SUBJECT, listener);
	}

	public void requestPageStyle(long subjectId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, MSG_SUBJECT, listener);
	}

	public void request(long subjectId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, MSG_SUBJECT, listener);
	}

	/** The names the callers ask for a subject with their own message id. */
	public void requestStyles(long subjectId, int msgId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, msgId, listener);
	}

	public void requestTopic(long subjectId, int msgId, DataArrivedListener listener) {
		requestSubject(subjectId, 0, msgId, listener);
	}

	/** The styles pushed to the bookshelf (558). */
	public void requestStyles(DataArrivedListener listener) {
		requestSubject(SUBJECT_SHELF, 0, MSG_SHELF_STYLES, listener);
	}

	/** The bookshelf's navigation entries (539). */
	public void requestNaviData(DataArrivedListener listener) {
		requestSubject(SUBJECT_NAVI, 0, MSG_NAVI, listener);
	}

	/** The coin banner (559). */
	public void requestCoinBanner(DataArrivedListener listener) {
		requestSubject(SUBJECT_COIN_BANNER, 0, MSG_COIN_BANNER, listener);
	}

	/** The styles for a new user (564). */
	public void requestNewPersonData(DataArrivedListener listener) {
		requestSubject(SUBJECT_NEW_PERSON, 0, MSG_NEW_PERSON, listener);
	}

	/** Books recommended on leaving a book's detail (558). */
	public void requestBackRecommend(DataArrivedListener listener) {
		// Answers with 558 like requestStyles, so the two answers look alike to a listener.
		requestSubject(SUBJECT_BACK_RECOMMEND, 0, MSG_SHELF_STYLES, listener);
	}

	/**
	 * The first page of a channel's styles (MSG_CHANNEL_STYLES, the channel id as extra). num is
	 * how many styles a page holds.
	 */
	public void requestStyles(int num, int categoryId, DataArrivedListener listener) {
		HttpRequest request = get("/store/channel",
				new StoreReply(KIND_STYLES, MSG_CHANNEL_STYLES, listener, categoryId, Integer.valueOf(categoryId)));
		request.addParam("id", String.valueOf(categoryId));
		request.addParam("num", String.valueOf(num));
		send(request);
	}

	/** The page of a list's styles from offset on (562, the offset as extra). */
	public void requestMoreStyles(long moreId, int offset, DataArrivedListener listener) {
		HttpRequest request = get("/store/more",
				new StoreReply(KIND_MORE, MSG_MORE, listener, moreId, Integer.valueOf(offset)));
		request.addParam("id", String.valueOf(moreId));
		request.addParam("offset", String.valueOf(offset));
		send(request);
	}

	/** The name some screens page with. */
	public void requestMore(long moreId, int offset, DataArrivedListener listener) {
		requestMoreStyles(moreId, offset, listener);
	}

	/** The barrage of recent red-packet exchanges (553). */
	public void requestBarrages(DataArrivedListener listener) {
		send(get("/store/barrages", new StoreReply(KIND_BARRAGES, MSG_BARRAGES, listener, 0)));
	}

	// ---- categories, rankings, reading lists and book lists ----

	/**
	 * The category page at pageIndex (421): CategoryData, with the page index and the list of
	 * top-level categories (maps of "id" and "name") as extras.
	 */
	public void requestCategoryList(int categoryId, int pageIndex, DataArrivedListener listener) {
		HttpRequest request = get("/store/categories",
				new StoreReply(KIND_CATEGORY_LIST, MSG_CATEGORY_LIST, listener, categoryId, Integer.valueOf(pageIndex)));
		request.addParam("id", String.valueOf(categoryId));
		request.addParam("page", String.valueOf(pageIndex));
		send(request);
	}

	/**
	 * A category and the first books of its selected sub-category (440): MCategoryInfo, with the
	 * books, the selected index and the next offset as extras. isSub says the id is a
	 * sub-category's.
	 */
	public void requestCategoryInfo(int id, boolean isSub, DataArrivedListener listener) {
		HttpRequest request = get("/store/category", new StoreReply(KIND_CATEGORY_INFO, MSG_CATEGORY_INFO, listener, id));
		request.addParam("id", String.valueOf(id));
		// The server tells a category id from a sub-category id by sub=1 or 0.
		request.addParam("sub", isSub ? "1" : "0");
		send(request);
	}

	/** num books of a category from offset on, as the filters choose (430, the next offset as extra). */
	public void requestCategoryBooks(int id, List<BookMeta.MCategoryFilter> filters, int num, int offset,
			DataArrivedListener listener) {
		HttpRequest request = get("/store/category/books",
				new StoreReply(KIND_CATEGORY_BOOKS, MSG_CATEGORY_BOOKS, listener, id));
		request.addParam("id", String.valueOf(id));
		request.addParam("num", String.valueOf(num));
		request.addParam("offset", String.valueOf(offset));
		if (filters != null) {
			// One parameter per filter, named by its place and valued by its chosen option:
			// checkedIndex 2 then 0 gives filter0=2 and filter1=0. Null filters send none.
			for (int i = 0; i < filters.size(); i++) {
				request.addParam("filter" + i, String.valueOf(filters.get(i).checkedIndex));
			}
		}
		send(request);
	}

	/** A page of a ranking's books (439, the next page as extra). */
	public void requestRankingBooks(long rankId, int page, DataArrivedListener listener) {
		HttpRequest request = get("/store/ranking",
				new StoreReply(KIND_RANKING, MSG_RANKING, listener, rankId, Integer.valueOf(page + 1)));
		request.addParam("id", String.valueOf(rankId));
		request.addParam("page", String.valueOf(page));
		send(request);
	}

	/**
	 * Reading lists (510): of a tag (hot 1 by rating, 0 newest first) or, with a bookListId, the
	 * lists that hold that book. reload starts again from the first; otherwise the next part
	 * comes. Extras: {reload, page} and the total count.
	 */
	public void requestReadingLists(int hot, String tag, int page, long bookListId, int sort,
			DataArrivedListener listener, boolean reload) {
		// Each combination of arguments pages on its own: hot 1, tag "x", page 2, list 0, sort 0
		// gives "readinglists:1:x:2:0:0". A null tag is "null" in the key but an empty parameter.
		String key = "readinglists:" + hot + ":" + tag + ":" + page + ":" + bookListId + ":" + sort;
		// The stored offset moves only when the answer arrives, so a second call made before then
		// asks for the same part again.
		int offset = reload || !offsets.containsKey(key) ? 0 : offsets.get(key).intValue();
		HttpRequest request = get("/store/readinglists", new StoreReply(KIND_READING_LISTS, MSG_READING_LISTS,
				listener, 0, key, new Object[] { Boolean.valueOf(reload), Integer.valueOf(page) }));
		request.addParam("hot", String.valueOf(hot));
		request.addParam("tag", tag == null ? "" : tag);
		request.addParam("page", String.valueOf(page));
		request.addParam("list", String.valueOf(bookListId));
		request.addParam("sort", String.valueOf(sort));
		request.addParam("offset", String.valueOf(offset));
		send(request);
	}

	/**
	 * num books of a book list (28): from the start when replace is set, else the next num.
	 */
	public void requestList(int listId, boolean replace, int num, DataArrivedListener listener) {
		String key = "booklist:" + listId;
		// Unlike the reading lists, the offset advances as soon as the request is sent, answered
		// or not: with num 20 the calls ask for offsets 0, 20, 40, and replace goes back to 0 and
		// leaves 20 stored.
		int offset = replace || !offsets.containsKey(key) ? 0 : offsets.get(key).intValue();
		offsets.put(key, Integer.valueOf(offset + num));
		HttpRequest request = get("/store/booklist", new StoreReply(KIND_BOOK_LIST, MSG_HOT_BOOKS, listener, listId));
		request.addParam("id", String.valueOf(listId));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(num));
		send(request);
	}

	// ---- books and chapters ----

	/** The current state (chapter count, last chapter) of the store's books with these ids (17). */
	public void requestBook(String bookIds, DataArrivedListener listener) {
		HttpRequest request = get("/store/books", new StoreReply(KIND_BOOK_INFOS, MSG_BOOK_INFO, listener, 0));
		request.addParam("ids", bookIds);
		send(request);
	}

	/** A page of a book's table of contents (7). */
	public void requestChapterList(int bookId, int page, boolean cached, boolean forward, DataArrivedListener listener) {
		HttpRequest request = get("/store/chapters", new StoreReply(KIND_CHAPTERS, MSG_CHAPTER_LIST, listener, bookId));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("page", String.valueOf(page));
		send(request);
	}

	/** The table of contents around a chapter, in reverse order when isReverse (7). */
	public void requestBookContents(int bookId, int chapterId, boolean cached, boolean isReverse,
			DataArrivedListener listener) {
		HttpRequest request = get("/store/chapters", new StoreReply(KIND_CHAPTERS, MSG_CHAPTER_LIST, listener, bookId));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("chapter", String.valueOf(chapterId));
		request.addParam("reverse", isReverse ? "1" : "0");
		send(request);
	}

	/**
	 * A chapter's text (6): a one-element list of the text, with the book id, the chapter id and
	 * 0 (the text itself) as extras.
	 */
	public void requestChapterContent(int bookId, int chapterId, String chapterUrl, boolean cached,
			DataArrivedListener listener) {
		HttpRequest request = get("/store/chapter", new StoreReply(KIND_CHAPTER_TEXT, MSG_CHAPTER_TEXT, listener,
				bookId, Integer.valueOf(bookId), Integer.valueOf(chapterId), Integer.valueOf(0)));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("chapter", String.valueOf(chapterId));
		send(request);
	}

	// ---- coins, rewards and shares ----

	/** Whether the user has coins (563): the state as data, the coin page's address as extra (null on failure). */
	public void requestCoinState(DataArrivedListener listener) {
		// The cast makes the null one extra rather than the extras array itself, so the listener
		// always finds extras[0], which is null when the request fails.
		send(get("/store/coinstate", new StoreReply(KIND_COIN_STATE, MSG_COIN_STATE, listener, 0, (Object) null)));
	}

	/** The reward for opening a style (565): the message to show. */
	public void requestStyleReward(DataArrivedListener listener, long styleId, String styleParam) {
		HttpRequest request = get("/store/stylereward", new StoreReply(KIND_MESSAGE, MSG_REWARD, listener, 0));
		request.addParam("id", String.valueOf(styleId));
		request.addParam("param", styleParam);
		send(request);
	}

	/** The reward for a share (565). */
	public void requestShareReward(String shareUrl, DataArrivedListener listener) {
		HttpRequest request = get("/store/sharereward", new StoreReply(KIND_MESSAGE, MSG_REWARD, listener, 0));
		request.addParam("url", shareUrl);
		send(request);
	}

	/** A short address for a long one (565): the short address. */
	public void requestShortUrl(String longUrl, DataArrivedListener listener) {
		HttpRequest request = get("/store/shorturl", new StoreReply(KIND_MESSAGE, MSG_REWARD, listener, 0));
		request.addParam("url", longUrl);
		send(request);
	}

	/** What the reading rewards are now (565). */
	public void fetchRewardInfo(DataArrivedListener listener) {
		send(get("/store/rewardinfo", new StoreReply(KIND_MESSAGE, MSG_REWARD, listener, 0)));
	}

	/** Reports coins earned while reading (565). */
	public void reportReadReward(DataArrivedListener listener, String bookId, int chapterId, String sign,
			String timestamp, int coin, String clickCounts, String durations, String title, int type, String extra) {
		HttpRequest request = new HttpRequest(MSG_REWARD, url("/store/readreward"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_REWARD, MSG_REWARD, listener, 0));
		addRewardParams(request, bookId, chapterId, sign, timestamp, coin, clickCounts, durations, title, extra);
		// Only the read reward sends type; the ad reward shares the other parameters.
		request.addParam("type", String.valueOf(type));
		send(request);
	}

	/** Reports coins earned from an ad (565). */
	public void reportAdReward(DataArrivedListener listener, String bookId, int chapterId, String sign,
			String timestamp, int coin, String clickCounts, String durations, String title, String extra) {
		HttpRequest request = new HttpRequest(MSG_REWARD, url("/store/adreward"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_MESSAGE, MSG_REWARD, listener, 0));
		addRewardParams(request, bookId, chapterId, sign, timestamp, coin, clickCounts, durations, title, extra);
		send(request);
	}

	private static void addRewardParams(HttpRequest request, String bookId, int chapterId, String sign,
			String timestamp, int coin, String clickCounts, String durations, String title, String extra) {
		// Both reward reports send these nine parameters under the same names.
		request.addParam("book", bookId);
		request.addParam("chapter", String.valueOf(chapterId));
		request.addParam("sign", sign);
		request.addParam("timestamp", timestamp);
		request.addParam("coin", String.valueOf(coin));
		request.addParam("clicks", clickCounts);
		request.addParam("durations", durations);
		request.addParam("title", title);
		request.addParam("extra", extra);
	}

	/** Reports a chapter read to its end. */
	public void reportChapterRead(String bookId, int chapterId) {
		HttpRequest request = new HttpRequest(MSG_REWARD, url("/store/chapterread"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_NONE, MSG_REWARD, null, 0));
		request.addParam("book", bookId);
		request.addParam("chapter", String.valueOf(chapterId));
		send(request);
	}

	/** Reports a share made for the SVIP trial. */
	public void reportSvipShare(String shareUrl) {
		HttpRequest request = new HttpRequest(MSG_REWARD, url("/store/svipshare"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_NONE, MSG_REWARD, null, 0));
		request.addParam("url", shareUrl);
		send(request);
	}

	/** Asks the server to renew the user's SVIP state. */
	public void refreshSvipState() {
		// No parameters; the answer is dropped like the other reports' answers.
		send(new HttpRequest(MSG_REWARD, url("/store/svipstate"), HttpMethod.METHOD_POST,
				new StoreReply(KIND_NONE, MSG_REWARD, null, 0)));
	}

	/** The read-over notices newer than version (566). */
	public void requestReadOver(int version, DataArrivedListener listener) {
		HttpRequest request = get("/store/readover", new StoreReply(KIND_MESSAGE, MSG_READ_OVER, listener, 0));
		request.addParam("version", String.valueOf(version));
		send(request);
	}

	// ---- answers ----

	final void onReply(StoreReply reply, int statusCode, Object result) {
		// Only a 200 with a string body is parsed; a 200 with anything else becomes
		// CODE_BAD_ANSWER, and any other status is passed on as the result, so a 404 reaches the
		// listener as 404 with null data. Failure extras are the request's own, which for some
		// kinds differ from the shape a success delivers.
		if (statusCode != 200 || !(result instanceof String)) {
			deliver(reply, statusCode == 200 ? HttpManager.CODE_BAD_ANSWER : statusCode, null, reply.extras);
			return;
		}
		String text = (String) result;
		try {
			switch (reply.kind) {
			case KIND_SUBJECT: {
				// Parsed before keeping, so a body that is not a JSON object throws here and is
				// never stored; a kept answer is always the whole text, name included.
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				Config.PutString("subjectid_" + reply.key + "_json", text);
				ArrayList<BookMeta.MBookStoreStyle> styles = parseStyleArray(obj.get("items"));
				// A missing name comes as an empty string, not null.
				String name = obj.has("name") ? obj.get("name").getAsString() : "";
				// The name is the one extra, in place of the request's own extras.
				deliver(reply, 0, styles, name);
				break;
			}
			case KIND_STYLES:
			case KIND_MORE:
			case KIND_RANKING: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				ArrayList<BookMeta.MBookStoreStyle> styles = parseStyleArray(obj.get("items"));
				// a first page that is empty has no data; later pages end the paging themselves
				int code = styles.isEmpty() && reply.kind != KIND_MORE ? Integer.MIN_VALUE : 0;
				// Echoes the request's extras: the channel id, the offset or the next page number.
				deliver(reply, code, styles, reply.extras);
				break;
			}
			case KIND_CHANNELS: {
				// A body of JSON null gives a null list, delivered with result 0.
				List<BookStoreCategory> list = gson.fromJson(text, listType(BookStoreCategory.class));
				deliver(reply, 0, list, reply.extras);
				break;
			}
			case KIND_BARRAGES: {
				List<Barrage> list = gson.fromJson(text, listType(Barrage.class));
				deliver(reply, 0, list, reply.extras);
				break;
			}
			case KIND_CATEGORY_LIST: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
				JsonArray array = obj.getAsJsonArray("channels");
				// A missing channels array gives no maps; a channel without id or name throws, and
				// the whole answer becomes a bad answer.
				for (int i = 0; array != null && i < array.size(); i++) {
					JsonObject item = array.get(i).getAsJsonObject();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", Integer.valueOf(item.get("id").getAsInt()));
					map.put("name", item.get("name").getAsString());
					channels.add(map);
				}
				CategoryData data = gson.fromJson(obj, CategoryData.class);
				// Emptiness is judged by the channels alone, even when categories or hot
				// categories came back.
				int code = channels.isEmpty() ? Integer.MIN_VALUE : 0;
				// Extras: the echoed page index first, then the channel maps, each with an Integer
				// id and a String name.
				deliver(reply, code, data, reply.extras[0], channels);
				break;
			}
			case KIND_CATEGORY_INFO: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				BookMeta.MCategoryInfo info = gson.fromJson(obj.get("info"), BookMeta.MCategoryInfo.class);
				ArrayList<BookMeta.MBookStoreStyle> styles = parseStyleArray(obj.get("items"));
				// selected defaults to index 0.
				Integer selected = Integer.valueOf(obj.has("selected") ? obj.get("selected").getAsInt() : 0);
				// Without next, the next offset is the number of items received: 12 items give 12.
				Integer next = Integer.valueOf(obj.has("next") ? obj.get("next").getAsInt() : styles.size());
				// Extras: the styles, the selected index and the next offset; an empty styles list
				// marks no data even when info came.
				deliver(reply, styles.isEmpty() ? Integer.MIN_VALUE : 0, info, styles, selected, next);
				break;
			}
			case KIND_CATEGORY_BOOKS: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				ArrayList<BookMeta.MBookStoreStyle> styles = parseStyleArray(obj.get("items"));
				// Unlike the category info, a missing next here delivers 0, not the item count.
				Integer next = Integer.valueOf(obj.has("next") ? obj.get("next").getAsInt() : 0);
				deliver(reply, styles.isEmpty() ? Integer.MIN_VALUE : 0, styles, next);
				break;
			}
			case KIND_READING_LISTS: {
				// Read twice: gson for the lists and a JsonParser tree for next and total, which
				// BookSearchResult has no fields for.
				BookSearchResult data = gson.fromJson(text, BookSearchResult.class);
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				String key = (String) reply.extras[0];
				int next = obj.has("next") ? obj.get("next").getAsInt() : 0;
				// Stored even for an empty list; a missing next stores 0, so the following call
				// starts over from the first part.
				offsets.put(key, Integer.valueOf(next));
				Integer total = Integer.valueOf(obj.has("total") ? obj.get("total").getAsInt() : 0);
				// Emptiness is taken before null is replaced, so the listener gets an empty list
				// with Integer.MIN_VALUE, never null.
				boolean empty = data.boardItems == null || data.boardItems.isEmpty();
				if (data.boardItems == null) {
					data.boardItems = new ArrayList<BookMeta.MCmccBoardItemInfo>();
				}
				// Extras: {reload, page}, then the total, 0 when the answer has none.
				deliver(reply, empty ? Integer.MIN_VALUE : 0, data, reply.extras[1], total);
				break;
			}
			case KIND_BOOK_LIST:
			case KIND_BOOK_INFOS: {
				// No emptiness check here: an empty array delivers an empty list with result 0.
				List<BookMeta.MBookSimpleInfo> list = gson.fromJson(text, listType(BookMeta.MBookSimpleInfo.class));
				deliver(reply, 0, list, reply.extras);
				break;
			}
			case KIND_CHAPTERS: {
				BookMeta.MOnlineBookDetailInfo info = gson.fromJson(text, BookMeta.MOnlineBookDetailInfo.class);
				deliver(reply, 0, info, reply.extras);
				break;
			}
			case KIND_CHAPTER_TEXT: {
				List<StringBuilder> list = new ArrayList<StringBuilder>();
				list.add(new StringBuilder(text));
				deliver(reply, 0, list, reply.extras);
				break;
			}
			case KIND_COIN_STATE: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// state is required: without it the get throws and the answer becomes bad; url is
				// optional and null when absent.
				Integer state = Integer.valueOf(obj.get("state").getAsInt());
				String address = obj.has("url") ? obj.get("url").getAsString() : null;
				// The address goes as the one extra, matching the shape the failure path gets from
				// the request.
				deliver(reply, 0, state, address);
				break;
			}
			case KIND_MESSAGE: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// message wins over url: {"message":"a","url":"b"} delivers "a", {"url":"b"}
				// delivers "b", and neither gives an empty string.
				String message = obj.has("message") ? obj.get("message").getAsString()
						: obj.has("url") ? obj.get("url").getAsString() : "";
				// The body's code is the result, 0 when absent, so a server code such as 3 reaches
				// the listener as 3 even on HTTP 200.
				deliver(reply, obj.has("code") ? obj.get("code").getAsInt() : 0, message, reply.extras);
				break;
			}
			case KIND_REWARD: {
				// the tip, then the task to start, the task's status, the coins added and the
				// next button's flag, each null when the answer has none
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// task keeps its raw JSON text because it may be an object; the others go through
				// getAsString, so "coin":5 arrives as "5".
				deliver(reply, 0, obj.has("message") ? obj.get("message").getAsString() : null,
						obj.has("task") ? obj.get("task").toString() : null,
						obj.has("code") ? obj.get("code").getAsString() : null,
						obj.has("coin") ? obj.get("coin").getAsString() : null,
						obj.has("next") ? obj.get("next").getAsString() : null);
				break;
			}
			// KIND_NONE ends here with nothing delivered.
			default:
				break;
			}
		} catch (RuntimeException e) {
			// JsonParseException, IllegalStateException and the like: the answer was not the
			// expected JSON
			deliver(reply, HttpManager.CODE_BAD_ANSWER, null, reply.extras);
		}
	}

	private static void deliver(StoreReply reply, int code, Object data, Object... extras) {
		// Requests made without a listener are dropped here; the extras reach the listener as the
		// varargs array.
		if (reply.listener != null) {
			reply.listener.OnNewDataArrived(reply.msgId, code, data, extras);
		}
	}

	private static Type listType(Class<?> element) {
		// Gives gson the full ArrayList-of-element type, so elements come back as that class
		// rather than as maps.
		return TypeToken.getParameterized(ArrayList.class, element).getType();
	}

	private ArrayList<BookMeta.MBookStoreStyle> parseStyleArray(JsonElement items) {
		// Never returns null: a missing key, a JSON null or a non-array value all give an empty
		// list, which the callers test with isEmpty.
		ArrayList<BookMeta.MBookStoreStyle> styles = null;
		if (items != null && items.isJsonArray()) {
			styles = gson.fromJson(items, listType(BookMeta.MBookStoreStyle.class));
		}
		return styles == null ? new ArrayList<BookMeta.MBookStoreStyle>() : styles;
	}

	// ---- kept JSON ----

	/**
	 * Parses the items of a kept subject answer into styles. style is the subject's own style
	 * type, given to items that name none; the other numbers are the subject's id and the
	 * caller's paging values, which the items carry themselves.
	 */
	public static void parseStyles(JsonArrayWrapper items, List<BookMeta.MBookStoreStyle> out, int style,
			long subjectId, int source, int offset, int level) {
		// Reparses the wrapper's text through the singleton's gson, so kept items become the same
		// style objects that live answers give.
		List<BookMeta.MBookStoreStyle> parsed = getInstance().parseStyleArray(JsonParser.parseString(items.toString()));
		for (BookMeta.MBookStoreStyle s : parsed) {
			// 0 means the item named no style type, so with style 5 such an item gets 5 while an
			// item's own 2 is kept.
			if (s.styleType == 0) {
				s.styleType = style;
			}
			// Appends to out, keeping whatever the caller put there before.
			out.add(s);
		}
	}

	public static void parseStyles(JsonArrayWrapper items, List<BookMeta.MBookStoreStyle> out, int style,
			long subjectId, int source, int offset, int level, int flags) {
		parseStyles(items, out, style, subjectId, source, offset, level);
	}

	/**
	 * Keeps pushed styles in the push message file, each object followed by a comma: type 0 is
	 * the push message list; replace writes the file anew, otherwise the items are added.
	 */
	public static void saveItems(JsonArrayWrapper items, int type, boolean replace) {
		// A fixed file under DeviceEnvironment.externalPath; its folder is made first so the first
		// write does not fail.
		File file = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123/pushmsg.txt");
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// A text that is not a JSON array throws here, before the file is opened.
		JsonArray array = JsonParser.parseString(items.toString()).getAsJsonArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.size(); i++) {
			// Every element is followed by a comma, so {"a":1} and {"b":2} write {"a":1},{"b":2},
			// with a trailing comma; a reader has to wrap or trim it to get an array.
			sb.append(array.get(i).toString()).append(',');
		}
		OutputStream out = null;
		try {
			// Appends when replace is false, so repeated saves build one comma-joined run across
			// calls.
			out = new FileOutputStream(file, !replace);
			// Written as UTF-8 bytes, the JSON text unchanged.
			out.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
		} finally {
			// Closed in finally whether or not the write failed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
