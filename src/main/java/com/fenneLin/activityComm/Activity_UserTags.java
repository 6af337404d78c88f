package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.TagsGridAdapter;
import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user picks the tags that shape the store: the server's tags in a grid, the user's own
 * marked; a tap marks or unmarks one. Saving keeps the picked tags (in the settings and on the
 * server) and reports RESULT_OK, so the store reloads its channels.
 */
public class Activity_UserTags extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	private GridView tagsGrid;
	private NetRequestEmptyView emptyView;
	private ImageView backButton;
	private TextView saveButton;
	List<BookStoreCategory> tags = new ArrayList<BookStoreCategory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usertags);
		((TextView) findViewById(R.id.title_tv)).setText("个性标签");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.save_tv);
		saveButton.setOnClickListener(this);
		tagsGrid = (GridView) findViewById(R.id.tags_gv);
		tagsGrid.setOnItemClickListener(new UserTagClickListener(this));
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnClickListener(this);
		tagsGrid.setEmptyView(emptyView);
		applyTheme();
		load();
	}

	private void load() {
		emptyView.setState(1, new String[0]);
		BookStoreManager.getInstance().requestUserTags(this);
	}

	@Override
	public boolean OnNewDataArrived(int msgId, int result, Object data, Object... extras) {
		if (msgId == BookStoreManager.MSG_TAGS) {
			if (result != 0) {
				emptyView.setState(2, new String[0]);
			} else {
				tags = (List<BookStoreCategory>) data;
				if (tags.isEmpty()) {
					emptyView.setState(0, new String[0]);
				}
				tagsGrid.setAdapter(new TagsGridAdapter(this, tags, 1));
			}
		} else if (msgId == BookStoreManager.MSG_SAVE_TAGS) {
			if (result == 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	/** Marks or unmarks the tag at position. */
	final void toggleTag(int position) {
		BookStoreCategory tag = tags.get(position);
		tag.selected = !tag.selected;
		((TagsGridAdapter) tagsGrid.getAdapter()).notifyDataSetChanged();
	}

	private void save() {
		List<BookStoreCategory> picked = new ArrayList<BookStoreCategory>();
		for (BookStoreCategory tag : tags) {
			if (tag.selected) {
				picked.add(tag);
			}
		}
		if (picked.isEmpty()) {
			Toast.makeText(this, "请至少选择1个标签", Toast.LENGTH_SHORT).show();
			return;
		}
		Config.SaveMyTags(picked);
		int[] ids = new int[picked.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = picked.get(i).id;
		}
		BookStoreManager.getInstance().saveUserTags(ids, this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			save();
		} else if (v == emptyView) {
			load();
		}
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		saveButton.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
	}
}
