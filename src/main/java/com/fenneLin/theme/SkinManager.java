/*
 * Picks and applies the app's visual skin, which is one of three kinds: the default skin built
 * from packaged resources, a built-in night skin that swaps each resource for its "_night" twin,
 * or a folder under the app's files directory whose images, colors.xml and version.txt override
 * resources by entry name. init builds the single instance, loads animations and two 32-entry
 * color tables, reads the stored skin name and calls applySkin. applySkin reads the skin's
 * metadata into static layout fields, then calls loadColors, clearCaches and rebuilds the tint
 * registry. Drawable lookups go from getDrawable2 to resolveDrawable, which caches results as soft
 * references. Both need init and applySkin to have run first, since they use instance and
 * tintRegistry.
 */
package com.fenneLin.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.views.BookShelfPushFragment;
import com.fenneLin.views.DrawableFactory;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Process-wide singleton kept in instance; its static fields are overwritten on every applySkin
 * call, so they always describe the skin applied last.
 */
public final class SkinManager {

	
	/**
	 * Set to the current skin name's hashCode on each applySkin, so it changes whenever a
	 * different skin is applied.
	 */
	public static int skinNameHash;
	/**
	 * Cover width in pixels, first from a dimension resource and then, for a folder skin, from
	 * version.txt's "book_width" converted from dp.
	 */
	public static int coverWidth;
	public static int coverHeight;
	public static int coverMarginBottom;
	public static int bookshelfHeight;
	/**
	 * Top-left pixel of the client background bitmap, taken in loadColors; getTitleBarBackground
	 * builds its shadow gradient from it.
	 */
	public static int clientBgColor;
	/**
	 * 0x7f000000 for the default skin and as the fallback, 0 for night, otherwise parsed from
	 * version.txt's "booknameshadow".
	 */
	public static int bookNameShadowColor;
	public static int mainviewCbaHeight;
	/**
	 * Read from version.txt's "clientbgrepeat" (default true) and passed to
	 * ClientBackgroundDrawable when loadColors builds it.
	 */
	private boolean clientBgRepeat;
	/**
	 * Density value of the skin's images, passed to SkinDrawableLoader and used to set the bitmap
	 * decode density; reset to 1 for night mode and after a metadata failure.
	 */
	private int dpi = 1;
	/**
	 * 0 for the default skin, -1 for night, otherwise whatever Config.GetSkinIdByName returns for
	 * the folder name.
	 */
	public int skinId;
	
	public String skinName;
	/**
	 * Skin active before the last change, saved as "syspref_skin_lasttype"; init and reloadSkin
	 * apply it instead of night mode when auto day/night switching is on.
	 */
	public String previousSkinName;
	/**
	 * Reset to 0 by every loadColors; only night mode (resource color, with 0 bumped to 1) or a
	 * skin's "toolbar_color" entry sets it. resolveDrawable passes it as the color argument for
	 * one fixed id range.
	 */
	public int toolbarColor;
	/**
	 * Rebuilt by loadColors on every skin change and returned directly for the clientbg id,
	 * without going through the drawable cache.
	 */
	public ClientBackgroundDrawable clientBackground;
	
	/**
	 * Loaded once in init from anim resources; AnimationUtils returns a new object per call, so
	 * each field can carry its own duration.
	 */
	public Animation inFromTopAnim;
	public Animation inFromBottomAnim;
	public Animation outToBottomAnim;
	public Animation outToTopAnim;
	/**
	 * Loaded from the same resource as outToTopAnim but set to 200 ms in init.
	 */
	public Animation slideOutTopShortAnim;
	/**
	 * Loaded from the same resource as inFromTopAnim but set to 300 ms in init.
	 */
	public Animation slideInTopLongAnim;
	public Animation inFromLeftAnim;
	public Animation outFromLeftAnim;
	public Animation inFromRightAnim;
	public Animation outFromRightAnim;
	
	public Animation activityScaleInAnim;
	public Animation activityScaleOutAnim;
	
	/**
	 * Popup colors refreshed by loadColors in the order normal, focus, title, button; entries 1 to
	 * 3 use night resources while the night flag is set.
	 */
	public static int[] popupColors = new int[4]; 
	/**
	 * Filled last in loadColors: title color, title color passed through applyAlpha with 70, and
	 * button color.
	 */
	public int[] titleBarColors = new int[3];
	
	/**
	 * Keyed by the drawable id followed by the background type; soft references let the garbage
	 * collector drop entries, and resolveDrawable removes cleared ones.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache ;
	/**
	 * Emptied by clearCaches on every skin change.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache ;
	private static SkinManager instance;
	public Bitmap defaultThumb;
	
	/**
	 * Created lazily and refilled in applySkin; resolveDrawable sends any id in its tints map to
	 * the plain resource path instead of the per-skin dispatch.
	 */
	private TintRegistry tintRegistry;
	/**
	 * Active palette. The 32 wrapper objects are created once in init, and loadColors rewrites
	 * their iValue fields in place, so any reference to a wrapper sees the new skin's color.
	 */
	public DataMeta.MWrapInt[] dayColors = new DataMeta.MWrapInt[32];
	
	/**
	 * Night palette read from resources once in init and copied into dayColors when the night skin
	 * is applied; index i means the same role in both arrays.
	 */
	public DataMeta.MWrapInt[] nightColors = new DataMeta.MWrapInt[32];

	/**
	 * Maps style 0 to 3 to its cover background and any other style to cover_bg; loads straight
	 * from app resources, with no skin lookup and no cache.
	 */
	public static Drawable getCoverBackground(int style)
	{
		int bgid = R.drawable.cover_bg;
		switch(style)
		{
			case 0: 
				bgid = R.drawable.cover_u_bg;
				break;
			case 1: 
				bgid = R.drawable.cover_c_bg;
				break;
			case 2:
				bgid = R.drawable.cover_t_bg;
				break;
			case 3:
				bgid = R.drawable.cover_e_bg;
				break;
				default: break;
		}
		return MyApplication.getInstance().getResources().getDrawable(bgid);
	}
	
	/**
	 * Maps style 1 to 4 to cover_2 to cover_5 and anything else to cover_1, then resolves it
	 * through the skin with cache on, color argument 0 and the given background type; for example
	 * style 2 with bgType 7 resolves cover_3_bg under cache key "<id>7".
	 */
	public static Drawable getCoverDrawable(int style, int bgType)
	{
		int bgid = R.drawable.cover_1_bg;
		switch(style)
		{
			case 1: bgid = R.drawable.cover_2_bg;break;
			case 2: bgid = R.drawable.cover_3_bg;break;
			case 3: bgid = R.drawable.cover_4_bg;break;
			case 4: bgid = R.drawable.cover_5_bg;break;
			default: break;
		}
		return getDrawable2(bgid, new int[]{1, 0, bgType});
	}

	/**
	 * Static entry point for skinned drawables, taking the same args as resolveDrawable; instance
	 * must already be set by init.
	 */
	public static Drawable getDrawable2(int id, int... args) {
		return instance.resolveDrawable(id, args);
	}

