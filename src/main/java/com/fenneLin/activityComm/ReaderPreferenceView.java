/*
 * Builds and runs the reader's bottom settings panel. The constructor inflates the panel, pins it
 * to the bottom of the reader container and adds four tab buttons. It then fills the content area
 * with the font size rows and slides the panel in. Each populate method clears contentLayout and
 * rebuilds one panel of seek bar rows or option items from the current Config.ReaderSec values,
 * tagging every control so the shared listeners can tell them apart. applySeekValue takes a
 * setting code and a value, hands the value to the reader, then reads the stored value back from
 * Config to refresh that row's label and bar. hideWithAnimation, show and isPointInside handle the
 * panel's visibility and hit testing.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.CheckChangeCallback;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.SkinSeekBar;

/**
 * Holds the panel's views and five listener objects, each built with a reference back to this
 * instance; the class is package-private and final.
 */
final class ReaderPreferenceView {
    /**
     * The owning reader activity; it supplies the layout inflater, resources, skin accent color
     * and applyLayoutSetting, which receives every change routed through applySeekValue.
     */
    final TextReader reader;
    /**
     * Root of the inflated reader_preference layout; it is the view added to the container,
     * animated in and out, made visible by show and measured by isPointInside.
     */
    View rootView;
    /**
     * Holds the tab row added in the constructor; its background depends on the night mode flag
     * read at construction time.
     */
    LinearLayout mainLayout;
    /**
     * Content area shared by all panels; each populate method calls removeAllViews on it before
     * adding rows, so only one panel's controls are present at a time.
     */
    LinearLayout contentLayout;
    View subFrame;
    int mode;
    /**
     * Shared by the four tab buttons, which carry Integer tags 0 to 3.
     */
    private View.OnClickListener tabClickListener;
    /**
     * Shared by every step button and option item; step buttons carry Object[] tags and option
     * items carry Integer tags, so the two kinds arrive with different tag types.
     */
    View.OnClickListener itemClickListener;
    /**
     * Receives toggles from the CheckSwitchBox effects in the advanced panel, tagged 0, 1 and 2 in
     * the same order as the checkboxes of the font style panel.
     */
    public CheckChangeCallback switchListener;
    /**
     * Listens to the three checkboxes of the font style panel, tagged 0, 1 and 2 after the Config
     * flags they load: iFontBold, iFontAntiAlias and iFontShadow.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener;
    /**
     * Shared by every seek bar; each bar's tag is an Object[] holding 0 and a setting code, the
     * same code its two step buttons carry.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener;
    Context context;
    /**
     * Parent that receives rootView, which is aligned to its bottom edge.
     */
    RelativeLayout container;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Built from the fixed grey 0xFF535353 and the skin accent color by
     * AppUtils.createSelectedColorStateList; option item texts use it, and the current choice is
     * marked with setSelected(true).
     */
    ColorStateList textColors;

    /**
     * Order matters: the listeners are created before any tab or row, because the tabs and
     * populateFontSizeSeekBars attach them. The slide-in animation starts last, after the content
     * rows are in place.
     */
    public ReaderPreferenceView(TextReader activity, Context context, RelativeLayout readerContainer) {
        this.reader = activity;
        this.mode = 0;
        this.tabClickListener = new ToolbarSelectClickListener(this);
        this.itemClickListener = new LayoutPanelClickListener(this);
        this.switchListener = new LayoutPanelSwitchListener(this);
        this.checkChangeListener = new CheckChangeListener(this);
        this.seekBarListener = new SeekChangeListener(this);
        this.context = context;
        this.container = readerContainer;

        this.textColors = AppUtils.createSelectedColorStateList(0xFF535353, activity.skin.getAccentColor());

        // Inflated with a null parent, so the root's XML layout params are dropped; the
        // RelativeLayout params built below supply its size and position instead.
        this.rootView = activity.getLayoutInflater().inflate(R.layout.reader_preference, null);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.sub_ll);
        this.mainLayout = (LinearLayout) this.rootView.findViewById(R.id.main_ll);
        this.subFrame = this.rootView.findViewById(R.id.sub_fl);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full container width and the height of the
        // content.
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the panel to the bottom of the
        // reader container.
        fillParams.addRule(12);
        readerContainer.addView(this.rootView, fillParams);

        Drawable drawable = DrawableFactory.getDrawable(R.drawable.dlg_subbg);
        this.subFrame.setBackgroundDrawable(drawable);
        // Night mode is read only once, here; the background does not follow a later change of the
        // flag while this instance lives.
        if (Config.ReaderSec.iNightmode)
            this.mainLayout.setBackgroundResource(R.drawable.menu_bg_noshadow_night);
        else
            this.mainLayout.setBackgroundResource(R.drawable.menu_bg_noshadow);

        // Orientation 0 is horizontal, so the four tabs sit side by side; mainLayout converts the
        // FrameLayout params when the row is added, keeping full width and content height.
        LinearLayout tabContainer = new LinearLayout(activity);
        tabContainer.setOrientation(0);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        this.mainLayout.addView(tabContainer);

