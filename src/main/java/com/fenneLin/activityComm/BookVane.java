/*
 * Shows a book list screen whose content BookVaneController loads for the id in the "id" string
 * extra. onCreate turns that string into a long, binds the toolbar views, passes the root view to
 * the controller, starts loading and then applies the theme. Clicks retry a failed load, go back,
 * open search or scroll to the top. Any other TextView or ImageView opens the book detail screen
 * using the book info stored in its tag.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.controller.BookVaneController;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.ScrollableLinearLayout;
import common.util.text.strings.StringUtils2;

public class BookVane extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	private BookVaneController controller;
	private View rootView;
	private View titleLayout;
	private AlignedTextView titleView;
	private ImageView backButton;
	private ImageView searchButton;
	private ScrollableLinearLayout scrollLayout;
	private NetRequestEmptyView	emptyView;

	@Override
	public final void applyTheme() {
		// The controller repaints its own content first, then the window background and the
		// toolbar are reskinned.
		controller.refreshTheme();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		titleView.setTitleColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		searchButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		searchButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_searchbook, new int[0]));
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			controller.retry();
		} else if (v == backButton) {
			finish();
		} else if (v == searchButton) {
			ActivityStackManager.getInstance().startClassFromTop(Cmcc_BsGoSearch.class);
		} else if (v == titleView) {
			controller.scrollToTop();
		} else if (v instanceof TextView || v instanceof ImageView) {
			BookMeta.MBookSimpleInfo book=(BookMeta.MBookSimpleInfo) v.getTag(R.id.book_cid);
			Bundle bundle=new Bundle();
			bundle.putParcelable("bookinfo", book);
			Intent intent=new Intent(activity, Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		String bookVaneId = getIntent().getStringExtra("id");
		long id;
		// An empty or non-numeric id becomes -1, so "abc" gives -1 and "42" gives 42.
		if (StringUtils2.isNotEmpty(bookVaneId)) {
			try {
				id = Long.parseLong(bookVaneId);
			} catch (Exception e) {
				id = -1;
			}
		} else
			id = -1;
		setContentView(R.layout.bookvane);
		rootView = findViewById(R.id.root_container);
		titleLayout = rootView.findViewById(R.id.title_layout);
		titleView = (AlignedTextView) titleLayout.findViewById(R.id.title_tv);
		titleView.initTitleStyle();
		titleView.setAlignMode(2);
		titleView.setOnClickListener(this);
		backButton = (ImageView) titleLayout.findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		searchButton = (ImageView) titleLayout.findViewById(R.id.toolbar_right_btn);
		searchButton.setOnClickListener(this);
		// The search button has a click handler but starts invisible.
		searchButton.setVisibility(View.INVISIBLE);
		scrollLayout = (ScrollableLinearLayout) rootView.findViewById(R.id.ScrollableLayout);
		emptyView=(NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryClickListener(BookVane.this);
		// The controller is created after the views are bound so it can find them in rootView.
		// load runs before applyTheme, which calls controller.refreshTheme.
		controller = new BookVaneController(activity, rootView);
		controller.load(id);
		applyTheme();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
