/*
 * Turns a book bar answer into app objects according to the kind the reply was created with.
 * onComplete checks the status and parses the JSON. read() switches on the kind, builds rows with
 * topic() and reply() or gson, and hands the result to the listener with the message id and the
 * extras the request carried. For a forum page whose second extra asks for forums, the same object
 * also listens to a /bar/forums request: pendingBooks holds the posts until the second answer
 * delivers both lists. Every failure, including a RuntimeException from an answer of the wrong
 * shape, becomes a code through fail().
 */
package com.fenneLin.bookshare;

import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.views.AdItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request of BookShareAPI: reads the book bar's answer into the objects its kind stands for
 * and hands them to the listener. The posts of a forum, when the forums are asked for too, take a
 * second request (/bar/forums) before they are handed over.
 */
final class BookShareReply implements HttpResultListener {
	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	final int kind;
	final int msgId;
	final DataArrivedListener listener;
	/**
	 * Handed back to the listener. Some kinds also read them: a forum page expects two Booleans
	 * (reload, then whether to fetch forums), a search a String key, and replies a Boolean.
	 */
	final Object[] extras;
	/** The posts of a forum kept while the forums are fetched. */
	private ArrayList<BookShareMeta.MbookBarBaseStyleItem> pendingBooks;

	BookShareReply(int kind, int msgId, DataArrivedListener listener, Object... extras) {
		this.kind = kind;
		this.msgId = msgId;
		this.listener = listener;
		this.extras = extras;
	}

	void deliver(int code, Object data) {
		if (listener != null) {
			// With a null listener the answer is dropped.
			listener.OnNewDataArrived(msgId, code, data, extras);
		}
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// A 200 whose result is not a String is reported as a bad answer; any other status is
		// passed on as the code.
		if (statusCode != 200 || !(result instanceof String)) {
			fail(statusCode == 200 ? HttpManager.CODE_BAD_ANSWER : statusCode);
			return;
		}
		try {
			// Parsing and reading both sit inside the try. A missing key (a null from get) or a
			// wrong type then ends in CODE_BAD_ANSWER instead of an exception leaving onComplete.
			read(JsonParser.parseString((String) result));
		} catch (RuntimeException e) {
			// the answer was not the JSON expected
			fail(HttpManager.CODE_BAD_ANSWER);
		}
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}

	private void fail(int code) {
		// Forum pages get their extras wrapped as one array, in the same form deliverForum uses;
		// other kinds get their extras as they came.
		if (kind == BookShareAPI.KIND_FORUM_POSTS) {
			// the forum pages read {single} on a failure
			listener.OnNewDataArrived(msgId, code, null, new Object[] { new Object[] { extras[1] } });
		} else {
			deliver(code, null);
		}
	}

