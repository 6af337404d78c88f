// Part of the book server stand-in (see BookServer): its catalogue of books and chapters.
package com.fenneLin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue read from catalogue.json, and the chapter texts from chapters/<book>/<chapter>.txt.
 */
final class Catalogue {
	App app;
	List<Category> categories = new ArrayList<Category>();
	List<Book> books = new ArrayList<Book>();
	List<Ranking> rankings = new ArrayList<Ranking>();
	List<BookList> bookLists = new ArrayList<BookList>();
	List<Page> pages = new ArrayList<Page>();
	List<PushMessage> pushMessages = new ArrayList<PushMessage>();
	List<Post> posts = new ArrayList<Post>();
	List<Barrage> barrages = new ArrayList<Barrage>();
	/** The pages of the category screen (/store/categories), each listing its categories. */
	List<CategoryPage> categoryPages = new ArrayList<CategoryPage>();
	/** The parameters handed out at /api/params (see OnlineParams). */
	JsonObject params;
	transient File dir;

	static Catalogue load(File dir) throws IOException {
		Catalogue catalogue = new Gson().fromJson(readText(new File(dir, "catalogue.json")), Catalogue.class);
		catalogue.dir = dir;
		return catalogue;
	}

	Book book(long id) {
		for (Book book : books) {
			if (book.id == id) {
				return book;
			}
		}
		return null;
	}

	Category category(int id) {
		for (Category category : categories) {
			if (category.id == id) {
				return category;
			}
		}
		return null;
	}

	Page page(long id) {
		for (Page page : pages) {
			if (page.id == id) {
				return page;
			}
		}
		return null;
	}

	/** True when the book's category is the given one or lies under it. */
	boolean inCategory(Book book, int categoryId) {
		Category category = category(book.category);
		while (category != null) {
			if (category.id == categoryId) {
				return true;
			}
			category = category(category.parent);
		}
		return false;
	}

	String chapterText(Book book, Chapter chapter) throws IOException {
		return readText(new File(dir, "chapters/" + book.id + "/" + chapter.id + ".txt"));
	}

	static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	static final class App {
		int versionCode;
		String versionName;
		String file;
	}

	static final class Category {
		int id;
		String name;
		int parent;
		/** A page whose styles follow the channel's first books on the store page; 0 for none. */
		long page;
	}

	static final class CategoryPage {
		int id;
		String name;
		List<Integer> categories;
	}

	static final class Book {
		long id;
		String title;
		String author;
		int category;
		String status;
		String intro;
		List<String> tags;
		float score;
		int hot;
		String updated;
		String color;
		List<Chapter> chapters;

		Chapter chapter(int id) {
			for (Chapter chapter : chapters) {
				if (chapter.id == id) {
					return chapter;
				}
			}
			return null;
		}
	}

	static final class Chapter {
		int id;
		String title;
		/** Price in coins; 0 for a free chapter. */
		int price;
	}

	static final class Ranking {
		int id;
		String name;
		/** The book field the ranking sorts by: hot, score or updated. */
		String order;
	}

	static final class BookList {
		int id;
		String title;
		String intro;
		String tag;
		List<Long> books;
	}

	static final class Page {
		long id;
		String name;
		List<Style> styles;
	}

	/**
	 * A block of a store page. books is a list of book ids, or a rule: "hot:N", "score:N",
	 * "updated:N" (the first N by that order), "status:S" or "category:C". Without books, the
	 * block leads to a ranking (ranking), a screen (url naming its class), a page (url a path) or
	 * what its contentType names (see BookStoreStyleBaseFragment.openStyle).
	 */
	static final class Style {
		int styleType;
		String name;
		String description;
		String url;
		int ranking;
		int contentType;
		JsonElement books;
		/** A category whose books follow page by page (/store/more), 0 when none. */
		int more;
		/** What the block's screen shows (a screen's "id": BookVane's book list), 0 for its own id. */
		long id;
	}

	static final class PushMessage {
		int id;
		String title;
		String content;
		long book;
		String time;
	}

	static final class Barrage {
		String phone;
		int amount;
		String timeDesc;
	}

	static final class Post {
		int id;
		long book;
		String user;
		String content;
		String time;
		/** Set by the book bar (BookBar) for the posts it takes. */
		long userId;
		int store;
		String bookName;
		String title;
		int type;
		String typeStr;
		int forum;
		List<String> pics = new ArrayList<String>();
	}
}
