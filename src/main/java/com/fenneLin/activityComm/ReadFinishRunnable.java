/*
 * Runs after a book is finished. It first offers a confirm dialog, and only when showConfirmDialog
 * returns false does it build a push style from text. When itemId is positive and matches a book
 * in bookItems, that book's reading days are spliced into the text.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.DialogManager;
import com.fenneLin.views.BookShelfPushFragment;

import java.util.Iterator;

final class ReadFinishRunnable implements Runnable {
    final BookShelfManager fragment;
    final String text;
    final long itemId;

    ReadFinishRunnable(BookShelfManager bookShelfFragment, String str, long j) {
        this.fragment = bookShelfFragment;
        this.text = str;
        this.itemId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!DialogManager.getInstance().showConfirmDialog("恭喜您阅读完了一本巨作，我们非常贴心的将书籍给您归类到历史书架中，以备您后续查阅。对于我们的贴心服务，能换您的一个好评吗？", "马上去评论", this.fragment.activity)) {
            StringBuilder sb = new StringBuilder(this.text);
            // An itemId of 0 or less skips the lookup, so text is used unchanged.
            if (this.itemId > 0) {
                Iterator it = this.fragment.bookItems.iterator();
                while (it.hasNext()) {
                    BookShelfItem bookShelfItem = (BookShelfItem) it.next();
                    if (bookShelfItem.iId == this.itemId) {
                        // Insert the book's reading days after the last full-width comma
                        int lastIndexOf = sb.lastIndexOf("，");
                        if (lastIndexOf != -1) {
                            // For example, text "a，b" with 12 read days becomes "a，12，b"; text
                            // with no full-width comma stays as it is.
                            sb.insert(lastIndexOf + 1, bookShelfItem.iReadDays + "，");
                        }
                        break;
                    }
                }
            }
            BookShelfPushFragment.buildStyle(sb.toString());
        }
    }
}
