/*
 * Hosts one web page in a CommonWebView and reacts to what the page and its web view report.
 * Marker words inside clicked URLs open, close or unwind pages, the page can ask for an image to
 * be picked and uploaded, and a login step can gate the first load. Every instance pushes itself
 * on a static stack in onCreateView and leaves it through finishFragment or onDestroy, so pages
 * can unwind to the first one. A reading-reward ring runs on the fields below: parseAdConfig sets
 * the limits, updateRewardProgress turns scroll distance and clicked ads into target angles,
 * TaskTimerThread moves toward them, and signed reports send coins with the collected click counts
 * and durations. onCreateView must run before the other methods, since it creates webView, the
 * progress bar and the result intent they use.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlParams;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.http.MultipartForm;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.misc.UploadResultHandler;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.WebPageListener;
import com.fenneLin.views.WebViewEventListener;
import common.util.text.strings.StringUtils2;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * Serves as its own data, web-view-event and page listener, so callbacks from the CommonWebView
 * and from the upload request all act on the same fields below.
 */
public final class H5AdFragment extends BaseFragment implements DataArrivedListener, WebViewEventListener, WebPageListener {
    /**
     * Open instances in creation order, shared by all of them. Index 0 is the oldest page, which
     * popToRoot keeps and dbbackrootrefresh flags for reload. It is created lazily in
     * onCreateView, so it stays null until the first instance exists.
     */
    private static Stack<H5AdFragment> activityStack;
    String host;
    protected CommonWebView webView;
    protected String pageTitle;
    protected String pageUrl;
    protected boolean titleEmpty = true;
    protected boolean refreshFlag = false;
    protected boolean openNew = false;
    protected boolean hasInsertId = false;
    protected String extraParam = "";
    /**
     * Set when the start URL carried a dbnewopen marker; canGoBackInWeb then reports false, so
     * back always closes the page.
     */
    protected boolean noBack = false;
    /**
     * Makes goBackOrFinish return result code 101, which the opener's onActivityResult answers
     * with a plain reload.
     */
    protected boolean backRefreshOnClose = false;
    /**
     * Set by onCloseRequested. Unless backRefreshOnClose applies, it makes the close return result
     * code 102, which the opener answers by running window.refreshView().
     */
    protected boolean closed = false;
    /**
     * True between onHide and onShow or onConfirm; goBackOrFinish does nothing while it is set.
     */
    protected boolean suspended = false;
    /**
     * Once setResultAndFinish has chosen a result, onShow and onConfirm no longer overwrite it.
     */
    protected boolean resultSet = false;
    protected TaskCallback adListener;
    Intent resultIntent = null;
    protected long insertId;
    protected int insertType;
    private boolean loadingMode = false;
    /**
     * Cleared only when the start URL is exactly the login marker, so a successful login then
     * closes the page instead of loading that URL.
     */
    private boolean redirectOnLogin = true;
    ReadH5WebView h5View;
    long taskId;


    boolean pageStarted = false;
    private int ih5State = 0;
    long startTime = 0;
    float lastX = 0.0f;
    float lastY = 0.0f;
    /**
     * Cleared in onResume and set again by onScrollReported. onReadTimeReported therefore sends a
     * coin report only after the page has reported scrolling since the last resume.
     */
    boolean resumed = true;
    /**
     * Number of ad steps the ring is split into, from the deep field of the ad config.
     * updateRewardProgress divides 360 by it only when it is above zero.
     */
    int adDepth = 2;
    int adDuration = 15;
    int timeout = 10;
    /**
     * Recomputed by parseAdConfig from adDuration, and set to 50 whenever that formula gives 1 or
     * less.
     */
    int durationMs = 50;
    int adMode = 1;

    private int sourceType = 0;
    int continueRead = 1;
    float angleOffset = 0f;
    /**
     * True while a TaskTimerThread runs. startTimerThread sets it before the thread starts and
     * stopTimer clears it, so updateRewardProgress never starts a second thread over a running
     * one.
     */
    boolean adLoading = false;
    /**
     * Target angle of the reward ring in degrees, where 360 is full. startTimerThread only starts
     * while angleOffset is still below it.
     */
    int rotateAngle = 0;
    int adCount = 0;
    /**
     * Click counts and durations collected for the current chapter. They are sent with the
     * read-time coin report and cleared after it, and buildAdJson returns empty text while the
     * click counts are empty.
     */
    String adClickCounts = "";
    String adDurations = "";

    long startTimeMs = 0;
    long endTimeMs = 0;
    boolean flagOne = false;
    boolean scrollRemaining = false;
    boolean adReady = false;
    boolean adShown = false;
    /**
     * Distinct ad keys clicked so far. Its size is the ad count that updateRewardProgress uses to
     * choose between a full ring and one more step.
     */
    Set<String> clickedAds = new HashSet<>();
    float scaleX;
    float scaleY;
    /**
     * How many of the up-to-three slices the remaining scroll is cut into; 0 after a reset.
     */
    int segmentCount = 0;
    int currentSegment = 1;
    float remainingScroll = 0.0f;
    int stepAngle = 0;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    // Ends the reward ring's timer (TaskTimerThread) after its current pass
    final void stopTimer() {
        adLoading = false;
    }

