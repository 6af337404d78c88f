/*
 * Shows a search box and a pull-to-refresh list. The box, through
 * SubjectSearchEditorActionListener, calls performSearch, which sets the empty view to loading and
 * queries BookShareAPI with this fragment as the listener. OnNewDataArrived then either fills the
 * list with a BookShareAdapter or sets the empty view's state. Taps on results go to
 * PickResultItemClickListener.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aerfa.reader.R;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

/**
 * Searches the book bar's shared books and subjects by keyword. In mode 2 (the "mode" argument)
 * the screen is a picker: a tap hands the subject back to the host activity.
 */
public class SubjectSearchFragment extends Fragment implements DataArrivedListener {
	/** BookShareAPI's answer to a search. */
	static final int MSG_SEARCH = 79;
	Activity hostActivity;
	/**
	 * Taken from the "mode" argument; it is 0 when there are no arguments or the key is missing.
	 */
	int mode;
	EditText searchEdit;
	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.subject_search_fragment, container, false);
		hostActivity = getActivity();
		mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
		searchEdit = (EditText) root.findViewById(R.id.et_search_word);
		searchEdit.setOnEditorActionListener(new SubjectSearchEditorActionListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusHandler());
		listView = (PullToRefreshListView) root.findViewById(R.id.listview);
		listView.setOnItemClickListener(new PickResultItemClickListener(this));
		emptyView = (NetRequestEmptyView) root.findViewById(R.id.netrequest_emptyview);
		// The state shown before any search has run.
		emptyView.setState(NetRequestEmptyView.STATE_NO_RESULT, "搜一下，会有大发现~~");
		listView.setEmptyView(emptyView);
		return root;
	}

	static void performSearch(SubjectSearchFragment fragment, String query) {
		fragment.emptyView.setState(NetRequestEmptyView.STATE_LOADING);
		BookShareAPI.getInstance().SearchMatchTypeBookList(query, 0, true, 10, fragment);
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// Answers to other requests, or ones that arrive after the fragment has left its activity,
		// return false and touch no views.
		if (requestId != MSG_SEARCH || !isAdded()) {
			return false;
		}
		// On code 0 the data is taken as a list of bar items and replaces the whole adapter, so
		// each search shows only its own results. Integer.MIN_VALUE shows the empty state, and any
		// other code shows the failed state.
		if (retCode == 0) {
			listView.setAdapter(new BookShareAdapter(hostActivity, (List<BookShareMeta.MbookBarBaseStyleItem>) data));
		} else if (retCode == Integer.MIN_VALUE) {
			emptyView.setState(NetRequestEmptyView.STATE_EMPTY);
		} else {
			emptyView.setState(NetRequestEmptyView.STATE_FAILED);
		}
		return true;
	}
}
