/*
 * A horizontally scrolling strip of TabView children held in one inner LinearLayout. Each tab's
 * tag is kept equal to its child index. A click calls onTabSelected, which maps the tab back to
 * its position, selects it, and then forwards the tab to the TabListener. selectTab swaps
 * backgrounds and scrolls so the chosen tab is centred. The scroll happens either at once or
 * through a Timer whose ticks step m_nCurrentX and post each scrollTo to the UI thread through
 * m_Handler. m_nCurrentX, m_nTargetX and m_nStep are shared by selectTab, setCurrentX and the
 * timer task.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class TabLayout extends HorizontalScrollView implements TabView.TabViewListener {

    LinearLayout m_Layout;
    int m_nCurrentTabIndex;
    int m_nStep;
    int m_nTargetX;
    int m_nCurrentX;
    Timer m_Timer;
    Handler m_Handler;

    /**
     * 200 ms at 30 fps gives 6 animation steps; FRAME is the tick period in ms, roughly 1000/30.
     */
    final float MOVE_ANIMATION_TIME = 200.0f;
    final int FPS = 30;
    final int FRAME = 33;

    public TabLayout(Context context) {
        super(context);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Bound to the looper of the thread that constructs the view; timer ticks run on the
        // Timer's own thread and use it to reach the view.
        m_Handler = new Handler();

        m_Layout = new LinearLayout(getContext());
        addView(m_Layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_nCurrentTabIndex = 0;
        m_Layout.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_color));

        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

    }

    public void addTab(TabView tab) {
        tab.setTabViewListener(this);
        // The tag is the child count before insertion, which is the new tab's index: with 3 tabs
        // it gets tag 3.
        tab.setTag(getTabCount());
        m_Layout.addView(tab);
    }

    public void addTab(TabView tab, int index) {
        tab.setTabViewListener(this);
        // Insertion shifts later children, so every tag is rewritten to its current index for
        // onTabSelected's lookup.
        m_Layout.addView(tab, index);
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TabView item = getTab(i);
            item.setTag(i);
        }
    }

    public void removeTab(TabView tab) {
        m_Layout.removeView(tab);
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TabView item = getTab(i);
            item.setTag(i);
        }
    }

    public void removeTab(int index) {
        // Only an index past the end is ignored.
        if (index < getTabCount()) {
            m_Layout.removeViewAt(index);
            int count = getTabCount();
            for (int i = 0; i < count; i++) {
                TabView item = getTab(i);
                item.setTag(i);
            }
        }
    }

    /**
     * m_nCurrentTabIndex is not reset; getTab returns null for it afterwards, and selectTab
     * tolerates that.
     */
    public void removeAllTabs() {
        m_Layout.removeAllViews();
    }

    public TabView getTab(int index) {
        if (index < getTabCount()) {
            return (TabView)m_Layout.getChildAt(index);
        } else {
            return null;
        }
    }

    public int getTabCount() {
        return m_Layout.getChildCount();
    }

    public void selectTab(final int index, boolean animate) {

        // Only an index past the end is rejected before the old tab is deselected.
        if (index >= getTabCount()) return;

        TabView tab = getTab(m_nCurrentTabIndex);
        if (tab != null) tab.setTabSelect(false);

        // Stops a running animation so two timers never step m_nCurrentX at once.
        if (m_Timer != null) {
            m_Timer.cancel();
            m_Timer = null;
        }

        m_nCurrentX = getScrollX();

        TabView targetTab = getTab(index);
        // Tab left edge minus half the free width centres the tab. With a 1000 px view and a 250
        // px tab at x=1200, the target is 1200-375=825. The pre-Honeycomb branch uses getLeft
        // because getX is unavailable there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            m_nTargetX = (int)(targetTab.getLeft() - ((float)(getWidth() - targetTab.getWidth()) / 2.0f));
        else
            m_nTargetX = (int)(targetTab.getX() - ((float)(getWidth() - targetTab.getWidth()) / 2.0f));
        // distance split over the number of frames in the animation time
        m_nStep = (int)((float)(m_nTargetX - m_nCurrentX) / (MOVE_ANIMATION_TIME * FPS / 1000.0f));

        m_nCurrentTabIndex = index;
        tab = getTab(m_nCurrentTabIndex);
        if (tab != null) tab.setTabSelect(true);

        if (animate) {
            // The task holds its own timer in a local so it cancels itself rather than a newer one
            // stored in m_Timer.
            final Timer timer = m_Timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Clamps the overshoot. For a target of 825 with step 137, six ticks reach 822
                    // and the seventh clamps to 825. A step of 0, from a distance under 6 px,
                    // jumps straight to the target.
                    m_nCurrentX += m_nStep;
                    if (m_nStep > 0) {
                        if (m_nCurrentX >= m_nTargetX) m_nCurrentX = m_nTargetX;
                    } else {
                        if (m_nStep == 0 || m_nCurrentX <= m_nTargetX) m_nCurrentX = m_nTargetX;
                    }
                    // The runnable reads m_nCurrentX when it runs on the UI thread, which may be
                    // after later ticks have changed it.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollTo(m_nCurrentX, 0);
                        }
                    });
                    if (m_nCurrentX == m_nTargetX) {
                        // Only this task's own timer is stopped; a newer selection's is left running.
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            Utility.Trace(e);
                        }
                        if (m_Timer == timer) m_Timer = null;
                    }
                }
            }, 0, FRAME);
        } else {
            // Without animation the scroll and the stored position both jump to the target, and no
            // timer is started.
            scrollTo(m_nTargetX, 0);
            m_nCurrentX = m_nTargetX;
        }
    }

    /**
     * Base sizes in unscaled units, multiplied by Utility.getScale before use.
     */
    final int TAB_INTERVAL = 50;
    final int TAB_SHADOW = 28;

    /**
     * Negative left margins make each tab overlap its left neighbour. The first tab gets the
     * smaller shadow offset. Re-selecting the current tab afterwards recentres it with animation.
     */
    public void setTabOffset() {
        int offset = (int)((float)-TAB_INTERVAL * Utility.getScale());
        int offset_shadow = (int)((float)-TAB_SHADOW * Utility.getScale());
        int count = getTabCount();
        for (int i = 1; i < count; i++) {
            TabView tv = getTab(i);
            tv.setOffset(offset);
        }
        TabView tv = getTab(0);
        if (tv != null) {
            tv.setOffset(offset_shadow);
        }
        selectTab(m_nCurrentTabIndex, true);
    }

    /**
     * Only stores the index; backgrounds and scroll position are left as they are.
     */
    public void setCurrentTabIndex(int value) {
        m_nCurrentTabIndex = value;
    }

    public int getCurrentTabIndex() {
        return m_nCurrentTabIndex;
    }

    /**
     * Setting the target as well makes a later tick of a running animation finish at this
     * position.
     */
    public void setCurrentX(int value) {
        m_nCurrentX = value;
        m_nTargetX = m_nCurrentX;
        scrollTo(m_nCurrentX, 0);
    }

    public int getCurrentX() {
        return m_nCurrentX;
    }

    // TabView.TabViewListener

    @Override
    public void onTabSelected(TabView me) {
        // call tab view listener here
        int tag = (Integer)me.getTag();
        // The Integer cast relies on the tag that addTab or removeTab assigned.
        selectTab(tag, true);
        if (m_Listener != null) {
            m_Listener.onTabSelected(me);
        }
    }

    TabListener m_Listener;

    public interface TabListener {
        void onTabSelected(TabView me);
    }

    public void setTabListener(TabListener listener) {
        m_Listener = listener;
    }
}
