/*
 * Hosts an H5 reading page inside an H5AdFragment placed in R.id.content_fl, with a toolbar and
 * two description text views around it. onCreate reads the unique id and book name from the
 * intent, extends the screen timeout, and passes all intent extras to the fragment. The fragment
 * reports back through the TaskCallback methods (title, book id, unique id, finish, survey). Those
 * callbacks fill the fields that onClick and finish use later: uniqueId picks the bookshelf item
 * to open in the app, and bookId and bookName go into the read-history request sent on finish.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.misc.VipManager;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleProgressView;
import com.fenneLin.views.PageStateListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReadH5WebView extends BaseFragmentActivity implements View.OnClickListener, TaskCallback,
        PageStateListener {
    protected H5AdFragment readerFragment;

    protected ImageView backButton, moreButton;

    protected AlignedTextView titleView;

    /**
     * Screen timeout captured in onCreate before it is extended; the back button and back key
     * restore it.
     */
    private int originalScreenTimeout;
    private int bookId;
    private String bookName;
    /**
     * Starts from the iUniqueId extra and can be replaced by the fragment through setUniqueId or
     * the web view listener; clicking appDescTextView looks it up in BookShelfManager.
     */
    private int uniqueId = 0;
    private TextView h5DescTextView, appDescTextView;

    public RelativeLayout progressLayout;
    public TextView errorTextView;
    public CircleProgressView progressView;

    /**
     * Re-skins the title bar background, the title colour and both toolbar buttons from
     * SkinManager. It dereferences backButton and moreButton, so it is called at the end of
     * onCreate after they are bound.
     */
    @Override
    public final void applyTheme() {
        View titleLayout = findViewById(R.id.title_text_container);
        Drawable db = SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0});
        titleLayout.setBackgroundDrawable(db);
        AlignedTextView title = (AlignedTextView) titleLayout
                .findViewById(R.id.title_tv);
        title.setAlignedTextColor(SkinManager.getInstance()
                .dayColors[0].iValue);

        db = SkinManager.getDrawable2(
                R.drawable.group_img_circleselector, new int[]{0});
        backButton.setBackgroundDrawable(db);
        db = SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]);
        backButton.setImageDrawable(db);

        db = SkinManager.getDrawable2(
                R.drawable.group_img_circleselector, new int[]{0});
        moreButton.setBackgroundDrawable(db);
        db = SkinManager.getDrawable2(R.drawable.toolbar_more,
                new int[]{0});
        moreButton.setImageDrawable(db);
    }

    @Override
    public final void onProgressUpdate(int progress) {

    }

    @Override
    public final void onTitleReceived(String title) {
        titleView.setAlignedText(title);
    }

    /**
     * Delegates to the fragment with the same argument the toolbar back button uses.
     */
    @Override
    public final void onFinish() {
        readerFragment.goBackOrFinish(true);
    }

    @Override
    public final void setUniqueId(int unique_id) {
        uniqueId = unique_id;
    }

    @Override
    public final void onPageTitleChanged(String title) {

    }

    /**
     * Replaces the H5 description with the reward prompt and tags it "h5_click", so onClick shows
     * the extra_reward_tips toast instead of opening the subject style.
     */
    public final void showRewardHint() {
        if (h5DescTextView != null) {
            String t = "您有1个阅读大金币可领 >>";
            h5DescTextView.setText(t);
            h5DescTextView.setTag("h5_click");
        }
    }

    @Override
    public final void openSurvey(String url) {
        Bundle data = new Bundle();
        data.putString("url", url);
        ActivityStackManager.getInstance();
        // Request code 1001 is matched in onActivityResult, where an OK result reloads the web
        // view and flags the menu for refresh.
        ActivityStackManager.startActivityForResult(ReadH5WebView.this, SurveyWebView.class, 1001,
                data);
    }

    /**
     * Tags the view "read" so a click opens the subject 14 style. The view is hidden when the
     * read_h5_tv config value is empty or contains the keyword checked below; otherwise it shows
     * that text.
     */
    public final void applyH5Tip() {
        if (h5DescTextView != null) {
            h5DescTextView.setTag("read");
            String h5Tip = Config.GetString("read_h5_tv", "");

            if (TextUtils.isEmpty(h5Tip)) {
                h5DescTextView.setVisibility(View.GONE);
            } else if (h5Tip.contains("隐藏")) {
                h5DescTextView.setVisibility(View.GONE);
            } else {
                h5DescTextView.setText(h5Tip);
            }
        }
    }

    @Override
    public final void setBookId(int bid) {
        bookId = bid;
    }

    @Override
    public final void performAppDescLongClick() {
        appDescTextView.performLongClick();
    }

    /**
     * Flags the menu for refresh and clears the H5-reader flag before finishing. It then queues a
     * read-history GET carrying the book id and the URL-encoded name, with percent, offsets and
     * sizes all sent as zero, and saves the fragment's continue-read value with the current time.
     */
    @Override
    public void finish() {
        MenuFragment.needRefresh = true;
        MyApplication.inH5Reader = false;
        super.finish();

        String name = "";
        // An encoding failure leaves name empty, so the history request is still sent.
        try {
            if (bookName != null && bookName.length() > 0) {
                name = URLEncoder.encode(bookName);
            }
        } catch (Exception e) {
        }
        String history = "?imei=" + MyApplication.deviceId + "&userid="
                + InforSyn.getInstance().getUser().getUserId();
        history += "&id=0&name=" + name + "&percent=" + 0 + "&filepos=" + 0
                + "&offset=" + 0 + "&bookshelfname=&bookshelfid=" + 0
                + "&filesize=0&updateversion=0&bid=" + bookId + "&bookstore=3";
        HttpManager.getInstance().enqueue(
                new HttpRequest(-1, "http://api.reader.example/"
                        + "personal/add_read_history" + history,
                        HttpMethod.METHOD_GET, null));

        // Skipped when no fragment exists, so nothing is saved in that case.
        if (readerFragment != null) {
            Config.PutInt("continue_read", readerFragment.getContinueRead());
            Config.PutLong("task_status_time_v3", System.currentTimeMillis());
        }
    }

    /**
     * readerFragment is dereferenced without a check, so this relies on onCreate having set it;
     * the fragment and the superclass receive every result, not only 1001.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            readerFragment.webView.reload();
            MenuFragment.needRefresh = true;
        }

        readerFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Restores the saved timeout and disables VIP popups before handing back navigation to the
        // fragment.
        if (v == backButton) {
            AppUtils.setScreenTimeout(this, originalScreenTimeout);
            VipManager.setPopupEnabled(false);
            readerFragment.goBackOrFinish(true);
        } else if (v == h5DescTextView) {
            // The tag chooses the branch. "h5_click", set by showRewardHint, shows a toast; any
            // other tag, such as "read" from applyH5Tip, opens the first style parsed from the
            // subjectid_14_json config.
            boolean reward = false;
            try {
                Object tag = h5DescTextView.getTag();
                if (tag != null && "h5_click".equalsIgnoreCase(tag.toString())) {
                    reward = true;
                }
            } catch (Exception e) {
            }
            if (reward) {
                String t = Config.GetString("extra_reward_tips", null);
                if (!TextUtils.isEmpty(t)) {
                    Toast.makeText(ReadH5WebView.this, t, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                try {
                    // An empty config or any parse error does nothing, because the catch swallows
                    // it.
                    String content = Config.GetString("subjectid_14_json", "");
                    if (content != null && content.length() > 0) {
                        ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
                        JsonObjectWrapper subjectItemJson = new JsonObjectWrapper(
                                content);
                        int subjectStyle = subjectItemJson.getInt("style");
                        subjectItemJson.getString("name");
                        BookStoreManager.parseStyles(subjectItemJson.getArray("items"), styles,
                                subjectStyle, 14, 1,
                                0, 0);
                        if (styles.size() > 0) {
                            BookStoreStyleBaseFragment.a(
                                    ReadH5WebView.this, styles.get(0),
                                    Integer.MAX_VALUE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (v == appDescTextView) {
            // A logged-in user gets the bookshelf item for uniqueId marked as coming from H5 and
            // opened in the app reader, and this activity finishes. If no item matches, the click
            // does nothing.
            if (InforSyn.getInstance().isLogin(this)) {
                BookShelfItem itemUnique = null;
                if (BookShelfManager.getInstance() != null) {
                    itemUnique = BookShelfManager.getInstance().findItemById(uniqueId);
                    if (itemUnique != null) {
                        itemUnique.iFromH5ToApp = true;
                        BookShelfManager.getInstance().openBook(itemUnique);
                        finish();
                    }
                }
            } else {
                String newperson_banner = Config
                        .GetString("newperson_banner", "");
                String newperson_tips = Config.GetString("newperson_tips", "");
                // With neither a banner nor tips configured, the click is ignored.
                if (TextUtils.isEmpty(newperson_banner)
                        && TextUtils.isEmpty(newperson_tips)) {
                    return;
                } else {
                    // The banner is looked up as "<banner>.jpg" in the image cache. The dialog is
                    // shown if the image decodes or if tips text exists, so b may be null when it
                    // is passed on.
                    Bitmap b = AppUtils.decodeSampledPath(ImageLoader.getInstance().resolvePath(
                            newperson_banner + ".jpg",
                            ImageLoader.getInstance().cacheDir), -1, -1);
                    if (b != null || (!TextUtils.isEmpty(newperson_tips))) {
                        final SlideDialog d = AppUtils.showImageDialog(this, b,
                                newperson_tips, Config.GetString(
                                        "newperson_words", "登录后可领取"), null,
                                true);
                        // The dialog is made non-dismissible, and its confirm button gets a
                        // ConfirmClickListener holding this activity and the dialog.
                        d.setDismissible(false);
                        View confirm = d.findViewById(R.id.confirm_tv);
                        confirm.setOnClickListener(new ConfirmClickListener(ReadH5WebView.this, d));
                    }

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webhelp_h5);
        // The extra is read as a long and narrowed to int; it defaults to 0 when absent.
        uniqueId = (int) getIntent().getLongExtra("iUniqueId", 0);
        bookName = getIntent().getStringExtra("BookName");

        // Saved before overriding. iScreenKeepTime is multiplied into milliseconds, so 5 becomes
        // 5*60*1000 = 300000.
        originalScreenTimeout = AppUtils.getScreenTimeout(this);
        AppUtils.setScreenTimeout(this,
                OnlineParams.iScreenKeepTime * 60 * 1000);

        errorTextView = (TextView) findViewById(R.id.error_tv);
        Drawable d = SkinManager.getTintedDrawable( R.drawable.h5_error_tips_bg, 0xffee423a);
        errorTextView.setBackgroundDrawable(d);

        progressLayout = (RelativeLayout) findViewById(R.id.progressBar_ll);
        progressView = (CircleProgressView) findViewById(R.id.circleProgress);

        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.applyDefaultStyle();
        titleView.setAlignment(2);
        titleView.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.INVISIBLE);

        appDescTextView = (TextView) findViewById(R.id.read_app_des_tv);
        appDescTextView.setVisibility(View.VISIBLE);
        appDescTextView.setOnClickListener(this);

        h5DescTextView = (TextView) findViewById(R.id.read_h5_des_tv);
        h5DescTextView.setVisibility(View.VISIBLE);
        h5DescTextView.setOnClickListener(this);

        if (Config.ReaderSec.iNightmode) {
            h5DescTextView.setTextColor(SkinManager.getInstance()
                    .nightColors[0].iValue);
            appDescTextView.setTextColor(SkinManager.getInstance()
                    .nightColors[0].iValue);
        } else {
            h5DescTextView.setTextColor(SkinManager.getInstance()
                    .dayColors[0].iValue);
            appDescTextView.setTextColor(SkinManager.getInstance()
                    .dayColors[0].iValue);
        }
        applyH5Tip();

        // Reward state is kept per day. On the same day, a count above zero shows the hint; on a
        // new day the count and tips are reset, leaving applyH5Tip's text in place.
        if (AppUtils.isSameDay(Config.GetLong("extra_reward_time", 0))) {

            if (Config.GetInt("extra_reward_count", 0) > 0) {
                showRewardHint();
            }

        } else {
            Config.PutInt("extra_reward_count", 0);
            Config.PutString("extra_reward_tips", null);
        }

        // An existing fragment is looked up first, so a recreated activity reuses it instead of
        // adding a second one.
        readerFragment = (H5AdFragment) getSupportFragmentManager().findFragmentById(R.id.content_fl);
        if (readerFragment == null) {
            readerFragment = new H5AdFragment();
            Bundle b = new Bundle();
            // The fragment gets a copy of all intent extras, including iUniqueId and BookName;
            // without a "url" it shows the H5 reading site.
            if (getIntent().getExtras() != null)
                b.putAll(getIntent().getExtras());
            // A url already present in the extras takes priority over the default H5 address.
            if (b.getString("url") == null)
                b.putString("url", AppUtils.getH5Url());
            readerFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fl, readerFragment).commitAllowingStateLoss();
        }
        // Set for both new and reused fragments, so callbacks reach this activity instance.
        readerFragment.SetTaskCallback(this);

        applyTheme();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Popups are disabled on any key, not only back.
        VipManager.setPopupEnabled( false);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AppUtils.setScreenTimeout(this, originalScreenTimeout);
        }
        // The fragment handles the key first; default handling runs only when it returns false.
        if (readerFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity as the web view's unique-id listener on every resume.
        if (readerFragment.webView != null) {
            readerFragment.webView.setOnGetUniqueIdListener(this);
        }
    }
}
