/*
 * Shows the two shadow setting screens as tabs in a small window anchored to the bottom of the
 * screen. FontShadowParamPanel and ColorPickerForShadow run as embedded activities through the
 * local activity manager. onCreate sizes the window, builds both tabs with indicators tagged by
 * their index, restores the last tab from Config.ReaderSec.iLayoutPaneLastIndex, and routes
 * indicator clicks to onClick. onClick switches tabs and saves the index. A touch released outside
 * the window's drawing rect closes the window.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivityGroup;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;

//字体阴影设置主控制器，只管各个选项卡切换
public class FontShadowSettingTab extends BaseActivityGroup implements View.OnClickListener
{
	/**
	 * Set to the live activity in onCreate and cleared in onDestroy.
	 */
	private static FontShadowSettingTab instance;
	//字体阴影Tab标签的索引，一直为0
	private static int fontTabIndex = 0;
	//阴影颜色Tab标签的索引，一直为1
	private static int colorTabIndex = 1;
	
	private TabHost tabHost;
	
	/**
	 * Reused on every touch so onTouchEvent allocates nothing.
	 */
	private Rect drawingRect = new Rect();

	@Override
	public final void applyTheme()
	{
		// Styles every indicator; each must be a LinearLayout containing a TextView with id title,
		// as inflated from top_tab_indicator.
		TabWidget tabWidget = tabHost.getTabWidget();
		int tabCount = tabWidget.getChildCount();
		for(int i=0;i<tabCount;i++)
		{
			LinearLayout tv = (LinearLayout)tabHost.getTabWidget().getChildAt(i);
			TextView textView = (TextView)tv.findViewById(R.id.title);
			textView.setTextColor(getResources().getColorStateList(R.color.toptabcolor));
			tv.setBackgroundResource(R.drawable.toptabselector);
		}
		tabWidget.setBackgroundResource(R.drawable.toptab_bg);
	}

	@Override
	public void onClick(View view)
	{
		int nCurTab = (Integer)view.getTag();
		if(nCurTab!=tabHost.getCurrentTab())
		{
			tabHost.setCurrentTab(nCurTab);
			Config.ReaderSec.iLayoutPaneLastIndex = nCurTab;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.topsettingtab);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With bottom gravity, y lifts the window 93 dp above the bottom edge.
        wl.gravity = Gravity.BOTTOM;
        wl.y = AppUtils.dpToPxWithContext(this,93);
        // Screens of 320 dpi and above get a 330 dp wide window; others get 300 dp. Height is 320
        // dp either way.
        if(DeviceEnvironment.getDisplayMetrics2().densityDpi>=320)//如果是高分辨率的
        {
            wl.width = AppUtils.dpToPxWithContext(this,330);
        }
        else
        {
            wl.width = AppUtils.dpToPxWithContext(this,300);
        }
        wl.height = AppUtils.dpToPxWithContext(this,320);
        window.setAttributes(wl);
        
        tabHost = (TabHost) findViewById(R.id.top_setting_tab_host);
        // Setup with the local activity manager must happen before adding tabs whose content is an
        // Intent.
        tabHost.setup(this.getLocalActivityManager());
        //强制把分割线设置为null
        tabHost.getTabWidget().setDividerDrawable(null);
        
        /*以下为标签"字体阴影"内容********************************************************************************************************************************************/
        {
	        TabHost.TabSpec spec = tabHost.newTabSpec("TAB_1");
	        LinearLayout tabIndicator = (LinearLayout)getLayoutInflater().inflate(R.layout.top_tab_indicator, null);
	        tabIndicator.setTag(fontTabIndex);
	        TextView title = (TextView)tabIndicator.findViewById(R.id.title);
	        title.setText("字体阴影");
	        spec.setIndicator(tabIndicator);
	        Intent intent = new Intent(this,FontShadowParamPanel.class);
	        spec.setContent(intent);
	        tabHost.addTab(spec);
        }
        
        /*以下为标签"阴影颜色"内容****************************************************************************************************************************************/
        {
	        TabHost.TabSpec spec = tabHost.newTabSpec("TAB_2");
	        LinearLayout tabIndicator = (LinearLayout)getLayoutInflater().inflate(R.layout.top_tab_indicator, null);
	        tabIndicator.setTag(colorTabIndex);
	        TextView title = (TextView)tabIndicator.findViewById(R.id.title);
	        title.setText("阴影颜色");
	        spec.setIndicator(tabIndicator);
	        Intent intent = new Intent(this,ColorPickerForShadow.class);
	        spec.setContent(intent);
	        tabHost.addTab(spec);
        }
        //恢复上次使用的标签
        tabHost.setCurrentTab(Config.ReaderSec.iLayoutPaneLastIndex);
        
        int child_count = tabHost.getTabWidget().getChildCount();
        //注册点击响应函数
        for(int i=0;i<child_count;i++)
        {
        	// Replacing each indicator's click listener sends tab switches through onClick, which
        	// also records the index.
        	tabHost.getTabWidget().getChildAt(i).setOnClickListener(this);
        }
        applyTheme();
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        // Dropping the static reference keeps a finished activity from being held.
        instance = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the release is checked, using coordinates local to the window. Returning true
		// consumes every touch that reaches this handler.
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			getWindow().getDecorView().getDrawingRect(drawingRect);
			if(!drawingRect.contains((int)event.getX(), (int)event.getY()))
				this.finish();
		}
		return true;
	}
}
