/*
 * Handles a tap in the share grid. It dismisses the sheet, then calls ShareManager with the
 * fragment's title, link and a fixed message, choosing the share type and image source by the
 * tapped position.
 */
package com.fenneLin.views;

final class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final com.fenneLin.views.ShareButtonClickListener owner;
	final com.fenneLin.dialog.SlideDialog dialog;

	ShareItemClickListener(ShareButtonClickListener owner, com.fenneLin.dialog.SlideDialog dialog)
	{
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id)
	{
		dialog.dismiss();
		switch (position)
		{
			// Positions 0 and 3 pass the thumbnail URL with no bitmap, as types 0 and 3.
			case 0:
				com.fenneLin.misc.ShareManager.getInstance().share((android.app.Activity) owner.fragment.getContext(), 0, "免费阅读还能领红包", owner.fragment.itemTitle, owner.fragment.itemLink, owner.fragment.thumbUrl, null, owner.fragment.loadListener);
				break;
			case 1:
			case 2:
			  {
				// Positions 1 and 2 send the bitmap shown in thumbImage instead of a URL, so its
				// drawable must be a BitmapDrawable. Position 1 maps to type 2 and position 2 to
				// type 1.
				android.graphics.drawable.BitmapDrawable pd = (android.graphics.drawable.BitmapDrawable) owner.fragment.thumbImage.getDrawable();
				android.graphics.Bitmap bitmap = pd.getBitmap();
				com.fenneLin.misc.ShareManager.getInstance().share((android.app.Activity) owner.fragment.getContext(), position == 1?2:1, "免费阅读还能领红包", owner.fragment.itemTitle, owner.fragment.itemLink, null, bitmap, owner.fragment.loadListener);
		      }
			break;
			case 3:
				com.fenneLin.misc.ShareManager.getInstance().share((android.app.Activity) owner.fragment.getContext(), 3, "免费阅读还能领红包", owner.fragment.itemTitle, owner.fragment.itemLink, owner.fragment.thumbUrl, null, owner.fragment.loadListener);
				break;
		}
	}
}
