/*
 * Applies the choices from the category filter dialog and reloads the book list. On confirm it
 * closes the dialog and writes each of the three radio groups into the checkedIndex of the filter
 * at the same position: 0 for state, 1 for word count and 2 for clicks. It then requests data for
 * the selected sub-category, clears the book rows already shown and sets the empty view to state
 * 1.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RadioGroup;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta.MCategoryInfo;
import com.fenneLin.dialog.SlideDialog;

/**
 * Holds the activity and the three radio groups the dialog built. The groups are read only at
 * click time, so it sees whatever the user checked last.
 */
final class CategoryDialogConfirmListener implements View.OnClickListener {

	final SlideDialog dialog;
	final Cmcc_BsCategoryDetail categoryDetail;
	final RadioGroup stateGroup;
	final RadioGroup wordCountGroup;
	final RadioGroup clickGroup;
	CategoryDialogConfirmListener(Cmcc_BsCategoryDetail categoryDetail,
			SlideDialog dialog, RadioGroup stateGroup,
			RadioGroup wordCountGroup, RadioGroup clickGroup) {
		super();
		this.categoryDetail = categoryDetail;
		this.dialog = dialog;
		this.stateGroup = stateGroup;
		this.wordCountGroup = wordCountGroup;
		this.clickGroup = clickGroup;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Each block runs only when the filter list is long enough, so a category with two filters
		// leaves clickGroup unread. No checked button (id -1) or any other id falls to default and
		// stores -1.
		if (categoryDetail.categoryInfo.filters.size() > 0) {
			// The four buttons map in order to indices 0 to 3; for example, state_three_rb stores
			// 2.
			switch (stateGroup.getCheckedRadioButtonId()) {
			case R.id.state_one_rb:
				categoryDetail.categoryInfo.filters.get(0).checkedIndex = 0;
				break;
			case R.id.state_two_rb:
				categoryDetail.categoryInfo.filters.get(0).checkedIndex = 1;
				break;
			case R.id.state_three_rb:
				categoryDetail.categoryInfo.filters.get(0).checkedIndex = 2;
				break;
			case R.id.state_four_rb:
				categoryDetail.categoryInfo.filters.get(0).checkedIndex = 3;
				break;
			default:
				categoryDetail.categoryInfo.filters.get(0).checkedIndex = -1;
				break;
			}
		}
		if (categoryDetail.categoryInfo.filters.size() > 1) {
			switch (wordCountGroup.getCheckedRadioButtonId()) {
			case R.id.wordcount_50_rb:
				categoryDetail.categoryInfo.filters.get(1).checkedIndex = 0;
				break;
			case R.id.wordcount_100_rb:
				categoryDetail.categoryInfo.filters.get(1).checkedIndex = 1;
				break;
			case R.id.wordcount_500_rb:
				categoryDetail.categoryInfo.filters.get(1).checkedIndex = 2;
				break;
			case R.id.wordcount_1000_rb:
				categoryDetail.categoryInfo.filters.get(1).checkedIndex = 3;
				break;
			default:
				categoryDetail.categoryInfo.filters.get(1).checkedIndex = -1;
				break;
			}
		}
		if (categoryDetail.categoryInfo.filters.size() > 2) {
			switch (clickGroup.getCheckedRadioButtonId()) {
			case R.id.click_100_rb:
				categoryDetail.categoryInfo.filters.get(2).checkedIndex = 0;
				break;
			case R.id.click_500_rb:
				categoryDetail.categoryInfo.filters.get(2).checkedIndex = 1;
				break;
			case R.id.click_1000_rb:
				categoryDetail.categoryInfo.filters.get(2).checkedIndex = 2;
				break;
			case R.id.click_5000_rb:
				categoryDetail.categoryInfo.filters.get(2).checkedIndex = 3;
				break;
			default:
				categoryDetail.categoryInfo.filters.get(2).checkedIndex = -1;
				break;
			}
		}
		// selectedIndex must be a valid index into subCategories, or get throws.
		MCategoryInfo info = categoryDetail.categoryInfo.subCategories
				.get(categoryDetail.selectedIndex);
		// The filters above are written before this request goes out, so anything the request
		// reads from them sees the new values.
		categoryDetail.requestCmccCategoryDetailHaoDuData(
				info.id, info.pageSize);
		// Old rows are cleared at once. The adapter can be null when no list has been loaded yet.
		BookListAdapter2 adapter = (BookListAdapter2) categoryDetail.bookListView
				.getListAdapter();
		if (adapter != null) {
			adapter.data.items.clear();
			adapter.notifyDataSetChanged();
		}
		// The empty view is switched to state 1 with no message strings.
		categoryDetail.emptyView.setState(1, new String[0]);
	}
}
