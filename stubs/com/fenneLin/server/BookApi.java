// Part of the book server stand-in (see BookServer): what it answers to each request.
package com.fenneLin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The answers of the book server stand-in, each computed from the request and the catalogue.
 * Addresses in answers (covers, chapters, pages) are built on the Host the client used. GET
 * unless marked POST; "style" below is a BookMeta.MBookStoreStyle as JSON, "book" a
 * BookMeta.MBookSimpleInfo.
 *
 * Store (BookStoreManager, BookStoreApi):
 * /store/channels                  [{id,name,selected}] the top categories
 * /store/tags, POST /store/tags ids=1,2  the books' tags, the user's marked selected / kept
 * /store/subject?id=&source=       {style,name,items:[style]} a page of the catalogue; a style
 *                                  with "more" ends in {id,actionType:2,actionSubType:104,hasMore:1}
 * /store/channel?id=&num=          {items} a category's first num books, the styles of its page
 *                                  (Category.page), then a "more" item
 * /store/more?id=&offset=          {items} 20 books from offset: of the category of a page's "more"
 *                                  block (id page*100+index), or of channel id after its first page
 * /store/barrages                  [Barrage]
 * /store/categories?id=&page=      {channels,hotCategories:[BookItem],categories:[MCategoryInfo]}
 *                                  a page of the category screen (catalogue categoryPages)
 * /store/category?id=&sub=         {info:MCategoryInfo,selected,items,next}
 * /store/category/books?id=&num=&offset=&filter0=&filter1=   {items,next}
 * /store/ranking?id=&page=         {items} 10 a page, in the ranking's order
 * /store/readinglists?hot=&tag=&page=&list=&sort=&offset=   {tags,boardItems,total,next}
 * /store/booklist?id=&offset=&num= [book]
 * /store/books?ids=1,2             [book]
 * /store/chapters?id=&page= | &chapter=&reverse=   MOnlineBookDetailInfo, 50 chapters a page
 * /store/chapter?id=&chapter=      the chapter's text; a paid chapter: 401 {url} without a
 *                                  user, else 402 {tip,account,confirm,message,url,price,balance,
 *                                  options:[{price,description,noteTitle,note,url}]} (PriceInfo)
 * POST /store/purchase, POST /pay/order?id=&chapter=   unpaid: {code:1,paid:false,tip,message}
 * /store/sharelink?id=..., /store/shorturl?url=, /s/CODE   share and short addresses
 * /store/stylereward, /store/sharereward, /store/readover,
 * POST /store/adreward|chapterread|svipshare|svipstate   plain
 * /store/coinstate {state,url}, /store/rewardinfo {code,message}: the coins of a reading reward
 * (params.readReward; 0: none), and the H5 reading page
 * POST /store/readreward coin= {code,message,coin}: the user's coins grow by coin
 * Online books (BookContentLoader): /content/book, /content/chapters, /content/chapter,
 * /content/shareurl, /content/barbooks, /content/recommend, /content/search (see content).
 * Others:
 * /api/params (OnlineParams), /app/update?version= (ServerApiUtil), /app/FILE,
 * /cover/BOOK.png, /sys/portrait/item/X (pictures), POST / with a file (picture upload, as
 * H5AdFragment sends it) or POST /cover/upload name= (CoverUploader) -> {key,hash,size,name,url},
 * /upload/KEY,
 * /user/login.html (a form) and POST /user/login name= (sign-in: cookie uid, a number, and on to
 * the client's post_signin address), /user/balance (the user's coins as iPoint and iNewScore),
 * /user/vip?user= (membership, plain: every user is ordinary), /push/messages?since=,
 * /bar/... (the book bar: posts, replies, shared books; see BookBar),
 * /personal/add_read_history?userid=&bid=&name=...,
 * POST /personal/expired_share_books (checks info-vcode),
 * /api/duiba/login, /api/ad/... (ads, plain), /api/js, any *.html / *.htm page.
 */
final class BookApi {
	static final int PAGE = 20;
	static final int RANK_PAGE = 10;
	static final int CHAPTER_PAGE = 50;
	static final int LIST_PAGE = 10;
	/** Single-book style types: a block of these becomes one item per book. */
	static final Set<Integer> SINGLE_BOOK_STYLES = new TreeSet<Integer>(Arrays.asList(0, 10, 11, 45, 49));

	volatile boolean paid;

	private final Catalogue catalogue;
	private final List<String> tags = new ArrayList<String>();
	private final Map<String, Set<Integer>> userTags = new HashMap<String, Set<Integer>>();
	private final List<Catalogue.Post> posts;
	private final BookBar bar;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, String> shortUrls = new HashMap<String, String>();
	private final Map<String, Integer> coins = new HashMap<String, Integer>();
	private final List<String> readHistory = new ArrayList<String>();
	private int deviceReports;