	private void read(JsonElement answer) {
		switch (kind) {
		case BookShareAPI.KIND_FORUM_POSTS: {
			// pendingBooks tells the two answers apart: null means this is the posts page, and set
			// means the /bar/forums answer has come.
			if (pendingBooks == null) {
				ArrayList<BookShareMeta.MbookBarBaseStyleItem> books = topics(answer.getAsJsonArray());
				// An empty page passes on a reload, but otherwise ends as a failure with
				// Integer.MIN_VALUE.
				boolean reload = ((Boolean) extras[0]).booleanValue();
				if (books.isEmpty() && !reload) {
					fail(Integer.MIN_VALUE);
					return;
				}
				if (((Boolean) extras[1]).booleanValue()) {
					// Stored before the second request is sent, because this same object gets its
					// answer. msgId is reused so the answer goes back to the same listener.
					pendingBooks = books;
					BookShareAPI.send(new HttpRequest(msgId, ConnectionHelper.getServerUrl() + "/bar/forums",
							HttpMethod.METHOD_GET, this));
					return;
				}
				// Without forums the second list is empty, never null.
				deliverForum(books, new ArrayList<BookShareMeta.MbookBarBaseStyleItem>());
			} else {
				ArrayList<BookShareMeta.MbookBarBaseStyleItem> forums = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
				for (JsonElement e : answer.getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					BookShareMeta.MbookBarBaseStyleItem forum = new BookShareMeta.MbookBarBaseStyleItem();
					// A forum is kept as a base row holding only its id and name.
					forum.iForumId = o.get("id").getAsInt();
					forum.iTitle = o.get("name").getAsString();
					forums.add(forum);
				}
				deliverForum(pendingBooks, forums);
			}
			break;
		}
		case BookShareAPI.KIND_POSTS: {
			ArrayList<BookShareMeta.MbookBarBaseStyleItem> topics = topics(answer.getAsJsonArray());
			// An empty list is still delivered as data, but with Integer.MIN_VALUE as the code.
			deliver(topics.isEmpty() ? Integer.MIN_VALUE : 0, topics);
			break;
		}
		case BookShareAPI.KIND_SEARCH: {
			// The filter runs here over what the server returned. A topic matches when its book
			// name, title or text contains the trimmed key, with case counted. A key of only
			// spaces trims to empty and matches nothing, giving Integer.MIN_VALUE.
			String key = ((String) extras[0]).trim();
			ArrayList<BookShareMeta.MbookBarBaseStyleItem> found = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			for (BookShareMeta.MbookBarBaseStyleItem item : topics(answer.getAsJsonArray())) {
				// The cast holds because topics() only builds MbookBarTopicItem.
				BookShareMeta.MbookBarTopicItem topic = (BookShareMeta.MbookBarTopicItem) item;
				if (key.length() > 0 && (contains(topic.iBookName, key) || contains(topic.iTitle, key)
						|| contains(topic.iContent, key))) {
					// Marks the row to be drawn in the highlight colour.
					topic.iSearchMode = true;
					found.add(topic);
				}
			}
			deliver(found.isEmpty() ? Integer.MIN_VALUE : 0, found);
			break;
		}
		case BookShareAPI.KIND_REPLIES: {
			JsonObject o = answer.getAsJsonObject();
			List<BookShareMeta.MbookBarBaseStyleItem> comments = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			for (JsonElement e : o.getAsJsonArray("items")) {
				comments.add(reply(e.getAsJsonObject()));
			}
			// Works like reload above: an empty first page is delivered with its total, while an
			// empty later page gives Integer.MIN_VALUE and no data.
			boolean startNew = ((Boolean) extras[0]).booleanValue();
			if (comments.isEmpty() && !startNew) {
				deliver(Integer.MIN_VALUE, null);
				return;
			}
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("comments", comments);
			// Taken from the answer as given, whatever the page size.
			data.put("total", Integer.valueOf(o.get("total").getAsInt()));
			deliver(0, data);
			break;
		}
		case BookShareAPI.KIND_TOPIC: {
			JsonObject o = answer.getAsJsonObject();
			List<BookShareMeta.MbookBarBaseStyleItem> replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			for (JsonElement e : o.getAsJsonArray("replies")) {
				replies.add(reply(e.getAsJsonObject()));
			}
			Map<String, Object> data = new HashMap<String, Object>();
			// A missing post object makes topic() throw, so the whole answer counts as bad.
			data.put("post", topic(o.getAsJsonObject("post")));
			data.put("replies", replies);
			data.put("total", Integer.valueOf(o.get("total").getAsInt()));
			deliver(0, data);
			break;
		}
		case BookShareAPI.KIND_TASK_INFO: {
			JsonObject o = answer.getAsJsonObject();
			BookShareMeta.MbookBarTopicItem post = topic(o.getAsJsonObject("post"));
			BookShareMeta.MBookContentTask task = new BookShareMeta.MBookContentTask();
			// Only the post's id, title and text are kept, with the answer's total as the reply
			// count.
			task.iTopicId = post.iId;
			task.iTopicTitle = post.iTitle;
			task.iTopicContent = post.iContent;
			task.iReplyCount = o.get("total").getAsInt();
			deliver(0, task);
			break;
		}
		case BookShareAPI.KIND_LINK: {
			JsonObject o = answer.getAsJsonObject();
			// A missing url is delivered as an empty string with code 0, so the listener has to
			// test for empty.
			deliver(0, o.has("url") ? o.get("url").getAsString() : "");
			break;
		}
		case BookShareAPI.KIND_RESULT: {
			JsonObject o = answer.getAsJsonObject();
			// The server's code becomes the delivery code as it is, with its message, or an empty
			// string, as the data.
			int code = o.get("code").getAsInt();
			deliver(code, o.has("message") ? o.get("message").getAsString() : "");
			break;
		}
		case BookShareAPI.KIND_SHARED_BOOK: {
			JsonObject o = answer.getAsJsonObject();
			Map<String, Object> data = new HashMap<String, Object>();
			// Only the book goes through GSON; the other four fields are read one by one, and each
			// must be present.
			data.put("book", GSON.fromJson(o.get("book"), BookShareMeta.MBookBarShareItem.class));
			data.put("postType", Integer.valueOf(o.get("postType").getAsInt()));
			data.put("forumName", o.get("forumName").getAsString());
			data.put("topicName", o.get("topicName").getAsString());
			data.put("forumId", Long.valueOf(o.get("forumId").getAsLong()));
			deliver(0, data);
			break;
		}
		case BookShareAPI.KIND_COMMENT_COUNT: {
			JsonObject o = answer.getAsJsonObject();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("count", Integer.valueOf(o.get("count").getAsInt()));
			data.put("reply", o.get("reply").getAsString());
			data.put("portrait", o.get("portrait").getAsString());
			deliver(0, data);
			break;
		}
		case BookShareAPI.KIND_ADS: {
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			JsonArray list = answer.getAsJsonObject().getAsJsonArray("ads");
			for (int i = 0; list != null && i < list.size(); i++) {
				// A plain Gson reads every non-transient field of AdItem, exposed or not. A
				// missing ads array leaves the list empty.
				ads.add(new Gson().fromJson(list.get(i), AdItem.class));
			}
			deliver(0, ads);
			break;
		}
		// Other kinds get no delivery.
		default:
			break;
		}
	}

