/*
 * Builds the app information screen. It inflates a layout and sizes the navigation bar, title,
 * back button, version text and license text with Utility.getScale(). It then fills in the
 * installed version name and the NOTICE.md asset text and shows the view. The back button only
 * finishes the activity. Analytics setup comes from GoogleAnalyticsActivity, and onStart reports
 * this screen after the base class has started tracking.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class AppInformationActivity extends GoogleAnalyticsActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so only the children's layout params, created from their
        // parents in the layout, are edited below before setContentView attaches the tree.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.app_information, null);
        
        View navigation = view.findViewById(R.id.navigation_bar);
        LayoutParams param = navigation.getLayoutParams();
        // Sizes are fixed pixel values multiplied by the scale; with a scale of 1.5 the bar
        // becomes 210 px high.
        param.height = (int)(140 * Utility.getScale());
        // タイトルサイズ
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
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
                finish();
            }
        });
          
        // バージョンフォントサイズ
        TextView version_text = (TextView) view.findViewById(R.id.version_title_txt);
        version_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        ((LinearLayout.LayoutParams) version_text.getLayoutParams()).topMargin = (int)(20 * Utility.getScale());
        
        // バージョン
        TextView version = (TextView) view.findViewById(R.id.version_txt);
        version.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        PackageManager pm = getPackageManager();
        String strVersion;
        try {
            // Reads this package's versionName. If the lookup fails, the error is traced and a
            // hard-coded version string is shown instead, so the text always gets the "ver "
            // prefix plus some value.
            strVersion = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utility.Trace(e);
            strVersion = "2.0.10";
        }
        version.setText("ver " + strVersion);
        
        ((LinearLayout.LayoutParams) version.getLayoutParams()).leftMargin = (int)(50 * Utility.getScale());
        
        
        // ライセンスタイトルフォントサイズ
        TextView license_text_title = (TextView) view.findViewById(R.id.license_title_txt);
        license_text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        // ライセンスフォントサイズ
        TextView license_text = (TextView) view.findViewById(R.id.license_txt);
        license_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        license_text.setText(getLicenseTxt());

        
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) ((ScrollView) view.findViewById(R.id.scroll_view)).getLayoutParams();
        int margin = (int) (50 * Utility.getScale());
        layout.setMargins(margin, margin, margin, margin);
        
	    // Called only after every params change, so the first layout pass already uses the scaled
	    // sizes.
	    setContentView(view);

    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs after super.onStart(), which starts the tracker, so the screen view is sent while
        // tracking is active.
        m_Analytics.sendScreenView(ScreenType.APP_INFORMATION.getScreenName());
    }
    
   
    @Override
    protected void onStop()
    {

        super.onStop();

    }
    
    private String getLicenseTxt()
    {
        String text = "";
        // Starts from an empty string and appends the whole NOTICE.md asset text read through
        // Utility.
        text += Utility.getAssetsText(this, "NOTICE.md");
        return text;
    }
}
