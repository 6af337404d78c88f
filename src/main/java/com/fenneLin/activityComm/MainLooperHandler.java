/*
 * Runs reader UI work on the given looper by switching on message.what. Each case casts
 * message.obj to the type it expects, such as String, Long, PageItem or TaskResult; a wrong type
 * throws ClassCastException. Chapter-load results carry a TaskResult whose total becomes pageCount
 * and whose data becomes chapterIndex before openChapter is called. Other codes drive link jumps,
 * purchase, login and pay screens, the batch-download label and exit. Many cases write shared
 * reader fields such as pageCount, chapterIndex and bookPos.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.batchdownload.CacheManager;
import com.fenneLin.batchdownload.ImagePageSource;
import com.fenneLin.book.PageItem;
import com.fenneLin.book.TaskResult;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.PurchaseInfo;
import com.fenneLin.config.Config;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.util.FileUtils;

final class MainLooperHandler extends Handler {
    final TextReader reader;

    MainLooperHandler(TextReader textReader, Looper looper) {
        super(looper);
        this.reader = textReader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // The loading indicator is hidden before onBookLoaded runs.
                this.reader.hideLoading();
                Object obj = message.obj;
                this.reader.onBookLoaded();
                break;
            }
            case 2:
                // Reopens the current chapter at the saved offset, then resets read state through
                // the static call; case 3 reopens without resetting.
                this.reader.openChapter(this.reader.currentPosition.chapter, this.reader.currentPosition.offset, new boolean[0]);
                TextReader.resetReadState();
                break;
            case 3:
                this.reader.openChapter(this.reader.currentPosition.chapter, this.reader.currentPosition.offset, new boolean[0]);
                break;
            case 4:
                this.reader.bookView.redraw();
                break;
            case 5:
            case 12:
                // Config is saved and isReading cleared before the activity stack is unwound to
                // TextReader. If a MainSlidingActivity instance exists it restarts main; otherwise
                // the reader finishes itself.
                Config.Save();
                this.reader.isReading = false;
                ActivityStackManager.getInstance();
                ActivityStackManager.finishUntilClass(TextReader.class);
                if (MainSlidingActivity.getInstance() != null) {
                    MainSlidingActivity.getInstance().restartMain();
                } else {
                    this.reader.finish();
                }
                break;
            case 11:
                this.reader.showErrorPage();
                break;
            case 13:
                this.reader.showCatalogView();
                break;
            case 15:
                this.reader.statusPanel.update(this.reader.bookView.getReadStatus());
                break;
            case 18:
                Toast.makeText(this.reader.getApplicationContext(), "正在解析目录，请稍候...", Toast.LENGTH_SHORT).show();
                break;
            case 19:
                // Runs only when a current page exists: its position becomes bookPos, the view
                // jumps there and the book record is synced.
                if (this.reader.bookView.getCurrentPage() != null) {
                    this.reader.bookPos = this.reader.bookView.getCurrentPage().position;
                    this.reader.bookView.gotoPosition(this.reader.bookPos);
                    this.reader.syncBookRecord();
                }
                break;
            case 20:
                Toast.makeText(this.reader.getApplicationContext(), "正在智能扫描目录，请稍候...", Toast.LENGTH_SHORT).show();
                break;
            // Internal link: any text after the last '#' is an anchor. For "a.html#s2", "a.html"
            // is looked up in CacheManager and jumpToAnchor gets the full string; without '#' the
            // whole string is looked up and jumpToChapter is used. An unknown name does nothing;
            // only a null string shows the toast.
            case 50001: {
                String str = (String) message.obj;
                if (str != null) {
                    int i;
                    int lastIndexOf = str.lastIndexOf(35);
                    if (lastIndexOf != -1) {
                        i = CacheManager.getInstance().indexOf(str.substring(0, lastIndexOf));
                    } else {
                        i = CacheManager.getInstance().indexOf(str);
                    }
                    if (i != -1) {
                        if (lastIndexOf != -1) {
                            this.reader.jumpToAnchor(i, str);
                        } else {
                            this.reader.jumpToChapter(i);
                        }
                    }
                    break;
                }
                Toast.makeText(this.reader, "跳转内部链接失败!", Toast.LENGTH_SHORT).show();
                break;
            }
            case 50002: {
                String str2 = (String) message.obj;
                if (str2 == null) {
                    Toast.makeText(this.reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Any exception from parsing or starting the VIEW intent shows the same failure
                // toast as a null link.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(str2));
                    this.reader.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this.reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 50004:
                this.reader.showLinkDialog(((Long) message.obj).longValue());
                break;
            case 50005:
                this.reader.showPageItem((PageItem) message.obj);
                break;
            case 50006:
                this.reader.showBookStoreStyle((BookMeta.MBookStoreStyle) message.obj);
                break;
            case 50007:
                this.reader.showMenuPanel();
                break;
            case 50008: {
                // With no last bookmark nothing happens; otherwise its chapter and offset reopen
                // with flags false and true, and the page is updated.
                BookmarkRecord bookmark = this.reader.getLastBookmark(new Object[0]);
                if (bookmark != null) {
                    this.reader.openChapter(bookmark.chapter, bookmark.offset, new boolean[]{false, true});
                    this.reader.bookView.updatePage();
                }
                break;
            }
            case 8000:
                this.reader.checkUpdate();
                break;
            case 50009:
                // Logged-in users see the red packet. Otherwise tips are limited per day. On a new
                // day the time is stored, the count is reset to 0 and a tip shows. Later the same
                // day, the count increases before each tip until it reaches 3, so a day gives the
                // reset tip plus at most three counted ones.
                if (InforSyn.getInstance().isLogin(this.reader)) {
                    this.reader.showRedPacket();
                } else if (AppUtils.isSameDay(Config.GetLong("redpacket_tips_count_time", 0L))) {
                    if (Config.GetInt("redpacket_tips_count", 0) < 3) {
                        Config.PutInt("redpacket_tips_count", Config.GetInt("redpacket_tips_count", 0) + 1);
                        this.reader.showRedPacketTips();
                    }
                } else {
                    Config.PutLong("redpacket_tips_count_time", System.currentTimeMillis());
                    Config.PutInt("redpacket_tips_count", 0);
                    this.reader.showRedPacketTips();
                }
                break;
            case 10000: {
                // Pages are reset before the new chapter opens.
                this.reader.bookView.resetPages();
                TaskResult result = (TaskResult) message.obj;
                this.reader.pageCount = result.total;
                this.reader.chapterIndex = (Integer) result.data;
                int offset;
                // A pending bookmark is used only if it matches the loaded chapter. With pending
                // chapter 5 at offset 120, a result for chapter 5 opens at 120 and clears it; a
                // result for chapter 6 opens at 0 and keeps it.
                if (this.reader.pendingBookmark != null && this.reader.pendingBookmark.chapter == this.reader.chapterIndex) {
                    offset = this.reader.pendingBookmark.offset;
                    this.reader.clearPendingBookmark();
                } else {
                    offset = 0;
                }
                this.reader.openChapter(this.reader.chapterIndex, offset, new boolean[0]);
                this.reader.onChapterLoaded();
                break;
            }
            case 10001: {
                // Same as 10000 but always opens at offset 0 and ignores any pending bookmark;
                // 10002 behaves the same.
                this.reader.bookView.resetPages();
                TaskResult result2 = (TaskResult) message.obj;
                this.reader.pageCount = result2.total;
                this.reader.chapterIndex = (Integer) result2.data;
                this.reader.openChapter(this.reader.chapterIndex, 0, new boolean[0]);
                this.reader.onChapterLoaded();
                break;
            }
            case 10002: {
                this.reader.bookView.resetPages();
                TaskResult result2 = (TaskResult) message.obj;
                this.reader.pageCount = result2.total;
                this.reader.chapterIndex = (Integer) result2.data;
                this.reader.openChapter(this.reader.chapterIndex, 0, new boolean[0]);
                this.reader.onChapterLoaded();
                break;
            }
            case 20000: {
                // Sets pageCount and opens the chapter whose URL is in data, without resetting
                // pages first.
                TaskResult result3 = (TaskResult) message.obj;
                this.reader.pageCount = result3.total;
                this.reader.openChapterUrl((String) result3.data);
                break;
            }
            case 50010:
                // Progress is synced one second later through ReaderDelayedTask on the reader's
                // uiHandler.
                this.reader.uiHandler.postDelayed(new ReaderDelayedTask(this), 1000L);
                break;
            case 20011:
                this.reader.showPurchase((PurchaseInfo) ((TaskResult) message.obj).data);
                break;
            case 20012:
                // The error text depends on bookType; types other than 3 and 1 show nothing.
                if (this.reader.bookType == 3) {
                    DownloadProgressDialog.makeText(this.reader.getApplicationContext(), "批量订购错误，请重试").show();
                } else if (this.reader.bookType == 1) {
                    DownloadProgressDialog.makeText(this.reader.getApplicationContext(), "当前余额不足").show();
                }
                break;
            case 20013: {
                TaskResult result4 = (TaskResult) message.obj;
                // Updates only when the total changed, copying it into bookInfo when that exists.
                if (result4.total != this.reader.pageCount) {
                    this.reader.pageCount = result4.total;
                    if (this.reader.bookInfo != null) {
                        this.reader.bookInfo.pageCount = this.reader.pageCount;
                    }
                }
                break;
            }
            case 200030: {
                TaskResult result5 = (TaskResult) message.obj;
                Toast.makeText(this.reader, (String) result5.data, Toast.LENGTH_SHORT).show();
                break;
            }
            case 50000: {
                String str3 = (String) message.obj;
                // A null path or a false result from showLargeImage shows the failure toast.
                if (str3 == null || !FileUtils.showLargeImage(str3)) {
                    Toast.makeText(this.reader, "放大图片失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 20009:
                this.reader.showVerifyDialog();
                break;
            case 20010:
                DownloadProgressDialog.makeText(this.reader.getApplicationContext(), "验证答案错误，请重试").show();
                break;
            case 20002:
                // The end-of-book toast shows only for bookType2 4, and its wording depends on
                // isSerial.
                if (this.reader.bookType2 == 4) {
                    if (this.reader.isSerial) {
                        Toast.makeText(this.reader.getApplicationContext(), "~已到最后一章,请等待更新~", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.reader.getApplicationContext(), "~全书完~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 20004:
                Toast.makeText(this.reader.getApplicationContext(), "~已到第一章~", Toast.LENGTH_SHORT).show();
                break;
            case 20005:
                // For bookType 3, Ydx_Login opens with bookAlias. Otherwise, only login type 1
                // applies: data is {Integer chapter, String url}, the chapter is stored, and
                // Cmcc_Login is started for result 208.
                if (this.reader.bookType == 3) {
                    Intent intent2 = new Intent(this.reader, Ydx_Login.class);
                    intent2.putExtra("encrypt_key", this.reader.bookAlias);
                    this.reader.startActivity(intent2);
                } else if (ImagePageSource.getInstance().getLoginType() == 1) {
                    Object[] objArr = (Object[]) ((TaskResult) message.obj).data;
                    this.reader.chapterIndex = (Integer) objArr[0];
                    String str4 = (String) objArr[1];
                    Intent intent3 = new Intent(this.reader, Cmcc_Login.class);
                    intent3.putExtra("url", str4);
                    this.reader.startActivityForResult(intent3, 208);
                }
                break;
            case 20006: {
                // A pending auto flip is paused before the pay page opens; data holds the chapter
                // Integer at 0 and the page String at 1.
                if (this.reader.autoFlipPending) {
                    this.reader.pauseAutoFlip(true);
                }
                Object[] objArr2 = (Object[]) ((TaskResult) message.obj).data;
                this.reader.chapterIndex = (Integer) objArr2[0];
                this.reader.showPayPage((String) objArr2[1]);
                break;
            }
            case 20007:
                // As in 20006, a pending auto flip is paused; only the chapter at index 0 is read
                // before the pay dialog shows.
                if (this.reader.autoFlipPending) {
                    this.reader.pauseAutoFlip(true);
                }
                this.reader.chapterIndex = (Integer) ((Object[]) ((TaskResult) message.obj).data)[0];
                this.reader.showPayDialog();
                break;
            case 20008:
                // Reloads only a loaded book of type 3; every other case falls through to break
                // and does nothing.
                if (this.reader.bookType == 3 && this.reader.bookLoaded) {
                    this.reader.reloadOnlineBook(true);
                    break;
                }
                if (this.reader.bookType2 != 4 && this.reader.bookType2 == 5) {
                }
                break;
            case 61001:
                this.reader.batchDownText.setVisibility(View.VISIBLE);
                break;
            case 61002:
                this.reader.batchDownText.setVisibility(View.GONE);
                break;
            case 61003:
                this.reader.batchDownText.setVisibility(View.VISIBLE);
                // Shows the label with arg1 over arg2, for example "下载中：3/10".
                this.reader.batchDownText.setText("下载中：" + message.arg1 + "/" + message.arg2);
                break;
            case 110000:
                // The bookmark icon is not refreshed once the activity is finishing.
                if (!this.reader.isFinishing()) {
                    this.reader.refreshBookmarkIcon();
                }
                break;
            default:
                break;
        }
    }
}
