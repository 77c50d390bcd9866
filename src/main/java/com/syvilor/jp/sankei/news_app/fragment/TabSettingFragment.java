/*
 * Shows the full tab list in a drag-sortable list so the user can reorder it, and writes the new
 * order back through Utility.saveTabJson. onCreateView sizes the header from Utility.getScale(),
 * picks a normal or first-run header from the "first" argument, wires a DragSortListView to a
 * DragSortController and a drop listener, then calls refresh to load m_TabListData and bind a
 * TabSettingAdapter over its m_List. saveTab numbers the entries of m_List in list order before
 * saving, so it needs refresh to have run first. In normal mode the back button saves and then
 * finishes the activity.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.activity.FirstSettingActivity;
import com.syvilor.jp.sankei.news_app.adapter.TabSettingAdapter;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class TabSettingFragment extends Fragment
{
    /**
     * Assigned in onCreateView; both refresh overloads bind their adapter to it, so neither may
     * run before the view is built.
     */
    DragSortListView m_DragSortListView;
    DragSortController m_DragSortController;

    /**
     * Recreated by each refresh; the drop listener moves items through it.
     */
    TabSettingAdapter m_Adapter;

    /**
     * Null until refresh runs; saveTab reads its m_List, so saveTab depends on onCreateView having
     * run.
     */
    TabListData m_TabListData;

    @Deprecated
    public TabSettingFragment()
    {
        super();
    }

    /**
     * Attaches the given bundle as arguments; onCreateView reads the boolean "first" from it.
     */
    public static TabSettingFragment newInstance(Bundle bundle)
    {
        TabSettingFragment tabSettingFragment = new TabSettingFragment();
        tabSettingFragment.setArguments(bundle);
        return tabSettingFragment;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
    {
        boolean bFirst;

        final Bundle argBundle = getArguments();

        LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.tab_setting, null);


        // ナビゲーションバーのサイズ
        View NavigationBar = linearLayout.findViewById(R.id.navigation_bar);
        ViewGroup.LayoutParams NavigationParams = NavigationBar.getLayoutParams();
        // Sizes here are design pixels multiplied by Utility.getScale(); with a scale of 0.5 the
        // bar becomes 70 pixels high.
        NavigationParams.height = (int) (140f * Utility.getScale());


        Button backButton = (Button)linearLayout.findViewById(R.id.back_button);
        TextView title = (TextView)linearLayout.findViewById(R.id.title);
        TextView explanation = (TextView)linearLayout.findViewById(R.id.explanation);


        explanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f * Utility.getScale());

        LinearLayout.LayoutParams explanationParams = (LinearLayout.LayoutParams)explanation.getLayoutParams();

        explanationParams.topMargin = (int) (30f * Utility.getScale());
        explanationParams.bottomMargin = (int) (30f * Utility.getScale());

        bFirst = false;
        // A bundle without the "first" key keeps the false default, which selects the normal
        // header with a working back button.
        bFirst = argBundle.getBoolean("first", bFirst);

        if (!bFirst)
        {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60f * Utility.getScale());

            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams)backButton.getLayoutParams();

            Params.width = (int) (254f * Utility.getScale());
            Params.height = (int) (116f * Utility.getScale());

            Params.leftMargin = (int) (12f * Utility.getScale());

            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The order is saved before the activity closes, so leaving by this button
                    // keeps the dragged order.
                    saveTab();

                    getActivity().finish();
                }
            });
        }
        else
        {
            // INVISIBLE rather than GONE keeps the button's space in the navigation bar while
            // hiding it.
            backButton.setVisibility(View.INVISIBLE);
            title.setText(R.string.genre_change);

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f * Utility.getScale());

            explanation.setText(R.string.possible_before_change);
        }

        m_DragSortListView = (DragSortListView)linearLayout.findViewById(R.id.drag_sort_list_view);
        m_DragSortListView.setDragEnabled(true);

        m_DragSortListView.setDropListener(new DragSortListView.DropListener()
        {
            public void drop(int nFrom, int nTo)
            {
                // Dropping a row where it started changes nothing, so the adapter is left alone.
                if (nFrom == nTo)
                {
                    return;
                }

                TabData item = m_Adapter.getItem(nFrom);
                // Remove then insert moves the item: dragging from 0 to 2 in [A, B, C] gives [B,
                // C] and then [B, C, A].
                m_Adapter.remove(item);
                m_Adapter.insert(item, nTo);
            }
        });

        m_DragSortController = new DragSortController(m_DragSortListView);
        // Drags start only from the child view with id drag_handle in each row.
        m_DragSortController.setDragHandleId(R.id.drag_handle);

        // Rows can be reordered but not removed by gestures.
        m_DragSortController.setRemoveEnabled(false);
        m_DragSortController.setSortEnabled(true);
        m_DragSortController.setBackgroundColor(getResources().getColor(R.color.aqua_blue_semitransparent));

        m_DragSortListView.setFloatViewManager(m_DragSortController);
        // The controller receives the list's touch events so it can start drags from the handle.
        m_DragSortListView.setOnTouchListener(m_DragSortController);

        // View refresh
        refresh();

        return linearLayout;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        boolean bSendFlg = true;

        FragmentActivity activity = getActivity();

        // Any host other than FirstSettingActivity always sends the screen view.
        if(activity instanceof FirstSettingActivity)
        {
            // 起動フラグが立ってる場合はアナリティクス送信しない
            bSendFlg = !((FirstSettingActivity)activity).m_bStartActivityForResultFlg;
        }

        if(bSendFlg)
        {
            // アナリティクス送信
            ((GoogleAnalyticsApplication) getActivity().getApplication()).sendScreenView(ScreenType.GENRE_SETTING.getScreenName());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Writes each entry's 1-based position into m_nOrder, so a list [A, B, C] gets orders 1, 2, 3,
     * then returns what Utility.saveTabJson returns for the activity context.
     */
    public boolean saveTab()
    {
        int num = m_TabListData.m_List.size();
        for(int loop = 0; loop < num; loop++)
        {
            TabData tab = m_TabListData.m_List.get(loop);

            tab.m_nOrder = loop + 1;
        }

        return(Utility.saveTabJson(getActivity(), m_TabListData));
    }

    /**
     * Same numbering as saveTab(), but saves with the caller's Context instead of getActivity().
     */
    public boolean saveTab(Context context)
    {
        int num = m_TabListData.m_List.size();
        for(int loop = 0; loop < num; loop++)
        {
            TabData tab = m_TabListData.m_List.get(loop);

            tab.m_nOrder = loop + 1;
        }

        return(Utility.saveTabJson(context, m_TabListData));
    }

    private void refresh()
    {
        // Reloads every tab (ShowType.ALL) and replaces the adapter, so any order dragged but not
        // yet saved is discarded.
        m_TabListData = Utility.getTabListData(getActivity(), ShowType.ALL, false);
        m_Adapter = new TabSettingAdapter(getActivity(), 0, m_TabListData.m_List);

        m_DragSortListView.setAdapter(m_Adapter);
    }

    /**
     * Same as refresh() with an explicit Context; m_DragSortListView must already exist, so this
     * works only after onCreateView.
     */
    public void refresh(Context context)
    {
        m_TabListData = Utility.getTabListData(context, ShowType.ALL, false);
        m_Adapter = new TabSettingAdapter(context, 0, m_TabListData.m_List);

        m_DragSortListView.setAdapter(m_Adapter);
    }
}