        // Font size tab
        LinearLayout tab0 = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_preference_item, null);
        // Every tab gets width MATCH_PARENT with weight 1, so the four tabs share the row's width
        // equally.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, -2);
        tabParams.weight = 1.0f;
        tab0.setLayoutParams(tabParams);
        // The tag is the tab index, 0 to 3, read by tabClickListener; the order is font size, line
        // spacing, margins, then advanced.
        tab0.setTag(0);
        tab0.setOnClickListener(this.tabClickListener);
        TextView tv0 = (TextView) tab0.getChildAt(0);
        // Only the first tab starts selected, matching the font size rows built at the end of the
        // constructor.
        tv0.setSelected(true);
        tv0.setText("\u5927\u5C0F");
        tv0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.font_big, 0, 0);
        tabContainer.addView(tab0);

        // Line space tab
        LinearLayout tab1 = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_preference_item, null);
        // Same setup as tab 0, but the params object is created inline and its weight is set
        // afterwards through getLayoutParams; the result is the same.
        tab1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) tab1.getLayoutParams()).weight = 1.0f;
        tab1.setTag(1);
        tab1.setOnClickListener(this.tabClickListener);
        TextView tv1 = (TextView) tab1.getChildAt(0);
        tv1.setText("\u95F4\u8DDD");
        tv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.font_linespace_big, 0, 0);
        tabContainer.addView(tab1);

        // Margin tab
        LinearLayout tab2 = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_preference_item, null);
        tab2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) tab2.getLayoutParams()).weight = 1.0f;
        tab2.setTag(2);
        tab2.setOnClickListener(this.tabClickListener);
        TextView tv2 = (TextView) tab2.getChildAt(0);
        tv2.setText("\u8FB9\u8DDD");
        tv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pagemargin, 0, 0);
        tabContainer.addView(tab2);

        // Advance tab
        LinearLayout tab3 = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_preference_item, null);
        tab3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) tab3.getLayoutParams()).weight = 1.0f;
        tab3.setTag(3);
        tab3.setOnClickListener(this.tabClickListener);
        TextView tv3 = (TextView) tab3.getChildAt(0);
        tv3.setText("\u9AD8\u7EA7");
        tv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lp_advance, 0, 0);
        tabContainer.addView(tab3);

        // Fills contentLayout with the panel for the initially selected tab.
        populateFontSizeSeekBars();

        // The slide-in animation comes from the SkinManager singleton and is started on the whole
        // panel.
        this.rootView.startAnimation(SkinManager.getInstance().inFromBottomAnim);
    }

    // Applies a changed setting and syncs the row's value label and seek bar position.
    static void applySeekValue(ReaderPreferenceView owner, int type, int value, SeekBar bar) {
        // Each case sends value to reader.applyLayoutSetting with the same code. It then reads the
        // stored value from Config instead of reusing value, so the label and bar show whatever
        // the reader saved. A null bar applies the setting with no UI sync. The label is found two
        // parents up from the bar, then by the id name_tv.
        switch (type) {
            case 0:
                owner.reader.applyLayoutSetting(0, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iFontHeight));
                    // Progress is the value minus 8 on a bar with max 132, so font heights span 8
                    // to 140; a font height of 20 puts the thumb at 12.
                    bar.setProgress(Config.ReaderSec.iFontHeight - 8);
                }
                break;
            case 1:
                owner.reader.applyLayoutSetting(1, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iLineSpace));
                    // Line spacing from 4 to 60 maps to progress 0 to 56; a spacing of 12 sets
                    // progress 8.
                    bar.setProgress(Config.ReaderSec.iLineSpace - 4);
                }
                break;
            case 2:
                owner.reader.applyLayoutSetting(2, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iHorizontalMargin));
                    // The horizontal margin maps one to one onto progress 0 to 100.
                    bar.setProgress(Config.ReaderSec.iHorizontalMargin + 0);
                }
                break;
            case 3:
                owner.reader.applyLayoutSetting(3, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iCharDistance));
                    // Adding 6 shifts character distance from -6 to 30 onto progress 0 to 36; a
                    // distance of -2 shows as progress 4.
                    bar.setProgress(Config.ReaderSec.iCharDistance + 6);
                }
                break;
            // Code 5 moves only the bar, with an offset of 50, so font scales from 50 to 200 fit
            // progress 0 to 150.
            case 5:
                owner.reader.applyLayoutSetting(5, value);
                if (bar != null) {
                    bar.setProgress(Config.ReaderSec.iFontScaleX - 50);
                }
                break;
            case 101:
                owner.reader.applyLayoutSetting(101, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iParaSpaceRate / 10.0F) + "\u00d7\u884c\u8ddd");
                    // Paragraph spacing is stored in tenths: a rate of 15 shows as 1.5 followed by
                    // the suffix, and sets progress 5, since the range 10 to 100 maps to 0 to 90.
                    bar.setProgress(Config.ReaderSec.iParaSpaceRate - 10);
                }
                break;
            case 102:
                owner.reader.applyLayoutSetting(102, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iPageTopMargin));
                    // The top and bottom margins both use an offset of 0.
                    bar.setProgress(Config.ReaderSec.iPageTopMargin + 0);
                }
                break;
            case 103:
                owner.reader.applyLayoutSetting(103, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iPageBottomMargin));
                    bar.setProgress(Config.ReaderSec.iPageBottomMargin + 0);
                }
                break;
            case 108:
                owner.reader.applyLayoutSetting(108, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText(String.valueOf(Config.ReaderSec.iReadInfoFontHeight));
                    // The reading info font height uses the same offset of 8 as the body font, but
                    // its bar has max 97, giving heights 8 to 105.
                    bar.setProgress(Config.ReaderSec.iReadInfoFontHeight - 8);
                }
                break;
            case 109:
                owner.reader.applyLayoutSetting(109, value);
                if (bar != null) {
                    ((TextView) ((ViewGroup) bar.getParent().getParent()).findViewById(R.id.name_tv))
                            .setText("+" + String.valueOf(Config.ReaderSec.iTitleFontHeight));
                    // The title size is shown with a leading plus sign, and progress equals the
                    // value, in the range 0 to 30.
                    bar.setProgress(Config.ReaderSec.iTitleFontHeight + 0);
                }
                break;
            // Codes without a case, such as 4 or 100, are ignored: nothing is applied and the bar
            // is left alone.
            default:
                break;
        }
    }

    /**
     * Builds the font size panel with three rows: body font (code 0), chapter title (code 109) and
     * reading info (code 108). Unlike the other populate methods it is an instance method; the
     * constructor calls it.
     */
    final void populateFontSizeSeekBars() {
        // Clearing first makes a rebuild replace the rows instead of appending a second copy.
        this.contentLayout.removeAllViews();
        int alpha;
        int fgColor;
        Drawable normalThumb;
        Drawable disabledThumb;

        // Main font size seek bar
        RelativeLayout seekRow1 = (RelativeLayout) this.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        seekRow1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) seekRow1.findViewById(R.id.title_tv)).setText("\u6B63\u6587\u5B57\u4F53");
        TextView nameTv1 = (TextView) seekRow1.findViewById(R.id.name_tv);
        nameTv1.setTextColor(this.reader.skin.getAccentColor());
        nameTv1.setText(String.valueOf(Config.ReaderSec.iFontHeight));

        SkinSeekBar seekBar1 = (SkinSeekBar) seekRow1.findViewById(R.id.seekbar_entry);
        // The track colors are computed once and reused for all three rows: the background from
        // popupColors[0] passed through applyAlpha with 40, the foreground and thumb from the skin
        // accent.
        alpha = AppUtils.applyAlpha(SkinManager.popupColors[0], 40);
        fgColor = this.reader.skin.getAccentColor();
        seekBar1.setProgressDrawables(this.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                this.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        // mutate gives each thumb its own drawable state, so tinting this bar's thumb does not
        // change other drawables loaded from the same resource.
        normalThumb = this.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate();
        disabledThumb = this.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate();
        seekBar1.setThumbDrawables(normalThumb, fgColor, disabledThumb, SkinManager.popupColors[0]);
        // Max 132 with the offset of 8 below covers heights 8 to 140, the same mapping
        // applySeekValue uses for code 0.
        seekBar1.setMax(132);
        // Progress is set before the listener is attached, so positioning the thumb here does not
        // report a change to seekBarListener.
        seekBar1.setProgress(Config.ReaderSec.iFontHeight - 8);
        // Tag layout: index 0 is 0 for the bar itself, Integer.MIN_VALUE for prev_btn and
        // Integer.MAX_VALUE for next_btn; index 1 is the setting code, here 0 for the body font
        // size.
        seekBar1.setTag(new Object[]{0, 0});
        seekBar1.setOnSeekBarChangeListener(this.seekBarListener);

        ImageView prevBtn1 = (ImageView) seekRow1.findViewById(R.id.prev_btn);
        prevBtn1.setTag(new Object[]{Integer.MIN_VALUE, 0});
        prevBtn1.setOnClickListener(this.itemClickListener);
        ImageView nextBtn1 = (ImageView) seekRow1.findViewById(R.id.next_btn);
        nextBtn1.setTag(new Object[]{Integer.MAX_VALUE, 0});
        nextBtn1.setOnClickListener(this.itemClickListener);
        this.contentLayout.addView(seekRow1);

        // Chapter title font seek bar
        RelativeLayout seekRow2 = (RelativeLayout) this.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        seekRow2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) seekRow2.findViewById(R.id.title_tv)).setText("\u7AE0\u8282\u6807\u9898");
        TextView nameTv2 = (TextView) seekRow2.findViewById(R.id.name_tv);
        nameTv2.setTextColor(this.reader.skin.getAccentColor());
        // The label gets a leading plus sign, matching what applySeekValue writes for code 109; a
        // value of 4 reads +4.
        nameTv2.setText("+" + String.valueOf(Config.ReaderSec.iTitleFontHeight));

        SkinSeekBar seekBar2 = (SkinSeekBar) seekRow2.findViewById(R.id.seekbar_entry);
        // alpha and fgColor from the first row are reused; the thumbs are fresh mutated copies for
        // this bar.
        seekBar2.setProgressDrawables(this.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                this.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        seekBar2.setThumbDrawables(this.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                this.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        // Max 30 with no offset: title values 0 to 30 equal the progress.
        seekBar2.setMax(30);
        seekBar2.setProgress(Config.ReaderSec.iTitleFontHeight);
        // Code 109 ties the bar and both of its buttons to the chapter title setting.
        seekBar2.setTag(new Object[]{0, 109});
        seekBar2.setOnSeekBarChangeListener(this.seekBarListener);

        ImageView prevBtn2 = (ImageView) seekRow2.findViewById(R.id.prev_btn);
        prevBtn2.setTag(new Object[]{Integer.MIN_VALUE, 109});
        prevBtn2.setOnClickListener(this.itemClickListener);
        ImageView nextBtn2 = (ImageView) seekRow2.findViewById(R.id.next_btn);
        nextBtn2.setTag(new Object[]{Integer.MAX_VALUE, 109});
        nextBtn2.setOnClickListener(this.itemClickListener);
        this.contentLayout.addView(seekRow2);

        // Reading info font seek bar
        RelativeLayout seekRow3 = (RelativeLayout) this.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        seekRow3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) seekRow3.findViewById(R.id.title_tv)).setText("\u9605\u8BFB\u4FE1\u606F");
        TextView nameTv3 = (TextView) seekRow3.findViewById(R.id.name_tv);
        nameTv3.setTextColor(this.reader.skin.getAccentColor());
        nameTv3.setText(String.valueOf(Config.ReaderSec.iReadInfoFontHeight));

        SkinSeekBar seekBar3 = (SkinSeekBar) seekRow3.findViewById(R.id.seekbar_entry);
        seekBar3.setProgressDrawables(this.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                this.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        seekBar3.setThumbDrawables(this.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                this.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        // Max 97 with an offset of 8 covers reading info heights 8 to 105; a height of 12 sets
        // progress 4.
        seekBar3.setMax(97);
        seekBar3.setProgress(Config.ReaderSec.iReadInfoFontHeight - 8);
        seekBar3.setTag(new Object[]{0, 108});
        seekBar3.setOnSeekBarChangeListener(this.seekBarListener);

        ImageView prevBtn3 = (ImageView) seekRow3.findViewById(R.id.prev_btn);
        prevBtn3.setTag(new Object[]{Integer.MIN_VALUE, 108});
        prevBtn3.setOnClickListener(this.itemClickListener);
        ImageView nextBtn3 = (ImageView) seekRow3.findViewById(R.id.next_btn);
        nextBtn3.setTag(new Object[]{Integer.MAX_VALUE, 108});
        nextBtn3.setOnClickListener(this.itemClickListener);
        this.contentLayout.addView(seekRow3);
    }

    /**
     * Builds the spacing panel: line spacing (code 1), paragraph spacing (code 101) and character
     * spacing (code 3). Each is a seek bar row with step buttons, tagged like the font size rows.
     */
    static void populateSpacingSeekBars(ReaderPreferenceView owner) {
        owner.contentLayout.removeAllViews();
        RelativeLayout layout = (RelativeLayout) owner.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout.findViewById(R.id.title_tv)).setText("\u3000\u884c\u95f4\u8ddd");
        TextView view = (TextView) layout.findViewById(R.id.name_tv);
        view.setTextColor(owner.reader.skin.getAccentColor());
        view.setText(String.valueOf(Config.ReaderSec.iLineSpace));
        SkinSeekBar bar = (SkinSeekBar) layout.findViewById(R.id.seekbar_entry);
        // Same track and thumb coloring as the font size rows, computed again here because this
        // static method shares no locals with the others.
        int alpha = AppUtils.applyAlpha(SkinManager.popupColors[0], 40);
        int fgColor = owner.reader.skin.getAccentColor();
        bar.setProgressDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        bar.setThumbDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        // Max 56 with an offset of 4 covers line spacing from 4 to 60.
        bar.setMax(56);
        bar.setProgress(Config.ReaderSec.iLineSpace - 4);
        bar.setTag(new Object[]{0, 1});
        bar.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn = (ImageView) layout.findViewById(R.id.prev_btn);
        prevBtn.setTag(new Object[]{Integer.MIN_VALUE, 1});
        prevBtn.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn = (ImageView) layout.findViewById(R.id.next_btn);
        nextBtn.setTag(new Object[]{Integer.MAX_VALUE, 1});
        nextBtn.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout);

        RelativeLayout layout1 = (RelativeLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_layout_seekbar, null);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout1.findViewById(R.id.title_tv)).setText("\u3000\u6bb5\u95f4\u8ddd");
        TextView view1 = (TextView) layout1.findViewById(R.id.name_tv);
        view1.setTextColor(owner.reader.skin.getAccentColor());
        // Paragraph spacing is kept in tenths and shown divided by 10, so a stored 20 displays as
        // 2.0 followed by the suffix.
        view1.setText(String.valueOf(Config.ReaderSec.iParaSpaceRate / 10.0F) + "\u00d7\u884c\u8ddd");
        SkinSeekBar bar1 = (SkinSeekBar) layout1.findViewById(R.id.seekbar_entry);
        bar1.setProgressDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        bar1.setThumbDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        // Max 90 with an offset of 10 covers rates 10 to 100, that is 1.0 to 10.0 after the
        // division above.
        bar1.setMax(90);
        bar1.setProgress(Config.ReaderSec.iParaSpaceRate - 10);
        bar1.setTag(new Object[]{0, 101});
        bar1.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn1 = (ImageView) layout1.findViewById(R.id.prev_btn);
        prevBtn1.setTag(new Object[]{Integer.MIN_VALUE, 101});
        prevBtn1.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn1 = (ImageView) layout1.findViewById(R.id.next_btn);
        nextBtn1.setTag(new Object[]{Integer.MAX_VALUE, 101});
        nextBtn1.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout1);

        RelativeLayout layout2 = (RelativeLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_layout_seekbar, null);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout2.findViewById(R.id.title_tv)).setText("\u3000\u5b57\u95f4\u8ddd");
        TextView view2 = (TextView) layout2.findViewById(R.id.name_tv);
        view2.setTextColor(owner.reader.skin.getAccentColor());
        view2.setText(String.valueOf(Config.ReaderSec.iCharDistance));
        SkinSeekBar bar2 = (SkinSeekBar) layout2.findViewById(R.id.seekbar_entry);
        bar2.setProgressDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        bar2.setThumbDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        // Max 36 with an offset of +6 allows character distances from -6 to 30; a distance of 0
        // puts the thumb at 6.
        bar2.setMax(36);
        bar2.setProgress(Config.ReaderSec.iCharDistance + 6);
        bar2.setTag(new Object[]{0, 3});
        bar2.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn2 = (ImageView) layout2.findViewById(R.id.prev_btn);
        prevBtn2.setTag(new Object[]{Integer.MIN_VALUE, 3});
        prevBtn2.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn2 = (ImageView) layout2.findViewById(R.id.next_btn);
        nextBtn2.setTag(new Object[]{Integer.MAX_VALUE, 3});
        nextBtn2.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout2);
    }

    /**
     * Builds the margins panel with two rows, horizontal margin (code 2) and page top margin (code
     * 102), each from 0 to 100 with no offset.
     */
    static void populateMarginSeekBars(ReaderPreferenceView owner) {
        owner.contentLayout.removeAllViews();
        RelativeLayout layout = (RelativeLayout) owner.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout.findViewById(R.id.title_tv)).setText("\u3000\u3000\u6c34\u5e73");
        TextView view = (TextView) layout.findViewById(R.id.name_tv);
        view.setTextColor(owner.reader.skin.getAccentColor());
        view.setText(String.valueOf(Config.ReaderSec.iHorizontalMargin));
        SkinSeekBar bar = (SkinSeekBar) layout.findViewById(R.id.seekbar_entry);
        int alpha = AppUtils.applyAlpha(SkinManager.popupColors[0], 40);
        int fgColor = owner.reader.skin.getAccentColor();
        bar.setProgressDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        bar.setThumbDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        bar.setMax(100);
        // The + 0 keeps the same value-to-progress form as the other rows; a margin of 16 sets
        // progress 16.
        bar.setProgress(Config.ReaderSec.iHorizontalMargin + 0);
        bar.setTag(new Object[]{0, 2});
        bar.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn = (ImageView) layout.findViewById(R.id.prev_btn);
        prevBtn.setTag(new Object[]{Integer.MIN_VALUE, 2});
        prevBtn.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn = (ImageView) layout.findViewById(R.id.next_btn);
        nextBtn.setTag(new Object[]{Integer.MAX_VALUE, 2});
        nextBtn.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout);

        RelativeLayout layout1 = (RelativeLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_layout_seekbar, null);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout1.findViewById(R.id.title_tv)).setText("\u3000\u3000\u5782\u76f4");
        TextView view1 = (TextView) layout1.findViewById(R.id.name_tv);
        view1.setTextColor(owner.reader.skin.getAccentColor());
        // This row's label and bar use only iPageTopMargin; iPageBottomMargin has its own code,
        // 103, in applySeekValue but no row in this panel.
        view1.setText(String.valueOf(Config.ReaderSec.iPageTopMargin));
        SkinSeekBar bar1 = (SkinSeekBar) layout1.findViewById(R.id.seekbar_entry);
        bar1.setProgressDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_fg), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_bg), alpha);
        bar1.setThumbDrawables(owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), fgColor,
                owner.reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.popupColors[0]);
        bar1.setMax(100);
        bar1.setProgress(Config.ReaderSec.iPageTopMargin + 0);
        // Code 102 makes applySeekValue refresh this row's label from iPageTopMargin.
        bar1.setTag(new Object[]{0, 102});
        bar1.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn1 = (ImageView) layout1.findViewById(R.id.prev_btn);
        prevBtn1.setTag(new Object[]{Integer.MIN_VALUE, 102});
        prevBtn1.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn1 = (ImageView) layout1.findViewById(R.id.next_btn);
        nextBtn1.setTag(new Object[]{Integer.MAX_VALUE, 102});
        nextBtn1.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout1);
    }

    /**
     * Builds the advanced panel as three labeled rows separated by dashed dividers: font effect
     * switches, paragraph indent choice and underline choice.
     */
    static void populateAdvancedOptions(ReaderPreferenceView owner) {
        owner.contentLayout.removeAllViews();

        // Font effect switches
        LinearLayout layout = new LinearLayout(owner.reader);
        layout.setOrientation(0);
        layout.setGravity(16);
        // 12 dp of padding on the left and 20 dp on the right, none vertically; the first row gets
        // 8 dp top and bottom later, after its children are added.
        layout.setPadding(AppUtils.dpToPx(12.0F), 0, AppUtils.dpToPx(20.0F), 0);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        owner.contentLayout.addView(layout);
        TextView view = new TextView(owner.reader);
        view.setTextSize(16.0F);
        // -11316397 is the ARGB value 0xFF535353, the same grey as the unselected state in
        // textColors.
        view.setTextColor(-11316397);
        view.setText("\u7279\u6548\u3000");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = AppUtils.dpToPx(8.0F);
        params.rightMargin = AppUtils.dpToPx(30.0F);
        layout.addView(view, params);
        // This single params object, with wrap width and weight 1, is shared by all three
        // switches, which split the remaining row width evenly.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2, 1.0F);
        CheckSwitchBox box = new CheckSwitchBox(owner.reader);
        box.setTag(0);
        // Each switch loads its Config flag before the callback is attached; tags 0, 1 and 2 are
        // bold, anti-alias and shadow, the same order as the font style checkboxes.
        box.setSwitchChecked(Config.ReaderSec.iFontBold);
        box.setCheckCallback(owner.switchListener);
        box.setLabel("\u52a0\u7c97");
        box.setLabelColor(-11316397);
        // Gravities 19, 17 and 21 are left, center and right, the outer two combined with vertical
        // centering, so the three switches line up across the row.
        box.setGravity(19);
        box.setAccentColor(owner.reader.skin.getAccentColor());
        layout.addView(box, params1);
        CheckSwitchBox box1 = new CheckSwitchBox(owner.reader);
        box1.setTag(1);
        box1.setSwitchChecked(Config.ReaderSec.iFontAntiAlias);
        box1.setCheckCallback(owner.switchListener);
        box1.setLabel("\u5e73\u6ed1");
        box1.setLabelColor(-11316397);
        box1.setGravity(17);
        box1.setAccentColor(owner.reader.skin.getAccentColor());
        layout.addView(box1, params1);
        CheckSwitchBox box2 = new CheckSwitchBox(owner.reader);
        box2.setTag(2);
        box2.setSwitchChecked(Config.ReaderSec.iFontShadow);
        box2.setCheckCallback(owner.switchListener);
        box2.setLabel("\u9634\u5f71");
        box2.setLabelColor(-11316397);
        box2.setGravity(21);
        layout.addView(box2, params1);
        box2.setAccentColor(owner.reader.skin.getAccentColor());
        // Adds 8 dp top and bottom while keeping the horizontal padding set earlier.
        layout.setPadding(layout.getPaddingLeft(), AppUtils.dpToPx(8.0F), layout.getPaddingRight(),
                AppUtils.dpToPx(8.0F));

        LinearLayout divider = new LinearLayout(owner.reader);
        divider.setOrientation(0);
        // The dividers are inset by 6 dp on each side.
        int margin = AppUtils.dpToPx(6.0F);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
        params2.rightMargin = margin;
        params2.leftMargin = margin;
        divider.setLayoutParams(params2);
        BitmapDrawable drawable = (BitmapDrawable) SkinManager.getDrawable2(R.drawable.dashline, new int[]{0});
        // Repeats the dash bitmap across the width instead of stretching one copy. The cast
        // requires getDrawable2 to return a BitmapDrawable for this resource.
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        // This same BitmapDrawable object is later set as the background of the second divider
        // too.
        divider.setBackgroundDrawable(drawable);
        owner.contentLayout.addView(divider);

        // Paragraph indent options
        LinearLayout layout2 = new LinearLayout(owner.reader);
        layout2.setOrientation(0);
        layout2.setGravity(16);
        layout2.setPadding(AppUtils.dpToPx(12.0F), 0, AppUtils.dpToPx(20.0F), 0);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        owner.contentLayout.addView(layout2);
        TextView view1 = new TextView(owner.reader);
        view1.setTextSize(16.0F);
        view1.setTextColor(-11316397);
        view1.setText("\u5bf9\u9f50\u3000");
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        params3.leftMargin = AppUtils.dpToPx(8.0F);
        params3.rightMargin = AppUtils.dpToPx(30.0F);
        layout2.addView(view1, params3);
        LinearLayout layout3 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -2);
        params4.weight = 1.0F;
        layout3.setLayoutParams(params4);
        layout3.setGravity(19);
        // The indent items use tags 10, 11 and 12, the indent value plus 10, which keeps them
        // apart from the underline tags 0, 2 and 4 that go to the same itemClickListener.
        layout3.setTag(10);
        layout3.setOnClickListener(owner.itemClickListener);
        TextView childAt = (TextView) layout3.getChildAt(0);
        // Using textColors means the selected item's text is drawn in the selected color of that
        // list.
        childAt.setTextColor(owner.textColors);
        childAt.setText("\u9876\u683c");
        layout2.addView(layout3);
        LinearLayout layout4 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, -2);
        params5.weight = 1.0F;
        layout4.setLayoutParams(params5);
        layout4.setTag(11);
        layout4.setOnClickListener(owner.itemClickListener);
        TextView childAt1 = (TextView) layout4.getChildAt(0);
        childAt1.setTextColor(owner.textColors);
        childAt1.setText("\u5355\u5b57\u7f29\u8fdb");
        layout2.addView(layout4);
        LinearLayout layout5 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-1, -2);
        params6.weight = 1.0F;
        layout5.setLayoutParams(params6);
        layout5.setGravity(21);
        layout5.setTag(12);
        layout5.setOnClickListener(owner.itemClickListener);
        TextView childAt2 = (TextView) layout5.getChildAt(0);
        childAt2.setTextColor(owner.textColors);
        childAt2.setText("\u53cc\u5b57\u7f29\u8fdb");
        // Once all three items are in the row, the next statement selects the text of the item
        // tagged iNewPrgInded + 10; indent 1 selects tag 11, the middle item. A value outside 0 to
        // 2 finds no view, and the cast chain throws a NullPointerException.
        layout2.addView(layout5);
        ((LinearLayout) layout2.findViewWithTag(Config.ReaderSec.iNewPrgInded + 10)).getChildAt(0).setSelected(true);

        LinearLayout divider1 = new LinearLayout(owner.reader);
        divider1.setOrientation(0);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-1, -2);
        params7.rightMargin = margin;
        params7.leftMargin = margin;
        divider1.setLayoutParams(params7);
        // Reuses the first divider's drawable instead of loading a second one.
        divider1.setBackgroundDrawable(drawable);
        owner.contentLayout.addView(divider1);

        // Underline options
        LinearLayout layout7 = new LinearLayout(owner.reader);
        layout7.setOrientation(0);
        layout7.setGravity(16);
        layout7.setPadding(AppUtils.dpToPx(12.0F), 0, AppUtils.dpToPx(20.0F), 0);
        layout7.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        owner.contentLayout.addView(layout7);
        TextView view2 = new TextView(owner.reader);
        view2.setTextSize(16.0F);
        view2.setTextColor(-11316397);
        view2.setText("\u4e0b\u5212\u7ebf");
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(-2, -2);
        params8.leftMargin = AppUtils.dpToPx(8.0F);
        params8.rightMargin = AppUtils.dpToPx(30.0F);
        layout7.addView(view2, params8);
        LinearLayout layout8 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(-1, -2);
        params9.weight = 1.0F;
        layout8.setLayoutParams(params9);
        layout8.setGravity(19);
        // The underline items carry the stored underline values directly: 2, 4 and 0 from left to
        // right; the values 1, 3 and 5 offered by populateUnderlineOptions have no item here.
        layout8.setTag(2);
        layout8.setOnClickListener(owner.itemClickListener);
        TextView childAt3 = (TextView) layout8.getChildAt(0);
        childAt3.setTextColor(owner.textColors);
        childAt3.setText("\u865a\u7ebf");
        layout7.addView(layout8);
        LinearLayout layout9 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(-1, -2);
        params10.weight = 1.0F;
        layout9.setLayoutParams(params10);
        layout9.setTag(4);
        layout9.setOnClickListener(owner.itemClickListener);
        TextView childAt4 = (TextView) layout9.getChildAt(0);
        childAt4.setTextColor(owner.textColors);
        childAt4.setText("\u5b9e\u7ebf");
        layout7.addView(layout9);
        LinearLayout layout10 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(-1, -2);
        params11.weight = 1.0F;
        layout10.setLayoutParams(params11);
        layout10.setGravity(21);
        layout10.setTag(0);
        layout10.setOnClickListener(owner.itemClickListener);
        TextView childAt5 = (TextView) layout10.getChildAt(0);
        childAt5.setTextColor(owner.textColors);
        childAt5.setText("\u65e0");
        // The next lookup searches only layout7, so the switch tagged 2 in the first row cannot
        // match. iFontunderline must be 0, 2 or 4 here; any other value returns null and the chain
        // throws.
        layout7.addView(layout10);
        ((LinearLayout) layout7.findViewWithTag(Config.ReaderSec.iFontunderline)).getChildAt(0).setSelected(true);
    }

    /**
     * Builds an underline style panel of six items in two rows of three, tagged 0 to 5 with the
     * underline value each stands for, with a dashed divider between the rows.
     */
    static void populateUnderlineOptions(ReaderPreferenceView owner) {
        owner.contentLayout.removeAllViews();
        LinearLayout layout = new LinearLayout(owner.reader);
        layout.setOrientation(0);
        // FrameLayout params on a child of a LinearLayout are converted on addView, keeping full
        // width and content height.
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        owner.contentLayout.addView(layout);
        LinearLayout layout1 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1.0F;
        layout1.setLayoutParams(params);
        layout1.setTag(0);
        layout1.setOnClickListener(owner.itemClickListener);
        ((TextView) layout1.getChildAt(0)).setText("\u5173\u95ed");
        layout.addView(layout1);
        LinearLayout layout2 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
        params1.weight = 1.0F;
        layout2.setLayoutParams(params1);
        layout2.setTag(1);
        layout2.setOnClickListener(owner.itemClickListener);
        ((TextView) layout2.getChildAt(0)).setText("\u70b9\u7ebf");
        layout.addView(layout2);
        LinearLayout layout3 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
        params2.weight = 1.0F;
        layout3.setLayoutParams(params2);
        layout3.setTag(2);
        layout3.setOnClickListener(owner.itemClickListener);
        ((TextView) layout3.getChildAt(0)).setText("\u865a\u7ebf");
        layout.addView(layout3);

        // The divider has wrap-content height, so its height comes from the dash bitmap.
        LinearLayout divider = new LinearLayout(owner.reader);
        divider.setOrientation(0);
        divider.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        // The same tiled dash drawable as in the advanced panel, loaded fresh here.
        BitmapDrawable drawable = (BitmapDrawable) SkinManager.getDrawable2(R.drawable.dashline, new int[]{0});
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        divider.setBackgroundDrawable(drawable);
        owner.contentLayout.addView(divider);

        LinearLayout layout5 = new LinearLayout(owner.reader);
        layout5.setOrientation(0);
        layout5.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        owner.contentLayout.addView(layout5);
        LinearLayout layout6 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.weight = 1.0F;
        layout6.setLayoutParams(params3);
        layout6.setTag(3);
        layout6.setOnClickListener(owner.itemClickListener);
        ((TextView) layout6.getChildAt(0)).setText("\u70b9\u5212\u7ebf");
        layout5.addView(layout6);
        LinearLayout layout7 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -2);
        params4.weight = 1.0F;
        layout7.setLayoutParams(params4);
        layout7.setTag(4);
        layout7.setOnClickListener(owner.itemClickListener);
        ((TextView) layout7.getChildAt(0)).setText("\u5b9e\u7ebf");
        layout5.addView(layout7);
        LinearLayout layout8 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, -2);
        params5.weight = 1.0F;
        layout8.setLayoutParams(params5);
        layout8.setTag(5);
        layout8.setOnClickListener(owner.itemClickListener);
        ((TextView) layout8.getChildAt(0)).setText("\u95f4\u9694\u8272");
        // The next lookup searches the whole content area, where only these six items have tags.
        // So an iFontunderline from 0 to 5 selects exactly one item, and any other value throws on
        // the null result.
        layout5.addView(layout8);
        ((LinearLayout) owner.contentLayout.findViewWithTag(Config.ReaderSec.iFontunderline)).getChildAt(0).setSelected(true);
    }

    /**
     * Builds a font style panel: a font scale seek bar (code 5), a dashed divider, and a row of
     * three checkboxes followed by a shadow attributes item.
     */
    static void populateFontStyleOptions(ReaderPreferenceView owner) {
        owner.contentLayout.removeAllViews();
        RelativeLayout layout = (RelativeLayout) owner.reader.getLayoutInflater().inflate(R.layout.reader_layout_seekbar, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((TextView) layout.findViewById(R.id.title_tv)).setText("\u5b57\u4f53\u53d8\u5f62");
        ((TextView) layout.findViewById(R.id.name_tv)).setText(String.valueOf(Config.ReaderSec.iFontScaleX) + "%");
        // No skin progress or thumb drawables are applied to this bar, unlike the bars in the
        // other panels.
        SeekBar bar = (SeekBar) layout.findViewById(R.id.seekbar_entry);
        // Max 150 with an offset of 50 covers scales from 50 to 200 percent; 100 percent puts the
        // thumb at 50.
        bar.setMax(150);
        bar.setProgress(Config.ReaderSec.iFontScaleX - 50);
        bar.setTag(new Object[]{0, 5});
        bar.setOnSeekBarChangeListener(owner.seekBarListener);
        ImageView prevBtn = (ImageView) layout.findViewById(R.id.prev_btn);
        prevBtn.setTag(new Object[]{Integer.MIN_VALUE, 5});
        prevBtn.setOnClickListener(owner.itemClickListener);
        ImageView nextBtn = (ImageView) layout.findViewById(R.id.next_btn);
        nextBtn.setTag(new Object[]{Integer.MAX_VALUE, 5});
        nextBtn.setOnClickListener(owner.itemClickListener);
        owner.contentLayout.addView(layout);

        LinearLayout divider = new LinearLayout(owner.reader);
        divider.setOrientation(0);
        divider.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        BitmapDrawable drawable = (BitmapDrawable) SkinManager.getDrawable2(R.drawable.dashline, new int[]{0});
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        divider.setBackgroundDrawable(drawable);
        owner.contentLayout.addView(divider);

        LinearLayout layout2 = new LinearLayout(owner.reader);
        layout2.setOrientation(0);
        // Gravity 17 centers the children; the row has equal 8 dp margins on the left and right.
        layout2.setGravity(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = AppUtils.dpToPx(8.0F);
        params.rightMargin = params.leftMargin;
        layout2.setLayoutParams(params);
        owner.contentLayout.addView(layout2);
        LinearLayout layout3 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_checkbox, null);
        // The first and last checkboxes wrap their content, while the middle one has weight 1 and
        // takes the remaining width.
        layout3.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        CheckBox childAt = (CheckBox) layout3.getChildAt(0);
        childAt.setTag(0);
        // The checked state is set before the listener is attached, so loading it does not trigger
        // checkChangeListener.
        childAt.setChecked(Config.ReaderSec.iFontBold);
        childAt.setOnCheckedChangeListener(owner.checkChangeListener);
        childAt.setText("\u7c97\u4f53");
        layout2.addView(layout3);
        LinearLayout layout4 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_checkbox, null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
        params1.weight = 1.0F;
        layout4.setLayoutParams(params1);
        CheckBox childAt1 = (CheckBox) layout4.getChildAt(0);
        childAt1.setTag(1);
        childAt1.setChecked(Config.ReaderSec.iFontAntiAlias);
        childAt1.setOnCheckedChangeListener(owner.checkChangeListener);
        childAt1.setText("\u5e73\u6ed1");
        layout2.addView(layout4);
        LinearLayout layout5 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_checkbox, null);
        layout5.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        CheckBox childAt2 = (CheckBox) layout5.getChildAt(0);
        childAt2.setTag(2);
        childAt2.setChecked(Config.ReaderSec.iFontShadow);
        childAt2.setOnCheckedChangeListener(owner.checkChangeListener);
        childAt2.setText("\u9634\u5f71");
        layout2.addView(layout5);
        LinearLayout layout6 = (LinearLayout) owner.reader.getLayoutInflater()
                .inflate(R.layout.reader_preference_subitem_text, null);
        layout6.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Tag 3 on this clickable item goes to itemClickListener, not the checkbox listener, and
        // the item gets the toolbar button selector as its background.
        layout6.setTag(3);
        layout6.setOnClickListener(owner.itemClickListener);
        layout6.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
        TextView childAt3 = (TextView) layout6.getChildAt(0);
        // -11899750 is the ARGB color 0xFF4A6C9A, fixed rather than taken from the skin.
        childAt3.setTextColor(-11899750);
        childAt3.setText("\u9634\u5f71\u5c5e\u6027");
        layout2.addView(layout6);
    }

    /**
     * Starts the slide-out animation and posts HideRunnable, built with this instance, to run 300
     * ms later on the view's message queue; the delay is fixed and does not wait on the
     * animation's own end.
     */
    public final void hideWithAnimation() {
        this.rootView.startAnimation(SkinManager.getInstance().outToBottomAnim);
        this.rootView.postDelayed(new HideRunnable(this), 300L);
    }

    /**
     * Tests a point in screen coordinates against the panel's on-screen rectangle. Rect.contains
     * includes the left and top edges and excludes the right and bottom: with the panel at (0,
     * 1500) and sized 1080 by 420, (500, 1919) is inside and (500, 1920) is not. A panel with zero
     * width or height, as before layout, contains no point.
     */
    public final boolean isPointInside(int px, int py) {
        int[] pos = new int[2];
        this.rootView.getLocationOnScreen(pos);
        Rect bounds = new Rect(pos[0], pos[1], pos[0] + this.rootView.getWidth(),
                pos[1] + this.rootView.getHeight());
        return bounds.contains(px, py);
    }

    /**
     * Sets only the visibility; it does not replay the slide-in animation started by the
     * constructor.
     */
    public final void show() {
        this.rootView.setVisibility(View.VISIBLE);
    }
}
