/*
 * Builds requests to the book server and turns the answers into the objects the screens expect.
 * Each public method makes an HttpRequest whose listener is a ContentReply carrying a kind and a
 * message id, and queues it with HttpManager. onReply later reads the answer by its kind and calls
 * the reply's deliver or deliverWith. The order and balance requests answer at once, with no
 * request, when nobody is signed in. The single instance also keeps the next offset of every
 * search, so searchBooks pages move forward one call at a time.
 */
package com.fenneLin.bookstore;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.syn.InforSyn;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book server's content for the detail, contents and search screens (the online stores 2 and
 * 3; the own store 1 goes through BookStoreManager) and the signed-in user's account. Answers go
 * to the listener on the main thread as OnNewDataArrived(message id, result, data, extras):
 * result 0 on success, Integer.MIN_VALUE for an empty page of a search (no more), HttpManager's
 * code (-1 unreachable, -2 unreadable) or the HTTP status otherwise.
 *
 * The server's answers (GET unless marked POST):
 * /content/book?id=&store=                    MYdxBookDetailInfo                       100001
 * /content/chapters?id=&chapter=&page=&reverse=  MOnlineBookDetailInfo with its contents  100002
 * /content/chapter?id=&chapter=&url=          {"mode":0,"text":".."} the chapter, or
 *                                             {"mode":1,"text":url} where its text is;
 *                                             410 when the book was withdrawn          100003
 * a text address (chapter, epub preview)      the text                          100109, 100017
 * an order address, with user=                {"state":0,"url":download} or {"state":1}
 *                                             when the book must be bought first       100014
 * /content/shareurl?id=&store=&flag=&state=   {"message":share text}                   100110
 * /content/recommend?id=&type=&key=&offset=,
 * /content/barbooks?type=&page=&name=&bar=    {"charge":"..","items":[MBookStoreStyle]} 100113
 * /content/search?key=&type=&offset=&num=     [MBookSearchItem]                        100108
 * /user/balance?user=                         UserBalance                              100116
 * POST /user/nickname user=&name=             {"code":0}                               100117
 */
public final class BookContentLoader {
	public static final int MSG_DETAIL = 100001;
	public static final int MSG_CHAPTERS = 100002;
	public static final int MSG_CHAPTER = 100003;
	public static final int MSG_ORDER = 100014;
	public static final int MSG_EPUB = 100017;
	public static final int MSG_SEARCH = 100108;
	public static final int MSG_TEXT = 100109;
	public static final int MSG_SHARE = 100110;
	public static final int MSG_STYLES = 100113;
	public static final int MSG_BALANCE = 100116;
	public static final int MSG_NICKNAME = 100117;
	public static final int MSG_NATIVE_AD = 558;

	static final int KIND_DETAIL = 1;
	static final int KIND_CHAPTERS = 2;
	static final int KIND_CHAPTER = 3;
	static final int KIND_TEXT = 4;
	static final int KIND_ORDER = 5;
	static final int KIND_SHARE = 6;
	static final int KIND_STYLES = 7;
	static final int KIND_SEARCH = 8;
	static final int KIND_BALANCE = 9;
	static final int KIND_NICKNAME = 10;

	/** The order answer when the book must be bought first / the user must sign in first. */
	static final int ORDER_NEEDED = Integer.MAX_VALUE;
	/**
	 * Sentinels at the ends of the int range, far from 0, HTTP statuses and HttpManager's small
	 * negative codes. BOOK_WITHDRAWN is one above LOGIN_NEEDED so the two differ. LOGIN_NEEDED has
	 * the same value as the empty-search code, but the two come with different message ids.
	 */
	static final int LOGIN_NEEDED = Integer.MIN_VALUE;
	/** The chapter answer for a withdrawn book. */
	static final int BOOK_WITHDRAWN = Integer.MIN_VALUE + 1;
	/**
	 * Books per search page when the caller passes a num of 0 or less.
	 */
	static final int SEARCH_PAGE = 10;

	private static BookContentLoader instance;
	/**
	 * A plain Gson: it fills every field of the target class, not only exposed ones.
	 */
	final Gson gson = new Gson();
	/** Next offset of each search (keyword and type). */
	private final Map<String, Integer> offsets = new HashMap<String, Integer>();

	private BookContentLoader() {
	}

	public static synchronized BookContentLoader getInstance() {
		if (instance == null) {
			instance = new BookContentLoader();
		}
		return instance;
	}

	private static String url(String path) {
		// The server address is read from ConnectionHelper at each call, so a change of server
		// applies to the next request.
		return ConnectionHelper.getServerUrl() + path;
	}

