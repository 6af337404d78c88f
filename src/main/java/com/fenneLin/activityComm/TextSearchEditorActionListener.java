/*
 * Starts a full-text search from the search box of GlobalTextSearch when the keyboard's search
 * action or Enter arrives. It filters the event and rejects an empty keyword with a toast.
 * Otherwise it resets the screen's shared cache, keyword and result list, then launches a
 * BackgroundTask on that same screen.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.theme.BackgroundTask;

/**
 *  search action key listener
 *  
 */
final class TextSearchEditorActionListener implements TextView.OnEditorActionListener {
    TextSearchEditorActionListener(GlobalTextSearch search) { search_ = search; }

    /**
     * Accepts the IME search action or Enter. For Enter, key-down is consumed and only key-up
     * searches, so one press starts one search.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action, or a key event that is not Enter, is left to the view's default
        // handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            return false;
        } else {
	        // The search action may come with a null event, so the event is read only on the Enter
	        // path.
	        if (actionId != EditorInfo.IME_ACTION_SEARCH && event.getAction() != KeyEvent.ACTION_UP) return true;

	        // A running search is not restarted, and the event is left unconsumed.
	        if (search_.searching) return false;
	        
	        final String key = search_.searchInput.getText().toString();
	        
	        // Whitespace alone counts as empty: "  " trims to length 0 and shows the toast. The
	        // method still returns true, so the Enter is consumed.
	        if (key == null || key.trim().length() <= 0) {
	            Toast.makeText(search_, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
	        } else {
				ActivityStackManager.getInstance();
				((TextReader)ActivityStackManager.findActivity(TextReader.class)).handleCommand(30, 0);
	            search_.beginSearch();
	            search_.rememberKeyword();
	            // The old cache, keyword and results are cleared before the background search
	            // starts, so earlier hits do not mix in.
	            search_.searchCache.clear();
	            search_.keyword = key;
	            search_.resultItems.clear();
	            search_.resultAdapter.notifyDataSetChanged();
	            search_.statusText.setText("正在搜索...");
	            search_.progressView.setVisibility(View.VISIBLE);
	            // The task gets the same screen whose keyword and cache were set just above, which
	            // is why those assignments come before it.
	            new BackgroundTask(search_).start(new Object[]{0});
	            search_.lockInput(true);
	            search_.scrollToTop();
	            // Hides the keyboard once the search has started.
	            InputMethodManager manager = ((InputMethodManager)search_.getSystemService(Context.INPUT_METHOD_SERVICE));
	            if (manager != null) manager.hideSoftInputFromWindow(search_.searchInput.getWindowToken(), 0);
	        }
	        return true;
        }
    }

    private final GlobalTextSearch search_;
}
