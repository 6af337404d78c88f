/*
 * Shows the mixed items of a book bar list from a shared BookListDataSource. getView builds a row
 * once per item, stores it in the data source's itemCache and later returns that same view, so the
 * convertView the list offers is not used. Each new row starts with every optional view hidden,
 * then shows only the parts its kind of item fills. The adapter is also the click listener of its
 * rows and of a post's book label; onClick reads the item back from the view's tag and picks the
 * activity, or the sort toggle, from the view id and the item's class.
 */
package com.fenneLin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_ShuBar_Share;
import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AdItem;
import com.fenneLin.views.BookBarStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a book bar list (BookShareMeta items): posts with their pictures and book, replies,
 * a header (whose subtitle switches the order of a forum's posts), one-line rows and ads. A tap
 * on a post or a reply opens the post.
 */
public class BookShareAdapter extends BaseAdapter implements View.OnClickListener {
	public final BookListDataSource dataSource;
	private final LayoutInflater inflater;

	public BookShareAdapter(BookListDataSource dataSource) {
		this.dataSource = dataSource;
		inflater = LayoutInflater.from(dataSource.context);
	}

	/** The label colour of a kind of post. */
	public static int getTypeColor(int type) {
		return BookBarTypes.getColor(type);
	}

	/** Replaces the rows (items may be the rows' own list). */
	public void setItems(List<?> items) {
		// The copy is taken first because items may be dataSource.items itself; clearing that list
		// before addAll reads it would leave no rows.
		List<Object> copy = new ArrayList<Object>(items);
		dataSource.items.clear();
		dataSource.items.addAll(copy);
	}

	public void resetItems(List<?> items) {
		setItems(items);
	}

	/** Adds rows at the end, or in front when atFront; the rows' own list adds nothing. */
	public void addItems(List<?> items, boolean atFront) {
		// This is an identity check, not equals, so a different list holding the same rows is
		// still added.
		if (items == dataSource.items) {
			return;
		}
		if (atFront) {
			// addAll at index 0 keeps the added rows in their own order ahead of the others:
			// adding [c, d] in front of [a, b] gives [c, d, a, b].
			dataSource.items.addAll(0, items);
		} else {
			dataSource.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return dataSource.items.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row must be a MbookBarBaseStyleItem; any other object makes this cast throw
		// ClassCastException.
		BookShareMeta.MbookBarBaseStyleItem item = (BookShareMeta.MbookBarBaseStyleItem) getItem(position);
		// The item object, through its equals and hashCode, is the cache key. A row built once is
		// returned untouched, and its views are not bound again.
		View row = dataSource.itemCache.get(item);
		if (row != null) {
			return row;
		}
		// The fresh row is stored before it is bound, because the binding below runs only this
		// once for the item.
		row = inflater.inflate(R.layout.bookbar_list_item, parent, false);
		dataSource.itemCache.put(item, row);
		TextView title = (TextView) row.findViewById(R.id.title_tv);
		TextView type = (TextView) row.findViewById(R.id.type_tv);
		TextView sub = (TextView) row.findViewById(R.id.sub_tv);
		TextView content = (TextView) row.findViewById(R.id.content_tv);
		TextView book = (TextView) row.findViewById(R.id.book_tv);
		View pics = row.findViewById(R.id.pics_ll);
		int[] picIds = { R.id.pic1_iv, R.id.pic2_iv, R.id.pic3_iv };
		// The main text colour is slot 2 of the night or the day palette, picked by the night mode
		// setting at the moment the row is built.
		int textColor = Config.ReaderSec.iNightmode ? SkinManager.getInstance().nightColors[2].iValue
				: SkinManager.getInstance().dayColors[2].iValue;
		int subColor = SkinManager.getInstance().getSubtextColor();
		title.setText(item.iTitle);
		// In search mode the title takes the colour of the item's kind instead of the main text
		// colour.
		title.setTextColor(item.iSearchMode ? getTypeColor(item.iType) : textColor);
		sub.setTextColor(subColor);
		content.setTextColor(textColor);
		book.setTextColor(subColor);
		// All optional parts start hidden and each kind below shows only what it fills, so a kind
		// that fills nothing shows the title alone.
		type.setVisibility(View.GONE);
		sub.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		book.setVisibility(View.GONE);
		pics.setVisibility(View.GONE);
		if (item instanceof BookShareMeta.MbookBarTopicItem) {
			BookShareMeta.MbookBarTopicItem topic = (BookShareMeta.MbookBarTopicItem) item;
			// The type label shows only for a non-empty type string. It is drawn in the kind's
			// colour on a label background of the same colour.
			if (topic.iTypeStr != null && topic.iTypeStr.length() > 0) {
				type.setText(topic.iTypeStr);
				type.setTextColor(getTypeColor(topic.iType));
				type.setBackgroundDrawable(BookBarStyleBaseFragment.createLabelBackground(0, getTypeColor(topic.iType)));
				type.setVisibility(View.VISIBLE);
			}
			// The sub line holds user name, time and reply count, each pair separated by two
			// spaces, with a fixed label after the count.
			sub.setText(topic.iUserName + "  " + topic.iTime + "  " + topic.iReplyCount + "回复");
			sub.setVisibility(View.VISIBLE);
			content.setText(topic.iContent);
			content.setVisibility(View.VISIBLE);
			if (topic.iBookName != null && topic.iBookName.length() > 0) {
				// Existing title marks are stripped before wrapping so they are not doubled:
				// 《Name》 becomes Name, then 《Name》 again.
				book.setText("《" + topic.iBookName.replaceAll("《|》", "") + "》");
				book.setVisibility(View.VISIBLE);
				// The book label carries the topic as its tag and this adapter as its listener;
				// onClick tells it apart from the row by its view id.
				book.setTag(topic);
				book.setOnClickListener(this);
			}
			// iPics must not be null here. The three picture slots are filled in order: with two
			// pictures the first two show and the third is INVISIBLE, so it keeps its space.
			// Pictures beyond the third are not shown.
			if (!topic.iPics.isEmpty()) {
				pics.setVisibility(View.VISIBLE);
				for (int i = 0; i < picIds.length; i++) {
					ImageView pic = (ImageView) row.findViewById(picIds[i]);
					if (i < topic.iPics.size()) {
						pic.setVisibility(View.VISIBLE);
						pic.setTag(R.id.tag_first, topic.iPics.get(i));
						ImageLoader.getInstance().loadImage(pic, false);
					} else {
						pic.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else if (item instanceof BookShareMeta.MbookBarReplyItem) {
			BookShareMeta.MbookBarReplyItem reply = (BookShareMeta.MbookBarReplyItem) item;
			sub.setText(reply.iUserName + "  " + reply.iTime);
			sub.setVisibility(View.VISIBLE);
			content.setText(reply.iContent);
			content.setVisibility(View.VISIBLE);
		} else if (item instanceof BookShareMeta.MbookBarStyle_0Item) {
			BookShareMeta.MbookBarStyle_0Item header = (BookShareMeta.MbookBarStyle_0Item) item;
			if (header.iSubTitle != null && header.iSubTitle.length() > 0) {
				sub.setText(header.iSubTitle);
				sub.setVisibility(View.VISIBLE);
			}
		} else if (item.iStyle == BookShareMeta.MbookBarBaseStyleItem.STYLE_AD && item.iOthers != null) {
			title.setText(((AdItem) item.iOthers).title);
		}
		// Every row carries its item as its tag for onClick. A tap on a row of a kind that onClick
		// does not handle does nothing.
		row.setTag(item);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		Object item = v.getTag();
		long topicId = 0;
		// The book label is tested first, by its id, because its tag is also a topic and would
		// otherwise be taken as a tap on the post.
		if (v.getId() == R.id.book_tv) {
			BookShareMeta.MbookBarTopicItem topic = (BookShareMeta.MbookBarTopicItem) item;
			Intent intent = new Intent(dataSource.context, Activity_StarShareLocalBookDetail.class);
			// The book id is sent as a String under bookId, not as a number.
			intent.putExtra("bookId", String.valueOf(topic.iBid));
			intent.putExtra("bookName", topic.iBookName);
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
			if (!(dataSource.context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			dataSource.context.startActivity(intent);
			return;
		}
		if (item instanceof BookShareMeta.MbookBarTopicItem) {
			topicId = ((BookShareMeta.MbookBarTopicItem) item).iId;
		} else if (item instanceof BookShareMeta.MbookBarReplyItem) {
			// A reply opens the post it belongs to, through its iTopicId.
			topicId = ((BookShareMeta.MbookBarReplyItem) item).iTopicId;
		} else if (item instanceof BookShareMeta.MbookBarStyle_0Item && ((BookShareMeta.MbookBarStyle_0Item) item).iMore == 1
				&& dataSource.context instanceof Activity_ShuBar_Share) {
			((Activity_ShuBar_Share) dataSource.context).toggleSort();
			return;
		}
		// topicId stays 0 for ads, for headers and for any other rows, so only a post or reply
		// with a positive id opens the detail screen. A header with iMore 1 whose context is not
		// Activity_ShuBar_Share also ends here, with nothing done.
		if (topicId > 0) {
			Intent intent = new Intent(dataSource.context, Activity_ShuBar_Active_Detail.class);
			// The post id is passed as a long extra under default_intent_key.
			intent.putExtra("default_intent_key", topicId);
			if (!(dataSource.context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			dataSource.context.startActivity(intent);
		}
	}
}
