/*
 * Drives text-to-speech reading for the TextReader activity. It splits the current text into
 * sentence segments and speaks them one at a time, either through the system TextToSpeechBeta
 * engine or, in engineMode 2, through the com.iflytek.cloud synthesizer. Each segment is
 * highlighted in the reader by its start and end offsets. The constructor builds the floating play
 * button and the bottom control pane, registers headset and phone-state receivers and calls
 * playText; destroy removes the views, unregisters the receivers and stops the engine. playState,
 * sentences and sentenceIndex are shared by every speak, skip, swipe and callback path, and
 * speaking proceeds only from states 3, 4 or 5.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.google.tts.TextToSpeechBeta;
import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.ColorfulImageView;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.MyGallery;

import common.util.text.strings.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 朗读引擎控制器 - 负责朗读的启动、停止、暂停、恢复等操作
 */
final class TtsController implements android.view.View.OnClickListener,
		TextToSpeechBeta.OnInitListener, TextToSpeechBeta.OnUtteranceCompletedListener {

	/**
	 * Host activity: supplies inflation, resources, uiHandler for posted tasks, readerView for
	 * theme color and highlighting, and getCurrentText for loading adjacent text.
	 */
	final TextReader reader;

	// 引擎模式：2=讯飞，其它=系统TTS
	int engineMode;
	/**
	 * Mode in force before the latest setEngine or setMode call, and -1 after destroy. When it is
	 * 2, onInit and showEngineError show a toast instead of a dialog.
	 */
	private int lastEngineMode;
	/**
	 * Position in voices of the selected voice. loadVoices resets it to 0 and, in mode 2, never
	 * leaves it at 0 when two or more voices are listed.
	 */
	int voiceIndex;
	/**
	 * True from the first adjustSpeed call of a gesture until clearRateAdjusting resets it, so
	 * speech is paused only once per adjustment.
	 */
	boolean rateAdjusting;
	/**
	 * Set by scheduleAutoHide when the delayed StartAnimRunnable is posted, and cleared through
	 * clearAutoHideScheduled.
	 */
	boolean autoHideScheduled;
	private final int maxRate;

	// 引擎实例
	TextToSpeechBeta systemTts;
	/**
	 * Set by playText before the first system engine start when no sentence holds a code point in
	 * its Chinese ranges; onInit then retries setLanguage with Locale.US.
	 */
	private boolean useEnglishFallback;
	/**
	 * Created in setEngine, playText or togglePlay and set back to null whenever it is released,
	 * so null means no iFlytek engine is live.
	 */
	com.iflytek.cloud.g xunfeiSynth;

	// 活动状态
	boolean active;

	// 句子列表与位置
	List<TtsSegment> sentences;
	/**
	 * Offset into the first line chunk where splitSentences starts scanning; it is consumed and
	 * reset to 0 on first use.
	 */
	int pendingOffset;
	/**
	 * Index within the last line below which the comma split in splitIntoSentences may not cut; it
	 * is consumed and reset when a split uses it.
	 */
	int pendingSkip;
	/**
	 * Index in sentences of the segment now spoken or highlighted; the paths that change it also
	 * call applyFontSpacing with that segment's offsets.
	 */
	int sentenceIndex;

	// 播放状态：0=空闲, 2=初始化中, 3=就绪/暂停, 4=播放中, 5=临时中断
	int playState;

	// 语音列表
	List<String[]> voices;

	// 控件
	RelativeLayout rootLayout;
	/**
	 * Holds playButton and bookmarkButton and is positioned inside rootLayout by its top and left
	 * margins.
	 */
	LinearLayout floatButton;
	ColorfulImageView playButton;
	private ColorfulImageView bookmarkButton;
	/**
	 * Timer item label colors, which switch to the theme color when an item is selected.
	 */
	ColorStateList textColors;
	/**
	 * Bottom pane with the voice gallery, settings, help and the timer row; setControlsVisible
	 * shows and hides it.
	 */
	LinearLayout controlPane;
	private MyGallery voiceGallery;
	private TextView addVoiceView;
	private TextView helpView;
	/**
	 * Row holding the switch tagged 31 and the items tagged 15, 30, 60 and 120 minutes; onClick
	 * finds them again by these tags.
	 */
	LinearLayout timerOptions;

	// 悬浮按钮动画
	CallbackAnimation floatButtonAnimation;

	// 广播
	private HeadsetEjectReceiver headsetReceiver;
	/**
	 * Registered in the constructor, then unregistered and nulled in destroy.
	 */
	private PhoneStateReceiver phoneStateReceiver;

	// 滑动计数
	int swipeTotal;
	/**
	 * Value of swipeTotal when onSwipe last moved a sentence; a move happens once swipeTotal
	 * differs from it by more than 3.
	 */
	int swipeLast;

	// 讯飞初始化监听器
	com.iflytek.cloud.a_2 xunfeiListener;

	// 讯飞合成监听器
	com.iflytek.cloud.l synthesizerListener;

	// 延迟启动Runnable
	Runnable delayedStartTask;

	// 后退一句后延迟执行的任务
	Runnable sentenceAdvanceTask;

	// 定时退出的任务
	Runnable idleQuitTask;

	/**
	 * Builds the whole reading UI and starts reading text in the given mode. Besides adding views
	 * to root, it registers two broadcast receivers that only destroy unregisters, so each
	 * controller needs its destroy call before it is dropped.
	 */
	public TtsController(TextReader reader, final RelativeLayout root,
			String text, int mode) {
		this.reader = reader;
		this.engineMode = -1;
		this.lastEngineMode = -1;
		this.useEnglishFallback = false;
		this.active = false;
		this.sentences = new ArrayList<TtsSegment>();
		this.pendingOffset = 0;
		this.pendingSkip = 0;
		this.sentenceIndex = 0;
		this.playState = 0;
		this.maxRate = 200;
		this.autoHideScheduled = false;
		// Listener and Runnable objects are made once per controller so the same instances can be
		// posted and later removed with removeCallbacks.
		this.xunfeiListener = new SpeechInitListener(this);
		this.delayedStartTask = new TimeoutRunnable(this);
		this.sentenceAdvanceTask = new RestartRunnable(this);
		this.swipeTotal = 0;
		this.swipeLast = 0;
		this.synthesizerListener = new TtsSpeakListener(this);
		this.idleQuitTask = new IdleQuitRunnable(this);
		// The filter regex is rebuilt from iTtsFilterChars each time a controller is made; an
		// empty expression makes filterText pass text through unchanged.
		if (!StringUtils2.isEmpty(Config.ReaderSec.iTtsFilterChars)) {
			Config.ReaderSec.iFilterExpression = TextReader.buildFilterExpression(Config.ReaderSec.iTtsFilterChars);
		} else {
			Config.ReaderSec.iFilterExpression = "";
		}
		// Fades the float button over 800 ms, and FloatAlphaListener receives the animation
		// callbacks.
		this.floatButtonAnimation = new CallbackAnimation(new FloatAlphaListener(this, reader));
		this.floatButtonAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
		this.floatButtonAnimation.setDuration(800L);
		this.engineMode = mode;
		this.lastEngineMode = mode;
		this.rootLayout = root;
		// 悬浮按钮位置以“x比例,y比例”保存
		int commaIdx = Config.ReaderSec.iTtsFloatBtnPos.indexOf(44);
		float xRatio = Float.parseFloat(Config.ReaderSec.iTtsFloatBtnPos.substring(0, commaIdx));
		float yRatio = Float.parseFloat(Config.ReaderSec.iTtsFloatBtnPos.substring(commaIdx + 1));
		this.floatButton = (LinearLayout) LayoutInflater.from(reader).inflate(R.layout.tts_float_layout, null);
		this.playButton = (ColorfulImageView) this.floatButton.findViewById(R.id.tts_float_ctrl_btn);
		int baseColor;
		if (Config.ReaderSec.iNightmode) {
			baseColor = -4144960;
		} else {
			baseColor = -1;
		}
		int themeColor = reader.readerView.getThemeColor();
		this.playButton.setBaseColor(baseColor);
		BitmapDrawable playInner = (BitmapDrawable) reader.getResources().getDrawable(R.drawable.tts_float_play_inner);
		this.playButton.setInnerDrawable(playInner, themeColor);
		this.bookmarkButton = (ColorfulImageView) this.floatButton.findViewById(R.id.tts_float_bookmark_btn);
		this.bookmarkButton.setBaseColor(baseColor);
		this.bookmarkButton.setInnerDrawable(
				(BitmapDrawable) reader.getResources().getDrawable(R.drawable.tts_float_bookmark_inner), themeColor);
		RelativeLayout.LayoutParams floatParams = new RelativeLayout.LayoutParams(-2, -2);
		this.rootLayout.addView(this.floatButton, floatParams);
		View floatView = this.floatButton;
		ViewGroup.LayoutParams layoutParams = floatView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(-2, -2);
		}
		// The button has not been laid out yet, so it is measured here to get the size used for
		// clamping below. Width is unspecified; height is exact only when positive.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		floatView.measure(widthSpec,
				height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int left;
		int top;
		// Example: ratios 0.5 and 0.25 in a 1080×1920 root give left 540 and top 480. A measured
		// width of 600 would overflow (1140 > 1080), so left becomes 480. A negative ratio puts
		// the button at the left edge, vertically centred.
		if (!(xRatio < 0.0f) && !(yRatio < 0.0f)) {
			left = (int) (this.rootLayout.getWidth() * xRatio);
			top = (int) (this.rootLayout.getHeight() * yRatio);
			// 超出父布局时贴边
			if (this.floatButton.getMeasuredWidth() + left > this.rootLayout.getWidth()) {
				left = this.rootLayout.getWidth() - this.floatButton.getMeasuredWidth();
			}
			if (this.floatButton.getMeasuredHeight() + top > this.rootLayout.getHeight()) {
				top = this.rootLayout.getHeight() - this.floatButton.getMeasuredHeight();
			}
		} else {
			left = 0;
			top = (this.rootLayout.getHeight() - this.floatButton.getMeasuredHeight()) / 2;
		}
		// Margins go on the same params object passed to addView, placing the button from the
		// root's top-left corner.
		floatParams.setMargins(left, top, 0, 0);
		this.floatButton.setOnClickListener(this);
		this.floatButton.setOnTouchListener(new FloatBtnTouchListener(this, reader));
		// Starts the delayed hide right after the button appears.
		this.scheduleAutoHide();
		this.textColors = AppUtils.createSelectedColorStateList(-11316397, reader.readerView.getThemeColor());
		this.controlPane = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.tts_controlpane, null);
		this.voiceGallery = (MyGallery) this.controlPane.findViewById(R.id.voice_listview);
		this.addVoiceView = (TextView) this.controlPane.findViewById(R.id.addvoice_tv);
		this.addVoiceView.setOnClickListener(this);
		this.helpView = (TextView) this.controlPane.findViewById(R.id.help_tv);
		this.helpView.setPadding(AppUtils.dpToPx(8.0f), AppUtils.dpToPx(6.0f), AppUtils.dpToPx(8.0f),
				AppUtils.dpToPx(6.0f));
		this.helpView.setOnClickListener(this);
		this.controlPane.findViewById(R.id.ttssetting_tv).setOnClickListener(this);
		// 定时退出选项：开关、15分钟、30分钟、1小时、2小时
		int rowHeight = AppUtils.dpToPx(50.0f);
		LinearLayout timerRow = new LinearLayout(this.reader);
		this.timerOptions = timerRow;
		timerRow.setOrientation(0);
		timerRow.setGravity(16);
		timerRow.setPadding(AppUtils.dpToPx(12.0f), 0, 0, 0);
		timerRow.setLayoutParams(new FrameLayout.LayoutParams(-1, rowHeight));
		this.controlPane.addView(timerRow);
		CheckSwitchBox idleQuitBox = new CheckSwitchBox(this.reader);
		// Tags are Integers, so findViewWithTag(31) in onClick autoboxes to Integer 31 and matches
		// by equals.
		idleQuitBox.setTag(Integer.valueOf(31));
		idleQuitBox.applyStyle();
		idleQuitBox.setLabelColor(-11316397);
		idleQuitBox.setAccentColor(this.reader.readerView.getThemeColor());
		idleQuitBox.setLabel("定时朗读");
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(-2, -2);
		boxParams.rightMargin = AppUtils.dpToPx(4.0f);
		timerRow.addView(idleQuitBox, boxParams);
		LinearLayout item15 = (LinearLayout) this.reader.getLayoutInflater()
				.inflate(R.layout.reader_preference_subitem_text, null);
		LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(-1, -2);
		params15.weight = 1.0f;
		item15.setLayoutParams(params15);
		// Each timer item's tag is its minute count, which onClick reads back as the new
		// iTtsIdleExitMode.
		item15.setTag(Integer.valueOf(15));
		item15.setOnClickListener(this);
		TextView text15 = (TextView) item15.getChildAt(0);
		text15.setTextColor(this.textColors);
		text15.setText("15分钟");
		timerRow.addView(item15);
		LinearLayout item30 = (LinearLayout) this.reader.getLayoutInflater()
				.inflate(R.layout.reader_preference_subitem_text, null);
		LinearLayout.LayoutParams params30 = new LinearLayout.LayoutParams(-1, -2);
		params30.weight = 1.0f;
		item30.setLayoutParams(params30);
		item30.setTag(Integer.valueOf(30));
		item30.setOnClickListener(this);
		TextView text30 = (TextView) item30.getChildAt(0);
		text30.setTextColor(this.textColors);
		text30.setText("30分钟");
		timerRow.addView(item30);
		LinearLayout item60 = (LinearLayout) this.reader.getLayoutInflater()
				.inflate(R.layout.reader_preference_subitem_text, null);
		LinearLayout.LayoutParams params60 = new LinearLayout.LayoutParams(-1, -2);
		params60.weight = 1.0f;
		item60.setLayoutParams(params60);
		item60.setTag(Integer.valueOf(60));
		item60.setOnClickListener(this);
		TextView text60 = (TextView) item60.getChildAt(0);
		text60.setTextColor(this.textColors);
		text60.setText("1小时");
		timerRow.addView(item60);
		LinearLayout item120 = (LinearLayout) this.reader.getLayoutInflater()
				.inflate(R.layout.reader_preference_subitem_text, null);
		LinearLayout.LayoutParams params120 = new LinearLayout.LayoutParams(-1, -2);
		params120.weight = 1.0f;
		item120.setLayoutParams(params120);
		item120.setTag(Integer.valueOf(120));
		item120.setOnClickListener(this);
		TextView text120 = (TextView) item120.getChildAt(0);
		text120.setTextColor(this.textColors);
		text120.setText("2小时");
		timerRow.addView(item120);
		// The callback is attached before setSwitchChecked restores the saved switch state.
		idleQuitBox.setCheckCallback(new IdleQuitSwitchListener(this));
		idleQuitBox.setSwitchChecked(Config.ReaderSec.iTtsIdleQuit);
		RelativeLayout.LayoutParams paneParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 12 anchors the pane to the root's bottom; width -1 matches the parent and height -2
		// wraps the content.
		paneParams.addRule(12);
		this.rootLayout.addView(this.controlPane, paneParams);
		this.controlPane.setOnTouchListener(reader);
		this.controlPane.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.menu_bg));
		BitmapDrawable dashLine = (BitmapDrawable) SkinManager.getDrawable2(R.drawable.dashline, new int[]{0});
		dashLine.setTileModeX(Shader.TileMode.REPEAT);
		this.controlPane.findViewById(R.id.line).setBackgroundDrawable(dashLine);
		((TextView) this.controlPane.findViewById(R.id.tip_atv)).setTextColor(reader.readerView.getThemeColor());
		this.headsetReceiver = new HeadsetEjectReceiver();
		// AUDIO_BECOMING_NOISY is broadcast when audio output is about to leave the headphones;
		// this filter asks for the highest priority.
		IntentFilter headsetFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
		headsetFilter.setPriority(Integer.MAX_VALUE);
		this.reader.registerReceiver(this.headsetReceiver, headsetFilter);
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		this.phoneStateReceiver = new PhoneStateReceiver(this);
		reader.registerReceiver(this.phoneStateReceiver, phoneFilter);
		// Arms the timed quit from the moment reading opens.
		this.scheduleIdleQuit();
		// Cleared just before playText; markActive is the only code in this class that sets it
		// true.
		this.active = false;
		this.playText(text);
		// In mode 2, delayedStartTask is posted on the pane 2 s after start; destroy removes it if
		// it is still pending.
		if (this.engineMode == 2) {
			this.controlPane.postDelayed(this.delayedStartTask, 2000L);
		}
	}

	/**
	 * 悬浮按钮触发开始朗读
	 */
	static void startFromFloatButton(TtsController controller) {
		// The pause icon is shown only when a speak call started, which needs the engine to exist
		// and playState to be 3, 4 or 5.
		if (controller.engineMode == 2) {
			if (controller.speakWithXunfei(false)) {
				controller.playButton.setImageResource(R.drawable.tts_float_pause);
			}
		} else if (controller.speakWithSystemTts()) {
			controller.playButton.setImageResource(R.drawable.tts_float_pause);
		}
	}

	/**
	 * 悬浮按钮触发暂停朗读
	 */
	static void pauseFromFloatButton(TtsController controller) {
		// A user pause sets state 3, unlike pauseSpeech's temporary state 5. It acts only in state
		// 4 and swaps the icon back to play.
		if (controller.engineMode == 2) {
			if (controller.xunfeiSynth != null && controller.playState == 4) {
				controller.playState = 3;
				controller.xunfeiSynth.b();
				controller.playButton.setImageResource(R.drawable.tts_float_play);
			}
		} else if (controller.systemTts != null && controller.playState == 4) {
			controller.playState = 3;
			controller.systemTts.stop();
			controller.playButton.setImageResource(R.drawable.tts_float_play);
		}
	}

	/**
	 * Marks a temporary interruption (state 5) and returns it. isSpeaking stays true, and either
	 * speak method can start again from this state.
	 */
	static int setWaitingState(TtsController controller) {
		controller.playState = 5;
		return 5;
	}

	/**
	 * Returns false when mode equals the current mode; see setEngine.
	 */
	static boolean changeEngine(TtsController controller, int mode) {
		return controller.setEngine(mode);
	}

	/**
	 * 提示下载安装语音引擎
	 */
	static void showTtsDownloadDialog(TtsController controller) {
		// The background color follows night mode, and the button choice goes to
		// EyesFreeInstallCallback.
		DialogBuilder.showDefaultDialog(controller.reader, false).setButtons("下载TTS Extended", "我知道了", new String[0])
				.setFullscreen(Config.ReaderSec.iFullScreen).setButtonColors(-11316397, -8618884)
				.setBackgroundColor(Config.ReaderSec.iNightmode ? -13750738 : -65794)
				.setTitle("语音朗读引擎数据错误，请自行下载安装语音朗读引擎，如讯飞TTS、三星TTS、SVOX等\n\n安装及设置步骤:\n1.安装主程序和语音包\n2.进入系统设置->语音输入输出设置界面自行配置\n3.若系统中没有语音输入输出设置界面，请下载第三方TTS Extended软件")
				.setCallback(new EyesFreeInstallCallback(controller)).getDialog()
				.setBackground(DrawableFactory.getDrawable(R.drawable.dlg_subbg));
	}

	static boolean clearRateAdjusting(TtsController controller) {
		controller.rateAdjusting = false;
		return false;
	}

	static boolean markActive(TtsController controller) {
		controller.active = true;
		return true;
	}

	/**
	 * 设置讯飞引擎参数并开始朗读当前句
	 */
	static void configureXunfeiAndSpeak(TtsController controller) {
		// Parameters are set before speaking so the first sentence uses the saved voice and speed;
		// voice_name is skipped when none is saved.
		controller.xunfeiSynth.a("engine_type", "local");
		if (Config.ReaderSec.iXunfeiTtsVoiceName != null) {
			controller.xunfeiSynth.a("voice_name", Config.ReaderSec.iXunfeiTtsVoiceName);
		}
		controller.xunfeiSynth.a("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
		// State 3 is needed here because speakWithXunfei refuses to start from any state other
		// than 3, 4 or 5.
		controller.playState = 3;
		controller.playButton.setImageResource(R.drawable.tts_float_pause);
		TtsSegment seg = controller.sentences.get(controller.sentenceIndex);
		controller.reader.applyFontSpacing(seg.startPos, seg.endPos);
		controller.speakWithXunfei(false);
	}

	static boolean clearAutoHideScheduled(TtsController controller) {
		controller.autoHideScheduled = false;
		return false;
	}

	static boolean startXunfeiSpeaking(TtsController controller) {
		return controller.speakWithXunfei(false);
	}

	/**
	 * 按句末标点把一段文字切分成句子
	 */
	private void splitSentences(String chunk, int baseOffset) {
		int len = chunk.length();
		int start = 0;
		if (this.pendingOffset > 0) {
			start = this.pendingOffset;
			this.pendingOffset = 0;
		}
		// 句子分割逻辑
		int segStart = start;
		int atStart = 1;
		char prevChar = 0;
		int idx;
		for (idx = start; idx < len; idx++) {
			char c = chunk.charAt(idx);
			// At the start of a segment, blanks and control chars (≤ ' '), full-width spaces and
			// closing or ASCII double quotes are skipped by moving segStart past them.
			if (atStart == 1 && (c == '　' || c == '”' || c <= ' ' || c == '"')) {
				segStart++;
			} else if (c == '。' || c == '！' || c == '？' || c == '；' || c == '…') {
				String sub = chunk.substring(segStart, idx + 1);
				// One-char segments are dropped, such as the second '…' of "好……" right after the
				// first one split.
				if (sub.length() > 1) {
					sentences.add(new TtsSegment(this, sub, baseOffset + segStart, baseOffset + idx, true));
				}
				segStart = idx + 1;
				atStart = 1;
			} else if (c == '.' && (prevChar > '9' || prevChar < '0')) {
				String sub = chunk.substring(segStart, idx + 1);
				if (sub.length() > 1) {
					sentences.add(new TtsSegment(this, sub, baseOffset + segStart, baseOffset + idx, true));
				}
				segStart = idx + 1;
				atStart = 1;
			} else {
				atStart = 0;
			}
			prevChar = c;
		}
		// 处理末尾剩余文本
		if (segStart != idx) {
			String sub = chunk.substring(segStart, idx);
			if (sub.length() > 0) {
				sentences.add(new TtsSegment(this, sub, baseOffset + segStart, baseOffset + idx, false));
			}
		}
	}

	/**
	 * 判断是否有句子列表，如果没有则从下一章加载
	 */
	private void playNextChunk(String text, boolean appendNext) {
		// Refills sentences, pulling further text forward until some segment exists. It then sets
		// sentenceIndex to 0 when appendNext is true, or to the last segment otherwise, so a
		// backward move continues from the end of the previous text. Example: 4 segments with
		// appendNext false give index 3. Unlike playText, it does not start speech.
		splitIntoSentences(text);
		int count = sentences.size();
		while (count <= 0) {
			// 没有句子，尝试加载下一块文字
			String nextText = reader.getCurrentText(true, 0);
			if (nextText == null) {
				// With no more text, reading ends and the user is told; sentences stays empty.
				TextReader.endSpeechReading(reader);
				Toast.makeText(reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
				return;
			}
			splitIntoSentences(nextText);
			count = sentences.size();
		}
		int idx = (!appendNext) ? (count - 1) : 0;
		sentenceIndex = idx;
		TtsSegment seg = sentences.get(idx);
		reader.applyFontSpacing(seg.startPos, seg.endPos);
	}

	private void splitIntoSentences(String text) {
		// Positions passed on are absolute in text: after each newline, pos advances by the line
		// length plus one. Example: "ab。\ncd" splits "ab。" at 0 and then "cd" at 4.
		sentences.clear();
		int pos = 0;
		while (true) {
			int nlIdx = text.indexOf(10);
			if (nlIdx == -1) {
				break;
			}
			splitSentences(text.substring(0, nlIdx), pos);
			text = text.substring(nlIdx + 1);
			pos += nlIdx + 1;
		}
		if (text.length() > 0) {
			splitSentences(text, pos);
		}
		// 只有一个句子时，按最后一个逗号再分成两段
		if (sentences.size() == 1) {
			int commaIdx = text.lastIndexOf(65292);
			if (-1 != commaIdx && commaIdx > pendingSkip) {
				int startIdx = 0;
				if (pendingSkip > 0) {
					startIdx = pendingSkip;
					pendingSkip = 0;
				}
				int totalLen = text.length();
				TtsSegment seg1 = null;
				String part1 = text.substring(startIdx, commaIdx + 1);
				if (!StringUtils2.isEmpty(part1)) {
					seg1 = new TtsSegment(this, part1, pos + startIdx,
							pos + commaIdx, true);
				}
				TtsSegment seg2 = null;
				String part2 = text.substring(commaIdx + 1);
				if (!StringUtils2.isEmpty(part2)) {
					seg2 = new TtsSegment(this, part2, pos + commaIdx + 1,
							pos + totalLen, false);
				}
				if (seg1 != null && seg2 != null) {
					sentences.clear();
					sentences.add(seg1);
					sentences.add(seg2);
				}
			}
		}
	}

	/**
	 * 过滤朗读文本
	 */
	private static String filterText(String text) {
		// Empty input, or input the filter removes entirely, becomes a single space, so the
		// engines are never handed an empty string. replaceAll treats the expression as a regex.
		if (StringUtils2.isEmpty(text)) {
			text = " ";
		} else if (!StringUtils2.isEmpty(Config.ReaderSec.iFilterExpression)) {
			String filtered = text.replaceAll(Config.ReaderSec.iFilterExpression, "");
			if (StringUtils2.isEmpty(filtered)) {
				text = " ";
			} else {
				text = filtered;
			}
		}
		return text;
	}

	/**
	 * 切换朗读引擎，模式未变时返回false
	 */
	boolean setEngine(int mode) {
		boolean changed;
		if (this.engineMode == mode) {
			changed = false;
		} else {
			// The current engine is stopped and released before switching, so two engines are
			// never kept alive.
			if (this.engineMode == 2) {
				if (this.xunfeiSynth != null) {
					this.xunfeiSynth.d();
					this.xunfeiSynth.e();
					this.xunfeiSynth = null;
				}
			} else if (this.systemTts != null) {
				this.systemTts.stop();
				this.systemTts.shutdown();
				this.systemTts = null;
			}
			this.lastEngineMode = this.engineMode;
			this.engineMode = mode;
			// Persists the choice as mode + 2: mode 2 stores 4 and mode 0 stores 2.
			Config.ReaderSec.iDefTts = this.engineMode + 2;
			// In mode 2, loadVoices runs first and may itself call setEngine(0) when fewer than
			// two voices are listed. A new system engine reports back through onInit.
			if (this.engineMode == 2) {
				this.loadVoices();
				this.xunfeiSynth = com.iflytek.cloud.g.a(this.reader, this.xunfeiListener);
			} else {
				this.systemTts = new TextToSpeechBeta(this.reader, this);
			}
			changed = true;
		}
		return changed;
	}

	/**
	 * 用讯飞引擎朗读当前句，resume为true时继续被暂停的朗读
	 */
	final boolean speakWithXunfei(boolean resume) {
		boolean started;
		// With resume true, c() is called instead of passing the sentence. Otherwise the filtered
		// current sentence goes out with synthesizerListener. Either way the state becomes 4.
		if (this.xunfeiSynth != null && (this.playState == 3 || this.playState == 4 || this.playState == 5)) {
			if (resume) {
				this.xunfeiSynth.c();
			} else {
				String text = filterText(this.sentences.get(this.sentenceIndex).text);
				this.xunfeiSynth.a(text, this.synthesizerListener);
			}
			this.playState = 4;
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	/**
	 * 延迟隐藏悬浮按钮
	 */
	final void scheduleAutoHide() {
		// StartAnimRunnable runs 2.5 s later on the button's message queue.
		this.floatButton.postDelayed(new StartAnimRunnable(this), 2500L);
		this.autoHideScheduled = true;
	}

	/**
	 * Starts the timed quit again from now: with iTtsIdleQuit on, reading ends after
	 * iTtsIdleExitMode minutes. Without a chosen time (0) nothing is timed.
	 */
	final void scheduleIdleQuit() {
		// Removing first keeps at most one quit task pending. Example: 30 minutes posts it
		// 1,800,000 ms ahead.
		this.reader.uiHandler.removeCallbacks(this.idleQuitTask);
		if (Config.ReaderSec.iTtsIdleQuit && Config.ReaderSec.iTtsIdleExitMode > 0) {
			this.reader.uiHandler.postDelayed(this.idleQuitTask, Config.ReaderSec.iTtsIdleExitMode * 60000L);
		}
	}

	/**
	 * 加载语音列表并选中当前语音
	 */
	final void loadVoices() {
		// Each entry is a String[] whose index 1 is compared with the saved iFlytek voice name.
		this.voices = this.reader.getTtsVoices();
		this.voiceIndex = 0;
		if (this.engineMode == 2) {
			// In mode 2, entry 0 is never chosen: a missing name or a match at 0 falls back to
			// entry 1 and stores its name. Example: a name matching entry 3 gives voiceIndex 3.
			// With one entry or none, the controller switches to the system engine.
			if (this.voices.size() > 1) {
				if (Config.ReaderSec.iXunfeiTtsVoiceName != null) {
					for (int i = 0; i < this.voices.size(); i++) {
						String[] voice = this.voices.get(i);
						if (Config.ReaderSec.iXunfeiTtsVoiceName.equalsIgnoreCase(voice[1])) {
							this.voiceIndex = i;
							break;
						}
					}
					if (this.voiceIndex == 0) {
						this.voiceIndex = 1;
						Config.ReaderSec.iXunfeiTtsVoiceName = this.voices.get(1)[1];
					}
				} else {
					Config.ReaderSec.iXunfeiTtsVoiceName = this.voices.get(1)[1];
				}
			} else {
				this.setEngine(0);
			}
		}
		SpinnerAdapter adapter = this.voiceGallery.getSpinnerAdapter();
		// The adapter is made once. Later calls swap its item list, reset the gallery and notify,
		// keeping the same select listener.
		if (adapter == null) {
			VoiceSelectAdapter voiceAdapter = new VoiceSelectAdapter(this, this.reader, this.voices);
			this.voiceGallery.setSpinnerAdapter(voiceAdapter);
			this.voiceGallery.setOnSelectListener(new VoiceSelectListener(this));
		} else {
			((VoiceSelectAdapter) adapter).items = this.voices;
			this.voiceGallery.resetItems();
			((VoiceSelectAdapter) adapter).notifyDataSetChanged();
		}
		this.voiceGallery.selectItem(this.voiceIndex);
	}

	/**
	 * 临时中断朗读
	 */
	private void pauseSpeech() {
		// Temporary stop: state 5 keeps isSpeaking true, so swipe and skip can later restart
		// speech through resumeSpeech.
		if (this.engineMode == 2) {
			if (this.xunfeiSynth != null && this.playState == 4) {
				this.playState = 5;
				this.xunfeiSynth.d();
			}
		} else if (this.systemTts != null && this.playState == 4) {
			this.playState = 5;
			this.systemTts.stop();
		}
	}

	/**
	 * 从当前句继续朗读
	 */
	final void resumeSpeech() {
		// Restarts the current sentence from its beginning; for iFlytek, resume is false.
		if (this.engineMode == 2) {
			this.speakWithXunfei(false);
		} else {
			this.speakWithSystemTts();
		}
	}

	/**
	 * 用系统TTS朗读当前句
	 */
	final boolean speakWithSystemTts() {
		boolean started;
		if (this.systemTts != null && (this.playState == 3 || this.playState == 4 || this.playState == 5)) {
			// utteranceId carries sentenceIndex as text, while onUtteranceCompleted reads the
			// field.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("streamType", "3");
			params.put("utteranceId", String.valueOf(this.sentenceIndex));
			String text = filterText(this.sentences.get(this.sentenceIndex).text);
			this.systemTts.speak(text, 1, params);
			this.playState = 4;
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	/**
	 * 显示引擎初始化失败的提示
	 */
	private void showEngineError() {
		// lastEngineMode 2 means the user came from the iFlytek engine, so only a toast is shown.
		// Otherwise a non-cancelable dialog appears; the boolean from c() on the singleton
		// (created here if absent) picks its first button and goes to TtsInstallCallback.
		if (this.lastEngineMode == 2) {
			Toast toast = Toast.makeText(this.reader, "内置语音缺失，无法正常使用", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (com.iflytek.cloud.j.a() == null) {
				com.iflytek.cloud.j.a(this.reader, "appid=YOUR_APP_ID,engine_mode=plus");
			}
			boolean supportsXunfei = com.iflytek.cloud.j.a().c();
			DialogBuilder dlg = DialogBuilder.showDefaultDialog(this.reader, false);
			dlg.setDialogCancelable(false)
					.setFullscreen(Config.ReaderSec.iFullScreen)
					.setButtons(supportsXunfei ? "切换至讯飞语记" : "立即下载", "退出朗读", new String[0])
					.setButtonColors(-11316397, -8618884)
					.setBackgroundColor(Config.ReaderSec.iNightmode ? -13750738 : -65794)
					.setTitle("您的手机系统有缺陷，无法使用内置语音朗读引擎")
					.setCallback(new TtsInstallCallback(this, supportsXunfei)).getDialog()
					.setBackground(DrawableFactory.getDrawable(R.drawable.dlg_subbg));
		}
	}

	/**
	 * Any exception from the query counts as not enforced, so onInit then applies the saved rate.
	 */
	private boolean checkDefaultsEnforced() {
		boolean enforced = false;
		try {
			enforced = this.systemTts.areDefaultsEnforcedExtended();
		} catch (Exception ex) {
		}
		return enforced;
	}

	/**
	 * An existing engine is stopped first through stopPlayback(false), which also resets playState
	 * to 0 and notifies readerView. It returns false only when the constructor throws; otherwise
	 * the result arrives later in onInit.
	 */
	private boolean createSystemTts() {
		boolean success = false;
		if (this.systemTts != null) {
			this.stopPlayback(false);
		}
		try {
			this.systemTts = new TextToSpeechBeta(this.reader, this);
			success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return success;
	}

	/**
	 * 获取当前引擎模式
	 */
	public final int getMode() {
		return this.engineMode;
	}

	/**
	 * 设置引擎模式
	 */
	public final void setMode(int mode) {
		// Only records the mode; unlike setEngine, it neither releases nor creates an engine.
		this.lastEngineMode = this.engineMode;
		this.engineMode = mode;
	}

	/**
	 * 滑动调节朗读进度
	 */
	public final void onSwipe(int direction, boolean cancelled) {
		// Acts only while speaking (state 4 or 5). Each call with at least one full moveThreshold
		// of travel pauses speech and adds ±1 to swipeTotal. A sentence moves once the count runs
		// more than 3 past swipeLast. Example: from swipeLast 0, the fourth positive call gives 4
		// - 0 > 3, which advances one sentence and sets swipeLast to 4. A cancel clears both
		// counters and resumes.
		if (this.isSpeaking()) {
			if (cancelled) {
				this.swipeLast = 0;
				this.swipeTotal = 0;
				this.resumeSpeech();
			} else {
				// Integer division: travel shorter than moveThreshold in either direction gives 0
				// and is ignored.
				int steps = direction / this.reader.moveThreshold;
				if (steps != 0) {
					this.pauseSpeech();
					this.swipeTotal += ((steps > 0) ? 1 : -1);
					if (this.swipeTotal - this.swipeLast > 3) {
						this.swipeLast = this.swipeTotal;
						if (this.sentenceIndex < this.sentences.size() - 1) {
							++this.sentenceIndex;
							TtsSegment seg = this.sentences.get(this.sentenceIndex);
							this.reader.applyFontSpacing(seg.startPos, seg.endPos);
						} else {
							// Past the last segment, the next text is loaded at index 0; before
							// the first, the previous text is loaded at its last segment.
							String text = this.reader.getCurrentText(true, 0);
							if (text != null) {
								this.playNextChunk(text, true);
							}
						}
					} else if (this.swipeTotal - this.swipeLast < -3) {
						this.swipeLast = this.swipeTotal;
						if (this.sentenceIndex > 0) {
							--this.sentenceIndex;
							TtsSegment seg = this.sentences.get(this.sentenceIndex);
							this.reader.applyFontSpacing(seg.startPos, seg.endPos);
						} else {
							String text = this.reader.getCurrentText(false, 0);
							if (text != null) {
								this.playNextChunk(text, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 开始朗读文本
	 */
	public final void playText(String text) {
		int count;
		// Starts over at segment 0 and pulls further text until some segment exists.
		this.sentenceIndex = 0;
		this.splitIntoSentences(text);
		for (count = this.sentences.size(); count <= 0; count = this.sentences.size()) {
			String nextText = this.reader.getCurrentText(true, 0);
			if (nextText == null) {
				TextReader.endSpeechReading(this.reader);
				Toast.makeText(this.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
				return;
			}
			this.splitIntoSentences(nextText);
		}
		if (this.engineMode == 2) {
			// Without a synthesizer, the singleton is made if absent and the synthesizer is
			// created with xunfeiListener. The method then returns without speaking or changing
			// the icon.
			if (this.xunfeiSynth == null) {
				if (com.iflytek.cloud.j.a() == null) {
					com.iflytek.cloud.j.a(this.reader, "appid=YOUR_APP_ID,engine_mode=plus");
				}
				this.xunfeiSynth = com.iflytek.cloud.g.a(this.reader, this.xunfeiListener);
				return;
			}
			this.speakWithXunfei(false);
		} else {
			// 文本中没有中文字符时允许退回英文发音
			boolean needUnfilter = false;
			// Runs only on the first system start (no engine, state 0). If no code point in any
			// segment falls in the two ranges counted as Chinese, onInit may fall back to English.
			if (this.systemTts == null && this.playState == 0 && this.sentences.size() > 0) {
				for (TtsSegment seg : this.sentences) {
					int len = (seg.text != null) ? seg.text.length() : 0;
					int j = 0;
					while (j < len) {
						int cp = seg.text.codePointAt(j);
						if ((cp >= 19968 && cp <= 40869)
								|| (cp >= 65072 && cp <= 65440)) {
							needUnfilter = true;
							break;
						}
						++j;
					}
					if (needUnfilter) {
						break;
					}
				}
				if (!needUnfilter) {
					this.useEnglishFallback = true;
				}
			}
			// speakWithSystemTts fails while no engine exists or the state is not 3, 4 or 5. A new
			// engine is then made, whose onInit speaks, or the error is shown if creation throws.
			if (!this.speakWithSystemTts()) {
				if (!this.createSystemTts()) {
					this.showEngineError();
				}
				return;
			}
		}
		this.playButton.setImageResource(R.drawable.tts_float_pause);
		TtsSegment seg2 = this.sentences.get(this.sentenceIndex);
		this.reader.applyFontSpacing(seg2.startPos, seg2.endPos);
	}

	/**
	 * 显示或隐藏控制面板
	 */
	public final void setControlsVisible(boolean visible) {
		// Visibility is set before the SkinManager slide animation starts.
		int v = visible ? View.VISIBLE : View.GONE;
		this.controlPane.setVisibility(v);
		if (visible) {
			this.controlPane.startAnimation(SkinManager.getInstance().inFromBottomAnim);
		} else {
			this.controlPane.startAnimation(SkinManager.getInstance().outToBottomAnim);
		}
	}

	/**
	 * 跳转到上一句或下一句
	 */
	public final void skipSentence(boolean forward) {
		// Acts only in states 3, 4 or 5. A forward step moves and resumes at once, or plays the
		// next text when already at the last segment.
		if (this.playState == 3 || this.playState == 4 || this.playState == 5) {
			this.pauseSpeech();
			if (forward) {
				if (this.sentenceIndex < this.sentences.size() - 1) {
					++this.sentenceIndex;
					TtsSegment seg = this.sentences.get(this.sentenceIndex);
					this.reader.applyFontSpacing(seg.startPos, seg.endPos);
					this.resumeSpeech();
				} else {
					String text = this.reader.getCurrentText(forward, 0);
					if (text != null) {
						this.playText(text);
					}
				}
			} else {
				// Backward steps cancel any pending sentenceAdvanceTask and post it again 1 s
				// later, so quick repeated presses trigger it only once, after the last press. At
				// index 0 the previous text plays from its first segment, since playText resets
				// the index.
				this.reader.uiHandler.removeCallbacks(this.sentenceAdvanceTask);
				if (this.sentenceIndex > 0) {
					--this.sentenceIndex;
					TtsSegment seg = this.sentences.get(this.sentenceIndex);
					this.reader.applyFontSpacing(seg.startPos, seg.endPos);
					this.reader.uiHandler.postDelayed(this.sentenceAdvanceTask, 1000L);
				} else {
					String text = this.reader.getCurrentText(forward, 0);
					if (text != null) {
						this.playText(text);
					}
				}
			}
		}
	}

	/**
	 * 判断控制面板是否可见
	 */
	public final boolean isControlsVisible() {
		return this.controlPane.getVisibility() == View.VISIBLE;
	}

	/**
	 * 调整朗读速度
	 */
	public final boolean adjustSpeed(int delta) {
		// Returns false unless speaking. The iFlytek speed is an integer kept within 1..200 and
		// changes by delta / moveThreshold. The system rate is kept within 0.5..4.0 and changes by
		// 0.0175 per step. Example: moveThreshold 20 and delta 45 give 2 steps, which is +2 or
		// +0.035.
		if (!this.isSpeaking()) return false;
		if (!this.rateAdjusting) {
			this.rateAdjusting = true;
			this.pauseSpeech();
		}
		if (this.engineMode == 2) {
			if (delta > 0 && Config.ReaderSec.iXunfeiTtsSpeakRate < 200) {
				Config.ReaderSec.iXunfeiTtsSpeakRate += delta / this.reader.moveThreshold;
				if (Config.ReaderSec.iXunfeiTtsSpeakRate > 200) {
					Config.ReaderSec.iXunfeiTtsSpeakRate = 200;
				}
				this.xunfeiSynth.a("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
			} else if (delta < 0 && Config.ReaderSec.iXunfeiTtsSpeakRate > 1) {
				Config.ReaderSec.iXunfeiTtsSpeakRate += delta / this.reader.moveThreshold;
				if (Config.ReaderSec.iXunfeiTtsSpeakRate <= 0) {
					Config.ReaderSec.iXunfeiTtsSpeakRate = 1;
				}
				this.xunfeiSynth.a("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
			}
		} else {
			if (delta > 0 && Config.ReaderSec.iTtsSpeakRate < 4.0f) {
				// The quotient is taken in integers before scaling, so partial steps are dropped.
				Config.ReaderSec.iTtsSpeakRate += delta / this.reader.moveThreshold * 0.0175f;
				if (Config.ReaderSec.iTtsSpeakRate > 4.0f) {
					Config.ReaderSec.iTtsSpeakRate = 4.0f;
				}
				this.systemTts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
			} else if (delta < 0 && Config.ReaderSec.iTtsSpeakRate > 0.5f) {
				Config.ReaderSec.iTtsSpeakRate += delta / this.reader.moveThreshold * 0.0175f;
				if (Config.ReaderSec.iTtsSpeakRate < 0.5f) {
					Config.ReaderSec.iTtsSpeakRate = 0.5f;
				}
				this.systemTts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
			}
		}
		return true;
	}

	/**
	 * 创建系统TTS引擎
	 */
	public final void initSystemTts() {
		this.systemTts = new TextToSpeechBeta(this.reader, this);
	}

	// --- OnClickListener ---
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ttssetting_tv) {
			Intent intent = new Intent(this.reader, SpeechSetting.class);
			intent.putExtra("default_intent_key", this.engineMode);
			this.reader.startActivity(intent);
		} else if (id == R.id.addvoice_tv) {
			TextReader.showVoiceDownloadDialog(this.reader);
		} else if (id == R.id.help_tv) {
			TextReader.showReaderHelp(this.reader, 3);
		} else {
			// Remaining clicks are read as timer choices, with the tag as the minute count.
			// Clicking the duration already in force while the timer is on does nothing.
			int mode = (Integer) v.getTag();
			if (Config.ReaderSec.iTtsIdleQuit && mode == Config.ReaderSec.iTtsIdleExitMode) {
				return;
			}
			// With the timer off, the duration is stored and the switch tagged 31 is turned on.
			// With it on, the old item's label is deselected and the new one selected and
			// animated.
			if (!Config.ReaderSec.iTtsIdleQuit) {
				Config.ReaderSec.iTtsIdleExitMode = mode;
				((CheckSwitchBox) this.timerOptions.findViewWithTag(31)).setSwitchChecked(true);
			} else {
				((LinearLayout) this.timerOptions.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode))
						.getChildAt(0).setSelected(false);
				TextView tv = (TextView) ((LinearLayout) this.timerOptions.findViewWithTag(mode))
						.getChildAt(0);
				tv.setSelected(true);
				tv.startAnimation(AnimationUtils.loadAnimation(this.reader, R.anim.scale_from_2sx_to_1x));
				Config.ReaderSec.iTtsIdleExitMode = mode;
			}
			// Restarting the countdown makes the new duration count from this click.
			this.scheduleIdleQuit();
		}
	}

	/**
	 * 停止朗读播放
	 */
	public final void stopPlayback(boolean fullStop) {
		// Acts only when the current mode's engine exists: the state becomes 0, the engine is
		// released and nulled, and the play icon returns. fullStop true skips
		// readerView.onSpeechStopped.
		if (this.engineMode == 2) {
			if (this.xunfeiSynth != null) {
				this.playState = 0;
				this.xunfeiSynth.d();
				this.xunfeiSynth.e();
				this.xunfeiSynth = null;
				this.playButton.setImageResource(R.drawable.tts_float_play);
				if (!fullStop) {
					this.reader.readerView.onSpeechStopped();
				}
			}
		} else if (this.systemTts != null) {
			this.playState = 0;
			this.systemTts.stop();
			this.systemTts.shutdown();
			this.systemTts = null;
			this.playButton.setImageResource(R.drawable.tts_float_play);
			if (!fullStop) {
				this.reader.readerView.onSpeechStopped();
			}
		}
	}

	/**
	 * 切换播放/暂停
	 */
	public final void togglePlay() {
		// A pause happens only in state 4. Otherwise a resume is tried: iFlytek through
		// speakWithXunfei(true), and the system engine by speaking the current sentence again,
		// since stop() discarded it. If that fails because no engine exists or the state is wrong,
		// a new engine is created instead.
		boolean handled = false;
		if (this.engineMode == 2) {
			if (this.xunfeiSynth != null) {
				if (this.playState == 4) {
					this.playState = 3;
					this.xunfeiSynth.b();
					this.playButton.setImageResource(R.drawable.tts_float_play);
					handled = true;
				}
			}
		} else if (this.systemTts != null && this.playState == 4) {
			this.playState = 3;
			this.systemTts.stop();
			this.playButton.setImageResource(R.drawable.tts_float_play);
			handled = true;
		}
		if (!handled) {
			if (this.engineMode == 2) {
				if (!this.speakWithXunfei(true)) {
					if (com.iflytek.cloud.j.a() == null) {
						com.iflytek.cloud.j.a(this.reader, "appid=YOUR_APP_ID,engine_mode=plus");
					}
					this.xunfeiSynth = com.iflytek.cloud.g.a(this.reader, this.xunfeiListener);
				} else {
					this.playButton.setImageResource(R.drawable.tts_float_pause);
					TtsSegment seg = this.sentences.get(this.sentenceIndex);
					this.reader.applyFontSpacing(seg.startPos, seg.endPos);
				}
			} else if (!this.speakWithSystemTts()) {
				this.createSystemTts();
			} else {
				this.playButton.setImageResource(R.drawable.tts_float_pause);
				TtsSegment seg = this.sentences.get(this.sentenceIndex);
				this.reader.applyFontSpacing(seg.startPos, seg.endPos);
			}
		}
	}

	/**
	 * 销毁朗读控制器，清理资源
	 */
	public final void destroy(boolean fullStop) {
		// Pending start and quit tasks are removed before the engine is stopped, and then both
		// views leave the root.
		this.lastEngineMode = -1;
		this.active = false;
		this.controlPane.removeCallbacks(this.delayedStartTask);
		this.reader.uiHandler.removeCallbacks(this.idleQuitTask);
		this.reader.unregisterReceiver(this.headsetReceiver);
		this.stopPlayback(fullStop);
		this.rootLayout.removeView(this.controlPane);
		this.rootLayout.removeView(this.floatButton);
		if (this.phoneStateReceiver != null) {
			this.reader.unregisterReceiver(this.phoneStateReceiver);
			this.phoneStateReceiver = null;
		}
		// With iTtsTimeQuitOnlyOne set, the timer switch is turned off once this reading session
		// ends.
		if (Config.ReaderSec.iTtsTimeQuitOnlyOne) {
			Config.ReaderSec.iTtsIdleQuit = false;
		}
	}

	// --- OnInitListener ---
	@Override
	public final void onInit(int status, int utteranceId) {
		// Status 0 is success. playState is 2 while the language is chosen. setLanguage results -1
		// and -2 count as failure; English is tried only when useEnglishFallback is set.
		if (status == 0) {
			this.loadVoices();
			this.playState = 2;
			int result = this.systemTts.setLanguage(Locale.CHINA);
			if (result == -1 || result == -2) {
				if (this.useEnglishFallback) {
					result = this.systemTts.setLanguage(Locale.US);
				}
				if (result == -1 || result == -2) {
					this.playState = 0;
					// After coming from iFlytek, the failure shows a toast. Otherwise the
					// controller switches to iFlytek when c() on the singleton returns true, or
					// explains in a dialog when it does not.
					if (this.lastEngineMode == 2) {
						Toast toast = Toast.makeText(this.reader, "内置语音不支持中文，请检查语音输入输出配置", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						if (com.iflytek.cloud.j.a() == null) {
							com.iflytek.cloud.j.a(MyApplication.getInstance(), "appid=YOUR_APP_ID,engine_mode=plus");
						}
						if (com.iflytek.cloud.j.a().c()) {
							this.setEngine(2);
						} else {
							DialogBuilder dlg = DialogBuilder.showDefaultDialog(this.reader, true);
							dlg.setFullscreen(Config.ReaderSec.iFullScreen)
									.setTitle("当前语音引擎不支持中文发音~\n请检查语音输入输出配置，在其中确保能正常听到中文聆听示例(支持讯飞TTS、三星TTS、SVOX等)")
									.setButtons("检查设置", "完美朗读，推荐使用讯飞语记", new String[0])
									.setCallback(new VoiceInstallCallback(this))
									.getDialog().setOnDismissListener(new ReaderDismissListener(this));
						}
					}
					return;
				}
			}
			// State 3 must be set before speakWithSystemTts, which refuses other states. The saved
			// rate is skipped when the engine enforces its own defaults.
			this.playState = 3;
			this.systemTts.setOnUtteranceCompletedListener(this);
			if (!this.checkDefaultsEnforced()) {
				this.systemTts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
			}
			this.playButton.setImageResource(R.drawable.tts_float_pause);
			TtsSegment seg = this.sentences.get(this.sentenceIndex);
			this.reader.applyFontSpacing(seg.startPos, seg.endPos);
			this.speakWithSystemTts();
		} else {
			this.playState = 0;
			this.showEngineError();
		}
	}

	// --- OnUtteranceCompletedListener ---
	@Override
	public final void onUtteranceCompleted(String utteranceId) {
		// Completions count only in state 4. The pause and stop paths set 3, 5 or 0 before calling
		// stop(), so the utterances they cut off are ignored. Example with 5 segments: finishing
		// index 2 speaks index 3. Finishing 3 reaches index 4, which is spoken if isLast is true;
		// otherwise ChapterLoadTask is posted with it. Finishing 4 reaches 5 and posts
		// NextChapterRunnable.
		if (this.playState == 4) {
			int count = this.sentences.size();
			if (count > 0) {
				++this.sentenceIndex;
				if (this.sentenceIndex < count - 1) {
					TtsSegment seg = this.sentences.get(this.sentenceIndex);
					this.reader.applyFontSpacing(seg.startPos, seg.endPos);
					this.speakWithSystemTts();
				} else if (this.sentenceIndex == count - 1) {
					TtsSegment seg = this.sentences.get(this.sentenceIndex);
					if (seg.isLast) {
						this.reader.applyFontSpacing(seg.startPos, seg.endPos);
						this.speakWithSystemTts();
					} else {
						Runnable task = new ChapterLoadTask(this, seg);
						this.reader.uiHandler.post(task);
					}
				} else if (this.sentenceIndex == count) {
					Runnable task = new NextChapterRunnable(this);
					this.reader.uiHandler.post(task);
				}
			}
		}
	}

	/**
	 * State 5 counts as speaking, so swipe and rate gestures keep working during their own
	 * temporary pause.
	 */
	public final boolean isSpeaking() {
		return this.playState == 4 || this.playState == 5;
	}

	public final void pauseIfPlaying() {
		// State 4 goes through togglePlay's pause branch, while state 3 reaches its resume path.
		if (this.playState == 3 || this.playState == 4) {
			this.togglePlay();
		}
	}
}
