/*
 * Shows a screen where the user types a web address or picks one from a saved history list, then
 * opens it in SurveyWebView. showSourceFragment attaches a PushMsgHistoryFragment and registers
 * this activity as its list listener. When the fragment calls onListViewReady, a header container
 * is added to its list and filled from the "web_history" store. Each page visit that returns
 * through onActivityResult is saved to that store, and the header is rebuilt. The title bar and
 * the search panel swap places when the title is tapped.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_NovelSource extends BaseFragmentActivity implements View.OnClickListener, ListViewListener {
	private RoundRectLayout titleContainer;
	private RoundRectLayout searchPanel;
	private TextView titleView;
	private ImageView backButton;
	private ImageView enterButton;
	EditText searchInput;
	/**
	 * Fragment attached by the latest showSourceFragment call; onActivityResult forwards every
	 * request code except 97 to it.
	 */
	private PushMsgHistoryFragment sourceFragment;
	/**
	 * Created in onListViewReady as a header of the fragment's list; refreshHistory writes into
	 * it, so history can only be shown after that callback has run.
	 */
	private LinearLayout historyContainer;

	// Static accessor for the private URL check, used from outside this class.
	static void checkAndOpenUrl(Activity_NovelSource source, String input) {
		source.checkAndOpenUrl(input);
	}

	private void checkAndOpenUrl(String input) {
		boolean valid = false;
		if (!input.startsWith("http") && !input.startsWith("https")) {
			input = "http://" + input;
			if (Patterns.WEB_URL.matcher(input).matches()) {
				valid = true;
			}
		} else if (Patterns.WEB_URL.matcher(input).matches()) {
			valid = true;
		}
		if (valid) {
			openWebView(input);
		} else {
			Toast.makeText(this, "请输入有效的网址", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new fragment is built on every call, with id "2667" passed as a string argument, and it
	 * replaces whatever is in R.id.main_fragment. Registering this activity as its listener is
	 * what later leads to onListViewReady and the history header.
	 */
	private void showSourceFragment() {
		PushMsgHistoryFragment newFrag = new PushMsgHistoryFragment();
		Bundle bundleData = new Bundle();
		bundleData.putString("id", String.valueOf(2667));
		newFrag.setArguments(bundleData);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, newFrag).commit();
		sourceFragment = newFrag;
		newFrag.setListViewListener(this);
	}

	/**
	 * Puts the url in the extras and starts SurveyWebView under request code 97; its result comes
	 * back to onActivityResult, which records the page in history.
	 */
	final void openWebView(String url) {
		Bundle bundleData = new Bundle();
		bundleData.putString("url", url);
		Intent intent = new Intent(this, SurveyWebView.class);
		intent.putExtras(bundleData);
		startActivityForResult(intent, 97);
	}

	/**
	 * The header is rebuilt from scratch on every call; the old rows are removed first, so
	 * repeated calls never duplicate entries.
	 */
	private void refreshHistory() {
		historyContainer.removeAllViews();
		int i;
		View inflate;
		// Reads the list that onActivityResult stores through AppUtils.saveHistory; with an empty
		// list no rows are added and no trailing view either.
		List arrayList = AppUtils.loadHistoryList("web_history");
		int size = arrayList.size();
		for (i = 0; i < size; i++) {
			inflate = LayoutInflater.from(this).inflate(R.layout.item_novelsource_header, null);
			inflate.setPadding(AppUtils.dpToPx(13.0f), 0, AppUtils.dpToPx(13.0f), 0);
			AutoNightImageView imageView = (AutoNightImageView) inflate.findViewById(R.id.thumb_iv);
			AutoNightTextView textView = (AutoNightTextView) inflate.findViewById(R.id.title_tv);
			View findViewById = inflate.findViewById(R.id.line);
			imageView.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.e,
					SkinManager.getInstance().dayColors[3].iValue));
			textView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			findViewById.setBackgroundDrawable(
					SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
			// Each history entry is a single-entry map of url -> title
			String obj = (String) ((Map) arrayList.get(i)).keySet().toArray()[0];
			// Each row reads "title - url"; the url is also kept as the view tag, where
			// NovelSourceHistoryClickListener can read it.
			textView.setText(((String) ((Map) arrayList.get(i)).get(obj)) + " - " + obj);
			inflate.setTag(obj);
			inflate.setOnClickListener(new NovelSourceHistoryClickListener(this));
			// Only the last row hides its divider; for example, with 3 entries only the row at
			// index 2 loses it.
			if (i == size - 1) {
				findViewById.setVisibility(View.GONE);
			}
			this.historyContainer.addView(inflate);
		}
		// A single bookstorestyle_25_fragment view ends the history block, added only when at
		// least one row exists.
		if (size > 0) {
			inflate = LayoutInflater.from(this).inflate(R.layout.bookstorestyle_25_fragment, null);
			this.historyContainer.addView(inflate);
		}
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView()
		.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container)
		.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		this.backButton
		.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		this.backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		this.enterButton
		.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		this.enterButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_enter, new int[0]));
		this.titleView.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getDrawable2(R.drawable.e, new int[0]), null, null, null);
		this.searchInput.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		this.searchInput.setHintTextColor(
				AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue, 60));
		this.searchPanel.setColors(134217728, -2144128205);
		this.titleContainer.setColors(134217728, -2144128205);
	}

	@Override
	public final void onListViewReady(PullToRefreshListView listView) {
		// Called through the listener set in showSourceFragment; the container becomes a list
		// header before refreshHistory fills it.
		this.historyContainer = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		this.historyContainer.setLayoutParams(layoutParams);
		this.historyContainer.setOrientation(LinearLayout.VERTICAL);
		listView.addHeaderView(this.historyContainer);
		this.refreshHistory();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 97 is the web page; when the returned intent is null nothing is saved and the
		// history stays as it was. Its "url" and "title" extras are saved as a one-entry map.
		if (requestCode == 97) {
			if (data != null) {
				HashMap hashMap = new HashMap();
				hashMap.put(data.getStringExtra("url"), data.getStringExtra("title"));
				AppUtils.saveHistory(hashMap, "web_history");
				this.refreshHistory();
			}
		} else {
			this.sourceFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden from the search field before the activity finishes.
		if (view == this.backButton) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
			}
			this.finish();
		} else if (view == this.enterButton) {
			checkAndOpenUrl(this.searchInput.getText()
							.toString());
		} else if (view.getId() == R.id.title_rl) {
			this.titleContainer.setVisibility(View.GONE);
			this.searchPanel.setVisibility(View.VISIBLE);
			this.searchInput.setFocusable(true);
			this.searchInput.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.toggleSoftInput(0, 2);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_novelsource);
		this.getWindow().setSoftInputMode(34);
		this.titleView = (TextView) this.findViewById(R.id.title_tv);
		this.titleView.setText("输入网址");
		this.backButton = (ImageView) this.findViewById(R.id.toolbar_left_btn);
		this.backButton.setOnClickListener(this);
		this.enterButton = (ImageView) this.findViewById(R.id.toolbar_right_btn);
		this.enterButton.setOnClickListener(this);
		this.searchInput = (EditText) this.findViewById(R.id.et_search_word);
		// Keyboard action presses go to NovelSourceEditorActionListener, which is given this
		// activity.
		this.searchInput
		.setOnEditorActionListener(new NovelSourceEditorActionListener(this));
		this.titleContainer = ((RoundRectLayout) this.findViewById(R.id.title_rl));
		this.titleContainer.setOnClickListener(this);
		// The search panel is taken as the direct parent of the EditText, so the cast only works
		// while the layout keeps the field directly inside a RoundRectLayout.
		this.searchPanel = (RoundRectLayout) this.searchInput.getParent();
		// applyTheme comes last because it uses every view field looked up above.
		this.showSourceFragment();
		this.applyTheme();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reaching this activity replaces the fragment with a fresh one and registers
		// the listener again.
		this.showSourceFragment();

	}
}
