/*
 * Wires its buttons and the emoji grid once in onFinishInflate. Each tap is then routed by view id
 * to one of seven optional callbacks. The emoji button toggles the grid, telling the type callback
 * first when it opens it, and hidePanels closes the grid from outside. Grid taps arrive at
 * onEmojiKey, which sends the key's text to the pic callback.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.aerfa.reader.R;

/**
 * The tool row under the book bar's editor: buttons for the attached book, a mention of a post,
 * emoji, the book-title marks 《》, a picture and voice input, and the emoji panel that opens over
 * the keyboard. Each button tells its callback. Mode 1 (a reply) has no book and mention buttons.
 */
public class BookBarInputTool extends LinearLayout implements View.OnClickListener {
	/** The emoji of the panel; the last key deletes. */
	static final String[] EMOJI = { "😀", "😂", "😊", "😍", "😘", "😜", "😎", "😭", "😡", "😱", "👍", "👎", "👏",
			"🙏", "💪", "🌹", "❤", "💔", "🎉", "📚", "删除" };

	private BookBarPicCallback picCallback;
	private BookBarTypeCallback typeCallback;
	private BookBarSendCallback sendCallback;
	private BookBarEmojiCallback emojiCallback;
	private BookBarTopicCallback topicCallback;
	private BookBarSpeechCallback speechCallback;
	private BookBarStateCallback stateCallback;
	private GridView emojiPanel;
	private int mode;

	public BookBarInputTool(Context context) {
		super(context);
	}

	public BookBarInputTool(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons a layout leaves out are skipped by the null check below.
		int[] buttons = { R.id.btn_left_ll, R.id.btn_tiezi_ll, R.id.btn_emoji, R.id.btn_booktitle, R.id.btn_pic,
				R.id.btn_speech };
		for (int id : buttons) {
			View button = findViewById(id);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
		emojiPanel = (GridView) findViewById(R.id.emoji_gv);
		// Grid positions match EMOJI indexes because the adapter is built from that same array.
		emojiPanel.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.bookbar_emoji_item, EMOJI));
		// EmojiKeyListener is given this tool, and onEmojiKey takes the tapped position.
		emojiPanel.setOnItemClickListener(new EmojiKeyListener(this));
	}

	public void setPicCallback(BookBarPicCallback callback) {
		picCallback = callback;
	}

	public void setTypeCallback(BookBarTypeCallback callback) {
		typeCallback = callback;
	}

	public void setSendCallback(BookBarSendCallback callback) {
		sendCallback = callback;
	}

	public void setEmojiCallback(BookBarEmojiCallback callback) {
		emojiCallback = callback;
	}

	public void setTopicCallback(BookBarTopicCallback callback) {
		topicCallback = callback;
	}

	public void setSpeechCallback(BookBarSpeechCallback callback) {
		speechCallback = callback;
	}

	public void setStateCallback(BookBarStateCallback callback) {
		stateCallback = callback;
	}

	/** 0 a new post, 1 a reply (no book and mention buttons). */
	public void setMode(int mode) {
		this.mode = mode;
		// Mode 0, and any other value but 1, shows both buttons.
		int shown = mode == 1 ? View.GONE : View.VISIBLE;
		findViewById(R.id.btn_left_ll).setVisibility(shown);
		findViewById(R.id.btn_tiezi_ll).setVisibility(shown);
	}

	/** Closes the emoji panel (the keyboard came up). */
	public void hidePanels() {
		emojiPanel.setVisibility(View.GONE);
	}

	/** A key of the emoji panel. */
	final void onEmojiKey(int position) {
		// position must lie within EMOJI. The last index, 20, sends "删除" rather than an emoji.
		// Keys are dropped while no pic callback is set.
		if (picCallback != null) {
			picCallback.onKeyInput(EMOJI[position]);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch skips its call while its callback is unset.
		int id = v.getId();
		if (id == R.id.btn_left_ll) {
			if (stateCallback != null) {
				stateCallback.onStateChanged();
			}
		} else if (id == R.id.btn_tiezi_ll) {
			if (topicCallback != null) {
				topicCallback.onTopicRequested();
			}
		} else if (id == R.id.btn_emoji) {
			// A second tap on the emoji button closes the grid without any callback.
			if (emojiPanel.getVisibility() == View.VISIBLE) {
				emojiPanel.setVisibility(View.GONE);
			} else {
				if (typeCallback != null) {
					// Told before the grid shows, so the keyboard can go first.
					typeCallback.onTypeSelected();
				}
				emojiPanel.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_booktitle) {
			if (emojiCallback != null) {
				emojiCallback.onBookTitleRequested();
			}
		} else if (id == R.id.btn_pic) {
			// The btn_pic button reaches BookBarSendCallback, while emoji keys reach
			// BookBarPicCallback.
			if (sendCallback != null) {
				sendCallback.onSend();
			}
		} else if (id == R.id.btn_speech) {
			if (speechCallback != null) {
				speechCallback.onSpeechRequested();
			}
		}
	}
}
