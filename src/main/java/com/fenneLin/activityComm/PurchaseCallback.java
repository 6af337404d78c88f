/*
 * Result callback of the pay dialog that acts on whichever of the three option layouts is
 * selected. Options 0, 1 and 2 pair with batch sizes 20, 50 and 100. When the balance covers the
 * price, it opens the option's purchase URL or starts a batch download; otherwise it opens
 * recharge. A result other than 0, or no selected option, does nothing.
 */
package com.fenneLin.activityComm;

import android.widget.RelativeLayout;

import com.fenneLin.batchdownload.BatchDownloadTask;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.bookstore.PriceInfo;
import com.fenneLin.dialog.ResultCallback;

//购买相应 
final class PurchaseCallback implements ResultCallback {
	private final RelativeLayout optionOne;
	private final RelativeLayout optionTwo;

	private final RelativeLayout optionThree;
	private final PriceInfo priceInfo;
	
	private final TextReader reader;
	PurchaseCallback(TextReader _reader,RelativeLayout option1, PriceInfo priceInfo2, RelativeLayout option2,
			RelativeLayout option3) {
		reader = _reader;
		optionOne = option1;
		priceInfo = priceInfo2;
		optionTwo = option2;
		optionThree = option3;
	}

	@Override
	public void onResult(int result) {
		if (result == 0) {
			if (optionOne.isSelected()) {
				// The balance >= price test matches PriceOptionClickListener's price <= balance
				// label test, so the action agrees with the button label when both use the same
				// PriceInfo.
				if (priceInfo.balance >= priceInfo.options.get(0).price) {
					// 购买
					if (c.a.a.e.a_2.a(priceInfo.options.get(0).url)) {
						com.fenneLin.batchdownload.BookContentStore.getInstance().openPurchaseUrl(priceInfo.options.get(0).url);
					} else {
						// The bookmark record supplies the current chapter index, and start
						// receives that index minus one; an index of 5 starts the batch at 4.
						BookmarkRecord info = reader.getBookmarkRecord(new Object[0]);
						// The task is created on first need and reused by later purchases.
						if (reader.batchSelector == null) {
							reader.batchSelector = new BatchDownloadTask();
						}
							reader.batchSelector.start(reader.uiHandler, reader.bookType,
									info.chapterIndex - 1, 20);
						
					}
				} else {
					// 充值
					reader.openRecharge();
				}
			} else if (optionTwo.isSelected()) {
				if (priceInfo.balance >= priceInfo.options.get(1).price) {
					// 购买
					if (c.a.a.e.a_2.a(priceInfo.options.get(1).url)) {
						com.fenneLin.batchdownload.BookContentStore.getInstance().openPurchaseUrl(priceInfo.options.get(1).url);
					} else {
						BookmarkRecord info = reader.getBookmarkRecord(new Object[0]);
						if (reader.batchSelector == null) {
							reader.batchSelector = new BatchDownloadTask();
						}
						
							reader.batchSelector.start(reader.uiHandler, reader.bookType,
									info.chapterIndex - 1, 50);
						
					}
				} else {
					// 充值
					reader.openRecharge();
				}
			} else if (optionThree.isSelected()) {
				if (priceInfo.balance >= priceInfo.options.get(2).price) {
					// 购买
					if (c.a.a.e.a_2.a(priceInfo.options.get(2).url)) {
						com.fenneLin.batchdownload.BookContentStore.getInstance().openPurchaseUrl(priceInfo.options.get(2).url);
					} else {
						BookmarkRecord info = reader.getBookmarkRecord(new Object[0]);
						if (reader.batchSelector == null) {
							reader.batchSelector = new BatchDownloadTask();
						}
							reader.batchSelector.start(reader.uiHandler, reader.bookType,
									info.chapterIndex - 1, 100);
						
					}
				} else {
					// 充值
					reader.openRecharge();
				}
			}
		}
	}
}
