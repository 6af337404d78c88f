/*
 * WebView shared by the app's H5 screens. init wires the "Client" bridge, the share callback and
 * the base clients. loadUrl resolves http and https addresses through ConnectionHelper before
 * loading. The view also reports results of work it or the bridge started: onComplete continues a
 * share once its picture has been fetched, OnLogin and OnLogout load the stored next page, and
 * onActivityResult returns a picked file to the pending file-input callback. A single wait dialog
 * is shown and cleared around network requests.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.theme.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view. An http(s) address it is asked to load goes to the book server of the
 * settings (ConnectionHelper.resolve). Its page talks to the app through the script object
 * "Client" (ClientScriptBridge): the page's requests reach the screen's WebViewEventListener,
 * WebPageListener and PageStateListener on the main thread. It also shows the waiting dialog of
 * its requests, loads the pages given for a sign-in the page asked for, and hands a picked file
 * to the page's file input.
 */
public class CommonWebView extends WebView implements HttpResultListener, FileSynHelper.MLoginObserver {
	/** Request code of the file picker started for the page's file input. */
	public static final int REQUEST_CHOOSE_FILE = 204;

	WebViewEventListener iWebViewListener;
	WebPageListener onAwardListener;
	PageStateListener iPageStateListener;
	/** Loaded when a sign-in the page asked for succeeds or fails, and after a sign-out. */
	String iLoginSuccessUrl;
	String iLoginFailUrl;
	String iLogoutSuccessUrl;
	/** The address being shared, and the page's function told of the share's result. */
	String iShareUrl;
	String iCallBackMethodName;
	/** Told of the result of a share made from the page (ShareCallbackImpl). */
	OnLoadListener iShareListener;
	private Dialog waitDialog;
	private ValueCallback<Uri[]> fileCallback;

	public CommonWebView(Context context) {
		super(context);
		init();
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new ClientScriptBridge(this), "Client");
		iShareListener = new ShareCallbackImpl(this);
		setWebViewClient(new BaseWebViewClient());
		setWebChromeClient(new BaseWebChromeClient());
	}

	@Override
	public void loadUrl(String url) {
		// Only web addresses are resolved; javascript:, file: and other schemes pass through
		// unchanged, as does null.
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			url = ConnectionHelper.resolve(url);
		}
		super.loadUrl(url);
	}

	public void setCommonWebViewListener(WebViewEventListener listener) {
		iWebViewListener = listener;
	}

	public void setOnAwardListener(WebPageListener listener) {
		onAwardListener = listener;
	}

	public void setOnGetUniqueIdListener(PageStateListener listener) {
		iPageStateListener = listener;
	}

	/** Shows a waiting dialog with message until resetWaitDlg. */
	public void ShowNetWaitDlg(String message) {
		// At most one wait dialog exists at a time, and none is shown when the context is not an
		// Activity or is finishing.
		if (waitDialog == null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
			waitDialog = ActionMenuDialog.showProgress((Activity) getContext(), message, new Object[0]);
		}
	}

	public void resetWaitDlg() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * Shows the share targets for the page's address in a bottom dialog; a tap shares to that
	 * target (ShareItemClickListener2, positions 0 to 3 in this order).
	 */
	public void ShowShareDlg(String url, String title, String desc, String imageUrl) {
		Activity activity = (Activity) getContext();
		SlideDialog dialog = new SlideDialog(activity, R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// The dialog's window layout is given the height of the screen's content area.
		int height = activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
		dialog.applyWindowLayout(Gravity.BOTTOM, 0, height, true);
		dialog.show();
		dialog.expandWidth();
		dialog.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The order of the entries fixes the positions 0 to 3 the click listener acts on, so
		// reordering them changes which target a tap shares to.
		items.add(shareItem("微博", R.drawable.share_icon_1));
		items.add(shareItem("微信", R.drawable.share_icon_2));
		items.add(shareItem("朋友圈", R.drawable.share_icon_3));
		items.add(shareItem("QQ", R.drawable.share_icon_4));
		GridViewContainer grid = (GridViewContainer) dialog.getContentView();
		grid.setColumnCount(4);
		grid.setItems(items);
		grid.setOnItemClickListener(new ShareItemClickListener2(this, url, title, desc, imageUrl, dialog));
	}

	private static Map<String, Object> shareItem(String name, int image) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", name);
		item.put("image", image);
		return item;
	}

	/** Shows the H5 reading tips once, until the user dismisses them. */
	void showReadTips(String tips) {
		// The setting defaults to true, so the tips show until the setting is turned off; a
		// non-Activity context shows nothing.
		if (!Config.GetBoolean("is_show_h5read_tips", true) || !(getContext() instanceof Activity)) {
			return;
		}
		DialogBuilder.showDefaultDialog((Activity) getContext(), true).setTitle(tips).setButtons("知道了", null)
				.setCallback(new H5TipsDialogListener(this));
	}

	/** Opens a file picker for the page's file input; the file comes back in onActivityResult. */
	boolean chooseFile(ValueCallback<Uri[]> callback, Intent picker) {
		if (!(getContext() instanceof Activity)) {
			return false;
		}
		// An earlier request that is still pending is answered with null before being replaced, so
		// it is not left waiting.
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
		}
		fileCallback = callback;
		((Activity) getContext()).startActivityForResult(picker, REQUEST_CHOOSE_FILE);
		return true;
	}

	/** The screen's results: a picked file goes to the page's file input. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CHOOSE_FILE || fileCallback == null) {
			return;
		}
		// A cancelled pick or a result with no data gives the page null, meaning no file.
		Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
		fileCallback.onReceiveValue(picked == null ? null : new Uri[] { picked });
		// Cleared after delivery, so a later result cannot reach the same callback twice.
		fileCallback = null;
	}

	/**
	 * The picture of a share was fetched (ShareRunnable, ShareItemClickListener2; userData: the
	 * share type, address, title and text): the share goes on with the saved picture.
	 */
	@Override
	public void onComplete(int id, int statusCode, Object result, Object userData) {
		// The wait dialog is closed whether or not the fetch succeeded.
		resetWaitDlg();
		Object[] args = (Object[]) userData;
		if (statusCode == 200 && result != null) {
			// userData holds the type, address, title and text in that order. They are passed on
			// as the type, title, text and address, followed by the saved picture's path, the
			// picture decoded from that path, and the share listener.
			ShareManager.getInstance().share((Activity) getContext(), (Integer) args[0], (String) args[2],
					(String) args[3], (String) args[1], (String) result,
					AppUtils.decodeSampledPath((String) result, -1, -1), iShareListener);
		} else {
			Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdate(int id, int total, int current, Object userData) {
	}

	@Override
	public void OnLogin(boolean success) {
		// A success or failure address is loaded if one was given. With none, a successful sign-in
		// reloads the page and a failed one does nothing.
		String next = success ? iLoginSuccessUrl : iLoginFailUrl;
		if (!TextUtils.isEmpty(next)) {
			loadUrl(next);
		} else if (success) {
			reload();
		}
	}

	@Override
	public void OnLogout() {
		// With no sign-out address the current page is reloaded.
		if (!TextUtils.isEmpty(iLogoutSuccessUrl)) {
			loadUrl(iLogoutSuccessUrl);
		} else {
			reload();
		}
	}
}
