/*
 * Builds a personal-center page: a header with avatar, name, VIP and balance figures, a fixed
 * settings list, and a second list of entries delivered by a style request. Network replies come
 * back through OnNewDataArrived, keyed by an event id and a status code, and they update views and
 * Config entries. Avatar changes run as a chain of activity results: pickImageFromPath must run
 * first to set the three files, then the picker or camera result (100 or 101) leads to a crop
 * (102), and the cropped file is shown and uploaded. Login, logout and theme callbacks refresh the
 * header, and static fields (instance, loadingDialog, avatarDir, needRefresh) are shared across
 * instances.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.LoadingDialogHelper;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.User;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.book.BookInfoBuilder;
import com.fenneLin.util.FileUtils;
import com.fenneLin.misc.NetworkManager;
import com.fenneLin.misc.PushManager;
import com.fenneLin.misc.VipManager;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.OnThemeChangeListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.cache.BookCacheManager;
import com.fenneLin.transfer.TransferListener;
import com.fenneLin.transfer.TransferTask;
import com.fenneLin.views.AutoNightHelper;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CheckSwitchButton;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.LoginStateListener;
import com.fenneLin.views.OnCloseListener;
import com.fenneLin.views.OnOpenListener;
import com.fenneLin.views.OnPersonalItemClickListener;
import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.UserInfoListener;
import com.fenneLin.views.ZoomOverScrollView;

import common.util.text.strings.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心页面
 */
