/*
 * Runs the screen for composing a forum post or a reply: a title, body text, up to three pictures,
 * an attached book and topic mentions, which are then handed to BookSharePublishManager. The draft
 * lives in the static currentPublish, so it outlives this activity. onCreate either reuses an
 * unconsumed draft of the same type or builds a new one in readIntentArgs. Body edits are mirrored
 * into the contentChars list, and contentText is rebuilt from that list. Pictures come from the
 * camera or gallery through temporary files, are compressed, and are shown in three fixed slots.
 * On send, buildPublishContent turns mention keys into markup, submitPublish sends or starts a
 * cloud login first, and OnLogin finishes the send once the login succeeds.
 */
package com.fenneLin.activityComm;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.util.FileUtils;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.ActivityThemeHelper;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarAttachYunBook;
import com.fenneLin.views.BookBarInputTool;
import com.fenneLin.views.BookBarItemCallback;
import com.fenneLin.views.BookBarEmojiCallback;
import com.fenneLin.views.BookBarPicCallback;
import com.fenneLin.views.BookBarSendCallback;
import com.fenneLin.views.BookBarSpeechCallback;
import com.fenneLin.views.BookBarStateCallback;
import com.fenneLin.views.BookBarStyleBaseFragment;
import com.fenneLin.views.BookBarTopicCallback;
import com.fenneLin.views.BookBarTypeCallback;
import com.fenneLin.views.BookBarYunBookCallback;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.EmojiAutoNightEditText;

import common.util.text.strings.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as click, focus, login and data listener. OnLogin resumes a send that submitPublish
 * paused for login, and OnNewDataArrived accepts every event without acting on it.
 */
public class BookBarBookSharePublish extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,FileSynHelper.MLoginObserver,DataArrivedListener{

	/**
	 * Draft shared by every instance of this screen. readIntentArgs replaces it, and confirmExit
	 * or finishPublishSuccess set it back to null. Most methods read it without a null check, so
	 * they must run only after onCreate has set it.
	 */
	public static PublishData currentPublish = null; 
	
	AlignedTextView typeTv;
	
	private ImageView leftButton;
	private ImageView rightButton;
	EditText titleEdit;
	EmojiAutoNightEditText contentEdit;
	private AlignedTextView contentTitleTv;
	
	/**
	 * When currentPublish.topicId equals this value the screen is in screenshot mode: the hint
	 * changes, a toast is scheduled, a reply needs at least one picture, and submitPublish handles
	 * the screenshot marker.
	 */
	public static int screenshotTopicId = 237190;
	/**
	 * Single-column projection naming the MediaStore _data column.
	 */
	static final String[] dataColumnProjection = {"_data"};
	/**
	 * Lower-case spellings of a screenshot folder name, joined with nothing, an underscore, a
	 * hyphen or a space.
	 */
	private static final String[] screenshotDirNames = {"screenshots", "screenshot", "screen_shot", "screen-shot", "screen shot",
			"screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
			"screen-cap", "screen cap"};
	
