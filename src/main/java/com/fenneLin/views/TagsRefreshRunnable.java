/*
 * Lays out the tag views of a TagsLinearLayout, then notifies the layout that layout is finished.
 */
package com.fenneLin.views;

/**
 * 标签刷新任务
 */
final class TagsRefreshRunnable implements Runnable {
    final TagsLinearLayout layout;

    TagsRefreshRunnable(TagsLinearLayout tagsLinearLayout) {
        layout = tagsLinearLayout;
    }

    @Override
    public final void run() {
        layout.layoutTags();
        TagsLinearLayout.notifyLayoutDone(layout);
    }
}
