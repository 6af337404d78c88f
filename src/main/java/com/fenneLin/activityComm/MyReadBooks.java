/*
 * Shows the book list for the category named in the launching intent, fetched through the
 * InforSynHelper singleton with this activity as the callback. onCreate wires the views, applies
 * the skin and starts a forced load. Later list or empty-view page requests reach onRefresh and
 * load again without forcing. onInforSynResponse appends each non-empty result to one growing
 * adapter, and reports empty or failed results in the empty view or as a toast.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ReadHistoryAdapter;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;

import java.util.List;

public class MyReadBooks extends BaseActivity implements View.OnClickListener, InforSynHelper.InforSynListener, ChapterPageListener{
	private int type;
	private String category;
	private AlignedTextView titleView;
	private ImageView backButton;
	private ImageView rightButton;
	private PinnedHeaderPullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 2 when the intent has no "type" extra, and 2 is the only value
		// loadCategoryBooks acts on.
		type=getIntent().getIntExtra("type", 2);
		// Serves as both the title text and the key of the data request.
		category=getIntent().getStringExtra("category");
		setContentView(R.layout.myreadbooks);
		titleView=(AlignedTextView) findViewById(R.id.title_tv);
		titleView.setAlignMode(2);
		titleView.setDisplayText(category);
		
		backButton=(ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		rightButton=(ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.INVISIBLE);
		listView=(PinnedHeaderPullToRefreshListView) this.findViewById(R.id.listview);
		listView.setPullMode(8);
		listView.setPageListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		
		LayoutInflater lif=LayoutInflater.from(this);
		// Passing the list as parent with attach false gives the header layout params without
		// adding it as a row; setPinnedHeader takes it instead.
		View header=lif.inflate(R.layout.read_history_item_header, listView,false);
		listView.setPinnedHeader(header);
		emptyView=(NetRequestEmptyView) this.findViewById(R.id.netrequest_emptyview);
		emptyView.setPageListener(this);
		listView.setEmptyView(emptyView);
		// Must run after titleView and backButton are assigned, since applyTheme uses both.
		applyTheme();
        // The first load is forced; later requests from onRefresh pass false.
        loadCategoryBooks(true);
	}
	
	// Only the category detail type requests data.
	private void loadCategoryBooks(boolean force){
		if (type==2) {
			InforSynHelper.getInstance().getBookCategoryDetail(category, force, this);
		}
	}

	@Override
	public final void applyTheme() {
		View titlebarContainer=findViewById(R.id.title_text_container);
		titlebarContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		titleView.applyTextColor(SkinManager.getInstance().dayColors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[]{}));
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[]{}));
		
	}

	@Override
	public void onClick(View v) {
		if (v==backButton) {
			finish();
		}
	}

	@Override
	public void onInforSynResponse(InfoSynResponse rsp) {
		// Ends the refresh indicator whether the response succeeded or failed.
		listView.onRefreshComplete();
		if (rsp.error==null && rsp.resObj!=null) {
			List list=(List) rsp.resObj;
			if (list.size()<=0) {
				// A visible empty view means no rows are shown yet, so its state is updated;
				// otherwise a toast leaves the existing rows in place.
				if(emptyView.getVisibility()!=View.VISIBLE){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else{
					emptyView.showState(0, new String[0]);
				}
			}
			else {
				// Results accumulate: two responses of 20 books each leave 40 rows in the same
				// adapter.
				ReadHistoryAdapter bsa=(ReadHistoryAdapter) listView.getListAdapter();
				if (bsa!=null) {
					bsa.content.dataList.addAll(list);
					bsa.notifyDataSetChanged();
				}
				else {
					bsa=new ReadHistoryAdapter(this,list);
					listView.setAdapter(bsa);
				}
			}
		}
		else {
			if(emptyView.getVisibility()!=View.VISIBLE){
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
			else{
				emptyView.showState(2, new String[0]);
			}
		}
	}

	@Override
	public final void onRefresh(int params) {
		loadCategoryBooks(false);
	}
}
