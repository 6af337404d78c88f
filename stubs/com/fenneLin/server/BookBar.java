// Part of the book server stand-in (see BookServer): the book bar, where readers post about books,
// reply to posts and share books.
package com.fenneLin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The answers under /bar/, computed from the posts (those of the catalogue and those sent since)
 * and their replies. A user is the number the app signs in with ("userid") and a name ("user").
 * The forums are the catalogue's top categories; a post belongs to the forum it was sent to, or
 * else to its book's category. A post: {id, title, content, username, userId, time, bookId,
 * store, bookName, type, typeStr, forum, pics:[url], replies}; a reply: {id, topic, topicTitle,
 * content, username, userId, time}.
 *
 * GET /bar/posts?book=&forum=&sort=&offset=&num=&userid=   [post], newest first (sort=1: most
 *                                                       replied first); book, forum and userid
 *                                                       pick the posts of a book, forum or user
 * GET /bar/forums                                       [{id,name}], 0 the whole bar
 * POST /bar/post book=&store=&bookName=&title=&content=&type=&typeStr=&forum=&user=&userid=,
 *      pictures as files     {code:0,id} (code 1 when the content is empty)
 * GET /bar/topic?id=&offset=&num=                      {post, replies:[reply], total}
 * POST /bar/reply topic=&content=&user=&userid=          {code:0,id} (code 1: empty or no post)
 * GET /bar/replies?userid=&offset=&num=                {total, items:[reply]} the user's replies
 * GET /bar/messages?user=&offset=&num=                 {total, items:[reply]} replies others made
 *                                                       to the user's posts (now read)
 * GET /bar/messages/unread?user=                       {count} of those not yet read
 * GET /bar/book?id=                                    {book, postType, forumName, topicName,
 *                                                       forumId} the latest post sharing book id
 * GET /bar/bookcomments?id=                             {count, reply, portrait} of a book's posts
 */
final class BookBar {
	static final int PAGE = 20;

	private final Catalogue catalogue;
	private final List<Catalogue.Post> posts;
	private final Map<String, byte[]> uploads;
	private final List<Reply> replies = new ArrayList<Reply>();

	static final class Reply {
		int id;
		int topic;
		long userId;
		String user;
		String content;
		String time;
		boolean read;
	}

	BookBar(Catalogue catalogue, List<Catalogue.Post> posts, Map<String, byte[]> uploads) {
		this.catalogue = catalogue;
		this.posts = posts;
		this.uploads = uploads;
	}

	ServerAnswer answer(ServerRequest r, String what, boolean post, String base) {
		synchronized (posts) {
			if (what.equals("posts")) {
				return ServerAnswer.json(postList(r, base));
			}
			if (what.equals("forums")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(forum(0, "全部分享"));
				for (Catalogue.Category c : catalogue.categories) {
					if (c.parent == 0) {
						list.add(forum(c.id, c.name + "吧"));
					}
				}
				return ServerAnswer.json(list);
			}
			if (what.equals("post") && post) {
				return newPost(r, base);
			}
			if (what.equals("topic")) {
				Catalogue.Post topic = find(r.intParam("id", 0));
				if (topic == null) {
					return ServerAnswer.notFound("topic " + r.param("id", ""));
				}
				List<Reply> list = new ArrayList<Reply>();
				for (Reply reply : replies) {
					if (reply.topic == topic.id) {
						list.add(reply);
					}
				}
				Map<String, Object> answer = replyPage(list, r);
				answer.put("post", item(topic, base));
				answer.put("replies", answer.remove("items"));
				return ServerAnswer.json(answer);
			}
			if (what.equals("reply") && post) {
				return newReply(r);
			}
			if (what.equals("replies")) {
				long user = Long.parseLong(r.param("userid", "0"));
				List<Reply> list = new ArrayList<Reply>();
				for (int i = replies.size() - 1; i >= 0; i--) {
					if (replies.get(i).userId == user) {
						list.add(replies.get(i));
					}
				}
				return ServerAnswer.json(replyPage(list, r));
			}
			if (what.equals("messages") || what.equals("messages/unread")) {
				long user = Long.parseLong(r.param("user", "0"));
				List<Reply> list = new ArrayList<Reply>();
				int unread = 0;
				for (int i = replies.size() - 1; i >= 0; i--) {
					Reply reply = replies.get(i);
					Catalogue.Post topic = find(reply.topic);
					if (topic != null && topic.userId == user && reply.userId != user) {
						list.add(reply);
						if (!reply.read) {
							unread++;
						}
					}
				}
				if (what.equals("messages/unread")) {
					Map<String, Object> answer = new LinkedHashMap<String, Object>();
					answer.put("count", unread);
					return ServerAnswer.json(answer);
				}
				for (Reply reply : list) {
					reply.read = true;
				}
				return ServerAnswer.json(replyPage(list, r));
			}
			if (what.equals("book")) {
				long book = Long.parseLong(r.param("id", "0"));
				Catalogue.Post latest = null;
				for (Catalogue.Post p : posts) {
					if (p.book == book) {
						latest = p;
					}
				}
				if (latest == null) {
					return ServerAnswer.notFound("shared book " + book);
				}
				return ServerAnswer.json(sharedBook(latest, base));
			}
			if (what.equals("bookcomments")) {
				long book = Long.parseLong(r.param("id", "0"));
				int count = 0;
				Catalogue.Post latest = null;
				for (Catalogue.Post p : posts) {
					if (p.book == book) {
						count++;
						latest = p;
					}
				}
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put("count", count);
				answer.put("reply", latest == null ? "" : latest.content);
				answer.put("portrait", latest == null ? "" : base + "/sys/portrait/item/" + latest.user.hashCode());
				return ServerAnswer.json(answer);
			}
		}
		return ServerAnswer.notFound("/bar/" + what);
	}