    // A new page starts: the swipe segments of the page before no longer count
    static void resetAdView(H5AdFragment f) {
        f.segmentCount = 0;
        f.currentSegment = 1;
        f.firstSegment = 0;
        f.secondSegment = 0;
        f.thirdSegment = 0;
        f.scrollRemaining = false;
    }

    // Back on the task page after a round: the ads are counted from none again and the coin state
    // is asked anew
    static void resetAdState(H5AdFragment f) {
        f.adCount = 0;
        f.requestRewardInfo();
    }

    // An ad page has loaded: its share of the ring is worked out from the page
    static void loadNextAd(H5AdFragment f) {
        f.updateRewardProgress();
    }

    /**
     * Static entry that shows the floating reward button; it does nothing when the host activity
     * is not a ReadH5WebView.
     */
    static void showExtraReward(H5AdFragment f) {
        f.showAdButton();
    }

    /**
     * Static entry for the extra-ad coin report, which is sent only while the user is logged in.
     */
    static void reportExtraAdEvent(H5AdFragment f, int coin, int bookId, int chapterId, String title,
            String clickCounts, String durations, String extra) {
        f.reportAdRewardIfLogin(coin, bookId, chapterId, title, clickCounts, durations, extra);
    }

    /**
     * Static entry that reloads the web page and marks refreshFlag.
     */
    static void reloadAdPage(H5AdFragment f) {
        f.reloadWebPage();
    }

    // Recomputes the reward progress from the distance left to the bottom of the page
    void updateRewardProgress() {
        // ratio ends up clamped to the range 0.3 to 1, and these values are its fallbacks when the
        // measured share falls outside that range.
        float ratio = 1.0f;
        float clampedRatio = 0.3f;
        // The floating button appears only in ad mode 1, with extra rewards configured and a
        // logged-in user.
        if (adMode == 1 && Config.GetInt("extra_reward_count", 0) > 0
                && InforSyn.getInstance().isLogin(getContext())) {
            showAdButton();
        }
        // Slices are rebuilt from scratch on each call, so a page that has scrolled closer never
        // keeps stale ones.
        segmentCount = 0;
        currentSegment = 1;
        firstSegment = 0;
        secondSegment = 0;
        thirdSegment = 0;
        // adCount mirrors the number of distinct clicked ads.
        adCount = clickedAds.size();
        // The content height is multiplied by the scale so it is compared in the same units as the
        // view height plus scrollY.
        float pageHeight = webView.getContentHeight() * webView.getScale();
        float viewBottom = webView.getHeight() + webView.getScrollY();
        remainingScroll = Math.abs(pageHeight - viewBottom);
        // Within 200 pixels of the bottom counts as reaching the end. With adDepth 2 and at most
        // one clicked ad, rotateAngle grows by 360 / 2 - 30 = 150; with two or more clicked ads it
        // jumps to a full 360.
        if (remainingScroll < 201.0f) {
            scrollRemaining = false;
            if (clickedAds.size() > 1) {
                rotateAngle = 360;
            } else if (adDepth > 0) {
                rotateAngle += 360 / adDepth;
                rotateAngle -= 30;
            }
            // Starts moving toward the new target unless a timer thread is already running.
            if (!adLoading) {
                startTimerThread();
            }
        } else {
            scrollRemaining = true;
            // Every 200 pixels left adds one slice, capped at 3. The cast applies before the
            // division, so 450 pixels give 2 and 650 give 3.
            segmentCount = (int) remainingScroll / 200;
            if (segmentCount > 3) {
                segmentCount = 3;
            }
            // Share of the page still ahead, kept within 0.3 to 1. For example, 500 pixels left
            // with the visible bottom at 1000 gives 0.5, while 300 left of 3000 gives 0.1, which
            // is raised to 0.3.
            float scrollRatio = remainingScroll / viewBottom;
            if (!(scrollRatio < 0.3f)) {
                clampedRatio = scrollRatio;
            }
            if (!(clampedRatio > 1.0f)) {
                ratio = clampedRatio;
            }
            // Once as many ads are clicked as there are steps, the rest of the ring (360 minus the
            // current target) is split in full. Otherwise one step is scaled by the ratio: 0.5 *
            // 360 / 2 = 90 degrees with adDepth 2.
            if (clickedAds.size() == adDepth) {
                stepAngle = 360 - rotateAngle;
                splitRewardAngle(stepAngle, true);
            } else {
                if (adDepth > 0) {
                    stepAngle = (int) (ratio * 360.0f / adDepth);
                }
                splitRewardAngle(stepAngle, false);
            }
        }
    }