	private HttpRequest get(String address, int kind, int msgId, DataArrivedListener listener,
			Object... extras) {
		// The message id goes both into the request and into the reply. The extras travel with the
		// reply and are handed back to the listener.
		return new HttpRequest(msgId, address, HttpMethod.METHOD_GET,
				new ContentReply(this, kind, msgId, listener, extras));
	}

	private static void send(HttpRequest request) {
		HttpManager.getInstance().enqueue(request);
	}

	// ---- books ----

	public void requestBookDetail(long bookId, int bookStore, DataArrivedListener listener) {
		// Id and store together name the book; the answer is read as MYdxBookDetailInfo.
		HttpRequest request = get(url("/content/book"), KIND_DETAIL, MSG_DETAIL, listener);
		request.addParam("id", String.valueOf(bookId));
		request.addParam("store", String.valueOf(bookStore));
		send(request);
	}

	/**
	 * A page of the book's contents, from the first chapter (forward) or from the last.
	 */
	public void requestChapterList(long bookId, int page, boolean cached, boolean forward,
			DataArrivedListener listener) {
		HttpRequest request = get(url("/content/chapters"), KIND_CHAPTERS, MSG_CHAPTERS, listener);
		request.addParam("id", String.valueOf(bookId));
		request.addParam("page", String.valueOf(page));
		// forward sends reverse=0, so the page counts from the first chapter; false counts from
		// the last.
		request.addParam("reverse", forward ? "0" : "1");
		send(request);
	}

	/**
	 * The page of the book's contents that holds the chapter.
	 */
	public void requestContents(long bookId, int chapterId, boolean cached, boolean reverse,
			DataArrivedListener listener) {
		HttpRequest request = get(url("/content/chapters"), KIND_CHAPTERS, MSG_CHAPTERS, listener);
		request.addParam("id", String.valueOf(bookId));
		request.addParam("chapter", String.valueOf(chapterId));
		// Here the flag is sent as given, while requestChapterList inverts its forward flag; both
		// answers are read the same way as KIND_CHAPTERS.
		request.addParam("reverse", reverse ? "1" : "0");
		send(request);
	}

	public void requestChapterContent(long bookId, int chapterId, String chapterUrl, boolean cached,
			DataArrivedListener listener) {
		// The id and chapter travel as extras, so the listener can tell which chapter the text
		// belongs to.
		HttpRequest request = get(url("/content/chapter"), KIND_CHAPTER, MSG_CHAPTER, listener,
				Long.valueOf(bookId), Integer.valueOf(chapterId));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("chapter", String.valueOf(chapterId));
		request.addParam("url", chapterUrl);
		send(request);
	}

	/**
	 * A chapter known by its address in the contents.
	 */
	public void requestChapter(String chapterUrl, boolean cached, DataArrivedListener listener) {
		// Extras of 0 and 0 keep the same shape as requestChapterContent's for a chapter known
		// only by its address.
		HttpRequest request = get(url("/content/chapter"), KIND_CHAPTER, MSG_CHAPTER, listener,
				Long.valueOf(0), Integer.valueOf(0));
		request.addParam("url", chapterUrl);
		send(request);
	}

	/**
	 * The text at the address a chapter answer of mode 1 gave.
	 */
	public void requestChapterText(String textUrl, boolean cached, DataArrivedListener listener) {
		// The address is used as it is, not joined to the server URL, and the body is taken as
		// plain text.
		send(get(textUrl, KIND_TEXT, MSG_TEXT, listener));
	}

	public void requestChapterByUrl(String textUrl, boolean cached, DataArrivedListener listener) {
		requestChapterText(textUrl, cached, listener);
	}

	/**
	 * The preview of an epub book.
	 */
	public void requestEpubContents(String previewUrl, boolean cached, DataArrivedListener listener) {
		// Read as plain text like a chapter, but under MSG_EPUB so the listener can tell the two
		// apart.
		send(get(previewUrl, KIND_TEXT, MSG_EPUB, listener));
	}

