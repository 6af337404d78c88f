package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * More of a book bar user. Mode 2 ("default_intent_key") picks one of the signed-in user's posts
 * to mention: the result carries its id ("default_intent_key"), title ("default_intent_key2") and
 * kind ("default_intent_key3"). Any other mode shows the replies of the user
 * "default_intent_key2" (named "default_intent_key3"; the signed-in user when absent).
 */
public class Activity_Shubar_PersonHome_More extends BaseFragmentActivity implements DataArrivedListener,
		View.OnClickListener {
	final List<BookShareMeta.MbookBarTopicItem> topics = new ArrayList<BookShareMeta.MbookBarTopicItem>();
	private ArrayAdapter<String> titles;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_person_more);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		AlignedTextView title = (AlignedTextView) findViewById(R.id.title_tv);
		ListView pickList = (ListView) findViewById(R.id.pick_lv);
		if (getIntent().getIntExtra("default_intent_key", 0) == 2) {
			title.setAlignedText("选择帖子");
			titles = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
			pickList.setAdapter(titles);
			pickList.setOnItemClickListener(new PickTopicItemListener(this));
			BookShareAPI.getInstance().GetUserTopics(0, 0, this);
		} else {
			pickList.setVisibility(View.GONE);
			Bundle args = new Bundle();
			args.putLong("default_intent_key", getIntent().getLongExtra("default_intent_key2", -1));
			String name = getIntent().getStringExtra("default_intent_key3");
			args.putString("default_intent_key2", name == null ? "我" : name);
			PersonalReplyMoreFragment replies = new PersonalReplyMoreFragment();
			replies.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, replies).commitAllowingStateLoss();
		}
		applyTheme();
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		if (retCode == 0) {
			for (BookShareMeta.MbookBarBaseStyleItem item : (List<BookShareMeta.MbookBarBaseStyleItem>) data) {
				BookShareMeta.MbookBarTopicItem topic = (BookShareMeta.MbookBarTopicItem) item;
				topics.add(topic);
				titles.add(topic.iTitle.length() > 0 ? topic.iTitle : topic.iContent);
			}
		} else if (retCode == Integer.MIN_VALUE) {
			Toast.makeText(this, "还没有发表过帖子", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
	}
}
