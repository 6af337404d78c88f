/*
 * Lists every saved book remark grouped by book, and lets the user share, annotate or bulk-delete
 * remarks. onCreateView wires the toolbar, list and letter index, then loadRemarks hands work to
 * LoadRemarksTask, whose UI-thread runnables fill remarks, remarkGroups and the letter maps that
 * the index callbacks later read. The delete button enters selection mode and registers this
 * fragment as the MenuCallback, so onMenuAction receives delete, cancel and select-all or clear
 * actions from SelectionManager. Sharing goes showShareDialog, then a channel listener, then
 * shareRemark, while the note dialog's voice input returns its text through onActivityResult.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarTypes;
import com.fenneLin.adapter.SimpleExpandableAdapter;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.FileRecords;
import com.fenneLin.dialog.CustomDialog;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.BookRemarkGroup;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.util.FileUtils;
import com.fenneLin.utils.QQShare;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.WeChatShare;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.LetterIndexListener;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshExpandableListView;
import com.fenneLin.views.DrawableFactory;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import common.util.text.strings.StringUtils2;

public final class AllBookRemarksFragment extends BaseFragment implements View.OnClickListener, MenuCallback, LetterIndexListener {
    /**
     * Bottom padding of 60dp set on the list while selection mode is on; exitSelectionMode resets
     * it to 0.
     */
    private static final int listBottomPadding = AppUtils.dpToPx(60.0f);
    /**
     * Shared parser for remark timestamps; formatRemarkTime relies on this fixed-width pattern
     * when it cuts substrings by index.
     */
    static DateFormat remarkDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ImageView backButton;
    ImageView deleteButton;
    NetRequestEmptyView emptyView;
    PullToRefreshExpandableListView listView;
    /**
     * Parallel to remarkGroups: index i in both lists refers to the same book, so any removal must
     * hit both at the same index.
     */
    List<BookRemarkGroup> remarks;
    /**
     * Child lists handed to the adapter, one per entry of remarks, holding the same BookRemark
     * lists.
     */
    List<List<?>> remarkGroups;
    private TextView letterHitView;
    LetterIndexView letterIndexView;
    /**
     * Maps an upper-case first letter of a book's sort key to the index of the first group with
     * that letter; built by LoadRemarksTask after sorting.
     */
    Map<String, Integer> letterGroupIndex;
    /**
     * Maps each letter of the index bar to its position in letters, so a letter with no books can
     * search outward to its neighbours.
     */
    Map<String, Integer> letterPositions;
    String[] letters;
    Drawable dotDrawable;
    /**
     * True while the multi-select toolbar is shown; toggled only through toggleSelectionMode.
     */
    boolean selectionMode = false;
    /**
     * Kept as a field so onActivityResult can write voice-recognition text into the open note
     * dialog.
     */
    Dialog remarkDialog = null;
    ExpandableListView.OnChildClickListener childClickListener = new RemarkChildClickListener(this);

    @Override
    public final void onClick(View v) {
        // Back button closes the host activity; the delete button does not delete right away but
        // enters selection mode.
        if (v == this.backButton) {
            this.hostActivity.finish();
        } else if (v == this.deleteButton) {
            int i = 0;
            SimpleExpandableAdapter adapter = (SimpleExpandableAdapter) this.listView.getExpandableListAdapter();
            // Selection mode only starts when the list has rows and is not already selecting, so
            // repeated taps do nothing.
            if (adapter != null && !adapter.isEmpty() && !this.selectionMode) {
                this.listView.setPadding(0, 0, 0, listBottomPadding);
                toggleSelectionMode();
                SelectionManager.show(this.hostActivity);
                // The total passed to SelectionManager is the sum of remarks across all groups,
                // e.g. groups of 3 and 2 remarks give 5.
                for (BookRemarkGroup allRemark : this.remarks) {
                    i = allRemark.remarks.size() + i;
                }
                SelectionManager.setTotalCount(i);
                ArrayList<Map<String, Object>> items = new ArrayList<>();
                Map<String, Object> rightItem = new HashMap<>();
                // The toolbar gets one delete item; deleting the selected remarks is done in
                // onMenuAction case 0.
                rightItem.put("text", "删除");
                rightItem.put("image", Integer.valueOf(R.drawable.seltool_del));
                // The item colour depends on the night-mode flag.
                rightItem.put("color", Integer.valueOf(Config.ReaderSec.iNightmode ? -4144960 : -1));
                items.add(rightItem);
                // Passing this fragment as callback routes toolbar actions to onMenuAction.
                SelectionManager.setItems(items, this);
            }
        }
    }

    /**
     * Starts a background load; results reach the list only through the runnables LoadRemarksTask
     * posts to the UI thread.
     */
    final void loadRemarks() {
        // Set to state 1 before the load starts; both result runnables set it back to 0.
        this.emptyView.setState(1, new String[0]);
        this.listView.setEmptyView(this.emptyView);
        new Thread(new LoadRemarksTask(this)).start();
    }

    /**
     * position -1 selects all and -2 clears all, passing the real count; any other value toggles
     * one child and passes Integer.MAX_VALUE when it becomes selected or Integer.MIN_VALUE when it
     * is cleared, in place of a count.
     */
    void selectItems(int position, int childPosition) {
        int selCount = 0;
        if (-1 == position) {
            for (BookRemarkGroup remark : this.remarks) {
                for (BookRemark item : remark.remarks) {
                    item.selected = true;
                    selCount++;
                }
            }
            SelectionManager.setSelectedCount(selCount);
        } else if (-2 == position) {
            for (BookRemarkGroup child : this.remarks) {
                for (BookRemark child2 : child.remarks) {
                    child2.selected = false;
                }
            }
            SelectionManager.setSelectedCount(0);
        } else {
            // Indices address the sorted remarks list, so they must match the adapter's current
            // group and child positions.
            BookRemark item2 = this.remarks.get(position).remarks.get(childPosition);
            if (!item2.selected) {
                item2.selected = true;
                SelectionManager.setSelectedCount(Integer.MAX_VALUE);
            } else {
                item2.selected = false;
                SelectionManager.setSelectedCount(Integer.MIN_VALUE);
            }
        }
        SimpleExpandableAdapter adapter = (SimpleExpandableAdapter) this.listView.getExpandableListAdapter();
        if (adapter != null) {
            // The adapter is refreshed so the checkboxes reflect the new selected flags.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the bottom share sheet; the chosen item goes to ShareChannelClickListener with the
     * remark's data.
     */
    final void showShareDialog(long bookId, int bookStore, String filePath, String bookName, String author,
            String excerpt, String notes) {
        CustomDialog shareDialog = new CustomDialog(this.hostActivity, R.layout.custom_share_activity);
        shareDialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        // The height of the activity's content view is passed as the dialog offset.
        shareDialog.setGravityAndOffset(80, 0,
                this.hostActivity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
        shareDialog.show();
        shareDialog.initLayout();
        shareDialog.setWindowBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
        FileRecords.record(FileUtils.normalizePath(filePath));
        // Items are listed in the same order as the channel cases in shareRemark, from 书吧 at 0 to
        // QQ空间 at 5.
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> bookBarItem = new HashMap<>();
        bookBarItem.put("name", "书吧");
        bookBarItem.put("image", Integer.valueOf(R.drawable.share_icon_6));
        items.add(bookBarItem);
        Map<String, Object> weiboItem = new HashMap<>();
        weiboItem.put("name", "微博");
        weiboItem.put("image", Integer.valueOf(R.drawable.share_icon_1));
        items.add(weiboItem);
        Map<String, Object> wxFriendItem = new HashMap<>();
        wxFriendItem.put("name", "微信好友");
        wxFriendItem.put("image", Integer.valueOf(R.drawable.share_icon_2));
        items.add(wxFriendItem);
        Map<String, Object> wxTimelineItem = new HashMap<>();
        wxTimelineItem.put("name", "朋友圈");
        wxTimelineItem.put("image", Integer.valueOf(R.drawable.share_icon_3));
        items.add(wxTimelineItem);
        Map<String, Object> qqItem = new HashMap<>();
        qqItem.put("name", "QQ");
        qqItem.put("image", Integer.valueOf(R.drawable.share_icon_4));
        items.add(qqItem);
        Map<String, Object> qzoneItem = new HashMap<>();
        qzoneItem.put("name", "QQ空间");
        qzoneItem.put("image", Integer.valueOf(R.drawable.share_icon_5));
        items.add(qzoneItem);
        GridViewContainer container = (GridViewContainer) shareDialog.getContentView();
        container.setItems(items);
        container.setOnItemClickListener(new ShareChannelClickListener(this, shareDialog, bookId, bookStore, filePath,
                bookName, author, excerpt, notes));
    }

    /**
     * channel picks the target: 0 book bar post, 1 Weibo activity, 2 WeChat friend, 3 WeChat
     * timeline, 4 QQ, 5 QQ zone; other values do nothing.
     */
    final void shareRemark(long bookId, int bookStore, String filePath, String bookName, String author,
            String excerpt, String notes, int channel) {
        // Guillemets are stripped so the title can be rewrapped in 《》 without doubling them.
        String title = bookName.replaceAll("《|》", "");
        // The WeChat text is later passed to String.format with the download URL, so literal
        // percent signs in excerpt and title are doubled; OnlineParams.iWxShareMsg is left
        // unescaped.
        String wxContent = "\"" + excerpt.replace("%", "%%") + "\"----摘自《" + title.replace("%", "%%") + "》，"
                + OnlineParams.iWxShareMsg;
        // suffix is measured with the raw title. With a 40-character suffix the limit is 78: a
        // 100-character excerpt becomes its first 75 characters plus "...", which is 78
        // characters, while a 78-character excerpt is kept whole.
        String suffix = "----摘自《" + title + "》，" + OnlineParams.iWxShareMsg;
        // Cut the excerpt so the Weibo text stays within 118 characters
        String wbContent = "\"" + (excerpt.length() > 118 - suffix.length()
                ? excerpt.substring(0, 118 - suffix.length() - 3) + "..." : excerpt).replace("%", "%%") + "\""
                + "----摘自《" + title.replace("%", "%%") + "》，" + OnlineParams.iWxShareMsg;
        // Both texts and the URL travel in one bundle, which goes whole to the Weibo activity or
        // is read back for WeChat.
        Bundle bundle = new Bundle();
        bundle.putBoolean("istext", true);
        bundle.putString("wxcontent", wxContent);
        bundle.putString("wbcontent", wbContent);
        bundle.putString("url", ConstantValues.getShareDownloadUrl());
        switch (channel) {
            case 0: {
                // The book bar post carries the excerpt, title and author as default text and the
                // remark note as default notes.
                BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
                args.iBookName = title;
                args.iDefaultContent = excerpt + "\n--《" + title + "》 " + author + "\n";
                args.iDefNotes = notes;
                args.iBookStore = bookStore;
                args.iAttachmentChanged = false;
                // Book store 0 identifies the book by local file path; any other store uses the
                // numeric book id.
                if (bookStore == 0) {
                    args.iFilePath = filePath;
                } else {
                    args.iBid = bookId;
                }
                args.iTypeStr = "书评";
                args.iType = 7;
                args.iStrColor = BookBarTypes.getColor(args.iType);
                ShareManager.getInstance().publish(this.hostActivity, args, false, null);
                break;
            }
            case 1: {
                Intent intent = new Intent(this.hostActivity, WBShareActivity.class);
                intent.putExtras(bundle);
                // Request code 1000 reaches onActivityResult, where only the QQShare forwarding
                // applies to it.
                startActivityForResult(intent, 1000);
                break;
            }
            case 2: {
                WeChatShare.register(this.hostActivity);
                // The WeChat friend share stops with a toast when WeChat is not installed; the
                // timeline case also needs timeline support.
                if (!WeChatShare.isInstalled(this.hostActivity)) {
                    Toast.makeText(this.hostActivity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
                    break;
                }
                String content = bundle.getString("wxcontent");
                String url = bundle.getString("url");
                // The format fills the download URL into the escaped text; the last argument
                // chooses the timeline (true) or a friend chat (false).
                WeChatShare.shareText(this.hostActivity, String.format(content, url), false);
                break;
            }
            case 3: {
                WeChatShare.register(this.hostActivity);
                if (WeChatShare.isInstalled(this.hostActivity) && WeChatShare.isTimelineSupported(this.hostActivity)) {
                    String content = bundle.getString("wxcontent");
                    String url = bundle.getString("url");
                    WeChatShare.shareText(this.hostActivity, String.format(content, url), true);
                    break;
                }
                Toast.makeText(this.hostActivity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
                break;
            }
            case 4:
                // Any failure while writing the thumbnail or calling QQ is printed and swallowed,
                // so the share silently does nothing.
                try {
                    // The app icon is saved as the share thumbnail
                    String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
                    // If the icon cannot be decoded the file is not rewritten, and whatever is
                    // already at imagePath is passed on.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    if (bitmap != null) {
                        FileOutputStream stream = new FileOutputStream(imagePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.close();
                    }
                    String url = ConstantValues.getShareDownloadUrl();
                    String shareTitle = "《" + title + "》书摘";
                    QQShare.shareToQQ(this.hostActivity, shareTitle, excerpt, url, imagePath,
                            getResources().getString(R.string.app_title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    if (bitmap != null) {
                        FileOutputStream stream = new FileOutputStream(imagePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.close();
                    }
                    String url = ConstantValues.getShareDownloadUrl();
                    String shareTitle = "《" + title + "》书摘";
                    getResources().getString(R.string.app_title);
                    QQShare.shareToQzone(this.hostActivity, shareTitle, excerpt, url, imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a top-anchored editor for a remark's note, pre-filled when the note is not blank;
     * saving goes through SaveRemarkNoteListener.
     */
    final void showRemarkNoteDialog(BookRemark remark) {
        this.remarkDialog = new Dialog(this.hostActivity, R.style.customdlg_style_dim);
        this.remarkDialog.setContentView(R.layout.dlg_sendquestion);
        this.remarkDialog.setCanceledOnTouchOutside(true);
        TextView titleView = (TextView) this.remarkDialog.findViewById(R.id.title_tv);
        titleView.setText("笔记备注");
        titleView.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
        View searchPanel = this.remarkDialog.findViewById(R.id.search_panel);
        // The layout is reused: its title input and separator are hidden, and its send button is
        // relabelled as save.
        this.remarkDialog.findViewById(R.id.title_et).setVisibility(View.GONE);
        this.remarkDialog.findViewById(R.id.vert_spbar).setVisibility(View.GONE);
        EditText contentEdit = (EditText) this.remarkDialog.findViewById(R.id.content_et);
        contentEdit.setHint("请输入阅读备注");
        if (StringUtils2.isNotBlank(remark.note)) {
            contentEdit.setText(remark.note);
        }
        Window window = this.remarkDialog.getWindow();
        window.getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.read_titlebg, new int[]{0}));
        // Background and text colours follow the night-mode flag; the title and save label use the
        // night text colour in both modes.
        if (Config.ReaderSec.iNightmode) {
            searchPanel.setBackgroundResource(R.drawable.edit_bg_night);
            contentEdit.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
            contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
        } else {
            searchPanel.setBackgroundResource(R.drawable.edit_bg);
            contentEdit.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
            contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
        }
        ImageView voiceButton = (ImageView) this.remarkDialog.findViewById(R.id.voicesearch_iv);
        TextView saveButton = (TextView) this.remarkDialog.findViewById(R.id.send_tv);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remark_save, 0, 0, 0);
        saveButton.setCompoundDrawablePadding(AppUtils.dpToPx(4.0f));
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width, wrap-content height, pinned to the top, with the soft keyboard set to be
        // shown when the dialog opens.
        attributes.width = -1;
        attributes.height = -2;
        attributes.gravity = 48;
        attributes.x = 0;
        attributes.y = 0;
        attributes.softInputMode = 4;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.scalefrom_up_anim);
        // Listeners are attached after show(); dismissing triggers RemarkDialogDismissListener.
        this.remarkDialog.show();
        this.remarkDialog.setOnDismissListener(new RemarkDialogDismissListener(this));
        saveButton.setOnClickListener(new SaveRemarkNoteListener(this, contentEdit, remark));
        voiceButton.setOnClickListener(new VoiceInputClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast below requires this drawable resource to be a shape drawable; it is tinted with
        // a day-theme colour and sized 6dp square.
        this.dotDrawable = getResources().getDrawable(R.drawable.book_content_dot_normal);
        ((GradientDrawable) this.dotDrawable).setColor(SkinManager.getInstance().dayColors[3].iValue);
        this.dotDrawable.setBounds(0, 0, AppUtils.dpToPx(6.0f), AppUtils.dpToPx(6.0f));
        this.rootView = inflater.inflate(R.layout.allbookremark_layout, null);
        // Both toolbar buttons belong to the host activity's layout, not to rootView, so the
        // activity must have created its views first.
        this.backButton = (ImageView) this.hostActivity.findViewById(R.id.toolbar_left_btn);
        this.backButton.setOnClickListener(this);
        this.deleteButton = (ImageView) this.hostActivity.findViewById(R.id.toolbar_right_btn);
        this.deleteButton.setOnClickListener(this);
        this.emptyView = (NetRequestEmptyView) this.rootView.findViewById(R.id.netrequest_emptyview);
        this.emptyView.setState(0, new String[0]);
        this.listView = (PullToRefreshExpandableListView) this.rootView.findViewById(R.id.navi_lv);
        this.listView.setEmptyView(this.emptyView);
        // Group indicators are turned off and child taps go to RemarkChildClickListener.
        this.listView.initView();
        this.listView.setGroupIndicator(null);
        this.listView.setOnChildClickListener(this.childClickListener);
        this.letterIndexView = (LetterIndexView) this.rootView.findViewById(R.id.livIndex);
        // The letter index stays invisible until ShowRemarksRunnable finds data to show.
        this.letterIndexView.setVisibility(View.INVISIBLE);
        this.letterIndexView.setLetterIndexListener(this);
        this.letterHitView = (TextView) this.rootView.findViewById(R.id.lblLetterHit);
        // Theme is applied after every view field is assigned, because applyTheme reads
        // backButton, deleteButton and listView.
        applyTheme(true);
        // Loading starts last, so the background task sees the letter index view already bound.
        loadRemarks();
        return this.rootView;
    }

    @Override
    public final void applyTheme(boolean recursive) {
        // Re-skins the background, both toolbar buttons and the list selector from SkinManager.
        this.rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
        this.backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
        this.backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
        this.deleteButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_deleteall, new int[0]));
        this.deleteButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
        this.listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
    }

    @Override
    public final void showLetterHit(String letter) {
        // Shows the touched letter as an overlay, then scrolls to the matching group or the
        // closest one.
        this.letterHitView.setText(letter);
        this.letterHitView.setVisibility(View.VISIBLE);
        findNearestLetter(letter);
    }

    @Override
    public final void updateLetterHit(String letter) {
        this.letterHitView.setText(letter);
        findNearestLetter(letter);
    }

    @Override
    public final void hideLetterHit() {
        this.letterHitView.setVisibility(View.INVISIBLE);
    }

    /**
     * If the letter has no group, it searches outward by index distance, trying the lower
     * neighbour before the higher one. For a letter at position 5 it tries 4, 6, 3, 7 and so on,
     * and stops at the first hit; it does nothing when no letter within letters.length has a
     * group.
     */
    private void findNearestLetter(String letter) {
        if (!selectLetterGroup(letter)) {
            // The letter must be a key of letterPositions, which holds every letter returned by
            // the index view.
            int orgIndex = this.letterPositions.get(letter).intValue();
            int maxCount = this.letters.length;
            int i = 1;
            while (i < maxCount) {
                if (!jumpToLetter(orgIndex - i)) {
                    if (jumpToLetter(orgIndex + i)) {
                        return;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns true whenever the letter has a group, even when its index is outside remarks and no
     * scroll happens, which still ends the outward search.
     */
    private boolean selectLetterGroup(String letter) {
        boolean isOK = false;
        if (this.letterGroupIndex.containsKey(letter)) {
            Integer index = this.letterGroupIndex.get(letter);
            if (index.intValue() >= 0 && index.intValue() < this.remarks.size()) {
                this.listView.setSelectedGroup(index);
            }
            isOK = true;
        }
        return isOK;
    }

    /**
     * Out-of-range positions return false so the outward search can keep trying the other side.
     */
    private boolean jumpToLetter(int i) {
        int length = this.letters.length;
        if (i < 0 || i >= length) {
            return false;
        }
        return selectLetterGroup(this.letters[i]);
    }

    /**
     * Shortens a yyyy-MM-dd HH:mm:ss timestamp: HH:mm for today, MM-dd for another day this year,
     * and yyyy-MM-dd for an earlier year.
     */
    static String formatRemarkTime(String time) {
        String rString = time;
        try {
            Date currentDate = new Date();
            // On a parse or substring failure the exception is printed and the input is returned
            // unchanged.
            Date remarkDate = remarkDateFormat.parse(rString);
            // Year, month and day are compared field by field in local time, so the same day of a
            // different month falls to the MM-dd branch.
            if (remarkDate.getYear() == currentDate.getYear()) {
                if (remarkDate.getMonth() == currentDate.getMonth()) {
                    if (remarkDate.getDate() == currentDate.getDate()) {
                        rString = rString.substring(11, 16);
                    } else {
                        rString = rString.substring(5, 10);
                    }
                } else {
                    rString = rString.substring(5, 10);
                }
            } else {
                rString = rString.substring(0, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rString;
    }

    /**
     * Flips the mode and clears every selected flag either way, so each selection session starts
     * empty.
     */
    private void toggleSelectionMode() {
        this.selectionMode = !this.selectionMode;
        // Host tabs and pull-to-refresh are disabled while selecting and enabled again when it
        // ends.
        if (this.hostActivity instanceof MyDynamicActivity) {
            ((MyDynamicActivity) this.hostActivity).setTabsEnabled(!this.selectionMode);
        }
        for (BookRemarkGroup child : this.remarks) {
            for (BookRemark chp : child.remarks) {
                chp.selected = false;
            }
        }
        this.listView.setPullEnabled(!this.selectionMode);
        SimpleExpandableAdapter adapter = (SimpleExpandableAdapter) this.listView.getExpandableListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onMenuAction(int action) {
        // Action 0 deletes, -1 cancels, and Integer.MAX_VALUE and Integer.MIN_VALUE select or
        // clear all.
        switch (action) {
            case 0:
                // With nothing selected, only a toast is shown and selection mode stays on.
                if (SelectionManager.getSelectedCount() > 0) {
                    HashSet<Long> delIds = new HashSet<>();
                    // Walking both lists backwards keeps the indices still to be visited valid
                    // after each removal.
                    for (int i = this.remarks.size() - 1; i >= 0; i--) {
                        BookRemarkGroup gp = this.remarks.get(i);
                        for (int j = gp.remarks.size() - 1; j >= 0; j--) {
                            BookRemark chp = gp.remarks.get(j);
                            if (chp.selected) {
                                delIds.add(Long.valueOf(chp.id));
                                // Removes the remark object from its group's list; its id is kept
                                // to delete it from storage.
                                gp.remarks.remove(chp);
                            }
                        }
                        // A group left with no remarks is dropped from both parallel lists at the
                        // same index.
                        if (gp.remarks.size() <= 0) {
                            this.remarks.remove(i);
                            this.remarkGroups.remove(i);
                        }
                    }
                    // Persists the deletion for every collected id, then leaves selection mode,
                    // which refreshes the adapter.
                    Config.DeleteBookRemarks(delIds);
                    exitSelectionMode();
                    return;
                }
                Toast.makeText(this.hostActivity, "请先选择要删除的笔记", Toast.LENGTH_SHORT).show();
                return;
            case -1:
                exitSelectionMode();
                return;
            case Integer.MAX_VALUE:
                selectItems(-1, 0);
                return;
            case Integer.MIN_VALUE:
                selectItems(-2, 0);
                return;
            default:
                return;
        }
    }

    /**
     * Returns whether selection mode was active before the call; onKeyDown uses this to decide
     * whether back was consumed.
     */
    private boolean exitSelectionMode() {
        // Padding is reset even when not in selection mode.
        this.listView.setPadding(0, 0, 0, 0);
        boolean tmpMode = this.selectionMode;
        if (this.selectionMode) {
            toggleSelectionMode();
            SelectionManager.dismiss();
        }
        return tmpMode;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent e) {
        // Only the first press of the back key (keyCode 4, repeat count 0) is consumed, and only
        // when it actually ends selection mode.
        if (keyCode != 4 || e.getRepeatCount() != 0 || !exitSelectionMode()) {
            return super.onKeyDown(keyCode, e);
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to QQShare first, whatever its request code.
        QQShare.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK carries speech recognition results; the first candidate
        // replaces the note text if the dialog exists.
        if (100 == requestCode && resultCode == -1) {
            ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (results != null && results.size() > 0) {
                String res = results.get(0);
                if (res.length() > 0 && this.remarkDialog != null) {
                    ((EditText) this.remarkDialog.findViewById(R.id.content_et)).setText(res);
                }
            }
        }
    }
}
