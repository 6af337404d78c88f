/*
 * Builds the read-aloud settings screen. onCreate inflates the layout, looks up the rows, seeds
 * the three toggle rows from Config.ReaderSec flags and then calls applyTheme, which needs those
 * lookups to be done first. Every click goes through onClick, which toggles a row, opens a dialog
 * that edits the text filter, or opens engine settings. The filter dialog writes Config.ReaderSec
 * directly, and onPause calls Config.Save so the in-memory values are persisted whenever the
 * screen is left.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.ListSetupListener;
import com.fenneLin.views.SeekBarSetupListener;
import com.fenneLin.views.SettingsSetupListener;
import com.fenneLin.views.SlowStrechScrollView;

public class SpeechSetting extends BaseActivity implements View.OnClickListener {

	private ImageView leftButton;
	private ImageView rightButton;

	/**
	 * Title bar container; its height is the offset at which the filter dialog is positioned, so
	 * the dialog appears below the title bar.
	 */
	View titleContainer;

	SlowStrechScrollView scrollPanel;
	
	CustomSingleChoice headsetEjectChoice;
	CustomSingleChoice callEndChoice;
	CustomSingleChoice timeQuitChoice;

	AutoNightTextView speechFilter;
	AutoNightTextView orgSpeech;
	
	Bitmap[] bitmaps = new Bitmap[5];
	int pendingIndex = -1;
	int lastIndex = -1;
	int savedIndex = -1;
	
	/**
	 * Value of the default_intent_key extra, -1 when absent. With -1 the engine-settings row is
	 * hidden, with 2 that row's click goes to the first branch of the orgSpeech case in onClick,
	 * and any other value opens the system speech settings.
	 */
	private int intentKey = -1;
	
	/**
	 * Skins the themed views and relies on the fields assigned in onCreate, so it must run after
	 * them, as the last step of onCreate does.
	 */
	@Override
	public final void applyTheme() {
		// title
		View titleSectionView = findViewById(R.id.title_text_container);
		titleSectionView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		AlignedTextView titleView = (AlignedTextView) titleSectionView.findViewById(R.id.title_tv);
		titleView.setAlignedTextColor(SkinManager.getInstance().dayColors[0].iValue);

		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.clientbg, new int[] {}));

		leftButton.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[] {}));

		
		// seperator line
		findViewById(R.id.line_call_end).setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
		findViewById(R.id.line_timequit).setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
		findViewById(R.id.line_speech_filter).setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
		findViewById(R.id.line_orgspeech).setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));

		// Both text rows take colour index 2 for day and night, while the title uses day index 0
		// only.
		speechFilter.setDayNightColors(
				SkinManager.getInstance().dayColors[2].iValue,
				SkinManager.getInstance().nightColors[2].iValue);
		orgSpeech.setDayNightColors(
				SkinManager.getInstance().dayColors[2].iValue,
				SkinManager.getInstance().nightColors[2].iValue);
		
		// Left padding comes from the shared setup-item margin so these text rows line up with the
		// choice rows; right padding is fixed at 12dp.
		int paddingLeft = (int)getResources().getDimension(R.dimen.custom_setup_item_margin_left);
		headsetEjectChoice.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));
		callEndChoice.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));		
		timeQuitChoice.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));
		speechFilter.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));
		// Padding is set after the background because a background drawable that carries its own
		// padding replaces the view's padding.
		speechFilter.setPadding(paddingLeft,speechFilter.getPaddingTop(),AppUtils.dpToPx(12.0F),speechFilter.getPaddingBottom());
		orgSpeech.setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));
		orgSpeech.setPadding(paddingLeft,orgSpeech.getPaddingTop(),AppUtils.dpToPx(12.0F),orgSpeech.getPaddingBottom());
	}

	@Override
	public void onClick(View v) {
		// Every clickable view on the screen registers this activity as its listener, so the
		// branch is chosen by identity with the stored references.
		if (v == leftButton) {
			finish();
		} else if (v == headsetEjectChoice){
			headsetEjectChoice.toggle();
		} else if (v == callEndChoice){
			callEndChoice.toggle();
		} else if (v == timeQuitChoice){
			timeQuitChoice.toggle();
		} else if (v == speechFilter) {
			// Opens the filter dialog from tts_filter_layout, positioned at the title bar's height
			// so it sits below it.
			final SlideDialog speechFilterDialog = DialogBuilder.showPositioned(this, R.layout.tts_filter_layout, titleContainer.getHeight(), true).getDialog();
			speechFilterDialog.getWindow().setSoftInputMode(36);
			final TextView title = (TextView)speechFilterDialog.findViewById(R.id.title_tv);
			title.setText("朗读文字过滤");
			title.setTextColor(SkinManager.getInstance().titleBarColors[0]);
			final EditText editText = (EditText)speechFilterDialog.findViewById(R.id.name_et);
			editText.setHint("请输入过滤字、词或句，用“,”分隔");
			// Prefilled with the current filter so editing starts from the saved value.
			editText.setText(Config.ReaderSec.iTtsFilterChars);
			// Edit colours and background follow the night-mode flag as it is when the dialog
			// opens.
			if (Config.ReaderSec.iNightmode) {

				editText.setTextColor(this.getResources().getColor(
						R.color.custom_edit_text_color_night));

				editText.setHintTextColor(this.getResources().getColor(
						R.color.custom_edit_text_hint_color_night));

				editText.setBackgroundResource(R.drawable.edit_bg_night);
			} else {
				editText.setTextColor(this.getResources().getColor(
						R.color.custom_edit_text_color));


				editText.setHintTextColor(this.getResources().getColor(
						R.color.custom_edit_text_hint_color));


				editText.setBackgroundResource(R.drawable.edit_bg);

			}
			AutoSkinButton actionButton = (AutoSkinButton)speechFilterDialog.findViewById(R.id.action_tv);
			actionButton.setSkinStyle(false, SkinManager.getInstance().titleBarColors[0]);
			actionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					speechFilterDialog.dismiss();
					// Only the action button stores the text, trimmed; closing the dialog any
					// other way keeps the old filter. The value goes to memory here and is
					// persisted by Config.Save in onPause.
					Config.ReaderSec.iTtsFilterChars = editText.getText().toString().trim();
				}
			});
		} else if (v == orgSpeech) {
			// Reachable only when intentKey isn't -1, since onCreate hides this row otherwise.
			if (intentKey == 2) {
				com.iflytek.cloud.j.a().b(null);
			} else {
				// When openSystemTtsSettings returns false, no settings screen was opened and a
				// toast is shown instead.
				if (!TextReader.openSystemTtsSettings(this)) {
					Toast.makeText(this, "~找不到系统语音设置~", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_setting_speech);
		Intent gIntent = getIntent();
		intentKey = gIntent.getIntExtra("default_intent_key", -1);
		titleContainer = findViewById(R.id.title_text_container);

		AlignedTextView titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.applyTitleStyle();
		titleView.setAlignMode(2);
		titleView.setAlignedText("语音朗读设置");

		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);

		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.INVISIBLE);		

		headsetEjectChoice = (CustomSingleChoice)findViewById(R.id.headset_eject_sc);
		callEndChoice = (CustomSingleChoice)findViewById(R.id.call_end_sc);
		timeQuitChoice = (CustomSingleChoice)findViewById(R.id.timequit_sc);
		scrollPanel = (SlowStrechScrollView) findViewById(R.id.scroll_panel);
		speechFilter = (AutoNightTextView)findViewById(R.id.speech_filter_atv);
		orgSpeech = (AutoNightTextView)findViewById(R.id.orgspeech_atv);
		// Without the extra, the engine-settings row and its divider are removed from the layout,
		// so no click reaches the orgSpeech branch.
		if (intentKey == -1) {
			orgSpeech.setVisibility(View.GONE);
			findViewById(R.id.line_orgspeech).setVisibility(View.GONE);
		}
		headsetEjectChoice.setOnClickListener(this);
		callEndChoice.setOnClickListener(this);
		timeQuitChoice.setOnClickListener(this);
		speechFilter.setOnClickListener(this);
		orgSpeech.setOnClickListener(this);
		headsetEjectChoice.setChoiceListener(choiceListener);
		callEndChoice.setChoiceListener(choiceListener);
		timeQuitChoice.setChoiceListener(choiceListener);
		headsetEjectChoice.setLabel("拔出耳机停止朗读");
		headsetEjectChoice.setChecked(Config.ReaderSec.iTtsAutoStopWhenUnplug);
		
		callEndChoice.setLabel("通话结束自动开始");
		callEndChoice.setChecked(Config.ReaderSec.iTtsAutoResumeWhenHangup);
		
		timeQuitChoice.setLabel("定时朗读连续有效");
		// The row is shown negated relative to the stored flag: iTtsTimeQuitOnlyOne set to false
		// shows the row checked, true shows it unchecked.
		timeQuitChoice.setChecked(!Config.ReaderSec.iTtsTimeQuitOnlyOne);

		applyTheme();
	}

	@Override
	protected void onPause() {
		// Saves before super.onPause, so the filter and toggle values in Config are persisted each
		// time the screen loses focus, not only when it finishes.
		Config.Save();
		super.onPause();
	}

	com.fenneLin.views.SettingsSetupListener firstListener = new SpeechSettingSwitchListener(this);
	com.fenneLin.views.ListSetupListener secondListener = new SpeechSettingTouchListener(this);
	com.fenneLin.views.SeekBarSetupListener thirdListener = new SpeechSettingItemListener(this);
	/**
	 * Created by the field initialisers, so it exists before onCreate attaches it to the three
	 * toggle rows.
	 */
	com.fenneLin.views.ChoiceSetupListener choiceListener = new SpeechChoiceChangeListener(this);
	
}
