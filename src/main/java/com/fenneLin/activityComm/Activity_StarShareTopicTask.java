package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The book bar's jobs: posts and replies being sent, books being downloaded, and how each ended.
 */
public class Activity_StarShareTopicTask extends BookBarBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookbar_list_screen);
		((TextView) findViewById(R.id.title_tv)).setText("书吧任务");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		findViewById(R.id.search_et).setVisibility(View.GONE);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(emptyView);
		applySkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> rows = new ArrayList<String>();
		for (BookSharePublishManager.PublishTask task : BookSharePublishManager.getInstance().getTasks()) {
			String state = task.state == BookSharePublishManager.STATE_SENDING ? (task.download ? "下载中" : "发送中")
					: task.state == BookSharePublishManager.STATE_DONE ? "完成" : "失败";
			rows.add((task.download ? "下载：" : "发表：") + task.title + "  " + state
					+ (task.message.length() > 0 ? "（" + task.message + "）" : ""));
		}
		emptyView.setState(NetRequestEmptyView.STATE_EMPTY, "没有任务");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public void applySkin() {
		super.applySkin();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
	}
}
