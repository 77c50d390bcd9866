/*
 * Hosts TabSettingFragment in the fragment_layout container, created with "first" set to false so
 * it opens as a re-edit of the tabs rather than first-run setup. Pressing back calls saveTab on
 * the fragment before the normal back handling closes the screen, so the tabs are saved on every
 * back press.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.os.Bundle;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.fragment.TabSettingFragment;

/**
 * タブ設定画面Activity.
 *
 */
public class TabSettingActivity extends GoogleAnalyticsActivity {

    /** The tab setting fragment. */
    TabSettingFragment m_Fragment;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // フラグメント用画面を設定
        setContentView(R.layout.fragment_layout);

        // 初回起動フラグをOFFにして設定画面の再表示にする
        Bundle param = new Bundle();
        param.putBoolean("first", false);
        // 面登録
        m_Fragment = TabSettingFragment.newInstance(param);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, m_Fragment).commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // タブの保存
        m_Fragment.saveTab();
        super.onBackPressed();
    }
}
