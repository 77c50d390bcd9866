/*
 * Lets the user choose a birthday and hands it back to the caller as an activity result. The
 * incoming "birthday" extra, a yyyyMMdd string, seeds the DatePicker; when it is missing or cannot
 * be parsed, the picker falls back to 1 January 1980. The back button in the navigation bar
 * returns the picked date with RESULT_OK, while the system back key returns RESULT_CANCELED.
 * Future dates are blocked by setMaxDate on Honeycomb and later, and by a check with an error
 * dialog on older versions.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdaySettingActivity extends GoogleAnalyticsActivity
{
    
    /**
     * Shared by both click listeners, which read year, month and day from it when building the
     * result.
     */
    DatePicker m_DatePicker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.birthday_setting, null);
        
        View navigation = view.findViewById(R.id.navigation_bar);
        LayoutParams param = navigation.getLayoutParams();
        param.height = (int)(140 * Utility.getScale());
        // 戻るボタン
        Button back = (Button) view.findViewById(R.id.back_button);
        param = back.getLayoutParams();
        param.width = (int)(254 * Utility.getScale());
        param.height = (int)(116 * Utility.getScale());
        ((RelativeLayout.LayoutParams) param).leftMargin = (int) (12 * Utility.getScale());
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Before Honeycomb the picker has no maximum date, so the chosen date is compared
                // with now. A later date opens an error dialog and returns without finishing. Any
                // exception in this check is traced, and the date is returned anyway.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Calendar src = Calendar.getInstance();
                        // The clone keeps the current time of day and replaces only year, month
                        // and day. Picking today therefore gives an equal instant and passes the
                        // check, while tomorrow fails it.
                        Calendar dst = (Calendar) src.clone();
                        dst.set(m_DatePicker.getYear(), m_DatePicker.getMonth(), m_DatePicker.getDayOfMonth());
                        if (src.before(dst)) {
                            Bundle arg = new Bundle();
                            arg.putString("MESSAGE", getString(R.string.birthday_error_message));
                            arg.putString("POSITIVE", getString(R.string.ok));
                            arg.putBoolean("CANCELABLE", true);
                            SimpleDialog dialog = new SimpleDialog(arg, null);
                            dialog.show(getSupportFragmentManager(), "TAB_FINISH_DIALOG_TAG");
                            return;
                        }
                    } catch (Exception e) {
                        Utility.Trace(e);
                    }
                }
                
                Intent i=new Intent();
                // DatePicker months are zero-based, hence +1; 15 January 1980 becomes "19800115",
                // the same format parsed in onCreate.
                i.putExtra("birthday",
                        String.format("%04d%02d%02d",
                                m_DatePicker.getYear(),
                                m_DatePicker.getMonth()+1,
                                m_DatePicker.getDayOfMonth()));
                setResult(RESULT_OK,i);
                finish();
            }
        });
          
        // タイトルフォントサイズ
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
        // 日付設定
        m_DatePicker = (DatePicker)view.findViewById(R.id.date_picker);
        String birthday = getIntent().getStringExtra("birthday");
        if (birthday != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                Calendar c = Calendar.getInstance();
                // For "19800115" the calendar yields year 1980, month 0 and day 15, which
                // updateDate takes in the same zero-based form.
                c.setTime(sdf.parse(birthday));
                m_DatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                Utility.Trace(e);
                // 1 - 1 is January in the picker's zero-based months.
                m_DatePicker.updateDate(1980, 1 - 1, 1);
            }
        } else {
            m_DatePicker.updateDate(1980, 1 - 1, 1);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Caps the selectable date at the moment the screen opens.
            m_DatePicker.setMaxDate(new Date().getTime());
        }
        
        Button set = (Button) view.findViewById(R.id.set_button);
        set.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        LinearLayout.LayoutParams set_prm = (LinearLayout.LayoutParams) set.getLayoutParams();
        set_prm.width = (int) (390 * Utility.getScale());
        set_prm.topMargin = (int) (50 * Utility.getScale());
        set.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i=new Intent();
                i.putExtra("birthday",
                        String.format("%04d%02d%02d",
                                m_DatePicker.getYear(),
                                m_DatePicker.getMonth()+1,
                                m_DatePicker.getDayOfMonth()));
                setResult(RESULT_OK,i);
                finish();
            }
        });
        // The set button is sized and wired but hidden, so the back button is the visible way to
        // confirm a date.
        set.setVisibility(View.GONE);
        
        setContentView(view);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // Sent after the base onStart has started tracking.
        m_Analytics.sendScreenView(ScreenType.USER_INFORMATION_BIRTHDAY.getScreenName());
        
    }
    
   
    @Override
    protected void onStop()
    {

        super.onStop();

    }
    
    @Override
    public void onBackPressed()
    {
        // Marks the result as cancelled before the default back handling finishes the activity, so
        // the caller receives no date.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    
}
