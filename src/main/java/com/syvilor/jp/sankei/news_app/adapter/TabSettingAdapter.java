/*
 * Shows the tab settings list, where each row has a drag handle, the tab's name and a toggle that
 * writes SHOW or HIDE straight into that row's TabData. Edits change the TabData objects in place,
 * so getList returns the constructor's list with the user's choices already applied.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/*
 * タブ設定
 */
public class TabSettingAdapter extends ArrayAdapter<TabData> {
    /*
     * メンバ変数
     */
    ArrayList<TabData> m_List; //リスト

    /*
     * コンストラクタ
     */
    public TabSettingAdapter(Context context, int textViewResourceId, ArrayList<TabData> objects) {
        super(context, textViewResourceId, objects);

        m_List = objects;
    }

    /*
     * リスト取得処理
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.tab_setting_row, null);
        }

        // Final so the toggle listener below changes this row's item even after the view is
        // recycled for another item.
        final TabData tabData = getItem(position);

        ImageView img = (ImageView)rowView.findViewById(R.id.drag_handle);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)img.getLayoutParams();
        layoutParams.width = (int)(Utility.getScale() * (float)100);
        layoutParams.height =(int)(Utility.getScale() * (float)100);


        TextView txt = (TextView)rowView.findViewById(R.id.title);
        txt.setText(tabData.m_strName);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float)48);

        ToggleButton toggleButton = (ToggleButton)rowView.findViewById(R.id.toggle_button);
        // The listener is attached before setChecked. Otherwise, on a recycled row, the old
        // listener would fire for the new state and overwrite the previous item's m_ShowType; in
        // this order it just writes this item's own value back.
        toggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    tabData.m_ShowType = ShowType.SHOW;
                else
                    tabData.m_ShowType = ShowType.HIDE;
            }
        });

        if(tabData.m_ShowType == ShowType.SHOW)
            toggleButton.setChecked(true);
        else
            toggleButton.setChecked(false);

        // The tab with code "points" keeps its current state but has no visible toggle, and
        // INVISIBLE keeps the row layout unchanged. m_strCode must not be null here, or equals
        // throws.
        if(!tabData.m_strCode.equals("points")){
                toggleButton.setVisibility(View.VISIBLE);
        }else{
            toggleButton.setVisibility(View.INVISIBLE);

    }
        return rowView;
    }

    /*
     * リスト取得処理
     */
    public ArrayList<TabData> getList(){
        // Returns the same list the adapter displays, including any show or hide changes made
        // through the toggles.
        return m_List;
    }

    /*
     * 選択無効
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as a whole; the toggle still takes touches.
        return false;
    }
}
