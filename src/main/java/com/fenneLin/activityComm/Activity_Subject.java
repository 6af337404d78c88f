package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;

/**
 * A subject of the bookstore: the styles of the subject whose id is the "id" extra (a string),
 * under the "title" extra; tapping a row opens its style. Activity_Discount and Activity_MonthPay
 * show their subjects here with their own rows and default titles.
 */
public class Activity_Subject extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	private ListView listView;
	private NetRequestEmptyView emptyView;
	private ImageView backButton;
	private long subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_styles);
		try {
			subjectId = Long.parseLong(getIntent().getStringExtra("id"));
		} catch (Exception e) {
			subjectId = 0;
		}
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title_tv)).setText(title == null ? defaultTitle() : title);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new StoreStyleClickListener(this));
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnClickListener(this);
		listView.setEmptyView(emptyView);
		applyTheme();
		load();
	}

	private void load() {
		emptyView.setState(1, new String[0]);
		BookStoreManager.getInstance().requestSubject(subjectId, 0, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int msgId, int result, Object data, Object... extras) {
		if (msgId == BookStoreManager.MSG_SUBJECT) {
			if (result != 0) {
				emptyView.setState(2, new String[0]);
			} else if (((List<?>) data).isEmpty()) {
				emptyView.setState(0, new String[0]);
			} else {
				listView.setAdapter(newAdapter((List<BookMeta.MBookStoreStyle>) data));
			}
		}
		return true;
	}

	String defaultTitle() {
		return "专题";
	}

	ListAdapter newAdapter(List<BookMeta.MBookStoreStyle> styles) {
		return new SubjectStyleAdapter(this, styles);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == emptyView) {
			load();
		}
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
	}
}