    /**
     * Sends a read-reward report for a chapter, with TaskRewardObserver receiving the answer. The
     * signature covers user id, client id, client version, device id and the timestamp, and the
     * same timestamp goes with the request so the two match. Any exception is dropped.
     */
    final void reportAdEvent(int coin, int bookId, int chapterId, String title, String clickCounts, String durations, String extra) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = HttpSigner.sign("" + InforSyn.getInstance().getUser().getUserId() + MyApplication.clientId
                    + MyApplication.clientVersion + AppUtils.getDeviceId() + timestamp);
            BookStoreManager.getInstance().reportReadReward(new TaskRewardObserver(this), String.valueOf(bookId), chapterId, sign, timestamp, coin, clickCounts, durations, title, 1, extra);
        } catch (Exception e) {
        }
    }

    // Splits the reward angle over up to three segments, each 1.3 times the previous one
    private void splitRewardAngle(int totalAngle, boolean full) {
        int i = 0;
        try {
            // A partial step holds back 30 degrees, matching the 30 subtracted at the bottom of
            // the page, so 90 becomes 60.
            if (!full) {
                totalAngle -= 30;
            }
            // One slice takes the whole total. With a total of zero or less the loops below never
            // run, and the slices keep the zeros set by updateRewardProgress.
            if (segmentCount == 1) {
                firstSegment = totalAngle;
                secondSegment = 0;
                thirdSegment = 0;
                segmentBase = 0;
            } else {
                if (segmentCount == 2) {
                    // Searches for the smallest i whose weighted sum i * 3.99 reaches the total.
                    // For 60, i is 16, giving slices 16 and 44; a full split puts the small slice
                    // second instead of first.
                    for (; i < totalAngle; i++) {
                        if (i + i * 1.3 + i * 1.6900000000000002 >= totalAngle) {
                            if (full) {
                                secondSegment = i;
                                firstSegment = totalAngle - secondSegment;
                            } else {
                                firstSegment = i;
                                secondSegment = totalAngle - firstSegment;
                            }
                            thirdSegment = 0;
                            return;
                        }
                    }
                    return;
                }
                if (segmentCount == 3) {
                    // Same search with weights summing to 6.187. For 60, i is 10, so the slices
                    // are 10, 13 and 37, with the remainder last for a partial split and first for
                    // a full one.
                    for (; i < totalAngle; i++) {
                        if (i + i * 1.3 + i * 1.6900000000000002 + 2.1970000000000005 * i >= totalAngle) {
                            if (full) {
                                thirdSegment = i;
                                secondSegment = (int) (thirdSegment * 1.3);
                                firstSegment = totalAngle - secondSegment - thirdSegment;
                                return;
                            }
                            firstSegment = i;
                            secondSegment = (int) (firstSegment * 1.3);
                            thirdSegment = totalAngle - firstSegment - secondSegment;
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like reportAdEvent but for the extra-ad reward. It is sent only while logged in, with
     * CoinTipsObserver receiving the answer, and failures are dropped.
     */
    void reportAdRewardIfLogin(int coin, int bookId, int chapterId, String title, String clickCounts, String durations, String extra) {
        try {
            if (InforSyn.getInstance().isLogin(getContext())) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                String sign = HttpSigner.sign("" + InforSyn.getInstance().getUser().getUserId() + MyApplication.clientId
                        + MyApplication.clientVersion + AppUtils.getDeviceId() + timestamp);
                BookStoreManager.getInstance().reportAdReward(new CoinTipsObserver(this), String.valueOf(bookId), chapterId, sign, timestamp, coin, clickCounts, durations, title, extra);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the page from the shared stack before finishing its activity, so popToRoot and the
     * size checks in handleUrl no longer count it. A null target is ignored.
     */
    private static void finishFragment(H5AdFragment target) {
        if(target!=null){
            activityStack.remove(target);
            target.activity.finish();
        }
    }

    /**
     * Turns a task URL's query into a DownloadService start. The query is everything after the
     * first '?', and nothing when the '?' is missing or last. A missing or non-numeric quest value
     * makes Long.parseLong throw before the service starts, and that, like any other failure,
     * returns false.
     */
    public static boolean startDownloadTask(Context ctx,String task) {
        boolean result;
        try {
            result = true;
            String url = task;
            int index = url.indexOf('?');
            String params = "";
            if(index!=-1&&index<url.length()-1) {
                params = url.substring(index+1);
            }
            Bundle bundle = UrlParams.parse(params);
            Intent intent = new Intent(ctx,DownloadService.class);
            intent.putExtra("reporttype", bundle.getString("reporttype"));
            intent.putExtra("title", bundle.getString("name"));
            intent.putExtra("downurl", bundle.getString("url"));
            intent.putExtra("continuedown", false);
            // Every task download goes to one fixed folder under the external storage path.
            intent.putExtra("path", DeviceEnvironment.externalPath+"/" + ".iBook_tmp123/apks/");
            intent.putExtra("istask", true);
            intent.putExtra("questid", Long.parseLong(bundle.getString("quest")));
            intent.putExtra("action", "app/install");
            intent.putExtra("app_package", bundle.getString("package"));
            intent.putExtra("app_class", bundle.getString("class"));
            intent.putExtra("app_action", bundle.getString("action"));
            ctx.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * The new-task flag lets a non-activity context start the viewer. When no app can handle the
     * URL, the user gets a toast and false is returned; other exceptions are not caught here.
     */
    public static boolean openInBrowser(Context ctx,String url) {
        boolean b;

        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            b = true;
        } catch (ActivityNotFoundException e) {
            b = false;
            Toast.makeText(ctx, "~您手机上没有安装任何应用市场~", Toast.LENGTH_SHORT).show();
        }
        return b;
    }
    static String getRootDomain(String url) {
        String url2 = Uri.parse(url).getHost();
        try {
            String[] urlParts = url2.split("\\.");
            if(urlParts.length > 2) {
                url2 = urlParts[1] + "." + urlParts[2];
            }
        } catch (Exception e) {
        }
        return url2;
    }

    /**
     * CoinStatusObserver handles the answer. It is asked after returning to the task page and
     * after an award.
     */
    void requestRewardInfo() {
        BookStoreManager.getInstance().fetchRewardInfo(new CoinStatusObserver(this));
    }

    /**
     * Shows the floating reward button and sets its margins to 3dp left of adLeftBound and 75dp
     * from the top. A failure while reading the layout params leaves the button shown without new
     * margins.
     */
    final void showAdButton(){
        if(h5View!=null){
            if(h5View.progressLayout!=null){
                h5View.progressLayout.setVisibility(View.VISIBLE);
                try {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)h5View.progressLayout.getLayoutParams();
                    lp.leftMargin = adLeftBound - AppUtils.dpToPx(3.0f);
                    lp.topMargin = AppUtils.dpToPx(75.0f);
                }catch (Exception e){

                }
            }
        }
    }

    void hideAdButton() {
        if (h5View != null && h5View.progressLayout != null) {
            h5View.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the new-user dialog from the cached banner image and the configured tips. Nothing is
     * shown when both settings are empty, or when the banner is not cached and there are no tips.
     * The dialog cannot be dismissed, and its confirm button is wired to LoginDialogClickListener.
     */
    private void showNewPersonTips(){
        String banner = Config.GetString("newperson_banner","");
        String tips = Config.GetString("newperson_tips","");
        if(TextUtils.isEmpty(banner)&&TextUtils.isEmpty(tips))return;
        Bitmap bitmap = AppUtils.decodeSampledPath(ImageLoader.getInstance().getFilePath(banner+".jpg", ImageLoader.getInstance().cacheDir),-1,-1);
        if(bitmap!=null||!TextUtils.isEmpty(tips)) {
            String btnTxt = Config.GetString("newperson_words", "登录后可领取");
            SlideDialog dlg = AppUtils.showImageDialog(activity,bitmap,tips,btnTxt,null,true);
            if(dlg!=null){
                dlg.setDismissible(false);
                dlg.findViewById(R.id.confirm_tv).setOnClickListener(new LoginDialogClickListener(this, dlg));
            }
        }
    }

    /**
     * No thread starts when there is no activity or when the ring has already reached its target
     * angle.
     */
    final void startTimerThread() {
        if (activity != null && !(angleOffset >= rotateAngle)) {
            adLoading = true;
            new TaskTimerThread(this).start();
        }
    }

    public void SetTaskCallback(TaskCallback cb) {
        adListener = cb;
    }

    /**
     * Back is always consumed: it steps back in web history when possible and otherwise closes the
     * page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish(false);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Hand-built JSON with the chapter's collected click counts and durations. It returns empty
     * text while no click counts were collected.
     */
    @Override
    public String buildAdJson(int bookId, int chapterId) {
        String event = "";
        if (!TextUtils.isEmpty(adClickCounts)) {
            event = "{\n" +
                    "  \"adClickCounts\": \"" + adClickCounts + "\",\n" +
                    "  \"bookId\": " + bookId + ",\n" +
                    "  \"chapterId\": " + chapterId + ",\n" +
                    "  \"adDurations\": \"" + adDurations + "\"\n" +
                    "}";
        }
        return event;
    }

    @Override
    public void onProgress(int progress) {
        if(adListener!=null)adListener.onProgressUpdate(progress);
    }

    /**
     * Only data source 100, the id given to the upload request in onActivityResult, is acted on.
     * Success means result 0 with the uploaded key, which is handed to the page's
     * window.onItemUploadSuccess; anything else shows a failure toast. The wait dialog is reset
     * first for every source, and true is always returned.
     */
    @Override
    public boolean OnNewDataArrived(int dataSource, int nResult, Object objData, Object... exArg) {
        webView.resetWaitDlg();
        if (dataSource == 100) {
            if (nResult == 0) {
                if (objData != null) {
                    String imgKey = (String) objData;
                    webView.loadUrl("javascript:window.onItemUploadSuccess('" + escapeJsString(imgKey) + "')");
                } else {
                    Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Closes the page when forced or when web history can't go back, and otherwise goes back one
     * page; it does nothing while suspended. Result 101 asks the opener to reload and 102 to
     * refresh its view, and backRefreshOnClose wins when both apply.
     */
    public void goBackOrFinish(boolean addition) {
        if(!suspended) {
            if (addition || !canGoBackInWeb()) {
                if (backRefreshOnClose) {
                    activity.setResult(101);
                } else if (closed) {
                    activity.setResult(102);
                }
                finishFragment(this);
            } else {
                webView.goBack();
            }
        }
    }

    /**
     * Pops and finishes every page except the one at index 0, so with four pages open three are
     * closed.
     */
    private static void popToRoot() {
        int size = activityStack.size();
        for (int i =0; i< size-1; i++) {
            H5AdFragment top = activityStack.pop();
            top.activity.finish();
        }
    }

    /**
     * Night mode uses a dark web background and the night progress skin, day mode the light ones.
     * In loading mode the bar gets the loading drawable instead of a progress skin.
     */
    @Override
    public void applyTheme(boolean init) {
        rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg,new int[0]));
        if (Config.ReaderSec.iNightmode) {
            webView.setBackgroundColor(0xFF282828);
            if(!loadingMode){
                progressBar.setProgressSkin(getResources().getDrawable(R.drawable.progress_bar_states_night), SkinManager.getInstance().nightColors[10].iValue, new ColorDrawable(0xFF282828));
            }else{
                progressBar.setLoadingDrawable((BitmapDrawable) SkinManager.getDrawable2(R.drawable.umeng_xp_loading,new int[0]));
            }
        } else {
            webView.setBackgroundColor(0xFFEDEDED);
            if(!loadingMode){
                progressBar.setProgressSkin(getResources().getDrawable(R.drawable.progress_bar_states), SkinManager.getInstance().dayColors[10].iValue, new ColorDrawable(0xFFEDEDED));
            }else{
                progressBar.setLoadingDrawable((BitmapDrawable) SkinManager.getDrawable2(R.drawable.umeng_xp_loading,new int[0]));
            }
        }
    }

    /**
     * Acts only on http and https URLs and reports whether it took the URL over; false leaves it
     * unhandled here. The marker checks run from longer to shorter because each shorter marker is
     * contained in a longer one: dbnewopenbackrefresh contains dbnewopen, and dbbackrefresh and
     * dbbackrootrefresh contain dbback.
     */
    @Override
    public boolean handleUrl(String url) {
        boolean b = false;
        if (!StringUtils2.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh")) {
                Intent intent = new Intent();
                intent.setClass(activity, SurveyWebView.class);
                intent.putExtra("url", url);
                // Request 101: the child's close code 100, 101 or 102 decides in onActivityResult
                // whether this page loads a URL, reloads or refreshes its view.
                startActivityForResult(intent, 101);
                b = true;
            } else if (url.contains("dbbackrefresh")) {
                // The marker is replaced with none, and the URL goes back under result 100 for the
                // opener to load.
                url = url.replace("dbbackrefresh", "none");
                Intent intent = new Intent();
                intent.putExtra("url", url);
                activity.setResult(100, intent);
                finishFragment(this);
                b = true;
            } else if (url.contains("dbbackrootrefresh")) {
                // With only this page open there is no root to return to, so it just closes.
                // Otherwise the root is flagged so that its onResume reloads its start URL.
                if(activityStack.size()==1){
                    finishFragment(this);
                }else{
                    activityStack.get(0).reloadPending = true;
                    popToRoot();
                }
                b = true;
            } else if (url.contains("dbbackroot")) {
                if(activityStack.size()==1){
                    finishFragment(this);
                }else{
                    popToRoot();
                }
                b = true;
            } else if (url.contains("dbback")) {
                finishFragment(this);
                b = true;
            } else {
                // A new page opens only in open-new mode and only for a URL other than the current
                // page. Request 100 reloads this page when that page returns RESULT_OK.
                if (openNew) {
                    if (!url.equalsIgnoreCase(pageUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", StringUtils2.isNotEmpty(pageTitle) ? pageTitle : "");
                        bundle.putString("url", url);
                        Intent intent = new Intent(activity, SurveyWebView.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 100);
                        b = true;
                    }
                }
            }
        }
        return b;
    }

    @Override
    public int getAdMode() {
        return adMode;
    }

    @Override
    public int getContinueRead() {
        return continueRead;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    /**
     * Runs the share script from the online parameters inside the page.
     */
    public void runShareJs() {
        webView.loadUrl("javascript:" + OnlineParams.iWebShareJs);
    }

    /**
     * refreshFlag records that the last load was a refresh.
     */
    public void reloadWebPage() {
        webView.reload();
        refreshFlag = true;
    }

    public int getWebHeight() {

        return webView.getHeight();
    }

    /**
     * Asks the page to report the height of its first section element back through window.Client.
     */
    public void requestContentHeight() {
        webView.loadUrl("javascript:window.Client.getContentHeight(document.querySelector('section').offsetHeight);");
    }

    /**
     * Token for the pending image upload. It is stored when the page asks for an image and read
     * when the picker returns.
     */
    private String uploadToken;
    /**
     * Opens a picker for any image under request 203; the upload itself starts in
     * onActivityResult.
     */
    @Override
    public void chooseImage(String uploadToken) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        this.uploadToken = uploadToken;
        startActivityForResult(Intent.createChooser(intent, "选择上传文件"), 203);
    }

    /**
     * Only records the result, RESULT_OK (-1) for true and RESULT_CANCELED (0) for false, together
     * with resultIntent; the activity is not finished here. resultSet stops onShow and onConfirm
     * from replacing it.
     */
    @Override
    public void setResultAndFinish(boolean result) {
        resultSet = true;
        activity.setResult(result?-1:0, resultIntent);
    }

    /**
     * Pages opened with a dbnewopen marker never step back in web history, so back closes them.
     */
    public boolean canGoBackInWeb() {
        return !noBack && webView.canGoBack();
    }

    public void goBackWeb() {
        webView.goBack();
    }

    @Override
    public void onHide() {
        suspended = true;
    }

    /**
     * Resumes back handling and, unless a result was already chosen, keeps the default cancelled
     * result.
     */
    @Override
    public void onShow() {
        suspended = false;
        if (!resultSet) {
            activity.setResult(Activity.RESULT_CANCELED, resultIntent);
        }
    }

    /**
     * The web view sees every result first. Request 100 is a page opened in open-new mode, 101 a
     * page opened by a dbnewopen marker, 102 the login started in onCreateView, and 203 the image
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                webView.reload();
                refreshFlag = true;
            }
        } else if (requestCode == 101) {
            // Result 100 carries a URL to load. Each handled result clears reloadPending, so
            // onResume does not load the page again.
            if (resultCode == 100) {
                if (data.getStringExtra("url") != null) {
                    pageUrl = data.getStringExtra("url");
                    webView.loadUrl(pageUrl);
                    reloadPending = false;
                }
            } else if (resultCode == 101) {
                webView.reload();
                reloadPending = false;
            } else if (resultCode == 102) {
                webView.loadUrl("javascript:window.refreshView()");
                reloadPending = false;
            }
        } else if (requestCode == 102) {
            // A successful login loads the start URL unless that URL was only the marker itself; a
            // cancelled login closes the page.
            if (resultCode == Activity.RESULT_OK) {
                if(redirectOnLogin){
                    webView.loadUrl(pageUrl);
                }else{
                    finishFragment(this);
                }
            } else {
                finishFragment(this);
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // The picked file is sent as a multipart form, with the upload token, to a fixed
            // upload host under request id 100. The answer reaches OnNewDataArrived through
            // UploadResultHandler with this fragment as argument, and the wait dialog stays up
            // until then.
            try {
                Uri originalUri = data.getData();
                InputStream is = getActivity().getContentResolver().openInputStream(originalUri);
                String uploadToken = this.uploadToken;
                UploadResultHandler callback = UploadResultHandler.getInstance();
                try {
                    MultipartForm entity = new MultipartForm();
                    entity.addText("token", uploadToken);
                    entity.addFile("file", null, is, "application/octet-stream");
                    HttpRequest request = new HttpRequest(100, "http://upload.qiniu.com", HttpMethod.METHOD_POST, callback, new Object[]{this});
                    request.setForm(entity);
                    HttpManager.getInstance().enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.ShowNetWaitDlg("正在上传图片");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int scrollLimit;
    private int adsCount;
    int bookId;
    int chapterId;
    /**
     * Screen height minus the 62dp toolbar and two 45dp bars, set in onCreateView.
     */
    int contentHeight;
    /**
     * Screen width minus 62dp; the floating button's left margin is based on it.
     */
    int adLeftBound;
    private int toolbarHeight;
    private int segmentBase;
    /**
     * Angle slices of the current step in degrees. splitRewardAngle writes them, and resetAdView
     * and updateRewardProgress zero them.
     */
    int firstSegment;
    int secondSegment;
    int thirdSegment;
    int lastChapterId;
    int lastBookId;
    int adLoadCount;
    int adShowCount;
    /**
     * Static, so the chapter count of the latest page is shared by all instances.
     */
    public static int chapterCount;

    /**
     * Reads its whole setup from the fragment arguments, so they must be set before the view is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity instanceof ReadH5WebView) {
           h5View = (ReadH5WebView) activity;
        }
        pageTitle = getArguments().getString("title");
        pageUrl = getArguments().getString("url");
        insertId = getArguments().getLong("insertid", 0);
        insertType = getArguments().getInt("inserttype", 0);
        openNew = getArguments().getBoolean("opennew", false);
        taskId = getArguments().getLong("taskId",0);
        loadingMode = getArguments().getBoolean("loading",false);
        if(getArguments().getBoolean("isInTaskCenter",false)){
            MyApplication.inTaskCenter = true;
        }
        // The longer marker is checked first, since dbnewopenbackrefresh also contains dbnewopen.
        // Either marker is replaced with none before loading.
        if (pageUrl.contains("dbnewopenbackrefresh")) {
            backRefreshOnClose = true;
            noBack = true;
            pageUrl = pageUrl.replace("dbnewopenbackrefresh", "none");
        } else if (pageUrl.contains("dbnewopen")) {
            noBack = true;
            pageUrl = pageUrl.replace("dbnewopen", "none");
        }
        if(activityStack==null)activityStack = new Stack<>();
        activityStack.push(this);

        if(loadingMode){
            rootView = inflater.inflate(R.layout.webview_loading, null);
        }else{
            rootView = inflater.inflate(R.layout.webview,null);
        }
        progressBar = (SkinProgressBar) rootView.findViewById(R.id.webview_progress);
        progressBar.setMax(maxProgress);
        webView = (CommonWebView) rootView.findViewById(R.id.content_wv);
        webView.setOnAwardListener(this);
        toolbarHeight = AppUtils.dpToPx(62.0f);
        contentHeight = AppUtils.getScreenHeight((Context)activity) - toolbarHeight - AppUtils.dpToPx(45.0f)*2;
        adLeftBound = AppUtils.getScreenWidth((Context) activity) - toolbarHeight;
        // Dragging the floating button is handled by FloatingButtonDragListener; only a
        // ReadH5WebView host has one.
        if(h5View!=null)h5View.progressLayout.setOnTouchListener(new FloatingButtonDragListener(this));

        chapterCount = getArguments().getInt("iBookCharpterCount",0);
        ih5State = getArguments().getInt("ih5state",0);
        // ih5state 1 turns off ad mode and takes continueRead from config. onLoadDelayed later
        // uses this state once to schedule a reload.
        if(ih5State==1){
            adMode = 0;
            continueRead = Config.GetInt("continue_read",1);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Zoom buttons are hidden where the API allows, leaving pinch zoom.
        if (Build.VERSION.SDK_INT >= 11)
            webView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT > 8) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new ReadWebViewClient(this));
        if(StringUtils2.isEmpty(pageTitle)){
            titleEmpty = true;
        }else{
            titleEmpty = false;
            if(adListener!=null)adListener.onTitleReceived(pageTitle);
            // Only pages opened with a title get a result intent, and for the others it stays
            // null. It is made once and set as a cancelled result right away, so a later close
            // still returns url, title and taskId.
            if(resultIntent==null){
                resultIntent = new Intent();
                resultIntent.putExtra("url", pageUrl);
                resultIntent.putExtra("title",pageTitle);
                resultIntent.putExtra("taskId",taskId);
                activity.setResult(Activity.RESULT_CANCELED,resultIntent);
            }
        }
        webView.setWebChromeClient(new ReadWebChromeClient(this));
        webView.setCommonWebViewListener(this);
        webView.setOnTouchListener(new SwipeGestureListener(this));
        applyTheme(true);
        if (insertId > 0) {
            hasInsertId = true;
        } else {
            hasInsertId = false;
        }
        if (getArguments().getBoolean("sync_cookie", false)) {
            ConnectionHelper.syncCookie(activity);
        }
        // A page that needs login before paying is loaded only after the login under request 102
        // succeeds.
        if(pageUrl.contains("_needloginbeforemonthpay=1")&&!InforSyn.getInstance().isLogin(activity)){
            if(pageUrl.equalsIgnoreCase("_needloginbeforemonthpay=1")){
                redirectOnLogin = false;
            }
            FileSynHelper.getInstance().login(this,"all",102);
        }else{
            webView.loadUrl(pageUrl);
        }

        return rootView;
    }

    /**
     * Removes this instance by identity, which covers pages closed without finishFragment; the
     * entry may already be gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Iterator iterator = activityStack.iterator();
        while(iterator.hasNext()) {
            if(iterator.next() == this) iterator.remove();
        }
    }

    /**
     * A root page flagged by dbbackrootrefresh reloads the URL from its activity's intent, not the
     * possibly changed pageUrl.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = false;
        if(reloadPending){
            pageUrl = activity.getIntent().getStringExtra("url");
            webView.loadUrl(pageUrl);
            reloadPending = false;
        }
    }

    protected Boolean reloadPending = false;

    /**
     * Same as onShow, but the default result becomes RESULT_OK.
     */
    @Override
    public void onConfirm() {
        suspended = false;
        if (!resultSet) {
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    protected int maxProgress = 100;

    @Override
    public void onCloseRequested() {
        closed = true;
    }

    protected SkinProgressBar progressBar;


    /**
     * A task callback, when set, takes over closing; otherwise the page closes at once.
     */
    @Override
    public void onBackRequested() {
        if(adListener!=null){
            adListener.onFinish();
        }else{
            goBackOrFinish(true);
        }
    }

    @Override
    public void onDismissRequested() {
        goBackOrFinish(true);
    }

    @Override
    public void onMenuRequested() {
        runShareJs();
    }

    @Override
    public void onMessage(String message) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefreshRequested() {
        reloadWebPage();
    }

    // A reward was granted on the page: the coin state and the menu's balance are asked anew
    @Override
    public void onAward() {
        MenuFragment.needRefresh = true;
        requestRewardInfo();
    }

    @Override
    public void onPageStarted() {
        pageStarted = true;
        host = getRootDomain(webView.getUrl());
    }

    /**
     * Runs at most once per page, because ih5State is cleared before the reload is posted one
     * second later.
     */
    @Override
    public void onLoadDelayed(int state) {
        if(state!=1){
            if(ih5State==1){
                ih5State = 0;
                webView.postDelayed(new ReloadTaskRunnable(this),1000);
            }
        }
    }

    /**
     * Any scroll report re-arms the read-time report through resumed. Before any ad is clicked,
     * the ring is reset to zero and, for a logged-in user, the chapter is reported as read.
     */
    @Override
    public void onScrollReported(int bookId, int chapterId) {
        lastBookId = bookId;
        lastChapterId = chapterId;
        resumed = true;
        if(clickedAds.size()<=0){
            if(h5View!=null){
                if(h5View.progressView!=null){
                    h5View.progressView.setProgress(0.0f);
                }
            }
            if(InforSyn.getInstance().isLogin(activity)){
                BookStoreManager.getInstance().reportChapterRead(String.valueOf(bookId),chapterId);
            }
        }
        if(h5View!=null){
            h5View.errorTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored once the activity is finishing. When logged in, coins from hascoin are reported only
     * after a scroll since the last resume, and the chapter's click counts and durations are
     * cleared either way. When logged out, the new-user dialog shows on the first report of a day
     * and again while the stored count is below 3, so at most four times a day.
     */
    @Override
    public void onReadTimeReported(int bookId, int chapterId, String title) {
        if(activity!=null&&!activity.isFinishing()){
            if(InforSyn.getInstance().isLogin(activity)){
                if(resumed) {
                    int hasCoin = Config.GetInt("hascoin",-1);
                    if(hasCoin>0){
                        reportAdEvent(hasCoin, bookId, chapterId, title, adClickCounts, adDurations, null);
                    }
                }
                adClickCounts = "";
                adDurations = "";
            }else{
                try{
                    if(AppUtils.isSameDay(Config.GetLong("redpacket_tips_count_time", 0))){
                        int count = Config.GetInt("redpacket_tips_count",0);
                        if(count < 3){
                            Config.PutInt("redpacket_tips_count",Config.GetInt("redpacket_tips_count",0)+1);
                            showNewPersonTips();
                        }
                    }else{
                        Config.PutLong("redpacket_tips_count_time", System.currentTimeMillis());
                        Config.PutInt("redpacket_tips_count",0);
                        showNewPersonTips();
                    }
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * timeout is raised to at least 10, and durationMs adds a per-degree share of adDuration: 15
     * gives 15 + round(15000 / 360) = 15 + 42 = 57. A parse error keeps the values read before it
     * and leaves the rest unchanged.
     */
    @Override
    public void parseAdConfig(String config) {
        try {
            if (config != null && config.length() > 0) {
                JsonObjectWrapper jObj = new JsonObjectWrapper(config);
                bookId = jObj.getInt("bookId");
                chapterId = jObj.getInt("chapterId");
                JsonObjectWrapper condition = jObj.getObject("condition");
                adsCount = condition.getInt("ads");
                adDepth = condition.getInt("deep");
                adDuration = condition.getInt("duration");
                timeout = condition.getInt("timeout");
                if(timeout<10)timeout = 10;
                scrollLimit = condition.getInt("scroll");
                durationMs = adDuration + Math.round(1.0f * adDuration * 1000 / (360*1.0f));
                if(durationMs<=1)durationMs = 50;
            }
        }catch (Exception e){
        }
    }
}
