/*
 * Starts a subject search when the keyboard's search action or the Enter key fires. The text is
 * read from owner.searchEdit, not from v, and is trimmed before the empty check.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.widget.TextView;

import common.util.text.strings.StringUtils2;

final class SubjectSearchEditorActionListener implements TextView.OnEditorActionListener {
    final SubjectSearchFragment owner;

    SubjectSearchEditorActionListener(SubjectSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String search = owner.searchEdit.getText().toString().trim();
        boolean consumed = false;
        // Handles IME search (3) or the Enter key (66). Both key down and key up are consumed, so
        // neither reaches other handlers.
        if ((actionId == 3) || ((event != null) && (event.getKeyCode() == 66))) {
            consumed = true;
            // Searches only on the IME action or key up (1), so one Enter press runs one search.
            // An empty trimmed query is ignored.
            if ((actionId == 3) || (event.getAction() == 1)) {
                if (!StringUtils2.isEmpty(search))
                    SubjectSearchFragment.performSearch(owner, search);
            }
        }
        return consumed;
    }
}