public final class MenuFragment extends BaseFragment implements View.OnClickListener, TransferListener, ImageLoadCallback, DataArrivedListener, OnThemeChangeListener, LoginStateListener, UserInfoListener, OnOpenListener, OnCloseListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
	 */
	private static MenuFragment instance = null;

	/**
	 * Set in onCreateView from the login check and then kept current by onLoginResult and
	 * onLogout. onClick reads it to choose between the avatar options sheet and a login request.
	 */
	private boolean loggedIn = false;

	/**
	 * 用户层级显示
	 * */

     
	private RoundRectLayout userIdLayout;
	private AutoNightTextView chargeView;
	private ImageView yueliIcon;
	private ImageView dayNightIcon;
	private AutoNightImageView voucherBg;
	private AutoNightImageView goldCoinBg;
	private AutoNightTextView voucherText;
	private AutoNightTextView goldCoinText;
	
	private BookMeta.MBookStoreStyle topStyle;
	CircleImageView userIcon;
	private AutoNightTextView userNameView;
	private LinearLayout userInfoPanel;
	private ZoomOverScrollView scrollPanel;

	/**
	 * Assigned only in pickImageFromPath. The picker, camera and crop steps all read and write
	 * these files, so a result for codes 100 to 102 depends on that call having run first.
	 */
	File cameraFile,cropTempFile,avatarFile;	//拍照文件，裁剪临时文件，最终头像文件
	/**
	 * Directory passed to the last pickImageFromPath call. onActivityResult shows and uploads the
	 * picture only when this equals avatarDirName.
	 */
	static String avatarDir = null;	         //头像存放目录
	private final String avatarDirName;

	//首页菜单
	LinearLayout container,containerV2;		//主container，更多菜单的item
    /**
     * When a result with code 107 returns OK, this style is opened at Integer.MAX_VALUE. A null
     * value skips that step.
     */
    BookMeta.MBookStoreStyle pendingStyle;

	/**
	 * Fixed to 0 through 6 in the constructor.
	 */
	private final int indexZero, indexOne, indexTwo, indexThree,indexFour,indexFive,indexSix;//菜单位置下表

	//菜单列表 用户 更多菜单 更新菜单
	List<Map<String,Object>> menuItems = new ArrayList<Map<String,Object>>();
	/**
	 * Maps behind the rows in containerV2. They are cleared only when a 557 reply carries at least
	 * one style, so an empty reply keeps the old rows.
	 */
	List<Map<String,Object>> updateItems = new ArrayList<Map<String,Object>>();
	/**
	 * Static and shared by all instances. confirmRename shows it only when none is open, and
	 * every OnNewDataArrived callback dismisses it and sets it back to null.
	 */
	static Dialog loadingDialog;
	/**
	 * Shared by every fixed row. Each row built from a 557 reply gets its own
	 * PersonalItemClickListener instead.
	 */
	OnPersonalItemClickListener itemClickListener ;

	public MenuFragment(){
		// onActivityResult compares avatarDir with this value to tell an avatar pick from any
		// other picture pick.
		avatarDirName = "/Resource/Avater/";

		indexZero = 0; indexOne = 1; indexTwo = 2; indexThree = 3;indexFour = 4; indexFive = 5;indexSix = 6;
		itemClickListener = new PersonalIndexListener(this);
	}

	//解码头像文件
	private static Bitmap decodeFile(File f) {
		// Returns null when the file is missing or BitmapFactory cannot decode it. Callers treat
		// null as "nothing to show".
		Bitmap b = null;
		try {
		    FileInputStream fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static MenuFragment getInstance() {
		return instance;
	}

	//裁剪头像
	private void cropImage(Uri uri, View view){

		//发送截图信号
		int w = view == userIcon?100:view.getWidth(),h = view==userIcon?100:view.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropTempFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}

	//从相册选取头像
	static void pickImage(MenuFragment fragment, View view){
		if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER) && !"Meizu".equalsIgnoreCase(Build.BRAND)) {
			int w = view == fragment.userIcon?100:view.getWidth(),h = view==fragment.userIcon?100:view.getHeight();
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", w);
			intent.putExtra("aspectY", h);
			intent.putExtra("outputX", w);
			intent.putExtra("outputY", h);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.cropTempFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			fragment.startActivityForResult(intent, 100);
		}else{
			//魅族设备只选取图片，不带裁剪参数
			fragment.startActivityForResult(new Intent("android.intent.action.GET_CONTENT").setType("image/*"), 100);
		}
	}

	//提交新昵称
	static void confirmRename(MenuFragment fragment, SlideDialog dlg, EditText nameEt){
		if (!TextUtils.isEmpty(nameEt.getText())) {
			dlg.dismiss();
			if (loadingDialog == null && !fragment.activity.isFinishing()) {
				loadingDialog = LoadingDialogHelper.showLoading(fragment.activity, "正在修改昵称...");
			}
			BookContentLoader.getInstance().updateNickName(fragment, nameEt.getText().toString());
		} else {
			Toast.makeText(fragment.getActivity(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	//准备头像文件并弹出头像来源选择
	static void pickImageFromPath(MenuFragment fragment, String dir){
		avatarDir = dir;
		fragment.avatarFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + dir + "customlogo.jpg");
		fragment.avatarFile.getParentFile().mkdirs();
		fragment.cropTempFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + dir + "customlogo_tmp.jpg");
		fragment.cameraFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + dir + "customlogo_123.jpg");
		SlideDialog dlg = new SlideDialog(fragment.getActivity(), R.layout.btn_panel);
		fragment.showBottomDialog(dlg, new AvatarDialogClickListener(fragment, dlg), false, "从相册选择", "拍照", "取消");
	}

	//保存智能切换白天模式的设置
	static void saveMaxValues(MenuFragment fragment, boolean enabled, int startHour, int endHour){
		Config.PutBoolean("syspref_autoswitchdaynightskin", enabled);
		Config.PutInt("07:00", startHour);
		Config.PutInt("21:00", endHour);
		View child = fragment.container.getChildAt(2);
		if (child instanceof PersonalCenterItem) {
			Map<String,Object> data = ((PersonalCenterItem) child).data;
			if (((Integer) data.get("index")).intValue() == 2) {
				if (!Config.GetBoolean("syspref_autoswitchdaynightskin", true)) {
					data.put("summary", "关闭");
				} else {
					data.put("summary", String.format("%d:00 -- %d:00", Config.GetInt("07:00", 7), Config.GetInt("21:00", 21)));
				}
				((PersonalCenterItem) child).bindData(data);
			}
		}
	}

	/**
	 * tvText needs at least three entries. The first two label the action buttons and the third
	 * labels the bottom close button. All three buttons share one listener, which has to tell them
	 * apart by view. When bNeedMvp is true, the close group gets a rounded background filled red
	 * with white text. Otherwise it uses the normal button drawable.
	 */
	private void showBottomDialog(SlideDialog dlg, android.view.View.OnClickListener listener, Boolean bNeedMvp, String... tvText){
		dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// The sheet height is taken from the activity's content view, so it covers the visible
		// content area.
		dlg.applyWindowLayout(Gravity.BOTTOM, 0, getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dlg.show();
		dlg.dimBackground();
		dlg.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
		dlg.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
		if(bNeedMvp)dlg.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager.createRoundedBackground(0, Config.ReaderSec.iNightmode?0xff414141:0xffffffff));
		else dlg.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
		dlg.findViewById(R.id.lineView).setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_spaceline));
		AutoNightTextView tv = (AutoNightTextView)dlg.findViewById(R.id.pers_take_pic_fr_file);
		tv.setTextColors(0xff4c4c4c, 0xff888888);
		tv.setOnClickListener(listener);
		tv.setText(tvText[0]);
		tv = (AutoNightTextView)dlg.findViewById(R.id.pers_take_pic_tv);
		tv.setTextColors(0xff4c4c4c, 0xff888888);
		tv.setOnClickListener(listener);
		tv.setText(tvText[1]);
		tv = (AutoNightTextView)dlg.findViewById(R.id.perstodefault_tv);
		tv.setText(tvText[2]);
		if(bNeedMvp){
			tv.setTextColors(0xffffffff, 0xffdcdcdc);
			// The cast expects the background set above for this branch to be a GradientDrawable.
			// Its fill is then replaced with red.
			GradientDrawable myGrad = (GradientDrawable)dlg.findViewById(R.id.btnclosegroup_ll).getBackground();
		    myGrad.setColor(0xffee423a);
		}else{
			tv.setTextColors(0xff4c4c4c, 0xff888888);
		}
		tv.setOnClickListener(listener);
	};

	/**
	 * Rows appear in call order, and each one shares itemClickListener.
	 */
	private void addMenuItem(Map<String,Object> map){
		PersonalCenterItem item = new PersonalCenterItem(getActivity());
		item.bindData(map);
		item.setOnItemClickListener(itemClickListener);
		container.addView(item);
	}

	//拍照获取头像
	static void takePhoto(MenuFragment fragment){
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.cameraFile));
		fragment.startActivityForResult(intent, 101);
	}

	public static void noop(){

	}
	/**
	 * Consumed by onRefreshCheck: when true, it is reset and the balance is requested once.
	 */
	public static boolean needRefresh = false;

	/**
	 * The time is stored before the request, so the one-hour window in onRefreshCheck counts from
	 * when the request was sent, not from the reply. The reply arrives as event 557.
	 */
	private void requestMenuUpdate(){
		Config.PutLong("update_menu_time", System.currentTimeMillis());
		BookStoreManager.getInstance().requestStyles(3200L, 557, this);
	}

	/**
	 * Falls back in order: the synced nickname, then the file-sync helper's user name, then an
	 * anonymous label.
	 */
	private void refreshUserName(){
		if (StringUtils2.notEmpty(InforSyn.getInstance().getUser().getNickName())) {
			userNameView.setText(InforSyn.getInstance().getUser().getNickName());
		} else if(StringUtils2.notEmpty(FileSynHelper.getInstance().getBaiduUserName())) {
			userNameView.setText(FileSynHelper.getInstance().getBaiduUserName());
		} else {
			userNameView.setText("匿名用户");
		}
	}

	/**
	 * Request code 103 makes onActivityResult fetch the balance again when the page returns OK.
	 * The build revision goes into the product parameter.
	 */
	private void openPayPage() {
		String realUrl = "https://api.reader.example/pay/pay_sign_item.html?item=1000&product=" + MyApplication.buildRevision;
		Bundle bundle = new Bundle();
		bundle.putString("url", realUrl);
		ActivityStackManager.getInstance().startActivityForResult(activity, SurveyWebView.class, 103, bundle);
	}

	/**
	 * Opens only if the main sliding activity exists and a pay_url is stored. Any exception is
	 * caught and dropped, so a failure opens nothing.
	 */
	private void openPayUrl() {
		try {
			if(MainSlidingActivity.getInstance()!=null){
				String payUrl = Config.GetString("pay_url", "");
				if(!TextUtils.isEmpty(payUrl)){
					Intent intent = new Intent(activity,SurveyWebView.class);
					intent.putExtra("url", payUrl);
					ActivityStackManager.getInstance().startTopActivity(intent);
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * An empty or missing book_circle value opens nothing, and exceptions are dropped.
	 */
	private void openBookCircle() {
		try {
			String realUrl = Config.GetString("book_circle", "");

			if (!TextUtils.isEmpty(realUrl)) {
				Intent intent = new Intent(activity, SurveyWebView.class);
				intent.putExtra("url", realUrl);
				ActivityStackManager.getInstance().startTopActivity(intent);
			}
		} catch (Exception e) {

		}
	}
	@Override
	public boolean OnNewDataArrived(int e, int arg, Object d, Object... param) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(arg == 0){
			if(e == 557){
				if(d != null){
					try{
						// Existing rows are removed only when the reply has at least one style.
						ArrayList<BookMeta.MBookStoreStyle> styleList = (ArrayList<BookMeta.MBookStoreStyle>)d;
						if(styleList.size() > 0){
							updateItems.clear();
							containerV2.removeAllViews();
						}
						Map<String,Object> map = new HashMap<String,Object>();
						// The first pass sets displayFlag to -99 on the entry before each type-31
						// entry and on the last entry. For types [3, 31, 5, 31], entries 0, 2 and
						// 3 get -99. The second pass then gives backgrounds 5, 4, 5, 5, because
						// the flag outweighs type 31. Any exception abandons the build and keeps
						// the rows added so far.
						for(int i=0; i<styleList.size(); i++){
							BookMeta.MBookStoreStyle style = styleList.get(i);
							if(style != null && style.styleType == 31){
								int index = i - 1 ;
								if(index >= 0){
									style = styleList.get(index);
									style.displayFlag = -99;
								}
							}
							if(i == styleList.size()-1){
								style = styleList.get(i);
								style.displayFlag = -99;
							}
						}
						// Every row gets index 5. Only rows whose type is not 31 carry their style
						// as the view tag.
						for(int i=0; i<styleList.size(); i++){
							BookMeta.MBookStoreStyle style = styleList.get(i);
							if(style == null)continue;
							map = new HashMap<String,Object>();
							updateItems.add(map);
							map.put("title", style.title);
							if(style.displayFlag == -99){
								map.put("bg", 5);
							}else{
								map.put("bg", style.styleType==31?4:3);
							}
							map.put("index", 5);
							map.put("summary", style.summary);
							map.put("image_url", style.imageUrl);
							PersonalCenterItem item = new PersonalCenterItem(getActivity());
							item.bindData(map);
							item.setOnItemClickListener(new PersonalItemClickListener(this));
							if(style.styleType != 31){
								item.setTag(style);
							}
							containerV2.addView(item);
						}
					}catch(Exception em){

					}
				}
			}else if(e == 437){
				// Keeps the first style. An empty list leaves topStyle unchanged.
				List<BookMeta.MBookStoreStyle> ss = (List<BookMeta.MBookStoreStyle>) d;
				if(ss.size() > 0){
					topStyle = ss.get(0);
				}
			}else if(e == 100116){
				try {
					// A null balance shows 0 coins. Otherwise the coin figure comes from
					// iNewScore.
					DataMeta.UserBalance userBalance = (DataMeta.UserBalance) d;
					if (userBalance != null) {
						goldCoinText.setText("" + userBalance.iNewScore);
					} else {
						goldCoinText.setText("0");
					}
				} catch (Exception eq) {
				}
			}

			else if(e == 100117){
				// d holds the accepted nickname. It is written into the synced user before the
				// name view is rebuilt from it.
				User user = InforSyn.getInstance().getUser();
				user.setNickName(d.toString());
				InforSyn.getInstance().setUser(user);
				refreshUserName();
				Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
			}else if(e == 100116){
				try {
					DataMeta.UserBalance userBalance = (DataMeta.UserBalance) d;
					if (userBalance != null && userBalance.iBalance > 0) {
						if(userBalance.iBalance <0.2) {
							VipManager.getInstance().setUserLevel(10);
						}
						// 显示余额
						balance = userBalance.iBalance;
						chargeView.setText(balance + "元 >>");
						userIcon.setBadgeVisible(false);
						userIcon.invalidate();

					}
				} catch (Exception ee) {

				}
			}
		}else if(arg == -1){
			// On failure, the coin figure is reset to 0, or a rename failure toast is shown.
			if(e == 100116){
				goldCoinText.setText("0");
			}else if(e == 100117){
				Toast.makeText(getActivity(), "修改昵称失败", Toast.LENGTH_SHORT).show();
			}
		}else if(arg == Integer.MAX_VALUE){
			// A rename reply with a server message shows that message as a toast.
			if(e == 100117 && d != null){
				Toast.makeText(getActivity(), d.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}


     /**
      * i is the row index carried by a menu item. Cases 0 and 5 may need a login first. Their
      * login request codes (106 and 105) come back through onActivityResult, which then finishes
      * the action.
      */
     public void onMenuClick(int i) {
		 switch (i) {
		 case 6:
			 Bundle bundle;
			 bundle = new Bundle();
			 bundle.putLong("default_intent_key", 144541);			
			 ActivityStackManager.getInstance().startTopActivityByClass(Activity_ShuBar_Active_Detail.class, bundle);
			 break;
 		case 0: {
			String realUrl = Config.GetString("book_circle", "");
			if (!TextUtils.isEmpty(realUrl)) {
				// The login is required only when the URL contains the marker parameter. Otherwise
				// the page opens directly.
				if (realUrl.contains("_needloginbeforemonthpay=1")) {
					if (InforSyn.getInstance().isLogin(activity)) {
						openBookCircle();
					} else {
						FileSynHelper.getInstance().login(this, "all", 106);
					}
				} else {
					openBookCircle();
				}
			}

			break;
		}
		 case 1:
			 // Both paths open the same activity. The second extra is added only when a stored
			 // user token exists.
			 if(Config.GetString("syspref_usertoken_v4", "").length()<=0) {
				 Bundle bundle1 = new Bundle();
				 bundle1.putInt("default_intent_key", 2);
				 ActivityStackManager.getInstance().startTopActivityByClass(SetPasswordActivity.class, bundle1);
			 }else{
				 Bundle bundle1 = new Bundle();
				 bundle1.putInt("default_intent_key", 2);
				 bundle1.putInt("default_intent_key2", 5);
				 ActivityStackManager.getInstance().startTopActivityByClass(SetPasswordActivity.class, bundle1);
			 }

			 break;

		 case 2:
             // Builds a bottom sheet to edit the auto day/night hours. The fields start from the
             // stored hours, defaulting to 7 and 21. Values are handed to
             // NumberDialogDismissListener when the sheet closes.
             SlideDialog dlg = new SlideDialog(activity, R.layout.dlg_switch_double_edit);

     		dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
     		dlg.applyWindowLayout(Gravity.BOTTOM, 0, activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
     		dlg.show();
     		dlg.dimBackground();
     		dlg.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));

     		EditText startEt=(EditText) dlg.findViewById(R.id.start_et);
     		startEt.requestFocus();
     		startEt.setHint(String.format("%d",7));
     		startEt.setInputType(InputType.TYPE_CLASS_NUMBER);
     		dlg.focusInput(startEt, true);

     		EditText endEt=(EditText)dlg.findViewById(R.id.end_et);
     		endEt.requestFocus();
     		endEt.setHint(String.format("%d", 21));
     		
     		CheckSwitchButton checkSwitchButton=(CheckSwitchButton)dlg.findViewById(R.id.switchercb);
     		checkSwitchButton.setChecked(Config.GetBoolean("syspref_autoswitchdaynightskin", true));
     		
     		
     		TextView open = (TextView) dlg.findViewById(R.id.open_tv);
     		open.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
     		open.setOnClickListener(new SwitchClickProxy(this, checkSwitchButton));
     		
     		
     		TextView hourTv=(TextView)dlg.findViewById(R.id.hour_tv);
     		hourTv.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
     		
     		TextView minTv=(TextView)dlg.findViewById(R.id.min_tv);
     		minTv.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
     		
     		startEt.setText(String.valueOf(Config.GetInt("07:00", 7)));
     		endEt.setText(String.valueOf(Config.GetInt("21:00", 21)));
     		startEt.setSelection(startEt.getText().toString().trim().length());
     		endEt.setSelection(endEt.getText().toString().trim().length());
     		
     		
     		// The text watchers are attached after the fields were filled, so the prefilled values
     		// do not trigger them.
     		dlg.setOnDismissListener(new NumberDialogDismissListener(this, startEt, endEt, checkSwitchButton));
     		MaxValueWatcherOne maxValue=new MaxValueWatcherOne(this, startEt);
     		MaxValueWatcherTwo maxValue2=new MaxValueWatcherTwo(this, endEt);
     		startEt.addTextChangedListener(maxValue);
     		endEt.addTextChangedListener(maxValue2);   		  		
     		break;
		case 3:
     		// Each dialog's outcome is handled by its own callback class, ClearCacheCallback or
     		// ClearAllDataCallback.
     		DialogBuilder.showDefaultDialog(activity, true).setTitle("清理缓存将删除浏览网络书库产生的书籍封面图片").setButtons("立即清理", null).setConfirmPadding(-1, -2302756).setCallback(new ClearCacheCallback(this));
			break;
		case 4:
			DialogBuilder.showDefaultDialog(activity, true).setTitle("警告：本操作将应用内全部可配置参数恢复为默认值(不影响阅读记录和进度)").setButtons("确认恢复", "取消").setConfirmPadding(-1, -2302756).setCallback(new ClearAllDataCallback(this));
			break;
		case 5:
			if (InforSyn.getInstance().isLogin(activity)) {
				Intent intent = new Intent(activity, Activity_Subject.class);
				intent.putExtra("id", "3201");
				activity.startActivity(intent);
			} else {
				FileSynHelper.getInstance().login(this, "all", 105);
			}
			break;
		 default:
             break;
		 }
     }
	@Override
    public void onImageLoaded(ImageView v, boolean ok, String url) {
        if (!ok)
        {
        	userIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_def));
        }
    }
	
	@Override
	public void applyTheme(boolean anim) {
		  rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
		  rootView.findViewById(R.id.parentLl).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.person_clientbg));
		  refreshUserIcon();
		  refreshUserName();
		  if (anim) {
			  userNameView.setTextColorItems(SkinManager.getInstance().dayColors[7], SkinManager.getInstance().nightColors[7]);
		  } else {
			  AutoNightHelper.refreshViews(rootView);
		  }
		  scrollPanel.setZoomBackground(SkinManager.getDrawable2(R.drawable.personal_title_bg));
		  userIcon.setBorderColor(SkinManager.getInstance().dayColors[0].iValue);
		  
		  yueliIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.setting,SkinManager.getInstance().dayColors[4].iValue));
		  yueliIcon.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.myspace_icon_bg));
		  if (Config.ReaderSec.iNightmode) {
			  dayNightIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.myspace_icon_day,SkinManager.getInstance().dayColors[4].iValue));
			  dayNightIcon.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.myspace_icon_bg));
		  }else {
			  dayNightIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.myspace_icon_night,SkinManager.getInstance().dayColors[4].iValue));
			  dayNightIcon.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.myspace_icon_bg));
		  }
		  userInfoPanel.invalidate();
		  userIcon.invalidate();
		  

		  {
		      // Both menu containers are rethemed. Children that are not PersonalCenterItem are
		      // skipped.
		      int count = container.getChildCount();
		      for (int i = 0; i < count; i++) {
		    	  View v2=container.getChildAt(i);
		    	  if (v2 instanceof PersonalCenterItem) {
		    		  ((PersonalCenterItem)v2).applyTheme();
				} 
		      }
		      count = containerV2.getChildCount();
		      for (int i = 0; i < count; i++) {
		    	  View v2=containerV2.getChildAt(i);
		    	  if (v2 instanceof PersonalCenterItem) {
		    		  ((PersonalCenterItem)v2).applyTheme();
				} 
		      }
		  }
		  
		  {
			  // The ID pill uses the same translucent black in both states.
			  int color = AppUtils.applyAlpha(0xff000000,20);
			  userIdLayout.setFillColors(color, color);
			  chargeView.setTextColors(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[8].iValue, 80), AppUtils.applyAlpha(SkinManager.getInstance().nightColors[8].iValue, 80));
			  voucherBg.setImageDrawable(SkinManager.getDrawable2(R.drawable.hy));
			  goldCoinBg.setImageDrawable(SkinManager.getDrawable2(R.drawable.jb));
			  voucherText.setTextColorItems(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
			  goldCoinText.setTextColorItems(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
		  }
		  // Runs last, so chargeView gets its text after its colors were set.
		  refreshVipState();
	}

	/**
	 * On success, login state, VIP, avatar, name, sync, push alias, balance and task state are
	 * refreshed. On failure, the toast appears only when bShowToast is false.
	 */
	public void onLoginResult(boolean ok, boolean bShowToast) {
		if(ok){
			loggedIn = true;
			// When the shared flag is "true", it is reset and the VIP refresh is replaced by a
			// RefreshRunnable posted 2 seconds later.
			if ("true".equalsIgnoreCase(CommonLogin.loginRefreshFlag)) {
				CommonLogin.loginRefreshFlag = "false";
				userIdLayout.postDelayed(new RefreshRunnable(this), 2000);
			} else {
				VipManager.getInstance().refreshVip();
			}
			refreshUserIcon();
			refreshUserName();
			if(DataArrivedListenerHolder.get()!=null)DataArrivedListenerHolder.get().refresh();
			StartupTasks.refreshState();
			if(FileSynHelper.getInstance().isLogin(activity)){
				ResetSharingService.start(activity);
			}
			PushManager.getInstance().bindAlias(activity);
			BookContentLoader.getInstance().requestUserBalance(this);
			// This restores the value saved at logout only for the same user. If task_status_v2_ex
			// is 12345 and the user id is 12345, task_status_v2 becomes 12345. Any other user gets
			// 0.
			long taskDay = Config.GetLong("task_status_v2_ex", 0);
			if(taskDay>0 && taskDay == InforSyn.getInstance().getUser().getUserId()){
				Config.PutLong("task_status_v2",taskDay);
			}else{
				Config.PutLong("task_status_v2",0);
			}
            VipManager.getInstance().requestVipState(false,null);
			Config.PutInt("extra_reward_count",0);
			Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
		}else{
			if(!bShowToast)
			Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void onAvatarUploadResult(boolean ok) {
		// On failure, the avatar is reloaded from the user record, replacing the bitmap set
		// locally before the upload.
		if(!ok){
			Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
			refreshUserIcon();
		}
	}

	public void onLogout() {
		loggedIn = false;
		VipManager.getInstance().refreshVip();
		refreshUserIcon();
		refreshUserName();
		if(DataArrivedListenerHolder.get()!=null)DataArrivedListenerHolder.get().refresh();
		StartupTasks.refreshState();
		ResetSharingService.stop(activity);
		PushManager.getInstance().bindAlias(activity);
		BookContentLoader.getInstance().requestUserBalance(this);
		// The task value is saved into task_status_v2_ex before it is cleared. onLoginResult
		// restores it if the same user logs back in.
		Config.PutLong("task_status_v2_ex", Config.GetLong("task_status_v2", 0));
		Config.PutLong("task_status_v2", 0);
        VipManager.getInstance().requestVipState(false,null);
	}

	public void refreshUserInfo() {
		refreshUserIcon();
		refreshUserName();
	}

	/** The menu came into view: stale entries and the balance are fetched again. */
	@Override
	public void onOpen() {
		onRefreshCheck();
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onRefreshCheck() {
		// A missing timestamp defaults to now, giving a difference of 0 and no request. Stored at
		// 10:00 and checked at 11:30, the difference is 5,400,000 ms, which is over 3,600,000, so
		// the styles are fetched again.
		long lastUpdateTime = Config.GetLong("update_menu_time", System.currentTimeMillis());
		if(System.currentTimeMillis()-lastUpdateTime>3600*1000){
			requestMenuUpdate();
		}

		if(MenuFragment.needRefresh){
			MenuFragment.needRefresh = false;
			BookContentLoader.getInstance().requestUserBalance(this);
		}
	}

	@Override
	public void refreshUserIcon() {
		// The image is cleared first, so a stale picture does not stay while the new one loads.
		// With a portrait URL, the image is loaded asynchronously. Otherwise a default or
		// logged-out image is used, depending on login.
		userIcon.setImageDrawable(null);
		if(MainSlidingActivity.getInstance()!=null)MainSlidingActivity.getInstance().updateFragments();
		if (StringUtils2.notEmpty(InforSyn.getInstance().getUser().getPortrait())) {
			// The tags pass the portrait URL, a false flag and this callback to ImageLoader; a
			// failure lands in onImageLoaded.
			userIcon.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
			userIcon.setTag(R.id.tag_eight, false);
			userIcon.setTag(R.id.tag_third, this);
			ImageLoader.getInstance().load(userIcon,false);
		} else if (InforSyn.getInstance().isLogin(activity)) {
			userIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_def));
		}else{
			userIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_logout));
		}
	}
	
	@Override
	public boolean hasView() {
		return rootView != null;
	}
		
	public void refreshVipState(){
		// When logged in, a positive balance wins over the level. For example, a balance of 3.5
		// with level 12 shows "3.5元 >>" with no badge. Levels 12 and 11 show the SVIP and GVIP
		// badges. When logged out, the badge is always hidden and only the text depends on the
		// level.
		voucherText.setText(VipManager.memberDays + "天");
		int level = VipManager.getInstance().getUserLevel();
        if (InforSyn.getInstance().isLogin(activity)) {
			if (balance > 0) {
				chargeView.setText(balance + "元 >>");
				userIcon.setBadgeVisible(false);
			}else if(level==12){
				chargeView.setText("SVIP用户");
				userIcon.setBadgeVisible(true);
				userIcon.setBadgeText("SVIP");
			}else if(level==13){
				chargeView.setText("SVIP体验用户("+VipManager.svipFreeDay+"天) >>");
				userIcon.setBadgeVisible(false);
			}else if(level==11){
                chargeView.setText("升级SVIP >>");
                userIcon.setBadgeVisible(true);
                userIcon.setBadgeText("GVIP");
            }else{
				chargeView.setText("升级SVIP >>");
				userIcon.setBadgeVisible(false);
			}
		}else{
            userIcon.setBadgeVisible(false);
			if(level==12){
				chargeView.setText("SVIP用户");
			}else if(level==13){
				chargeView.setText("SVIP体验用户 >>");
			}else{
				chargeView.setText("升级SVIP >>");
			}
		}
		userIcon.invalidate();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Codes 100 to 102 belong to the avatar chain,
		// 103 refreshes the balance, and 104 to 108 finish an action that first needed a login.
		if(resultCode == activity.RESULT_OK){
			if(requestCode == 100 || requestCode == 102){
				// Non-empty crop output is moved to avatarFile and decoded. The picture is shown
				// and uploaded only for the avatar directory, and cameraFile is deleted once the
				// decode succeeds.
				if (cropTempFile.exists() && cropTempFile.length() > 0) {
					cropTempFile.renameTo(avatarFile);
					Bitmap bm = decodeFile(avatarFile);
				    if (null != bm) {
				    	String avatar = avatarFile.getAbsolutePath();
				        if (avatarDir.equals(avatarDirName))
				        {
				        	userIcon.setImageBitmap(bm);
				        	InforSynHelper.getInstance().uploadUserAvatar(avatar);
				        }
				        cameraFile.delete();
				    } 
			       }else{
			    	// Without crop output, as from a plain picker, the picked content is copied
			    	// into cameraFile and then sent through cropImage, which comes back as 102.
			    	// Any exception ends the chain silently.
			    	Uri uri = data.getData();
			    	ContentResolver res = getActivity().getContentResolver();
			    	try {
						InputStream fs = res.openInputStream(uri);	
						boolean ok = FileUtils.copyStream(fs, cameraFile);
						fs.close();
						if(ok && avatarDir.equals(avatarDirName)){
							cropImage(Uri.fromFile(cameraFile), userIcon);
						}
					} catch (Exception e) {
					}
					
					
			    }
			}else if(requestCode == 101){
				// A non-empty camera file is cropped only for the avatar directory.
				if(cameraFile.exists() && cameraFile.length() > 0){
					if (avatarDir.equals(avatarDirName))
					{
						cropImage(Uri.fromFile(cameraFile), userIcon);
					}
				}
			}else if(requestCode == 103) {
				BookContentLoader.getInstance().requestUserBalance(this);
			} else if(requestCode == 104) {
				openPayPage();
			}else if(requestCode == 105) {
				Intent intent = new Intent(activity, Activity_Subject.class);
				intent.putExtra("id", "3201");
				activity.startActivity(intent);
			}else if(requestCode==106) {
				openBookCircle();
			}else if(requestCode==107) {
				if(pendingStyle!=null) {
					BookStoreStyleBaseFragment.openStyle(activity,pendingStyle, Integer.MAX_VALUE);
				}
			}else if(requestCode==108) {
				openPayUrl();
			}
		}
	}

	/**
	 * Read by refreshVipState. While it is 0 or less, the VIP level text is shown instead of the
	 * balance.
	 */
	private double balance =0;

	@Override
	public void onClick(View v) {
		if (v == userIdLayout) {
			int level = VipManager.getInstance().getUserLevel();
			if(level != 12){
				if (InforSyn.getInstance().isLogin(activity)) {
					openPayPage();
				} else {
					FileSynHelper.getInstance().login(this, "all", 104);
				}
			}
		}else if(v == userIcon){
			//登录
			if(loggedIn){
				SlideDialog dlg = new SlideDialog(getActivity(), R.layout.btn_panel);
				showBottomDialog(dlg, new PersonalOptionsClickListener(this,dlg) , true, "修改头像", "修改昵称", "退出登录");
			}else{
				FileSynHelper.getInstance().login(this, "all", -1);
			}
		}else if(v==rootView){
			
		} else if (v == yueliIcon) {
        	Intent intent=new Intent(activity,ReaderSetting.class);
 		   	startActivity(intent);
		} else if (v == dayNightIcon) {
			  MyApplication.getInstance().toggleNightMode(true);
		} else if (v == voucherBg) {
			int level = VipManager.getInstance().getUserLevel();
			if(level != 12){
				if (InforSyn.getInstance().isLogin(activity)) {
					openPayPage();
				} else {
					FileSynHelper.getInstance().login(this, "all", 104);
				}
			}
		} else if (v == goldCoinBg) {
			boolean hasCoin = Config.GetInt("hascoin", -1)>0;
			if (hasCoin) {
				if (InforSyn.getInstance().isLogin(activity)) {
					openPayUrl();
				} else {
					FileSynHelper.getInstance().login(this, "all", 108);
				}
			}else{
				Toast.makeText(activity, "阅读奖励还未开启", Toast.LENGTH_SHORT).show();
			}
		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState){
		    // A view that already exists is detached from its old parent and returned as is. So
		    // the setup below runs once per fragment instance.
		    if (rootView != null) {
				if(rootView.getParent()!=null){
					ViewGroup p = (ViewGroup) rootView.getParent();
					p.removeView(rootView);
				}
				return rootView;
			}
			rootView = inflater.inflate(R.layout.personal_center_layout, null);
			rootView.setClickable(true);
			BookCacheManager.getInstance().register(this);
			userInfoPanel = (LinearLayout) rootView.findViewById(R.id.UserInfoPannel);
			scrollPanel = (ZoomOverScrollView) rootView.findViewById(R.id.scroll_panel);
			scrollPanel.initZoom();
			View zoomLayout = rootView.findViewById(R.id.backview_ll);
			View sy_zoomImage = rootView.findViewById(R.id.backview_iv);
			scrollPanel.setZoomViews(zoomLayout, sy_zoomImage);
			scrollPanel.setHeaderLayout(userInfoPanel);
			userIdLayout = rootView.findViewById(R.id.UserIdLayout);
			userIdLayout.setOnClickListener(this);
			
			chargeView = rootView.findViewById(R.id.UserChargeTV);
			yueliIcon = rootView.findViewById(R.id.yueli_iv);
			dayNightIcon = rootView.findViewById(R.id.day_night_iv);
			voucherBg = rootView.findViewById(R.id.book_voucher_bg);
			goldCoinBg = rootView.findViewById(R.id.gold_coin_bg);
			voucherText = rootView.findViewById(R.id.book_voucher_tv);
			goldCoinText = rootView.findViewById(R.id.gold_coin_tv);
			userIcon = (CircleImageView) rootView.findViewById(R.id.UserIconImV);
			userIcon.setBorderWidth(3);
			userNameView = (AutoNightTextView) rootView.findViewById(R.id.UserNameTV);

	        // Login state decides the starting avatar and loggedIn. A logged-in user also gets an
	        // avatar update request.
	        if (InforSyn.getInstance().isLogin(activity)) {
				userIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_def));
				loggedIn = true;

	        	InforSynHelper.getInstance().updateUserAvatar();
	        }
	        else
	        {
	        	userIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_logout));
	        	loggedIn = false;
	        }
	        this.container=(LinearLayout)rootView.findViewById(R.id.container);
	        containerV2=(LinearLayout)rootView.findViewById(R.id.container_v2);
	        // The fixed rows carry indexes 1, 2 and 6 in that order. onMenuClick receives these
	        // indexes.
	        menuItems.clear();
	        Map<String,Object> map = new HashMap<String,Object>();
	        map = new HashMap<String,Object>();

	        menuItems.add(map);
			map.put("title", "软件加锁");
			map.put("bg", 7);
			map.put("index", 1);
			map.put("summary","");

			addMenuItem(map);

			map = new HashMap<String,Object>();
			menuItems.add(map);
			map.put("title", "智能切换白天模式");
			map.put("bg", 2);
			map.put("index", 2);
			// With the default hours this shows "7:00 -- 21:00".
			map.put("summary",String.format("%d:00 -- %d:00", Config.GetInt("07:00", 7),Config.GetInt("21:00", 21)));
			addMenuItem(map);

			map = new HashMap<String, Object>();
			menuItems.add(map);
			map.put("title", "联系客服");
			map.put("bg", 6);
			map.put("index", 6);
			addMenuItem(map);
			
	        rootView.setOnClickListener(this);
	        userIcon.setOnClickListener(this);
	        yueliIcon.setOnClickListener(this);
	        dayNightIcon.setOnClickListener(this);
	        voucherBg.setOnClickListener(this);
	        goldCoinBg.setOnClickListener(this);
	        // The theme is applied after all views are found and the rows are built. A reload is
	        // posted 2 seconds later, and the balance and menu styles are requested.
	        applyTheme(true);
			NetworkManager.getInstance().initialize();
	        userIdLayout.postDelayed(new ReloadRunnable(this), 2000);
			BookContentLoader.getInstance().requestUserBalance(this);
			requestMenuUpdate();
	        return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public Object onDoTask(Object... param) {
		Map<String,Object> result = new HashMap<String,Object>();
		int type = (Integer)param[0];
		result.put("type",type);
		switch (type) {
		case 10:
			String bkid = (String)param[1];
			result.put("ret", BookInfoBuilder.build(bkid));
			break;

		default:
			break;
		}
		return result;

	}

	@Override
	public void onComplete(Object result, boolean success) {
		// Reads back the type stored by onDoTask and shows a toast for type 10.
		Map m = (Map)result;
		switch ((Integer)m.get("type")) {
		case 10:
			Toast.makeText(activity, "清理完成", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On API 19 and later, the avatar row's top margin grows by DeviceEnvironment.contextValue
		// unless AppUtils.needsExtraPadding is set.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)((LinearLayout)rootView.findViewById(R.id.UserIconLl)).getLayoutParams();
			if (!AppUtils.needsExtraPadding) {
				param.topMargin+=DeviceEnvironment.contextValue;
			}
	       }
	}

	/**
	 * These callbacks have empty bodies, so progress and transfer events change nothing on this
	 * page.
	 */
	@Override
	public void onProgressUpdate(Object... values) {
		
	}

	@Override
	public void onDownloadUpdate(TransferTask info) {
		
	}

	@Override
	public void onUploadUpdate(TransferTask info) {
		
	}

	@Override
	public void onComplete(TransferTask info) {
		
	}

	@Override
	public void onFail(TransferTask info) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
