/*
 * Reports a tapped tag's text to the layout's OnTagSelectedListener. The view must be an
 * AutoNightTextView, and tagListener must be set.
 */
package com.fenneLin.views;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final TagsLinearLayout layout;

    TagClickListener(TagsLinearLayout tagsLinearLayout) {
        layout = tagsLinearLayout;
    }

    @Override
    public final void onClick(View view) {
        String tag = ((AutoNightTextView) view).getText().toString();
        layout.tagListener.onTagSelected(tag);
    }
}
