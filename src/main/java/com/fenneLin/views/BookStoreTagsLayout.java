/*
 * Shows a strip of book store tags. Tapping the strip itself, or the placeholder entry with id -1
 * inside the gallery, opens the user tags screen for a result with request code 30101.
 * onFinishInflate connects the children and fills the tag list, which at that point holds only the
 * placeholder.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Activity_UserTags;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookStoreCategory;

import java.util.ArrayList;
import java.util.List;

public class BookStoreTagsLayout extends RelativeLayout implements View.OnClickListener,PageChangeListener
{
	private List<BookStoreCategory> tags = new ArrayList<BookStoreCategory>();
	private AutoNightImageView addTagsIv;
	private MyGallery tagsGallery;
	
	public BookStoreTagsLayout(Context context)
	{
		super(context);
	}
	public BookStoreTagsLayout(Context context, AttributeSet attrs)	
	{
		super(context, attrs);
	}
	public BookStoreTagsLayout(Context context, AttributeSet attrs,	int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void onItemClick(MyAdapterView<?> parent, int position) {
		BookStoreCategory ctg = tags.get(position);
		// Entries with any other id start nothing.
		if(ctg.id == -1) {
			ActivityStackManager.getInstance();
			// The context must be an Activity, or this cast throws.
			ActivityStackManager.startActivityForResult((Activity)getContext(), Activity_UserTags.class, 30101, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		ActivityStackManager.getInstance();
		ActivityStackManager.startActivityForResult((Activity)getContext(), Activity_UserTags.class, 30101, null);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		setOnClickListener(this);
		
		addTagsIv = (AutoNightImageView)findViewById(R.id.add_tags_iv);
		addTagsIv.setAutoNight(false);
		tagsGallery = (MyGallery)findViewById(R.id.tags_gy);
		// The gallery is made non-clickable and its item listener is cleared here.
		tagsGallery.setClickable(false);
		tagsGallery.itemClickListener = null;
		tags.clear();
		// placeholder entry that leads to the user tags screen
		BookStoreCategory addTag = new BookStoreCategory();
		addTag.id = -1;
		addTag.name = "添加个性标签，定制专属书城";
		tags.add(addTag);
		TagsAdapter tagsAdapter = new TagsAdapter(this,getContext(), tags);
		tagsGallery.setAdapter(tagsAdapter);
	}
}