	/**
	 * The download of a book of store 2 for the signed-in user; the store says whether it must
	 * be bought first.
	 */
	public void requestOrderInfo(String orderUrl, DataArrivedListener listener) {
		// Stored in BookSourceType before the sign-in check, so it is kept even when the user must
		// sign in first.
		BookSourceType.iOrderUrl = orderUrl;
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
			// Answered at once, with no request and no extras.
			listener.OnNewDataArrived(MSG_ORDER, LOGIN_NEEDED, null);
			return;
		}
		HttpRequest request = get(orderUrl, KIND_ORDER, MSG_ORDER, listener);
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		send(request);
	}

	/**
	 * The detail of the book at another source.
	 */
	public void requestBookSource(BookSource source, DataArrivedListener listener) {
		// A source is just another id and store, so this is a detail request for them.
		requestBookDetail(source.bookId, source.bookStore, listener);
	}

	/**
	 * The text that shares the book (with the reader's state text, e.g. how far they read).
	 */
	public void requestShareUrl(long bookId, int sourceType, int flag, String stateText,
			DataArrivedListener listener) {
		HttpRequest request = get(url("/content/shareurl"), KIND_SHARE, MSG_SHARE, listener);
		request.addParam("id", String.valueOf(bookId));
		request.addParam("store", String.valueOf(sourceType));
		request.addParam("flag", String.valueOf(flag));
		// The state text is sent as given; the answer's message is the share text.
		request.addParam("state", stateText);
		send(request);
	}

	/**
	 * Ads are not part of this build: the detail page gets no ad styles.
	 */
	public void requestNativeAd(String adPath, DataArrivedListener listener) {
		listener.OnNewDataArrived(MSG_NATIVE_AD, 0, null);
	}

	public void requestRecommend(long id, int type, String key, long offset,
			DataArrivedListener listener) {
		// Recommendations and bar books share KIND_STYLES and MSG_STYLES, so both listeners get a
		// style list plus a charge text.
		HttpRequest request = get(url("/content/recommend"), KIND_STYLES, MSG_STYLES, listener);
		request.addParam("id", String.valueOf(id));
		request.addParam("type", String.valueOf(type));
		request.addParam("key", key);
		request.addParam("offset", String.valueOf(offset));
		send(request);
	}

	/**
	 * The store books that go with a book shared in a book bar.
	 */
	public void requestBarBooks(int type, int page, String bookName, long barId,
			DataArrivedListener listener) {
		HttpRequest request = get(url("/content/barbooks"), KIND_STYLES, MSG_STYLES, listener);
		request.addParam("type", String.valueOf(type));
		request.addParam("page", String.valueOf(page));
		request.addParam("name", bookName);
		request.addParam("bar", String.valueOf(barId));
		send(request);
	}

	// ---- search ----

	/**
	 * A page of the books found for the keyword: the first one when reload is set, else the next
	 * one of num books (0 for the usual page size).
	 */
	public void searchBooks(String keyword, int type, boolean reload, int num,
			DataArrivedListener listener) {
		// Example: the first call for a keyword with num 0 uses count 10 and offset 0 and stores
		// 10; the next call sends offset 10 and stores 20; a reload sends 0 and stores 10 again.
		int count = num > 0 ? num : SEARCH_PAGE;
		// The key joins type and keyword, e.g. type 2 and keyword sea give 2:sea, so each pair
		// pages on its own.
		String key = type + ":" + keyword;
		int offset = reload || !offsets.containsKey(key) ? 0 : offsets.get(key).intValue();
		// The next offset is stored before the answer comes, so a page that fails is skipped on
		// the next call unless reload is set.
		offsets.put(key, Integer.valueOf(offset + count));
		HttpRequest request = get(url("/content/search"), KIND_SEARCH, MSG_SEARCH, listener);
		request.addParam("key", keyword);
		request.addParam("type", String.valueOf(type));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(count));
		send(request);
	}

	public void search(String keyword, int type, boolean reload, int num, DataArrivedListener listener) {
		searchBooks(keyword, type, reload, num, listener);
	}

	// ---- account ----

	/**
	 * The signed-in user's balance and points; without a user, an empty answer.
	 */
	public void requestUserBalance(DataArrivedListener listener) {
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
			// Nobody signed in gives code 0 and null data, which the listener has to tell apart
			// from a real balance.
			listener.OnNewDataArrived(MSG_BALANCE, 0, null);
			return;
		}
		HttpRequest request = get(url("/user/balance"), KIND_BALANCE, MSG_BALANCE, listener);
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		send(request);
	}

	public void updateNickName(DataArrivedListener listener, String nickName) {
		HttpRequest request = new HttpRequest(MSG_NICKNAME, url("/user/nickname"), HttpMethod.METHOD_POST,
				new ContentReply(this, KIND_NICKNAME, MSG_NICKNAME, listener, nickName));
		// The nickname also travels as the reply's extra, and is what the listener gets back
		// whichever way the answer goes.
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		request.addParam("name", nickName);
		send(request);
	}

	// ---- answers ----

	final void onReply(ContentReply reply, int statusCode, Object result) {
		// Checked before the status test, since a 410 would otherwise be passed on as a plain
		// status.
		if (reply.kind == KIND_CHAPTER && statusCode == 410) {
			reply.deliver(BOOK_WITHDRAWN, null);
			return;
		}
		if (statusCode != 200 || !(result instanceof String)) {
			reply.deliver(statusCode == 200 ? HttpManager.CODE_BAD_ANSWER : statusCode, null);
			return;
		}
		String text = (String) result;
		try {
			switch (reply.kind) {
			case KIND_DETAIL:
				// gson fills fields by name; any field missing from the answer keeps its default.
				reply.deliver(0, gson.fromJson(text, BookMeta.MYdxBookDetailInfo.class));
				break;
			case KIND_CHAPTERS: {
				BookMeta.MOnlineBookDetailInfo info = gson.fromJson(text, BookMeta.MOnlineBookDetailInfo.class);
				// the screens read the contents under either name
				if (info.contents == null) {
					info.contents = info.iContents;
				} else if (info.iContents == null) {
					info.iContents = info.contents;
				}
				// Counts are merged the same way, with 0 meaning unset: e.g. iChapterCount 0 and
				// chapterCount 120 make both 120.
				if (info.iChapterCount == 0) {
					info.iChapterCount = info.chapterCount;
				} else if (info.chapterCount == 0) {
					info.chapterCount = info.iChapterCount;
				}
				reply.deliver(0, info);
				break;
			}
			case KIND_CHAPTER: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// Without mode, the text is taken as the chapter itself (mode 0); mode 1 means the
				// text is an address for requestChapterText. The mode is passed beside a list
				// holding one entry.
				int mode = obj.has("mode") ? obj.get("mode").getAsInt() : 0;
				String chapter = obj.has("text") ? obj.get("text").getAsString() : "";
				List<StringBuilder> list = new ArrayList<StringBuilder>();
				list.add(new StringBuilder(chapter));
				reply.deliverWith(0, list, Integer.valueOf(mode));
				break;
			}
			case KIND_TEXT: {
				List<StringBuilder> list = new ArrayList<StringBuilder>();
				// The whole body becomes one StringBuilder in a list, the same shape as a chapter
				// answer.
				list.add(new StringBuilder(text));
				reply.deliver(0, list);
				break;
			}
			case KIND_ORDER: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// A missing state counts as 1, and a state of 0 without a url also falls through
				// to ORDER_NEEDED.
				int state = obj.has("state") ? obj.get("state").getAsInt() : 1;
				if (state == 0 && obj.has("url")) {
					reply.deliver(0, obj.get("url").getAsString());
				} else {
					reply.deliver(ORDER_NEEDED, null);
				}
				break;
			}
			case KIND_SHARE: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				reply.deliver(0, obj.has("message") ? obj.get("message").getAsString() : "");
				break;
			}
			case KIND_STYLES: {
				JsonElement answer = JsonParser.parseString(text);
				// The answer may be a bare array or an object with items and charge; a bare array
				// leaves charge empty.
				JsonElement items = answer;
				String charge = "";
				if (answer.isJsonObject()) {
					JsonObject obj = answer.getAsJsonObject();
					items = obj.get("items");
					charge = obj.has("charge") ? obj.get("charge").getAsString() : "";
				}
				// TypeToken.getParameterized gives gson the element type of the list at run time.
				// A null items, from an object without that key, is read as an empty list.
				ArrayList<BookMeta.MBookStoreStyle> styles = items == null ? new ArrayList<BookMeta.MBookStoreStyle>()
						: gson.<ArrayList<BookMeta.MBookStoreStyle>>fromJson(items,
								TypeToken.getParameterized(ArrayList.class, BookMeta.MBookStoreStyle.class).getType());
				reply.deliverWith(0, styles, charge);
				break;
			}
			case KIND_SEARCH: {
				ArrayList<BookMeta.MBookSearchItem> books = gson.fromJson(text,
						TypeToken.getParameterized(ArrayList.class, BookMeta.MBookSearchItem.class).getType());
				// A null or empty page is delivered with Integer.MIN_VALUE and an empty list,
				// never null, so the caller can stop paging.
				if (books == null || books.isEmpty()) {
					reply.deliver(Integer.MIN_VALUE, new ArrayList<BookMeta.MBookSearchItem>());
				} else {
					reply.deliver(0, books);
				}
				break;
			}
			case KIND_BALANCE:
				reply.deliver(0, gson.fromJson(text, DataMeta.UserBalance.class));
				break;
			case KIND_NICKNAME: {
				JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
				// A missing code counts as success, and any non-zero code becomes -1.
				int code = obj.has("code") ? obj.get("code").getAsInt() : 0;
				reply.deliver(code == 0 ? 0 : -1, reply.extras[0]);
				break;
			}
			default:
				break;
			}
		} catch (RuntimeException e) {
			// the answer was not the expected JSON
			reply.deliver(HttpManager.CODE_BAD_ANSWER, null);
		}
	}
}
