/*
 * Delivers each view's image along one path. load first tries tryLoad on the calling thread: a
 * drawable, then the memory cache, then a local or cached file. Only when that fails does start
 * queue an ImageLoadTask on a pool of three threads, which downloads if needed and posts an
 * ImageDeliverTask back through mainHandler. The view's tags must be set before a load call, since
 * they are read then and again when the result arrives. Two LruCaches share the memory: covers for
 * views with tag_forth, images for all others, both keyed by the source string.
 */
package com.fenneLin.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts images into ImageViews. A view says what to show through its tags:
 * tag_first the source: an http(s) URL, a file path, or "res_" and a drawable id;
 * tag_second Boolean.FALSE forbids fetching from the network (caches and files only);
 * tag_third an ImageLoadCallback told when the image is in or has failed;
 * tag_forth loaderTag or coverTag marks a book cover, kept in the covers' own memory cache;
 * tag_eight Boolean.FALSE fetches afresh, past the caches (a portrait keeps its URL when changed);
 * tag_ten a Map with "width" and "height" that the picture is decoded down to.
 * Downloaded images are kept in cacheDir under getCachePath(url, cacheDir). The many names for
 * the same calls (load, loadImage, display, loadInto, ...) are the callers'.
 */
public final class ImageLoader {
	/** tag_forth of a book cover on the shelf. */
	public static final String loaderTag = "shelf_cover";
	/** tag_forth of a book cover in the cover editor. */
	public static final String coverTag = "edit_cover";
	/** Where covers and other downloaded images are kept; emptied by "clear cache". */
	public static final String coverDir = DeviceEnvironment.externalPath + "/.iBook_tmp123/netbookcover";
	public static final String coverCache = coverDir;

	private static ImageLoader instance;

	/**
	 * Every downloaded image, cover or not, is kept in this one folder.
	 */
	public final String cacheDir = coverDir;
	/** Where saveImage puts pictures for the user. */
	public final String saveDir = DeviceEnvironment.externalPath + "/iBook/images/";
	/** What loadCachedBitmap gives back when nothing is cached. */
	public Bitmap defaultBitmap;

	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Three loading threads; further tasks wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> images;
	private final LruCache<String, Bitmap> covers;

