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
    /** The kind of post, its name and colour, and whether it is a reply (fromSrc 1). */
    public int type;
    public String typeStr;
    public int strColor;
    public int fromSrc;
    public long topicId;
    public int forumId;
    public String titleText;
    /** The attached book: id, store, name, the shelf's id of it, and where it lies on the cloud disk. */
    public long bid;
    public int bookStore;
    public String bookName;
    public long bookUniqueId;
    public boolean attachmentChanged;
    public int attachChecked;
    public int yunChecked;
    public String cloudLink;
    public String cloudPath;
    public long expiresIn;
    public long albumId;
    public int original;
    public int originalType;
    public String createrStr;
    /** The text put in at first (and its parts), the note put after it, and what is sent. */
    public String defaultContent;
    public List<String> defaultParts = new ArrayList<String>();
    public String defNotes;
    public String publishTitle;
    public String publishContent;
    public List<String> picPaths = new ArrayList<String>();
    /** The topics mentioned in the text: key, key2, id, name and type of each. */
    public List<Map<String, String>> topicItems = new ArrayList<Map<String, String>>();
    public int supportPoint;
    public String supportStr;
    /** Set once the draft was used. */
    public boolean consumed;
}
