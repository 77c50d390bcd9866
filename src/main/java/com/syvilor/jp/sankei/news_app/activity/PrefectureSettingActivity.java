/*
 * Lists every PrefectureType, marks one as selected and returns the chosen list position to the
 * caller. The initial selection comes from the int extra "prefecture", defaulting to the ordinal
 * of PrefectureType.NON, and tapping a row moves the selection in PrefectureAdapter. The on-screen
 * back button returns RESULT_OK with the selected position under "prefecture". The system back key
 * returns RESULT_CANCELED with no data, so only the on-screen button applies a change.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.adapter.PrefectureAdapter;
import com.syvilor.jp.sankei.news_app.enums.PrefectureType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/**
 * 都道府県の選択画面
 * 
 */
public class PrefectureSettingActivity extends GoogleAnalyticsActivity {
    
    /**
     * 都道府県リストのアダプタ
     */
    PrefectureAdapter m_Adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // レイアウト設定
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout mainLayout = (LinearLayout)inflater.inflate(R.layout.prefecture_setting, null);
        
        View navigationBar = mainLayout.findViewById(R.id.navigation_bar);
        LayoutParams params = navigationBar.getLayoutParams();
        params.height = (int)(140 * Utility.getScale());
        
        // 戻るボタン
        Button backButton = (Button)mainLayout.findViewById(R.id.back_button);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        backButtonParams.width  = (int)(254 * Utility.getScale());
        backButtonParams.height = (int)(116 * Utility.getScale());
        backButtonParams.leftMargin = (int)(12 * Utility.getScale());
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list is built from values() in declaration order, so this position equals
                // the enum ordinal; for example, position 0 maps back to
                // PrefectureType.values()[0].
                intent.putExtra("prefecture", m_Adapter.getSelectPosition());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        // タイトル
        TextView title = (TextView)mainLayout.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
        
        ListView listView = (ListView)mainLayout.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped position, then notifyDataSetChanged re-binds the rows so they
                // reflect the new selection.
                m_Adapter.setSelectPosition(position);
                m_Adapter.notifyDataSetChanged();
                
                parent.invalidate();
            }
        });
        
        LinearLayout.LayoutParams listViewParams = (LinearLayout.LayoutParams)listView.getLayoutParams();
        listViewParams.topMargin = (int)(100 * Utility.getScale());
        
        // The copy keeps values() order, which keeps list positions equal to ordinals, the same
        // numbering that the "prefecture" extra uses in both directions.
        PrefectureType[] prefectures = PrefectureType.values();
        int length = prefectures.length;
        ArrayList<PrefectureType> prefectureList = new ArrayList<PrefectureType>(length);
        for(int i=0; i < length; i++){
            prefectureList.add(prefectures[i]);
        }
        
        // アダプター設定
        m_Adapter = new PrefectureAdapter(this, 0, prefectureList, getIntent().getIntExtra("prefecture", PrefectureType.NON.ordinal()));
        listView.setAdapter(m_Adapter);
        
        setContentView(mainLayout);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        m_Analytics.sendScreenView(ScreenType.USER_INFORMATION_PREFECTURE.getScreenName());
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onBackPressed() {
        // No intent is attached, so the caller receives no "prefecture" value on this path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
