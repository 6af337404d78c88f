/*
 * Shows the detail page for a shared local book and lets the user save it to their cloud drive,
 * download it or share it. onCreate wires the views, asks for ads (only for user levels 10 and
 * 11), the page style and the book info, and OnNewDataArrived routes each async reply by its
 * update type. The page content stays hidden until both the style-list reply and the book reply
 * have succeeded, tracked by localFlag and remoteFlag. Transfers run through syncState, fileParts
 * and buyAfterSync, which are shared by the click handlers, the FileSynHelper callbacks and the
 * login callback, so a transfer interrupted by a login resumes in OnLogin.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.share.ShareHelper;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.misc.VipManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.QQShare;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AdItem;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarAttachLocalBook;
import com.fenneLin.views.BookStoreStyle_24_Fragment;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;

import common.util.text.strings.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享的本地书详情
 */
public class Activity_StarShareLocalBookDetail extends BookBarBaseActivity implements View.OnClickListener, FileSynHelper.FileSynDelegate, FileSynHelper.MLoginObserver, BookSharePublishManager.TopicPublisRfesh, HttpResultListener, ChapterPageListener {
    @Override
    public final void onRefresh(int newState) {

    }

    private ImageView rightAddIcon;
    private ImageView rightAddIcon2;
    ImageView leftButton, rightButton;
    AlignedTextView titleView;
    NetRequestEmptyView emptyView;
    private BookStoreStyle_24_Fragment bookStoreStyleFragment;
    InnerNotScrollListView listView;
    OverScrollView scrollView;
    LinearLayout headerContainer;
    BookBarAttachLocalBook attachLocalBookView;

    private AutoNightTextView shareHintView;
    private AutoNightTextView topicTitleView;

    private CircleImageView userAvatar;
    private CircleImageView redPushImage;
    private LinearLayout redPushLinear;

    private AutoNightTextView zcText;
    AutoNightTextView xzText;
    private AutoNightTextView fxText;
    private AutoNightImageView zcIcon;
    private AutoNightImageView xzIcon;
    private AutoNightImageView fxIcon;
    private LinearLayout zcLayout;
    private LinearLayout xzLayout;
    private LinearLayout fxLayout;
    
    /**
     * Set from the first entry of a successful type 437 reply; nothing else in this class reads
     * it.
     */
    private BookMeta.MBookStoreStyle selectedStyle;
    /**
     * Starts empty rather than null so that an ad reply arriving before the style reply can still
     * call refreshStyleList safely.
     */
    private ArrayList<BookMeta.MBookStoreStyle> styleList = new ArrayList<>();
    /**
     * Ads from the type 92 reply; refreshStyleList consumes entries from the front of this list
     * with remove(0), so its contents shrink once the list has been built.
     */
    private ArrayList<AdItem> ads;
    /**
     * Counts the ad and style replies received; for users at level 10 or 11 refreshStyleList waits
     * until this reaches 2, so the list is built only once both have arrived, in either order.
     */
    private int pendingResponseCount = 0;

    /**
     * The shared book from the type 59 reply; it feeds the attached book view, the share texts and
     * uploadToCloud, and is null until that reply arrives.
     */
    BookShareMeta.MBookBarShareItem shareItem;

    Animation slideInAnim, slideOutAnim, fadeInAnim, fadeOutAnim;
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    long topicId;
    long bookId;
    String bookName;

    BookShareMeta.MBookContentTask contentTask;

    /**
     * Optional poster id from the intent; 0 means none was passed, and only a non-zero value
     * overrides the poster id on the loaded item.
     */
    private long posterId = 0L;

    /**
     * Static, so one progress dialog is shared by every instance of this activity; a second
     * showProgressDialog call does nothing until the current dialog is dismissed.
     */
    protected static Dialog progressDialog;

