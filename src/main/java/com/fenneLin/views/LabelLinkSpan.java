/*
 * Made with the label's StyleActionListener and one address; each tap builds a new ActionData of
 * type CONTENT_WEB holding that address and passes it to dispatchAction with 0 and 0 as the other
 * arguments.
 */
package com.fenneLin.views;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A web address in an AlignedTextView: a tap passes it to the label's StyleActionListener as an
 * action opening that address.
 */
final class LabelLinkSpan extends ClickableSpan {
	private final StyleActionListener listener;
	private final String address;

	LabelLinkSpan(StyleActionListener listener, String address) {
		this.listener = listener;
		this.address = address;
	}

	@Override
	public void onClick(View widget) {
		ActionData action = new ActionData();
		action.type = BookStoreStyleBaseFragment.CONTENT_WEB;
		action.value = address;
		listener.dispatchAction(action, 0, 0);
	}
}
