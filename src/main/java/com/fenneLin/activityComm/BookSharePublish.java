/*
 * Lets the user compose and send one of six kinds of book-community posts, chosen by the integer
 * "request_type" extra (100 to 105). onCreate reads the extras that type needs and shows or hides
 * the title field, the quoted topic title and the book card with its rating bar, then colours the
 * views. The right toolbar button checks text lengths for that type, calls the matching
 * BookShareAPI method with this activity as listener and moves publishState to 1. OnNewDataArrived
 * then moves it to 0 or -1. While it is 1, back and the left button are ignored and the send
 * button cannot be clicked.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.ActivityThemeHelper;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.SkinRatingBar;
import com.fenneLin.views.SlowStrechScrollView;
import com.fenneLin.speech.VoiceInputLauncher;

import java.util.ArrayList;

public class BookSharePublish extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		RatingBar.OnRatingBarChangeListener, DataArrivedListener {
	private AlignedTextView titleView;
	private ImageView leftButton, rightButton, voiceSearchButton;
	EditText	titleEdit;
	EditText	contentEdit;
	private AutoNightTextView bookTitleView, contentTitleView, tipView;
	private TextView	recommendView;
	private SkinRatingBar ratingBar;
	private AutoNightImageView	coverView;
	private int requestType;
	private long topicId;
	private long userId;
	private View	titleContainer;
	private String bookId;
	private String bookName;
	private String coverPath;
	private float bookScore;
	private int  bookStore;
	private String topicTitle="";
	private SlowStrechScrollView scrollView;
	private Dialog progressDialog;
	
	/**
	 * Shared gate between sending, back navigation and the send button. Its default of 0 lets the
	 * user leave before anything has been sent.
	 */
	private int		publishState;
	// 1: sending, -1: failed, 0: succeeded
	private void setPublishState(int state){
		// publishState is assigned only here, so the button, the dialog and the state always
		// change together.
		publishState=state;
		if(publishState==1){
			// The dialog gets cancelListener, so cancelling it counts as a failure and re-enables
			// the send button.
			progressDialog=ActionMenuDialog.showProgress(BookSharePublish.this,"正在发送",BookSharePublish.this);
			progressDialog.setOnCancelListener(cancelListener);
			// Blocks a second request while one is still pending.
			rightButton.setClickable(false);
		}
		else if(publishState==-1){
			rightButton.setClickable(true);
			dismissProgress();
			Toast.makeText(BookSharePublish.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
		else if(state==0){
			dismissProgress();
			Toast.makeText(BookSharePublish.this, "发布成功", Toast.LENGTH_SHORT).show();
			rightButton.setClickable(true);
			// The activity closes 500 ms later, after the success toast has been shown.
			rightButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					BookSharePublish.this.finish();
				}
			}, 500);
		}
	}
	
	private void dismissProgress(){
		// progressDialog stays null until the first send, and it may already be gone after a
		// cancel.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	@Override
	public boolean OnNewDataArrived(int type, int code, Object data, Object... objects) {
		// Only these result types change the state. Any other type is ignored but still returns
		// true. A code of 0 means success and any other code, for example 3, becomes -1.
		if(type==4 || type==1 || type==4 || type==7
				|| type==1 || type==11){
			setPublishState(code==0?0:-1);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode -1 is Activity.RESULT_OK, and request code 1 matches the one passed to
		// VoiceInputLauncher.launch. The first recognition result replaces the whole text of the
		// title field if it has focus, otherwise of the content field. An empty list or an empty
		// string changes nothing.
		if(resultCode==-1 && requestCode==1){
			ArrayList<String> strList=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if(strList!=null && strList.size()>0){
				String result=strList.get(0);
				if(result.length()>0){
					if(titleEdit.isFocused()){
						titleEdit.setText(result);
					}else{
						contentEdit.setText(result);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed(){
		// Back is ignored while a send is pending.
		if(publishState!=1)
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Each case checks its lengths first. On failure it shows a toast and returns before any
		// request is made or the state changes.
		if(v==rightButton){
			switch (requestType) {
			case 100:{
				String contentText=contentEdit.getText().toString();
				int length=contentText.length();
				// Length is counted in Java chars: 4 is rejected, 5 and 200 pass, 201 is rejected.
				if(length<5 || length>200){
					Toast.makeText(BookSharePublish.this,"回复内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				BookShareAPI.getInstance().CommentBookShare(topicId, contentText, BookSharePublish.this);
				setPublishState(1);
				break;
			}
			case 101:{
				String contentText=contentEdit.getText().toString();
				int length=contentText.length();
				if(length<5 || length>200){
					Toast.makeText(BookSharePublish.this,"回复内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				BookShareAPI bookShareApi = BookShareAPI.getInstance();
				if (bookShareApi != null)
				{
					// The user id is sent as a decimal string and topicId is cast to int, so it
					// keeps only the low 32 bits.
					bookShareApi.replyTopic(userId+"",(int)topicId, null, contentText, BookSharePublish.this);
				}
				setPublishState(1);
				break;
			}
			case 102:{
				String title=titleEdit.getText().toString(),content=contentEdit.getText().toString();
				int length=title.length();
				// A book review needs a 5 to 30 char title, but its content may be empty, up to
				// 200 chars.
				if(length<5 || length>30){
					Toast.makeText(BookSharePublish.this,"标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
					return;
				}else if(content.length()>200){
					Toast.makeText(BookSharePublish.this,"内容长度超限: 0~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				// bookScore starts as the "book_score" extra and is replaced each time the rating
				// bar changes.
				BookShareAPI.getInstance().publishBookComment(userId+"", bookStore, bookId, bookName, title, content, bookScore, BookSharePublish.this);
				setPublishState(1);
				break;
			}
			case 103:{
				String contentText=contentEdit.getText().toString();
				int length=contentText.length();
				if(length<5 || length>200){
					Toast.makeText(BookSharePublish.this,"评论内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				// This local comes from the logged-in user in InforSyn and shadows the userId
				// field read from the extras.
				long userId=InforSyn.getInstance().getUser().getUserId();
				BookShareAPI.getInstance().replyBookComment(userId + "", (int)topicId, contentText, BookSharePublish.this);
				setPublishState(1);
				break;
			}
			case 104:{
				String title=titleEdit.getText().toString(),content=contentEdit.getText().toString();
				int length1=title.length(),length2=content.length();
				if(length1<5 || length1>30){
					Toast.makeText(BookSharePublish.this,"标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
					return;
				}else if(length2<5 || length2>200){
					Toast.makeText(BookSharePublish.this,"内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				long userId=InforSyn.getInstance().getUser().getUserId();
				// The topic is published with the logged-in user's id and 0 as the second
				// argument.
				BookShareAPI.getInstance().publishTopic(userId+"", 0, title, content, BookSharePublish.this);
				setPublishState(1);
				break;
			}
			case 105:{
				String contentText=contentEdit.getText().toString();
				int length=contentText.length();
				if(length<5 || length>200){
					Toast.makeText(BookSharePublish.this,"评论内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
					return;
				}
				// For a book list comment, topicId holds the list id taken from the "topic_id"
				// extra.
				BookShareAPI.getInstance().commentBookList((int)topicId, contentText, BookSharePublish.this);
				setPublishState(1);
				break;
			}

			default:
				break;
			}
		}else if(v==voiceSearchButton){
			// Request code 1 is the one onActivityResult checks for.
			VoiceInputLauncher.launch(BookSharePublish.this,1);
		}else if(v==leftButton){
			// The left toolbar button acts like back and is likewise ignored while sending.
			if(publishState!=1)
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshare_publish_layout);
		ActivityThemeHelper.apply(this);

		titleView=(AlignedTextView) findViewById(R.id.title_tv);
		titleView.initTitleStyle();
		titleView.setAlignMode(2);
		titleView.setTitleText("发布话题");
		titleContainer=findViewById(R.id.title_text_container);
		leftButton=(ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		rightButton=(ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_ok, new int[0]));
		rightButton.setOnClickListener(this);
		scrollView=(SlowStrechScrollView) findViewById(R.id.scroll_panel);
		
		// The book card stays hidden unless request type 102 shows it again below.
		findViewById(R.id.content_view).setVisibility(View.GONE);
		tipView=(AutoNightTextView) findViewById(R.id.text_tip);
		voiceSearchButton=(ImageView) findViewById(R.id.voicesearch_iv);

		titleEdit=(EditText) findViewById(R.id.title_et);
		contentEdit=(EditText) findViewById(R.id.content_et);
		contentTitleView=(AutoNightTextView) findViewById(R.id.content_title_tv);
		
		voiceSearchButton.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(this);
		// Both watchers have empty bodies, so typing triggers nothing here.
		contentEdit.addTextChangedListener(titleWatcher);
		titleEdit.addTextChangedListener(contentWatcher);

		Bundle bundle=getIntent().getExtras();
		// A missing or unknown type, default 0, leaves the generic layout, and the send button
		// then does nothing.
		requestType=bundle.getInt("request_type", 0);
		switch (requestType) {
		case 100:{
			titleView.setTitleText("回复话题");
			// topicId is -1 when the extra is missing.
			topicId=bundle.getLong("topic_id", -1);
			topicTitle=bundle.getString("topic_title");
			contentTitleView.setText(topicTitle);
			contentTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		}
		case 101:{
			titleView.setTitleText("回复话题");
			topicId=bundle.getLong("topic_id", -1);
			userId=bundle.getLong("user_id", -1);
			topicTitle=bundle.getString("topic_title");
			contentTitleView.setText(topicTitle);
			contentTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		}
		case 102:{
			titleView.setTitleText("发表书评");
			bookId=bundle.getString("bid");
			userId=bundle.getLong("user_id",-1);
			bookName=bundle.getString("book_name");
			// A missing score gives -1, which is passed straight to the rating bar below.
			bookScore=bundle.getFloat("book_score",-1);
			bookStore=bundle.getInt("book_store", -1);
			coverPath=bundle.getString("cover_path");

			View contentView=findViewById(R.id.content_view);
			contentView.setVisibility(View.VISIBLE);
			// 12 dp margins on the top and sides and 8 dp at the bottom, converted to pixels.
			int pad1=AppUtils.dpToPx(12.0F), pad2=AppUtils.dpToPx(8.0F);
			LinearLayout.LayoutParams	coverViewLP=(LinearLayout.LayoutParams)contentView.getLayoutParams();
			coverViewLP.bottomMargin=pad2;
			coverViewLP.topMargin=pad1;
			coverViewLP.leftMargin=pad1;
			coverViewLP.rightMargin=pad1;
			contentView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookrec_generalbg, new int[]{0}));
			bookTitleView=(AutoNightTextView) findViewById(R.id.title_atntv);
			recommendView=(TextView) findViewById(R.id.recommend_tv);
			ratingBar=(SkinRatingBar) findViewById(R.id.rating_rb);
			coverView=(AutoNightImageView) findViewById(R.id.bookportrait_atnimv);
			bookTitleView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			recommendView.setBackgroundColor(SkinManager.getInstance().dayColors[4].iValue);
			recommendView.setTextColor(SkinManager.clientBgColor);
			coverView.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, new int[]{0}));
			// The cover stays the default thumbnail unless a non-empty path is given. Both tags
			// are set before loadImage is called.
			if(coverPath!=null && coverPath.length()>0){
				coverView.setTag(R.id.tag_first,coverPath);
				coverView.setTag(R.id.tag_second,Boolean.valueOf(MyApplication.enabled));
				ImageLoader.getInstance().loadImage(coverView, false);
			}
			// The listener is attached after the initial rating is set. The bar is then made
			// editable so the user can change bookScore.
			ratingBar.setRating(bookScore);
			ratingBar.setOnRatingBarChangeListener(this);
			ratingBar.setClickable(true);
			ratingBar.setIsIndicator(false);
			bookTitleView.setText(bookName);
			recommendView.setText(" 请打分 ");
			int horiColor = SkinManager.getInstance().dayColors[3].iValue;
			// The divider uses the day text colour with AppUtils.applyAlpha applied.
			int bgColor=AppUtils.applyAlpha(horiColor, 40);
			findViewById(R.id.hori_fr1).setBackgroundColor(bgColor);
			contentTitleView.setVisibility(View.GONE);
			titleEdit.setVisibility(View.VISIBLE);
			break;
		}
		case 103:{
			titleView.setTitleText("回复书评");
			topicId=bundle.getLong("topic_id", -1);
			userId=bundle.getLong("user_id", -1);
			topicTitle=bundle.getString("topic_title");
			contentTitleView.setText(topicTitle);
			contentTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		}
		case 104:{
			titleView.setTitleText("发表话题");
			userId=bundle.getLong("user_id",-1);
			topicTitle=bundle.getString("topic_title");
			contentTitleView.setVisibility(View.GONE);
			titleEdit.setVisibility(View.VISIBLE);
			break;
		}
		case 105:{
			titleView.setTitleText("评论书单");
			topicTitle=bundle.getString("topic_title");
			topicId=bundle.getLong("topic_id", -1);
			contentTitleView.setText(topicTitle);
			contentTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		}

		default:
			break;
		}
		// These skin colours are applied once for every request type, after the type-specific
		// setup.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		titleView.setTitleColor(SkinManager.getInstance().dayColors[0].iValue);
		titleContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		findViewById(R.id.vert_spbar).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		titleEdit.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		contentEdit.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		tipView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		voiceSearchButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookshare_voice_btn, new int[]{0}));
		contentTitleView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		// The hint colour follows night mode as it is at creation and is not updated later.
		if(Config.ReaderSec.iNightmode){
			titleEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
			contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		}else{
			titleEdit.setHintTextColor(getResources().getColor(R.color.bt_menu_text_color));
			contentEdit.setHintTextColor(getResources().getColor(R.color.bt_menu_text_color));
		}
	}

	TextWatcher titleWatcher=new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	};
	
	TextWatcher contentWatcher=new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	};

	@Override
	public void onFocusChange(View arg0, boolean isfocus) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRatingChanged(RatingBar arg0, float score, boolean flag) {
		// Stores the latest score so that type 102 sends what the bar currently shows.
		bookScore=score;
	}
	
	DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// The dialog is dismissed and the state goes to -1, which shows the failure toast and
			// re-enables sending.
			dialog.dismiss();
			setPublishState(-1);
		}
	};
}