	private List<Map<String, Object>> postList(ServerRequest r, String base) {
		long book = Long.parseLong(r.param("book", "0"));
		int forum = r.intParam("forum", 0);
		long user = Long.parseLong(r.param("userid", "0"));
		List<Catalogue.Post> list = new ArrayList<Catalogue.Post>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Catalogue.Post p = posts.get(i);
			if ((book == 0 || p.book == book) && (forum == 0 || forumOf(p) == forum)
					&& (user == 0 || p.userId == user)) {
				list.add(p);
			}
		}
		if (r.intParam("sort", 0) == 1) {
			Collections.sort(list, new PostReplyOrder(this));
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Catalogue.Post p : page(list, r)) {
			items.add(item(p, base));
		}
		return items;
	}

	private ServerAnswer newPost(ServerRequest r, String base) {
		String content = r.param("content", "");
		if (content.trim().length() == 0) {
			return ServerAnswer.json(BookApi.code(1, "内容不能为空"));
		}
		Catalogue.Post p = new Catalogue.Post();
		p.book = Long.parseLong(r.param("book", "0"));
		p.store = r.intParam("store", 0);
		p.bookName = r.param("bookName", "");
		p.title = r.param("title", "");
		p.content = content;
		p.type = r.intParam("type", 0);
		p.typeStr = r.param("typeStr", "");
		p.forum = r.intParam("forum", 0);
		p.user = r.param("user", "游客");
		p.userId = Long.parseLong(r.param("userid", "0"));
		p.time = now();
		for (byte[] data : r.files.values()) {
			String key = BookApi.md5(data);
			synchronized (uploads) {
				uploads.put(key, data);
			}
			p.pics.add(base + "/upload/" + key);
		}
		p.id = posts.isEmpty() ? 1 : posts.get(posts.size() - 1).id + 1;
		posts.add(p);
		Map<String, Object> answer = BookApi.code(0, "发表成功");
		answer.put("id", p.id);
		return ServerAnswer.json(answer);
	}

	private ServerAnswer newReply(ServerRequest r) {
		String content = r.param("content", "");
		Catalogue.Post topic = find(r.intParam("topic", 0));
		if (content.trim().length() == 0 || topic == null) {
			return ServerAnswer.json(BookApi.code(1, topic == null ? "帖子不存在" : "内容不能为空"));
		}
		Reply reply = new Reply();
		reply.id = replies.size() + 1;
		reply.topic = topic.id;
		reply.content = content;
		reply.user = r.param("user", "游客");
		reply.userId = Long.parseLong(r.param("userid", "0"));
		reply.time = now();
		replies.add(reply);
		Map<String, Object> answer = BookApi.code(0, "回复成功");
		answer.put("id", reply.id);
		return ServerAnswer.json(answer);
	}

	int replyCount(Catalogue.Post p) {
		int n = 0;
		for (Reply reply : replies) {
			if (reply.topic == p.id) {
				n++;
			}
		}
		return n;
	}

	private Catalogue.Post find(int id) {
		for (Catalogue.Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private int forumOf(Catalogue.Post p) {
		if (p.forum != 0) {
			return p.forum;
		}
		Catalogue.Book book = catalogue.book(p.book);
		if (book == null) {
			return 0;
		}
		Catalogue.Category c = catalogue.category(book.category);
		while (c != null && c.parent != 0) {
			c = catalogue.category(c.parent);
		}
		return c == null ? 0 : c.id;
	}

	private Map<String, Object> item(Catalogue.Post p, String base) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		Catalogue.Book book = catalogue.book(p.book);
		item.put("id", p.id);
		item.put("bookId", p.book);
		item.put("username", p.user);
		item.put("content", p.content);
		item.put("time", p.time);
		item.put("userId", p.userId);
		item.put("title", p.title != null && p.title.length() > 0 ? p.title : (book == null ? "" : book.title));
		item.put("store", p.store != 0 || book == null ? p.store : 1);
		item.put("bookName", p.bookName != null && p.bookName.length() > 0 ? p.bookName : (book == null ? "" : book.title));
		item.put("type", p.type);
		item.put("typeStr", p.typeStr == null ? "" : p.typeStr);
		item.put("forum", forumOf(p));
		item.put("pics", p.pics == null ? new ArrayList<String>() : p.pics);
		item.put("replies", replyCount(p));
		return item;
	}

	private Map<String, Object> replyItem(Reply reply) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		Catalogue.Post topic = find(reply.topic);
		item.put("id", reply.id);
		item.put("topic", reply.topic);
		item.put("topicTitle", topic == null ? "" : (topic.title != null && topic.title.length() > 0 ? topic.title : topic.content));
		item.put("content", reply.content);
		item.put("username", reply.user);
		item.put("userId", reply.userId);
		item.put("time", reply.time);
		return item;
	}

	private Map<String, Object> replyPage(List<Reply> list, ServerRequest r) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Reply reply : page(list, r)) {
			items.add(replyItem(reply));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("total", list.size());
		answer.put("items", items);
		return answer;
	}

	private Map<String, Object> sharedBook(Catalogue.Post p, String base) {
		Catalogue.Book book = catalogue.book(p.book);
		Map<String, Object> shared = new LinkedHashMap<String, Object>();
		shared.put("iBid", p.book);
		shared.put("iBookStore", book == null ? p.store : 1);
		shared.put("iBookName", book == null ? p.bookName : book.title);
		shared.put("iAuthor", book == null ? "" : book.author);
		shared.put("iFormat", "txt");
		shared.put("iScore", book == null ? 0 : book.score);
		shared.put("iType", p.type);
		shared.put("iTopicId", p.id);
		shared.put("iTopicTitle", p.title != null && p.title.length() > 0 ? p.title : p.content);
		shared.put("iTopicReplyCount", replyCount(p));
		shared.put("iPosterId", p.userId);
		shared.put("iPosterName", p.user);
		shared.put("iPosterPortrait", base + "/sys/portrait/item/" + p.user.hashCode());
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("book", shared);
		answer.put("postType", p.type);
		int forum = forumOf(p);
		Catalogue.Category c = catalogue.category(forum);
		answer.put("forumName", c == null ? "全部分享" : c.name + "吧");
		answer.put("topicName", shared.get("iTopicTitle"));
		answer.put("topicContent", p.content);
		answer.put("forumId", forum);
		return answer;
	}

	private static <T> List<T> page(List<T> list, ServerRequest r) {
		int offset = r.intParam("offset", 0);
		int num = r.intParam("num", PAGE);
		List<T> page = new ArrayList<T>();
		for (int i = offset; i < list.size() && i < offset + num; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	private static Map<String, Object> forum(int id, String name) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", id);
		item.put("name", name);
		return item;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
