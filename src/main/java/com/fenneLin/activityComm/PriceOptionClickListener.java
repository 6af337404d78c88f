/*
 * Drives a three-option price panel. Tapping an option makes it the only selected one, shows its
 * description and optional note, and relabels the pay dialog's button to match what confirming
 * would do. Option layouts one, two and three read PriceInfo entries 0, 1 and 2, so options needs
 * at least three entries. Clicks on any other view are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.PriceInfo;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.views.AlignedTextView;

//点击购买界面
final class PriceOptionClickListener implements View.OnClickListener {
	private final RelativeLayout optionOne;
	private final RelativeLayout optionThree;	
	/**
	 * Supplies each option's description, note and price plus the user's balance, and is read
	 * fresh on every click.
	 */
	private final PriceInfo priceInfo;
	private final AlignedTextView descriptionView;	
	private final DialogBuilder payDialog;
	private final TextView priceLabel;
	private final RelativeLayout optionTwo;
	private final TextReader reader;
	
	PriceOptionClickListener(TextReader _reader,RelativeLayout option1, RelativeLayout option2, RelativeLayout option3,
			AlignedTextView tv, PriceInfo price, TextView tv2, DialogBuilder dlg) {
		reader = _reader;
		optionOne = option1;
		optionTwo = option2;
		optionThree = option3;
		descriptionView = tv;
		priceInfo = price;
		priceLabel = tv2;
		payDialog = dlg;
	}

	@Override
	public void onClick(View view) {
		if (view == optionOne) {
			optionOne.setSelected(true);
			optionTwo.setSelected(false);
			optionThree.setSelected(false);
			descriptionView.setContentText(priceInfo.options.get(0).description);
			// The note row is shown only when c.a.a.e.a_2.a returns true for the note. Otherwise
			// it is hidden, so a note from a previously tapped option does not linger.
			if (c.a.a.e.a_2.a(priceInfo.options.get(0).note)) {
				priceLabel.setVisibility(View.VISIBLE);
				priceLabel.setText(priceInfo.options.get(0).noteTitle + "：" + priceInfo.options.get(0).note);
			} else {
				priceLabel.setVisibility(View.GONE);
			}
			// The button text follows price against balance. A price of 0 within the balance gives
			// the download label, any other affordable price gives the order label, and a price
			// above the balance gives the recharge label. For example, balance 30 with price 50
			// gives recharge.
			if (priceInfo.options.get(0).price <= priceInfo.balance) {
				if(priceInfo.options.get(0).price == 0){
					payDialog.setButtons("确认下载", null, new String[0]);
				}
				else{
					payDialog.setButtons("确认订购", null, new String[0]);
				}
			} else {
				payDialog.setButtons("余额不足，去充值", null, new String[0]);
			}
		} else if (view == optionTwo) {
			optionOne.setSelected(false);
			optionTwo.setSelected(true);
			optionThree.setSelected(false);
			descriptionView.setContentText(priceInfo.options.get(1).description);
			if (c.a.a.e.a_2.a(priceInfo.options.get(1).note)) {
				priceLabel.setVisibility(View.VISIBLE);
				priceLabel.setText(priceInfo.options.get(0).noteTitle + "：" + priceInfo.options.get(1).note);
			} else {
				priceLabel.setVisibility(View.GONE);
			}
			if (priceInfo.options.get(1).price <= priceInfo.balance) {
				if(priceInfo.options.get(1).price == 0){
					payDialog.setButtons("确认下载", null, new String[0]);
				}
				else{
					payDialog.setButtons("确认订购", null, new String[0]);
				}
			} else {
				payDialog.setButtons("余额不足，去充值", null, new String[0]);
			}
		} else if (view == optionThree) {
			optionOne.setSelected(false);
			optionTwo.setSelected(false);
			optionThree.setSelected(true);
			descriptionView.setContentText(priceInfo.options.get(2).description);
			if (c.a.a.e.a_2.a(priceInfo.options.get(2).note)) {
				priceLabel.setVisibility(View.VISIBLE);
				priceLabel.setText(priceInfo.options.get(0).noteTitle + "：" + priceInfo.options.get(2).note);
			} else {
				priceLabel.setVisibility(View.GONE);
			}
			if (priceInfo.options.get(2).price <= priceInfo.balance) {
				if(priceInfo.options.get(2).price == 0){
					payDialog.setButtons("确认下载", null, new String[0]);
				}
				else{
					payDialog.setButtons("确认订购", null, new String[0]);
				}
			} else {
				payDialog.setButtons("余额不足，去充值", null, new String[0]);
			}
		}
	}
}