	BookApi(Catalogue catalogue) {
		this.catalogue = catalogue;
		for (Catalogue.Book book : catalogue.books) {
			for (String tag : book.tags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}
		posts = new ArrayList<Catalogue.Post>(catalogue.posts);
		bar = new BookBar(catalogue, posts, uploads);
	}

	ServerAnswer answer(ServerRequest r) throws IOException {
		String base = "http://" + r.headers.get("host");
		String p = r.path;
		boolean post = "POST".equals(r.method);
		if (p.startsWith("/store/")) {
			return store(r, p.substring(7), post, base);
		}
		if (p.startsWith("/content/")) {
			return content(r, p.substring(9), base);
		}
		if (p.equals("/api/params")) {
			return ServerAnswer.json(catalogue.params);
		}
		if (p.equals("/app/update")) {
			return update(base);
		}
		if (p.startsWith("/app/")) {
			return ServerAnswer.notFound(p);
		}
		if (p.startsWith("/cover/") && p.endsWith(".png")) {
			Catalogue.Book book = catalogue.book(Long.parseLong(p.substring(7, p.length() - 4)));
			if (book == null) {
				return ServerAnswer.notFound(p);
			}
			return new ServerAnswer(200, "image/png", PngImage.solid(60, 80, Integer.parseInt(book.color, 16)));
		}
		if (p.startsWith("/sys/portrait/")) {
			return new ServerAnswer(200, "image/png", PngImage.solid(40, 40, p.hashCode() & 0xffffff));
		}
		if (p.startsWith("/upload/")) {
			byte[] data;
			synchronized (uploads) {
				data = uploads.get(p.substring(8));
			}
			return data == null ? ServerAnswer.notFound(p) : new ServerAnswer(200, "application/octet-stream", data);
		}
		if ((p.equals("/") || p.equals("/cover/upload")) && post && !r.files.isEmpty()) {
			return upload(r, base);
		}
		if (p.startsWith("/s/")) {
			String target;
			synchronized (shortUrls) {
				target = shortUrls.get(p.substring(3));
			}
			if (target == null) {
				return ServerAnswer.notFound(p);
			}
			ServerAnswer answer = ServerAnswer.text(302, "text/plain; charset=UTF-8", target);
			answer.headers.put("Location", target);
			return answer;
		}
		if (p.equals("/pay/order")) {
			return order(r, "");
		}
		if (p.equals("/user/login")) {
			return login(r);
		}
		if (p.equals("/user/vip")) {
			// membership is paid for: every user is an ordinary one (level 10)
			Map<String, Object> state = new LinkedHashMap<String, Object>();
			state.put("user", r.param("user", ""));
			state.put("level", 10);
			state.put("memberDays", 0);
			state.put("svipFreeDay", 0);
			return ServerAnswer.json(state);
		}
		if (p.equals("/user/balance")) {
			Map<String, Object> balance = new LinkedHashMap<String, Object>();
			balance.put("iBalance", 0.0);
			balance.put("iPoint", coinsOf(user(r)));
			balance.put("iNewScore", coinsOf(user(r)));
			return ServerAnswer.json(balance);
		}
		if (p.equals("/push/messages")) {
			int since = r.intParam("since", 0);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Catalogue.PushMessage m : catalogue.pushMessages) {
				if (m.id > since) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", m.id);
					item.put("title", m.title);
					item.put("content", m.content);
					item.put("bookId", m.book);
					item.put("time", m.time);
					list.add(item);
				}
			}
			return ServerAnswer.json(list);
		}
		if (p.startsWith("/bar/")) {
			return bar.answer(r, p.substring(5), post, base);
		}
		if (p.equals("/personal/add_read_history")) {
			synchronized (readHistory) {
				readHistory.add(r.param("userid", "") + ":" + r.param("bid", "") + ":" + r.param("name", ""));
				return ServerAnswer.json(code(0, "已记录 " + readHistory.size() + " 条阅读记录"));
			}
		}
		if (p.equals("/personal/expired_share_books") && post) {
			String expected = md5(r.param("info-time", "") + r.param("info-version", ""));
			if (!expected.equalsIgnoreCase(r.param("info-vcode", ""))) {
				return ServerAnswer.json(403, code(403, "签名错误"));
			}
			Map<String, Object> answer = code(0, "");
			answer.put("books", new ArrayList<Object>());
			return ServerAnswer.json(answer);
		}
		if (p.equals("/api/duiba/login")) {
			String user = user(r);
			return ServerAnswer.text(200, "text/plain; charset=UTF-8",
					base + "/duiba/index.html?uid=" + (user == null ? "guest" : user) + "&credits=" + coinsOf(user));
		}
		if (p.startsWith("/api/ad/")) {
			// ads stand-in: no ads; device reports are counted
			synchronized (this) {
				if (p.endsWith("/sendDeviceInfo")) {
					deviceReports++;
				}
				Map<String, Object> answer = code(0, "");
				answer.put("ads", new ArrayList<Object>());
				answer.put("reports", deviceReports);
				return ServerAnswer.json(answer);
			}
		}
		if (p.equals("/api/js")) {
			return ServerAnswer.text(200, "application/javascript; charset=UTF-8", "/* insert type "
					+ r.param("type", "0") + " id " + r.param("id", "0") + " */");
		}
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return page(r, p);
		}
		return ServerAnswer.notFound(p);
	}

	// ---------------------------------------------------------------- the store

	private ServerAnswer store(ServerRequest r, String what, boolean post, String base) throws IOException {
		if (what.equals("channels")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Catalogue.Category c : topCategories()) {
				list.add(category(c.id, c.name, false));
			}
			return ServerAnswer.json(list);
		}
		if (what.equals("tags")) {
			Set<Integer> mine = tagsOf(user(r));
			if (post) {
				synchronized (mine) {
					mine.clear();
					for (String id : r.param("ids", "").split(",")) {
						if (id.length() > 0) {
							mine.add(Integer.valueOf(id.trim()));
						}
					}
				}
				return ServerAnswer.json(code(0, "已保存"));
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < tags.size(); i++) {
				synchronized (mine) {
					list.add(category(i + 1, tags.get(i), mine.contains(i + 1)));
				}
			}
			return ServerAnswer.json(list);
		}
		if (what.equals("subject")) {
			Catalogue.Page page = catalogue.page(Long.parseLong(r.param("id", "0")));
			if (page == null) {
				return ServerAnswer.notFound("subject " + r.param("id", ""));
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < page.styles.size(); i++) {
				items.addAll(styles(page, i, base));
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("style", page.styles.isEmpty() ? 0 : page.styles.get(0).styleType);
			answer.put("name", page.name);
			answer.put("items", items);
			return ServerAnswer.json(answer);
		}
		if (what.equals("channel")) {
			int id = r.intParam("id", 0);
			int num = r.intParam("num", PAGE);
			List<Catalogue.Book> books = booksOf(id);
			List<Map<String, Object>> items = bookStyles(books, 0, num, 0, base);
			Catalogue.Category channel = catalogue.category(id);
			Catalogue.Page entries = channel == null ? null : catalogue.page(channel.page);
			for (int i = 0; entries != null && i < entries.styles.size(); i++) {
				items.addAll(styles(entries, i, base));
			}
			if (books.size() > num) {
				Map<String, Object> more = new LinkedHashMap<String, Object>();
				more.put("title", "查看更多");
				more.put("moreType", 1);
				more.put("moreId", id);
				items.add(more);
			}
			return items(items);
		}
		if (what.equals("more")) {
			// id: a page's block with "more" (page id * 100 + its index), whose category follows
			// from offset; else a channel, whose books follow after the first page /store/channel
			// showed (params quanziSubjectNum)
			int id = r.intParam("id", 0);
			Catalogue.Page page = catalogue.page(id / 100);
			Catalogue.Style block = page == null || id % 100 >= page.styles.size() ? null : page.styles.get(id % 100);
			int offset = r.intParam("offset", 0);
			if (block != null && block.more > 0) {
				return items(bookStyles(booksOf(block.more), offset, PAGE, 0, base));
			}
			int first = catalogue.params.get("quanziSubjectNum").getAsInt();
			return items(bookStyles(booksOf(id), first + offset, PAGE, 0, base));
		}
		if (what.equals("barrages")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Catalogue.Barrage b : catalogue.barrages) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("phone", b.phone);
				item.put("headimg", base + "/sys/portrait/item/" + b.phone.hashCode());
				item.put("amount", b.amount);
				item.put("timeDesc", b.timeDesc);
				list.add(item);
			}
			return ServerAnswer.json(list);
		}
		if (what.equals("categories")) {
			return categories(r, base);
		}
		if (what.equals("category")) {
			return categoryInfo(r, base);
		}
		if (what.equals("category/books")) {
			int offset = r.intParam("offset", 0);
			List<Catalogue.Book> books = filtered(booksOf(r.intParam("id", 0)), r);
			List<Map<String, Object>> items = bookStyles(books, offset, r.intParam("num", PAGE), 0, base);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("items", items);
			answer.put("next", offset + items.size());
			return ServerAnswer.json(answer);
		}
		if (what.equals("ranking")) {
			Catalogue.Ranking ranking = null;
			for (Catalogue.Ranking k : catalogue.rankings) {
				if (k.id == r.intParam("id", 0)) {
					ranking = k;
				}
			}
			if (ranking == null) {
				return ServerAnswer.notFound("ranking " + r.param("id", ""));
			}
			List<Catalogue.Book> books = sorted(catalogue.books, ranking.order);
			int page = r.intParam("page", 0);
			List<Map<String, Object>> items = bookStyles(books, page * RANK_PAGE, RANK_PAGE, 0, base);
			for (int i = 0; i < items.size(); i++) {
				items.get(i).put("rankText", String.valueOf(page * RANK_PAGE + i + 1));
			}
			return items(items);
		}
		if (what.equals("readinglists")) {
			return readingLists(r);
		}
		if (what.equals("booklist")) {
			Catalogue.BookList list = bookList(r.intParam("id", 0));
			if (list == null) {
				return ServerAnswer.notFound("book list " + r.param("id", ""));
			}
			List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
			int offset = r.intParam("offset", 0);
			int num = r.intParam("num", PAGE);
			for (int i = offset; i < list.books.size() && i < offset + num; i++) {
				books.add(simpleInfo(catalogue.book(list.books.get(i)), base));
			}
			return ServerAnswer.json(books);
		}
		if (what.equals("books")) {
			List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
			for (String id : r.param("ids", "").split(",")) {
				Catalogue.Book book = id.trim().length() == 0 ? null : catalogue.book(Long.parseLong(id.trim()));
				if (book != null) {
					books.add(simpleInfo(book, base));
				}
			}
			return ServerAnswer.json(books);
		}
		if (what.equals("chapters")) {
			return chapters(r, base);
		}
		if (what.equals("chapter")) {
			return chapter(r, base);
		}
		if (what.equals("purchase")) {
			return order(r, r.param("type", ""));
		}
		if (what.equals("sharelink")) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("url", base + "/share/book.html?id=" + r.param("id", "0") + "&type=" + r.param("type", "0"));
			return ServerAnswer.json(answer);
		}
		if (what.equals("shorturl")) {
			String target = r.param("url", "");
			String key = md5(target).substring(0, 8);
			synchronized (shortUrls) {
				shortUrls.put(key, target);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("url", base + "/s/" + key);
			return ServerAnswer.json(answer);
		}
		if (what.equals("coinstate")) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("state", readReward());
			answer.put("url", base + "/h5/coin.html");
			return ServerAnswer.json(answer);
		}
		if (what.equals("readreward") || what.equals("adreward")) {
			String user = user(r);
			int coin = r.intParam("coin", 0);
			synchronized (coins) {
				coins.put(user == null ? "" : user, Integer.valueOf(coinsOf(user) + coin));
			}
			Map<String, Object> answer = code(0, "获得" + coin + "金币，共" + coinsOf(user) + "金币");
			answer.put("coin", coin);
			return ServerAnswer.json(answer);
		}
		if (what.equals("rewardinfo")) {
			return ServerAnswer.json(code(0, String.valueOf(readReward())));
		}
		if (what.equals("stylereward") || what.equals("sharereward") || what.equals("readover")
				|| what.equals("chapterread") || what.equals("svipshare") || what.equals("svipstate")) {
			return ServerAnswer.json(code(0, ""));
		}
		return ServerAnswer.notFound("/store/" + what);
	}

	/** The answers of one block of a page: one item per book for single-book styles. */
	private List<Map<String, Object>> styles(Catalogue.Page page, int index, String base) {
		Catalogue.Style style = page.styles.get(index);
		List<Catalogue.Book> books = select(style.books);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (style.more > 0) {
			// the mark that more follows: the category's books, asked for at /store/more
			Map<String, Object> more = new LinkedHashMap<String, Object>();
			more.put("id", page.id * 100 + index);
			more.put("styleType", style.styleType);
			more.put("title", style.name);
			more.put("actionType", 2);
			more.put("actionSubType", 104);
			more.put("hasMore", 1);
			items.add(more);
			return items;
		}
		if (!books.isEmpty() && SINGLE_BOOK_STYLES.contains(style.styleType)) {
			items.addAll(bookStyles(books, 0, books.size(), style.styleType, base));
			return items;
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", page.id * 100 + index);
		// the style's own name among all pushed styles (the app keeps one of each key)
		item.put("key", page.id + "-" + index);
		item.put("styleType", style.styleType);
		item.put("name", style.name);
		item.put("title", style.name);
		if (style.description != null) {
			item.put("description", style.description);
			item.put("intro", style.description);
		}
		if (style.id > 0) {
			item.put("id", style.id);
		}
		if (style.ranking > 0) {
			item.put("contentType", 5);
			item.put("id", style.ranking);
		} else if (style.url != null && style.url.startsWith("/")) {
			item.put("contentType", 12);
			item.put("url", base + style.url);
		} else if (style.url != null) {
			item.put("contentType", 17);
			item.put("url", style.url);
		} else if (style.contentType > 0) {
			item.put("contentType", style.contentType);
		}
		List<Map<String, Object>> subStyles = bookStyles(books, 0, books.size(), 0, base);
		item.put("subStyles", subStyles);
		// the style's pictures, one per book: the shelf's banner and push cards read them from items
		item.put("items", subStyles);
		if (!books.isEmpty()) {
			item.put("coverUrl", subStyles.get(0).get("coverUrl"));
			item.put("imageUrl", subStyles.get(0).get("coverUrl"));
		}
		items.add(item);
		return items;
	}

	/** num books from offset, each as a book style of the given style type. */
	private List<Map<String, Object>> bookStyles(List<Catalogue.Book> books, int offset, int num, int styleType,
			String base) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = offset; i < books.size() && i < offset + num; i++) {
			Catalogue.Book book = books.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", book.id);
			item.put("contentType", 1);
			item.put("styleType", styleType);
			item.put("bookName", book.title);
			item.put("title", book.title);
			item.put("author", book.author);
			item.put("intro", book.intro);
			item.put("shortIntro", book.intro);
			item.put("serialStatus", book.status);
			item.put("categoryId", book.category);
			item.put("categoryName", catalogue.category(book.category).name);
			item.put("coverUrl", coverUrl(book, base));
			item.put("imageUrl", coverUrl(book, base));
			item.put("rating", book.score / 2);
			item.put("keywords", join(book.tags, " "));
			item.put("bookstore", 1);
			items.add(item);
		}
		return items;
	}

	private Map<String, Object> simpleInfo(Catalogue.Book book, String base) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", book.id);
		info.put("bookId", book.id);
		info.put("iBid", book.id);
		info.put("bookName", book.title);
		info.put("title", book.title);
		info.put("name", book.title);
		info.put("author", book.author);
		info.put("intro", book.intro);
		info.put("summary", book.intro);
		info.put("status", book.status);
		info.put("coverUrl", coverUrl(book, base));
		info.put("iCoverUrl", coverUrl(book, base));
		info.put("chapterCount", book.chapters.size());
		info.put("latestChapter", book.chapters.get(book.chapters.size() - 1).title);
		info.put("lastUpdateTime", book.updated);
		info.put("readerCount", book.hot);
		info.put("bookStore", 1);
		info.put("iBookStore", 1);
		info.put("contentType", 1);
		return info;
	}

	/**
	 * A page of the category screen (the page's id, or its index when id is 0): its categories,
	 * and their sub-categories as the hot categories.
	 */
	private ServerAnswer categories(ServerRequest r, String base) {
		int id = r.intParam("id", 0);
		int page = r.intParam("page", 0);
		Catalogue.CategoryPage shown = null;
		List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < catalogue.categoryPages.size(); i++) {
			Catalogue.CategoryPage p = catalogue.categoryPages.get(i);
			if (id != 0 ? p.id == id : i == page) {
				shown = p;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", p.id);
			item.put("name", p.name);
			channels.add(item);
		}
		if (shown == null) {
			return ServerAnswer.notFound("category page " + page);
		}
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
		for (Integer categoryId : shown.categories) {
			Catalogue.Category c = catalogue.category(categoryId.intValue());
			for (Catalogue.Category sub : subCategories(c.id)) {
				List<Catalogue.Book> books = booksOf(sub.id);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("name", sub.name);
				item.put("imageUrl", books.isEmpty() ? "" : coverUrl(books.get(0), base));
				item.put("categoryId", c.id);
				item.put("subCategoryId", sub.id);
				hot.add(item);
			}
			categories.add(categoryInfo(c));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("channels", channels);
		answer.put("hotCategories", hot);
		answer.put("categories", categories);
		return ServerAnswer.json(answer);
	}

	private ServerAnswer categoryInfo(ServerRequest r, String base) {
		Catalogue.Category asked = catalogue.category(r.intParam("id", 0));
		if (asked == null) {
			return ServerAnswer.notFound("category " + r.param("id", ""));
		}
		boolean sub = "1".equals(r.param("sub", "0"));
		Catalogue.Category parent = sub && asked.parent != 0 ? catalogue.category(asked.parent) : asked;
		List<Catalogue.Category> subs = subCategories(parent.id);
		int selected = sub ? Math.max(0, subs.indexOf(asked)) : 0;
		List<Catalogue.Book> books = booksOf(sub ? asked.id : parent.id);
		List<Map<String, Object>> items = bookStyles(books, 0, PAGE, 0, base);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("info", categoryInfo(parent));
		answer.put("selected", selected);
		answer.put("items", items);
		answer.put("next", items.size());
		return ServerAnswer.json(answer);
	}

	/** MCategoryInfo: the category, its sub-categories and the filters of /store/category/books. */
	private Map<String, Object> categoryInfo(Catalogue.Category c) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", c.id);
		info.put("categoryId", c.id);
		info.put("name", c.name);
		info.put("categoryKey", String.valueOf(c.id));
		info.put("pageSize", PAGE);
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		for (Catalogue.Category sub : subCategories(c.id)) {
			subs.add(categoryInfo(sub));
		}
		info.put("subCategories", subs);
		List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();
		filters.add(filter("状态", new String[] {"全部", "连载中", "已完结"}));
		filters.add(filter("排序", new String[] {"人气", "评分", "更新"}));
		info.put("filters", filters);
		return info;
	}

	private static Map<String, Object> filter(String name, String[] options) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("name", name);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < options.length; i++) {
			Map<String, Object> option = new LinkedHashMap<String, Object>();
			option.put("name", options[i]);
			option.put("value", String.valueOf(i));
			list.add(option);
		}
		filter.put("options", list);
		filter.put("checkedIndex", 0);
		return filter;
	}

	/**
	 * filter0: 0 all, 1 ongoing, 2 finished; filter1: 0 by readers, 1 by rating, 2 newest; -1 (no
	 * choice) as 0.
	 */
	private List<Catalogue.Book> filtered(List<Catalogue.Book> books, ServerRequest r) {
		int state = Math.max(0, r.intParam("filter0", 0));
		List<Catalogue.Book> kept = new ArrayList<Catalogue.Book>();
		for (Catalogue.Book book : books) {
			if (state == 0 || (state == 1 && book.status.equals("连载中")) || (state == 2 && book.status.equals("已完结"))) {
				kept.add(book);
			}
		}
		String[] orders = {"hot", "score", "updated"};
		return sorted(kept, orders[Math.max(0, r.intParam("filter1", 0))]);
	}

	private ServerAnswer readingLists(ServerRequest r) {
		String tag = r.param("tag", "");
		long bookId = Long.parseLong(r.param("list", "-1"));
		List<Catalogue.BookList> lists = new ArrayList<Catalogue.BookList>();
		Set<String> allTags = new LinkedHashSet<String>();
		for (Catalogue.BookList list : catalogue.bookLists) {
			allTags.add(list.tag);
			boolean wanted = bookId > 0 ? list.books.contains(bookId) : tag.length() == 0 || tag.equals(list.tag);
			if (wanted) {
				lists.add(list);
			}
		}
		if ("1".equals(r.param("hot", "0"))) {
			Collections.sort(lists, new BookListRatingOrder(catalogue));
		} else {
			Collections.sort(lists, new BookListNewestOrder());
		}
		int offset = r.intParam("offset", 0);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = offset; i < lists.size() && i < offset + LIST_PAGE; i++) {
			Catalogue.BookList list = lists.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", list.id);
			item.put("name", list.title);
			item.put("description", list.intro);
			item.put("bookCount", list.books.size());
			item.put("type", 0);
			items.add(item);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("tags", join(new ArrayList<String>(allTags), " "));
		answer.put("boardItems", items);
		answer.put("total", lists.size());
		answer.put("next", offset + items.size());
		return ServerAnswer.json(answer);
	}

	/** MOnlineBookDetailInfo with one page of the table of contents. */
	private ServerAnswer chapters(ServerRequest r, String base) {
		Map<String, Object> info = detailOf(r, base);
		return info == null ? ServerAnswer.notFound("book " + r.param("id", "")) : ServerAnswer.json(info);
	}

	/** A book's details with one page of its contents; null when there is no such book. */
	private Map<String, Object> detailOf(ServerRequest r, String base) {
		Catalogue.Book book = catalogue.book(Long.parseLong(r.param("id", "0")));
		if (book == null) {
			return null;
		}
		int from;
		if (r.params.containsKey("chapter")) {
			int at = 0;
			int chapterId = r.intParam("chapter", 0);
			for (int i = 0; i < book.chapters.size(); i++) {
				if (book.chapters.get(i).id == chapterId) {
					at = i;
				}
			}
			from = at / CHAPTER_PAGE * CHAPTER_PAGE;
		} else {
			from = (Math.max(1, r.intParam("page", 1)) - 1) * CHAPTER_PAGE;
		}
		List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
		for (int i = from; i < book.chapters.size() && i < from + CHAPTER_PAGE; i++) {
			Catalogue.Chapter c = book.chapters.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			String url = base + "/store/chapter?id=" + book.id + "&chapter=" + c.id;
			item.put("chapterId", c.id);
			item.put("iChapterId", c.id);
			item.put("index", i);
			item.put("chapterIndex", i);
			item.put("title", c.title);
			item.put("label", c.title);
			item.put("volume", "正文");
			item.put("iChapterUrl", url);
			item.put("href", url);
			contents.add(item);
		}
		if ("1".equals(r.param("reverse", "0"))) {
			Collections.reverse(contents);
		}
		Map<String, Object> info = simpleInfo(book, base);
		info.put("bid", book.id);
		info.put("iBookName", book.title);
		info.put("iAuthor", book.author);
		info.put("iIntro", book.intro);
		info.put("iStatus", book.status);
		info.put("serialStatus", book.status);
		info.put("iChapterCount", book.chapters.size());
		info.put("iKeywords", join(book.tags, " "));
		info.put("iRating", book.score);
		info.put("iReadingCount", book.hot);
		info.put("iWordCount", String.valueOf(wordCount(book)));
		info.put("format", "txt");
		info.put("iFormat", "txt");
		info.put("onlineType", 1);
		info.put("iContents", contents);
		info.put("contents", contents);
		return info;
	}

	/**
	 * The online books' content (BookContentLoader): /content/book?id=&store= the details
	 * (MYdxBookDetailInfo), /content/chapters like /store/chapters, /content/chapter?id=&chapter=
	 * (or &url= of a chapter) {mode:0,text} or the refusal of a paid chapter as /store/chapter,
	 * /content/shareurl?id= {message}, /content/barbooks?name= {charge,items} the books of the
	 * category of the named book, /content/recommend?id=&offset= {charge,items} 20 books, those
	 * like book id first, /content/search?key=&offset=&num= [MBookSearchItem].
	 */
	private ServerAnswer content(ServerRequest r, String what, String base) throws IOException {
		if (what.equals("book")) {
			Map<String, Object> info = detailOf(r, base);
			if (info == null) {
				return ServerAnswer.notFound("book " + r.param("id", ""));
			}
			Catalogue.Book book = catalogue.book(Long.parseLong(r.param("id", "0")));
			int size = 0;
			for (Catalogue.Chapter c : book.chapters) {
				size += catalogue.chapterText(book, c).getBytes("UTF-8").length;
			}
			Map<String, Object> ext = new LinkedHashMap<String, Object>();
			ext.put("iReaderCount", book.hot);
			info.put("iExtInfo", ext);
			info.put("iFileSize", size);
			info.put("iSource", "本站");
			return ServerAnswer.json(info);
		}
		if (what.equals("chapters")) {
			return chapters(r, base);
		}
		if (what.equals("chapter")) {
			if (!r.params.containsKey("chapter") && r.params.containsKey("url")) {
				String url = r.params.get("url");
				for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						r.params.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
			ServerAnswer answer = chapter(r, base);
			if (answer.status != 200) {
				return answer;
			}
			Map<String, Object> text = new LinkedHashMap<String, Object>();
			text.put("mode", 0);
			text.put("text", new String(answer.body, "UTF-8"));
			return ServerAnswer.json(text);
		}
		if (what.equals("shareurl")) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("message", base + "/share/book.html?id=" + r.param("id", "0") + "&store=" + r.param("store", "1"));
			return ServerAnswer.json(answer);
		}
		if (what.equals("barbooks")) {
			String name = r.param("name", "").replaceAll("《|》", "");
			int category = 0;
			for (Catalogue.Book book : catalogue.books) {
				if (book.title.equals(name)) {
					category = book.category;
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("charge", "");
			answer.put("items", bookStyles(category == 0 ? sorted(catalogue.books, "hot") : booksOf(category), 0, 10, 0, base));
			return ServerAnswer.json(answer);
		}
		if (what.equals("recommend")) {
			// the books of the book's top category or sharing a tag with it first, most read first
			Catalogue.Book book = catalogue.book(r.intParam("id", 0));
			List<Catalogue.Book> near = new ArrayList<Catalogue.Book>();
			List<Catalogue.Book> rest = new ArrayList<Catalogue.Book>();
			for (Catalogue.Book b : sorted(catalogue.books, "hot")) {
				if (b == book) {
					continue;
				}
				boolean like = book != null && (catalogue.inCategory(b, topOf(book.category))
						|| !Collections.disjoint(b.tags, book.tags));
				(like ? near : rest).add(b);
			}
			near.addAll(rest);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("charge", "");
			answer.put("items", bookStyles(near, r.intParam("offset", 0), PAGE, 0, base));
			return ServerAnswer.json(answer);
		}
		if (what.equals("search")) {
			String key = r.param("key", "");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Catalogue.Book book : sorted(catalogue.books, "hot")) {
				if (key.length() > 0 && (book.title.contains(key) || book.author.contains(key))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("bookId", book.id);
					item.put("bookStore", 1);
					item.put("title", book.title);
					item.put("author", book.author);
					item.put("status", book.status);
					item.put("intro", book.intro);
					item.put("coverUrl", coverUrl(book, base));
					found.add(item);
				}
			}
			int offset = r.intParam("offset", 0);
			int num = r.intParam("num", 10);
			return ServerAnswer.json(found.subList(Math.min(offset, found.size()), Math.min(offset + num, found.size())));
		}
		return ServerAnswer.notFound("/content/" + what);
	}

	private ServerAnswer chapter(ServerRequest r, String base) throws IOException {
		Catalogue.Book book = catalogue.book(Long.parseLong(r.param("id", "0")));
		Catalogue.Chapter chapter = book == null ? null : book.chapter(r.intParam("chapter", 0));
		if (chapter == null) {
			return ServerAnswer.notFound("chapter " + r.param("id", "") + "/" + r.param("chapter", ""));
		}
		if (chapter.price > 0 && !paid) {
			String user = user(r);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			if (user == null) {
				answer.put("code", 401);
				answer.put("message", "请先登录");
				answer.put("url", base + "/user/login.html?book=" + book.id + "&chapter=" + chapter.id);
				return ServerAnswer.json(401, answer);
			}
			answer.put("code", 402);
			answer.put("tip", "《" + book.title + "》" + chapter.title + "需要" + chapter.price + "阅币，当前余额0阅币");
			answer.put("account", user);
			answer.put("confirm", "订阅本章");
			answer.put("message", "账号：" + user + "  余额：0阅币");
			answer.put("url", base + "/pay/order.html?id=" + book.id + "&chapter=" + chapter.id);
			answer.put("price", chapter.price);
			answer.put("balance", 0);
			// the purchase panel's options: this chapter on its order page, or a download of the
			// 50 / 100 chapters after it, priced by their paid chapters
			List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
			int at = book.chapters.indexOf(chapter);
			for (int n : new int[]{0, 50, 100}) {
				int price = n == 0 ? chapter.price : 0;
				for (int i = at + 1; i < book.chapters.size() && i <= at + n; i++)
					price += book.chapters.get(i).price;
				Map<String, Object> option = new LinkedHashMap<String, Object>();
				option.put("price", price);
				option.put("description", (n == 0 ? "本章" : "后" + n + "章") + "（" + price + "阅币）");
				option.put("noteTitle", "余额");
				option.put("note", "0阅币");
				option.put("url", n == 0 ? answer.get("url") : "");
				options.add(option);
			}
			answer.put("options", options);
			return ServerAnswer.json(402, answer);
		}
		return ServerAnswer.text(200, "text/plain; charset=UTF-8", catalogue.chapterText(book, chapter));
	}

	/** Payment answers unpaid unless a test called BookServer.setPaid. */
	private ServerAnswer order(ServerRequest r, String type) {
		Map<String, Object> answer = code(paid ? 0 : 1, paid ? "购买成功" : "余额不足，购买未完成");
		answer.put("paid", paid);
		answer.put("tip", paid ? "" : "余额不足，请先充值");
		answer.put("account", user(r) == null ? "" : user(r));
		answer.put("type", type);
		return ServerAnswer.json(answer);
	}

	private ServerAnswer update(String base) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("versionCode", catalogue.app.versionCode);
		answer.put("versionName", catalogue.app.versionName);
		answer.put("url", base + "/app/" + catalogue.app.file);
		return ServerAnswer.json(answer);
	}

	/**
	 * Sign-in stand-in (the form of /user/login.html): any name is taken, its number kept in the
	 * cookie uid, and the page goes on to the sign-in result address the client watches for.
	 */
	private ServerAnswer login(ServerRequest r) throws IOException {
		String name = r.param("name", "");
		if (name.length() == 0) {
			return ServerAnswer.json(code(1, "请输入账号"));
		}
		String uid = String.valueOf(Long.parseLong(md5(name).substring(0, 7), 16) + 1);
		String result = "http://sso.novelhub.example/post_signin?provider=phone&userid=" + uid + "&nickname="
				+ URLEncoder.encode(name, "UTF-8");
		ServerAnswer reply = ServerAnswer.text(302, "text/plain; charset=UTF-8", result);
		reply.headers.put("Location", result);
		reply.cookies.add("uid=" + uid + "; Path=/");
		return reply;
	}

	/** Keeps an uploaded file (a picture, a cover) under the MD5 of its bytes. */
	private ServerAnswer upload(ServerRequest r, String base) {
		byte[] data = r.files.values().iterator().next();
		String key = md5(data);
		synchronized (uploads) {
			uploads.put(key, data);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("key", key);
		answer.put("hash", key);
		answer.put("size", data.length);
		answer.put("name", r.param("name", ""));
		answer.put("url", base + "/upload/" + key);
		return ServerAnswer.json(answer);
	}

	/** A small page for the web views: its title is the path, its body the parameters. */
	private ServerAnswer page(ServerRequest r, String path) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		html.append(path).append("</title></head><body><h3>").append(path).append("</h3>");
		if (path.equals("/user/login.html")) {
			html.append("<form method=\"post\" action=\"/user/login\"><input name=\"name\" placeholder=\"账号\">")
					.append("<button type=\"submit\">登录</button></form>");
		}
		if (path.startsWith("/pay/")) {
			html.append("<p>").append(paid ? "已支付" : "未支付：余额不足").append("</p>");
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			html.append("<p>").append(e.getKey()).append(" = ").append(e.getValue()).append("</p>");
		}
		html.append("</body></html>");
		return ServerAnswer.text(200, "text/html; charset=UTF-8", html.toString());
	}

	// ---------------------------------------------------------------- the catalogue

	private List<Catalogue.Category> topCategories() {
		return subCategories(0);
	}

	private List<Catalogue.Category> subCategories(int parent) {
		List<Catalogue.Category> list = new ArrayList<Catalogue.Category>();
		for (Catalogue.Category c : catalogue.categories) {
			if (c.parent == parent) {
				list.add(c);
			}
		}
		return list;
	}

	/** The top-level category a category lies under (itself when it is one). */
	private int topOf(int categoryId) {
		Catalogue.Category c = catalogue.category(categoryId);
		while (c.parent != 0) {
			c = catalogue.category(c.parent);
		}
		return c.id;
	}

	/** The books of a category and its sub-categories, most read first. */
	private List<Catalogue.Book> booksOf(int categoryId) {
		List<Catalogue.Book> list = new ArrayList<Catalogue.Book>();
		for (Catalogue.Book book : catalogue.books) {
			if (catalogue.inCategory(book, categoryId)) {
				list.add(book);
			}
		}
		return sorted(list, "hot");
	}

	/** The books a style's rule or id list names (see Catalogue.Style). */
	private List<Catalogue.Book> select(JsonElement rule) {
		List<Catalogue.Book> list = new ArrayList<Catalogue.Book>();
		if (rule == null) {
			return list;
		}
		if (rule.isJsonArray()) {
			JsonArray ids = rule.getAsJsonArray();
			for (int i = 0; i < ids.size(); i++) {
				list.add(catalogue.book(ids.get(i).getAsLong()));
			}
			return list;
		}
		String text = rule.getAsString();
		String kind = text.substring(0, text.indexOf(':'));
		String value = text.substring(text.indexOf(':') + 1);
		if (kind.equals("status")) {
			for (Catalogue.Book book : sorted(catalogue.books, "hot")) {
				if (book.status.equals(value)) {
					list.add(book);
				}
			}
			return list;
		}
		if (kind.equals("category")) {
			return booksOf(Integer.parseInt(value));
		}
		List<Catalogue.Book> all = sorted(catalogue.books, kind);
		return new ArrayList<Catalogue.Book>(all.subList(0, Math.min(all.size(), Integer.parseInt(value))));
	}

	private static List<Catalogue.Book> sorted(List<Catalogue.Book> books, String order) {
		List<Catalogue.Book> list = new ArrayList<Catalogue.Book>(books);
		Collections.sort(list, new BookOrder(order));
		return list;
	}

	private Catalogue.BookList bookList(int id) {
		for (Catalogue.BookList list : catalogue.bookLists) {
			if (list.id == id) {
				return list;
			}
		}
		return null;
	}

	private int wordCount(Catalogue.Book book) {
		int count = 0;
		for (Catalogue.Chapter c : book.chapters) {
			try {
				count += catalogue.chapterText(book, c).replaceAll("\\s", "").length();
			} catch (IOException e) {
				// a chapter without its text counts no words
			}
		}
		return count;
	}

	private static String coverUrl(Catalogue.Book book, String base) {
		return base + "/cover/" + book.id + ".png";
	}

	// ---------------------------------------------------------------- users

	/** The signed-in user (cookie uid), or null. */
	private static String user(ServerRequest r) {
		return r.cookies.get("uid");
	}

	private Set<Integer> tagsOf(String user) {
		synchronized (userTags) {
			String key = user == null ? "" : user;
			Set<Integer> set = userTags.get(key);
			if (set == null) {
				set = new TreeSet<Integer>();
				userTags.put(key, set);
			}
			return set;
		}
	}

	/** The coins a reading reward gives (the catalogue's readReward); 0: no reading reward. */
	private int readReward() {
		JsonElement reward = catalogue.params.get("readReward");
		return reward == null ? 0 : reward.getAsInt();
	}

	private int coinsOf(String user) {
		synchronized (coins) {
			Integer n = coins.get(user == null ? "" : user);
			return n == null ? 0 : n.intValue();
		}
	}

	// ---------------------------------------------------------------- helpers

	private static ServerAnswer items(List<Map<String, Object>> items) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("items", items);
		return ServerAnswer.json(answer);
	}

	private static Map<String, Object> category(int id, String name, boolean selected) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", id);
		item.put("name", name);
		item.put("selected", selected);
		return item;
	}

	static Map<String, Object> code(int code, String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("message", message);
		return answer;
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	static String md5(String text) {
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
