/*
 * The screen's state is gate, read from default_intent_key, and step. Step moves from verify or
 * new to confirm as four-digit entries arrive through onPinChanged. onCreate may pass the gate at
 * once through unlock, before any layout is set. The stored digest is compared on verify and
 * written by confirmPassword once the confirm dialog is accepted. resetPasswordInput goes back to
 * a fresh first entry.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * The app's password lock: a four-digit password whose SHA-1 (AppUtils.sha1Hex) is kept under
 * syspref_usertoken_v4; bit 0x2 of syspref_usertoken_type switches the lock on.
 * Extras: default_intent_key 0 is the gate, which lets nobody on without the password (a wrong one
 * is refused; back leaves without unlocking, RESULT_CANCELED with data); default_intent_key 2 sets
 * a new password, entered twice and confirmed; with default_intent_key2 5 and a password set, it asks
 * for that one and then opens the lock's settings (LockSetting).
 * widget_book: the gate stands before a book opened from a home-screen widget; once passed, the
 * extras go to the reader.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Verify compares an entry with the stored password, new takes the first entry of a new one,
	 * and confirm takes the repeat.
	 */
	static final int STEP_VERIFY = 0;
	static final int STEP_NEW = 1;
	static final int STEP_CONFIRM = 2;

	final Handler handler = new Handler();
	EditText pinEdit;
	private TextView tipView;
	private ImageView backButton;
	/** True for the gate, false when a password is being set. */
	private boolean gate;
	private int step;
	/** The new password as first entered. */
	private String firstPin;

	/** The stored form of a password. */
	static String digest(String pin) {
		// Both sides of the comparison go through this, so only digests are stored and compared.
		return AppUtils.sha1Hex(pin);
	}

	/** True when a password is stored. */
	static boolean hasPassword() {
		// An empty stored value counts as no password.
		return Config.GetString("syspref_usertoken_v4", "").length() > 0;
	}

	/** Stores the new password (both entries matched and the dialog was confirmed). */
	static void confirmPassword(SetPasswordActivity activity) {
		Config.PutString("syspref_usertoken_v4", digest(activity.firstPin));
		// The default 2 already has the bit. ORing keeps the other bits: a stored 1 becomes 3, and
		// a missing value stays 2.
		Config.PutInt("syspref_usertoken_type", Config.GetInt("syspref_usertoken_type", 2) | 0x2);
		Toast.makeText(activity, "密码设置成功", Toast.LENGTH_SHORT).show();
		// The caller gets RESULT_OK only after the password is stored.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing default_intent_key counts as 0, so the screen acts as the gate by default.
		gate = intent.getIntExtra("default_intent_key", 0) == 0;
		if (gate && intent.getBooleanExtra("widget_book", false)) {
			// The app is already open and unlocked below, or there is no lock: the book opens.
			Activity below = ActivityStackManager.getPreviousActivity();
			if (!hasPassword() || (below != null && !(below instanceof SetPasswordActivity))) {
				unlock();
				return;
			}
		}
		// As a gate with no password it returns before setContentView. No views exist, and unlock
		// simply finishes.
		if (gate && !hasPassword()) {
			unlock();
			return;
		}
		setContentView(R.layout.set_password);
		((TextView) findViewById(R.id.headtitle)).setText(gate ? "输入密码" : "设置密码");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		tipView = (TextView) findViewById(R.id.password_tip_tv);
		pinEdit = (EditText) findViewById(R.id.password_et);
		pinEdit.addTextChangedListener(new PinTextWatcher(this));
		// When a password exists and default_intent_key2 is 5, setting a new one first asks for
		// the old one. Otherwise it goes straight to the new one.
		if (gate || (intent.getIntExtra("default_intent_key2", 0) == 5 && hasPassword()))
			step = STEP_VERIFY;
		else
			step = STEP_NEW;
		showTip();
		// applyTheme uses backButton and tipView, so it must run after they are found.
		applyTheme();
	}

	private void showTip() {
		if (step == STEP_VERIFY)
			tipView.setText(gate ? "请输入密码" : "请输入原密码");
		else if (step == STEP_NEW)
			tipView.setText("请输入4位数字新密码");
		else
			tipView.setText("请再次输入新密码");
	}

	/** Called by PinTextWatcher as the password is typed; four digits make an entry. */
	final void onPinChanged(String pin) {
		// Shorter input is ignored, which also covers the field being emptied by the setText("")
		// calls below.
		if (pin.length() < 4)
			return;
		if (step == STEP_VERIFY) {
			// hasPassword is checked first, so an empty stored value never matches.
			if (hasPassword() && digest(pin).equals(Config.GetString("syspref_usertoken_v4", ""))) {
				if (gate) {
					unlock();
					return;
				}
				// past the old password: the lock's settings
				startActivity(new Intent(this, LockSetting.class));
				finish();
				return;
			} else {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			}
			// A wrong entry is cleared, and the step stays at verify for another try.
			pinEdit.setText("");
			showTip();
		} else if (step == STEP_NEW) {
			firstPin = pin;
			step = STEP_CONFIRM;
			pinEdit.setText("");
			showTip();
		} else if (pin.equals(firstPin)) {
			// The dialog title shows the pin, so the user can check it before it is stored.
			DialogBuilder.showDefaultDialog(this, true).setTitle("确认将软件密码设为 " + pin + " ？")
					.setButtons("确定", "取消").setCallback(new PasswordResultCallback(this));
		} else {
			Toast.makeText(this, "两次输入的密码不一致，请重新设置", Toast.LENGTH_SHORT).show();
			resetPasswordInput();
		}
	}

	/** Starts the new password over: the dialog was cancelled or the entries differed. */
	final void resetPasswordInput() {
		// In verify or new only the field is cleared, and the step is kept.
		if (step == STEP_CONFIRM) {
			step = STEP_NEW;
			firstPin = null;
		}
		pinEdit.setText("");
		showTip();
	}

	// the gate is passed: the caller goes on, or the widget's book opens
	private void unlock() {
		setResult(Activity.RESULT_OK);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("widget_book", false)) {
			// The copy has a source because widget_book is true only when the intent has extras.
			// The lock's own keys are removed, so the reader gets only the book's extras.
			Bundle book = new Bundle(intent.getExtras());
			book.remove("default_intent_key");
			book.remove("default_intent_key2");
			book.remove("widget_book");
			TextReader.startReader(book);
		}
		finish();
	}

	// Back on the gate never unlocks: started for a result it answers "cancelled" (the start
	// screen then closes), otherwise the app goes to the background with the gate still on top.
	private void leave() {
		if (!gate) {
			// Setting a password is dropped without setResult, so the caller gets the default
			// RESULT_CANCELED.
			finish();
			return;
		}
		setResult(Activity.RESULT_CANCELED, new Intent());
		if (getCallingActivity() != null)
			finish();
		else
			moveTaskToBack(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the default handling cannot close the screen outside leave's rules.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			leave();
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		tipView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
	}
}
