/*
 * Runs off the UI thread to load all remark groups, give each one a pinyin sort key from its book
 * name, sort them, and build the letter-to-group and letter-to-position maps. It writes these
 * straight into the fragment's fields, then posts ShowRemarksRunnable, or ShowEmptyRunnable when
 * there is no data.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.model.BookRemarkGroup;
import com.fenneLin.utils.PinyinConverter;
import com.fenneLin.utils.PinyinOptions;
import com.fenneLin.utils.PinyinResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import common.util.text.strings.StringUtils2;

final class LoadRemarksTask implements Runnable {
    final AllBookRemarksFragment fragment;

    LoadRemarksTask(AllBookRemarksFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        // A null or empty result posts the empty state and leaves the fragment's lists and maps
        // untouched.
        List bookRemarks = Config.GetAllBookRemarksData();
        if (bookRemarks == null || bookRemarks.size() <= 0) {
            this.fragment.hostActivity.runOnUiThread(new ShowEmptyRunnable(this));
            return;
        }
        this.fragment.letters = this.fragment.letterIndexView.getLetters();
        if (this.fragment.letterPositions != null) {
            this.fragment.letterPositions.clear();
        } else {
            this.fragment.letterPositions = new HashMap<>();
        }
        // Position maps follow the order of the index bar's letters, which findNearestLetter uses
        // for its distance search.
        int maxPos = this.fragment.letters.length;
        for (int pos = 0; pos < maxPos; pos++) {
            this.fragment.letterPositions.put(this.fragment.letters[pos], Integer.valueOf(pos));
        }
        for (BookRemarkGroup booknote : (List<BookRemarkGroup>) bookRemarks) {
            // The converter's shared options object is changed in place before each conversion: no
            // tones, no separator.
            PinyinOptions searchParams = PinyinConverter.options;
            searchParams.withTone = false;
            searchParams.separator = "";
            PinyinResult results = PinyinConverter.convert(booknote.bookName, searchParams);
            if (results != null) {
                // If conversion returns null, the group keeps its previous sortKey.
                booknote.sortKey = results.pinyin.toLowerCase(Locale.getDefault());
            }
        }
        // The sort must run before the letter map is built, since the map records first positions
        // in sorted order.
        Collections.sort(bookRemarks, new RemarkGroupComparator(this.fragment));
        String lastLetter = "";
        this.fragment.letterGroupIndex = new HashMap<>();
        for (int i = 0; i < bookRemarks.size(); i++) {
            String bookName = ((BookRemarkGroup) bookRemarks.get(i)).sortKey;
            // A blank sort key files the book under "#". For sorted keys "anna", "apple", "bee"
            // the map is A→0, B→2.
            String firstLetter = StringUtils2.isBlank(bookName) ? "#" : bookName.substring(0, 1).toUpperCase();
            if (!firstLetter.equalsIgnoreCase(lastLetter)) {
                this.fragment.letterGroupIndex.put(firstLetter, Integer.valueOf(i));
                lastLetter = firstLetter;
            }
        }
        // Fields are assigned only after sorting, and remarkGroups is rebuilt from the new list so
        // both stay index-aligned.
        this.fragment.remarks = bookRemarks;
        if (this.fragment.remarkGroups == null) {
            this.fragment.remarkGroups = new ArrayList<>();
        } else {
            this.fragment.remarkGroups.clear();
        }
        for (int index = 0; index < this.fragment.remarks.size(); index++) {
            this.fragment.remarkGroups.add(this.fragment.remarks.get(index).remarks);
        }
        // Adapter changes are posted to the UI thread.
        this.fragment.hostActivity.runOnUiThread(new ShowRemarksRunnable(this));
    }
}
