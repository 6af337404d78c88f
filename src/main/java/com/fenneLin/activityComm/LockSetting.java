/*
 * Sets up the lock screen controls and hands their changes to listeners: the two choices report to
 * choiceListener, the delay list to listListener. A tap anywhere on a row toggles it or opens its
 * choices. setupLock sends the user to set a password when none is stored, and disableLock clears
 * the stored one. Config.Save runs in onPause.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel.dataContent;
import com.fenneLin.config.SettingListModel.listContent;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.ListSetupListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码锁设置：密码锁、指纹锁的开关（syspref_usertoken_type 的 0x2、0x1 位），切到后台多久后加锁
 */
public class LockSetting extends BaseActivity implements View.OnClickListener {

	CustomSingleChoice passwordChoice;
	CustomSingleChoice fingerprintChoice;
	CustomListSetupView backgroundLockList;
	TextView backgroundLockTip;
	private ImageView leftButton;
	ChoiceSetupListener choiceListener = new LockChoiceCheckListener(this);
	ListSetupListener listListener = new BackgroundLockItemListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_setting);
		((TextView) findViewById(R.id.headtitle)).setText("密码锁");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		passwordChoice = (CustomSingleChoice) findViewById(R.id.password_lock_swb);
		fingerprintChoice = (CustomSingleChoice) findViewById(R.id.fingerprint_lock_swb);
		backgroundLockList = (CustomListSetupView) findViewById(R.id.bg_lock_pd);
		backgroundLockTip = (TextView) findViewById(R.id.bg_lock_tip_tv);

		// With the default type 2 only the password lock starts on, and type 3 turns both on.
		// Neither shows as on while no password is stored.
		boolean hasPassword = Config.GetString("syspref_usertoken_v4", "").length() > 0;
		int tokenType = Config.GetInt("syspref_usertoken_type", 2);
		passwordChoice.setTitle("密码锁");
		passwordChoice.setChecked(hasPassword && (tokenType & 0x2) != 0);
		passwordChoice.setOnClickListener(this);
		passwordChoice.setListener(choiceListener);
		fingerprintChoice.setTitle("指纹锁");
		fingerprintChoice.setChecked(hasPassword && (tokenType & 0x1) != 0);
		fingerprintChoice.setOnClickListener(this);
		fingerprintChoice.setListener(choiceListener);

		// 找不到当前值时选中第一项
		String[] values = getResources().getStringArray(R.array.srd_bg_lock_list_preference_values);
		int selected = 0;
		for (int i = 0; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == Config.SystemSec.iBackgroundLock) {
				selected = i;
				break;
			}
		}
		listContent content = new listContent();
		content.subTitle = "切到后台后加锁";
		content.selectedPosition = selected;
		content.list = getListItems(R.array.srd_bg_lock_list_preference);
		content.list.get(selected).selected = true;
		backgroundLockList.setContent(content);
		backgroundLockList.setListener(listListener);
		backgroundLockList.setOnClickListener(this);
		int min = Config.SystemSec.iBackgroundLock;
		// A delay of 0 minutes means locking at once; 5 gives the five-minute text.
		backgroundLockTip.setText(min != 0 ? String.format("切换到后台%d分钟后加锁", min) : "切换到后台立即加锁");
		applyTheme();
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backgroundLockTip.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
	}

	/* 字符串数组的每项作为一个选项 */
	final List<dataContent> getListItems(int arrayId) {
		String[] names = getResources().getStringArray(arrayId);
		List<dataContent> list = new ArrayList<dataContent>();
		for (String name : names)
			list.add(new dataContent(name, false));
		return list;
	}

	/* 打开第一个锁：还没有密码时先去设置密码 */
	final void setupLock() {
		if (Config.GetString("syspref_usertoken_v4", "").length() == 0) {
			Intent intent = new Intent();
			// the password screen (SetPasswordActivity), mode 2 sets a new password
			intent.setClassName(this, "com.fenneLin.activityComm.SetPasswordActivity");
			intent.putExtra("default_intent_key", 2);
			startActivity(intent);
		}
	}

	/* 两个锁都关掉：清除密码 */
	final void disableLock() {
		Config.PutString("syspref_usertoken_v4", "");
		Toast.makeText(this, "已关闭密码锁", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton)
			finish();
		else if (view == passwordChoice)
			passwordChoice.toggle();
		else if (view == fingerprintChoice)
			fingerprintChoice.toggle();
		else if (view == backgroundLockList)
			backgroundLockList.showChoices();
	}

	@Override
	protected void onPause() {
		// Changes made here are written out when the screen goes to the background, not on every
		// change.
		Config.Save();
		super.onPause();
	}
}
