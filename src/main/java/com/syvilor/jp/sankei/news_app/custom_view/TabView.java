/*
 * A TextView tab that shows TabData's m_strName, sized by Utility.getScale, and reports clicks to
 * a single TabViewListener. setTabSelect switches between two backgrounds. setOffset writes a left
 * margin into the LinearLayout params of the view's parent, so the view must already be in a
 * LinearLayout.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class TabView extends TextView {

    private TabData m_TabData;
    private TabViewListener m_Listener;
    private int m_nOffset;

    public TabView(Context context, TabData data) {
        super(context);
        m_TabData = data;
        setGravity(Gravity.CENTER);
        // Pixel sizes scaled directly: at scale 1.5 the text is 72 px, the minimum width 375 px
        // and the minimum height 180 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * Utility.getScale());
        setTextColor(Color.WHITE);
        setText(m_TabData.m_strName);
        setMinimumWidth((int)(250.0f * Utility.getScale()));
        setMinHeight((int)(120.0f * Utility.getScale()));
        // Every new tab starts with the unselected background.
        setTabSelect(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_Listener != null) {
                    m_Listener.onTabSelected(TabView.this);
                }
            }
        });
    }

    public void setTabSelect(boolean yes) {
        if (yes) {
            setBackgroundResource(R.drawable.btn_tab_selected);
        } else {
            setBackgroundResource(R.drawable.btn_tab);
        }
    }

    public void setOffset(int offset) {
        m_nOffset = offset;
        // Throws a NullPointerException or ClassCastException if the view is not yet a
        // LinearLayout child; the margin is stored in the params object itself.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)getLayoutParams();
        param.leftMargin = m_nOffset;
    }

    public int getOffset() {
        return m_nOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TabView)) return false;
        TabView tv = (TabView)obj;
        if (tv == this) return true;
        // Two distinct tabs with the same non-empty text are equal; a tab with empty text equals
        // only itself.
        if (length() <= 0) return false;
        return getText().equals(tv.getText());
    }

    public interface TabViewListener {
        void onTabSelected(TabView me);
    }

    public void setTabViewListener(TabViewListener listener) {
        m_Listener = listener;
    }
}
