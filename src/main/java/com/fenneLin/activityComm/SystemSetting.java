/*
 * Runs the settings screen and the app's data backup and restore. onCreate binds the layout rows
 * to onClick, fills the page-switch chooser and two toggles from Config, and ends with applyTheme,
 * which reskins every row from SkinManager. The static backupData zips the config files, book
 * database and shared preferences into one archive on external storage, and can upload it.
 * restoreData either resets config to defaults or unzips an archive over the app data folder, then
 * asks for a restart. onDoTask builds a map keyed by "type" that onComplete reads back; type 10 is
 * cache clearing. Pending Config changes are saved in onPause.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.cache.CacheCleaner;
import com.fenneLin.cloud.CloudBackupManager;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.config.SettingListModel.dataContent;
import com.fenneLin.config.SettingListModel.listContent;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.FileOps;
import com.fenneLin.theme.OnThemeChangeListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.DrawableLoader;
import com.fenneLin.views.ListSetupListener;
import com.fenneLin.views.SlowStrechScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//设置
public class SystemSetting extends BaseActivity implements View.OnClickListener, OnThemeChangeListener {
	/**
	 * Restore modes read by startRestore. MODE_LOCAL makes startRestore pass true to restoreData,
	 * which takes the reset-to-defaults branch. MODE_DEFAULT and MODE_NETWORK pass false, which
	 * takes the unzip branch.
	 */
	public static int MODE_LOCAL = 1;
	public static int MODE_DEFAULT = 2;
	public static int MODE_NETWORK = 3;
	
    private ImageView     leftButton;
    private ImageView     rightButton;
	AutoNightTextView readSettingView;
	AutoNightTextView speechSettingView;
	CustomListSetupView pageSwitchView;
	CustomSingleChoice dayModeSwitch;
	CustomSingleChoice flowSwitch;
	SlowStrechScrollView scrollPanel;
	Bitmap[] bitmaps = new Bitmap[5];
	/**
	 * Receives the choice made in pageSwitchView; attached in onCreate once the chooser content is
	 * set.
	 */
	ListSetupListener pageSwitchListener = new ActivityAnimSelectListener(this);
	public int pendingStatus = -1;
	
    /**
     * One listener is shared by both toggles, flowSwitch and dayModeSwitch, so it must tell them
     * apart itself.
     */
    ChoiceSetupListener switchListener = new SettingsCheckListener(this);
    
	//恢复数据，注意:该参数将强制重启整个软件
	public static void restoreData(final Activity activity,final boolean defaultOrUser,Object...params){
		// Becomes 1 on success and stays 0 on failure; at the end it picks the restart dialog or
		// the failure toast.
		int ret = 0;
		if(defaultOrUser){
			// Removes the config file and themestyle.json from the app's private files folder
			// before preferences are cleared, so the old values are not read back.
			MyApplication.getInstance().deleteFile(Config.configFileName);
			MyApplication.getInstance().deleteFile("themestyle.json");
			//恢复到默认数据
			Config.ClearPreferenceAll(true);
			ret = 1;
		}
		else{
			File configZipFile = null;
			int len = params.length;
			boolean useNet = false;
			// A leading Boolean true picks the archive fetched from the network; no params or a
			// non-Boolean first param falls back to the local archive.
			if(len>0&& params[0] instanceof Boolean)
				useNet = (Boolean) params[0];
			if(useNet){
				configZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/confignet.zip");
			}else{
				configZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/config.zip");
			}
			
			// The archive is unpacked into the parent of the files folder, the same root whose
			// files, database and shared_prefs folders backupData collects.
			if(configZipFile.exists()){
				File moveDirectory = activity.getFilesDir().getParentFile();
				try {
					FileOps.unzip(configZipFile, moveDirectory);
					// The migration runs only if the unpacked data holds lastreadinfo.json, and it
					// must come before preferences are cleared.
					if(new File(activity.getFilesDir().getAbsolutePath()+"/lastreadinfo.json").exists())
						Config.MigrateToDB(true);
					Config.ClearPreferenceAll(false);
					ret = 1;
				} catch (Exception e) {
					e.printStackTrace();
					ret = 0;
				}
			}
			else{
				// With no archive on disk the method returns early, so neither the restart dialog
				// nor the failure toast appears.
				AppUtils.showCenteredToast(activity, "~您还没做过数据备份~\n备份数据后可方便的恢复书架信息、阅读记录和各种配置参数");
				return ;
			}
		}
			
		//恢复成功后提示重启软件
		if(ret!=0)
			showRestartDialog(activity);
		else
			Toast.makeText(activity, "软件数据恢复失败", Toast.LENGTH_SHORT).show();
	}
	
	//显示重启对话框
	public static void showRestartDialog(final Activity activity){
		// The dialog cannot be cancelled and has one button, so the user can only go on through
		// RestartDelayListener.
		DialogBuilder.showDefaultDialog(activity, true).setTitle("数据恢复成功，重启软件后生效").setButtons("立即重启", null).setConfirmPadding(-1, 0xffdcdcdc).applyDim().setDialogCancelable(false).setCallback(new RestartDelayListener(activity));
 	}
	
	//备份数据
	public static void backupData(Context activity,long syncTimeStamp,Object...params){
		// Nothing is written when external storage is not readable; the user gets a toast and no
		// timestamp is stored.
		if(!DeviceEnvironment.getInstance().readable){
			Toast.makeText(activity, "无法进行本地备份：SD不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// A positive syncTimeStamp is stored as given; 0 or less stores the current time. The
		// value is saved before the files are gathered, so the config on disk already holds it
		// when it is zipped.
		Config.PutLong("syspref_backup_timestap", syncTimeStamp>0?syncTimeStamp:System.currentTimeMillis());
		Config.Save();
		int len = params.length;
		// Holds a mix of folders and files, with each folder added just before its contents.
		ArrayList<Object> files = new ArrayList<Object>(6);
		String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/config.zip";
		String preferencePath = activity.getFilesDir().getParent();
		File contentDir = new File(preferencePath+"/files");
		files.add(contentDir);
		// listFiles returns null when the folder is missing or unreadable, so the null check lets
		// the backup go on without those files.
		File[] needBackupFiles = contentDir.listFiles(new ContentFileFilter());
		if(needBackupFiles!=null){
			for(File file:needBackupFiles)
				files.add(file);
		}
		// Each named JSON config file is added only if it exists; a missing one is skipped without
		// error.
		File configFile = new File(preferencePath+"/files/ibookconfig.json");
		if(configFile.exists()){
			files.add(configFile);
		}
		File readThemeFile = new File(preferencePath+"/files/readtheme.json");
		if(readThemeFile.exists()){
			files.add(readThemeFile);
		}
		File readTtfFile = new File(preferencePath+"/files/readttf.json");
		if(readTtfFile.exists()){
			files.add(readTtfFile);
		}
		File pathRecordFile = new File(preferencePath+"/files/pathrecord.json");
		if(pathRecordFile.exists()){
			files.add(pathRecordFile);
		}
		File lastTimeFile = new File(preferencePath+"/files/lastuploadordownload.json");
		if(lastTimeFile.exists()){
			files.add(lastTimeFile);
		}
		File themeStyleFile = new File(preferencePath+"/files/themestyle.json");
		if(themeStyleFile.exists()){
			files.add(themeStyleFile);
		}
		
		BooksDatabase dao = BooksDatabase.getInstance(activity);
		// The database folder is the parent of the path BooksDatabase reports, and
		// BookDbFileFilter picks which of its files go into the archive.
		File dbParentPath = new File(dao.getDatabasePath()).getParentFile();
		files.add(dbParentPath);
		File[] dbFiles = dbParentPath.listFiles(new BookDbFileFilter());
		if(dbFiles!=null){
			for(File dbFile:dbFiles){
				files.add(dbFile);
			}
		}
		
		// The shared_prefs folder is always listed, but only the one preference file is added, and
		// only if it exists.
		files.add(new File(preferencePath+"/shared_prefs"));
		File sharedPreFile = new File(preferencePath+"/shared_prefs/com.fenneLin.activity_preferences.xml");
		if(sharedPreFile.exists()){
			files.add(sharedPreFile);
		}
		try {
			// The archive is always written to the local backup path. It is uploaded only when
			// params[0] is Boolean true, and then the context is cast to Activity, so callers
			// asking for upload must pass an Activity.
			FileOps.zip(files, outputFile);
			//分享到netdisk
			if(len>0&& params[0] instanceof Boolean && (Boolean) params[0]){
				CloudBackupManager.getInstance().uploadBackup((Activity) activity, outputFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "数据备份失败", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	//按所选方式恢复数据，网络恢复需先登录网盘并下载备份文件
	static void startRestore(SystemSetting setting, int mode){
		// Only MODE_LOCAL yields true, the reset-to-defaults branch in restoreData.
		boolean defaultOrUser = MODE_LOCAL == mode;
		// A network restore without a login only asks for login and stops; the user has to pick
		// restore again afterwards.
		if(MODE_NETWORK == mode && !FileSynHelper.getInstance().isLogin(setting)){
			CloudBackupManager.getInstance().requestLogin(setting, false);
		}
		else if(MODE_NETWORK == mode){
			CloudBackupManager manager = CloudBackupManager.getInstance();
			// The listener gets the same flag restoreData would get, so the download result can
			// start the restore once the file is saved under the network archive name.
			manager.setDownloadListener(new SettingConfirmListener(setting, defaultOrUser));
			manager.downloadBackup(setting, Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/confignet.zip");
		}
		else{
			restoreData(setting, defaultOrUser);
		}
	}
	
	/**
	 * Turns each string of the array resource into an unselected entry, in array order; the caller
	 * marks the selected one.
	 */
	public final List<dataContent> buildDataList(int arrayId){
		String[] items = getResources().getStringArray(arrayId);
		List<dataContent> list = new ArrayList<dataContent>();
		for(int i=0;i<items.length;i++){
			list.add(new dataContent(items[i].toString(), false));
		}
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 returning OK stores the chosen download path from the result extra; other
		// results are ignored.
		if(requestCode==100 && resultCode==RESULT_OK){
			Config.PutString("syspref_downloadpath", data.getStringExtra("default_intent_key"));
		}
	}
	
	@Override
	public void onClick(View paramView) {
		// Views kept in fields are matched by identity, the rest by id. The first match wins and
		// unmatched clicks do nothing.
		if(paramView == readSettingView)
			startActivity(new Intent(this, ReaderSetting.class));
		else if(paramView == speechSettingView)
			startActivity(new Intent(this, SpeechSetting.class));
		else if(paramView == leftButton)
			finish();
		else if(paramView==pageSwitchView)
			pageSwitchView.showChoices();
		else if(paramView==flowSwitch)
			flowSwitch.toggle();
		else if(paramView==dayModeSwitch)
			dayModeSwitch.toggle();
		else if(paramView.getId()==R.id.cache_clean){
			// Only asks for confirmation; ClearCacheListener handles the press, and the clearing
			// itself runs as task type 10 in onDoTask.
			DialogBuilder.showDefaultDialog(this, true).setTitle("清理缓存将删除浏览网络书库产生的书籍封面图片").setButtons("立即清理", null).setConfirmPadding(-1, 0xffdcdcdc).setCallback(new ClearCacheListener(this));
		}
		else if(paramView.getId()==R.id.title_data_backup){
				//数据备份
			backupData(this, 0, true);
		}
		else if(paramView.getId()==R.id.title_data_restore){
			//数据恢复
			final SlideDialog dialog = new SlideDialog(this, R.layout.custom_setup_dialog_restore);
			dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			// The window is anchored at the bottom with the height of the activity's content view,
			// so the bottom sheet can slide in over the full screen.
			dialog.applyWindowLayout(Gravity.BOTTOM,0,getWindow().getDecorView().findViewById(android.R.id.content).getHeight(),true);
			dialog.show();
			// Dimming and backgrounds are applied after show(), when the dialog's window and views
			// exist.
			dialog.dimBackground();
			dialog.setBackground(DrawableLoader.load(R.drawable.bottomdlg_bg));
			dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableLoader.load(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableLoader.load(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.lineView).setBackgroundDrawable(DrawableLoader.load(R.drawable.bottomdlg_btn_spaceline));
			dialog.findViewById(R.id.lineView2).setBackgroundDrawable(DrawableLoader.load(R.drawable.bottomdlg_btn_spaceline));
			//处理各点击事件
			RestoreOptionClickListener listener = new RestoreOptionClickListener(this, dialog);
			AutoNightTextView sysrestoreTv = (AutoNightTextView) dialog.findViewById(R.id.sysrestore_tv);
			// Each option gets the same pair of day and night text colors.
			sysrestoreTv.setDayNightColors(0xFF4C4C4C, 0xFF888888);
			sysrestoreTv.setOnClickListener(listener);
			AutoNightTextView sysrestoreNetTv = (AutoNightTextView) dialog.findViewById(R.id.sysrestore_net_tv);
			sysrestoreNetTv.setDayNightColors(0xFF4C4C4C, 0xFF888888);
			sysrestoreNetTv.setOnClickListener(listener);
			AutoNightTextView systodefaultTv = (AutoNightTextView) dialog.findViewById(R.id.systodefault_tv);
			systodefaultTv.setDayNightColors(0xFF4C4C4C, 0xFF888888);
			systodefaultTv.setOnClickListener(listener);
			AutoNightTextView closeTv = (AutoNightTextView)dialog.findViewById(R.id.close_tv);
			closeTv.setDayNightColors(0xFF4C4C4C, 0xFF888888);
			closeTv.setOnClickListener(listener);
		}
		else if(paramView.getId()==R.id.lock_setting){
			// A non-empty stored token adds a second extra with value 5; with no token only the
			// first extra is sent. Both paths open SetPasswordActivity.
			if(Config.GetString("syspref_usertoken_v4", "").length()>0){
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", 2);
				bundle.putInt("default_intent_key2",5);
				ActivityStackManager.getInstance();
				ActivityStackManager.startTopActivityByClass(SetPasswordActivity.class, bundle);
			}
			else{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", 2);
				ActivityStackManager.getInstance();
				ActivityStackManager.startTopActivityByClass(SetPasswordActivity.class, bundle);
			}
		}
		else if(paramView.getId()==R.id.about)
			startActivity(new Intent(this,AboutiBook.class));
		else if(paramView.getId()==R.id.announce)
			DialogBuilder.showDefaultDialog(this, true).setTitle("<{@}/><ish{\"a\": {\"c\":\"#ffff0000\"}}>法律声明</ish>\n在您使用本应用前，请您务必仔细阅读并透彻理解本声明。您可以选择不使用本应用，但如果您选择了使用，您的使用行为将被视为对本声明全部内容的认可。\n<ish{\"a\": {\"c\":\"#ffff0000\"}}>免责声明</ish>\n本产品内云分享内容均为用户个人网盘上传和分享，仅为个人学习交流、研究或欣赏，由此引起的纠纷与本阅读器无关。").setButtons("确定", null);
	}

	@Override
	public void onComplete(Object result, boolean doTaskFailed) {
		// The result is the map built by onDoTask, so "type" is always an Integer there; the toast
		// for type 10 shows whatever CacheCleaner returned.
		int taskType = (Integer) ((Map<String,Object>)result).get("type");
		switch (taskType) {
			//清理缓存
			case 10:
				Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_setting_main_page);
		AlignedTextView titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.init();
		// The title is set up with init, then the alignment, then the text.
		titleView.setAlign(2);
		titleView.setContent("设置");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		// INVISIBLE rather than GONE keeps the right button's space, so the title stays placed as
		// if the button were there.
		rightButton.setVisibility(View.INVISIBLE);
		readSettingView = (AutoNightTextView) findViewById(R.id.read_setting);
		readSettingView.setOnClickListener(this);
		speechSettingView = (AutoNightTextView) findViewById(R.id.speech_setting);
		speechSettingView.setOnClickListener(this);
		pageSwitchView = (CustomListSetupView) findViewById(R.id.page_switch_pd);
		dayModeSwitch = (CustomSingleChoice) findViewById(R.id.day_mode_swb);
		flowSwitch = (CustomSingleChoice) findViewById(R.id.flow_swb);
		dayModeSwitch.setOnClickListener(this);
		flowSwitch.setOnClickListener(this);
		scrollPanel = (SlowStrechScrollView) findViewById(R.id.scroll_panel);
		pageSwitchView.setOnClickListener(this);
		flowSwitch.setOnClickListener(this);
		findViewById(R.id.cache_clean).setOnClickListener(this);
		findViewById(R.id.title_data_backup).setOnClickListener(this);
		findViewById(R.id.title_data_restore).setOnClickListener(this);
		findViewById(R.id.lock_setting).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.announce).setOnClickListener(this);
		
		//界面切换效果，找不到当前值时选中第一项
		int iActivityAnimStyle = SystemSec.iActivityAnimStyle;
		listContent content = new listContent();
		content.subTitle = "界面切换效果";
		String[] animValues = getResources().getStringArray(R.array.sys_activityanim_list_preference_values);
		// Finds the index whose numeric value equals the stored animation style, stopping at the
		// first match. With values "0","1","2" and a stored style of 2, selected becomes 2; with
		// no match it stays 0. A non-numeric value makes parseInt throw.
		int selected = 0;
		for(int i=0;i<animValues.length;i++){
			if(Integer.parseInt(animValues[i])==iActivityAnimStyle){
				selected = i;
				break;
			}
		}
		content.selectedPosition = selected;
		// The labels array is indexed with a position found in the values array, so both arrays
		// must have the same order and length, or get(selected) can fail.
		content.list = buildDataList(R.array.sys_activityanim_list_preference);
		content.list.get(selected).selected = true;
		pageSwitchView.setContent(content);
		pageSwitchView.setListener(pageSwitchListener);
		
		// With no stored value, automatic switching to day mode defaults to on.
		boolean autoSwitchDayMode = Config.GetBoolean("syspref_autoswitchdaynightskin", true);
		dayModeSwitch.setTitle("启动时自动切换白天模式");
		dayModeSwitch.setChecked(autoSwitchDayMode);
		// The toggle shows the inverse of savetraffic: with no stored value savetraffic counts as
		// true, so cover download starts unchecked.
		boolean downloadCover = !Config.GetBoolean("savetraffic", true);
		flowSwitch.setTitle("2/3G网络下载书籍封面");
		flowSwitch.setChecked(downloadCover);
		// Seeds a default download folder on first use; it is saved with the other Config changes
		// in onPause.
		if(Config.GetString("syspref_downloadpath", null)==null){
			Config.PutString("syspref_downloadpath", DeviceEnvironment.externalPath+"/iBook/downbooks/");
		}
		// Listeners are attached only after the initial setChecked calls, so loading the saved
		// state is not handled as a user change.
		flowSwitch.setListener(switchListener);
		dayModeSwitch.setListener(switchListener);
		// applyTheme runs last because it uses the fields assigned above.
		applyTheme();
	}
   
    @Override
	public Object onDoTask(Object... params) {
		// params[0] must be the Integer task type; for type 10, params[1] must be the String
		// handed to CacheCleaner.clear. The map holds "type" and, for type 10, "ret".
		Integer taskType = (Integer)params[0];
		Map<String,Object> result = new HashMap<String, Object>();
		result.put("type", taskType);
		switch (taskType) {
			//清理缓存
			case 10:
				result.put("ret", CacheCleaner.clear((String)params[1]));
				break;
			default:
				break;
		}
		return result;
    }

	@Override
	public void onProgressUpdate(Object... progress) {
		
	}
	
    @Override
    public final void applyTheme()
    {
    	// Looks up every view and drawable again on each call, so it can run again after a skin
    	// change as well as from onCreate.
    	View titleContainer = findViewById(R.id.title_text_container);
    	titleContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
    	((AlignedTextView)titleContainer.findViewById(R.id.title_tv)).setTextColorValue(SkinManager.getInstance().dayColors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
		leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back));
		findViewById(R.id.divider_group_one).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, 0));
		findViewById(R.id.divider_group_two).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, 0));
		findViewById(R.id.divider_group_three).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, 0));
		findViewById(R.id.divider_group_two).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_title_empty, 0));
		
		findViewById(R.id.line_speech).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		findViewById(R.id.line_flow_2).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		findViewById(R.id.line_flow).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		findViewById(R.id.line_data_restore).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		findViewById(R.id.line_flow_1).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		findViewById(R.id.line_cache_clean).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
		// The arrow drawable is shared by the read and speech rows. In night mode its alpha is
		// 102*3/2 = 153 of 255.
		Drawable drawable = getResources().getDrawable(R.drawable.iocn_setting_list_arrow);
		if(ReaderSec.iNightmode)
			drawable.setAlpha(102*3/2);
		((AutoNightTextView)findViewById(R.id.read_setting)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		((AutoNightTextView)findViewById(R.id.read_setting)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.speech_setting)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		((AutoNightTextView)findViewById(R.id.speech_setting)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.cache_clean)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.title_data_backup)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.title_data_restore)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.lock_setting)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.about)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.announce)).setDayNightColors(SkinManager.getInstance().dayColors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		// All text rows use the same left padding from the dimension resource and a right padding
		// of 12dp; the background is set first, then the padding.
		int viewPadding = (int) getResources().getDimension(R.dimen.custom_setup_item_margin_left);
		readSettingView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		readSettingView.setPadding(viewPadding, readSettingView.getPaddingTop(), AppUtils.dpToPx(12.0F), readSettingView.getPaddingBottom());
		speechSettingView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		speechSettingView.setPadding(viewPadding, speechSettingView.getPaddingTop(), AppUtils.dpToPx(12.0F), speechSettingView.getPaddingBottom());
		// The chooser and toggles get only the selector background; their padding is left as laid
		// out.
		pageSwitchView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		dayModeSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		flowSwitch.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		View cacheView = findViewById(R.id.cache_clean);
		cacheView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		cacheView.setPadding(viewPadding, cacheView.getPaddingTop(), AppUtils.dpToPx(12.0F), cacheView.getPaddingBottom());
		View backupView = findViewById(R.id.title_data_backup);
		backupView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		backupView.setPadding(viewPadding, backupView.getPaddingTop(), AppUtils.dpToPx(12.0F), backupView.getPaddingBottom());
		View restoreView = findViewById(R.id.title_data_restore);
		restoreView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		restoreView.setPadding(viewPadding, restoreView.getPaddingTop(), AppUtils.dpToPx(12.0F), restoreView.getPaddingBottom());
		View aboutView = findViewById(R.id.about);
		aboutView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		aboutView.setPadding(viewPadding, aboutView.getPaddingTop(), AppUtils.dpToPx(12.0F), aboutView.getPaddingBottom());
		View announceView = findViewById(R.id.announce);
		announceView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		announceView.setPadding(viewPadding, announceView.getPaddingTop(), AppUtils.dpToPx(12.0F), announceView.getPaddingBottom());
		View pwdSetView = findViewById(R.id.lock_setting);
		pwdSetView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.listselector, 0));
		pwdSetView.setPadding(viewPadding, pwdSetView.getPaddingTop(), AppUtils.dpToPx(12.0F), pwdSetView.getPaddingBottom());
    }
    
   @Override
	protected void onDestroy() {
	  super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Saves pending Config changes, such as the download path or toggle state, whenever the
		// screen leaves the foreground.
		Config.Save();
		super.onPause();
	}
}
