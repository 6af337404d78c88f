/*
 * A row filled by bindItem from an MBookBarShareItem. setAttachClickListener makes its listener
 * the row's own click listener. showDownloading is called after bindItem to reveal the state
 * label.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.FileUtils;

/**
 * A book shared in the book bar, as its detail screen shows it: name, author and file, who
 * shared it, and whether it is being downloaded. A tap goes to the attach listener.
 */
public class BookBarAttachLocalBook extends LinearLayout {
	private TextView titleView;
	private TextView infoView;
	private TextView stateView;

	public BookBarAttachLocalBook(Context context) {
		super(context);
	}

	public BookBarAttachLocalBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bindItem needs these three labels, which only exist when the row is inflated from a
		// layout.
		titleView = (TextView) findViewById(R.id.title_tv);
		infoView = (TextView) findViewById(R.id.info_tv);
		stateView = (TextView) findViewById(R.id.state_tv);
	}

	public void setAttachClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void bindItem(BookShareMeta.MBookBarShareItem item, int position) {
		// Any 《 or 》 already in the name are stripped before wrapping, so "《三体》" and "三体" both
		// show as "《三体》".
		titleView.setText("《" + item.iBookName.replaceAll("《|》", "") + "》");
		// Parts are separated by two spaces and skipped when missing: author "A", size 0 and
		// poster "B" give "A  B 分享".
		StringBuilder info = new StringBuilder();
		if (item.iAuthor != null && item.iAuthor.length() > 0) {
			info.append(item.iAuthor).append("  ");
		}
		if (item.iFileSize > 0) {
			info.append(FileUtils.formatSize(item.iFileSize)).append("  ");
		}
		if (item.iPosterName != null) {
			info.append(item.iPosterName).append(" 分享");
		}
		infoView.setText(info.toString());
		// Hidden on every bind, so a reused row does not keep the previous book's downloading
		// label.
		stateView.setVisibility(View.GONE);
	}

	/** Shows that the book is being downloaded. */
	public void showDownloading() {
		stateView.setText("下载中...");
		stateView.setVisibility(View.VISIBLE);
	}
}
