/*
 * Activity behind the reader-settings screen. onCreate binds the rows and loads each row's
 * starting state from Config.ReaderSec and Config. It hands later changes to listener objects that
 * are built with this activity and share its view fields. onClick either opens a dialog (password,
 * day/night hours, cache clearing, reset) or toggles or expands the custom row that was tapped. It
 * also acts as an AsyncTaskCallback: onDoTask runs task type 10 through BookInfoBuilder.clearCache
 * off the UI flow, and onComplete reports it with a toast. Config is saved each time the activity
 * pauses.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.book.BookInfoBuilder;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.util.AsyncTaskCallback;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CheckSwitchButton;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSeekBarSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.DrawableLoader;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.ListSetupListener;
import com.fenneLin.views.SeekBarSetupListener;
import com.fenneLin.views.SettingsSetupListener;
import com.fenneLin.views.SlowStrechScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for every row and as the callback for the cache-clearing background
 * task.
 */
public class ReaderSetting extends BaseActivity implements View.OnClickListener, AsyncTaskCallback
{
	private ImageView backButton;
	private ImageView rightButton;

	CustomListSetupView switchScreenLayout;// 手动转屏方向
	CustomSeekBarSetupView readRestView; // 阅读休息时间
	CustomSeekBarSetupView readQuitView; // 阅读空闲退出

	RelativeLayout smartSwitchDayModeLayout;// 智能切换日夜模式

	/**
	 * ReaderSetting的TextView
	 */
	AutoNightTextView readRestTitle, readQuitTitle;
	AutoNightTextView readRestSummary, readQuitSummary;
	AutoNightTextView softwareLockingView, smartSwitchDayMode, smartSwitchDayModeDes;
	AutoNightTextView versionInfo, versionInfoDes;
	AutoNightTextView scavengingCaching;// 清理缓存
	AutoNightTextView restoreDefaults;// 恢复默认

	/**
	 * ReaderSetting的滚动条
	 */
	SlowStrechScrollView scrollPanel;

	
	/**
	 * totalTopHeight, headerHeight and toolbarHeight stay -1 until onCreate measures the toolbar
	 * and header views.
	 */
	Bitmap[] bitmaps = new Bitmap[5];
	int totalTopHeight = -1;
	int headerHeight = -1;
	int toolbarHeight = -1;
	
	/**
	 * These listener objects are created during field initialization with a reference to this
	 * activity, before onCreate assigns any view fields, so they must not read those fields until
	 * a callback actually fires.
	 */
	SettingsSetupListener settingsListener = new SettingHolder(this);

	SeekBarSetupListener seekBarListener = new ReadRestTimeListener(this);

	ListSetupListener listListener = new SettingOptionSelectListener(this);

	ChoiceSetupListener choiceListener = new SwitchChangeListener(this);

	/**
	 * Reads the string array resource and wraps each entry, in resource order, as an unselected
	 * item. An empty array gives an empty list. buildListContent relies on this order to mark the
	 * selected entry by index.
	 */
	public final List<SettingListModel.dataContent> loadDataItems(int resId)
	{
		String[] resList = this.getResources().getStringArray(resId);
		List<SettingListModel.dataContent> itemList = new ArrayList<SettingListModel.dataContent>();
		for (int i = 0; i < resList.length; ++i)
		{
			itemList.add(new SettingListModel.dataContent(resList[i].toString(), false));
		}
		return itemList;
	}

	// 保存智能切换日夜模式的设置并刷新显示
	static void updateAutoSwitchSetting(ReaderSetting setting, boolean enabled, int startHour, int endHour)
	{
		// Writes the enabled flag, then the start and end hours under the keys "07:00" and "21:00"
		// as they stand. The flag is read straight back, so the default true only matters if the
		// write did not take effect. When on, the hours are shown as plain integers: start 8 and
		// end 22 produce "8:00 -- 22:00"; when off the summary shows "关闭".
		Config.PutBoolean("syspref_autoswitchdaynightskin", enabled);
		Config.PutInt("07:00", startHour);
		Config.PutInt("21:00", endHour);
		if (!Config.GetBoolean("syspref_autoswitchdaynightskin", true))
		{
			setting.smartSwitchDayModeDes.setText("关闭");
		}
		else
		{
			setting.smartSwitchDayModeDes.setText(String.format("%d:00 -- %d:00", Integer.valueOf(Config.GetInt("07:00", 7)),
					Integer.valueOf(Config.GetInt("21:00", 21))));
		}
	}

