/*
 * Orders tags shorter first and breaks ties by string order, so "ab" comes before both "abc" and
 * "ac". A null key or null text on the other side sorts this key after it; this key's own text
 * must not be null.
 */
package com.fenneLin.views;

/**
 * 标签
 */
final class TagSortKey implements Comparable {
    final TagsLinearLayout layout;
    public String text;

    public TagSortKey(TagsLinearLayout tagsLinearLayout, String text) {
        layout = tagsLinearLayout;
        this.text = text;
    }

    @Override
    public final int compareTo(Object obj) {
        TagSortKey o = (TagSortKey) obj;
        if (o == null || o.text == null || this.text.length() > o.text.length()) {
            return 1;
        }
        if (this.text.length() < o.text.length()) {
            return -1;
        }
        return this.text.compareTo(o.text);
    }
}
