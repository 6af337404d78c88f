/*
 * Shows the detail page of one online book and lets the user read a trial chapter, add the book to
 * the shelf, open its contents or comments, and share it. onCreate reads the book from the intent
 * extras, wires the views and calls loadDetail. Every loader reply comes back through
 * OnNewDataArrived, keyed by a type code. That method stores the reply in detailInfo, commentMap
 * or styleList and redraws through refreshViews. Clicks go through onViewClicked to onReadClick or
 * onAddToShelfClick, which may chain several asynchronous requests. The chapterIndex and
 * previewFlag fields carry whether the chain ends in reading or in adding to the shelf. The
 * needsReload flag gates when updateAddButtons re-queries the shelf state from Config.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.anim.FlyToShelfAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.bookstore.BookSourceType;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.share.ShareHelper;
import com.fenneLin.http.HttpManager;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.misc.VipManager;
import com.fenneLin.record.ReadRecord;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.ActivityResultHelper;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;
import com.fenneLin.views.AdItem;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OnScrollChangedListener;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.SkinRatingBar;
import com.fenneLin.views.ViewSkinHelper;
import common.util.text.strings.StringUtils2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail activity that also listens for the end of the fly-to-shelf animation (to hide the
 * animated cover), for cover image loads, and for scroll changes (to toggle the top background).
 */