	/**
	 * Created by registerScreenshotObservers. Observer callbacks run on this thread's looper
	 * through observerHandler, not on the main thread, and onDestroy quits the thread.
	 */
	HandlerThread observerThread;
	Handler observerHandler;
	/**
	 * Number placed in each new mention key. It starts at 1 and goes up after every mention, so
	 * two mentions of topics that share their first four characters still get different keys.
	 */
	int topicMentionIndex = 1;
	View vertDivider;
	Button publishButton;
	BookBarInputTool inputTool; 
	LinearLayout bookContainer;
	LinearLayout picContainer;
	LinearLayout toolContainer;
	LinearLayout titleLayout;
	InputMethodManager inputMethodManager;
	/**
	 * Built only once, by showSaveDraftDialog. While it is non-null, later calls to that method do
	 * nothing.
	 */
	DialogBuilder draftDialog;
	/**
	 * Registered by registerScreenshotObservers and unregistered in onDestroy when non-null.
	 */
	ContentObserver internalImageObserver;
	ContentObserver externalImageObserver;
	View bottomSpace,titleContainer,attachView;
	/**
	 * Rebuilt by every showAttachedBook call that has a book name.
	 */
	BookShareMeta.MBookBarShareItem bookShareItem;
	/**
	 * Limit for submitPublish's size check. When the check fails, a long toast is shown and
	 * nothing is sent.
	 */
	private final int maxTextLength = 5000;
	/**
	 * Slots in fixed order. syncPicSlotData puts picPaths[i] into slot i, so removing a path
	 * shifts the later pictures one slot to the left.
	 */
	List<PublishImageHolder> picSlots = new ArrayList<PublishImageHolder>(3);
	PublishImageHolder firstPicSlot,secondPicSlot,thirdPicSlot;
	/**
	 * Named by showPicSourceDialog. topicPicFile is the final compressed picture; extraPicFile is
	 * only checked for request 102.
	 */
	private File topicPicFile,extraPicFile;
	File tmpPicFile;//保存拍照或从相册选取照片的临时文件，
	/**
	 * One listener shared by all three slot containers and their delete icons.
	 */
	View.OnClickListener picClickListener = new PicClickListener(this);
	/**
	 * Joined from contentChars by rebuildContentText. buildPublishContent rewrites it in place, so
	 * after a send attempt it no longer matches contentChars until the next rebuild.
	 */
	String contentText = "";
	boolean draftFlag = false;
	/**
	 * Raised by refreshEditorText just before it replaces the editor text.
	 */
	boolean isEditorUpdating = false;
	StringBuilder contentBuilder = new StringBuilder();
	/**
	 * Model of the body text. insertTextAt adds one entry per character, but insertPartAt adds a
	 * whole string as one entry, so the list can be shorter than contentText. applyContentChange
	 * indexes it with editor offsets.
	 */
	List<String> contentChars = new ArrayList<String>();
	/**
	 * In screenshot mode, a result for this request code refocuses the editor, whatever the result
	 * code.
	 */
	int voiceRequestCode = 136;
	/**
	 * When non-empty on that result, it is added as a picture path.
	 */
	String pendingSpeechText = "";
	/**
	 * Set when a screenshot path is added. submitPublish appends the screenshot marker once and
	 * clears this flag; otherwise it replaces any marker text.
	 */
	boolean isScreenshotAppended = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bookbar_bookshare_publish_layout);
		ActivityThemeHelper.applyTheme(this);
		bottomSpace = findViewById(R.id.bottom_space);
		titleContainer = findViewById(R.id.title_text_container);
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_send, new int[0]));
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
		titleEdit = (EditText) findViewById(R.id.title_et);
		contentEdit = (EmojiAutoNightEditText) findViewById(R.id.content_et);
		contentEdit.setHint("\u8bf7\u8f93\u5165\u5185\u5bb9");
		contentEdit.setOnFocusChangeListener(this);
		contentEdit.addTextChangedListener(contentWatcher);
		titleEdit.addTextChangedListener(titleWatcher);
		contentTitleTv = (AlignedTextView) findViewById(R.id.content_title_tv);
		toolContainer = (LinearLayout) findViewById(R.id.tool_container);
		
		bookContainer = (LinearLayout) findViewById(R.id.book_container);
		picContainer = (LinearLayout) findViewById(R.id.pic_container);
		typeTv = (AlignedTextView) findViewById(R.id.type_tv);
		titleLayout = (LinearLayout) findViewById(R.id.title_ll);
		vertDivider = findViewById(R.id.vert_spbar);
		
		BookShareMeta.MBookBarPublishArgs mLocalArgs = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		// iFromSrc 1 selects the v2 input-tool layout; any other value gets the standard layout.
		if(mLocalArgs.iFromSrc==1){
			inputTool = (BookBarInputTool) LayoutInflater.from(this).inflate(R.layout.activity_shuba_input_tool_v2, null);
		}else{
			inputTool = (BookBarInputTool) LayoutInflater.from(this).inflate(R.layout.activity_shuba_input_tool, null);
		}
		
		publishButton = (Button) inputTool.findViewById(R.id.publish_btn);
		// Rounded 3 dp background. The fill is palette entry 4 and the text is palette entry 0,
		// from the night or day palette by mode.
		GradientDrawable socialBgIDrawable = new GradientDrawable();
		socialBgIDrawable.setShape(GradientDrawable.RECTANGLE);
		socialBgIDrawable.setCornerRadius(AppUtils.dpToPx(3.0F));
		if(Config.ReaderSec.iNightmode)
		{
			publishButton.setTextColor(SkinManager.getInstance().nightColors[0].iValue);
			socialBgIDrawable.setColor(SkinManager.getInstance().nightColors[4].iValue);
		}
		else
		{
			publishButton.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
			socialBgIDrawable.setColor(SkinManager.getInstance().dayColors[4].iValue);
		}
		publishButton.setBackgroundDrawable(socialBgIDrawable);
		
		publishButton.setOnClickListener(this);
		// Clears the container first so that only this input tool is hosted.
		toolContainer.removeAllViews();
		toolContainer.addView(inputTool);
		// These callback fields are instance initializers, which run before onCreate, so every
		// value passed here is already non-null.
		inputTool.setPicCallback(inputPicCallback);
		inputTool.setTypeCallback(inputTypeCallback);
		inputTool.setSendCallback(inputSendCallback);
		inputTool.setEmojiCallback(inputEmojiCallback);
		inputTool.setTopicCallback(inputTopicCallback);
		inputTool.setSpeechCallback(inputSpeechCallback);
		
		titleEdit.setOnFocusChangeListener(new EditFocusListener(this));

		BookShareMeta.MBookBarPublishArgs mp = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		// Forum id -99 hides the title row, the book container and two entries of the input tool.
		if(mp.iForumId==-99)
		{
			titleLayout.setVisibility(View.GONE);
			bookContainer.setVisibility(View.GONE);
			inputTool.findViewById(R.id.btn_tiezi_ll).setVisibility(View.GONE);
			inputTool.findViewById(R.id.btn_left_ll).setVisibility(View.GONE);
		}
		
		// An existing draft is reused only when it has the same type, was opened from source 0 and
		// is not consumed. The refresh is posted so that it runs after layout. In every other case
		// a new draft is read from the intent.
		if (currentPublish != null&&currentPublish.type==mp.iType&&mp.iFromSrc==0&&!currentPublish.consumed) {
		   	titleLayout.post(new RefreshPublishTask(this));
		}else{
			readIntentArgs();
			// readIntentArgs has just created currentPublish, so this read needs no null check.
			if(currentPublish.fromSrc==1){
				inputTool.setMode(currentPublish.fromSrc);
				inputTool.setStateCallback(stateCallback);
			}
			// refreshPublishTypeUi hides the picture row, and initPicSlots shows it again through
			// syncPicSlotData when pictures exist, so these calls must stay in this order.
			refreshPublishTypeUi();
			showAttachedBook();
			initPicSlots();
		}
		
		View content = findViewById(R.id.root_ll);
		// Watches the root layout to follow the soft keyboard.
		content.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this,content));
		
		applyThemeColors();
		if (BookBarBookSharePublish.currentPublish != null && BookBarBookSharePublish.currentPublish.topicId == BookBarBookSharePublish.screenshotTopicId) {
			if(contentEdit != null){
				contentEdit.setHint("请选择评论截图后提交发布");
			}
			// The toast task is delayed 100 ms so that it runs after the first layout pass.
			this.titleContainer.postDelayed(new ShowScreenshotToastTask(this), 100L);
		}
		
	}
	
	
	/**
	 * Returns null when the file is missing or cannot be decoded. Callers use a non-null result
	 * only to check that the picture is valid before adding its path.
	 */
	private static Bitmap loadBitmapFromFile(File fPic)
	{
		Bitmap bmp = null;
		try {
			FileInputStream is = new FileInputStream(fPic);
			bmp = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * Clamps start to the list size and inserts the whole string as one entry. The cursor goes one
	 * past that entry's index. Example: with 3 entries, start 10 becomes 3, so the part goes in at
	 * index 3 and the selection at 4.
	 */
	void insertPartAt(int start,String text)
	{
		start  = Math.min(start, contentChars.size());
		contentChars.add(start, text);
		rebuildContentText();
		refreshEditorText();
		contentEdit.setSelection(start+1);
	}
	
	/**
	 * Refuses a fourth picture. Otherwise it derives three sibling files from one short UUID:
	 * base.jpg (final), base_tmp.jpg (capture target) and base_123.jpg, then shows a bottom sheet
	 * with two source options and a cancel entry. attachView is recorded even when the limit toast
	 * is shown.
	 */
	private void showPicSourceDialog(View view)
	{
		String strFileName = BookSharePublishManager.buildShortUUID();
		if(currentPublish.picPaths.size()>=3)
		{
			Toast.makeText(this, "图片不能再多咯", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// mkdirs on the parent folder also makes the folder that tmpPicFile and extraPicFile
			// use, since all three share it.
			topicPicFile = new File(DeviceEnvironment.externalPath+"/.iBook_tmp123/TopicPic/"+strFileName+".jpg");
			topicPicFile.getParentFile().mkdirs();
			tmpPicFile = new File(DeviceEnvironment.externalPath+"/.iBook_tmp123/TopicPic/"+strFileName+"_tmp.jpg");
			extraPicFile = new File(DeviceEnvironment.externalPath+"/.iBook_tmp123/TopicPic/"+strFileName+"_123.jpg");
			
			SlideDialog takePicDialog = new SlideDialog(this, R.layout.btn_panel);
			takePicDialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			// Sizes the sheet from the content view's current height, so it needs a completed
			// layout.
			takePicDialog.applyWindowLayout(Gravity.BOTTOM, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight()+0, true);
			takePicDialog.show();
			takePicDialog.dimBackground();
			takePicDialog.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
			takePicDialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
			takePicDialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
			takePicDialog.findViewById(R.id.lineView).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_spaceline));
			PicSourceClickListener listener = new PicSourceClickListener(this,takePicDialog);
			AutoNightTextView tv = (AutoNightTextView) takePicDialog.findViewById(R.id.pers_take_pic_fr_file);
			tv.setDayNightColors(-11776948, -7829368);
			tv.setOnClickListener(listener);
			tv = (AutoNightTextView) takePicDialog.findViewById(R.id.pers_take_pic_tv);
			tv.setDayNightColors(-11776948, -7829368);
			tv.setOnClickListener(listener);
			tv = (AutoNightTextView) takePicDialog.findViewById(R.id.perstodefault_tv);
			tv.setText("\u53d6\u6d88");
			tv.setDayNightColors(-11776948, -7829368);
			tv.setOnClickListener(listener);
		}
		
		attachView = view;
	}
	
	/**
	 * Only runs when the draft allows changing the attachment. It starts the bookshelf search with
	 * request 104, whose result onActivityResult copies into the draft.
	 */
	static void openBookshelfSearch(BookBarBookSharePublish publish)
	{
		if(currentPublish.attachmentChanged){
			Bundle bundle = new Bundle();
			BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
			args.iTopicFromSrc = 1;
			bundle.putSerializable("default_intent_key", args);
			ActivityStackManager.getInstance().startActivityForResult(publish, Activity_ShuBar_BookShelfSearch.class, 104, bundle);
		}
	}
	
	/**
	 * index must be a valid picPaths position. The slots are re-synced and redrawn right away, so
	 * later pictures move left.
	 */
	static void removePicAt(BookBarBookSharePublish publish, int index)
	{
		currentPublish.picPaths.remove(index);
		publish.syncPicSlotData();
		publish.refreshPicSlotViews();
	}
	
	// Mirrors an edit of the content box into contentChars; removing a bracket also removes the rest of its [...] mention
	static void applyContentChange(BookBarBookSharePublish publish, int start, int before, int count, String oldText, String newText)
	{
		int added = 0;
		// The change is applied only when the replaced range fits inside contentChars and newText
		// has count characters from start; otherwise the model is left as it was.
		if(start>=0&&start+before<=publish.contentChars.size()&&newText.length()>=count){
			Vector<Integer> openIndexes = new Vector<Integer>();
			Vector<Integer> closeIndexes = new Vector<Integer>();
			String removed = oldText.substring(start, start+before);
			int removeFrom;
			// Plain deletion removes entries from the end of the range backwards, so the indexes
			// still to be removed stay valid.
			if(!removed.contains("[")&&!removed.contains("]")){
				for(int k=0;k<before;k++){
					publish.contentChars.remove(start+before-1-k);
				}
				// -1 marks that the editor already shows the right text, so it is not rewritten
				// below.
				removeFrom = -1;
			}else{
				for(int k=0;k<removed.length();k++){
					String ch = removed.substring(k, k+1);
					if(!ch.contains("[")){
						ch.contains("]");
					}
					if(ch.equalsIgnoreCase("[")){
						openIndexes.add(Integer.valueOf(k));
					}
					if(ch.equalsIgnoreCase("]")){
						closeIndexes.add(Integer.valueOf(k));
					}
				}
				// Opening brackets minus closing brackets in the removed text. A positive value
				// means a mention lost its "[" and the scan goes forward to the matching "]"; a
				// negative value scans backwards for "[". contentChars still holds the old text
				// during these scans.
				int balance = openIndexes.size()-closeIndexes.size();
				int removeTo;
				findRange: {
					// Example: old text "x[ab]y" with "[" deleted (start 1, before 1) gives
					// balance 1. The scan finds "]" at index 4, so entries 4 down to 1 are removed
					// and "xy" is left.
					if(balance>0){
						for(removeTo=start+before;removeTo<oldText.length();removeTo++){
							if(publish.contentChars.get(removeTo).equalsIgnoreCase("]")){
								balance--;
								if(balance==0){
									removeFrom = start;
									break findRange;
								}
							}
						}
						// No matching bracket was found, so only the entry at start is removed.
						removeTo = start;
						removeFrom = start;
					}else if(balance<0){
						// Example: deleting "]" at index 4 of "x[ab]y" gives balance -1. The scan
						// down from 4 meets "[" at 1, so entries 4 down to 1 are removed.
						for(removeFrom=start;removeFrom>=0;removeFrom--){
							if(publish.contentChars.get(removeFrom).equalsIgnoreCase("[")){
								balance++;
								if(balance==0){
									removeTo = start;
									break findRange;
								}
							}
						}
						removeTo = start;
						removeFrom = start;
					}else{
						// Brackets are balanced, so exactly the replaced range is removed.
						removeTo = start+before-1;
						removeFrom = start;
					}
				}
				for(;removeTo>=removeFrom;removeTo--){
					publish.contentChars.remove(removeTo);
				}
			}
			// Newly typed characters become one entry each, starting at start.
			String inserted = newText.substring(start, start+count);
			for(;added<inserted.length();added++){
				String newItem = String.valueOf(inserted.charAt(added));
				publish.contentChars.add(start+added, newItem);
			}
			publish.rebuildContentText();
			// Only the bracket path rewrites the editor, because the editor still shows the rest
			// of the removed mention. The cursor is placed where the removed span began.
			if(removeFrom!=-1){
				publish.refreshEditorText();
				publish.contentEdit.setSelection(removeFrom);
			}
		}
	}
	
	/**
	 * Shows the picture row before syncing, so the first picture appears even after
	 * refreshPublishTypeUi hid the row.
	 */
	void addPicPath(String picPath){
		picContainer.setVisibility(View.VISIBLE);
		currentPublish.picPaths.add(picPath);
		syncPicSlotData();
		refreshPicSlotViews();
	}
	
	/**
	 * Replies from source 1 accept only the first slot. Other screens fill the first empty slot of
	 * the three, in order. The chosen slot's picture view becomes attachView; a full set shows a
	 * limit toast.
	 */
	static void pickPicForEmptySlot(BookBarBookSharePublish publish)
	{
		if(currentPublish.fromSrc==1){
			if(StringUtils2.isEmpty(publish.firstPicSlot.label)){
				publish.showPicSourceDialog(publish.firstPicSlot.secondImageView);
			}else{
				Toast.makeText(publish, "\u4e00\u6b21\u6700\u591a\u6dfb\u52a0\u4e00\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
			}
		}else if(StringUtils2.isEmpty(publish.firstPicSlot.label)){
			publish.showPicSourceDialog(publish.firstPicSlot.secondImageView);
		}else if(StringUtils2.isEmpty(publish.secondPicSlot.label)){
			publish.showPicSourceDialog(publish.secondPicSlot.secondImageView);
		}else if(StringUtils2.isEmpty(publish.thirdPicSlot.label)){
			publish.showPicSourceDialog(publish.thirdPicSlot.secondImageView);
		}else{
			Toast.makeText(publish, "\u4e00\u6b21\u6700\u591a\u6dfb\u52a0\u4e09\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Like openBookshelfSearch, it only runs when the attachment may change. The result comes back
	 * as request 105 and is inserted as a topic mention.
	 */
	static void openPersonHomeMore(BookBarBookSharePublish publish)
	{
		if(currentPublish.attachmentChanged){
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key", 2);
			ActivityStackManager.getInstance().startActivityForResult(publish, Activity_Shubar_PersonHome_More.class, 105, bundle);
		}
	}
	
	/**
	 * Watches both MediaStore image tables for direct changes only (notifyForDescendants false),
	 * with callbacks on a new background thread. Any exception is swallowed and can leave only
	 * some fields set, which is why onDestroy checks each one.
	 */
	static void registerScreenshotObservers(BookBarBookSharePublish publish)
	{
		try{
			publish.observerThread = new HandlerThread("Screenshot_Observer");
			publish.observerThread.start();
			publish.observerHandler = new Handler(publish.observerThread.getLooper());
			publish.internalImageObserver = new BookImageObserver(publish, MediaStore.Images.Media.INTERNAL_CONTENT_URI, publish.observerHandler);
			publish.externalImageObserver = new BookImageObserver(publish, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, publish.observerHandler);
			publish.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, publish.internalImageObserver);
			publish.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, publish.externalImageObserver);
		}catch(Exception e){
		}
	}
	
	/**
	 * Both branches use request 101. Only the first passes tmpPicFile as the output target.
	 * onActivityResult uses that file when the picker wrote to it, and otherwise copies from the
	 * returned content URI.
	 */
	static void pickFromGallery(BookBarBookSharePublish publish)
	{
		// Devices whose manufacturer or brand matches this name get the plain intent without an
		// output target.
		if(!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)&&!"Meizu".equalsIgnoreCase(Build.BRAND)){
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("output", Uri.fromFile(publish.tmpPicFile));
			publish.startActivityForResult(intent, 101);
		}else{
			publish.startActivityForResult(new Intent("android.intent.action.GET_CONTENT").setType("image/*"), 101);
		}
	}
	
	/**
	 * "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full picture into
	 * tmpPicFile. The result arrives as request 101.
	 */
	static void takePhoto(BookBarBookSharePublish publish)
	{
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(publish.tmpPicFile));
		publish.startActivityForResult(intent, 101);
	}
	
	/**
	 * Two-button dialog whose choice is handled by a PublishEditorCallback holding this activity.
	 */
	static void showRestoreDraftDialog(BookBarBookSharePublish publish)
	{
		DialogBuilder.showDefaultDialog(publish, true)
				.setTitle("\u68c0\u67e5\u5230\u6709\u6b64\u7c7b\u578b\u7684\u8349\u7a3f \u662f\u5426\u6062\u590d\uff1f")
				.setButtons("\u6062\u590d", "\u53d6\u6d88", new String[0]).setConfirmPadding(-1, -2302756)
				.setCallback(new PublishEditorCallback(publish));
	}
	
	/**
	 * Created only when draftDialog is null, and a DismissClearListener is attached to its
	 * dismissal.
	 */
	static void showSaveDraftDialog(BookBarBookSharePublish publish)
	{
		if(publish.draftDialog==null){
			publish.draftDialog = DialogBuilder.showDefaultDialog(publish, true).setTitle("\u662f\u5426\u4fdd\u5b58\u8349\u7a3f\uff1f")
					.setButtons("\u4fdd\u5b58", "\u53d6\u6d88", new String[0]).setConfirmPadding(-1, -2302756)
					.setCallback(new PublishDialogResultListener(publish));
			publish.draftDialog.getDialog().setOnDismissListener(new DismissClearListener(publish));
		}
	}

	/**
	 * Given to the input tool in onCreate only for source-1 replies.
	 */
	BookBarStateCallback stateCallback = new ActionCallback(this);

	/**
	 * Attached to every book view that showAttachedBook creates.
	 */
	BookBarYunBookCallback yunBookCallback = new SliderValueListener(this);
	@Override
	public void OnLogin(boolean bSuccess) {
		if(bSuccess)
		{
			if(currentPublish.fromSrc==1){
				BookSharePublishManager.getInstance().SendTopicReply(currentPublish);
				finishPublishSuccess();
			}else{
				BookSharePublishManager.getInstance().SendPublishData(currentPublish);
				finishPublishSuccess();
			}
		}
	}

	@Override
	public void OnLogout() {
	}
	
	/**
	 * Set as the item callback of each attached book view.
	 */
	BookBarItemCallback bookItemCallback = new PublishActionCallback(this);

	/**
	 * Accepts every event and ignores its contents.
	 */
	@Override
	public boolean OnNewDataArrived(int bid, int type, Object obj,
			Object... params) {
		return true;
	}
	
	BookBarSendCallback inputSendCallback = new FocusAndShowKeyboardCallback(this);
	
	BookBarTypeCallback inputTypeCallback = new HideKeyboardCallback(this);
	
	BookBarPicCallback inputPicCallback=new KeyboardInputListener(this);
	
	BookBarEmojiCallback inputEmojiCallback = new InsertTitleMarkCallback(this);

	
	/**
	 * A final int constant, so it can serve as a case label in onActivityResult.
	 */
	private final int speechResultCode = 200;
	
	BookBarTopicCallback inputTopicCallback=new InputTopicCallbackImpl(this);
	
	BookBarSpeechCallback inputSpeechCallback = new InputSpeechCallbackImpl(this);
	

	
	/**
	 * Attached to the body editor in onCreate.
	 */
	TextWatcher contentWatcher = new ContentTextWatcher(this);

	/**
	 * Attached to the title editor in onCreate.
	 */
	TextWatcher titleWatcher = new TitleTextWatcher(this);

		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		 super.onActivityResult(requestCode, resultCode, data);  
		 if(resultCode==RESULT_OK)
		 {
			switch (requestCode) {  
			// Camera and gallery results share one path.
			case 101:
			case 103:
			{
				// A non-empty tmpPicFile means the camera or picker wrote to the output target.
				// The file is then compressed, renamed to topicPicFile and added once it decodes.
				boolean isSuccess = tmpPicFile.exists() && tmpPicFile.length() > 0;
				if(isSuccess)
				{
					   compressPicFile(tmpPicFile.getAbsolutePath());
					   tmpPicFile.renameTo(topicPicFile);
					   Bitmap picData = loadBitmapFromFile(topicPicFile);
					   if(picData!=null){
						   addPicPath(topicPicFile.getAbsolutePath());
					   }
				}
				else
				{
					//从相册中选取,将图片拷贝到temp路径下并重命名
					Uri mediaUri = data.getData();
					// Here data must carry a content URI. Its bytes are copied into tmpPicFile and
					// then go through the same compress, rename and decode steps; any failure is
					// swallowed.
					ContentResolver resolver = getContentResolver();
					try
					{
						InputStream is = resolver.openInputStream(mediaUri);
						boolean copied = FileUtils.copyStream(is, tmpPicFile);
						is.close();
						if(copied)
						{
							compressPicFile(tmpPicFile.getAbsolutePath());
							tmpPicFile.renameTo(topicPicFile);
							Bitmap picData =  loadBitmapFromFile(topicPicFile);
							if(picData!=null){
								addPicPath(topicPicFile.getAbsolutePath());
							}
							// Returns early, which also skips the screenshot block below.
							return;
						}
					}
					catch(Exception e)
					{
					}
				}
			}
				break;
			case 102:
			{
				// A filled extraPicFile returns early; otherwise the switch falls out to the
				// screenshot block.
				boolean isSuccess = extraPicFile.exists() && extraPicFile.length() > 0;
				if(isSuccess)
				{
					return;
				}
			}
				break;
			case 104:
			{
				// aType selects the shape of the returned book. 0 is a parcelable MBookSimpleInfo.
				// 1 is publish args with the original type. 2 is publish args with cloud link,
				// path, size and expiry. Only 1 and 2 create a draft when none exists.
				int mode = data.getIntExtra("aType",0);
				switch(mode)
				{
				case 0:
				{
					BookMeta.MBookSimpleInfo mBookSimpleInfo = (BookMeta.MBookSimpleInfo)data.getParcelableExtra("bookinfo");
					currentPublish.bid = mBookSimpleInfo.bookId;
					currentPublish.bookStore = mBookSimpleInfo.bookStore;
					currentPublish.bookName = mBookSimpleInfo.bookName;
					showAttachedBook();
				}
					break;
				case 1:
				{
					if(currentPublish==null){
						currentPublish = new PublishData();
					}
					BookShareMeta.MBookBarPublishArgs mLocalArgs = (BookShareMeta.MBookBarPublishArgs) data.getSerializableExtra("default_intent_key");
					currentPublish.bid = mLocalArgs.iBid;
					currentPublish.bookStore = mLocalArgs.iBookStore;
					currentPublish.bookName = mLocalArgs.iBookName;
					currentPublish.originalType = mLocalArgs.iOrginalType;
					showAttachedBook();
				}
					break;
				case 2:
				{
					if(currentPublish==null){
						currentPublish = new PublishData();
					}
					BookShareMeta.MBookBarPublishArgs mLocalArgs = (BookShareMeta.MBookBarPublishArgs) data.getSerializableExtra("default_intent_key");
					currentPublish.bid = mLocalArgs.iBid;
					currentPublish.bookStore = mLocalArgs.iBookStore;
					currentPublish.bookName = mLocalArgs.iBookName;
					currentPublish.cloudLink = mLocalArgs.iCloudLink;
					currentPublish.cloudPath = mLocalArgs.iCloudPath;
					currentPublish.fileSize = mLocalArgs.iFileSize;
					currentPublish.expiresIn = mLocalArgs.iExpiresIn;
					showAttachedBook();
				}
					break;
				}
			}
				break;
			case 105:
				// The extras hold the topic id as a Long, the topic name and its type string.
				long iId = (Long)data.getExtras().get("default_intent_key");
				String topicKey = (String)data.getExtras().get("default_intent_key2");
				String mMeta = (String)data.getExtras().get("default_intent_key3");
				Map<String, String> listItem = new HashMap<String, String>();

				int max = 4;
				int keyLength=topicKey.length();
				// Keeps at most four characters of the name: "abcdefg" gives "abcd", "ab" stays
				// "ab".
				String subKey = topicKey.substring(0, keyLength<=max?keyLength:max);
				String key = String.format("[\u5e16\u5b50%d#%s...]", topicMentionIndex, subKey);
				// Built from the same format as key, so key and key2 are equal.
				// buildPublishContent later searches the body for key2.
				String showKey = String.format("[\u5e16\u5b50%d#%s...]", topicMentionIndex, subKey);
				listItem.put("key", key);
				listItem.put("id", String.valueOf(iId));
				listItem.put("name", topicKey);
				listItem.put("type", mMeta);
				listItem.put("key2", showKey);
				currentPublish.topicItems.add(listItem);
				
				// Inserted one entry per character, so each bracket is its own entry and
				// applyContentChange can remove a mention as a whole.
				insertTextAt(contentEdit.getSelectionStart(), key);

				topicMentionIndex++;
				break;
			case speechResultCode:
				// Only the first recognition result is inserted at the cursor.
				ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
				if(results!=null&&results.size()>0){
					String result = results.get(0);
					if(result.length()>0){
						insertTextAt(contentEdit.getSelectionStart(), result);
						scheduleEditorFocus();
					}
				}
				break;
			}  
		}
		
		// Screenshot handling: a pending path is added at once; otherwise ReadLatestImageTask runs
		// 3 seconds later. Exceptions are swallowed.
		try{
		if (BookBarBookSharePublish.currentPublish != null && BookBarBookSharePublish.currentPublish.topicId == BookBarBookSharePublish.screenshotTopicId) {
			if (requestCode == voiceRequestCode) {
				scheduleEditorFocus();
				if (!TextUtils.isEmpty(BookBarBookSharePublish.this.pendingSpeechText)) {
					this.isScreenshotAppended = true;
					addPicPath(pendingSpeechText);
				} else {
					this.titleContainer.postDelayed(new ReadLatestImageTask(this), 3000L);
				}
			}
		}}catch(Exception e){
		}
		

	}
	
	/**
	 * start is an editor offset used as a list index, so it must not exceed contentChars.size().
	 * Example: start 2 with "ab" puts entries at 2 and 3 and moves the cursor to 4.
	 */
	final void insertTextAt(int start,String text){
		for(int i=0;i<text.length();i++){
			String newItem = String.valueOf(text.charAt(i));
			contentChars.add(start+i,newItem);
		}
		rebuildContentText();
		refreshEditorText();
		contentEdit.setSelection(start + text.length());
	}
	
	
	/**
	 * 压缩图片
	 */
	@SuppressWarnings("deprecation")
	private static void compressPicFile(String sPic)
	{
		 // Files under 200 KB keep sample size 1. Larger files take the truncated square root of
		 // size/200 KB, with odd results raised by one. Example: 1,843,200 bytes gives 9, root 3,
		 // then 4; 819,200 gives 4, root 2; 307,200 gives 1, then 2.
		 BitmapFactory.Options options = new BitmapFactory.Options();  
		 File fPic = new File(sPic);
		 long picLen = fPic.length();
		 if(picLen<200*1024){
			 options.inSampleSize = 1;
		 }else{
			 options.inSampleSize = (int) (picLen/(200*1024.0));
			 options.inSampleSize = (int) Math.sqrt(options.inSampleSize);
			 if(options.inSampleSize%2!=0){
				 options.inSampleSize+=1;
			 }
		 }
		try {
			FileInputStream fis = new FileInputStream(fPic);
			Bitmap bmp = AppUtils.decodeStreamSafe(fis, options);
			// A failed decode leaves the original file untouched.
			if(bmp==null){
				fis.close();
				return;
			}
			
			// The picture is rewritten in place as JPEG at quality 90, so callers keep the same
			// path.
			fPic.delete();
			FileOutputStream fos = new FileOutputStream(fPic);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			
			fis.close();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Shows contentText as it stands, so rebuildContentText must run first after any change to
	 * contentChars.
	 */
	final void refreshEditorText(){
		isEditorUpdating = true;
		contentEdit.setEmojiText(contentText);
	}
	
	/**
	 * Recomputes the string from every entry; an empty list yields "".
	 */
	final void rebuildContentText(){
		String tmpText = "";
		for(int i=0;i<contentChars.size();i++){
			tmpText += contentChars.get(i);
		}
		contentText = tmpText;
	}
	
	/**
	 * Does nothing while isInputLocked is set; otherwise a ToggleKeyboardTask is posted 200 ms
	 * later.
	 */
	final void scheduleEditorFocus(){
		if(isInputLocked){
			return;
		}
		contentEdit.postDelayed(new ToggleKeyboardTask(this), 200L);
	}
	
	final void refreshPublishTypeUi(){
		// For replies, supportPoint decides both the title text that applyThemeColors shows and
		// whether the title row and divider are visible.
		if (currentPublish.fromSrc == 1) {
			if (currentPublish.supportPoint != 0) {
				currentPublish.titleText = "\u53d1\u5e03\u89c2\u70b9";
				titleLayout.setVisibility(View.VISIBLE);
				vertDivider.setVisibility(View.VISIBLE);
			} else {
				currentPublish.titleText = "\u53d1\u5e03\u56de\u5e16";
				titleLayout.setVisibility(View.GONE);
				vertDivider.setVisibility(View.GONE);
			}
		}
		// Hidden here unconditionally; syncPicSlotData and addPicPath make the row visible again
		// when pictures exist.
		picContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reads currentPublish.titleText, so the draft and its title must be set first. The type label
	 * is coloured only for source 0, using the draft's strColor.
	 */
	final void applyThemeColors(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		AlignedTextView view = (AlignedTextView) findViewById(R.id.title_tv);
		view.reset();
		view.setAlignment(2);
		view.setText(currentPublish.titleText);
		view.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		titleContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		
		if (currentPublish.fromSrc == 0) {
			typeTv.setBackgroundDrawable(BookBarStyleBaseFragment.createStyleBackground(0, currentPublish.strColor));
			typeTv.setTextColor(currentPublish.strColor);
		}
		vertDivider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		titleEdit.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		contentEdit.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		
		if(Config.ReaderSec.iNightmode){
			titleEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
			contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		}else{
			titleEdit.setHintTextColor(getResources().getColor(R.color.bt_menu_text_color));
			contentEdit.setHintTextColor(getResources().getColor(R.color.bt_menu_text_color));
		}
	}
	
	/**
	 * Each slot gets a delete icon (imageView) and a picture view (secondImageView). All slots
	 * share picClickListener. Thumbnail sizing is posted until after layout. onNewIntent calls
	 * this again and replaces the holders.
	 */
	final void initPicSlots(){
		firstPicSlot = new PublishImageHolder(this);
		firstPicSlot.container = (RelativeLayout) findViewById(R.id.pic1_container);
		firstPicSlot.imageView = (AutoNightImageView) findViewById(R.id.pic1_delete_imv);
		firstPicSlot.secondImageView = (AutoNightImageView) findViewById(R.id.pic1_imv);
		
		secondPicSlot = new PublishImageHolder(this);
		secondPicSlot.container = (RelativeLayout) findViewById(R.id.pic2_container);
		secondPicSlot.imageView = (AutoNightImageView) findViewById(R.id.pic2_delete_imv);
		secondPicSlot.secondImageView = (AutoNightImageView) findViewById(R.id.pic2_imv);
		
		thirdPicSlot = new PublishImageHolder(this);
		thirdPicSlot.container = (RelativeLayout) findViewById(R.id.pic3_container);
		thirdPicSlot.imageView = (AutoNightImageView) findViewById(R.id.pic3_delete_imv);
		thirdPicSlot.secondImageView = (AutoNightImageView) findViewById(R.id.pic3_imv);
		
		firstPicSlot.imageView.setImageDrawable(SkinManager.getDrawable2(R.drawable.pic_bookshare_delete, new int[0]));
		secondPicSlot.imageView.setImageDrawable(SkinManager.getDrawable2(R.drawable.pic_bookshare_delete, new int[0]));
		thirdPicSlot.imageView.setImageDrawable(SkinManager.getDrawable2(R.drawable.pic_bookshare_delete, new int[0]));
		
		firstPicSlot.container.setOnClickListener(picClickListener);
		secondPicSlot.container.setOnClickListener(picClickListener);
		thirdPicSlot.container.setOnClickListener(picClickListener);
		firstPicSlot.imageView.setOnClickListener(picClickListener);
		secondPicSlot.imageView.setOnClickListener(picClickListener);
		thirdPicSlot.imageView.setOnClickListener(picClickListener);
		
		picSlots.clear();
		picSlots.add(firstPicSlot);
		picSlots.add(secondPicSlot);
		picSlots.add(thirdPicSlot);
		

		firstPicSlot.container.post(new AdjustThumbHeightTask(this));
		
		syncPicSlotData();
		refreshPicSlotViews();
	}
	
	/**
	 * A filled slot shows its picture through ImageLoader and a delete icon. For source 0, an
	 * empty slot shows the add icon only when the slot before it is filled, and slot 0 stays
	 * hidden when empty. Example: one picture gives picture, add icon, hidden; no pictures hides
	 * all three.
	 */
	final void refreshPicSlotViews(){
		for(int i=0;i<picSlots.size();i++){
			PublishImageHolder slot = picSlots.get(i);
			String label = slot.label;
			if(!StringUtils2.isEmpty(label)){
				// ImageLoader reads the path and the activity from these view tags.
				slot.secondImageView.setTag(R.id.tag_first,label);
				slot.secondImageView.setTag(R.id.tag_third,this);
				ImageLoader.getInstance().displayImage(slot.secondImageView,false,Boolean.valueOf(false));
				slot.imageView.setVisibility(View.VISIBLE);
				slot.container.setVisibility(View.VISIBLE);
			}else{
				if(currentPublish.fromSrc==1){
					slot.container.setVisibility(View.INVISIBLE);
					continue;
				}
				
				slot.imageView.setVisibility(View.INVISIBLE);
				slot.secondImageView.setImageDrawable(SkinManager.getDrawable2(R.drawable.pic_bookshare_add, new int[0]));
				if(i>0){
					PublishImageHolder previous = picSlots.get(i-1);
					if(StringUtils2.isEmpty(previous.label)){
						slot.container.setVisibility(View.INVISIBLE);
					}else{
						slot.container.setVisibility(View.VISIBLE);
					}
				}
				if(i==0){
					slot.container.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Copies picPaths into the slot labels. Paths past the third are not shown, and empty slots
	 * get "". It only ever shows the row and never hides it.
	 */
	final void syncPicSlotData(){
		if(currentPublish.picPaths.size()>0){
			picContainer.setVisibility(View.VISIBLE);
		}
		
		for(int i=0;i<picSlots.size();i++){
			PublishImageHolder slot = picSlots.get(i);
			if(i<currentPublish.picPaths.size()){
				slot.label = currentPublish.picPaths.get(i);
			}else{
				slot.label = "";
			}
		}
	}
	
	/**
	 * Does nothing without a book name, so a previously added view stays. Otherwise it replaces
	 * the container content with a fresh book view, in mode 1 for type 7 and mode 0 for the rest,
	 * with the score fixed at 5.
	 */
	final void showAttachedBook(){
		if(!StringUtils2.isEmpty(currentPublish.bookName)){
			bookContainer.removeAllViews();
			bookShareItem = new BookShareMeta.MBookBarShareItem();
			bookShareItem.iBookName = currentPublish.bookName;
			bookShareItem.iType = currentPublish.type;
			bookShareItem.iFromSrc = currentPublish.fromSrc;
			bookShareItem.iScore = 5.0f;
			BookBarAttachYunBook mUbook = (BookBarAttachYunBook) LayoutInflater.from(this).inflate(R.layout.activity_shuba_attach_yunbook, null);
			mUbook.setMode(bookShareItem.iType==7?1:0);
			mUbook.setYunBookCallback(yunBookCallback);
			mUbook.bindItem(bookShareItem, 0);
			bookContainer.addView(mUbook);
			mUbook.setItemCallback(bookItemCallback);
		}
	}
	
	/**
	 * Replaces any existing draft with one built from the intent args, then fills the editors.
	 * defaultContent is cut to 255 characters. defaultParts is never filled by this method, so its
	 * loop only sees entries that the PublishData constructor adds.
	 */
	final void readIntentArgs(){
		Intent intent = getIntent();
		currentPublish = new PublishData();
		BookShareMeta.MBookBarPublishArgs mArgs = (BookShareMeta.MBookBarPublishArgs) intent.getSerializableExtra("default_intent_key");
		currentPublish.originalType = mArgs.iOrginalType;
		currentPublish.typeStr = mArgs.iTypeStr;
		currentPublish.forumId = mArgs.iForumId;
		currentPublish.bid = mArgs.iBid;
		currentPublish.bookStore = mArgs.iBookStore;
		currentPublish.original = mArgs.iOriginal;
		currentPublish.cloudLink = mArgs.iCloudLink;
		currentPublish.cloudPath = mArgs.iCloudPath;
		currentPublish.bookName = mArgs.iBookName;
		currentPublish.fileSize = mArgs.iFileSize;
		currentPublish.expiresIn = mArgs.iExpiresIn;
		currentPublish.albumId = mArgs.iAlbumId;
		currentPublish.fromSrc = mArgs.iFromSrc;
		currentPublish.topicId = mArgs.iTopicId;
		
		currentPublish.strColor = mArgs.iStrColor;
		currentPublish.type = mArgs.iType;
		currentPublish.bookUniqueId = mArgs.iBookUniqueId;
		currentPublish.createrStr = mArgs.iCreaterStr;
		
		currentPublish.titleText = "\u53d1\u5e03"+currentPublish.typeStr;
		// A typeStr equal to this value gets its own fixed title instead of the prefix plus
		// typeStr.
		if(currentPublish.typeStr!=null&&currentPublish.typeStr.equalsIgnoreCase("\u4e66\u8bc4")){
			currentPublish.titleText = "\u53d1\u8868\u4e66\u8bc4";
		}
		currentPublish.defaultContent = StringUtils2.isEmpty(mArgs.iDefaultContent)?"":mArgs.iDefaultContent.substring(0,Math.min(255, mArgs.iDefaultContent.length()));
		currentPublish.attachmentChanged = mArgs.iAttachmentChanged;
		currentPublish.defNotes = mArgs.iDefNotes;
		titleEdit.setText(currentPublish.bookName);
		if(currentPublish.fromSrc==0&&currentPublish.typeStr!=null){
			typeTv.setText(currentPublish.typeStr);
		}
		
		currentPublish.supportPoint = mArgs.iSupportPoint;
		// A non-zero supportPoint replaces the type label and title editor with a read-only
		// heading. Palette index 25 is used for 1, 26 for 2 and 3 otherwise. The sub text uses the
		// palette of the opposite mode.
		if (currentPublish.supportPoint != 0) {
			vertDivider.setVisibility(View.INVISIBLE);
			typeTv.setVisibility(View.GONE);
			titleEdit.setVisibility(View.GONE);
			contentTitleTv.setVisibility(View.VISIBLE);
			currentPublish.supportStr = mArgs.iSupportStr;
			if (StringUtils2.isNotEmpty(currentPublish.supportStr)) {
				int subColor = Config.ReaderSec.iNightmode ? SkinManager.getInstance().dayColors[3].iValue : SkinManager.getInstance().nightColors[3].iValue;
				int idx;
				if (currentPublish.supportPoint == 1)
					idx =25;
				else if (currentPublish.supportPoint == 2)
					idx =26;
				else
					idx =3;
				contentTitleTv.setDayNightColors(SkinManager.getInstance().dayColors[idx], SkinManager.getInstance().nightColors[idx]);
				contentTitleTv.setSubTextColor(subColor);

				contentTitleTv.setText("\u652f\u6301\u89c2\u70b9:"+currentPublish.supportStr);
				// Highlights the five-character fixed prefix (four characters and a colon) before
				// supportStr.
				contentTitleTv.setHighlightRange(0,5);
			}
		} else {
			vertDivider.setVisibility(View.VISIBLE);
			typeTv.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.VISIBLE);
			contentTitleTv.setVisibility(View.GONE);
		}

		if(!StringUtils2.isEmpty(currentPublish.defaultContent)){
			// The default text goes in first at index 0, one entry per character. Each part is
			// then added as a single entry at the cursor, and defNotes follows at the cursor.
			insertTextAt(0, currentPublish.defaultContent);
			for(int i=0;i<currentPublish.defaultParts.size();i++){
				String part = currentPublish.defaultParts.get(i);
				insertPartAt(contentEdit.getSelectionStart(), part);
			}
		}
		
		if(!StringUtils2.isEmpty(currentPublish.defNotes)){
			insertTextAt(contentEdit.getSelectionStart(), currentPublish.defNotes);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard whenever the screen is paused.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
        if(imm!=null){
        	imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Observers are unregistered whenever they were registered, and their thread is quit. Failures
	 * are ignored.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try {
			ContentResolver contentResolver = getContentResolver();
			if (internalImageObserver != null) {
				contentResolver.unregisterContentObserver(internalImageObserver);
			}
			if (externalImageObserver != null) {
				contentResolver.unregisterContentObserver(externalImageObserver);
			}
			if (observerThread != null) {
				observerThread.quit();
			}
		} catch(Exception e) { }
	}
	
	@Override
	public void onClick(View arg0)
	{
		// The toolbar send icon and the input tool's publish button behave the same way.
		if(arg0==rightButton||arg0==publishButton){
			if(currentPublish.fromSrc==0){
			   // Source 0 needs a title and non-blank body text; the title is checked first, so
			   // only one toast is shown.
			   if(StringUtils2.isEmpty(titleEdit.getText().toString())||contentChars.size()<=0||contentText.trim().length()<=0){
				   if(StringUtils2.isEmpty(titleEdit.getText().toString())){
					   Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
				   }else if(contentChars.size()<=0||contentText.trim().length()<=0){
					   Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				   }
				}else{
					if(submitPublish()){
						finishPublishSuccess();
					}
				}
			}else if(currentPublish.fromSrc==1){
				try {
					// In screenshot mode a reply with no picture is refused before the text check.
					// Any exception ends the click silently.
					if(currentPublish!= null&&currentPublish.topicId ==BookBarBookSharePublish.screenshotTopicId){
						if(currentPublish==null||currentPublish.picPaths ==null ||currentPublish.picPaths.size()<=0){
							Toast.makeText(this, "需要添加一张评论截图", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(contentChars.size()>0&&contentText.trim().length()>0){
						if(submitPublish()){
							finishPublishSuccess();
						}
					}else{
						Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					}
					return;
				} catch (Exception e) {
					return;
				}
			}
		}else if(arg0==leftButton){
			// Leaving also clears the manager's current upload book, whether or not the screen
			// actually closes.
			confirmExit();
			BookSharePublishManager.getInstance().setCurrentUploadBook(null);
		}
	}
	
	/**
	 * Replaces the first occurrence of each mention key in contentText with markup carrying the
	 * topic id and a display text of type and name. The body gets a marker prefix once if any key
	 * matched. Title and body are then trimmed into the draft.
	 */
	private void buildPublishContent(){
		if (currentPublish.topicItems != null) {
			boolean bmatch = false;
			for(int i=0;i<currentPublish.topicItems.size();i++){
				Map<String, String> listItem = currentPublish.topicItems.get(i);
				String key2 = listItem.get("key2");
				String id = listItem.get("id");
				String name = listItem.get("name");
				String type = listItem.get("type");
				String showKey = String.format("\u3010%s\u3011%s", type, name);

				StringBuilder regBuilder = new StringBuilder();
				
				// escape regex metacharacters so the mention key matches literally
				for(int j=0;j<key2.length();j++){
					// '.' is not escaped, but it still matches the literal dots of the key because
					// '.' matches any character.
					boolean special = key2.charAt(j)=='^'||key2.charAt(j)=='$'||key2.charAt(j)=='('||key2.charAt(j)==')'||key2.charAt(j)=='{'||key2.charAt(j)=='}'||key2.charAt(j)=='?'||key2.charAt(j)=='['||key2.charAt(j)==']'||key2.charAt(j)=='+'||key2.charAt(j)=='*'||key2.charAt(j)=='|';
					if(special){
						regBuilder.append('\\');
					}
					regBuilder.append(key2.charAt(j));
				}
				String regex = regBuilder.toString();
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(contentText);
				if(matcher.find()){
					contentText = matcher.replaceFirst(String.format("<ish{\"a\":{\"to\":{\"id\": %s, \"contenttype\":42}}}>%s </ish>", id,showKey));
					bmatch = true;
				}
			}
			// A second call adds no second prefix, because the keys have already been replaced and
			// nothing matches.
			contentText = bmatch? "<{@}/>"+contentText : contentText;
		}
		String title = titleEdit.getText().toString().trim();
		String content = contentText.trim();
		if (currentPublish != null) {
			currentPublish.publishTitle = title;
			currentPublish.publishContent = content;
		}
	}
	
	/**
	 * Returns true only after the draft was handed to the manager. It returns false when blocked
	 * by the size check or when a cloud login must happen first; in that case OnLogin completes
	 * the send.
	 */
	private boolean submitPublish(){
		if(currentPublish.topicItems.size()>maxTextLength){
			Toast.makeText(this, String.format("\u5185\u5bb9\u957f\u5ea6%d\u5df2\u8d85\u8fc7%d\u5b57\u9650\u5236", currentPublish.topicItems.size(),maxTextLength), Toast.LENGTH_LONG).show();
			return false;
		}
		
		buildPublishContent();
		
		// For source-1 replies, a checked book attachment sets yunChecked and may need login
		// first.
		if(currentPublish.fromSrc==1){
			View item = bookContainer.getChildAt(0);
			if(item instanceof BookBarAttachYunBook){
				BookBarAttachYunBook mattach = (BookBarAttachYunBook) item;
				if(mattach.isChecked()){
					currentPublish.yunChecked = 1;
					boolean needLogin = needsBaiduLogin();
					if (needLogin)
					{
						FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
						FileSynHelper.getInstance().loginBaiduYun(this,false);
						return false;
					}
				}else{
					currentPublish.yunChecked = 0;
				}
			}
			try{
			// A screenshot added through pendingSpeechText appends the screenshot marker once.
			// Without one, any marker the user typed is replaced by "***".
			if (BookBarBookSharePublish.currentPublish != null && BookBarBookSharePublish.currentPublish.topicId == BookBarBookSharePublish.screenshotTopicId){
				if (!TextUtils.isEmpty(BookBarBookSharePublish.currentPublish.publishContent)) {
					if (BookBarBookSharePublish.this.isScreenshotAppended) {
						BookBarBookSharePublish.currentPublish.publishContent += "(来自截图)";
						BookBarBookSharePublish.this.isScreenshotAppended = false;
					} else {
						BookBarBookSharePublish.currentPublish.publishContent = BookBarBookSharePublish.currentPublish.publishContent.replaceAll("\\(\u6765\u81ea\u622a\u56fe\\)", "***");
					}
				}
			}}catch(Exception e ){
				
			}
			
			BookSharePublishManager.getInstance().SendTopicReply(currentPublish);
		}else{
		   switch(currentPublish.type){
		   // Type 2 always marks the cloud copy and needs login when needsBaiduLogin is true.
		   case 2:
		   {
			   currentPublish.yunChecked = 1;
			   boolean needLogin = needsBaiduLogin();
			   if (needLogin)
			   {
				   FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
				   FileSynHelper.getInstance().loginBaiduYun(this,false);
				   return false;
			   }
		   }
		   break;
		   case 7:
		   {
			   View item = bookContainer.getChildAt(0);
			   if(currentPublish.defaultContent==null){
				   currentPublish.defaultContent="";
			   }
			   String summary = currentPublish.defaultContent;
			   // Drops the last character of defaultContent. If the body starts with that
			   // shortened text, the whole default length is cut from the front. Example: default
			   // "abcd", body "abcdXYZ" gives "XYZ"; body "abc" gives ""; body "zzz" clears
			   // defaultContent and the body is sent whole.
			   if(!StringUtils2.isEmpty(summary)&&summary.length()>0){
				   summary = summary.substring(0, summary.length()-1);
			   }
			   if(currentPublish.publishContent.indexOf(summary)!=0){
					  currentPublish.defaultContent = "";
			   }else{
				  currentPublish.publishContent = currentPublish.defaultContent.length()>=currentPublish.publishContent.length() ? "" : currentPublish.publishContent.substring(currentPublish.defaultContent.length());
			   }
			   if(item instanceof BookBarAttachYunBook){
				   BookBarAttachYunBook mattach = (BookBarAttachYunBook) item;
				   if(mattach.isChecked()){
					   currentPublish.attachChecked = 1;
					   boolean needLogin = needsBaiduLogin();
					   if (needLogin)
					   {
						   FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
						   FileSynHelper.getInstance().loginBaiduYun(this,false);
						   return false;
					   }
				   }else{
					   currentPublish.attachChecked = 0;
				   }
			   }else{
				   currentPublish.attachChecked = 0;
			   }
		   }
		   break;
		   }
		   BookSharePublishManager.getInstance().SendPublishData(currentPublish);
		}
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		BookShareMeta.MBookBarPublishArgs mArgs = (BookShareMeta.MBookBarPublishArgs) intent.getSerializableExtra("default_intent_key");
		// Only the book and cloud fields of the current draft are updated, so currentPublish must
		// already exist. The type UI, book view and picture slots are then rebuilt.
		currentPublish.bid = mArgs.iBid;
		currentPublish.bookStore = mArgs.iBookStore;
		currentPublish.cloudLink = mArgs.iCloudLink;
		currentPublish.cloudPath = mArgs.iCloudPath;
		currentPublish.bookName = mArgs.iBookName;
		currentPublish.fileSize = mArgs.iFileSize;
		currentPublish.expiresIn = mArgs.iExpiresIn;
		refreshPublishTypeUi();
		showAttachedBook();
		initPicSlots();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press, not auto-repeats, goes through confirmExit, and the key is
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)  
	                && (event.getRepeatCount() == 0)) {
			confirmExit();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean needsBaiduLogin()
	{
		// Login is needed only for book stores 0 and 2 when FileSynHelper reports no login.
		return (currentPublish.bookStore==0||currentPublish.bookStore==2) && !FileSynHelper.getInstance().isLogin(this);
	}
	
	private void confirmExit(){
		// Builds content first so the emptiness check sees trimmed text. Replies close at once and
		// drop the draft.
		setResult(RESULT_CANCELED);
		buildPublishContent();
		if(currentPublish==null||currentPublish.fromSrc!=0){
			finish();
			currentPublish = null;
		}else{
			// Forum -99 checks only the body; other forums treat a title or a body as content. An
			// empty draft closes the screen; otherwise an UpdatePublishTask is posted 300 ms later
			// and the draft stays in currentPublish.
			if(!(currentPublish.forumId == -99 ? !StringUtils2.isEmpty(currentPublish.publishContent) : !StringUtils2.isEmpty(currentPublish.publishTitle) || !StringUtils2.isEmpty(currentPublish.publishContent)))
			{
				finish();
				currentPublish = null;
			}else {
				leftButton.postDelayed(new UpdatePublishTask(this), 300L);
			}
		}
	}
	
	private void finishPublishSuccess(){
		// Clears the draft before finishing, so the next screen will not reuse it.
		setResult(RESULT_OK);
		currentPublish =null;
		finish();
		BookSharePublishManager.getInstance().setCurrentUploadBook(null);
	}

	/**
	 * While true, scheduleEditorFocus returns without posting anything.
	 */
	boolean isInputLocked = false;
	/**
	 * The same folder segment that showPicSourceDialog writes into its paths.
	 */
	final String topicPicDir = "/TopicPic/";
}
