/*
 * Builds GET and POST requests on ConnectionHelper's server address, adds their parameters and
 * queues them with HttpManager. Each request carries a BookShareReply holding the answer kind, the
 * message id, the listener and the extras to hand back. Calls that need a signed-in user answer
 * 401 through the reply at once and send nothing. Paged lists ask for PAGE items from the given
 * offset. Publishing calls add the user's name and number from InforSyn.
 */
package com.fenneLin.bookshare;

import com.fenneLin.application.MyApplication;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.entity.User;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.syn.InforSyn;

/**
 * The book bar of the book server (see the server's /bar/ answers): its posts and forums, the
 * replies, the books shared in it, and the publishing of posts, replies and book comments.
 * Answers go to the listener on the main thread as OnNewDataArrived(message id, result, data,
 * extras): result 0 on success, Integer.MIN_VALUE for an empty page (no more), 401 when the
 * user must sign in first, else HttpManager's code or the HTTP status.
 */
public final class BookShareAPI {
	/**
	 * The message id comes back to the listener, so one listener can tell the answers apart.
	 * Several calls share one id; for example, GetBookTopics and GetUserTopics both use
	 * MSG_BOOK_TOPICS.
	 */
	public static final int MSG_REPLY_TOPIC = 1;
	public static final int MSG_PUBLISH_TOPIC = 4;
	public static final int MSG_BOOK_COMMENT = 7;
	public static final int MSG_REPLY_COMMENT = 11;
	public static final int MSG_SHARE_LINK = 54;
	public static final int MSG_SHARED_BOOK = 59;
	public static final int MSG_PERSONAL_REPLIES = 60;
	public static final int MSG_SHUBAR_SHARE = 63;
	public static final int MSG_BOOK_TOPICS = 65;
	public static final int MSG_TOPIC = 66;
	public static final int MSG_NOTIFIES = 67;
	public static final int MSG_SEARCH = 79;
	public static final int MSG_TASK_INFO = 85;
	public static final int MSG_COMMENT_COUNT = 88;
	public static final int MSG_ADS = 92;

	/**
	 * This is the answer kind given to each BookShareReply. Book and user post lists use
	 * KIND_POSTS, while forum lists use KIND_FORUM_POSTS.
	 */
	static final int KIND_POSTS = 1;
	static final int KIND_FORUM_POSTS = 2;
	static final int KIND_REPLIES = 3;
	static final int KIND_TOPIC = 4;
	static final int KIND_RESULT = 5;
	static final int KIND_SHARED_BOOK = 6;
	static final int KIND_TASK_INFO = 7;
	static final int KIND_COMMENT_COUNT = 8;
	static final int KIND_ADS = 9;
	static final int KIND_SEARCH = 10;
	static final int KIND_LINK = 11;

	/**
	 * Items per page. For example, an offset of 40 asks for the third page.
	 */
	static final int PAGE = 20;

	private static BookShareAPI instance;

	private BookShareAPI() {
	}

	public static synchronized BookShareAPI getInstance() {
		if (instance == null) {
			instance = new BookShareAPI();
		}
		return instance;
	}

	private static HttpRequest get(String path, BookShareReply reply) {
		// The path is joined to the server address, and the reply's message id also becomes the
		// request's id.
		return new HttpRequest(reply.msgId, ConnectionHelper.getServerUrl() + path, HttpMethod.METHOD_GET, reply);
	}

	private static HttpRequest post(String path, BookShareReply reply) {
		return new HttpRequest(reply.msgId, ConnectionHelper.getServerUrl() + path, HttpMethod.METHOD_POST, reply);
	}

	static void send(HttpRequest request) {
		// The request is only queued here. The answer arrives later through its reply.
		HttpManager.getInstance().enqueue(request);
	}

	/** The signed-in user's number and name ("游客" without one). */
	static void addUser(HttpRequest request) {
		User user = InforSyn.getInstance().getUser();
		String name = user.getNickName();
		// A null or empty nickname is sent as "游客". The user number is sent either way.
		request.addParam("user", name == null || name.length() == 0 ? "游客" : name);
		request.addParam("userid", String.valueOf(user.getUserId()));
	}

	static boolean isLogin() {
		return InforSyn.getInstance().isLogin(MyApplication.getInstance());
	}

	// ---- lists