    /**
     * Dismisses and clears the shared dialog, returning true only if one was showing; clearing the
     * field is what lets showProgressDialog open a new one later.
     */
    private static boolean dismissProgressDialog() {
        boolean flag = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            flag = true;
        }
        return flag;
    }

    /**
     * Callers must pass at least one string, since only strings[0] is read; no dialog is opened
     * while another is showing or while the activity is finishing.
     */
    protected final void showProgressDialog(String... strings) {
        if (progressDialog == null && !isFinishing()) {
            progressDialog = ActionMenuDialog.showProgress(this, strings[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuba_active_localbook_detail);
        rightAddIcon = findViewById(R.id.right_add);
        rightAddIcon2 = findViewById(R.id.right_add2);

        leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        bookStoreStyleFragment = (BookStoreStyle_24_Fragment) findViewById(R.id.bookstorestyle_24);
        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.resetStyle();
        titleView.setAlignMode(2);
        titleView.setOnClickListener(this);
        titleView.setAlignedText("书籍详情");

        shareHintView=findViewById(R.id.tv_user);
        userAvatar = findViewById(R.id.iv_user);
        redPushImage = findViewById(R.id.iv_RedPush);
        redPushLinear = findViewById(R.id.redpush_linear);
        // The red-push row has its own listener, so onClick below never sees it.
        redPushLinear.setOnClickListener(new RedPushClickListener(this));
        topicTitleView = findViewById(R.id.tv_ReadCount);

        scrollView = (OverScrollView) findViewById(R.id.content_wrap);
        listView = (InnerNotScrollListView) findViewById(R.id.listview);
        listView.setDividerHeight(AppUtils.dpToPx(0));
        listView.setPadding(0, 0, 0, 0);
        listView.setOnItemClickListener(itemClickListener);

        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        // The empty view starts in state 1 and turns to state 2 when a load fails; onClick reloads
        // when it is tapped.
        emptyView.setRetryListener(this);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);


        this.zcText =  findViewById(R.id.zc_tv);
        this.xzText = findViewById(R.id.xz_tv);
        this.fxText = findViewById(R.id.fx_tv);
        this.zcIcon =  findViewById(R.id.zc_iv);
        this.xzIcon = findViewById(R.id.xz_iv);
        this.fxIcon = findViewById(R.id.fx_iv);
        this.zcLayout = (LinearLayout) findViewById(R.id.zc_ll);
        this.xzLayout = (LinearLayout) findViewById(R.id.xz_ll);
        this.fxLayout = (LinearLayout) findViewById(R.id.fx_ll);

        zcLayout.setOnClickListener(this);
        xzLayout.setOnClickListener(this);
        fxLayout.setOnClickListener(this);


        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.translate_in_from_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.translate_out_to_bottom);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_fade_in_anim);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_fade_out_anim);
        // Registered here and unregistered in onPause when finishing and again in onDestroy.
        BookSharePublishManager.getInstance().setTopicPublicRefreshListener(this);

        // The intent must carry "bookId" as a numeric string; a missing or non-numeric value makes
        // parseLong throw and the activity fails to start.
        bookId = Long.parseLong(getIntent().getStringExtra("bookId"));
        bookName = getIntent().getStringExtra("bookName");
        if (getIntent().getStringExtra("posterId") != null) {
            posterId = Long.parseLong(getIntent().getStringExtra("posterId"));
        }
        applySkin();
        emptyView.setState(1);
        // Only users at level 10 or 11 ask for ads; for everyone else no ad reply comes, and
        // refreshStyleList skips the wait for it.
        int userLevel = VipManager.getInstance().getUserLevel();
        if (userLevel == 11 || userLevel == 10) {
            BookShareAPI.getInstance().GetAdLists("/api/ad/ad/getNativeAd?ad_channal_code=AD_CHANNEL_CODE&num=9", this);
        }
        // Book info and page style are requested in parallel; their replies arrive in
        // OnNewDataArrived in no fixed order.
        loadBookInfo();

        BookStoreManager.getInstance().requestPageStyle(6L, this);
    }

    /**
     * Reapplies the current skin: background and title bar drawables, icon tints and text colours
     * all take entry 10 of the day or night colour tables, chosen by Config.ReaderSec.iNightmode.
     */
    @Override
    public final void applySkin() {
        super.applySkin();
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));

        findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
        titleView.setAlignedTextColor(SkinManager.getInstance().dayColors[0].iValue);
        leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
        leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back));
        rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
        rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_bookshelf));

        listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, 0));


        topicTitleView.setDayNightColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
        shareHintView.setDayNightColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);

        zcIcon.refreshNightMode();
        xzIcon.refreshNightMode();
        fxIcon.refreshNightMode();

        redPushImage.invalidate();

        // Night mode uses a translucent divider colour and night-tinted icons; the else branch
        // repeats the same steps with the day colours.
        if (Config.ReaderSec.iNightmode) {
            findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#33f0f0f0"));
            findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#33f0f0f0"));

            SkinManager.tintDrawable(zcIcon.getDrawable(), SkinManager.getInstance().nightColors[10].iValue);
            SkinManager.tintDrawable(xzIcon.getDrawable(), SkinManager.getInstance().nightColors[10].iValue);
            SkinManager.tintDrawable(fxIcon.getDrawable(), SkinManager.getInstance().nightColors[10].iValue);

            rightAddIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[10].iValue));
            rightAddIcon2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[10].iValue));
        } else {
             SkinManager.tintDrawable(zcIcon.getDrawable(), SkinManager.getInstance().dayColors[10].iValue);
             SkinManager.tintDrawable(xzIcon.getDrawable(), SkinManager.getInstance().dayColors[10].iValue);
             SkinManager.tintDrawable(fxIcon.getDrawable(), SkinManager.getInstance().dayColors[10].iValue);

            findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#f0f0f0"));
            findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#f0f0f0"));

            rightAddIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[10].iValue));
            rightAddIcon2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[10].iValue));
        }

        zcText.setDayNightColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
        xzText.setDayNightColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
        fxText.setDayNightColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);

        // The border colour is only reset when the avatar already draws a border, so a borderless
        // image stays borderless.
        if (redPushImage.getBorderWidth() != 0) {
            redPushImage.setBorderColor(SkinManager.getInstance().dayColors[10].iValue);
        }

        AppUtils.updateServerTime();
    }

    /**
     * Dispatches on request code: 200 is the code passed to the login screen from onClick, 201 and
     * 200 reload the book on RESULT_OK, 202 only marks the menu for refresh, 4000 opens a task
     * detail, and 203 refreshes the VIP state.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every result is forwarded to the QQ share helper first, whatever the request code.
        QQShare.onActivityResult(i, i2, intent);
        // After the app login returns, the cloud drive login may still be missing; in that case
        // this activity registers as a login observer and OnLogin does the reload instead.
        if (i == 200) {
            scrollView.smoothScrollTo(0, 0);
            if (i2 == RESULT_OK) {
                if (!FileSynHelper.getInstance().isLogin(this)) {
                    FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                    FileSynHelper.getInstance().loginBaiduYun(this, false);
                } else {
                    MenuFragment.needRefresh = true;
                    loadBookInfo();
                    emptyView.setState(1);
                }
            }
        } else if (i == 201) {
            if (i2 == RESULT_OK) {
                loadBookInfo();
                emptyView.setState(1);
            }
        } else if (i == 202) {
            MenuFragment.needRefresh = true;
        } else if (i == 4000) {
            if (intent != null) {
                // A missing "taskId" extra yields 0, which is still passed on.
                HideWebView.ShowBriefTaskDetail(this, intent.getLongExtra("taskId", 0));
            }
        } else if (i == 203) {
            VipManager.getInstance().refreshVip();
        }
    }

    /**
     * Routes taps on the title, toolbar buttons, empty view and the three action rows; the save
     * and download rows both check the app login first, then the cloud drive login, before acting.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0 == titleView) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
        } else if (arg0 == leftButton) {
            finish();
        } else if (arg0 == rightButton) {
            // Sets the application-wide loggedOut flag, then closes every activity on the stack
            // above MainSlidingActivity.
            MyApplication.loggedOut = true;
            ActivityStackManager.getInstance().finishUntilClass(MainSlidingActivity.class);
        } else if (arg0 == emptyView) {
            loadBookInfo();
            emptyView.setState(1);
        } else if (arg0 == fxLayout) {
            showShareDialog();
        } else if (arg0 == xzLayout) {
            // Not logged into the app: opens the login screen with request code 200, which
            // onActivityResult handles.
            if (!InforSyn.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().login(this, "all", 200);
            } else if (!FileSynHelper.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                FileSynHelper.getInstance().loginBaiduYun(this, false);
            } else {
                // Until the "down_book_tips" flag is set, the first tap only shows the explanation
                // dialog and returns, so the download does not start on this tap.
                if (!Config.GetBoolean("down_book_tips", false)) {
                    final DialogBuilder builder = DialogBuilder.showBottomLayout(this, 0, true);
                    AlignedTextView title = builder.getDialog().getContentView().findViewById(R.id.title_tv);
                    title.setAlignedTextColor(0xFF666666);
                    title.setAlignedText("下载云盘小说需将小说转存到您的百度网盘（我的应用数据/ibook/" + getResources().getString(R.string.app_name) + "）,1秒高速转存，您可随时随地在“我的云书库”中下载阅读。");
                    builder.setLayoutSize(-1, -1);
                    builder.setButtons("知道了", null).setDialogCancelable(true).setCallback(new DialogConfirmListener(this, builder));
                    return;
                }
                // xzText carries the share item as its tag only when its content MD5, slice MD5
                // and CRC32 are all present, so a missing tag means the book cannot be
                // transferred.
                if (xzText.getTag() != null) {
                    buyBook();
                } else {
                    Toast.makeText(this, "书籍存在异常无法下载！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (arg0 == zcLayout) {
            if (!InforSyn.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().login(this, "all", 200);
            } else if (!FileSynHelper.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                FileSynHelper.getInstance().loginBaiduYun(this, false);
            } else {
                // Saving uses the same transfer as downloading but with buyAfterSync cleared, so a
                // finished transfer does not go on to uploadToCloud.
                if (xzText.getTag() != null) {
                    buyAfterSync = false;
                    handleSyncTarget(xzText.getTag());
                } else {
                    Toast.makeText(this, "书籍存在异常无法转存！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Drives the transfer state machine: 0 idle, 1 running, 2 done, -1 failed. Only from 0 or -1
     * does a new transfer start, so a failed one can be retried but a running or finished one
     * cannot.
     */
    private void handleSyncTarget(Object tag) {

        if (tag == null) {
            return;
        }
        if (syncState == 0 || syncState == -1) {
            if (tag instanceof BookShareMeta.MBookBarShareItem) {
                BookShareMeta.MBookBarShareItem item = (BookShareMeta.MBookBarShareItem) tag;
                // fileParts layout is content MD5, slice MD5, CRC32, file size as text, and
                // "name.format"; rapidUpload reads these by index, for example size 2048 and name
                // "Tale" with format "txt" give parts 3 and 4 as "2048" and "Tale.txt".
                fileParts = new String[]{item.iContentMD5, item.iSliceMD5, item.iCRC32, item.iFileSize + "", item.iBookName + "." + item.iFormat};
            } else if (tag instanceof String[]) {
                fileParts = (String[]) tag;
            } else {
                return;
            }

            if (fileParts != null) {
                // Without a cloud drive login the parts are kept and OnLogin starts the transfer
                // once the login succeeds.
                if (!FileSynHelper.getInstance().isLogin(this)) {
                    FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                    FileSynHelper.getInstance().loginBaiduYun(this, false);
                } else {
                    syncState = 1;
                    rapidUpload();
                }
            }

        } else if (syncState == 1) {
            Toast.makeText(this, "转存中", Toast.LENGTH_LONG).show();
        } else if (syncState == 2) {
            if (buyAfterSync) {
                uploadToCloud("/apps/ibook/焦糖/书吧转存/" + fileParts[4]);
            } else {
                Toast.makeText(this, "已经上传云盘", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing until shareItem is loaded; otherwise it hands a clone carrying the cloud path
     * and link to the publish manager and switches the attached book view to its downloading
     * state.
     */
    private void uploadToCloud(String path) {
        if (shareItem != null) {
            try {
                // The path and link are written to the result of clone(), not to shareItem itself,
                // which stays bound to the page.
                BookShareMeta.MBookBarShareItem item = (BookShareMeta.MBookBarShareItem) shareItem.clone();
                item.iCloudPath = path;
                item.iCloudLink = FileSynHelper.getInstance().getCloudLink(path);
                attachLocalBookView.showDownloading();
                BookSharePublishManager.getInstance().singleDownLoad(item);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    private String shareImagePath = "";
    OnLoadListener topicShareCallback = new TopicShareCallback(this);

    /**
     * Builds the list adapter from the styles with ads mixed in; callers pass styleList from both
     * the ad and the style replies, so this is built once, or after each reply for users who get
     * no ads.
     */
    private void refreshStyleList(List<BookMeta.MBookStoreStyle> styles) {
        int userLevel = VipManager.getInstance().getUserLevel();
        // For example an ad reply first raises the count to 1 and returns here, then the style
        // reply raises it to 2 and the list is built.
        if (userLevel == 11 || userLevel == 10) {
            if (pendingResponseCount < 2) {
                return;
            }
        }
        ArrayList<BookMeta.MBookStoreStyle> list = new ArrayList<>();
        if (styles != null && styles.size() > 0) {
            int size = styles.size();
            // The last style gets separator -1; this changes the caller's objects, not copies.
            styles.get(size - 1).separator = -1;
            for (int i = 0; i < size; ++i) {
                // Type 12 styles are rewritten to type 49 so the next check also places an ad
                // after them.
                if (styles.get(i).styleType == 12) {
                    styles.get(i).styleType = 49;
                }
                list.add(styles.get(i));
                // After each type 49 style the first remaining ad is inserted: type 47 when it has
                // a targetId, 48 otherwise.
                if (styles.get(i).styleType == 49) {
                    if (ads != null && ads.size() > 0) {
                        BookMeta.MBookStoreStyle ad = new BookMeta.MBookStoreStyle();
                        if (ads.get(0).targetId != null) {
                            ad.styleType = 47;
                        } else {
                            ad.styleType = 48;
                        }
                        // remove(0) consumes the ad, so the loop below appends only the ads not
                        // yet placed. Styles [A type 12, B type 3] with ads [x with target, y
                        // without] give A, x as 47, B, y as 48.
                        ad.adItem = ads.remove(0);
                        list.add(ad);
                    }
                }
            }

            if (ads != null && ads.size() > 0) {
                int adSize = ads.size();
                for (int i = 0; i < adSize; ++i) {
                    BookMeta.MBookStoreStyle ad = new BookMeta.MBookStoreStyle();
                    if (ads.get(i).targetId != null) {
                        ad.styleType = 47;
                    } else {
                        ad.styleType = 48;
                    }
                    ad.adItem = ads.get(i);
                    list.add(ad);
                }
            }
        }
        BookListDataSource dataSource = new BookListDataSource(Activity_StarShareLocalBookDetail.this, list);
        BookListAdapter2 adapter = new BookListAdapter2(dataSource);
        listView.setAdapter(adapter);
        scrollView.smoothScrollTo(0, 0);
    }

    OnLoadListener wxShareCallback = new WxShareCallback(this);

    /**
     * Empty title or content falls back to the topic title and content of taskInfo, or to "" when
     * no task info has arrived.
     */
    private void shareBook(String url, String iconUrl, Bitmap thumb, String shareTitle, String shareContent) {
        String title;
        if (StringUtils2.isEmpty(shareTitle)) {
            title = taskInfo != null ? taskInfo.iTopicTitle : "";
        } else {
            title = shareTitle;
        }
        String content;
        if (StringUtils2.isEmpty(shareContent)) {
            content = taskInfo != null ? taskInfo.iTopicContent : "";
        } else {
            content = shareContent;
        }

        // shareType is the field chosen before this call. Type 0 sends the title joined to the
        // content with "--" plus the icon URL, types 1 and 2 send the thumbnail bitmap, types 3
        // and 4 send the icon URL, and any other value shares nothing.
        switch (shareType) {
            case 0:
                ShareManager.getInstance().share(this, shareType, title, title + "--" + content, url, iconUrl, null, wxShareCallback);
                break;
            case 1:
            case 2:
                ShareManager.getInstance().share(this, shareType, title, content, url, null, thumb, wxShareCallback);
                break;
            case 3:
            case 4:
                ShareManager.getInstance().share(this, shareType, title, content, url, iconUrl, null, wxShareCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Handles every async reply by update type, then always passes it on to the base class, whose
     * return value is returned.
     */
    @Override
    public boolean OnNewDataArrived(int updatetype, int errNo, Object data, Object... extraInfos) {
        if (updatetype == 437) {
            if (errNo == 0) {
                ArrayList<BookMeta.MBookStoreStyle> mList = (ArrayList<BookMeta.MBookStoreStyle>) data;
                if (mList != null && mList.size() > 0) {
                    selectedStyle = mList.get(0);
                }
            }
        } else if (updatetype == 92) {//广告

            // The count rises even when the ad request failed, so a failed ad reply does not block
            // the list; ads then stays null and no ads are inserted.
            pendingResponseCount++;

            if (errNo == 0) {
                ads = (ArrayList<AdItem>) data;
            }
            refreshStyleList(styleList);
        } else if (updatetype == 100113) {
            pendingResponseCount++;
            if (errNo == 0) {
                // A successful style reply is one of the two replies needed before the content is
                // shown.
                localFlag = 1;
                styleList = (ArrayList<BookMeta.MBookStoreStyle>) data;
                if (styleList == null) {
                    styleList = new ArrayList<>();
                }
                // extraInfos[0] is expected to be a string for the header title; any exception
                // here is swallowed so that the list below is still built.
                try {
                    String chargeInf = (String) extraInfos[0];
                    bookStoreStyleFragment.setVisibility(View.VISIBLE);
                    BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
                    if (StringUtils2.isNotEmpty(chargeInf))
                        style.title = chargeInf;
                    else
                        style.title = "热点快看";
                    bookStoreStyleFragment.bindStyle(style, 0);
                    bookStoreStyleFragment.refresh();
                } catch (Exception e) {
                }
                refreshStyleList(styleList);
                updateContentVisibility();
            } else {
                //请求失败显示空白页
                emptyView.setState(2);
            }
        } else if (updatetype == 59) {
            // Reads the book, post type (default 1), forum and topic names (default ""), and forum
            // id (default 0) from the reply map, then fills the header and requests the related
            // books and the task info.
            if (errNo == 0) {
                remoteFlag = 1;
                Map hasBottomData = (Map) data;
                long shubaId = 0;
                if (data != null) {
                    shareItem = (BookShareMeta.MBookBarShareItem) hasBottomData.get("book");
                    postType = hasBottomData.get("postType") != null ? (Integer) hasBottomData.get("postType") : 1;
                    forumName = hasBottomData.get("forumName") != null ? (String) hasBottomData.get("forumName") : "";
                    topicName = hasBottomData.get("topicName") != null ? (String) hasBottomData.get("topicName") : "";
                    shubaId = hasBottomData.get("forumId") != null ? (Long) hasBottomData.get("forumId") : 0;
                    if (shareItem != null) {
                        bookName = shareItem.iBookName;
                    }
                }
                if (shareItem != null) {
                    shareItem.iTopicTitle = topicName;


                    shareItemCopy = shareItem;

                    // The attached book view is inflated and added only once; later reloads reuse
                    // it and only rebind the item.
                    if (attachLocalBookView == null) {
                        attachLocalBookView = (BookBarAttachLocalBook) LayoutInflater.from(this).inflate(R.layout.activity_shuba_attachlocalbook, null);
                        attachLocalBookView.setPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(12), AppUtils.dpToPx(12), AppUtils.dpToPx(0));
                        headerContainer.addView(attachLocalBookView);
                        attachLocalBookView.setAttachClickListener(new AttachBookClickListener(this));
                    }
                    BookShareMeta.MBookBarShareItem item = shareItem;
                    topicId = item.iTopicId;
                    // A non-zero posterId from the intent replaces the poster id that came with
                    // the item.
                    if (posterId != 0) {
                        item.iPosterId = posterId;
                    }
                    attachLocalBookView.bindItem(item, 0);
                    if (item.iTopicReplyCount > 0) {
                        topicTitleView.setText(item.iTopicTitle + "(" + item.iTopicReplyCount + "评论) ");
                    } else {
                        topicTitleView.setText(item.iTopicTitle);
                    }
                    findViewById(R.id.user_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.button_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.line3).setVisibility(View.VISIBLE);

                    shareHintView.setText("查看本书分享者的其他精彩分享");

                    if (item.iPosterPortrait != null && item.iPosterPortrait.length() > 0) {
                        userAvatar.setTag(R.id.tag_first, item.iPosterPortrait);
                        userAvatar.setTag(R.id.tag_second, MyApplication.enabled);
                        ImageLoader.getInstance().load(userAvatar, false);
                    }

                    redPushImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_bookdetail_book));
                    redPushImage.setBorderColor(SkinManager.getInstance().dayColors[10].iValue);

                    findViewById(R.id.user_linear).setOnClickListener(new UserClickListener(this, item));
                    loadingFlag = false;

                    // When any of the three checksums is missing, the tag is left unset, and both
                    // the save and download taps then show an error toast.
                    if (StringUtils2.isEmpty(item.iContentMD5) || StringUtils2.isEmpty(item.iSliceMD5) || StringUtils2.isEmpty(item.iCRC32)) {

                    } else {
                        xzText.setTag(item);
                    }

                }
                updateContentVisibility();
                // Related books are looked up by the book name, which the reply may have replaced,
                // and by the forum id, 0 when absent.
                BookContentLoader.getInstance().requestBarBooks(0, 0, bookName, shubaId, this);
                BookShareAPI.getInstance().GetRemoteTaskInfo(topicId, this);
                // A pending download whose item is no longer expired is reported as bought, and
                // the flag is cleared so this toast does not repeat on the next reload.
                if (buyAfterSync) {
                    if (!shareItem.iIsExpired) {
                        Toast.makeText(this, "购买成功", Toast.LENGTH_LONG).show();
                        buyAfterSync = false;
                    }
                }
            } else {
                //请求失败显示空白页
                emptyView.setState(2);
            }
        } else if (updatetype == 54) {
            // data is the share link; extraInfos holds the image path, title and content, in that
            // order.
            String link = (String) data;
            String bitmapPath = (String) extraInfos[0];
            String title = (String) extraInfos[1];
            String content = (String) extraInfos[2];
            if (StringUtils2.isNotEmpty(link)) {
                // Types 1 and 2 need a bitmap: with no image path the app icon is used, otherwise
                // the image is downloaded first and shared from onComplete with request id 100.
                if (shareType == 1 || shareType == 2) {//下载图片
                    if (StringUtils2.isEmpty(bitmapPath)) {
                        dismissProgressDialog();
                        shareBook(link, null, ((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap(), title, content);
                    } else {
                        String APPSD_PIC_PATH = "/.iBook_tmp123/wxshare";
                        String saveDir = DeviceEnvironment.externalPath + APPSD_PIC_PATH;
                        // The link, title and content travel with the request so onComplete can
                        // rebuild the share call.
                        HttpRequest request = new HttpRequest(100, bitmapPath, HttpMethod.METHOD_GET, this, new String[]{link, title, content});
                        request.setSavePath(saveDir);
                        HttpManager.getInstance().execute(request);
                    }
                } else {
                    dismissProgressDialog();
                    shareBook(link, bitmapPath, null, title, content);
                }

            } else {
                dismissProgressDialog();
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else if (updatetype == 80) {
            // The progress dialog is closed before either result is shown.
            dismissProgressDialog();
            if (errNo == 0) {
                String shmtPic = (String) data;
                // This shareType is local and comes from extraInfos[0]; it hides the field of the
                // same name.
                int shareType = (Integer) extraInfos[0];
                if (StringUtils2.isNotEmpty(shmtPic)) {
                    shareImagePath = shmtPic;
                    Bitmap bitmap = null;
                    // The cover index is the item's file size modulo 5, for example a size of 12
                    // gives cover 2, and 0 when no item is loaded.
                    Drawable defaultBitmap = SkinManager.getCoverDrawable(shareItem != null ? (int)shareItem.iFileSize % 5 : 0, 10010);
                    if (defaultBitmap != null)
                        bitmap =((BitmapDrawable) defaultBitmap).getBitmap();
                    String title = bookName;
                    // Any existing title brackets are stripped before new ones are added, so
                    // "《Tale》" stays "《Tale》" instead of gaining double brackets.
                    title = title.replaceAll("《|》", "");
                    title = "《" + title + "》";
                    String content = "分享自帖子《" + topicName + "》";
                    switch (shareType) {
                        case 0:
                            ShareManager.getInstance().share(this, shareType, title, title + content, shmtPic, null, bitmap, topicShareCallback);
                            break;
                        case 1:
                        case 2:
                            ShareManager.getInstance().share(this, shareType, title, content, shmtPic, null, bitmap, topicShareCallback);
                            break;
                        case 3:
                        case 4:
                            ShareManager.getInstance().share(this, shareType, title, content, shmtPic, null, bitmap, topicShareCallback);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        } else if (updatetype == 85) {
            // The same task object is stored in both fields; shareBook reads it through taskInfo.
            if (errNo == 0) {
                taskInfo = contentTask = (BookShareMeta.MBookContentTask) data;
            }
        }
        return super.OnNewDataArrived(updatetype, errNo, data, extraInfos);
    }

    String forumName;
    String topicName;

    /**
     * The empty view is always shown in the opposite state to the header and list.
     */
    private void setContentVisibility(int view) {
        headerContainer.setVisibility(view);
        listView.setVisibility(view);
        emptyView.setVisibility(view == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    //标志位
    private int localFlag = 0;
    /**
     * Set to 1 by a successful style reply and by a successful book reply; loadBookInfo resets
     * both to 0.
     */
    private int remoteFlag = 0;

    int postType = -1;

    BookShareMeta.MBookBarShareItem shareItemCopy = null;

    BookShareMeta.MBookTaskInfo taskInfo = null;

    /**
     * Resets both flags and hides the content so stale data is not shown while a new load runs;
     * the content reappears only after both replies succeed again.
     */
    private void loadBookInfo() {
        //隐藏内容
        localFlag = remoteFlag = 0;
        setContentVisibility(View.GONE);
        long localBookId = bookId;
        BookShareAPI.getInstance().GetLocalBookInfo(localBookId, this);//加载此本地书的信息
    }

    /**
     * The content is shown only when the sum is 2, that is when both replies have succeeded since
     * the last loadBookInfo.
     */
    private void updateContentVisibility() {
        if ((localFlag + remoteFlag) == 2) {
            setContentVisibility(View.VISIBLE);
        } else {
            setContentVisibility(View.GONE);
        }
    }

    boolean loadingFlag = false;

    /*
    * 显示分享dialog
    * */
    final void showShareDialog() {
        // Opens a bottom-anchored sheet with four share targets in a single grid row; the order of
        // the items set below gives the positions 0 to 3 the click listener receives.
        final SlideDialog dlg = new SlideDialog(this, R.layout.custom_share_activity);

        dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);

        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        // The vertical offset is the full height of the content view, so the sheet sits at the
        // bottom edge of the screen.
        int offsetY = contentView.getHeight() + 0;
        int gravity = Gravity.BOTTOM;
        dlg.applyWindowLayout(gravity, 0, offsetY, true);
        dlg.show();
        dlg.expandWidth();
        dlg.setBackground(DrawableFactory.create(R.drawable.bottomdlg_bg));

        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map map = new HashMap<String, Object>();// 微博
        map.put("name", "微博");
        map.put("image", R.drawable.share_icon_1);
        items.add(map);

        map = new HashMap<String, Object>();// 微信
        map.put("name", "微信");
        map.put("image", R.drawable.share_icon_2);
        items.add(map);

        map = new HashMap<String, Object>();// 朋友圈
        map.put("name", "朋友圈");
        map.put("image", R.drawable.share_icon_3);
        items.add(map);

        map = new HashMap<String, Object>();// QQ
        map.put("name", "QQ");
        map.put("image", R.drawable.share_icon_4);
        items.add(map);

        GridViewContainer gridViewContainer = (GridViewContainer) dlg.getContentView();
        gridViewContainer.setItems(items);
        gridViewContainer.setColumnCount(4);
        // The listener holds the dialog so it can close it after a choice.
        gridViewContainer.setOnGridItemClickListener(new ShareDialogItemListener(this, dlg));
    }

    int shareType;

    /**
     * Unregistering only when finishing keeps transfer callbacks coming while the page is just
     * covered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            BookSharePublishManager.getInstance().setTopicPublicRefreshListener(null);
            FileSynHelper.getInstance().removeDelegate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The transfer delegate is re-added on every resume; onDestroy removes it again.
        FileSynHelper.getInstance().addDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BookSharePublishManager.getInstance().setTopicPublicRefreshListener(null);
        FileSynHelper.getInstance().removeDelegate(this);
    }

    /**
     * Transfer state: 0 idle, 1 running, 2 done, -1 failed; set by handleSyncTarget, OnLogin,
     * onSynFilish and onSynFail.
     */
    int syncState = 0;
    /**
     * The transfer parameters in the layout built by handleSyncTarget; null until a transfer has
     * been asked for, which is how OnLogin knows whether to resume one.
     */
    private String[] fileParts = null;
    /**
     * True when the transfer was started by the download action, so a finished transfer continues
     * into uploadToCloud.
     */
    private boolean buyAfterSync = false;


    @Override
    public void onMakeDirFinish(boolean arg0, Object arg1) {

    }

    @Override
    public void onSearchFilesFinish(boolean arg0, List<FileSynHelper.BookSynTask> arg1) {

    }

    @Override
    public void onGetUserStorageInfo(long l, long l1) {

    }

    /**
     * A non-null file list counts as a name clash and asks whether to overwrite; a null list
     * starts the fast transfer at once.
     */
    @Override
    public void onGetFileInfoFinish(String path, List<PCSFile> pcsFile) {
        hasDuplicateBooks = pcsFile != null;

        if (hasDuplicateBooks) {

            final DialogBuilder dialog = DialogBuilder.showDefaultDialog(this, true);
            dialog.setTitle("您要上传的书籍中含有与云书库同名的书籍，坚持上传则会覆盖原书籍").setButtons("覆盖上传", "跳过同名书籍").setDialogCancelable(true).setCallback(new DuplicateBookDialogListener(this, dialog));
        } else {
            rapidUpload();
        }
    }

    @Override
    public void onComplete(long arg0) {

    }

    /**
     * Handles the finished HTTP requests: 100 is the share image download started for update type
     * 54, and 101 marks the shared book as no longer expired.
     */
    @Override
    public void onComplete(int requestId, int statusCode, Object result, Object extra) {
        if (requestId == 100) {
            dismissProgressDialog();
            if (statusCode == 200) {
                Object[] shareInfo = (Object[]) extra;
                String link = (String) shareInfo[0];
                String title = (String) shareInfo[1];
                String content = (String) shareInfo[2];
                // The extra is the array of link, title and content attached when the request was
                // built; the downloaded file path is decoded into the thumbnail.
                shareBook(link, null, AppUtils.decodeSampledPath((String) result, -1, -1), title, content);
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestId == 101) {
            dismissProgressDialog();
            if (statusCode == 200) {
                // Only the in-memory item is updated; the page is not reloaded.
                shareItem.iIsExpired = false;
                Toast.makeText(this, "积分兑换成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "积分购买失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Reads fileParts by index, so it must only run after they are set; parsing index 3 throws if
     * the size text is not a number.
     */
    final void rapidUpload() {
        FileSynHelper.getInstance().RapidUpload(
                fileParts[0],
                fileParts[1],
                fileParts[2],
                "/apps/ibook/焦糖/书吧转存/" + fileParts[4],
                Long.parseLong(fileParts[3]));
    }

    @Override
    public void onGetYunBooksFinish(boolean arg0, List<FileSynHelper.BookSynTask> arg1) {

    }

    @Override
    public void onDeleteFinish(boolean arg0, List<FileSynHelper.BookSynTask> arg1) {

    }

    /**
     * Marks the transfer done so later taps do not repeat it, and continues into uploadToCloud
     * when the download action started it.
     */
    @Override
    public void onSynFilish(FileSynHelper.BookSynTask task) {
        syncState = 2;

        Toast.makeText(this, "转存成功！", Toast.LENGTH_SHORT).show();

        dismissProgressDialog();//关闭进度条
        if (buyAfterSync) {
            uploadToCloud("/apps/ibook/焦糖/书吧转存/" + fileParts[4]);
        }
        // The book is recorded as synced by its id only after a successful transfer.
        ShareHelper.markBookSynced(bookId);
    }

    /**
     * State -1 lets the next save or download tap start the transfer again.
     */
    @Override
    public void onSynFail(FileSynHelper.BookSynTask task) {
        syncState = -1;
        dismissProgressDialog();//关闭进度条
        Toast.makeText(this, "转存失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateProgress(FileSynHelper.BookSynTask task) {

    }

    /**
     * After a successful cloud drive login, a transfer that was waiting for it is started, and the
     * page is reloaded.
     */
    @Override
    public void OnLogin(boolean success) {
        if (success) {
            // fileParts is non-null only when a save or download was asked for before the login.
            if (fileParts != null) {
                syncState = 1;
                rapidUpload();
            }
            MenuFragment.needRefresh = true;

            loadBookInfo();
            emptyView.setState(1);
        }
    }

    @Override
    public void OnLogout() {

    }

    /**
     * Set from the latest file-info result; true when the cloud already holds a file under that
     * name.
     */
    boolean hasDuplicateBooks = false;

    @Override
    public void onUpdate(int taskType, int taskId, int taskState, Object data) {
    }

    /**
     * Sets buyAfterSync before the transfer so that the finished transfer continues into
     * uploadToCloud, or goes there at once if the book was already transferred.
     */
    final void buyBook() {
        buyAfterSync = true;
        handleSyncTarget(xzText.getTag());
    }
}