	private void deliverForum(ArrayList<BookShareMeta.MbookBarBaseStyleItem> books,
			ArrayList<BookShareMeta.MbookBarBaseStyleItem> forums) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("books", books);
		data.put("forums", forums);
		// The two extras are wrapped as one array inside the extras, so the listener finds reload
		// and the forums flag in a single element.
		listener.OnNewDataArrived(msgId, 0, data, new Object[] { new Object[] { extras[0], extras[1] } });
	}

	private static boolean contains(String text, String key) {
		// A null field never matches.
		return text != null && text.contains(key);
	}

	static ArrayList<BookShareMeta.MbookBarBaseStyleItem> topics(JsonArray array) {
		ArrayList<BookShareMeta.MbookBarBaseStyleItem> list = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
		for (JsonElement e : array) {
			// Every element must be an object with all of topic()'s keys; one bad element fails
			// the whole page.
			list.add(topic(e.getAsJsonObject()));
		}
		return list;
	}

	static BookShareMeta.MbookBarTopicItem topic(JsonObject o) {
		BookShareMeta.MbookBarTopicItem t = new BookShareMeta.MbookBarTopicItem();
		t.iStyle = BookShareMeta.MbookBarBaseStyleItem.STYLE_TOPIC;
		// Each key is read with get(); a missing one gives null and a NullPointerException, which
		// the callers in this class turn into a bad answer.
		t.iId = o.get("id").getAsLong();
		t.iSubjectId = t.iId;
		t.iTitle = o.get("title").getAsString();
		t.iContent = o.get("content").getAsString();
		t.iUserName = o.get("username").getAsString();
		t.iTime = o.get("time").getAsString();
		t.iBid = o.get("bookId").getAsLong();
		t.iBookStore = o.get("store").getAsInt();
		t.iBookName = o.get("bookName").getAsString();
		t.iType = o.get("type").getAsInt();
		t.iTypeStr = o.get("typeStr").getAsString();
		// The text of the post's kind doubles as the row's head label.
		t.iHeadStr = t.iTypeStr;
		t.iForumId = o.get("forum").getAsInt();
		t.iReplyCount = o.get("replies").getAsInt();
		for (JsonElement pic : o.getAsJsonArray("pics")) {
			t.iPics.add(pic.getAsString());
		}
		return t;
	}

	static BookShareMeta.MbookBarReplyItem reply(JsonObject o) {
		BookShareMeta.MbookBarReplyItem r = new BookShareMeta.MbookBarReplyItem();
		r.iStyle = BookShareMeta.MbookBarBaseStyleItem.STYLE_REPLY;
		r.iId = o.get("id").getAsLong();
		r.iTopicId = o.get("topic").getAsLong();
		// The inherited title holds the title of the post being replied to.
		r.iTitle = o.get("topicTitle").getAsString();
		r.iContent = o.get("content").getAsString();
		r.iUserName = o.get("username").getAsString();
		r.iTime = o.get("time").getAsString();
		return r;
	}
}