	/**
	 * A page of the posts of a forum (0: all), newest first or (sort 1) most replied first, from
	 * offset. extras: {reload, single} on success, {single} on failure; single also asks for the
	 * forums.
	 */
	public void GetShuBarShare(boolean reload, int offset, int forumId, int sort, DataArrivedListener listener) {
		GetShuBarShare(reload, offset, forumId, sort, listener, false);
	}

	public void GetShuBarShare(boolean reload, int offset, int forumId, int sort, DataArrivedListener listener,
			boolean single) {
		// The extras go in as reload and then single, the order in which they come back to the
		// listener.
		BookShareReply reply = new BookShareReply(KIND_FORUM_POSTS, MSG_SHUBAR_SHARE, listener,
				Boolean.valueOf(reload), Boolean.valueOf(single));
		HttpRequest request = get("/bar/posts", reply);
		request.addParam("forum", String.valueOf(forumId));
		request.addParam("sort", String.valueOf(sort));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** The posts about a book, newest first (sort 0) or most replied first. */
	public void GetBookTopics(long bookId, int sort, int offset, DataArrivedListener listener) {
		HttpRequest request = get("/bar/posts", new BookShareReply(KIND_POSTS, MSG_BOOK_TOPICS, listener,
				Integer.valueOf(offset)));
		request.addParam("book", String.valueOf(bookId));
		request.addParam("sort", String.valueOf(sort));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** The posts of a user (the signed-in one when userId is 0), newest first. */
	public void GetUserTopics(long userId, int offset, DataArrivedListener listener) {
		HttpRequest request = get("/bar/posts", new BookShareReply(KIND_POSTS, MSG_BOOK_TOPICS, listener,
				Integer.valueOf(offset)));
		// A userId of 0 or less asks for the signed-in user's posts.
		request.addParam("userid", String.valueOf(userId > 0 ? userId : InforSyn.getInstance().getUser().getUserId()));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** A post with a page of its replies (Map: post, replies, total). */
	public void GetTopic(long topicId, int offset, DataArrivedListener listener) {
		HttpRequest request = get("/bar/topic", new BookShareReply(KIND_TOPIC, MSG_TOPIC, listener,
				Integer.valueOf(offset)));
		request.addParam("id", String.valueOf(topicId));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** The signed-in user's replies (Map: comments, total); extras: {startNew}. */
	public void GetPersonalReplies(boolean startNew, int offset, DataArrivedListener listener) {
		// The signed-in user's number is read here, and the sign-in check happens in the overload.
		GetPersonalReplies(startNew, offset, listener, InforSyn.getInstance().getUser().getUserId());
	}

	public void GetPersonalReplies(boolean startNew, int offset, DataArrivedListener listener, long userId) {
		BookShareReply reply = new BookShareReply(KIND_REPLIES, MSG_PERSONAL_REPLIES, listener, Boolean.valueOf(startNew));
		// Without a signed-in user, the listener gets 401 at once and no request goes out.
		if (!isLogin()) {
			reply.deliver(401, null);
			return;
		}
		HttpRequest request = get("/bar/replies", reply);
		request.addParam("userid", String.valueOf(userId));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** The replies others made to the signed-in user's posts (Map: comments, total). */
	public void GetTopicNotifies(boolean startNew, int offset, DataArrivedListener listener) {
		BookShareReply reply = new BookShareReply(KIND_REPLIES, MSG_NOTIFIES, listener, Boolean.valueOf(startNew));
		if (!isLogin()) {
			reply.deliver(401, null);
			return;
		}
		HttpRequest request = get("/bar/messages", reply);
		// The user number goes under "user" here, while /bar/replies takes it as "userid".
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		request.addParam("offset", String.valueOf(offset));
		request.addParam("num", String.valueOf(PAGE));
		send(request);
	}

	/** The posts whose book or title holds the keyword. */
	public void SearchMatchTypeBookList(String keyword, int type, boolean reload, int num, DataArrivedListener listener) {
		// The keyword travels with the reply as its extra. The request asks for up to 1000 posts
		// from offset 0.
		HttpRequest request = get("/bar/posts", new BookShareReply(KIND_SEARCH, MSG_SEARCH, listener, keyword));
		request.addParam("offset", "0");
		request.addParam("num", "1000");
		send(request);
	}

	/** How many posts a book has, the latest one and its writer's picture (Map). */
	public void GetBookCommentCount(long bookId, int bookStore, DataArrivedListener listener) {
		HttpRequest request = get("/bar/bookcomments", new BookShareReply(KIND_COMMENT_COUNT, MSG_COMMENT_COUNT, listener));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("store", String.valueOf(bookStore));
		send(request);
	}

	/** The latest post sharing the book (Map: book, postType, forumName, topicName, forumId). */
	public void GetLocalBookInfo(long bookId, DataArrivedListener listener) {
		HttpRequest request = get("/bar/book", new BookShareReply(KIND_SHARED_BOOK, MSG_SHARED_BOOK, listener));
		request.addParam("id", String.valueOf(bookId));
		send(request);
	}

	/** The post a shared book belongs to (MBookContentTask). */
	public void GetRemoteTaskInfo(long topicId, DataArrivedListener listener) {
		HttpRequest request = get("/bar/topic", new BookShareReply(KIND_TASK_INFO, MSG_TASK_INFO, listener));
		request.addParam("id", String.valueOf(topicId));
		// num 0 asks for the post alone, with no replies.
		request.addParam("num", "0");
		send(request);
	}

	/** Ads of the ad service at path (a list of AdItem). */
	public void GetAdLists(String path, DataArrivedListener listener) {
		// The path is joined to the server address, as with every other request.
		send(get(path, new BookShareReply(KIND_ADS, MSG_ADS, listener)));
	}

	/**
	 * The address that shares a shared book (its post topicId); the address comes as data, and the
	 * picture, title and text given go with it as extras.
	 */
	public void GetShareLink(long bookId, long topicId, String picture, String title, String content,
			DataArrivedListener listener) {
		HttpRequest request = get("/store/sharelink", new BookShareReply(KIND_LINK, MSG_SHARE_LINK, listener, picture,
				title, content));
		request.addParam("id", String.valueOf(bookId));
		// "bar" and the post id say that the link is for the book as shared in that post.
		request.addParam("type", "bar");
		request.addParam("topic", String.valueOf(topicId));
		send(request);
	}

	// ---- publishing

	/** A reply to a shared book's post. */
	public void CommentBookShare(long topicId, String content, DataArrivedListener listener) {
		// This reply is reported under MSG_PUBLISH_TOPIC, while the other reply calls use their
		// own ids.
		reply(topicId, content, MSG_PUBLISH_TOPIC, listener);
	}

	public void replyTopic(String userId, int topicId, String title, String content, DataArrivedListener listener) {
		// All four reply calls post to /bar/reply and differ only in the message id they report
		// back.
		reply(topicId, content, MSG_REPLY_TOPIC, listener);
	}

	public void replyBookComment(String userId, int topicId, String content, DataArrivedListener listener) {
		reply(topicId, content, MSG_REPLY_COMMENT, listener);
	}

	public void commentBookList(int topicId, String content, DataArrivedListener listener) {
		reply(topicId, content, MSG_REPLY_COMMENT, listener);
	}

	/** A comment on a store book: a post of type 7 about it. */
	public void publishBookComment(String userId, int bookStore, String bookId, String bookName, String title,
			String content, float score, DataArrivedListener listener) {
		HttpRequest request = post("/bar/post", new BookShareReply(KIND_RESULT, MSG_BOOK_COMMENT, listener));
		addUser(request);
		request.addParam("book", bookId);
		request.addParam("store", String.valueOf(bookStore));
		request.addParam("bookName", bookName);
		request.addParam("title", title);
		request.addParam("content", content);
		// Type 7 with the text "书评" marks the post as a book comment. The score is sent as its
		// float text, so 4.5 goes as "4.5".
		request.addParam("type", "7");
		request.addParam("typeStr", "书评");
		request.addParam("score", String.valueOf(score));
		send(request);
	}

	/** A post of a forum. */
	public void publishTopic(String userId, int forumId, String title, String content, DataArrivedListener listener) {
		HttpRequest request = post("/bar/post", new BookShareReply(KIND_RESULT, MSG_PUBLISH_TOPIC, listener));
		addUser(request);
		request.addParam("forum", String.valueOf(forumId));
		request.addParam("title", title);
		request.addParam("content", content);
		send(request);
	}

	private void reply(long topicId, String content, int msgId, DataArrivedListener listener) {
		// The sender's name and number, the post id and the text make up the whole reply. int post
		// ids from the callers are widened to long.
		HttpRequest request = post("/bar/reply", new BookShareReply(KIND_RESULT, msgId, listener));
		addUser(request);
		request.addParam("topic", String.valueOf(topicId));
		request.addParam("content", content);
		send(request);
	}
}
