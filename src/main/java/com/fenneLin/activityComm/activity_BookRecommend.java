/*
 * Screen that lists recommended books. Its id, type and key come from the intent or, after
 * recreation, from the saved state. It requests recommendations on create and again when the empty
 * view is tapped. Reply 100113 either fills the list, with a header row on top, or switches the
 * empty view to a no-data or error state.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class activity_BookRecommend extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private ImageView backButton, rightButton;
	private AlignedTextView titleView;
	/**
	 * onSaveInstanceState saves these three request values under the same keys that onCreate
	 * reads.
	 */
	private long recommendId;
	private int recommendType;
	private String recommendKey;
	
	@Override
	public boolean OnNewDataArrived(int nRequestID, int err_code,
			Object oArg, Object... params) {
		switch(nRequestID) {
		case 100113:
			if( err_code == 0 ) {
				// The reply list is changed in place, with the header inserted at index 0.
				List l  = (List)oArg;
				if( l != null && l.size() > 0 ) {
					// header row placed above the recommended books
					BookMeta.MBookStoreStyle mbi = new BookMeta.MBookStoreStyle();
					mbi.styleType = 24;
					mbi.title = "你可能还喜欢这些书";
					mbi.actionType = -1;
					mbi.rowCount = 5;
					l.add(0, mbi);
					// A later reply, such as one after a retry, reuses the existing adapter;
					// otherwise a new one is built from a data source.
					BookListAdapter2 blah = (BookListAdapter2)listView.getWrappedAdapter();
					if( blah != null ) {
						blah.setData(l);
						blah.notifyDataSetChanged();
					} else {
						BookListDataSource blds = new BookListDataSource(this, l);
						blah = new BookListAdapter2(blds);
						listView.setAdapter(blah);
					}
				} else {
					// A null or empty list shows state 0 and a failed request shows state 2, while
					// onClick shows state 1 during a retry.
					emptyView.showState(0, new String[0]);
				}
			} else {
				emptyView.showState(2, new String[0]);
			}
			break;
		}
		// Returns true for every request id.
		return true;
	}
	
	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
        backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
        backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		titleView.setTextColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
	}
	
	@Override
	public void onClick(View v) {
		// The title and the right button also send clicks here, but no branch handles them.
		if( v == backButton ) {
			finish();
		} else if( v == emptyView ) {
			// The retry uses the same arguments as the first request in onCreate.
			BookContentLoader.getInstance().requestRecommend(recommendId, recommendType, recommendKey, 0L, this);
			emptyView.showState(1, new String[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent. The defaults are 0 for the id and 3 for the
        // type, and the key may be null.
        if( savedInstanceState != null ) {
        	recommendId = savedInstanceState.getLong("default_intent_key", 0);
        	recommendType = savedInstanceState.getInt("default_intent_key2", 3);
        	recommendKey = savedInstanceState.getString("default_intent_key3");
        } else {
        	recommendId = getIntent().getLongExtra("default_intent_key", 0);
        	recommendType = getIntent().getIntExtra("default_intent_key2", 3);
        	recommendKey = getIntent().getStringExtra("default_intent_key3");
        }
		setContentView(R.layout.activity_bookrecommend);
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		titleView.applyStyle(2);
		titleView.setOnClickListener(this);
		titleView.setDisplayText("猜你喜欢");
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		// The right button is hidden but keeps its listener.
		rightButton.setVisibility(View.INVISIBLE);
        listView = (PullToRefreshListView)findViewById(R.id.listview);
        listView.setDivider(null);
        emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
        // The list shows the empty view until an adapter with rows is set.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new BookRecommendItemClickListener(this));
        // The theme is applied only after the views are found, because applyTheme uses backButton,
        // titleView and listView.
        applyTheme();
        BookContentLoader.getInstance().requestRecommend(recommendId, recommendType, recommendKey, 0L, this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("default_intent_key", recommendId);
		outState.putInt("default_intent_key2", recommendType);
		outState.putString("default_intent_key3", recommendKey);
		super.onSaveInstanceState(outState);
	}
}