	/**
	 * Load a drawable by matching resource entry name against files in the skin folder on disk.
	 */
	private Drawable loadDrawableByName(Resources res, int id) {
		// Any failure, including an id with no resource entry, yields null so the caller can fall
		// back to another source.
		try {
			final String name = res.getResourceEntryName(id);
			// Skin files are looked up by the resource's entry name inside the active skin's
			// folder, with no extension added here.
			String path = skinDir + skinName + "/" + name;
			return SkinDrawableLoader.loadDrawable(res, path, dpi);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Load a night-mode-aware drawable. In night mode, loads from "{name}_night" entry.
	 * In day mode with skin, loads from skin folder. Falls back to tinting.
	 */
	private Drawable loadNightAwareDrawable(Resources res, int id, int... args) {
		try {
			final String entryName = res.getResourceEntryName(id);
			// In night mode, look first for a packaged resource with the same type and "_night"
			// added to the entry name; getIdentifier returns 0 when there is none.
			if (skinName.equalsIgnoreCase(NIGHT_MODE_NAME)) {
				String pkg = res.getResourcePackageName(id);
				String type = res.getResourceTypeName(id);
				int nightId = res.getIdentifier(entryName + "_night", type, pkg);
				if (nightId != 0)
					return res.getDrawable(nightId);
				// A value from 0 to 2 is a mode argument for DrawableFactory; any other value is
				// used as a tint color. An opaque color such as 0xff336699 is a negative int, so
				// it reaches the tint branch.
				if (args[0] <= 2 && args[0] >= 0)
					return DrawableFactory.createNightDrawable(res, id, args);
				return getTintedDrawable(id, args[0]);
			} else {
				// For a day skin, try the skin folder first. On a miss, use the packaged resource,
				// except bookshelf_topbg_mask, which stays null. The packaged resource is tinted
				// only when args[0] is a real color outside 0 to 2.
				String path = skinDir + skinName + "/" + entryName;
				Drawable drawable = SkinDrawableLoader.loadDrawable(res, path, dpi);
				if (drawable == null && id != R.drawable.bookshelf_topbg_mask) {
					drawable = res.getDrawable(id);
					if (args[0] > 2 || args[0] < 0)
						drawable = tintDrawable(drawable, args[0]);
				}
				return drawable;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Build a StateListDrawable from an array of (type, resId) pairs.
	 * type: 1=normal, 2=pressed, 3=selected, 4=disabled.
	 * Falls back to the plain resource stateSpec[0] if no state drawable was found;
	 * in night mode the state list gets a night filter.
	 */
	private Drawable buildStateDrawable(Resources res, int[] stateSpec, int... colorArgs) {
		// stateSpec[0] is the fallback resource, and the rest must be (state, resId) pairs, so the
		// array length must be odd. For example {tabselector, 2, tab_pressed_bg, 3,
		// tab_selected_bg} fills the pressed slot and then the selected slot.
		int fallbackId = stateSpec[0];
		StateListDrawable stateList = new StateListDrawable();
		Drawable normal = null;
		Drawable pressed = null;
		Drawable selected = null;
		Drawable disabled = null;
		int found = 0;

		// Stepping by two from index 1 reads each state code and then its resource id; an
		// even-length array would index past the end.
		for (int i = 1; i < stateSpec.length; i += 2) {
			int state = stateSpec[i];
			int resId = stateSpec[i + 1];
			Drawable d = null;

			// All four cases run the same lookup and differ only in which slot they fill: skin
			// folder by day, and by night the "_night" resource or else a DrawableFactory night
			// drawable.
			switch (state) {
			case 1: {
				String entryName = res.getResourceEntryName(resId);
				if (!skinName.equalsIgnoreCase(NIGHT_MODE_NAME)) {
					String path = skinDir + skinName + "/" + entryName;
					d = SkinDrawableLoader.loadDrawable(res, path, dpi);
				} else {
					String pkg = res.getResourcePackageName(resId);
					int nightId = res.getIdentifier(entryName + "_night",
							res.getResourceTypeName(resId), pkg);
					// getIdentifier returns 0 for a missing name, so a positive id means a
					// "_night" variant exists.
					if (nightId > 0)
						d = res.getDrawable(nightId);
					else
						d = DrawableFactory.createNightDrawable(res, resId, colorArgs);
				}
				normal = d;
				if (d != null) found++;
				break;
			}
			case 2: {
				String entryName = res.getResourceEntryName(resId);
				if (!skinName.equalsIgnoreCase(NIGHT_MODE_NAME)) {
					String path = skinDir + skinName + "/" + entryName;
					d = SkinDrawableLoader.loadDrawable(res, path, dpi);
				} else {
					String pkg = res.getResourcePackageName(resId);
					int nightId = res.getIdentifier(entryName + "_night",
							res.getResourceTypeName(resId), pkg);
					if (nightId > 0)
						d = res.getDrawable(nightId);
					else
						d = DrawableFactory.createNightDrawable(res, resId, colorArgs);
				}
				pressed = d;
				if (d != null) found++;
				break;
			}
			case 3: {
				String entryName = res.getResourceEntryName(resId);
				if (!skinName.equalsIgnoreCase(NIGHT_MODE_NAME)) {
					String path = skinDir + skinName + "/" + entryName;
					d = SkinDrawableLoader.loadDrawable(res, path, dpi);
				} else {
					String pkg = res.getResourcePackageName(resId);
					int nightId = res.getIdentifier(entryName + "_night",
							res.getResourceTypeName(resId), pkg);
					if (nightId > 0)
						d = res.getDrawable(nightId);
					else
						d = DrawableFactory.createNightDrawable(res, resId, colorArgs);
				}
				selected = d;
				if (d != null) found++;
				break;
			}
			case 4: {
				String entryName = res.getResourceEntryName(resId);
				if (!skinName.equalsIgnoreCase(NIGHT_MODE_NAME)) {
					String path = skinDir + skinName + "/" + entryName;
					d = SkinDrawableLoader.loadDrawable(res, path, dpi);
				} else {
					String pkg = res.getResourcePackageName(resId);
					int nightId = res.getIdentifier(entryName + "_night",
							res.getResourceTypeName(resId), pkg);
					if (nightId > 0)
						d = res.getDrawable(nightId);
					else
						d = DrawableFactory.createNightDrawable(res, resId, colorArgs);
				}
				disabled = d;
				if (d != null) found++;
				break;
			}
			}
		}

		// found counts the non-null state drawables. When there are none, the plain fallback
		// resource is returned without skinning or a night filter.
		if (found <= 0) {
			return res.getDrawable(fallbackId);
		}

		// StateListDrawable uses the first entry that matches, so the disabled state goes first to
		// win over pressed, and the empty catch-all spec must come last.
		stateList.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		// Selected applies only while not pressed, so a press on a selected item still shows the
		// pressed drawable.
		stateList.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_selected }, selected);
		stateList.addState(new int[] { android.R.attr.state_pressed }, pressed);
		stateList.addState(new int[] {}, normal);

		// colorArgs[0] must exist here; every call shown passes the single tintColor.
		if (skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
			DrawableFactory.applyNightFilter(stateList, colorArgs[0]);

		return stateList;
	}

	/**
	 * mutate gives this drawable its own state, so the filter does not recolor other drawables
	 * loaded from the same resource. SRC_IN keeps the drawable's alpha and replaces its color with
	 * the given one.
	 */
	public static Drawable tintDrawable(Drawable drawable, int color) {
		drawable = drawable.mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * states[0] is normal, [1] selected while enabled, [2] pressed and [3] disabled; only the
	 * first length entries are used, and an empty array returns null. For a length of 2, only the
	 * selected and default entries are added.
	 */
	public static Drawable buildStateListDrawable(Drawable[] states)
	{
		int numstates = states.length;
		Drawable drawable = null;
		if(numstates <= 0)
			return drawable;
		drawable = new StateListDrawable();
		// Entries are added from most specific to least so that the catch-all default, added last,
		// cannot hide them.
		if(numstates > 3)
			((StateListDrawable) drawable).addState(new int[] {-android.R.attr.state_enabled}, states[3]);
		if(numstates > 2)
			((StateListDrawable) drawable).addState(new int[] {android.R.attr.state_pressed}, states[2]);
		if(numstates > 1)
			((StateListDrawable) drawable).addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected}, states[1]);
		((StateListDrawable) drawable).addState(new int[] {}, states[0]);
		return drawable;
	}

	/**
	 * args[0] must be an Integer fill color (default 0) and args[1] a Float radius (default 3 dp
	 * in pixels); other types throw ClassCastException, and a null args[1] keeps the default.
	 */
	public static GradientDrawable createRoundedBackground(int strokeColor, Object... args)
	{
		int fillColor = 0x00000000;
		if(args.length > 0)
			fillColor = (Integer) args[0];
		float radius = AppUtils.dpToPx(3.0F);
		if(args.length > 1 && args[1] != null)
			radius = (Float) args[1];
		// GradientDrawable takes an x and a y radius for each of the four corners, so the array
		// needs 8 values.
		float CornerRaddi[] = new float[8];
		for(int i = 0; i < 8; i++)
			CornerRaddi[i] = radius; 
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadii(CornerRaddi);
		// A zero stroke color means no border; any other color draws a 2-pixel stroke.
		if(strokeColor != 0)
			gd.setStroke(2, strokeColor);
		gd.setColor(fillColor);
		return gd;
	}


	/**
	 * Returns null until init has run.
	 */
	public static SkinManager getInstance()
	{
		return instance;
	}

	/**
	 * Only the caches are set up here; palette, animations and skin state are filled in by init
	 * and applySkin.
	 */
	public SkinManager()
	{
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Adds 1 to value while the reader's night flag is set, so 4 becomes 5 at night and stays 4 by
	 * day.
	 */
	static public int nightModeOffset(int value)
	{
		if(Config.ReaderSec.iNightmode)
		{
			value +=1;
		}
		return value;
	}


	/**
	 * Types 0, 1, 3, 10 and 11 pick their own cover; every other type, including 2, keeps
	 * cover_t_bg. It then resolves with the same arguments as getCoverDrawable.
	 */
	public static Drawable getCoverTintDrawable(int type, int bgType)
	{
		int bgid = R.drawable.cover_t_bg;
		switch(type)
		{
			case 0: bgid = R.drawable.cover_u_bg;break;
			case 1: bgid = R.drawable.cover_c_bg;break;
			case 3: bgid = R.drawable.cover_e_bg;break;
			case 10: bgid = R.drawable.cover_m_bg;break;
			case 11: bgid = R.drawable.cover_a_bg;break;
		}
		return getDrawable2(bgid, new int[]{1, 0, bgType});
	}

	// Name of the built-in night mode skin
	private static final String NIGHT_MODE_NAME = "夜间模式";

	/**
	 * Core drawable resolver. Resolves a drawable for the current skin and keeps
	 * it in a soft cache.
	 *
	 * args[0] = 1 (default) to use the cache, any other value skips it
	 * args[1] = color argument handed on to the loaders (default 1)
	 * args[2] = background type, part of the cache key; 10 tints the plain resource
	 */
	private Drawable resolveDrawable(int id, int... args) {
		// Special case: clientbg is handled by ClientBackgroundDrawable directly
		if (id == R.drawable.clientbg) {
			// Skips the cache, since loadColors builds a new background for every skin.
			return clientBackground;
		}
		// Special case: no circle selector drawable
		if (id == R.drawable.group_img_circleselector) {
			// Returns before the cache step, so this id never gets a cache entry.
			return null;
		}
		// From API 19 on, swap to bigger titlebg variant
		if (id == R.drawable.titlebg && Build.VERSION.SDK_INT >= 19) {
			// The swap happens before the cache key is built, so on API 19 and later titlebg is
			// cached under titlebg_big's id.
			id = R.drawable.titlebg_big;
		}

		// Extract arguments
		boolean useDefaultCache = (args.length <= 0) || (args[0] == 1);
		// With no args the defaults are: cache on, color argument 1 and background type 0.
		int tintColor = args.length > 1 ? args[1] : 1;
		int bgType = args.length > 2 ? args[2] : 0;

		// Try cache
		String cacheKey = String.valueOf(id) + bgType;
		// When a soft reference has been cleared, its entry is removed and the drawable is rebuilt
		// below.
		if (useDefaultCache && drawableCache.containsKey(cacheKey)) {
			Drawable cached = drawableCache.get(cacheKey).get();
			if (cached != null) return cached;
			drawableCache.remove(cacheKey);
		}

		// Resolve the resource
		Drawable result = null;
		Resources res = MyApplication.getInstance().getResources();
		// tintRegistry is only created in applySkin, so this dereference requires a skin to have
		// been applied.
		boolean isRegistered = tintRegistry.tints.containsKey(id);

		// The default skin and ids registered for tinting use the plain resource
		boolean useDefault = skinName.equalsIgnoreCase("reservename") || isRegistered;

		if (useDefault) {
			// A custom skin may still supply its own file for a registered id
			if (!skinName.equalsIgnoreCase("reservename") && !skinName.equalsIgnoreCase(NIGHT_MODE_NAME) && isRegistered) {
				result = loadDrawableByName(res, id);
			}
			// tabselector is never loaded as a plain resource here, so on this path it resolves to
			// null.
			if (result == null && id != R.drawable.tabselector) {
				try {
					result = res.getDrawable(id);
					// Background type 10 tints the plain resource with the color argument. The
					// empty catch leaves result null when the resource cannot be loaded.
					if (bgType == 10)
						result = tintDrawable(result, tintColor);
				} catch (Exception e) {}
			}
		} else {
			// Dispatch by resource id to determine drawable structure
			switch (id) {
			case R.drawable.tabselector:
				result = buildStateDrawable(res,
						new int[] { R.drawable.tabselector, 2, R.drawable.tab_pressed_bg,
								3, R.drawable.tab_selected_bg },
						tintColor);
				break;
			case R.drawable.listselector:
				result = buildStateDrawable(res,
						new int[] { R.drawable.listselector, 2, R.drawable.listpressed },
						tintColor);
				break;
			case R.drawable.list_content_selector:
				result = buildStateDrawable(res,
						new int[] { R.drawable.list_content_selector, 1, R.drawable.bookrec_segbg,
								2, R.drawable.listpressed },
						tintColor);
				break;
			case R.drawable.group_img_circleselector:
				result = null;
				break;
			default:
				// Ids outside the fixed numeric range, or any id when bgType is 10, get the
				// caller's color argument; ids inside it get toolbarColor. With toolbarColor 0,
				// the argument falls in 0 to 2, so a night drawable is made at night and no tint
				// is applied by day.
				if (bgType == 10 || id < 2130838619 || id > 2130838654)
					result = loadNightAwareDrawable(res, id, tintColor);
				else
					result = loadNightAwareDrawable(res, id, toolbarColor);
				break;
			}
		}

		// Only non-null results are cached, and only when the caller asked for caching.
		if (useDefaultCache && result != null)
			drawableCache.put(cacheKey, new SoftReference<Drawable>(result));

		return result;
	}

	/**
	 * Runs only while instance is null. It returns -1 when the stored skin is night mode and
	 * auto-switching applied the previous skin instead, and 0 otherwise; a failed apply also sets
	 * "syspref_skinversion_toolow".
	 */
	public static int init()
	{
		if(instance == null)
		{
			instance = new SkinManager();
			Resources res = MyApplication.getInstance().getApplicationContext().getResources();
			instance.defaultThumb = AppUtils.decodeSampledResource(res, R.drawable.def_thumb, -1, -1);
			instance.slideInTopLongAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_in_from_top);
			// The duration is set on the object loaded for this field only, so inFromTopAnim keeps
			// the resource's duration.
			instance.slideInTopLongAnim.setDuration(300);
			instance.inFromTopAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_in_from_top);
			instance.inFromBottomAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_in_from_bottom);
			instance.outToBottomAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_out_to_bottom);
			instance.outToTopAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_out_to_top);
			instance.slideOutTopShortAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_out_to_top);
			instance.slideOutTopShortAnim.setDuration(200);
			instance.inFromLeftAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_in_fromleft_anim);
			instance.outFromLeftAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_out_fromleft_anim);
			instance.inFromRightAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_in_fromright_anim);
			instance.outFromRightAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.translate_out_fromright_anim);
			
			instance.activityScaleInAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.activity_scale_alpha_in);
			instance.activityScaleOutAnim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.activity_scale_alpha_out);
			
			// The index order here matches dayColors and the fallback switch in loadColors, so
			// nightColors[i] replaces dayColors[i] one-for-one.
			instance.nightColors[0] = new DataMeta.MWrapInt(res.getColor(R.color.TitleColor_night));
			instance.nightColors[1] = new DataMeta.MWrapInt(res.getColor(R.color.ButtonColor_night));
			instance.nightColors[2] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_text_color_night));
			instance.nightColors[3] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_subtext_color_night));
			instance.nightColors[4] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_focus_color_v2_night));
			instance.nightColors[5] = new DataMeta.MWrapInt(res.getColor(R.color.tag_textcolor_night));
			instance.nightColors[6] = new DataMeta.MWrapInt(res.getColor(R.color.bookname_color_night));
			int textcolor = res.getColor(R.color.lightbg_textcolor_night);
			instance.nightColors[7] = new DataMeta.MWrapInt(textcolor);
			// Index 8 is index 7's color with alpha forced to 200; for example 0xff333333 becomes
			// 0xc8333333.
			instance.nightColors[8] = new DataMeta.MWrapInt(Color.argb(200, Color.red(textcolor), Color.green(textcolor), Color.blue(textcolor)));
			instance.nightColors[9] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_color_night));
			instance.nightColors[10] = new DataMeta.MWrapInt(res.getColor(R.color.linktext_color_night));
			instance.nightColors[11] = new DataMeta.MWrapInt(res.getColor(R.color.read_griditem_text_color_night));
			instance.nightColors[12] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_important_color_night));
			instance.nightColors[13] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg_night));
			instance.nightColors[14] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_color_night));
			instance.nightColors[15] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_active_color_night));
			instance.nightColors[16] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_topic_color_night));
			instance.nightColors[17] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_booklist_color_night));
			instance.nightColors[18] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_askbook_color_night));
			instance.nightColors[19] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_bookcomment_color_night));
			instance.nightColors[20] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_book_color_night));
			instance.nightColors[21] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_chat_color_night));
			instance.nightColors[22] = new DataMeta.MWrapInt(res.getColor(R.color.task_normal_color_night));
			instance.nightColors[23] = new DataMeta.MWrapInt(res.getColor(R.color.task_fail_color_night));
			instance.nightColors[24] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_leitai_color_night));
			instance.nightColors[25] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_left_color_night));
			instance.nightColors[26] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_right_color_night));
			instance.nightColors[27] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_colorbg_night));
			instance.nightColors[28] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_original_color_night));
			instance.nightColors[29] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_normal_color_night));
			instance.nightColors[30] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_sub_color_night));
			instance.nightColors[31] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg2_night));

			
			// The initial day palette from resources; loadColors later rewrites these wrappers in
			// place.
			instance.dayColors[0] = new DataMeta.MWrapInt(res.getColor(R.color.TitleColor));
			instance.dayColors[1] = new DataMeta.MWrapInt(res.getColor(R.color.ButtonColor));
			instance.dayColors[2] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_text_color));
			instance.dayColors[3] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_subtext_color));
			instance.dayColors[4] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_focus_color_v2));
			instance.dayColors[5] = new DataMeta.MWrapInt(res.getColor(R.color.tag_textcolor));
			instance.dayColors[6] = new DataMeta.MWrapInt(res.getColor(R.color.bookname_color));
			textcolor = res.getColor(R.color.lightbg_textcolor);
			instance.dayColors[7] = new DataMeta.MWrapInt(res.getColor(R.color.lightbg_textcolor));
			instance.dayColors[8] = new DataMeta.MWrapInt(Color.argb(200, Color.red(textcolor), Color.green(textcolor), Color.blue(textcolor)));
			
			instance.dayColors[9] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_color));
			instance.dayColors[10] = new DataMeta.MWrapInt(res.getColor(R.color.linktext_color));
			instance.dayColors[11] = new DataMeta.MWrapInt(res.getColor(R.color.griditem_text_color));
			instance.dayColors[12] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_important_color));
			instance.dayColors[13] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg));
			instance.dayColors[14] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_color));
			instance.dayColors[15] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_active_color));
			instance.dayColors[16] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_topic_color));
			instance.dayColors[17] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_booklist_color));
			instance.dayColors[18] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_askbook_color));
			instance.dayColors[19] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_bookcomment_color));
			instance.dayColors[20] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_book_color));
			instance.dayColors[21] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_chat_color));
			instance.dayColors[22] = new DataMeta.MWrapInt(res.getColor(R.color.task_normal_color));
			instance.dayColors[23] = new DataMeta.MWrapInt(res.getColor(R.color.task_fail_color));
			instance.dayColors[24] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_leitai_color));
			instance.dayColors[25] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_left_color));
			instance.dayColors[26] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_right_color));
			instance.dayColors[27] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_colorbg));
			instance.dayColors[28] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_original_color));
			instance.dayColors[29] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_normal_color));
			instance.dayColors[30] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_sub_color));
			instance.dayColors[31] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg2));
			
			// Must be set before applySkin, because every skin path is built as skinDir plus the
			// skin name.
			skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
			
			// A stored folder-skin name whose folder no longer exists falls back to the default
			// skin; the default and night names skip the folder check.
			String typePrevious = Config.GetString("syspref_skin_lasttype", "reservename");
			if(!typePrevious.equalsIgnoreCase("reservename") && !typePrevious.equalsIgnoreCase(NIGHT_MODE_NAME) && !new File(skinDir + typePrevious).exists())
			{
				typePrevious = "reservename";
			}
			instance.previousSkinName = typePrevious;
			
			String typeName = Config.GetString("syspref_skin_type", "reservename");
			if(!typeName.equalsIgnoreCase("reservename") && !typeName.equalsIgnoreCase(NIGHT_MODE_NAME) && !new File(skinDir + typeName).exists())
			{
				typeName = "reservename";
			}			
			instance.skinName = typeName;
			
			// With auto-switching on, the previous skin is applied with save2Disk true, which also
			// clears the night flag; with it off, night mode is applied without a preference write
			// for the flag.
			if(instance.skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
			{
				if(Config.GetBoolean("syspref_autoswitchdaynightskin", true))
				{
					if(!instance.applySkin(instance.previousSkinName, true))
					{
						Config.PutBoolean("syspref_skinversion_toolow", true);
						return -1;
					}
					return -1;
				}
				instance.applySkin(instance.skinName, false);
				return 0;
			}
			// applySkin has already fallen back to the default skin when it returns false, so only
			// the failure flag is recorded here.
			if(!instance.applySkin(instance.skinName, true))
			{
				Config.PutBoolean("syspref_skinversion_toolow", true);
			}
		}
		return 0;
	}

	/**
	 * Loads a full bitmap for the active skin. The default skin has no side backgrounds, night
	 * mode uses the "_night" entry, and a folder skin tries .png, then .jpg, then the packaged
	 * resource.
	 */
	private Bitmap loadBitmap(int resid)
	{
		Resources res = MyApplication.getInstance().getResources();
		Bitmap bitmap = null;
		if(skinName.equalsIgnoreCase("reservename"))
		{
			if(resid == R.drawable.client_leftbg || resid == R.drawable.client_rightbg)
				return bitmap;
			bitmap = AppUtils.decodeSampledResource(res, resid, -1, -1);
		}
		else if(skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
		{
				String name = res.getResourceEntryName(resid);
				String pkg = res.getResourcePackageName(resid);
				String type = res.getResourceTypeName(resid);
				// getIdentifier returns 0 when the resource has no "_night" variant.
				int id = res.getIdentifier(name + "_night", type, pkg);
				bitmap = AppUtils.decodeSampledResource(res, id,-1, -1);
		}
		else
		{
			// inDensity comes from the skin's dpi and inTargetDensity from the screen, so
			// BitmapFactory scales skin images to the device density.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = SkinDrawableLoader.densityForDpi(dpi);
			opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
			String name = res.getResourceEntryName(resid);
			String path = skinDir + skinName + "/" + name;
			bitmap = AppUtils.decodeFileSafe(path + ".png", opts);
			if(bitmap == null)
			{
				bitmap = AppUtils.decodeFileSafe(path + ".jpg", opts);
				if(bitmap == null)
					bitmap = AppUtils.decodeSampledResource(res, resid, -1, -1);
			}
		}
		return bitmap;
	}
	
	/**
	 * Like tintDrawable, but loads the packaged resource first; there is no skin lookup and no
	 * caching.
	 */
	public static Drawable getTintedDrawable(int resid, int color)
	{
		Resources res = MyApplication.getInstance().getResources();
		Drawable drawable = res.getDrawable(resid).mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * Absolute path ending in "/skins/" so a skin name can be added directly; set by init and
	 * reloadSkin.
	 */
	public static String skinDir;

	/**
	 * Repeats init's skin choice on the existing instance without reloading animations or color
	 * tables. It does nothing before init and ignores applySkin's result.
	 */
	public static void reloadSkin()
	{
		if(instance != null)
		{
			skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
			

			String typePrevious = Config.GetString("syspref_skin_lasttype", "reservename");
			if(!typePrevious.equalsIgnoreCase("reservename") && !typePrevious.equalsIgnoreCase(NIGHT_MODE_NAME) && !new File(skinDir + typePrevious).exists())
			{
				typePrevious = "reservename";
			}
			instance.previousSkinName = typePrevious;
			
			String typeName = Config.GetString("syspref_skin_type", "reservename");
			if(!typeName.equalsIgnoreCase("reservename") && !typeName.equalsIgnoreCase(NIGHT_MODE_NAME) && !new File(skinDir + typeName).exists())
			{
				typeName = "reservename";
			}			
			instance.skinName = typeName;
			
			if(instance.skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
			{
				if(Config.GetBoolean("syspref_autoswitchdaynightskin", true))
				{
					instance.applySkin(instance.previousSkinName, true);
				}
				else{
				instance.applySkin(instance.skinName, false);
				}
			}
			else
			{
				instance.applySkin(instance.skinName, true);
			}

		}
	}

	/**
	 * Reads the pixel at the centre of the bottom row of the title background bitmap; for a 720x96
	 * bitmap that is getPixel(360, 95). Any drawable that is not a bitmap returns 0xFFFFFF00.
	 */
	public static int getTitleBarColor()
	{
		int titleColor = 0xFFFFFF00;		
		Drawable drawable = getDrawable2(R.drawable.titlebg);
		if(drawable != null && drawable instanceof BitmapDrawable)
		{
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			titleColor = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1);
		}
		return titleColor;		
	}
	
	/**
	 * Layer 0 is a solid fill of the title bitmap's bottom-left pixel. Layer 1 is a top-to-bottom
	 * gradient of clientBgColor from applyAlpha 0 to 70, so loadColors must have run first.
	 */
	public static Drawable getTitleBarBackground()
	{
		int colorTitle = 0xFFFFFF00;
		
		Drawable drawable = getDrawable2(R.drawable.titlebg);
		if(drawable != null && drawable instanceof BitmapDrawable)
		{
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			colorTitle = bitmap.getPixel(0, bitmap.getHeight() - 1);
		}
		
		Drawable[] layers = new Drawable[2];
		drawable = new ColorDrawable(colorTitle);
		layers[0] = drawable;
		int shadowcolor2 = AppUtils.applyAlpha(SkinManager.clientBgColor, 70);
		int shadowcolor3 = AppUtils.applyAlpha(SkinManager.clientBgColor, 0);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{shadowcolor3, shadowcolor2});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		layers[1] = gd;
		LayerDrawable ld = new LayerDrawable(layers);	
		return ld;	
	}

	/**
	 * Returns one fixed shadow color while the reader's night flag is set and another otherwise.
	 */
	public static int getShadowColor()
	{
		return Config.ReaderSec.iNightmode? 0x2f4f5156:0x08000000;
	}

	/**
	 * Sets the night flag, records the name, refreshes layout values, reads folder-skin metadata,
	 * then reloads colors, caches and tints. It returns false only after falling back to the
	 * default skin through a recursive call, which has already finished the full apply; save2Disk
	 * only decides whether a non-night skin clears the night flag.
	 */
	public boolean applySkin(String skinName, boolean save2Disk)
	{
		if(skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
		{
			Config.ReaderSec.iNightmode = true;
		}
		else
		{
			if(save2Disk)
				Config.ReaderSec.iNightmode = false;
		}
		// Names are compared case-insensitively, and previousSkinName moves only on a real change,
		// so reapplying the same skin keeps it.
		boolean changed = !skinName.equalsIgnoreCase(this.skinName);
		if(changed)
		{
			if(this.skinName != null)
				previousSkinName = this.skinName;
			this.skinName = skinName;
		}
		skinNameHash = this.skinName.hashCode(); 
		Resources res = MyApplication.getInstance().getResources();
		// Layout values are reset from resources each time, so a folder skin's overrides do not
		// outlive it.
		coverWidth = res.getDimensionPixelOffset(R.dimen.bookshelf_grid_cover_width);
		coverHeight = res.getDimensionPixelOffset(R.dimen.bookshelf_grid_cover_height);
		coverMarginBottom = res.getDimensionPixelOffset(R.dimen.bookshelf_grid_marginBottom);
		bookshelfHeight = res.getDimensionPixelOffset(R.dimen.bookshelf_grid_height);
		mainviewCbaHeight = res.getDimensionPixelOffset(R.dimen.mainview_cba_height);
		
		// Entry margins are cleared here; only a folder skin's version.txt sets them again.
		BookShelfPushFragment.entry1TopMargin = 0;
		BookShelfPushFragment.entry1LeftMargin = 0; 
		BookShelfPushFragment.entry2TopMargin = 0;
		BookShelfPushFragment.entry2LeftMargin = 0;
		BookShelfPushFragment.entry3TopMargin = 0; 
		BookShelfPushFragment.entry3LeftMargin = 0;
		BookShelfPushFragment.entry4TopMargin = 0;
		BookShelfPushFragment.entry4LeftMargin = 0;
		
		if(this.skinName.equalsIgnoreCase("reservename"))
		{
			bookNameShadowColor = 0x7f000000;
			skinId = 0;
		}
		else if(this.skinName.equalsIgnoreCase(NIGHT_MODE_NAME))
		{
			bookNameShadowColor = 0x0;
			clientBgRepeat = true;
			dpi = 1;
			skinId = -1;
		}
		else
		{
			skinId = Config.GetSkinIdByName(this.skinName);
			try
			{
				// The whole of version.txt is read as one JSON object, with available() used as
				// its size.
				File file = new File(skinDir + this.skinName + "/version.txt");
				FileInputStream fis = new FileInputStream(file);
				int length = fis.available();
				byte[] data = new byte[length];
				fis.read(data);
				fis.close();
				JsonObjectWrapper json = new JsonObjectWrapper(new String(data));
				int skinVersionCode = json.getInt("version", 0);
				// When version.txt has no "minsupportsoftversion" key, this defaults to 0, so the
				// skin sets no minimum software version.
				int minSupportSoftVersion = json.getInt("minsupportsoftversion", 0);
				
				// Example: if Config requires version 3 for this skin name and the file declares
				// 2, the default skin is applied, a toast is shown, and the method returns false.
				if(Config.getMinSupportSkinVersion(this.skinName) > skinVersionCode)
				{
					applySkin("reservename", true);
					MyApplication mApp = MyApplication.getInstance();
					Toast.makeText(mApp, "皮肤版本过低，请重新下载升级", Toast.LENGTH_SHORT).show();
					return false;
				}
				// The app's own versionCode must be at least the skin's "minsupportsoftversion",
				// otherwise the same fallback runs.
				if(MyApplication.versionCode < minSupportSoftVersion)
				{
					applySkin("reservename", true);
					MyApplication mApp = MyApplication.getInstance();
					Toast.makeText(mApp, "皮肤版本过高，请重新下载升级", Toast.LENGTH_SHORT).show();
					return false;
				}
				// The first character is dropped and the rest is parsed as hex through Long so
				// values above Integer.MAX_VALUE fit; intValue keeps the low 32 bits. For example
				// "#80000000" becomes 0x80000000.
				String namecolor = json.getString("booknameshadow");
				if(namecolor.length() > 0)
				{
					bookNameShadowColor = Long.valueOf(namecolor.substring(1), 16).intValue();
				}
				else
				{
					bookNameShadowColor = 0x7f000000;
				}
				clientBgRepeat = json.getBoolean("clientbgrepeat", true);
				dpi = json.getInt("dpi", 1);
				// Optional sizes are given in dp and converted to pixels; an absent key keeps the
				// resource value set above.
				if(json.has("book_width"))
				{
					coverWidth = AppUtils.dpToPx((float) json.getNumber("book_width"));
				}
				if(json.has("book_height"))
				{
					coverHeight = AppUtils.dpToPx((float) json.getNumber("book_height"));
				}
				if(json.has("book_bottommargin"))
				{
					coverMarginBottom = AppUtils.dpToPx((float) json.getNumber("book_bottommargin"));
				}
				if(json.has("bookshelf_height"))
				{
					bookshelfHeight = AppUtils.dpToPx((float) json.getNumber("bookshelf_height"));
				}
				if(json.has("mainview_cba_height"))
				{
					mainviewCbaHeight = AppUtils.dpToPx((float) json.getNumber("mainview_cba_height"));
				}
				
				// Each of the four bookshelf entries gets its top and left margin from optional
				// keys, converted from dp to pixels.
				BookShelfPushFragment.entry1TopMargin = AppUtils.dpToPx((float) json.optNumber("entry1_tm")); 
				BookShelfPushFragment.entry1LeftMargin = AppUtils.dpToPx((float) json.optNumber("entry1_lm")); 
				BookShelfPushFragment.entry2TopMargin = AppUtils.dpToPx((float) json.optNumber("entry2_tm")); 
				BookShelfPushFragment.entry2LeftMargin = AppUtils.dpToPx((float) json.optNumber("entry2_lm")); 
				BookShelfPushFragment.entry3TopMargin = AppUtils.dpToPx((float) json.optNumber("entry3_tm")); 
				BookShelfPushFragment.entry3LeftMargin = AppUtils.dpToPx((float) json.optNumber("entry3_lm")); 
				BookShelfPushFragment.entry4TopMargin = AppUtils.dpToPx((float) json.optNumber("entry4_tm")); 
				BookShelfPushFragment.entry4LeftMargin = AppUtils.dpToPx((float) json.optNumber("entry4_lm")); 
				
			}
			catch (Exception e) {
				// Any failure, such as an absent file, bad JSON or a bad hex value, resets these
				// values and applies the default skin, which also resets dimensions already
				// changed above.
				bookNameShadowColor = 0x7f000000;
				clientBgRepeat = true;
				dpi = 1;
				applySkin("reservename", true);
				MyApplication mApp = MyApplication.getInstance();
				Toast.makeText(mApp, "皮肤文件格式错误", Toast.LENGTH_SHORT).show();
				return false;
			}

		}
		// Order matters: loadColors needs skinName, dpi and clientBgRepeat set above; clearCaches
		// then drops the old skin's drawables; and the tint registry below reads the new
		// dayColors.
		loadColors();
		clearCaches();
		
		{
			// The registry is emptied and refilled with colors from the new palette, and
			// resolveDrawable sends every registered id to the plain resource path.
			if(tintRegistry == null)
				tintRegistry = new TintRegistry(this);
			tintRegistry.tints.clear();
			// Subtext color passed through applyAlpha with 50, shared by several icons below.
			int supborder = AppUtils.applyAlpha(instance.dayColors[3].iValue, 50);
			tintRegistry.register(R.drawable.pic_good,supborder);
			tintRegistry.register(R.drawable.pic_comment,supborder);
			tintRegistry.register(R.drawable.bookcomment_head,dayColors[3].iValue);
			tintRegistry.register(R.drawable.pic_bookshare_left, dayColors[3].iValue);
			tintRegistry.register(R.drawable.shuba_comment_like_off, dayColors[3].iValue);
			tintRegistry.register(R.drawable.shuba_comment_like_on,dayColors[12].iValue);
			tintRegistry.register(R.drawable.shuba_sharebook_read, dayColors[10].iValue);
			tintRegistry.register(R.drawable.shuba_sharebook_download,dayColors[10].iValue);
			tintRegistry.register(R.drawable.icon_booklist_bookmame,dayColors[4].iValue);
			tintRegistry.register(R.drawable.shuba_go_enter, dayColors[10].iValue);
			tintRegistry.register(R.drawable.shuba_sign, dayColors[4].iValue);
			tintRegistry.register(R.drawable.shuba_up, dayColors[4].iValue);
			tintRegistry.register(R.drawable.bookbar_discovery, dayColors[4].iValue);
			tintRegistry.register(R.drawable.bookbar_smallbar, dayColors[4].iValue);
			tintRegistry.register(R.drawable.top_flag_bg, dayColors[13].iValue);
			tintRegistry.register(R.drawable.top_flag,dayColors[14].iValue);
			tintRegistry.register(R.drawable.empty_tip,dayColors[3].iValue);
			tintRegistry.register(R.drawable.shuba_up,dayColors[4].iValue);
			tintRegistry.register(R.drawable.book_subject_like_icon,dayColors[4].iValue);
			tintRegistry.register(R.drawable.book_subject_unlike_icon,dayColors[3].iValue);
			tintRegistry.register(R.drawable.pic_bg_brief_header,AppUtils.applyAlpha(dayColors[4].iValue,40));
			tintRegistry.register(R.drawable.up_arrow,AppUtils.applyAlpha(dayColors[4].iValue,40));
			tintRegistry.register(R.drawable.down_arrow,AppUtils.applyAlpha(dayColors[4].iValue,40));
			tintRegistry.register(R.drawable.bookbar_pkbg,AppUtils.applyAlpha(dayColors[3].iValue,25));
			tintRegistry.register(R.drawable.bookbar_pk_vs,dayColors[25].iValue);
			tintRegistry.register(R.drawable.read_hour_perday,dayColors[7].iValue);
			tintRegistry.register(R.drawable.read_hours,dayColors[7].iValue);
			tintRegistry.register(R.drawable.read_days,dayColors[7].iValue);
			
			tintRegistry.register(R.drawable.myorder_status,dayColors[7].iValue);
			tintRegistry.register(R.drawable.cz_card_icon,dayColors[7].iValue);
			tintRegistry.register(R.drawable.cz_grade_icon,dayColors[7].iValue);
			tintRegistry.register(R.drawable.icon_yunshuku_title,dayColors[7].iValue);
			tintRegistry.register(R.drawable.icon_yunshuku_up,dayColors[7].iValue);
			tintRegistry.register(R.drawable.icon_yunshuku_upload,dayColors[7].iValue);
			tintRegistry.register(R.drawable.icon_yunshuku_new_folder,dayColors[7].iValue);
			tintRegistry.register(R.drawable.icon_yunshuku_sorting,dayColors[7].iValue);
			
			// Reused for import and path icons: list text color passed through applyAlpha with 70.
			supborder = AppUtils.applyAlpha(instance.dayColors[2].iValue, 70);
			tintRegistry.register(R.drawable.mybooks_smart_import,supborder);
			tintRegistry.register(R.drawable.toptool_batchdel,supborder);
			tintRegistry.register(R.drawable.mybooks_path,supborder);
			tintRegistry.register(R.drawable.mybooks_by_filename,supborder);			
			tintRegistry.register(R.drawable.remark_save,dayColors[4].iValue);
			tintRegistry.register(R.drawable.voicesearch,dayColors[4].iValue);
			tintRegistry.register(R.drawable.search_spbar,dayColors[4].iValue);
			tintRegistry.register(R.drawable.checkswitch_bottom_01,dayColors[4].iValue);
			
			tintRegistry.register(R.drawable.checkswitch_bottom_02,AppUtils.applyAlpha(dayColors[3].iValue, 30));
			
			tintRegistry.register(R.drawable.bar_concened_bg,dayColors[4].iValue);
			// bar_concened gets one fixed light color while the night flag is set and another
			// otherwise.
			supborder = Config.ReaderSec.iNightmode ? 0xffc0c0c0:0xffffffff;
			tintRegistry.register(R.drawable.bar_concened, supborder);
			tintRegistry.register(R.drawable.pic_bg_brief_header,AppUtils.applyAlpha(dayColors[4].iValue,40));
		}
		if(changed)
		{
			// Both names are saved only on a change; for example switching from A to B stores last
			// type A and type B.
			Config.PutString("syspref_skin_lasttype", previousSkinName);
			Config.PutString("syspref_skin_type",this.skinName);			
		}
		return true;
	}

	/** Colour of the skin that marks what is chosen: the title bar's. */
	public int getAccentColor() {
		return getTitleBarColor();
	}

	/**
	 * Subtext color passed through applyAlpha with 100 at night and 90 by day.
	 */
	public int getSubtextColor() {
		int smallColor = Config.ReaderSec.iNightmode? AppUtils.applyAlpha(dayColors[3].iValue, 100):AppUtils.applyAlpha(dayColors[3].iValue, 90);
		return smallColor;
	}

	public boolean isNightMode()
	{
		// Checks the skin name, not the Config night flag; applying a non-night skin with
		// save2Disk false leaves the flag unchanged, so the two can differ.
		return skinName.equalsIgnoreCase(NIGHT_MODE_NAME);
	}
	/**
	 * Empties both caches, so the next lookup rebuilds every drawable for the new skin.
	 */
	private void clearCaches()
	{
		if(bitmapCache != null)
		{
			for (Map.Entry<String, SoftReference<Bitmap>> pair : bitmapCache.entrySet())
			{
				pair.getValue().get();
			}
			bitmapCache.clear();
		}
		if(drawableCache != null)
			drawableCache.clear();
	}

	private void loadColors() {
		// loadBitmap must return a bitmap for clientbg here, because its top-left pixel is read
		// below.
		Bitmap clientbgbitmap = loadBitmap(R.drawable.clientbg);
		clientBackground = new ClientBackgroundDrawable(MyApplication.getInstance().getResources(), clientbgbitmap, this.clientBgRepeat);
		Bitmap clientleftbgbitmap = loadBitmap(R.drawable.client_leftbg);
		Bitmap clientrightbgbitmap = loadBitmap(R.drawable.client_rightbg);
		clientBackground.leftBitmap = clientleftbgbitmap;
		clientBackground.rightBitmap = clientrightbgbitmap;
		clientBgColor = clientbgbitmap.getPixel(0, 0);
		
		// Cleared on every skin change, so a toolbar color set by one skin never carries over.
		toolbarColor = 0;
		
		popupColors[0] = AppUtils.getColorSafe(R.color.popdlg_color_normal);
		popupColors[1] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode? R.color.popdlg_color_fucus_night:R.color.popdlg_color_fucus);
		popupColors[2] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode? R.color.popdlg_color_title_night:R.color.popdlg_color_title);
		popupColors[3] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode? R.color.popdlg_color_btn_e1_night:R.color.popdlg_color_btn_e1);
		
		// The default skin rewrites every wrapper from resources, undoing values left by a night
		// or folder skin.
		if(skinName.equalsIgnoreCase("reservename"))
		{
			Resources res = MyApplication.getInstance().getResources();
			dayColors[0].iValue = res.getColor(R.color.TitleColor);
			dayColors[1].iValue = res.getColor(R.color.ButtonColor);
			dayColors[2].iValue = res.getColor(R.color.listitem_text_color);
			dayColors[3].iValue = res.getColor(R.color.listitem_subtext_color);
			dayColors[4].iValue = res.getColor(R.color.listitem_focus_color_v2);
			dayColors[5].iValue = res.getColor(R.color.tag_textcolor);
			dayColors[6].iValue = res.getColor(R.color.bookname_color);
			
			int textcolor = res.getColor(R.color.lightbg_textcolor);
			dayColors[7].iValue = textcolor;
			dayColors[8].iValue = Color.argb(200, Color.red(textcolor), Color.green(textcolor), Color.blue(textcolor));

			dayColors[9].iValue = res.getColor(R.color.bookpercent_color);
			dayColors[10].iValue = res.getColor(R.color.linktext_color);
			dayColors[11].iValue = res.getColor(R.color.griditem_text_color);
			dayColors[12].iValue = res.getColor(R.color.listitem_important_color);
			dayColors[13].iValue = res.getColor(R.color.groupname_colorbg);
			dayColors[14].iValue = res.getColor(R.color.groupname_color);
			dayColors[15].iValue = res.getColor(R.color.bookbar_active_color);
			dayColors[16].iValue = res.getColor(R.color.bookbar_topic_color);
			dayColors[17].iValue = res.getColor(R.color.bookbar_booklist_color);
			dayColors[18].iValue = res.getColor(R.color.bookbar_askbook_color);
			dayColors[19].iValue = res.getColor(R.color.bookbar_bookcomment_color);
			dayColors[20].iValue = res.getColor(R.color.bookbar_book_color);
			dayColors[21].iValue = res.getColor(R.color.bookbar_chat_color);
			dayColors[22].iValue = res.getColor(R.color.task_normal_color);
			dayColors[23].iValue = res.getColor(R.color.task_fail_color);
			dayColors[24].iValue = res.getColor(R.color.bookbar_leitai_color);
			dayColors[25].iValue = res.getColor(R.color.opinion_left_color);
			dayColors[26].iValue = res.getColor(R.color.opinion_right_color);
			dayColors[27].iValue = res.getColor(R.color.bookpercent_colorbg);
			dayColors[28].iValue = res.getColor(R.color.bookbar_original_color);
			dayColors[29].iValue = res.getColor(R.color.person_list_normal_color);
			dayColors[30].iValue = res.getColor(R.color.person_list_sub_color);
			dayColors[31].iValue = res.getColor(R.color.groupname_colorbg2);

		}
		else if(skinName.equalsIgnoreCase(NIGHT_MODE_NAME))	//夜间模式特殊处理
		{
			Resources res = MyApplication.getInstance().getResources();
			toolbarColor = res.getColor(R.color.toolbar_color_night);
			// A night toolbar color of 0 is stored as 1, which keeps it nonzero; both 0 and 1 fall
			// in the 0 to 2 mode range that loadNightAwareDrawable checks.
			if(toolbarColor == 0) toolbarColor = 1;
			for(int i =0; i < dayColors.length; ++i)
				dayColors[i].iValue = nightColors[i].iValue;
		}
		else
		{
			// Zero marks a color as not set, so the fallback loop below can fill it; a color given
			// as exactly 0 in colors.xml is therefore replaced as well.
			for(int i =0; i < dayColors.length; ++i)
				dayColors[i].iValue = 0;
			XmlPullParser parser = Xml.newPullParser();
			try {
				// Reads <color name="...">#hex</color> elements and matches names
				// case-insensitively to palette indexes; "toolbar_color" goes to toolbarColor
				// instead.
				parser.setInput(new FileInputStream(skinDir + skinName + "/colors.xml"), "UTF-8"); //$NON-NLS-1$
				int event = parser.getEventType();
				int color;
				while (event != XmlPullParser.END_DOCUMENT) 
				{ 
					switch (event) 
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if(parser.getName().equals("color"))
							{
								String name = parser.getAttributeValue(null, "name");
								if(name.equalsIgnoreCase("TitleColor"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									// Only the title color is forced opaque: "#336699" parses to
									// 0x00336699 and becomes 0xff336699, while other six-digit
									// entries keep alpha 0.
									color |= 0xff000000;  //标题栏不可透明
									dayColors[0].iValue = color;
								}
								else if(name.equalsIgnoreCase("ButtonColor"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[1].iValue = color;
								}
								else if(name.equalsIgnoreCase("listitem_text_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[2].iValue = color;
								}
								else if(name.equalsIgnoreCase("listitem_subtext_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[3].iValue = color;
								}
								else if(name.equalsIgnoreCase("listitem_focus_color_v2"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[4].iValue = color;
								}
								else if(name.equalsIgnoreCase("tag_textcolor"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[5].iValue = color;
								}
								else if(name.equalsIgnoreCase("bookname_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[6].iValue = color;
								}
								else if(name.equalsIgnoreCase("lightbg_textcolor"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[7].iValue = color;
								}
								else if(name.equalsIgnoreCase("toolbar_childcolor"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[8].iValue = color;
								}
								else if(name.equalsIgnoreCase("bookpercent_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[9].iValue = color;
								}
								else if(name.equalsIgnoreCase("linktext_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[10].iValue = color;
								}
								else if(name.equalsIgnoreCase("griditem_text_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[11].iValue = color;
								}
								else if(name.equalsIgnoreCase("listitem_important_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[12].iValue = color;
								} else if(name.equalsIgnoreCase("groupname_colorbg"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[13].iValue = color;
								}  else if(name.equalsIgnoreCase("groupname_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[14].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_active_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[15].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_topic_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[16].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_booklist_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[17].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_askbook_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[18].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_bookcomment_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[19].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_book_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[20].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_chat_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[21].iValue = color;
								}else if(name.equalsIgnoreCase("task_normal_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[22].iValue = color;
								}else if(name.equalsIgnoreCase("task_fail_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[23].iValue = color;
								}else if(name.equalsIgnoreCase("leitai_style_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[24].iValue = color;
								}else if(name.equalsIgnoreCase("opinion_left_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[25].iValue = color;
								}else if(name.equalsIgnoreCase("opinion_right_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[26].iValue = color;
								}else if(name.equalsIgnoreCase("toolbar_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									toolbarColor = color;
								}else if(name.equalsIgnoreCase("bookpercent_colorbg"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[27].iValue = color;
								}else if(name.equalsIgnoreCase("bookbar_original_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[28].iValue = color;
								}else if(name.equalsIgnoreCase("person_list_normal_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[29].iValue = color;
								}else if(name.equalsIgnoreCase("person_list_sub_color"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[30].iValue = color;
								}else if(name.equalsIgnoreCase("groupname_colorbg2"))
								{
									String value = parser.nextText();
									color = Long.valueOf(value.substring(1), 16).intValue();
									dayColors[31].iValue = color;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					event = parser.next();
				}
			}
			catch(Exception e)
			{
			}
			Resources res = MyApplication.getInstance().getResources();
			// Indexes are filled in ascending order, so index 13 can copy index 4, and indexes 29
			// and 30 can copy 2 and 3 after those are filled.
			for(int i =0, length = dayColors.length; i < length; ++i)
			{
				if(dayColors[i].iValue == 0)
				{
					switch(i)
					{
						case 0:
							dayColors[i].iValue = res.getColor(R.color.TitleColor);
							break;
						case 1:
							dayColors[i].iValue = res.getColor(R.color.ButtonColor);
							break;
						case 2:
							dayColors[i].iValue = res.getColor(R.color.listitem_text_color);
							break;
						case 3:
							dayColors[i].iValue = res.getColor(R.color.listitem_subtext_color);
							break;
						case 4:
							dayColors[i].iValue = res.getColor(R.color.listitem_focus_color_v2);
							break;
						case 5:
							dayColors[i].iValue = res.getColor(R.color.tag_textcolor);
							break;
						case 6:
							dayColors[i].iValue = res.getColor(R.color.bookname_color);
							break;
						case 7:
							dayColors[i].iValue = res.getColor(R.color.lightbg_textcolor);
							break;
						// Index 8 is left alone because it is recomputed from index 7 right after
						// this loop.
						case 8:
							break;
						case 9:
							dayColors[i].iValue = res.getColor(R.color.bookpercent_color);
							break;
						case 10:
							dayColors[i].iValue = res.getColor(R.color.linktext_color);
							break;
						case 11:
							dayColors[i].iValue = res.getColor(R.color.griditem_text_color);
							break;
						case 12:
							dayColors[i].iValue = res.getColor(R.color.listitem_important_color);
							break;
						case 13:
							dayColors[i].iValue = dayColors[4].iValue;
							break;
						case 14:
							dayColors[i].iValue = res.getColor(R.color.groupname_color);
							break;
						case 15:
							dayColors[i].iValue = res.getColor(R.color.bookbar_active_color);
							break;
						case 16:
							dayColors[i].iValue = res.getColor(R.color.bookbar_topic_color);
							break;
						case 17:
							dayColors[i].iValue = res.getColor(R.color.bookbar_booklist_color);
							break;
						case 18:
							dayColors[i].iValue = res.getColor(R.color.bookbar_askbook_color);
							break;
						case 19:
							dayColors[i].iValue = res.getColor(R.color.bookbar_bookcomment_color);
							break;
						case 20:
							dayColors[i].iValue = res.getColor(R.color.bookbar_book_color);
							break;
						case 21:
							dayColors[i].iValue = res.getColor(R.color.bookbar_chat_color);
							break;
						case 22:
							dayColors[i].iValue = res.getColor(R.color.task_normal_color);
							break;
						case 23:
							dayColors[i].iValue = res.getColor(R.color.task_fail_color);
							break;
						case 24:
							dayColors[i].iValue = res.getColor(R.color.bookbar_leitai_color);
							break;
						case 25:
							dayColors[i].iValue = res.getColor(R.color.opinion_left_color);
							break;
						case 26:
							dayColors[i].iValue = res.getColor(R.color.opinion_right_color);
							break;
						case 27:
							dayColors[i].iValue = res.getColor(R.color.bookpercent_colorbg);
							break;
						case 28:
							dayColors[i].iValue = res.getColor(R.color.bookbar_original_color);
							break;
						case 29:
							dayColors[i].iValue = dayColors[2].iValue;
							break;
						case 30:
							dayColors[i].iValue = dayColors[3].iValue;
							break;
						case 31:
							dayColors[i].iValue = res.getColor(R.color.groupname_colorbg2);
							break;
						default:
							dayColors[i].iValue = 0xff000000;
							break;
					}
				}
			}
			// Light background text color at alpha 200
			int color = dayColors[7].iValue;
			// This runs after parsing, so index 8 always ends up derived from index 7.
			dayColors[8].iValue = Color.argb(200, Color.red(color), Color.green(color), Color.blue(color));
		}
		
		// All three branches reach this point, so the title bar colors always match the final
		// palette.
		titleBarColors[0] =   dayColors[0].iValue;
		titleBarColors[1] =   AppUtils.applyAlpha(dayColors[0].iValue, 70);
		titleBarColors[2] =   dayColors[1].iValue;
	}

}