public class Ydx_BsBookDetail_v2 extends BookstoreYdxBase implements Animation.AnimationListener,
        ImageLoadCallback, OnScrollChangedListener {

    /**
     * One-second animation played on coverAnimView when a book is added to the shelf;
     * onAnimationEnd hides the view again.
     */
    private FlyToShelfAnimation coverAnimation;
    private ImageView coverAnimView;
    private AutoNightTextView wordCountTipsView;
    private AutoNightTextView onlinePersonsTipsView;

    /**
     * Made visible once details are shown and when scrolling down from near the top; hidden on any
     * upward scroll and when a new intent arrives.
     */
    private View topBackground;

    private AlignedTextView titleView;
    private AlignedTextView bookNameView;
    private AutoNightTextView authorView;
    private AlignedTextView introView;
    private AutoNightTextView onlinePersonsView;
    private AutoNightTextView wordCountView;
    private AutoNightTextView fractionView;
    private SkinRatingBar ratingBar;
    /**
     * Package-private so the static layoutKeyTags and the posted KeyTagLayoutRunnable can fill it.
     */
    LinearLayout keyTagLayout;
    private RelativeLayout bookInfoLayout;

    private AutoNightTextView sourceView;
    private ImageView bookThumbImage;
    private CircleImageView portraitImage;
    private TextView replyTextView;
    private TextView commentCountView;
    private CircleImageView chapterImage;
    private TextView chapterCountView;
    private InnerNotScrollListView styleListView;
    private Button addToListButton;
    private Button addToShelfButton;

    private Button readOnlineButton;

    private NetRequestEmptyView emptyView;
    /**
     * Hidden until the first detail reply arrives; onCreate and onNewIntent show the empty view in
     * its place.
     */
    OverScrollView scrollView;

    private ImageView rightAddImage;
    private ImageView rightAddImage2;

    /**
     * Set in onCreate and cleared in finish; getInstance hands it out, so it refers to the most
     * recently created detail page that has not finished.
     */
    private static Ydx_BsBookDetail_v2 currentInstance = null;
    /**
     * Comment summary with keys "count" (an Integer), "reply" and "portrait"; loadDetail clears it
     * so a previous book's comments are not shown.
     */
    private Map<String, Object> commentMap = null;
    /**
     * Ads for the style list; refreshViews removes entries from the front as it places them, so
     * the list shrinks as it is consumed.
     */
    private List<AdItem> styleList = null;
    /**
     * Null until the detail reply arrives, after a failed reply, and after onNewIntent switches to
     * another book; most click handlers check it first.
     */
    BookMeta.MOnlineBookDetailInfo detailInfo;
    /**
     * Taken from the intent's book info and copied onto the detail object before it is handed to
     * the reader.
     */
    private long bookId, extraId;
    /**
     * Book store of the current book; the code branches on 1, 2 and 3, and store 2 hides the
     * online-read button.
     */
    private int bookStoreType;
    /**
     * Carries the pending action across asynchronous replies: -1 means the fetched chapter should
     * be added to the shelf; any other value means it should be opened for trial reading.
     */
    private int chapterIndex = 0;
    /**
     * Set by onNewIntent when the new book is from a different store, so the next refreshViews
     * rearranges the read and add buttons.
     */
    private boolean needsButtonReset = false;
    /**
     * Gate for updateAddButtons, which clears it; any step that may change the shelf state sets it
     * back to true so the next call re-queries Config.
     */
    private boolean needsReload = true;
    /**
     * Shelf record id from Config, or -1; a value above zero means the book is already on the
     * shelf and reading opens the local file.
     */
    private long uniqueId = -1;
    /**
     * Extra flag returned with the shelf record id and passed to the reader in openChapter.
     */
    private boolean hasUniqueFlag = false;
    /**
     * Read when the share content reply arrives to choose the share channel, cases 0 to 5.
     */
    int shareType;
    /**
     * Integer.MAX_VALUE means no shelf group was given; the add paths may replace it with
     * -Integer.MAX_VALUE or with a group derived from the book's month package ids.
     */
    private int groupId = Integer.MAX_VALUE;
    /**
     * Zero when idle; a non-zero value makes the read action show a downloading toast instead of
     * opening the file. addYdxBookToShelf sets it to 2 after a new add.
     */
    private int addState = 0;
    /**
     * Remembers which action started a chapter list request: true reads the first chapter, false
     * adds it to the shelf. The chapter list reply turns this into chapterIndex 0 or -1.
     */
    private boolean previewFlag = false;
    private String shareTextX = null;
    private String shareTextY = null;
    private String shareTextZ = null;
    /**
     * When true, adding suppresses the fly animation and the success toast and sets pendingFinish
     * instead; set by openFromChapterList and reset in onCreate and onNewIntent.
     */
    private boolean goChapterFlag = false;
    /**
     * Raised when a book was added while goChapterFlag was set.
     */
    public boolean pendingFinish = false;
    /**
     * Callback handed to every ShareManager call in the share branch of OnNewDataArrived.
     */
    OnLoadListener loadListener = new ShareCallback(this);

    /**
     * Returns the label for an add state from 0 to 5; any other value matches no case and returns
     * the initial text.
     */
    public static String getStateText(int addState) {

        String text = "";
        switch (addState) {
            case 0:
                text = "";
                break;
            case 1:
                text = "";
                break;
            case 2:
                text = "";
                break;
            case 3:
                text = "";
                break;
            case 4:
                text = "";
                break;
            case 5:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Builds the cache path for one chapter: external storage, then the OnlineC folder for store 3
     * or OnlineA for any other store, then the book id, the sanitized book name and the chapter
     * id. For bookId 42, store 3 and chapter 7 the path runs .../OnlineC/42/<name>/7. bookName
     * must be non-null because replaceAll is called on it.
     */
    public static String buildOnlineCachePath(long bookId,
                                              int bookStore,
                                              int chapter_id,
                                              String bookName) {
        // Store 3 gets its own folder; every other store shares the OnlineA folder.
        if (bookStore == 3) {
            return new StringBuilder(256)
                    .append(DeviceEnvironment.externalPath + "/.iBook_tmp123/Books/OnlineC/")
                    .append(bookId).append('/')
                    .append(bookName.replaceAll("", "_")).append('/')
                    .append(chapter_id).append("")
                    .toString();
        } else
            return new StringBuilder(256)
                    .append(DeviceEnvironment.externalPath + "/.iBook_tmp123/Books/OnlineA/")
                    .append(bookId).append('/')
                    .append(bookName.replaceAll("", "_")).append('/')
                    .append(chapter_id).append("")
                    .toString();
    }

    /**
     * Builds the local file path of a whole book, or returns null when bookName is empty.
     * openChapter uses this to reopen a book that addYdxBookToShelf stored under the same path, so
     * the two callers must keep passing the same arguments.
     */
    public static String buildChapterFilePath(long bookId,
                                              int bookStore,
                                              String format,
                                              String bookName) {
        String filePath = null;
        // An empty or null name yields null, and openChapter then does nothing.
        if (!StringUtils2.isEmpty(bookName)) {
            // Store 3 uses a folder per book; an epub is stored as <name>.ipub inside it, and any
            // other format as chapter 0.
            if (bookStore == 3) {
                StringBuilder bufBuilder = new StringBuilder(256);
                bufBuilder.append(DeviceEnvironment.externalPath + "/.iBook_tmp123/Books/OnlineC/");
                bufBuilder.append(bookId);
                bufBuilder.append('/');
                bookName = bookName.replaceAll("", "_");
                bufBuilder.append(bookName);
                bufBuilder.append('/');
                if ("epub".equalsIgnoreCase(format)) {
                    bufBuilder.append(bookName).append(".ipub");
                } else {
                    bufBuilder.append(0).append("");
                }
                filePath = bufBuilder.toString();
            } else if (bookStore == 2) {
                StringBuilder bufBuilder = new StringBuilder(256);
                bufBuilder.append(DeviceEnvironment.externalPath + "/.iBook_tmp123/Books/OnlineD/");
                bufBuilder.append(bookId);
                bufBuilder.append('/');
                bufBuilder.append(bookName.replaceAll("", "_"));
                if ("".equalsIgnoreCase(format)) {
                    bufBuilder.append("");
                } else if ("epub".equalsIgnoreCase(format)) {
                    bufBuilder.append(".ipub");
                } else if ("mobi".equalsIgnoreCase(format)) {
                    bufBuilder.append(".iobi");
                } else if (StringUtils2.isNotEmpty(format) && format.toLowerCase().startsWith("")) {
                    bufBuilder.append("");
                } else {
                    bufBuilder.append("");
                }
                filePath = bufBuilder.toString();
            } else {
                StringBuilder bufBuilder = new StringBuilder(256);
                bufBuilder.append(DeviceEnvironment.externalPath + "/.iBook_tmp123/Books/OnlineA/");
                bufBuilder.append(bookId);
                bufBuilder.append('/');
                bufBuilder.append(bookName.replaceAll("", "_"));
                bufBuilder.append("/");
                bufBuilder.append(0).append("");
                filePath = bufBuilder.toString();
            }
        }
        return filePath;
    }

    /**
     * Records chapterIndex first, because the content reply in OnNewDataArrived reads it to decide
     * between reading and adding. Store 3 is served by BookContentLoader and store 1 by
     * BookStoreManager, which takes the id narrowed to int. The reply arrives with type 6 or
     * 0x186A3.
     */
    private void requestChapterContent(int bookStore, int chapterId,
                                       String chapterUrl, int chapterIndex) {
        this.chapterIndex = chapterIndex;
        if (bookStore == 3) {
            BookContentLoader.getInstance().requestChapterContent(bookId, chapterId, chapterUrl, false,
                    this);
        } else if (bookStore == 1) {
            BookStoreManager.getInstance().requestChapterContent((int) bookId, chapterId, chapterUrl,
                    false, this);
        }
        showProgress(new String[]{"正在获取章节..."});
    }

    /**
     * Crops the visible cover out of the thumbnail's drawing cache and stores it in the
     * application for the reader's opening transition. It computes the cover's window rectangle
     * inside the padding. For a 120x160 thumbnail at window position (20,100) with 4px padding on
     * each side, the bitmap is 112x152 and the rectangle is (24,104,136,256).
     */
    private void openReader(Bundle args) {
        int paddingLeft = bookThumbImage.getPaddingLeft();
        int paddingTop = bookThumbImage.getPaddingTop();
        int paddingRight = bookThumbImage.getPaddingRight();
        int paddingBottom = bookThumbImage.getPaddingBottom();
        int[] paramArray = new int[2];
        bookThumbImage.getLocationInWindow(paramArray);
        // The drawing cache must be built before getDrawingCache returns a bitmap to crop.
        bookThumbImage.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(bookThumbImage.getDrawingCache(), paddingLeft, paddingTop,
                bookThumbImage.getWidth() - paddingRight - paddingLeft,
                bookThumbImage.getHeight() - paddingBottom - paddingTop);
        // A same-size scale may return the same instance, so the crop is recycled only when a
        // distinct copy was made.
        Bitmap scaled = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), false);
        MyApplication.getInstance().setCachedBitmap(scaled);
        // The cache is released only after the copy exists, because the crop reads from it.
        bookThumbImage.destroyDrawingCache();
        if (scaled != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        Rect animStartRect = new Rect();
        animStartRect.set(paddingLeft + paramArray[0], paddingTop + paramArray[1], paramArray[0] + bookThumbImage.getWidth() - paddingRight,
                paramArray[1] + bookThumbImage.getHeight() - paddingBottom);
        // The open and close rectangles for the transition are passed only below API 26 and only
        // in portrait orientation (configuration value 1).
        if (Build.VERSION.SDK_INT < 26 && this.getResources().getConfiguration().orientation == 1) {
            args.putParcelable("openrect", animStartRect);
            args.putParcelable("closerect", animStartRect);
        }
        // Skips opening the reader if this activity is already finishing.
        if (!isFinishing())
            TextReader.openReader(args);
    }

    /**
     * Recomputes the shelf state and the button layout only when needsReload is set, then clears
     * it, so repeated calls such as those from onResume do not query Config again. The scroll back
     * to the top happens on every call.
     */
    private void updateAddButtons(BookMeta.MBookSimpleInfo minfo) {
        if (needsReload && minfo != null) {
            int[] ints = new int[1];
            // Config returns the shelf record id and writes the extra flag into ints[0].
            uniqueId = Config.getUniqueIdByBid(minfo.iBid, minfo.iBookStore, ints);
            hasUniqueFlag = ints[0] != 0;
            readOnlineButton.setText(uniqueId > 0 ? "" : "");
            // A book on the shelf shows only the read button; the add button and its divider are
            // hidden.
            if (uniqueId > 0) {
                ((View) readOnlineButton.getParent()).setVisibility(View.VISIBLE);
                ((View) addToShelfButton.getParent()).setVisibility(View.GONE);
                findViewById(R.id.vline1).setVisibility(View.GONE);
            } else {
                // The add label has three cases: an epub that has a trial URL but no download URL,
                // store 2, and everything else. The casts require minfo to be the detail subclass.
                if ("epub".equalsIgnoreCase(minfo.iFormat)
                        && StringUtils2.isNotEmpty(((BookMeta.MOnlineBookDetailInfo) minfo).iTrialUrl)
                        && StringUtils2.isEmpty(((BookMeta.MYdxBookDetailInfo) minfo).iDownloadUrl)) {
                    addToShelfButton.setText("");
                } else if (bookStoreType == 2) {
                    addToShelfButton.setText("");
                } else {
                    addToShelfButton.setText("");
                }
                ((View) addToShelfButton.getParent()).setVisibility(View.VISIBLE);
                findViewById(R.id.vline1).setVisibility(View.VISIBLE);
            }
            // Cleared inside the guarded block so the next refresh happens only after a caller
            // sets the flag again.
            needsReload = false;
        }
        if (null != scrollView)
            scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Epub trial path: chapterIndex 0 marks the result for reading. The contents request replies
     * with a mode that triggers a second text request in OnNewDataArrived.
     */
    private void requestChapterList(String url) {
        chapterIndex = 0;
        BookContentLoader.getInstance().requestEpubContents(url, false, this);
        showProgress(new String[]{"正在获取章节..."});
    }

    /**
     * Stores the fetched first chapter in the cache and opens it in the reader as a trial read. A
     * null saved path means the save failed, and only a toast is shown.
     */
    private void onChapterTextReady(StringBuilder result) {
        BookMeta.MOnlineBookDetailInfo bookInfo = detailInfo;
        String tmpPath = BookContentStore.saveContent(
                buildOnlineCachePath(bookInfo.iBid, bookInfo.iBookStore, chapterIndex, bookInfo.iBookName), result);
        if (tmpPath == null) {
            Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
        } else {
            // Read type 5 or 4 depends on the status text; the same choice is made in
            // addBookToShelfWithText.
            int type = bookInfo.iStatus.contains("") ? 5 : 4;
            Config.SaveOnlineContents(bookInfo.iBookName.replaceAll("", "_"), bookInfo.iContents, bookInfo.iChapterCount, bookId, type, bookInfo.iBookStore);
            saveCoverImage(bookInfo);
            // Copies the intro, id and extra id onto the detail object so the reader receives the
            // values this page knows, not those from the server reply.
            bookInfo.iIntro = introView.getContent();
            bookInfo.iBid = bookId;
            bookInfo.iExtraId = extraId;
            Bundle bd = new Bundle();
            bd.putString("filename", tmpPath);
            bd.putBoolean("tryread", true);
            bd.putInt("groupid", groupId);
            bd.putParcelable("bookinfo", bookInfo);
            bd.putInt("onlinetype", bookInfo.iBookStore);
            bd.putString("", String.valueOf(bookInfo.iBid));
            openReader(bd);
            // Reading may change the shelf state, so the buttons are re-queried when the page is
            // next refreshed or resumed.
            needsReload = true;
        }
    }

    /**
     * Saves the fetched first chapter, then creates a shelf record for it through
     * Config.AddReadRecord. This is the shelf path for books that are not epub and not from store
     * 2.
     */
    private void addBookToShelfWithText(StringBuilder result) {
        // When the add came from the chapter list, the fly animation is not played.
        if (!goChapterFlag) {
            coverAnimView.setVisibility(View.VISIBLE);
            coverAnimView.setImageDrawable(bookThumbImage.getDrawable());
            coverAnimView.clearAnimation();
            coverAnimView.startAnimation(coverAnimation);
        }
        BookMeta.MOnlineBookDetailInfo bookInfo;
        String tmpPath;
        bookInfo = detailInfo;
        // chapterIndex has already been reset to 0 by the caller, so the record points at chapter
        // 0's cache file.
        tmpPath = buildOnlineCachePath(bookInfo.iBid, bookInfo.iBookStore, chapterIndex, bookInfo.iBookName);
        tmpPath = BookContentStore.saveContent(tmpPath, result);
        if (tmpPath == null) {
            Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
        } else {
            String uniqueTitle = bookInfo.iBookName.replaceAll("", "_");
            int read_type = 4;
            if (bookInfo.iStatus.contains("")) {
                read_type = 5;
            }
            Config.SaveOnlineContents(uniqueTitle, bookInfo.iContents, bookInfo.iChapterCount, bookId, read_type, bookInfo.iBookStore);
            // With no group given and store 1, a zero result from Config.AddBookshelfForCmcc puts
            // the record in group -Integer.MAX_VALUE.
            if (groupId == Integer.MAX_VALUE && bookInfo.iBookStore == 1) {
                if (Config.AddBookshelfForCmcc() == 0)
                    groupId = -Integer.MAX_VALUE;
            }
            ReadRecord rec = new ReadRecord();
            rec.iTop = false;
            rec.iHidden = false;
            rec.iGroupId = groupId;
            rec.iType = read_type;
            rec.iPath = tmpPath;
            rec.iProgress = 0.0;
            rec.iOnlineType = bookInfo.iBookStore;
            rec.iExtra = "";
            saveCoverImage(bookInfo);
            bookInfo.iIntro = introView.getContent();
            bookInfo.iBid = bookId;
            bookInfo.iExtraId = extraId;
            // AddReadRecord returns an id array; a first entry of -10 is handled as a new record,
            // and any value of 0 or more as a record that already existed.
            long[] ids = Config.AddReadRecord(-1L, rec, bookInfo);
            if (ids[0] == -10) {
                MyApplication.getInstance();
                MyApplication.refreshFloatView();
                // Coming from the chapter list, the toast is replaced by pendingFinish so that
                // flow can react instead.
                if (!goChapterFlag)
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                else
                    pendingFinish = true;
                needsReload = true;
            } else if (ids[0] >= 0) {
                Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
            }
            ShareHelper.recordBook(bookInfo.iBid, bookInfo.iBookStore,
                    bookInfo.iBookName, bookInfo.iAuthor);
            // Redraws the buttons; this only has an effect when needsReload was set above, meaning
            // a new record was created.
            updateAddButtons(bookInfo);
        }
    }

    // Fills the keyword row with tag views as long as they fit into its width.
    static void layoutKeyTags(Ydx_BsBookDetail_v2 detail) {
        detail.keyTagLayout.removeAllViews();
        // With no keywords the row is hidden; once keywords exist the row stays visible even if no
        // tag fits.
        if (StringUtils2.isNotEmpty(detail.detailInfo.iKeywords)) {
            // Needs the laid-out width, which is why refreshViews posts this through
            // KeyTagLayoutRunnable instead of calling it directly.
            int rowWidth = detail.keyTagLayout.getWidth();
            int tagMargin = AppUtils.dpToPx(6.0F);
            int tagPadding = AppUtils.dpToPx(3.0F);
            String[] keywords = detail.detailInfo.iKeywords.split("");
            int usedWidth = 0;
            for (String keyword : keywords) {
                AutoNightTextView txv = new AutoNightTextView(detail);
                txv.setTextSize(12.0F);
                // Running width of all tags so far: text width plus right margin plus both side
                // paddings. At density 2 the margin is 12px and each padding 6px, so a 40px word
                // adds 64px.
                usedWidth = (int) (usedWidth + txv.getPaint().measureText(keyword)) + tagMargin + AppUtils.dpToPx(3.0F) * 2;
                // Stops at the first tag that would reach the row width; later, shorter keywords
                // are not tried.
                if (usedWidth >= rowWidth) {
                    return;
                }
                txv.setBackgroundDrawable(SkinManager.createRoundedBackground(SkinManager.getInstance().getSubtextColor(), new Object[0]));
                txv.setPadding(tagPadding, 0, tagPadding, 0);
                txv.setSkinColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
                txv.setGravity(Gravity.CENTER);
                txv.setSingleLine();
                txv.setText(keyword);
                LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lm.rightMargin = tagMargin;
                detail.keyTagLayout.addView(txv, lm);
            }
            return;
        }
        detail.keyTagLayout.setVisibility(View.GONE);
    }

    public static Ydx_BsBookDetail_v2 getInstance() {
        return currentInstance;
    }

    public final BookMeta.MOnlineBookDetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * Clears the comments and ads of a previous book, then fires the detail and comment count
     * requests. Both replies arrive through OnNewDataArrived, the detail one with type 100001 and
     * the comment one with type 88.
     */
    void loadDetail() {
        commentMap = null;
        styleList = null;
        BookContentLoader.getInstance().requestBookDetail(bookId, bookStoreType, this);
        BookShareAPI.getInstance().GetBookCommentCount(bookId, bookStoreType, this);
    }

    /**
     * Fetches the chapter list when the detail carried no contents; only stores 3 and 1 send a
     * request. The reply comes back as type 7 or 100002 and uses previewFlag to continue.
     */
    private void requestBookChapters() {
        if (bookStoreType == 3) {
            BookContentLoader.getInstance().requestChapterList(bookId, 1, false, true, this);
        } else if (bookStoreType == 1) {
            BookStoreManager.getInstance().requestChapterList((int) bookId, 1, false, true, this);
        }
    }

    /**
     * For a book already on the shelf, opens the local file unless a download is in progress
     * (addState non-zero). Otherwise it starts a trial read of the first chapter. An epub needs a
     * preview key and goes through the contents URL; other formats request the chapter content
     * with index 0. Without any contents, the chapter list is fetched first.
     */
    private void onReadClick() {
        if (detailInfo != null) {
            if (uniqueId > 0) {
                if (addState != 0)
                    Toast.makeText(Ydx_BsBookDetail_v2.this, "~书籍正在下载~", Toast.LENGTH_SHORT).show();
                else
                    openChapter(-1, false);
            } else {
                BookMeta.MOnlineBookDetailInfo minfo = detailInfo;
                if (minfo.iContents != null && minfo.iContents.size() > 0) {
                    BookMeta.MBookContent bookContent = minfo.iContents.get(0);
                    if ("epub".equalsIgnoreCase(minfo.iFormat)) {
                        if (StringUtils2.isEmpty(bookContent.iPreviewKey)) {
                            Toast.makeText(Ydx_BsBookDetail_v2.this, "本书不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
                        } else {
                            requestChapterList(bookContent.iContentsUrl);
                        }
                    } else {
                        requestChapterContent(minfo.iBookStore, bookContent.iChapterId, bookContent.iChapterUrl, 0);
                    }
                } else {
                    requestBookChapters();
                    // Set after the request is sent; the reply is asynchronous, so the flag is in
                    // place before it is read.
                    previewFlag = true;
                }
            }

        }
    }

    /**
     * Epub books and store 2 books go through the download path in addYdxBookToShelf. Other books
     * fetch the first chapter with index -1, which marks the reply as an add. Without contents,
     * the chapter list is fetched and previewFlag false makes its reply continue as an add.
     */
    private void onAddToShelfClick() {
        if (detailInfo != null) {
            BookMeta.MOnlineBookDetailInfo minfo = detailInfo;
            if ("epub".equalsIgnoreCase(minfo.iFormat) || bookStoreType == 2) {
                addYdxBookToShelf();
            } else {
                if (minfo.iContents != null && minfo.iContents.size() > 0) {
                    BookMeta.MBookContent bookContent = minfo.iContents.get(0);
                    requestChapterContent(minfo.iBookStore, bookContent.iChapterId, bookContent.iChapterUrl, -1);
                } else {
                    requestBookChapters();
                    previewFlag = false;
                }
            }
        }
    }

    /**
     * Fills the whole page from detailInfo, commentMap and styleList. It runs after the detail
     * reply and again after the ad reply, so it must tolerate being called more than once. A null
     * detail switches the empty view to state 2 and leaves the content hidden.
     */
    private synchronized void refreshViews() {
        if (detailInfo == null) {
            emptyView.setState(2, new String[0]);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            ((View) emptyView.getParent()).setVisibility(View.GONE);

            // The comment block matches the comment count branch of OnNewDataArrived; "count" must
            // be a non-null Integer when the map is present.
            if (commentMap != null && (Integer) commentMap.get("count") > 0) {
                int commentCount = (Integer) commentMap.get("count");
                String reply = (String) commentMap.get("reply");
                String portrait = (String) commentMap.get("portrait");
                // Only absolute http or https portrait URLs are loaded through ImageLoader;
                // anything else shows the default small portrait.
                if (StringUtils2.isNotEmpty(portrait) && (portrait.startsWith("http://") || portrait.startsWith("https://"))) {
                    portraitImage.setTag(R.id.tag_first, portrait);
                    ImageLoader.getInstance().loadImage(portraitImage, false);
                } else {
                    portraitImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.portrait_small_bg, new int[0]));
                }
                this.replyTextView.setText(reply);
                commentCountView.setText(String.format("", commentCount));
            } else {
                portraitImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_bookdetail_commet, new int[0]));
                portraitImage.setTintColor(SkinManager.getInstance().dayColors[4].iValue);
                replyTextView.setText("这本书暂时还没有评论");
                commentCountView.setText("");
            }
            chapterImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_bookdetail_contents, new int[0]));
            chapterImage.setTintColor(SkinManager.getInstance().dayColors[4].iValue);
            int chapterCount = detailInfo.iChapterCount;
            this.chapterCountView.setText("" + chapterCount + "");

            // Forces updateAddButtons below to re-query the shelf state for this book.
            needsReload = true;
            // Runs only after onNewIntent switched store types; store 2 hides the read button and
            // its divider, and any other store shows them again.
            if (needsButtonReset) {
                if (bookStoreType == 2) {
                    ((View) readOnlineButton.getParent()).setVisibility(View.GONE);
                    findViewById(R.id.vline2).setVisibility(View.GONE);
                    addToShelfButton.setText("");
                } else {
                    ((View) readOnlineButton.getParent()).setVisibility(View.VISIBLE);
                    findViewById(R.id.vline2).setVisibility(View.VISIBLE);
                    addToShelfButton.setText("");
                }
                needsButtonReset = false;
            }
            bookNameView.setContent(detailInfo.iBookName);
            authorView.setText(String.format("", detailInfo.iAuthor));
            introView.setContent(detailInfo.iIntro);
            if (bookStoreType == 2) {
                wordCountView.setText(String.format("", FileUtils.formatSize(detailInfo.iFileSize)));
                wordCountTipsView.setText("");
            } else {
                wordCountView.setText(String.format("", detailInfo.iWordCount));
                wordCountTipsView.setText("");
            }
            String finishStatus;
            if (StringUtils2.isNotEmpty(detailInfo.iStatus)) {
                if (detailInfo.iStatus.contains("")) {
                    finishStatus = "";
                } else if (detailInfo.iStatus.contains("")
                        || detailInfo.iStatus.contains("")) {
                    finishStatus = "";
                } else
                    finishStatus = "";
            } else
                finishStatus = "";
            titleView.setContent(finishStatus);
            onlinePersonsView.setText(detailInfo.iReadingCount + "");
            fractionView.setText(detailInfo.iRating + "");
            ratingBar.setRating(detailInfo.iRating);
            if (detailInfo.iBookStore == 1) {
                sourceView.setText("");
            } else {
                sourceView.setText("" + detailInfo.iSource);
            }
            // Posted so layoutKeyTags runs after layout, when the row's width is known.
            keyTagLayout.post(new KeyTagLayoutRunnable(this));
            updateAddButtons(detailInfo);

            List<BookMeta.MBookStoreStyle> newStyleList = new ArrayList<BookMeta.MBookStoreStyle>();
            if (detailInfo.iStyles != null && detailInfo.iStyles.size() > 0) {
                int tsz = detailInfo.iStyles.size();
                // Marks the last style with position -1 before the list is rebuilt.
                detailInfo.iStyles.get(tsz - 1).iPosition = -1;
                for (int ti = 0; ti < tsz; ++ti) {
                    // Style 12 is rewritten to 49 so it also gets an ad in front of it.
                    if (detailInfo.iStyles.get(ti).iStyle == 12) {
                        detailInfo.iStyles.get(ti).iStyle = 49;
                    }
                    // Ads are inserted in front of every style slot of type 49
                    if (detailInfo.iStyles.get(ti).iStyle == 49 && styleList != null && styleList.size() > 0) {
                        BookMeta.MBookStoreStyle smallStyle = new BookMeta.MBookStoreStyle();
                        // Ad kind: an ad with children becomes style 47, ad type 1 becomes 48, and
                        // anything else becomes 51. The leftover loop below repeats the same rule.
                        if (styleList.get(0).iChildren != null) {
                            smallStyle.iStyle = 47;
                        } else if (styleList.get(0).iAdType == 1) {
                            smallStyle.iStyle = 48;
                        } else {
                            smallStyle.iStyle = 51;
                        }
                        smallStyle.iAdItem = styleList.remove(0);
                        newStyleList.add(smallStyle);
                    }
                    newStyleList.add(detailInfo.iStyles.get(ti));
                }
                if (styleList != null && styleList.size() > 0) {
                    final int tsize = styleList.size();
                    for (int i = 0; i < tsize; i++) {
                        BookMeta.MBookStoreStyle smallStyle = new BookMeta.MBookStoreStyle();
                        if (styleList.get(i).iChildren != null) {
                            smallStyle.iStyle = 47;
                        } else if (styleList.get(i).iAdType == 1) {
                            smallStyle.iStyle = 48;
                        } else {
                            smallStyle.iStyle = 51;
                        }
                        smallStyle.iAdItem = styleList.get(i);
                        newStyleList.add(smallStyle);
                    }
                }
            }
            // A new adapter is built on every refresh, so the list always reflects the merged
            // styles.
            BookListDataSource source = new BookListDataSource(this, newStyleList);
            BookListAdapter2 adapter = new BookListAdapter2(source);
            styleListView.setAdapter(adapter);

            // The cover URL and this activity are stored as tags on the thumbnail before the load
            // starts.
            bookThumbImage.setTag(R.id.tag_first, detailInfo.iCoverUrl);
            bookThumbImage.setTag(R.id.tag_third, this);
            ImageLoader.getInstance().loadImage(bookThumbImage, false);

            // Scrolls back to the top after 100 ms, after the list and tags have changed the
            // content height.
            scrollView.postDelayed(new ScrollTopRunnable(this), 100);
            // A shelf group from the month packages is used only when no group came with the
            // intent; this requires iExtInfo to be present.
            if (groupId == Integer.MAX_VALUE && detailInfo.iExtInfo.iMonthPkgIds != null) {
                groupId = Config.getBookShelfIdByMonthPkgIds(detailInfo.iExtInfo.iMonthPkgIds);
            }
            topBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shelf path for epub and store 2 books. With a download URL, it creates a read record
     * pointing at the local book file and starts a download task for it. Without one but with an
     * order URL, it requests order information instead, and the order reply can call this method
     * again.
     */
    private void addYdxBookToShelf() {
        BookMeta.MYdxBookDetailInfo bookinfo = (BookMeta.MYdxBookDetailInfo) detailInfo;
        if (StringUtils2.isNotEmpty(bookinfo.iDownloadUrl)) {
            String tmpTitle = bookinfo.iBookName.replaceAll("", "_");
            int read_type = FileUtils.getBookType(bookinfo.iFormat);
            // Same group rule as addBookToShelfWithText: store 1 with no group may move the record
            // to group -Integer.MAX_VALUE.
            if (groupId == Integer.MAX_VALUE && bookinfo.iBookStore == 1) {
                if (Config.AddBookshelfForCmcc() == 0)
                    groupId = -Integer.MAX_VALUE;
            }
            // The file path must match what openChapter computes later with buildChapterFilePath.
            String file_path = buildChapterFilePath(bookinfo.iBid, bookinfo.iBookStore, bookinfo.iFormat, tmpTitle);
            ReadRecord rec = new ReadRecord();
            rec.iTop = false;
            rec.iHidden = false;
            rec.iGroupId = groupId;
            rec.iType = read_type;
            rec.iPath = file_path;
            rec.iProgress = 0.0;
            rec.iOnlineType = bookinfo.iBookStore;
            rec.iExtra = FileUtils.formatSize(bookinfo.iFileSize);
            // Sub type 2 and the formatted size are stored with the record.
            rec.iSubType = 2;
            saveCoverImage(bookinfo);
            long[] ids = Config.AddReadRecord(-1L, rec, bookinfo);
            // New record: ids[2] becomes the shelf id, addState 2 blocks reading until it is
            // reset, and the buttons switch to the read layout.
            if (ids[0] == -10) {
                MyApplication.getInstance();
                MyApplication.refreshFloatView();
                Toast.makeText(getApplicationContext(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                needsReload = true;
                uniqueId = ids[2];
                addState = 2;
                updateAddButtons(bookinfo);
            } else if (ids[0] >= 0) {
                Toast.makeText(getApplicationContext(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                uniqueId = ids[2];
                addState = 0;
                updateAddButtons(bookinfo);
                return;
            }
            ShareHelper.recordBook(bookinfo.iBid, bookinfo.iBookStore,
                    bookinfo.iBookName, bookinfo.iAuthor);

            // A separate lightweight detail object, named like the field but local, carrying only
            // id, store, name, cover and download source for the task.
            BookMeta.MBookDetailInfo detailInfo = new BookMeta.MBookDetailInfo();
            detailInfo.iBid = bookinfo.iBid;
            detailInfo.iBookStore = bookinfo.iBookStore;
            detailInfo.iBookName = bookinfo.iBookName;
            detailInfo.iCoverUrl = bookinfo.iCoverUrl;
            BookSourceInfo bsi = new BookSourceInfo();
            bsi.url = bookinfo.iDownloadUrl;
            bsi.sizeStr = FileUtils.formatSize(bookinfo.iFileSize);
            detailInfo.iSourceInfo = bsi;
            BookDownloadTask task = BookShelfManager.createTask(detailInfo, bookinfo.iFormat, file_path, "");
            task.uniqueId = uniqueId;
            // The animation and download start only when an equal task is not already running, so
            // repeated taps do not queue duplicates.
            if (!BookShelfManager.isTaskRunning(task)) {
                coverAnimView.setVisibility(View.VISIBLE);
                coverAnimView.setImageDrawable(bookThumbImage.getDrawable());
                coverAnimView.clearAnimation();
                coverAnimView.startAnimation(coverAnimation);
                BookShelfManager.startTask(task);
            }
        } else if (StringUtils2.isNotEmpty(bookinfo.iOrderUrl)) {
            // The reply comes back as type 100014; on success it stores the download URL and
            // re-enters this method.
            BookContentLoader.getInstance().requestOrderInfo(bookinfo.iOrderUrl, this);
            showProgress(new String[]{"正在获取订购信息..."});
        }

    }

    /**
     * Single callback for every loader request of this page. It hides the progress dialog first
     * and dispatches on the reply type. It returns true for every reply.
     */
    @Override
    public boolean OnNewDataArrived(int type, int status, Object data, Object... arg) {
        hideProgress();
        // A style list whose first entry has books is handed to StyleConfirmRunnable on the UI
        // queue; a null list resets the visit counter.
        if (type == 0x22e) {
            if (data != null) {
                final List<BookMeta.MBookStoreStyle> styles = (List<BookMeta.MBookStoreStyle>) data;
                if (styles.size() > 0 && styles.get(0).iBooks != null && styles.get(0).iBooks.size() > 0) {
                    topBackground.post(new StyleConfirmRunnable(this, styles));
                }
            } else {
                DetailPageStats.visitCount = 0;
            }
        } else if (type == 100001) {
            if (status != 0) {
                detailInfo = null;
            } else {
                BookMeta.MOnlineBookDetailInfo minfo = (BookMeta.MOnlineBookDetailInfo) data;
                detailInfo = minfo;
            }
            refreshViews();

            int userLevel = VipManager.getInstance().getUserLevel();
            if (userLevel != 12 && userLevel != 13) {
                BookContentLoader.getInstance().requestNativeAd(
                        String.format("/api/ad/ad/getNativeAd?ad_channal_code=%s&num=%d&book_id=%d&book_store=%d", "", 9, bookId, bookStoreType),
                        this);
            }
        } else if (type == 6 || type == 0x186A3) {
            if (status == Integer.MIN_VALUE + 1) {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "此书已经下架", Toast.LENGTH_SHORT).show();
            } else if (status == 0) {
                List<StringBuilder> text = (List<StringBuilder>) data;
                StringBuilder book = text.get(0);
                int mode = (Integer) arg[2];
                if (mode == 1) {
                    String bookText = book.toString();
                    BookContentLoader.getInstance().requestChapterText(bookText, false, this);
                    showProgress(new String[]{"正在获取章节..."});
                } else {
                    // -1 marks an add; it is reset to 0 before building the cache path so the
                    // record points at chapter 0.
                    if (chapterIndex == -1) {
                        chapterIndex = 0;
                        addBookToShelfWithText(book);
                    } else {
                        onChapterTextReady(book);
                    }
                }
            } else {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
            }
        } else if (type == 100109) {
            if (status != 0) {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
            } else {
                // Chapter text reply; it uses the same read-or-add decision as the content branch
                // above.
                StringBuilder book = (StringBuilder) ((List) data).get(0);
                if (chapterIndex == -1) {
                    chapterIndex = 0;
                    addBookToShelfWithText(book);
                } else {
                    onChapterTextReady(book);
                }
            }
        } else if (type == 100017) {
            StringBuilder book = (StringBuilder) ((List) data).get(0);
            BookMeta.MYdxBookDetailInfo bookInfo = (BookMeta.MYdxBookDetailInfo) detailInfo;
            String tmpPath = BookContentStore.saveContent(
                    buildOnlineCachePath(bookInfo.iBid, bookInfo.iBookStore, chapterIndex, bookInfo.iBookName), book);
            if (tmpPath == null) {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
            } else {
                Config.SaveOnlineContents(bookInfo.iBookName.replaceAll("", "_"), bookInfo.iContents, bookInfo.iChapterCount, bookId, 4, bookInfo.iBookStore);
                saveCoverImage(bookInfo);
                bookInfo.iIntro = introView.getContent();
                bookInfo.iBid = bookId;
                bookInfo.iExtraId = extraId;
                bookInfo.iChapterCount = bookInfo.iContents.size();
                Bundle bd = new Bundle();
                bd.putString("filename", tmpPath);
                bd.putBoolean("tryread", true);
                bd.putInt("groupid", groupId);
                bd.putParcelable("bookinfo", bookInfo);
                bd.putInt("onlinetype", bookInfo.iBookStore);
                bd.putString("", String.valueOf(bookInfo.iBid));
                bd.putBoolean("", true);
                openReader(bd);
                needsReload = true;
            }
        } else if (type == 7 || type == 100002) {
            if (status != 0) {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
            } else {
                BookMeta.MOnlineBookDetailInfo minfo = (BookMeta.MOnlineBookDetailInfo) data;
                if (minfo.iContents != null && minfo.iContents.size() > 0) {
                    detailInfo.iContents = minfo.iContents;
                    if (minfo.iChapterCount > 0) {
                        detailInfo.iChapterCount = minfo.iChapterCount;
                    }
                    BookMeta.MBookContent bookContent = detailInfo.iContents.get(0);
                    if ("epub".equalsIgnoreCase(detailInfo.iFormat)) {
                        if (StringUtils2.isEmpty(bookContent.iPreviewKey)) {
                            Toast.makeText(Ydx_BsBookDetail_v2.this, "本书不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
                        } else {
                            requestChapterList(bookContent.iContentsUrl);
                        }
                    } else {
                        requestChapterContent(detailInfo.iBookStore, bookContent.iChapterId, bookContent.iChapterUrl,
                                previewFlag ? 0 : -1);
                    }
                } else {
                    Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type == 100014) {
            if (status == 0) {
                BookMeta.MYdxBookDetailInfo minfo = (BookMeta.MYdxBookDetailInfo) detailInfo;
                minfo.iDownloadUrl = (String) data;
                addYdxBookToShelf();
            } else if (status == Integer.MAX_VALUE) {
                SlideDialog dialog = DialogBuilder
                        .showBottomLayout(Ydx_BsBookDetail_v2.this,
                                R.layout.cmcc_dialog_orderconfirm, true)
                        .setButtons(BookSourceType.iConfirmText, BookSourceType.iCancelText, new String[0])
                        .setConfirmPadding(
                                AppUtils.getColorSafe(R.color.popdlg_color_btn_e1),
                                AppUtils.getColorSafe(R.color.popdlg_color_btn_e1_night))
                        .applyDim()
                        .setCallback(new OrderConfirmCallback(this)).getDialog();
                TextView textView = (TextView) dialog.findViewById(R.id.account_tv);
                textView.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
                textView.setText(InforSyn.getInstance().getUser().getNickName());
                AlignedTextView tipView = (AlignedTextView) dialog
                        .findViewById(R.id.tip_tv);
                tipView.setContent(BookSourceType.iTip);
                TextView exttips = (TextView) dialog.findViewById(R.id.exttip_tv);
                exttips.setVisibility(View.GONE);
            } else if (status == 0x7ffffffe) {
                SlideDialog dialog = DialogBuilder
                        .showBottomLayout(Ydx_BsBookDetail_v2.this,
                                R.layout.cmcc_dialog_orderconfirm, true)
                        .setButtons(BookSourceType.iConfirmText, BookSourceType.iCancelText, new String[0])
                        .setConfirmPadding(
                                AppUtils.getColorSafe(R.color.popdlg_color_btn_e1),
                                AppUtils.getColorSafe(R.color.popdlg_color_btn_e1_night))
                        .applyDim()
                        .setCallback(new DetailLoginCallback(this))
                        .getDialog();
                TextView textView = (TextView) dialog.findViewById(R.id.account_tv);
                textView.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
                textView.setText(InforSyn.getInstance().getUser().getNickName());
                AlignedTextView tipView = (AlignedTextView) dialog
                        .findViewById(R.id.tip_tv);
                tipView.setContent(BookSourceType.iTip);

                TextView etips = (TextView) dialog.findViewById(R.id.exttip_tv);
                if (StringUtils2.isEmpty(BookSourceType.iExtTip)) {
                    etips.setVisibility(View.GONE);
                } else {
                    etips.setText(BookSourceType.iExtTip);
                }
            } else if (status == Integer.MIN_VALUE) {
                FileSynHelper.getInstance().login(Ydx_BsBookDetail_v2.this, "all", 100);
            }
        } else if (type == 100110) {
            if (status == 0) {
                String shareContent = (String) data;
                if (StringUtils2.isNotEmpty(shareContent)) {
                    String bookbarTitle = String.format("(%d位书友正在阅读)", detailInfo.iExtInfo.iReaderCount);
                    switch (shareType) {
                        case 0:
                            ShareManager
                                    .getInstance()
                                    .share(Ydx_BsBookDetail_v2.this, shareType,
                                            detailInfo.iBookName + bookbarTitle,
                                            detailInfo.iBookName + bookbarTitle + "--" + detailInfo.iIntro,
                                            shareContent,
                                            detailInfo.iCoverUrl, null, loadListener);
                            break;
                        case 1:
                        case 2:
                            ShareManager
                                    .getInstance()
                                    .share(Ydx_BsBookDetail_v2.this,
                                            shareType,
                                            detailInfo.iBookName + bookbarTitle,
                                            detailInfo.iIntro,
                                            shareContent,
                                            null,
                                            ((BitmapDrawable) bookThumbImage
                                                    .getDrawable()).getBitmap(), loadListener);
                            break;
                        case 3:
                        case 4:
                            ShareManager
                                    .getInstance()
                                    .share(Ydx_BsBookDetail_v2.this,
                                            shareType,
                                            detailInfo.iBookName + bookbarTitle,
                                            detailInfo.iIntro,
                                            shareContent,
                                            detailInfo.iCoverUrl, null, loadListener);
                            break;
                        case 5:
                            BookShareMeta.MBookBarPublishArgs pargs = new BookShareMeta.MBookBarPublishArgs();
                            pargs.iBid = detailInfo.iBid;
                            pargs.iBookStore = detailInfo.iBookStore;
                            pargs.iBookName = detailInfo.iBookName;
                            pargs.iAttachmentChanged = false;
                            pargs.iTypeStr = "";
                            pargs.iStrColor = SkinManager.getInstance().dayColors[20].iValue;
                            pargs.iType = 2;
                            pargs.iBookUniqueId = uniqueId;
                            ShareManager.getInstance().shareToBookBar(Ydx_BsBookDetail_v2.this, pargs,
                                    false, loadListener);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Ydx_BsBookDetail_v2.this, "", Toast.LENGTH_SHORT).show();
            }
        } else if (type == 88) {
            if (status == 0) {
                commentMap = (Map<String, Object>) data;
            }
            if (commentMap != null && (Integer) commentMap.get("count") > 0) {
                int commentCount = (Integer) commentMap.get("count");
                String reply = (String) commentMap.get("reply");
                String portrait = (String) commentMap.get("portrait");
                if (StringUtils2.isNotEmpty(portrait) && (portrait.startsWith("http://") || portrait.startsWith("https://"))) {
                    portraitImage.setTag(R.id.tag_first, portrait);
                    ImageLoader.getInstance().loadImage(portraitImage, false);
                } else {
                    portraitImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.portrait_small_bg, new int[0]));
                }
                this.replyTextView.setText(reply);
                commentCountView.setText(String.format("", commentCount));
            } else {
                portraitImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_bookdetail_commet, new int[0]));
                portraitImage.setTintColor(SkinManager.getInstance().dayColors[4].iValue);
                replyTextView.setText("这本书暂时还没有评论");
                commentCountView.setText("");
            }
        } else if (type == 100121) {
            if (status == 0) {
                styleList = (List<AdItem>) data;
            }
            refreshViews();
        }
        return true;
    }

    /**
     * Reapplies the skin colors and drawables to every view. Tints on the portrait and chapter
     * images are reapplied only if a tint is already set, so a loaded portrait photo stays
     * untinted.
     */
    @Override
    public final void applySkin() {
        super.applySkin();
        bookInfoLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.header_detail, new int[]{0}));
        topBackground.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.header_detail, new int[]{0}));
        shelfButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_bookshelf, new int[0]));
        bookNameView.setSkinColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
        authorView.setSkinColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
        wordCountView.setSkinColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
        wordCountTipsView.setSkinColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
        onlinePersonsView.setSkinColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
        onlinePersonsTipsView.setSkinColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
        fractionView.setSkinColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
        addToShelfButton.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
        {
            addToShelfButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.icon_bookdetail_shujia, SkinManager.getInstance().dayColors[10].iValue), null, null, null);
        }
        readOnlineButton.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
        {
            readOnlineButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.icon_bookdetail_read, SkinManager.getInstance().dayColors[10].iValue), null, null, null);
        }
        addToListButton.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
        {
            addToListButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.icon_bookdetail_share, SkinManager.getInstance().dayColors[10].iValue), null, null, null);
        }
        findViewById(R.id.vline1).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider_vertical, new int[]{0}));
        findViewById(R.id.vline2).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider_vertical, new int[]{0}));
        sourceView.setSkinColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
        findViewById(R.id.line0).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
        findViewById(R.id.line1).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
        findViewById(R.id.line2).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
        introView.setSkinColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
        ViewSkinHelper.apply(bookNameView);
        introView.setContentColor(SkinManager.getInstance().dayColors[0].iValue);
        ViewSkinHelper.apply(introView);
        commentCountView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
        replyTextView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
        if (portraitImage.getTintColor() != 0)
            portraitImage.setTintColor(SkinManager.getInstance().dayColors[4].iValue);
        chapterCountView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
        if (chapterImage.getTintColor() != 0)
            chapterImage.setTintColor(SkinManager.getInstance().dayColors[4].iValue);
        // Keyword tags are created at layout time, so their rounded backgrounds are rebuilt here
        // for the new skin.
        int tsz = keyTagLayout.getChildCount();
        for (int ti = 0; ti < tsz; ++ti) {
            ((AutoNightTextView) keyTagLayout.getChildAt(ti)).setBackgroundDrawable(
                    SkinManager.createRoundedBackground(SkinManager.getInstance().getSubtextColor(), new Object[0]));
        }
        styleListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[0]));
        // The add icons take the night or day subtext color depending on the reader's night mode
        // setting.
        if (Config.ReaderSec.iNightmode) {
            rightAddImage.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[3].iValue));
            rightAddImage2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[3].iValue));
        } else {
            rightAddImage.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[3].iValue));
            rightAddImage2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[3].iValue));
        }
    }

    /**
     * Shows the top background when scrolling down starts within 40 px of the top; any upward
     * scroll hides it. Equal positions change nothing.
     */
    @Override
    public final void onScrollChanged(int oldy, int newy) {
        if (newy > oldy && newy - oldy > 0) {
            if (oldy < 40) {
                topBackground.setVisibility(View.VISIBLE);
            }
        } else if (newy < oldy && oldy - newy > 0) {
            topBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the book's local shelf file in the reader. The path comes from the same rule that
     * addYdxBookToShelf used. An empty book name yields no path, and then nothing happens.
     * Jump-to-chapter extras are added only when goChapterFlag is true; onReadClick passes -1 and
     * false.
     */
    public final void openChapter(int chapterIndex, boolean goChapterFlag) {
        this.goChapterFlag = goChapterFlag;
        String filePath = buildChapterFilePath(detailInfo.iBid, detailInfo.iBookStore, detailInfo.iFormat, detailInfo.iBookName);
        if (StringUtils2.isNotEmpty(filePath)) {
            detailInfo.iBid = bookId;
            detailInfo.iExtraId = extraId;
            Bundle params = new Bundle();
            params.putLong("uniqueid", uniqueId);
            params.putBoolean("", hasUniqueFlag);
            params.putString("filename", filePath);
            params.putString("", String.valueOf(detailInfo.iBid));
            params.putInt("onlinetype", detailInfo.iBookStore);
            params.putParcelable("bookinfo", detailInfo);
            params.putBoolean("not_needs_delayed", true);
            if (goChapterFlag) {
                params.putInt("go_charpter", chapterIndex);
                params.putBoolean("is_go_charpter", goChapterFlag);
            }
            openReader(params);
        }
    }

    /**
     * A missing tag_six counts as true. When the loader asks for notification, the plain view tag
     * is set to 2, which saveCoverImage later reads as permission to save the cover.
     */
    @Override
    public final void onImageLoaded(ImageView imageView, boolean shouldNotify, String smallImageUrl) {

        Object tag = imageView.getTag(R.id.tag_six);
        boolean userSkinSize = tag != null ? (Boolean) tag : true;
        if (shouldNotify && userSkinSize) {
            imageView.setTag(Integer.valueOf(2));
        }
    }

    /**
     * Add request coming from the chapter list; setting goChapterFlag first suppresses the
     * animation and toast and routes a new add to pendingFinish.
     */
    public final void openFromChapterList() {
        goChapterFlag = true;
        onAddToShelfClick();
    }

    /**
     * Writes the displayed cover as a quality-100 JPEG to ImageLoader's cache file for the cover
     * URL. It saves only when the thumbnail's plain tag is set (1 from onCreate or 2 from
     * onImageLoaded) and a bitmap is present. File errors are only logged.
     */
    public final void saveCoverImage(BookMeta.MOnlineBookDetailInfo bookInfo) {
        BitmapDrawable drawable;
        Bitmap bitmap = null;
        if (bookThumbImage.getTag() != null) {
            drawable = (BitmapDrawable) bookThumbImage.getDrawable();
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
        }
        if (null != bitmap) {
            String file = ImageLoader.getInstance().getCacheFilePath(bookInfo.iCoverUrl, ImageLoader.coverDir);
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Runs the base handler first and handles a click only when the base did not. Listeners sit on
     * the buttons' parent layouts, so clicks are compared against getParent(). It returns true in
     * every case.
     */
    @Override
    public final boolean onViewClicked(View view) {
        if (!super.onViewClicked(view)) {
            // The shelf button sets the application's loggedOut flag and finishes activities down
            // to the main sliding activity.
            if (view == shelfButton) {
                MyApplication.loggedOut = true;
                ActivityStackManager.getInstance();
                ActivityStackManager.finishUntilClass(MainSlidingActivity.class);
            } else if (view == chapterCountView.getParent()) {
                if (detailInfo != null) {
                    Bundle params = new Bundle();
                    params.putParcelable("default_intent_key", detailInfo);
                    params.putInt("groupid", groupId);
                    ActivityStackManager.getInstance();
                    ActivityStackManager.startTopActivityByClass(Detail_BookContents.class, params);
                    // Returning from the contents page may have changed the shelf, so the buttons
                    // are re-queried on resume.
                    needsReload = true;
                }
            } else if (view == readOnlineButton.getParent()) {
                onReadClick();
            } else if (view == addToShelfButton.getParent()) {
                onAddToShelfClick();
            } else if (view == emptyView) {
                loadDetail();
                emptyView.setState(1, new String[0]);
            } else if (view == ((View) commentCountView.getParent())) {
                if (this.detailInfo != null) {
                    Intent it = new Intent(this, Activity_BookRelatedCommentTopics.class);
                    it.putExtra("BookStore", String.valueOf(detailInfo.iBookStore));
                    it.putExtra("", String.valueOf(detailInfo.iBid));
                    it.putExtra("BookName", detailInfo.iBookName);
                    it.putExtra("Author", detailInfo.iAuthor);

                    it.putExtra("Status", String.format("", detailInfo.iWordCount, detailInfo.iStatus));
                    it.putExtra("Intro", detailInfo.iIntro);
                    it.putExtra("Thumb", detailInfo.iCoverUrl);
                    ActivityStackManager.getInstance();
                    ActivityStackManager.startTopActivity(it);
                }
            } else if (view == ((View) addToListButton.getParent())) {
                // Opens a bottom dialog with a four-column grid of share targets;
                // ShareMenuItemClickListener handles the chosen item.
                if (detailInfo != null) {
                    final SlideDialog dialog = new SlideDialog(this,
                            R.layout.custom_share_activity);
                    dialog.setAnimations(R.anim.translate_in_from_bottom,
                            R.anim.translate_out_to_bottom);
                    dialog.applyWindowLayout(Gravity.BOTTOM, 0,
                            getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
                    dialog.show();
                    dialog.dimBackground();
                    dialog.setBackground(DrawableFactory
                            .create(R.drawable.bottomdlg_bg));

                    List<Map<String, Object>> shareMenuItems = new ArrayList<Map<String, Object>>();
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", "");
                    item.put("image", R.drawable.share_icon_1);
                    shareMenuItems.add(item);
                    item = new HashMap<String, Object>();
                    item.put("name", "");
                    item.put("image", R.drawable.share_icon_3);
                    shareMenuItems.add(item);
                    item = new HashMap<String, Object>();
                    item.put("name", "");
                    item.put("image", R.drawable.share_icon_2);
                    shareMenuItems.add(item);
                    item = new HashMap<String, Object>();
                    item.put("name", "QQ");
                    item.put("image", R.drawable.share_icon_4);
                    shareMenuItems.add(item);
                    GridViewContainer shareMenu = (GridViewContainer) dialog
                            .getContentView();
                    shareMenu.setColumnCount(4);
                    shareMenu.setItems(shareMenuItems);
                    shareMenu.bindTexts(shareTextZ, shareTextY, shareTextX);
                    shareMenu
                            .setOnItemClickListener(new ShareMenuItemClickListener(this,
                                    dialog));
                    if (null != scrollView)
                        scrollView.smoothScrollTo(0, 0);
                }
            } else if (view.getId() == R.id.title_tv && null != scrollView) {
                scrollView.smoothScrollTo(0, 0);
            }
        }
        return true;
    }

    /**
     * Reports RESULT_OK to the caller before finishing; onKeyDown routes the back key here too.
     */
    @Override
    protected final void onBackAction() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after the base finish so getInstance no longer returns a finishing page.
        currentInstance = null;
    }

    /**
     * Forwards every result to ActivityResultHelper, then handles this page's own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.dispatch(requestCode, resultCode, data);

        // Code 100 is the login started from the order reply; after a successful login the order
        // information is requested again.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                BookContentLoader.getInstance().requestOrderInfo(BookSourceType.iOrderUrl, this);
            }
        } else if (requestCode == 0x65) {
            if (resultCode == RESULT_OK) {
                ((View) addToListButton.getParent()).performClick();
            }
        } else if (requestCode == 0x66) {
            if (resultCode == RESULT_OK) {
                String url = Config.GetString("free_continue_svip_url", "");
                if (url != "") {
                    Intent intent = new Intent(this,
                            SurveyWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 0x67) {
            if (resultCode == RESULT_OK) {
                String url = Config.GetString("free_svip_url", "");
                if (url != "") {
                    Intent intent = new Intent(this,
                            SurveyWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 4000 && data != null) {
            HideWebView.ShowBriefTaskDetail(this, data.getLongExtra("taskId", 0));
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        coverAnimView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    /**
     * Cancelling the progress dialog hides it and, for either store branch, cancels all pending
     * HTTP requests through HttpManager.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        hideProgress();

        if (bookStoreType == 3) {
            BookContentLoader.getInstance();
            HttpManager.getInstance().cancelAll();
        } else {
            BookStoreManager.getInstance();
            HttpManager.getInstance().cancelAll();
        }

    }

    /**
     * Reads the group and the book info from the intent and wires all views. It shows the empty
     * view in its loading state and starts loadDetail. The extras and "bookinfo" must be present;
     * bookId and extraId are set just before loadDetail, which uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmcc_bookdetail);

        currentInstance = this;
        Bundle extras = getIntent().getExtras();
        int intent_keys = extras.getInt("default_intent_key");
        groupId = extras.getInt("groupid", Integer.MAX_VALUE);
        BookMeta.MBookSimpleInfo bookInfo = extras.getParcelable("bookinfo");
        bookStoreType = bookInfo.iBookStore;

        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.initStyle();
        titleView.setAlignMode(2);
        titleView.setOnClickListener(this);
        keyTagLayout = (LinearLayout) findViewById(R.id.keytag_ll);
        bookNameView = (AlignedTextView) findViewById(R.id.bookname_tv);
        bookNameView.initStyle();
        authorView = (AutoNightTextView) findViewById(R.id.bookauthor_tv);
        wordCountView = (AutoNightTextView) findViewById(R.id.wordcount_tv);
        wordCountTipsView = (AutoNightTextView) findViewById(R.id.wordcount_tips_tv);
        wordCountTipsView.setText("");
        onlinePersonsView = (AutoNightTextView) findViewById(R.id.online_persons_tv);
        onlinePersonsTipsView = (AutoNightTextView) findViewById(R.id.online_persons_tips_tv);
        onlinePersonsTipsView.setText("");
        fractionView = (AutoNightTextView) findViewById(R.id.fraction_tv);
        ratingBar = (SkinRatingBar) findViewById(R.id.rating_rb);
        bookInfoLayout = (RelativeLayout) findViewById(R.id.bookinfo_rl);
        topBackground = findViewById(R.id.top_bg);
        introView = (AlignedTextView) findViewById(R.id.intro_tv);
        introView.setClickable(true);
        introView.enableExpand();
        introView.setMaxLines(3);
        introView.setParagraphIndent(0);
        introView.setLineSpacingPx(AppUtils.dpToPx(4.0F));
        sourceView = (AutoNightTextView) findViewById(R.id.source_tv);
        portraitImage = (CircleImageView) findViewById(R.id.portrait_iv);
        replyTextView = (TextView) findViewById(R.id.reply_tv);
        commentCountView = (TextView) findViewById(R.id.count_tv);
        chapterImage = (CircleImageView) findViewById(R.id.chapter_iv);
        chapterCountView = (TextView) findViewById(R.id.chapter_tv);
        ((View) chapterCountView.getParent()).setOnClickListener(this);
        ((View) commentCountView.getParent()).setOnClickListener(this);
        bookThumbImage = (ImageView) findViewById(R.id.bookthumb_iv);
        // Unless the intent key equals Integer.MAX_VALUE, the cached cover is shown at once. A
        // cache result type of 1 sets the tag that lets saveCoverImage store it.
        if (intent_keys != Integer.MAX_VALUE) {
            int[] typeArr = {0};
            bookThumbImage.setImageBitmap(ImageLoader.getInstance().getCachedBitmap(bookInfo.iCoverUrl, bookInfo.iCoverPath, typeArr));
            if (typeArr[0] == 1) {
                bookThumbImage.setTag(Integer.valueOf(1));
            }
        }
        coverAnimView = (ImageView) findViewById(R.id.bookthumb_anim_iv);
        styleListView = (InnerNotScrollListView) findViewById(R.id.listview);
        styleListView.setOnItemClickListener(new DetailItemClickListener(this));
        readOnlineButton = (Button) findViewById(R.id.readonline_btn);
        ((View) readOnlineButton.getParent()).setOnClickListener(this);
        readOnlineButton.setText("");
        // Store 2 has no online reading, so its read button and divider start hidden; refreshViews
        // keeps them that way.
        if (bookStoreType == 2) {
            ((View) readOnlineButton.getParent()).setVisibility(View.GONE);
            findViewById(R.id.vline2).setVisibility(View.GONE);
        }
        addToShelfButton = (Button) findViewById(R.id.addtobookshelf_btn);
        ((View) addToShelfButton.getParent()).setOnClickListener(this);
        if (bookStoreType == 2) {
            addToShelfButton.setText("");
        } else {
            addToShelfButton.setText("");
        }
        rightAddImage = (ImageView) findViewById(R.id.right_add);
        rightAddImage2 = (ImageView) findViewById(R.id.right_add2);
        addToListButton = (Button) findViewById(R.id.addtobooklist_btn);
        ((View) addToListButton.getParent()).setOnClickListener(this);
        addToListButton.setText("");
        scrollView = (OverScrollView) findViewById(R.id.content_wrap);
        // Content stays hidden until the detail reply arrives; the empty view shows state 1
        // meanwhile.
        scrollView.setVisibility(View.GONE);
        scrollView.setOnScrollChangedListener(this);
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        emptyView.setOnRetryClickListener(this);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1, new String[0]);
        coverAnimation = new FlyToShelfAnimation(coverAnimView);
        coverAnimation.setDuration(1000);
        coverAnimation.setAnimationListener(this);

        // Base class layout setup; shelfButton, used just below and in applySkin, is provided by
        // the base.
        initLayout();

        shelfButton.setVisibility(View.VISIBLE);

        bookId = bookInfo.iBid;
        extraId = bookInfo.iExtraId;
        loadDetail();
        // A fresh page never starts in the chapter list flow.
        goChapterFlag = false;
    }

    /**
     * The back key goes through onBackAction so the caller receives RESULT_OK; other keys go to
     * the base.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Reuses this page for another book. The group is always updated. The page is reset and
     * reloaded only when the book id, narrowed to int, differs from the current one.
     * needsButtonReset is raised only if the store type changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (topBackground != null)
            topBackground.setVisibility(View.GONE);

        Bundle extras = intent.getExtras();
        groupId = extras.getInt("groupid", Integer.MAX_VALUE);
        BookMeta.MBookSimpleInfo bookInfo = extras.getParcelable("bookinfo");
        if (bookInfo != null) {
            int info_bookId = (int) bookInfo.iBid;
            if (bookId != info_bookId) {
                detailInfo = null;
                needsButtonReset = (bookStoreType != bookInfo.iBookStore);
                needsReload = true;
                bookStoreType = bookInfo.iBookStore;
                extraId = bookInfo.iExtraId;
                bookId = info_bookId;
                scrollView.setVisibility(View.GONE);
                ((View) emptyView.getParent()).setVisibility(View.VISIBLE);
                emptyView.setState(1, new String[0]);
                loadDetail();
            }
        }
        goChapterFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the reader or another page re-queries the shelf state when a step has set
        // needsReload.
        if (detailInfo != null)
            updateAddButtons(detailInfo);

        // After more than five visits, recorded in DetailPageStats, a back recommendation is
        // requested; otherwise the counter is reset to 0.
        if (DetailPageStats.visitCount > 5) {
            BookStoreManager.getInstance().requestBackRecommend(this);
        } else {
            DetailPageStats.visitCount = 0;
        }
    }
}