	private ImageLoader() {
		// maxMemory is a long and may exceed int range, so it is clamped first; example: a 256 MB
		// limit gives images 32 MB and covers 16 MB.
		int max = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
		images = new BitmapCache(max / 8);
		covers = new BitmapCache(max / 16);
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Drops the memory caches and the loading threads. */
	public static synchronized void release() {
		if (instance != null) {
			// shutdownNow drops queued tasks and interrupts running ones; the next getInstance
			// builds a fresh loader with empty caches.
			instance.executor.shutdownNow();
			instance.images.evictAll();
			instance.covers.evictAll();
			instance = null;
		}
	}

	/** The file an image named name is kept in, in dir (which is created). */
	public final String getCachePath(String name, String dir) {
		new File(dir).mkdirs();
		// The file name is HttpSigner.sign applied to the name, with no extension; the folder is
		// created on every call so the path can be written at once.
		return dir + "/" + HttpSigner.sign(name);
	}

	public final String getFilePath(String name, String dir) {
		return getCachePath(name, dir);
	}

	public final String resolvePath(String name, String dir) {
		return getCachePath(name, dir);
	}

	public final String getCacheFilePath(String name, String dir) {
		return getCachePath(name, dir);
	}

	public final String getLocalPath(String name, String dir) {
		return getCachePath(name, dir);
	}

	/** Shows the view's image, from a cache or file at once, otherwise once it is fetched. */
	public final void load(ImageView view, boolean fade) {
		// A loading task is started only when nothing can be shown without the network.
		if (!tryLoad(view)) {
			requestLoad(view, fade);
		}
	}

	public final void loadImage(ImageView view, boolean fade) {
		load(view, fade);
	}

	public final void loadImage(ImageView view) {
		load(view, false);
	}

	public final void display(ImageView view, boolean fade) {
		load(view, fade);
	}

	public final void loadInto(ImageView view, boolean fade) {
		load(view, fade);
	}

	/** A picture file's thumbnail, decoded down to the view's tag_ten size. */
	public final void loadThumbnail(ImageView view) {
		load(view, false);
	}

	/** useCache false fetches afresh, as tag_eight false does. */
	public final void displayImage(ImageView view, boolean fade, Boolean useCache) {
		if (useCache.booleanValue()) {
			load(view, fade);
		} else {
			start(view, fade, true);
		}
	}

	/** Loads on a loading thread even when the image could be had at once. */
	public final void loadAsync(ImageView view, boolean fade, boolean useCache) {
		// Skips tryLoad, so even an image in memory is decoded or fetched again on a loading
		// thread; useCache false also downloads a URL afresh.
		start(view, fade, !useCache);
	}

	/**
	 * Shows the view's image if it is in memory, a drawable, a file or the disk cache, without
	 * the network; false if it is not to be had so.
	 */
	public final boolean tryLoad(ImageView view) {
		String source = sourceOf(view);
		// tag_eight false returns false here so that load falls through to requestLoad, which then
		// fetches fresh.
		if (source == null || Boolean.FALSE.equals(view.getTag(R.id.tag_eight))) {
			return false;
		}
		// Drawables are set directly and never enter a memory cache.
		if (source.startsWith("res_")) {
			showResource(view, source);
			return true;
		}
		Bitmap bitmap = memoryCache(view).get(source);
		if (bitmap == null) {
			String path = localPath(source);
			// A missing file means a URL not yet downloaded or an absent local file; either way
			// the caller then starts a task.
			if (!new File(path).exists()) {
				return false;
			}
			bitmap = decode(path, view.getTag(R.id.tag_ten));
			if (bitmap == null) {
				return false;
			}
			// Cached under the source string, so the next view with the same source and cache kind
			// is a memory hit.
			memoryCache(view).put(source, bitmap);
		}
		view.setImageBitmap(bitmap);
		// The callback runs synchronously on the calling thread, before tryLoad returns.
		notifyLoaded(view, true, source);
		return true;
	}

	public final boolean loadFromCache(ImageView view) {
		return tryLoad(view);
	}

	/** Fetches the view's image on a loading thread and shows it, unless the view moved on. */
	public final void requestLoad(ImageView view, boolean fade) {
		start(view, fade, Boolean.FALSE.equals(view.getTag(R.id.tag_eight)));
	}

	/** fresh fetches a URL again even when it is in the disk cache. */
	private void start(ImageView view, boolean fade, boolean fresh) {
		String source = sourceOf(view);
		if (source == null) {
			return;
		}
		if (source.startsWith("res_")) {
			showResource(view, source);
			return;
		}
		// The task is built here on the calling thread, so its constructor reads the view's tags
		// before the pool runs it.
		executor.execute(new ImageLoadTask(this, view, source, fade, fresh));
	}

	/** "res_" and a drawable id. */
	private void showResource(ImageView view, String source) {
		view.setImageResource(Integer.parseInt(source.substring(4)));
		notifyLoaded(view, true, source);
	}

	/**
	 * The cover for a book page: from memory by its URL, else its file, else the disk cache.
	 * found[0] is set to 1 when one was had, else 0 (and null comes back).
	 */
	public final Bitmap getCachedBitmap(String url, String path, int[] found) {
		Bitmap bitmap = null;
		if (url != null) {
			// Covers are checked before general images, as the same URL may sit in either cache.
			bitmap = covers.get(url);
			if (bitmap == null) {
				bitmap = images.get(url);
			}
		}
		if (bitmap == null && path != null && path.length() > 0 && new File(path).exists()) {
			// Files are decoded at full size and not put into a memory cache, so each call reads
			// the disk again; found must have at least one slot.
			bitmap = loadBitmap(path, -1, -1);
		}
		if (bitmap == null && url != null && url.length() > 0) {
			bitmap = loadBitmap(getCachePath(url, cacheDir), -1, -1);
		}
		found[0] = bitmap == null ? 0 : 1;
		return bitmap;
	}

	/** The picture kept under name in cacheDir, or defaultBitmap. */
	public final Bitmap loadCachedBitmap(String name, Bitmap fallback) {
		Bitmap bitmap = loadBitmap(getCachePath(name, cacheDir), -1, -1);
		return bitmap == null ? fallback : bitmap;
	}

	/** Decodes a picture file down to about width x height (no limit when either is 0 or less). */
	public final Bitmap loadBitmap(String path, int width, int height) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Example: a 1200x1600 picture for 300x400 goes from sample 1 to 2 (600x800) to 4
			// (300x400) and stops, since sample 8 would give 150x200, below the target.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** Copies the picture of a URL (or a file) into saveDir; false if there was none. */
	public final boolean saveImage(String url) {
		File from = new File(localPath(url));
		if (!from.exists()) {
			return false;
		}
		new File(saveDir).mkdirs();
		// The saved name is the signed source plus ".jpg"; saving the same source again overwrites
		// that file.
		File to = new File(saveDir, HttpSigner.sign(url) + ".jpg");
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					// Each stream is closed in its own finally, the output before the input, even
					// when the copy throws; any IOException makes the result false.
					FileUtils.copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Where the picture of a source lies: the file itself, or a URL's place in the disk cache. */
	final String localPath(String source) {
		if (source.startsWith("http://") || source.startsWith("https://")) {
			return getCachePath(source, cacheDir);
		}
		return source;
	}

	final LruCache<String, Bitmap> memoryCache(ImageView view) {
		// Any non-null tag_forth selects the covers cache, not only loaderTag or coverTag.
		return view.getTag(R.id.tag_forth) != null ? covers : images;
	}

	/** Decodes a file down to a tag_ten size, if there is one. */
	final Bitmap decode(String path, Object size) {
		// tag_ten must be a Map with Integer "width" and "height"; any other tag value means a
		// full-size decode.
		if (size instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) size;
			return loadBitmap(path, (Integer) map.get("width"), (Integer) map.get("height"));
		}
		return loadBitmap(path, -1, -1);
	}

	final void notifyLoaded(ImageView view, boolean success, String source) {
		Object callback = view.getTag(R.id.tag_third);
		if (callback instanceof ImageLoadCallback) {
			((ImageLoadCallback) callback).onImageLoaded(view, success, success ? source : null);
		}
	}

	static String sourceOf(ImageView view) {
		Object tag = view.getTag(R.id.tag_first);
		if (tag == null) {
			return null;
		}
		String source = tag.toString();
		// An empty string counts as no source, so such a view is neither loaded nor told anything.
		return source.length() == 0 ? null : source;
	}
}
