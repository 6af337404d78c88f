/*
 * A bookshelf header view with four navigation entries, each with a "new" badge, and a message
 * area that stacks book-store style cards and slides between them. The four entries come from
 * navStyles, which is always refilled to at least four items: from a cached JSON file, then from a
 * server reply, and otherwise from built-in defaults. A badge shows while an entry's newsVersion
 * is greater than the version stored in Config for that entry, and clicking the entry stores that
 * version. Cards go into messageContainer at child index 2 (the card shown) and index 3 (the card
 * waiting below). animatePushCards then slides the front card up by pushOffset and swaps which
 * card is in front.
 */
package com.fenneLin.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.config.Config;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.statistics.BookStoreStatistics;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends InterceptRelativeLayout, so setEditMode can switch tap interception on and off. It also
 * acts as the data listener for the navigation request and as the style listener for every card it
 * embeds.
 */
public class BookShelfPushFragment extends InterceptRelativeLayout implements OnClickListener,DataArrivedListener,StoreStyleListener
{
	private RelativeLayout assistantLayout;
	private FrameLayout messageContainer;
	
	private View topMaskView;
	private TextView titleView;
	/**
	 * Public static so that margins set outside this view can be applied to the entry icons on
	 * each applyTheme call.
	 */
	private AutoNightImageView entry1View,entry2View,entry3View,entry4View;
	private AutoNightImageView entry1ShortcutView,entry2ShortcutView,entry3ShortcutView,entry4ShortcutView;
	public static int entry1TopMargin,entry1LeftMargin,entry2TopMargin,entry2LeftMargin,entry3TopMargin,entry3LeftMargin,entry4TopMargin,entry4LeftMargin;
	private ObjectAnimator slideAnimator;
	/**
	 * Holds the four entries in order: index 0 through 3 map to entry1View through entry4View and
	 * to config keys key_entry_1_version through key_entry_4_version.
	 */
	private ArrayList<MBookStoreStyle> navStyles=new ArrayList<MBookStoreStyle>();
	/**
	 * The last style passed to showStyle. While it is null, isEnabled falls back to the default
	 * view behavior.
	 */
	private MBookStoreStyle currentStyle;
	boolean isPending=false;
	ScrollableLinearLayout scrollLayout;
	public BookShelfPushFragment(Context context){
		super(context);
	}
	public BookShelfPushFragment(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public BookShelfPushFragment(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		initNavItems();
		titleView=(TextView) findViewById(R.id.title_tv);
		// The title's left compound drawable must be an AnimationDrawable, because
		// setIconAnimating casts drawables[0] without a check.
		setIconAnimating(false);
		// Only entries 1 and 3 are raised above their siblings. Entries 2 and 4 keep their layout
		// order, and their badge views are raised where present.
		entry1View=(AutoNightImageView) findViewById(R.id.entry1_atv);entry1View.setAutoNight(false);entry1View.bringToFront();entry1View.setOnClickListener(this);
		entry1ShortcutView=(AutoNightImageView) findViewById(R.id.entry1_shortcut_atv);entry1ShortcutView.setAutoNight(false);entry1ShortcutView.bringToFront();
		entry2View=(AutoNightImageView) findViewById(R.id.entry2_atv);entry2View.setAutoNight(false);entry2View.setOnClickListener(this);
		entry2ShortcutView=(AutoNightImageView) findViewById(R.id.entry2_shortcut_atv);entry2ShortcutView.setAutoNight(false);entry2ShortcutView.bringToFront();
		entry3View=(AutoNightImageView) findViewById(R.id.entry3_atv);entry3View.setAutoNight(false);entry3View.bringToFront();entry3View.setOnClickListener(this);
		entry3ShortcutView=(AutoNightImageView) findViewById(R.id.entry3_shortcut_atv);entry3ShortcutView.setAutoNight(false);entry3ShortcutView.bringToFront();
		entry4View=(AutoNightImageView) findViewById(R.id.entry4_atv);entry4View.setAutoNight(false);entry4View.setOnClickListener(this);
		entry4ShortcutView=(AutoNightImageView) findViewById(R.id.entry4_shortcut_atv);entry4ShortcutView.setAutoNight(false);
		topMaskView=findViewById(R.id.topmask_view);
		assistantLayout=(RelativeLayout) findViewById(R.id.assistant_rl);
		messageContainer=(FrameLayout)findViewById(R.id.msg_ll);
		messageContainer.setOnClickListener(this);
		applyTheme();
		setClickable(true);
		// The navigation request reports back through OnNewDataArrived, which may replace the
		// entries loaded from the cache.
		BookStoreManager.getInstance().requestNaviData(this);
	}
	/**
	 * A negative newSn also resets all four entry icons from the current skin. Values 0 to 3
	 * update only that entry's badge, and any other value does nothing. Example: a default entry
	 * has newsVersion 0 and the stored key defaults to -1, so 0 > -1 shows the badge; after a
	 * click stores 0, 0 > 0 is false and the badge clears.
	 */
	private void refreshEntryShortcuts(int newSn){
		if (newSn<0){//小于0时刷新全部入口
			entry1View.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_yzhb, new int[0]));
			if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1))
				entry1ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0]));
			else
				entry1ShortcutView.setImageDrawable(null);
			entry2View.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_dpzz, new int[0]));
			if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1))
				entry2ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0]));
			else
				entry2ShortcutView.setImageDrawable(null);
			entry3View.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_qwrb, new int[0]));
			if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1))
				entry3ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0]));
			else
				entry3ShortcutView.setImageDrawable(null);
			entry4View.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_mfsc, new int[0]));
			if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1))
				entry4ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0]));
			else
				entry4ShortcutView.setImageDrawable(null);
		}
		else{
			switch (newSn){
			case 0:if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1)) entry1ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0])); else entry1ShortcutView.setImageDrawable(null);break;
			case 1:if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1)) entry2ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0])); else entry2ShortcutView.setImageDrawable(null);break;
			case 2:if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1)) entry3ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0])); else entry3ShortcutView.setImageDrawable(null);break;
			case 3:if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1)) entry4ShortcutView.setImageDrawable(SkinManager.getDrawable2(R.drawable.entry_shortcut, new int[0])); else entry4ShortcutView.setImageDrawable(null);break;
			}
		}
	}
	/**
	 * Fills navStyles from the cached bookshelfnavi.json and falls back to four built-in entries
	 * when the cache yields fewer than four.
	 */
	private void initNavItems(){
		List<MBookStoreStyle> styleItems=navStyles;
		try{
			// When the stored navigation version is older than the app's versionCode, the cache
			// file is deleted and the new code recorded, so the next read finds no file.
			if (Config.GetInt("syspref_bookshelf_navi_ver",0)<MyApplication.versionCode){
				Config.DeleteFile("bookshelfnavi.json");
				Config.PutInt("syspref_bookshelf_navi_ver", MyApplication.versionCode);
			}
			styleItems.clear();
			String styleText=Config.ReadText(MyApplication.getInstance(), "bookshelfnavi.json");
			if (StringUtils2.isNotEmpty(styleText)){
				JsonArrayWrapper array=new JsonArrayWrapper(styleText);
				if (array.length()>0){
					MBookStoreStyle style=null;
					JsonObjectWrapper item=null;
					// Each JSON object becomes one style with fixed display fields. image, id and
					// newsVersion are read with get methods rather than opt methods with defaults.
					for (int i=0;i<array.length();i++){
						style=new MBookStoreStyle();
						item=array.getObject(i);
						style.name=item.optString("name", "");
						style.displayName=style.name;
						style.labelId=item.optLong("labelId", 0l);
						style.image=item.getString("image");
						style.url=item.optString("url", "");
						style.id=item.getLong("id");
						style.bookstore=item.optInt("bookstore", 1);
						style.contentType=item.optInt("contentType", -1);
						style.newsVersion=item.getInt("newsVersion");
						style.displayType=5;
						
						style.parentLabelId = style.labelId;
						style.status = 1;
						style.expireTime = Long.MAX_VALUE - 7;
						style.showFlag = 1;
						styleItems.add(style);
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
		// Fewer than four entries, including an empty or missing cache, discards them all. Every
		// index from 0 to 3 used elsewhere is then valid.
		if (navStyles.size()<4){
			navStyles.clear();
			MBookStoreStyle style=new MBookStoreStyle();
			style.name="资源管理";
			style.contentType=17;
			style.labelId=5938;
			style.displayType=5;
			style.url="com.fenneLin.activityComm.Fileman";
			// A newsVersion of 0 is above the -1 default read for unstored keys, so each default
			// entry shows its badge until first clicked.
			style.newsVersion=0;
			
			style.parentLabelId = style.labelId;
			style.status = 1;
			style.expireTime = Long.MAX_VALUE - 7;
			style.showFlag = 1;
			navStyles.add(style);
			
			style=new MBookStoreStyle();
			style.name="云分享";
			style.contentType=17;
			style.labelId=5943;
			style.displayType=5;
			style.url="com.fenneLin.activityComm.Activity_ShuBar_Share";
			style.newsVersion=0;
			
			style.parentLabelId = style.labelId;
			style.status = 1;
			style.expireTime = Long.MAX_VALUE - 7;
			style.showFlag = 1;
			navStyles.add(style);
			
			style=new MBookStoreStyle();
			style.name="阅赚红包";
			style.contentType=12;
			style.labelId=5945;
			style.displayType=5;
			style.url="https://m.reader.example";
			style.newsVersion=0;
			
			style.parentLabelId = style.labelId;
			style.status = 1;
			style.expireTime = Long.MAX_VALUE - 7;
			style.showFlag = 1;
			navStyles.add(style);
			
			style=new MBookStoreStyle();
			style.name="在线书城";
			style.contentType=17;
			style.labelId=5944;
			style.displayType=5;
			style.url="com.fenneLin.activityComm.BookStore";
			style.newsVersion=0;
			
			style.parentLabelId = style.labelId;
			style.status = 1;
			style.expireTime = Long.MAX_VALUE - 7;
			style.showFlag = 1;
			navStyles.add(style);
		}
	}
	/**
	 * Starts or stops the animated icon on the title's left side.
	 */
	private void setIconAnimating(boolean isAnimating){
		Drawable[] drawables=titleView.getCompoundDrawables();
		if (isAnimating){
			((AnimationDrawable)drawables[0]).start();
		}
		else
			((AnimationDrawable)drawables[0]).stop();
	}
	public final void startIconAnimation(){
		setIconAnimating(true);
	}
	/**
	 * Re-applies skin drawables, colors and stored margins to every part of the header. The whole
	 * body is inside a try block, so an exception stops the remaining steps without being
	 * reported.
	 */
	public final void applyTheme(){
		try{
			if (assistantLayout!=null){
				Drawable drawable;
				if (MyApplication.isApplyingSkin)
					assistantLayout.setPadding(0, 0, 0, 0);
				drawable=SkinManager.getDrawable2(R.drawable.bookshelf_topbg_v3, new int[]{0,SkinManager.getTitleBarColor()});
				assistantLayout.setBackgroundDrawable(drawable);
			}
			refreshEntryShortcuts(-1);
			if (topMaskView!=null) topMaskView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookshelf_topbg_mask, new int[0]));
			if (messageContainer!=null) messageContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookshelf_topbg_v3, new int[]{0,SkinManager.getTitleBarColor(),1}));
			// entry1View is null only before onFinishInflate has run. Once it is set, all four
			// entry views are set too.
			if (entry1View!=null){
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) entry1View.getLayoutParams();
				params.topMargin=entry1TopMargin;
				params.leftMargin=entry1LeftMargin;
				params=(RelativeLayout.LayoutParams)entry2View.getLayoutParams();
				params.topMargin=entry2TopMargin;
				params.leftMargin=entry2LeftMargin;
				params=(RelativeLayout.LayoutParams)entry3View.getLayoutParams();
				params.topMargin=entry3TopMargin;
				params.leftMargin=entry3LeftMargin;
				params=(RelativeLayout.LayoutParams)entry4View.getLayoutParams();
				params.topMargin=entry4TopMargin;
				params.leftMargin=entry4LeftMargin;
			}
			GradientDrawable drawable=new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			// The divider gets a plain rectangle filled with day color 3 after AppUtils.applyAlpha
			// with 20.
			drawable.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 20));
			findViewById(R.id.line_view).setBackgroundDrawable(drawable);
			if (titleView!=null){
				titleView.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
			}
			if (messageContainer!=null){
				// Child index 2 is the card currently shown, as inserted by showStyle.
				View view=messageContainer.getChildAt(2);
				if (view!=null&&view instanceof BookStoreStyleBaseFragment){
					((BookStoreStyleBaseFragment) view).applyTheme();
				}
			}
			if (MyApplication.isApplyingSkin&&scrollLayout!=null){
				// Passes the layout its own current state so that it is applied again after the
				// skin change.
				scrollLayout.setExpanded(scrollLayout.isExpanded());
			}
		}
		catch (Exception e){}
	}
	
	@Override
	public boolean isEnabled(){
		if (currentStyle==null) return super.isEnabled();
		return BookListAdapter2.isEnabled(BookListAdapter2.getViewType(currentStyle), currentStyle);
	}
	@Override
	public void onClick(View view){
		// Each entry opens its style and, if its newsVersion is newer than the stored one, stores
		// it and refreshes only that entry's badge. It then logs the click under the entry's name.
		if (isClickable()){
			if (view==messageContainer){
				// A tap on the container is forwarded to the front card at index 2, and only while
				// isEnabled is true.
				view=messageContainer.getChildAt(2);
				if (view!=null&&isEnabled())
					view.performClick();
			}
			else if (view==entry3View){
				BookStoreStyleBaseFragment.openStyle(getContext(), navStyles.get(2), Integer.MAX_VALUE);
				if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1)){
					Config.PutInt("key_entry_3_version", navStyles.get(2).newsVersion);
					refreshEntryShortcuts(2);
				}
				BookStoreStatistics.logEntryClick(getContext(), navStyles.get(2).name);
			}
			else if (view==entry2View){
				BookStoreStyleBaseFragment.openStyle(getContext(), navStyles.get(1), Integer.MAX_VALUE);
				if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1)){
					Config.PutInt("key_entry_2_version", navStyles.get(1).newsVersion);
					refreshEntryShortcuts(1);
				}
				BookStoreStatistics.logEntryClick(getContext(), navStyles.get(1).name);
			}
			else if (view==entry4View){
				// An entry pointing at the bookstore activity class switches the main activity to
				// page 0 instead of opening a new screen.
				if (navStyles.get(3).contentType==17&&navStyles.get(3).url.equalsIgnoreCase("com.fenneLin.activityComm.BookStore")){
					MainSlidingActivity.getInstance().switchPage(0);
				}
				else
					BookStoreStyleBaseFragment.openStyle(getContext(), navStyles.get(3), Integer.MAX_VALUE);
				if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1)){
					Config.PutInt("key_entry_4_version", navStyles.get(3).newsVersion);
					refreshEntryShortcuts(3);
				}
				BookStoreStatistics.logEntryClick(getContext(), navStyles.get(3).name);
			}
			else if (view==entry1View){
				BookStoreStyleBaseFragment.openStyle(getContext(), navStyles.get(0), Integer.MAX_VALUE);
				if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1)){
					Config.PutInt("key_entry_1_version", navStyles.get(0).newsVersion);
					refreshEntryShortcuts(0);
				}
				BookStoreStatistics.logEntryClick(getContext(), navStyles.get(0).name);
			}
		}
	}
	/**
	 * A collapsed scroll layout is expanded first, and a PushFragmentRefreshTask is posted one
	 * second later. An expanded layout, or none, animates the cards at once.
	 */
	public final void togglePush(){
		if (scrollLayout!=null){
			if (!scrollLayout.isExpanded()){
				scrollLayout.setExpanded(true);
				scrollLayout.postDelayed(new PushFragmentRefreshTask(this), 1000l);
			}
			else
				animatePushCards();
		}
		else
			animatePushCards();
	}
	/**
	 * A card's height in the container and the distance a card slides up, 125 dp converted to
	 * pixels.
	 */
	int pushOffset=AppUtils.dpToPx(125.0F);
	View pushCardOne, pushCardTwo;
	/**
	 * True while pushCardOne is the front card. It flips on every animatePushCards call that finds
	 * both cards.
	 */
	private boolean isFirstCardFront=true;
	/**
	 * Slides the front card up and out, raises the other card, and picks the style after the two
	 * shown cards for the listener to use.
	 */
	final void animatePushCards(){
		if (pushCardOne!=null&&pushCardTwo!=null){
			MBookStoreStyle nextStyle = null;
			int styleCount=MainSlidingActivity.styleList.size();
			// With two or fewer styles no third style exists, and nextStyle stays null.
			if (styleCount > 2){
				try{
					String cardOneTag = pushCardOne.getTag().toString();
					String cardTwoTag = pushCardTwo.getTag().toString();
					int sn1=0,sn2=0;
					MBookStoreStyle style;
					// Finds each card's position by matching its tag against style titles. A tag
					// with no match leaves its position at 0.
					for (int i = 0; i < styleCount; i++){
						style = MainSlidingActivity.styleList.get(i);
						if (style.title.equalsIgnoreCase(cardOneTag))
							sn1 = i;
						else if (style.title.equalsIgnoreCase(cardTwoTag))
							sn2 = i;
					}
					//取两张卡片之后、且不与它们重复的下一个样式
					int nextSn=(Math.max(sn1, sn2) + 1)%styleCount;
					// Example with 5 styles: positions 1 and 3 give (3+1)%5 = 4. Positions 0 and 4
					// give (4+1)%5 = 0, which is a card already shown, so (4+2)%5 = 1 is used.
					if (nextSn == sn1 || nextSn == sn2){
						nextSn = (Math.max(sn1, sn2) + 2)%styleCount;
					}
					nextStyle = MainSlidingActivity.styleList.get(nextSn);
				}
				catch (Exception e){}
			}
			if (isFirstCardFront){
				pushCardTwo.bringToFront();
				// The front card moves from 0 to -pushOffset over 500 ms. The listener receives
				// the style count and the chosen next style.
				slideAnimator=ObjectAnimator.ofFloat(pushCardOne, "translationY",0,-pushOffset).setDuration(500);
				slideAnimator.addListener(new PushAnimatorListenerY(this, styleCount, nextStyle));
				slideAnimator.start();
			}
			else{
				pushCardOne.bringToFront();
				slideAnimator=ObjectAnimator.ofFloat(pushCardTwo, "translationY",0,-pushOffset).setDuration(500);
				slideAnimator.addListener(new PushAnimatorListenerZ(this, styleCount, nextStyle));
				slideAnimator.start();
			}
			isFirstCardFront=!isFirstCardFront;
		}
	}
	/**
	 * Adds a second card below the front one. It runs only while the container has at most three
	 * children and the style's view type is supported.
	 */
	public final void addCard(MBookStoreStyle style,boolean isForeground){
		if (style!=null&&messageContainer!=null&&MainSlidingActivity.styleList!=null&&messageContainer.getChildCount()<=3&&BookListAdapter2.isViewTypeSupported(BookListAdapter2.getViewType(style))){
			// In foreground mode the given style becomes the front card through showStyle, and the
			// card placed below uses the second entry of MainSlidingActivity.styleList instead.
			if (isForeground){
				showStyle(style);
				if (MainSlidingActivity.styleList.size()<=1) return;
				style=MainSlidingActivity.styleList.get(1);
				if (!BookListAdapter2.isViewTypeSupported(BookListAdapter2.getViewType(style))) return;
			}
			View view=BookListAdapter2.createView(LayoutInflater.from(getContext()), BookListAdapter2.getViewType(style), null);
			bindFragment(view, style);
			view.setTag(style.title);
			// Index 3 puts the new card after the front card at index 2. Its translation of
			// pushOffset starts it one card height lower.
			messageContainer.addView(view, 3, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pushOffset));
			pushCardOne=messageContainer.getChildAt(2);
			pushCardTwo=view;
			pushCardTwo.setTranslationY(pushOffset);		
		}
	}
	/**
	 * Shows a style as the front card at index 2, replacing any card already there. Styles with
	 * styleType 9 are bound and titled but never added, and they do not remove the current card.
	 */
	public final void showStyle(MBookStoreStyle style){
		if (style!=null&&BookListAdapter2.isViewTypeSupported(BookListAdapter2.getViewType(style))){
			currentStyle=style;
			View view;
			assistantLayout.setVisibility(GONE);
			topMaskView.setVisibility(GONE);
			// Child indices 0 and 1 stay in place, so only a child at index 2 or above is
			// replaced.
			if (messageContainer.getChildCount()>2&&currentStyle.styleType!=9) messageContainer.removeViewAt(2);
			view=BookListAdapter2.createView(LayoutInflater.from(getContext()), BookListAdapter2.getViewType(currentStyle), null);
			BookStoreStyleBaseFragment fragment=(BookStoreStyleBaseFragment)view;
			fragment.setStyleListener((StoreStyleListener)this);
			fragment.embedded=true;
			fragment.setStyle(currentStyle, 0);
			if (currentStyle.styleType!=9){
				view.setTag(currentStyle.title);
				messageContainer.addView(view, 2,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(120.0F)));
			}
			messageContainer.setVisibility(VISIBLE);
			titleView.setText(currentStyle.title);
			// scrollLayout is dereferenced here, so setScrollLayout must be called before any
			// supported style is shown.
			scrollLayout.post(new PushScrollTask(this));
		}
	}
	/**
	 * Wires a card to this view as its listener, marks it embedded, tags it with the style title
	 * and binds the style. Any exception is caught, including a view that is not a
	 * BookStoreStyleBaseFragment.
	 */
	void bindFragment(View fragmentBase,MBookStoreStyle style){
		try{
			BookStoreStyleBaseFragment fragment=(BookStoreStyleBaseFragment)fragmentBase;
			fragment.setStyleListener((StoreStyleListener)this);
			fragment.embedded=true;
			fragmentBase.setTag(style.title);
			fragment.setStyle(style, 0);
		}
		catch (Exception e){}
	}
	public final void setScrollLayout(ScrollableLinearLayout layout){
		scrollLayout=layout;
	}
	public static void buildStyle(String content,String... urlContainer){
		String url="读书助手焦糖提示您";
		if (urlContainer.length>0) url=urlContainer[0];
		MBookStoreStyle style=new MBookStoreStyle();
		style.styleType=9;
		style.name=content;
		style.displayType=5;
		style.contentType=30;
		style.priorityLevel=2;
		style.title=url;
	}
	@Override
	public final void onStyleChanged(MBookStoreStyle oldStyle, MBookStoreStyle newStyle){
	}
	@Override
	public final void onRefresh(){
		
	}
	@Override
	public boolean OnNewDataArrived(int id, int errCode, Object data, Object... userDatas){
		if (id==539){
			if (errCode!=0) AppLog.showMessage("网络异常或服务器繁忙");
			else{
				ArrayList<MBookStoreStyle> styles=(ArrayList<MBookStoreStyle>) data;
				// A reply with three or fewer styles is ignored, so navStyles keeps at least four
				// entries.
				if (styles.size()>3){
					navStyles.clear();
					navStyles.addAll(styles);
					refreshEntryShortcuts(-1);
				}
			}
		}
		// Returns true for every id and outcome.
		return true;
	}

	/**
	 * In edit mode the header takes no taps.
	 */
	public final void setEditMode(boolean editMode){
		setIntercept(editMode);
	}
	/**
	 * The shelf scrolled back to its top: the header opens and the push cards turn.
	 */
	public final void onScrollToTop(){
		// Either expands the scroll layout and refreshes after a delay, or slides to the next push
		// card.
		togglePush();
	}
	/**
	 * The header's popup was dismissed: the title icon stops.
	 */
	public final void onPopupDismiss(){
		// Stops the animation started by startIconAnimation. The title's left drawable is cast to
		// AnimationDrawable in the same way.
		setIconAnimating(false);
	}
}
