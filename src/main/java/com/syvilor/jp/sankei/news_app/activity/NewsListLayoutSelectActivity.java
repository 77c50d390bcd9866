/*
 * Lets the user pick one of two list layouts for a single genre and hands the genre back to the
 * caller. onCreate reads the GenreData extra, copies its current layout into m_LayoutType, sizes
 * the views by Utility.getScale() and marks the current choice with a check image. Tapping either
 * row changes only m_LayoutType and the check marks. The choice is written into m_GenreData when
 * the user leaves through the on-screen or the system back button, and both return RESULT_CANCELED
 * with the genre under the same "GenreData" key.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

/**
 * ジャンル一覧画面におけるジャンル別レイアウトの選択画面
 *
 */
public class NewsListLayoutSelectActivity extends GoogleAnalyticsActivity {
    
    /**
     * ジャンルのデータ
     */
    GenreData m_GenreData;
    
    /**
     * 選択されたレイアウトタイプ
     */
    LayoutType m_LayoutType;
    
    /**
     * 小レイアウト選択ボタン
     */
    LinearLayout m_SmallLayout;
    
    /**
     * 小レイアウト用チェック画像
     */
    ImageView m_SmallCheckImg;
    
    /**
     * 大レイアウト選択ボタン
     */
    LinearLayout m_LargeLayout;
    
    /**
     * 大レイアウト用チェック画像
     */
    ImageView m_LargeCheckImg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Precondition: the caller must put a GenreData under this key, because the following
        // lines read its fields directly.
        m_GenreData = (GenreData)getIntent().getSerializableExtra("GenreData");
        
        // 選択されたレイアウトを保持
        m_LayoutType = m_GenreData.m_LayoutType;
        
        // レイアウト設定
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout mainLayout = (LinearLayout)inflater.inflate(R.layout.news_list_layout_select, null);
        
        View navigationBar = mainLayout.findViewById(R.id.navigation_bar);
        LayoutParams params = navigationBar.getLayoutParams();
        // Pixel sizes are design values multiplied by Utility.getScale() and truncated by the int
        // cast; for example, a scale of 0.5 gives 140 × 0.5 = 70 px for the bar and 254 × 0.5 =
        // 127 px for the back button width.
        params.height = (int)(140 * Utility.getScale());
        
        // 戻るボタン
        Button backButton = (Button)mainLayout.findViewById(R.id.back_button);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        backButtonParams.width  = (int)(254 * Utility.getScale());
        backButtonParams.height = (int)(116 * Utility.getScale());
        backButtonParams.leftMargin = (int)(12 * Utility.getScale());
        mainLayout.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Commit the pending choice into the genre before returning it, so the caller
                // receives the last tapped layout even though the result code is RESULT_CANCELED.
                m_GenreData.m_LayoutType = m_LayoutType;
                
                Intent intent = new Intent();
                intent.putExtra("GenreData", m_GenreData);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        
        // タイトル
        TextView title = (TextView)mainLayout.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
        title.setText(m_GenreData.m_strName);
        
        // 1段表示
        m_SmallLayout = (LinearLayout)mainLayout.findViewById(R.id.small_layout);
        m_SmallLayout.getLayoutParams().height = (int)(100 * Utility.getScale());
        m_SmallLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the pending value and the check marks change here; nothing is returned
                // until a back action, and TITLE is the type paired with the small row.
                m_LayoutType = LayoutType.TITLE;
                
                m_SmallCheckImg.setVisibility(View.VISIBLE);
                m_LargeCheckImg.setVisibility(View.INVISIBLE);
            }
        });
        
        // The click listeners above refer to the check images assigned here, which works because
        // clicks can only arrive after onCreate has finished.
        m_SmallCheckImg = (ImageView)mainLayout.findViewById(R.id.small_check_img);
        LinearLayout.LayoutParams smallCheckImgParams = (LinearLayout.LayoutParams)m_SmallCheckImg.getLayoutParams();
        smallCheckImgParams.width  = (int)(65 * Utility.getScale());
        smallCheckImgParams.height = (int)(50 * Utility.getScale());
        smallCheckImgParams.rightMargin = (int)(30 * Utility.getScale());
        
        // 2段表示
        m_LargeLayout = (LinearLayout)mainLayout.findViewById(R.id.large_layout);
        m_LargeLayout.getLayoutParams().height = (int)(100 * Utility.getScale());
        m_LargeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // PHOTO is paired with the large row; the two check images are toggled so that
                // exactly one is visible.
                m_LayoutType = LayoutType.PHOTO;

                m_SmallCheckImg.setVisibility(View.INVISIBLE);
                m_LargeCheckImg.setVisibility(View.VISIBLE);
            }
        });
        
        m_LargeCheckImg = (ImageView)mainLayout.findViewById(R.id.large_check_img);
        LinearLayout.LayoutParams largeCheckImgParams = (LinearLayout.LayoutParams)m_LargeCheckImg.getLayoutParams();
        largeCheckImgParams.width  = (int)(65 * Utility.getScale());
        largeCheckImgParams.height = (int)(50 * Utility.getScale());
        largeCheckImgParams.rightMargin = (int)(30 * Utility.getScale());
        
        // 選択されたレイアウトに対してチェック画像を表示
        if(m_GenreData.m_LayoutType == LayoutType.TITLE){
            m_SmallCheckImg.setVisibility(View.VISIBLE);
            m_LargeCheckImg.setVisibility(View.INVISIBLE);
        }else{
            m_SmallCheckImg.setVisibility(View.INVISIBLE);
            m_LargeCheckImg.setVisibility(View.VISIBLE);
        }
        
        TextView smallText = (TextView)mainLayout.findViewById(R.id.small_text);
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        TextView largeText = (TextView)mainLayout.findViewById(R.id.large_text);
        largeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        setContentView(mainLayout);
    }

    @Override
    public void onBackPressed() {
        // 選択されたレイアウトを保持
        m_GenreData.m_LayoutType = m_LayoutType;
        
        Intent intent = new Intent();
        intent.putExtra("GenreData", m_GenreData);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