	List<Object> items;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.custom_setting_reader_page);
		final AlignedTextView title = (AlignedTextView) findViewById(R.id.title_tv);
		title.initStyle();
		title.setAlign(2);
		title.setAlignedText("阅读设置");
		backButton = (ImageView) this.findViewById(R.id.toolbar_left_btn);// 返回
		backButton.setOnClickListener(this);
		rightButton = (ImageView) this.findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.INVISIBLE);
		switchScreenLayout = (CustomListSetupView) this.findViewById(R.id.switch_screen_layout); // 手动转屏方向布局
		
		placeOnFileSwitch = (CustomSingleChoice)this.findViewById(R.id.place_on_file_swb);// 自动转屏
		readRestView = (CustomSeekBarSetupView) this.findViewById(R.id.read_rest_gv); // 阅读休息布局
		readQuitView = (CustomSeekBarSetupView) this.findViewById(R.id.read_quit_gv); // 阅读空闲退出布局
		scrollPanel = (SlowStrechScrollView) this.findViewById(R.id.scroll_panel); // 滚动条

		keepLineSwitch = (CustomSingleChoice)this.findViewById(R.id.keep_line_swb);
		bookEdgeSwitch = (CustomSingleChoice)this.findViewById(R.id.book_edage_swb);
		switchScreenSwitch = (CustomSingleChoice)this.findViewById(R.id.switch_screen);
		readRestSummary = (AutoNightTextView) this.readRestView.findViewById(R.id.summary);
		readQuitSummary = (AutoNightTextView) this.readQuitView.findViewById(R.id.summary);
		readRestTitle = (AutoNightTextView) this.readRestView.findViewById(R.id.title);
		readQuitTitle = (AutoNightTextView) this.readQuitView.findViewById(R.id.title);
		pagewireSwitch = (CustomSingleChoice) this.findViewById(R.id.pagewire_sc);
		pagevolumeSwitch = (CustomSingleChoice) this.findViewById(R.id.pagevolume_sc);

		softwareLockingView = (AutoNightTextView) this.findViewById(R.id.software_locking);
		softwareLockingView.setOnClickListener(this);
		smartSwitchDayMode = (AutoNightTextView) this.findViewById(R.id.smart_switch_day_mode);
		smartSwitchDayModeDes = (AutoNightTextView) this.findViewById(R.id.smart_switch_day_mode_des);
		versionInfo = (AutoNightTextView) this.findViewById(R.id.version_info);
		versionInfoDes = (AutoNightTextView) this.findViewById(R.id.version_info_des);
		smartSwitchDayModeLayout = (RelativeLayout) this.findViewById(R.id.smart_switch_day_mode_ll);
		smartSwitchDayModeLayout.setOnClickListener(this);
		scavengingCaching = (AutoNightTextView) this.findViewById(R.id.scavenging_caching);
		scavengingCaching.setOnClickListener(this);
		restoreDefaults = (AutoNightTextView) this.findViewById(R.id.reestore_default_parameters);
		restoreDefaults.setOnClickListener(this);
		// The toolbar and header are looked up inside readQuitView, not the activity root.
		View toolbar = this.readQuitView.findViewById(R.id.toolbar);
		View header = this.readQuitView.findViewById(R.id.header);
		// Measuring here gives usable heights before the first layout pass. For example, toolbar
		// 48 and header 20 give totalTopHeight 68, headerHeight 20 and toolbarHeight 48.
		measureView(toolbar);
		measureView(header);
		totalTopHeight = toolbar.getMeasuredHeight() + header.getMeasuredHeight();
		headerHeight = header.getMeasuredHeight();
		toolbarHeight = toolbar.getMeasuredHeight();
		
		switchScreenLayout.setOnClickListener(this);
		placeOnFileSwitch.setOnClickListener(this);
		readRestView.setOnClickListener(this);
		readQuitView.setOnClickListener(this);
		pagewireSwitch.setOnClickListener(this);
		pagevolumeSwitch.setOnClickListener(this);
		keepLineSwitch.setOnClickListener(this);
		bookEdgeSwitch.setOnClickListener(this);
		switchScreenSwitch.setOnClickListener(this);

		// The version text is versionName, a dash, then buildDate with its dashes removed: "1.0"
		// and "a-b-c" give "1.0-abc".
		versionInfoDes.setText(MyApplication.versionName + "-" + MyApplication.buildDate.replace("-", ""));
		// A buildNumber of exactly 9999999 replaces the text with the same string plus "-9999999".
		if (MyApplication.buildNumber == 9999999)
			versionInfoDes.setText(MyApplication.versionName + "-" + MyApplication.buildDate.replace("-", "") + "-9999999");
		items = new ArrayList<Object>();
	
		boolean on = Config.ReaderSec.iGravity ? true : false;
		
		placeOnFileSwitch.setChoiceTitle("自动转屏");
		placeOnFileSwitch.setChoiceChecked(on);
				
		// An iRotationOrientation of 0 or 1 is passed through, and any other value becomes -1.
		// buildListContent then finds no matching value unless the values array holds "-1", so it
		// falls back to the first entry.
		SettingListModel.listContent content = buildListContent("手动转屏方向", Config.ReaderSec.iRotationOrientation == 0 ? 0 : (Config.ReaderSec.iRotationOrientation == 1?1:-1), R.array.switch_layout_values, R.array.switch_layout_items);
		switchScreenLayout.setListContent(content);	
		switchScreenLayout.setOnListSetupListener(listListener);

		pagewireSwitch.setChoiceTitle("线控翻页");
		pagewireSwitch.setChoiceChecked(Config.ReaderSec.iPageBywire);
		pagevolumeSwitch.setChoiceTitle("音量键翻页");
		pagevolumeSwitch.setChoiceChecked(Config.ReaderSec.iVolumePageAction == 2 ? true : false);
		
		buildListContent("阅读休息提醒", Config.ReaderSec.iReadRestTime, R.array.srd_read_rest_list_preference_values,R.array.srd_read_rest_list_preference);
		readRestView.setOnSeekSetupListener(this.seekBarListener);
		// The rest row is initialized with 300 (30 * 10) and the quit row with 30 (10 * 3) as the
		// first argument, each with its current Config value.
		readRestView.init(30 * 10, Config.ReaderSec.iReadRestTime, "阅读休息提醒");

		readQuitView.setOnSeekSetupListener(this.seekBarListener);		
		readQuitView.init(10 * 3, Config.ReaderSec.iIdleExitMode, "阅读空闲退出");

		keepLineSwitch.setChoiceTitle("翻页保留一行");
		keepLineSwitch.setChoiceChecked(Config.ReaderSec.iReserveLine);
		bookEdgeSwitch.setChoiceTitle("书边效果");
		bookEdgeSwitch.setChoiceChecked(Config.ReaderSec.iPageEdgeOn);
		switchScreenSwitch.setChoiceTitle("全屏阅读");
		switchScreenSwitch.setChoiceChecked(Config.ReaderSec.iFullScreen);
		
		// Choice listeners are attached only after every initial setChoiceChecked call above, so
		// none of them is registered while the starting states are applied.
		placeOnFileSwitch.setOnChoiceListener(this.choiceListener);
		keepLineSwitch.setOnChoiceListener(this.choiceListener);
		bookEdgeSwitch.setOnChoiceListener(this.choiceListener);
		switchScreenSwitch.setOnChoiceListener(this.choiceListener);
		pagewireSwitch.setOnChoiceListener(this.choiceListener);
		pagevolumeSwitch.setOnChoiceListener(this.choiceListener);
		// applyTheme dereferences nearly every view field, so it has to run after all of them are
		// bound.
		applyTheme();
	}

	private static void measureView(View child)
	{
		// Views that were never attached may have no layout params. They are treated as full width
		// and wrap-content height.
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The parent spec passed is 0, which means unspecified with size 0. A fixed pixel width
		// gives an exact spec, while fill-parent or wrap-content leaves the width unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		// Only a positive fixed height is enforced exactly. Zero, wrap-content or fill-parent
		// measure unconstrained, so getMeasuredHeight reports the view's natural height.
		if (lpHeight > 0)
		{
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	private SettingListModel.listContent buildListContent(String summary, int value, int values, int items)
	{
		// Builds a list-row model whose selection is the entry in the values array equal to the
		// given value. The labels array supplies the visible items.
		SettingListModel.listContent content = new SettingListModel.listContent();
		content.subTitle = summary;
		String[] readValues = this.getResources().getStringArray(values);
		int selectedListPosition = 0;
		// 记录position
		for (int i = 0; i < readValues.length; i++)
		{
			// The first match wins, and a non-numeric entry throws NumberFormatException. With
			// values {"0","1"}, value 1 selects position 1, while value -1 matches nothing and
			// leaves position 0.
			if (Integer.parseInt(readValues[i]) == value)
			{
				selectedListPosition = i;
				break;
			}
		}
		content.selectedPosition = selectedListPosition;
		content.list = this.loadDataItems(items);
		// The labels array must have at least selectedListPosition + 1 entries, or get throws
		// IndexOutOfBoundsException.
		content.list.get(selectedListPosition).selected = true;
		return content;
	}

	CustomSingleChoice placeOnFileSwitch,keepLineSwitch,bookEdgeSwitch,switchScreenSwitch,pagewireSwitch,pagevolumeSwitch;
	
	@Override
	public void onClick(View v)
	{
		// Views are compared by identity. Specific rows are checked first; any other registered
		// view falls through to the type checks at the end, which expand a seek-bar or list row or
		// toggle a single-choice row.
		if (v == this.backButton)
		{
			this.finish();
		}
		else if (v == softwareLockingView)
		{
			// With a non-empty stored user token, the password screen also gets
			// default_intent_key2 = 5. Otherwise only default_intent_key = 2 is sent.
			if (Config.GetString("syspref_usertoken_v4", "").length() > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", 2);
				bundle.putInt("default_intent_key2", 5);
				ActivityStackManager.getInstance().startTopActivityByClass(SetPasswordActivity.class, bundle);
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", 2);
				ActivityStackManager.getInstance().startTopActivityByClass(SetPasswordActivity.class, bundle);
			}
		}
		else if (v == smartSwitchDayModeLayout)
		{		
			// Builds a bottom slide-in dialog with two numeric fields for the day/night switch
			// hours and an on/off switch.
			SlideDialog switcher = new SlideDialog(this, R.layout.dlg_switch_double_edit);
			switcher.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			switcher.applyWindowLayout(Gravity.BOTTOM, 0, 0 + this.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(),true);
			switcher.show();
			switcher.dimBackground();
			switcher.setBackground(DrawableLoader.load(R.drawable.bottomdlg_bg));
			EditText startEdit = ((EditText) switcher.findViewById(R.id.start_et));
			startEdit.requestFocus();
			startEdit.setHint(String.format("%d", 7));
			startEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			switcher.focusInput(startEdit, true);
			EditText endEdit = ((EditText) switcher.findViewById(R.id.end_et));
			endEdit.requestFocus();
			endEdit.setHint(String.format("%d", 21));			
			CheckSwitchButton checkBox = (CheckSwitchButton)switcher.findViewById(R.id.switchercb);
			// The switch starts checked when no preference has been stored yet.
			checkBox.setChecked(Config.GetBoolean("syspref_autoswitchdaynightskin", true));
			TextView open = (TextView) switcher.findViewById(R.id.open_tv);
			open.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			// Taps on the "open" label go to a proxy listener that holds the checkbox.
			open.setOnClickListener(new ProxyClickListener(ReaderSetting.this, checkBox));
			TextView hour = ((TextView) switcher.findViewById(R.id.hour_tv));
			hour.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			TextView min = ((TextView) switcher.findViewById(R.id.min_tv));
			min.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			// The fields are filled with the stored hours, defaulting to 7 and 21, and the cursor
			// is placed after the text so typing appends to it.
			startEdit.setText(String.valueOf(Config.GetInt("07:00", 7)));
			endEdit.setText(String.valueOf(Config.GetInt("21:00", 21)));
			startEdit.setSelection(startEdit.getText().toString().trim().length());
			endEdit.setSelection(endEdit.getText().toString().trim().length());
			// The dismiss listener receives both fields and the switch, so their final contents
			// are available when the dialog closes.
			switcher.setOnDismissListener(new PageMarginDismissListener(ReaderSetting.this,startEdit, endEdit,checkBox));
			// Each field gets its own text watcher, built with this activity and the field it
			// watches.
			FontSizeWatcher wather1 = new FontSizeWatcher(ReaderSetting.this,startEdit);
			LimitedNumberWatcher wather2 = new LimitedNumberWatcher(ReaderSetting.this,endEdit);
			startEdit.addTextChangedListener(wather1);
			endEdit.addTextChangedListener(wather2);
		}
		else if (v == scavengingCaching)
		{
			// The confirm button comes from the layout that showImageDialog inflates. Its listener
			// gets the dialog so it can close it.
			SlideDialog dialog = AppUtils.showImageDialog(this, null, "清理缓存将删除浏览网络书库产生的书籍封面图片", "立即清理", null, false);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new ClearImageCacheClickListener(ReaderSetting.this,dialog));
		}
		else if (v == restoreDefaults)
		{
			// The reset dialog has both a confirm button and a cancel button, each wired with the
			// dialog instance.
			SlideDialog dialog = AppUtils.showImageDialog(this, null, "警告：本操作将应用内全部可配置参数恢复为默认值(不影响阅读记录和进度)",
					"确认恢复", "取消", false);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new ResetSettingsClickListener(ReaderSetting.this,dialog));
			dialog.findViewById(R.id.close_tv).setOnClickListener(new DismissClickListener(ReaderSetting.this,dialog));
		}
		else if (v instanceof CustomSeekBarSetupView){
			((CustomSeekBarSetupView)v).toggleExpand();
		}
		else if(v instanceof CustomSingleChoice){
			((CustomSingleChoice)v).toggle();
		}
		else if (v instanceof CustomListSetupView){
			((CustomListSetupView)v).toggleExpand();
		}
	}

	@Override
	public final void applyTheme()
	{
		// Reapplies skin drawables and colors to the title bar, window background, group dividers,
		// line dividers and row selectors.
		View titleLayout = findViewById(R.id.title_text_container);
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		AlignedTextView titleTextView = (AlignedTextView) titleLayout.findViewById(R.id.title_tv);
		titleTextView.setTextColorValue(SkinManager.getInstance().dayColors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		findViewById(R.id.divider_group_two).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, new int[]{0}));
		findViewById(R.id.divider_group_three).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, new int[]{0}));
		findViewById(R.id.divider_group_four).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, new int[]{0}));
		findViewById(R.id.divider_group_five).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, new int[]{0}));
		findViewById(R.id.divider_group_six).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, new int[]{0}));
		findViewById(R.id.line_right).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.line_read).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.line_switch_screen_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.line_screen).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.pagewire_divider).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.software_locking_divider).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.scavenging_caching_divider).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		findViewById(R.id.version_info_divider).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		keepLineSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		bookEdgeSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		pagewireSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		pagevolumeSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		// Titles use color index 2 and summaries index 3, each as a day/night pair so the
		// AutoNightTextView can switch between them.
		readRestTitle.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		readQuitTitle.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		readRestSummary.setDayNightColors(SkinManager.getInstance().dayColors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
		readQuitSummary.setDayNightColors(SkinManager.getInstance().dayColors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
		softwareLockingView.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		smartSwitchDayMode.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		smartSwitchDayModeDes.setDayNightColors(SkinManager.getInstance().dayColors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
		versionInfo.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		versionInfoDes.setDayNightColors(SkinManager.getInstance().dayColors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
		scavengingCaching.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		restoreDefaults.setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		this.getResources().getDimension(R.dimen.custom_setup_item_margin_left);
		softwareLockingView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		smartSwitchDayModeLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		scavengingCaching.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		restoreDefaults.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		switchScreenLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		placeOnFileSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		readRestView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		readQuitView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		switchScreenSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
	}

	@Override
	protected void onPause()
	{
		// Saving before super.onPause persists changes made through the row listeners whenever
		// this screen leaves the foreground.
		Config.Save();
		super.onPause();
	}
	
	

	@Override
	public Object onDoTask(Object... param)
	{
		// param[0] must be an Integer task type, or the cast throws. The result map always carries
		// "type", so onComplete can tell which task finished.
		Map<String, Object> result = new HashMap<String, Object>();
		int type;
		result.put("type", type = ((Integer) param[0]).intValue());

		switch (type)
		{
			// For type 10, param[1] must be the String passed to BookInfoBuilder.clearCache, and
			// its return value is stored under "ret". Any other type returns a map holding only
			// "type".
			case 10:
			{
				result.put("ret",
						BookInfoBuilder.clearCache((String) param[1])
						);
				break;
			}
		}
		return result;
	}

	/**
	 * Progress reports are ignored; only onComplete reacts to task results.
	 */
	@Override
	public void onProgressUpdate(Object... pro)
	{
	}

	@Override
	public void onComplete(Object result, boolean outtime)
	{
		// Expects the map built by onDoTask. A result of another shape fails on the cast or on
		// unboxing "type".
		Map<String, Object> res = (Map<String, Object>) result;
		int type = ((Integer) res.get("type")).intValue();
		switch (type)
		{
			// The completion toast "清理完成" is shown for type 10 whatever "ret" holds and whatever
			// the outtime flag is. Other types are silently ignored.
			case 10:
				Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
		}
	}
}
