/*
 * onFinishInflate finds the views and listens to the name and the rating bar. setMode chooses
 * between the rating bar and the cloud-shelf check box, and bindItem fills in the name and score.
 * A score the user drags goes to BookBarYunBookCallback, and a tap on the name goes to
 * BookBarItemCallback.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookshare.BookShareMeta;

/**
 * The book attached to a post being written: its name, in mode 1 (a book comment) the score the
 * writer gives it, and whether the book's file goes to the cloud book shelf with the post. A tap
 * on the book tells the item callback (to pick another book).
 */
public class BookBarAttachYunBook extends LinearLayout implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	private TextView nameView;
	private RatingBar ratingBar;
	private CheckBox yunCheck;
	private BookBarYunBookCallback yunBookCallback;
	private BookBarItemCallback itemCallback;
	private int mode;

	public BookBarAttachYunBook(Context context) {
		super(context);
	}

	public BookBarAttachYunBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.bookname_tv);
		ratingBar = (RatingBar) findViewById(R.id.rating_rb);
		yunCheck = (CheckBox) findViewById(R.id.yun_cb);
		ratingBar.setOnRatingBarChangeListener(this);
		// Only the name view is clickable, not the whole row.
		nameView.setOnClickListener(this);
	}

	/** 1 shows the score (a book comment), 0 the cloud shelf choice. */
	public void setMode(int mode) {
		this.mode = mode;
		// Any mode other than 1, not just 0, shows the check box.
		ratingBar.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		yunCheck.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
	}

	public void setYunBookCallback(BookBarYunBookCallback callback) {
		yunBookCallback = callback;
	}

	public void setItemCallback(BookBarItemCallback callback) {
		itemCallback = callback;
	}

	public void bindItem(BookShareMeta.MBookBarShareItem item, int position) {
		nameView.setText("《" + item.iBookName.replaceAll("《|》", "") + "》");
		// A score set in code reports fromUser as false, so onRatingChanged does not echo it back
		// to the callback.
		ratingBar.setRating(item.iScore);
	}

	/** Whether the book goes to the cloud book shelf too. */
	public boolean isChecked() {
		// In mode 1 the box is hidden, so its leftover state is ignored and the answer is false.
		return mode != 1 && yunCheck.isChecked();
	}

	@Override
	public void onClick(View v) {
		if (itemCallback != null) {
			itemCallback.onItemClicked();
		}
	}

	@Override
	public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
		// Only changes made by the user count, and either callback may be unset.
		if (fromUser && yunBookCallback != null) {
			yunBookCallback.onValueChanged(rating);
		}
	}
}
