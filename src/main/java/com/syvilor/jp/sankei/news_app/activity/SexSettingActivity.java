/*
 * Shows a three-choice picker (none, male, female) with a check mark beside the chosen row,
 * starting from the int passed in the launching intent under "sex" and returning the chosen
 * value's ordinal to the caller. onCreate inflates the layout and sizes every bar, row, text and
 * image by multiplying fixed pixel values by Utility.getScale(). Each row's click handler calls
 * setSelectSex, which is the one place that both records m_SexType and toggles the check images.
 * The on-screen back button returns RESULT_OK with the selection, while the system back key
 * returns RESULT_CANCELED with no data, so a change only reaches the caller through the button.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.enums.SexType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class SexSettingActivity extends GoogleAnalyticsActivity {

    /**
     * Check-mark images for the three rows; for each of the three handled types, setSelectSex
     * shows one of them and hides the other two.
     */
    ImageView m_NonImg;
    ImageView m_MaleImg;
    ImageView m_FemaleImg;

    /**
     * Current selection, read from the intent in onCreate, replaced on every row click and sent
     * back as its ordinal by the back button.
     */
    SexType m_SexType;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.sex_setting, null);
        RelativeLayout navigationBarLayout = (RelativeLayout) layout.findViewById(R.id.navigation_bar);
        LinearLayout.LayoutParams navigationBarLayoutParams = (LinearLayout.LayoutParams)navigationBarLayout.getLayoutParams();
        // Sizes are fixed pixel values times the shared scale factor; for example, with a scale of
        // 1.5 the bar is 210 px high with a 150 px gap below it.
        navigationBarLayoutParams.height = (int)(140 * Utility.getScale());
        navigationBarLayoutParams.bottomMargin = (int)(100 * Utility.getScale());
        // 戻るボタン
        Button backButton = (Button) layout.findViewById(R.id.back_button);
        RelativeLayout.LayoutParams backButtonLayoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        backButtonLayoutParams.width = (int)(254 * Utility.getScale());
        backButtonLayoutParams.height = (int)(116 * Utility.getScale());
        backButtonLayoutParams.leftMargin = (int)(12 * Utility.getScale());
        // This button returns the selection; the system back key goes through onBackPressed
        // instead and discards it.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the ordinal is sent, so the caller has to map it back with the same SexType
                // order, as SexType.convert does with the incoming value in onCreate.
                intent.putExtra("sex", m_SexType.ordinal());
                // RESULT_OK is returned even when the user never changed the selection.
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        TextView titleText = (TextView)layout.findViewById(R.id.title);
        // The unit is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels that are already
        // scaled, not sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());

        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.non_layout);
        LinearLayout.LayoutParams linnearParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
        linnearParams.height = (int)(100 * Utility.getScale());
        // The whole row is the click target, so tapping the label or the empty space both select
        // it.
        linearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectSex(SexType.NON);
            }
        });

        TextView nonText = (TextView)layout.findViewById(R.id.non_text);
        nonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        LinearLayout.LayoutParams nonParams = (LinearLayout.LayoutParams)nonText.getLayoutParams();
        nonParams.leftMargin = (int)(50 * Utility.getScale());
        m_NonImg = (ImageView) layout.findViewById(R.id.non_check_img);
        LinearLayout.LayoutParams checkParams = (LinearLayout.LayoutParams)m_NonImg.getLayoutParams();
        checkParams.width = (int)(48 * Utility.getScale());
        checkParams.height = (int)(48 * Utility.getScale());
        checkParams.rightMargin = (int)(50 * Utility.getScale());

        LinearLayout linearLayoutMale = (LinearLayout) layout.findViewById(R.id.male_layout);
        LinearLayout.LayoutParams linearParamnsMale = (LinearLayout.LayoutParams)linearLayoutMale.getLayoutParams();
        linearParamnsMale.height = (int)(100 * Utility.getScale());
        linearLayoutMale.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectSex(SexType.MALE);
            }
        });

        TextView maleText = (TextView)layout.findViewById(R.id.male_text);
        maleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        LinearLayout.LayoutParams maleParams = (LinearLayout.LayoutParams)maleText.getLayoutParams();
        maleParams.leftMargin = (int)(50 * Utility.getScale());
        m_MaleImg = (ImageView) layout.findViewById(R.id.male_check_img);
        LinearLayout.LayoutParams checkParamsMale = (LinearLayout.LayoutParams)m_MaleImg.getLayoutParams();
        checkParamsMale.width = (int)(48 * Utility.getScale());
        checkParamsMale.height = (int)(48 * Utility.getScale());
        checkParamsMale.rightMargin = (int)(50 * Utility.getScale());

        LinearLayout linearLayoutFemale = (LinearLayout) layout.findViewById(R.id.female_layout);
        LinearLayout.LayoutParams linearParamnsFemale = (LinearLayout.LayoutParams)linearLayoutFemale.getLayoutParams();
        linearParamnsFemale.height = (int)(100 * Utility.getScale());
        linearLayoutFemale.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectSex(SexType.FEMALE);
            }
        });

        TextView femaleText = (TextView)layout.findViewById(R.id.female_text);
        femaleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        LinearLayout.LayoutParams femaleParams = (LinearLayout.LayoutParams)femaleText.getLayoutParams();
        femaleParams.leftMargin = (int)(50 * Utility.getScale());
        m_FemaleImg = (ImageView) layout.findViewById(R.id.female_check_img);
        LinearLayout.LayoutParams checkParamsFemale = (LinearLayout.LayoutParams)m_FemaleImg.getLayoutParams();
        checkParamsFemale.width = (int)(48 * Utility.getScale());
        checkParamsFemale.height = (int)(48 * Utility.getScale());
        checkParamsFemale.rightMargin = (int)(50 * Utility.getScale());

        // 引数からセット
        m_SexType = SexType.convert(getIntent().getIntExtra("sex", SexType.NON.ordinal()));
        setSelectSex(m_SexType);

        // The content view is set only after every size has been applied to the inflated tree.
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 画面表示を送信する
        m_Analytics.sendScreenView(ScreenType.USER_INFORMATION_SEX.getScreenName());
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Reports RESULT_CANCELED with no intent data, so the caller gets no "sex" value and any
     * change made on this screen is dropped.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Stores the type before the switch, so a value outside the three cases is still recorded even
     * though the check images stay as they were.
     */
    private void setSelectSex(SexType type) {
        m_SexType = type;
        switch(type){
            case NON:
                m_NonImg.setVisibility(View.VISIBLE);
                m_MaleImg.setVisibility(View.INVISIBLE);
                m_FemaleImg.setVisibility(View.INVISIBLE);
                break;
            case MALE:
                m_NonImg.setVisibility(View.INVISIBLE);
                m_MaleImg.setVisibility(View.VISIBLE);
                m_FemaleImg.setVisibility(View.INVISIBLE);
                break;
            case FEMALE:
                m_NonImg.setVisibility(View.INVISIBLE);
                m_MaleImg.setVisibility(View.INVISIBLE);
                m_FemaleImg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
