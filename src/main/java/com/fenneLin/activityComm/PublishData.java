package com.fenneLin.activityComm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mutable draft state, read and written as BookBarBookSharePublish.currentPublish by the listeners
 * in this package.
 */
public final class PublishData {
    public String shareUrl;
    public int category;
    public String tagsText;
    public List<String> tagList = new ArrayList<String>();
    /**
     * -1 before any selection is made.
     */
    public int selectedIndex = -1;
    public String summary;
    public int sortOrder = 0;
    public int listStyle = 1;
    public boolean allowComment = false;
    public int copyrightType = 0;
    public String remark = "";
    public boolean isPublic = true;
    public int privacy = 1;
    public float rating;
    public String bookTitle;
    public String imagePath;
    public int mode;
    /**
     * PublishDialogResultListener replaces this list with the activity's contentChars, so it may
     * not stay this ArrayList.
     */
    public List<String> imageUrls = new ArrayList<String>();
    public int bookType;
    public String sourceName;
    public String coverUrl;
    public long fileSize;
    public long sizeBytes;
    public int pageCount;
    public long startTime;
    public long endTime;
    public String shareFrom;
    public int sharePosition;
    public int status;
    public long createTime;
    public long updateTime;
    public String content;
    public String nickname;
    List<Map<String, String>> extraAttributes = new ArrayList<Map<String, String>>();
}
