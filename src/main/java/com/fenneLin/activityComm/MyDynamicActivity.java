/*
 * Shows two swipeable tabs, a DynamicFragment feed and an AllBookRemarksFragment notes page,
 * keeping an IntereptableTextIndicator and an IntereptableViewPage in step in both directions.
 * Page swipes update the indicator in onPageSelected, and values the indicator reports through
 * OnSizeChangedListener move the pager. Key presses go to the fragment on the current page first.
 * setTabsEnabled switches the pager and the indicator together.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.OnSizeChangedListener;

import java.util.ArrayList;

public class MyDynamicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,OnSizeChangedListener {
    /**
     * Index 0 must stay DynamicFragment and 1 AllBookRemarksFragment, because onPageSelected casts by
     * index.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Order matches the fragments list, so tab i labels page i.
     */
    private static final String[] TAB_TITLES = {"书吧动态", "我的笔记"};

    @Override
    public final void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
        findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
        titleView.setColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
        pageIndicator.setTabColors(SkinManager.getInstance().dayColors[4].iValue, SkinManager.getInstance().dayColors[2].iValue);
    }
    private AlignedTextView titleView;
    private IntereptableTextIndicator pageIndicator;
    private IntereptableViewPage viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dynamic_layout);
        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.setAlignment(2);
        titleView.applyStyle();
        titleView.setTitle("我的空间");
        pageIndicator = (IntereptableTextIndicator) findViewById(R.id.pageIndicator);
        // The indicator starts on tab 0, matching setCurrentItem(0) below.
        pageIndicator.setTabs(TAB_TITLES, null, 0);
        pageIndicator.setOnSizeChangedListener(this);
        viewPager = (IntereptableViewPage) findViewById(R.id.vPager);
        fragments.add(new DynamicFragment());
        fragments.add(new AllBookRemarksFragment());
        viewPager.setAdapter(new MyDynamicPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        applyTheme();
    }
    public final void setTabsEnabled(boolean enabled) {
        // The flag is inverted: setTabsEnabled(false) calls setIntercept(true) on both views,
        // keeping them in the same state.
        viewPager.setIntercept(!enabled);
        pageIndicator.setIntercept(!enabled);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page's fragment may consume the key; otherwise default activity handling
        // applies.
        BaseFragment baseFragment = fragments.get(viewPager.getCurrentItem());
        if (baseFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.setCurrentTab(position);
        // Selecting page 0 refreshes the feed each time; selecting page 1 shows the notes delete
        // button, which relies on deleteButton already being assigned.
        if (position == 0) {
            DynamicFragment f = (DynamicFragment) fragments.get(0);
            f.refresh();
        }
        else {
            AllBookRemarksFragment f = (AllBookRemarksFragment) fragments.get(1);
            f.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onSizeChanged(int sl, int l) {
        // Moves the pager to sl only when the two values differ; sl=1 with l=0 selects page 1,
        // which in turn fires onPageSelected(1).
        if (sl != l)
            viewPager.setCurrentItem(sl);
    }
}
