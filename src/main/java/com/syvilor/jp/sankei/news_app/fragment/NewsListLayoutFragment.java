/*
 * Lists the news-list genres from the saved tab settings and lets the user open a layout picker
 * for each one, then writes the chosen layout back into the settings. onCreateView scales and
 * fills the header, then refresh loads the tab list into m_TabListData and builds the adapter from
 * the genres that qualify. Tapping a row sends a clone of that genre to
 * NewsListLayoutSelectActivity; onActivityResult matches the returned genre back into
 * m_TabListData, saves it and redraws. When the host is FirstSettingActivity, its
 * m_bStartActivityForResultFlg is set during that round trip, so onStart skips the screen-view hit
 * on return.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.activity.FirstSettingActivity;
import com.syvilor.jp.sankei.news_app.activity.NewsListLayoutSelectActivity;
import com.syvilor.jp.sankei.news_app.adapter.NewsListLayoutAdapter;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

//*********************************************************
//クラス名    ：NewsListLayoutFragment
//概要        ：記事一覧画面のレイアウトのカスタマイズ画面
//*********************************************************
public class NewsListLayoutFragment extends Fragment implements AdapterView.OnItemClickListener {

    // リストビュー
    ListView m_ListView;
    // アダプタ
    NewsListLayoutAdapter m_Adapter;
    // タブリストデータ
    TabListData m_TabListData;

    /**
     * onCreateView reads getArguments() without a null check, so arguments must be attached before
     * the view is built; newInstance does that.
     */
    @Deprecated
    public NewsListLayoutFragment() {
    }

    //*********************************************************
    //関数名    ：newInstance
    //概要      ：インスタンス生成
    //引数      ：Bundle
    //戻り値    ：NewsListLayoutFragment
    //*********************************************************
    public static NewsListLayoutFragment newInstance(Bundle args) {
        // The Bundle passed here is where the optional boolean "first" comes from, which selects
        // the header mode.
        NewsListLayoutFragment fragment = new NewsListLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //*********************************************************
    //関数名    ：onCreate
    //概要      ：オンクリエイト
    //引数      ：Bundle
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //*********************************************************
    //関数名    ：onCreateView
    //概要      ：オンクリエイトビュー
    //引数      ：LayoutInflater, ViewGroup, Bundle
    //戻り値    ：View
    //*********************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.news_list_layout, null);

        // A missing "first" key counts as false, which gives back-button mode.
        boolean bFirst = getArguments().getBoolean("first", false);

        View navigation_bar = layout.findViewById(R.id.navigation_bar);
        ViewGroup.LayoutParams navigation_bar_params = navigation_bar.getLayoutParams();
        // Sizes are design pixel values multiplied by Utility.getScale(); with a scale of 0.5 the
        // bar becomes 70 px high.
        navigation_bar_params.height = (int)(140 * Utility.getScale());

        Button back_button = (Button) layout.findViewById(R.id.back_button);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView explanation = (TextView) layout.findViewById(R.id.explanation);
        // COMPLEX_UNIT_PX makes the scaled number raw pixels rather than sp, so text follows the
        // same scale as the layout sizes.
        explanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)explanation.getLayoutParams();
        // Margins are 50 left/right and 30 top/bottom before scaling; a scale of 1.5 gives 75 and
        // 45 px, with the int cast truncating any fraction.
        params.setMargins((int)(50 * Utility.getScale()), (int)(30 * Utility.getScale()), (int)(50 * Utility.getScale()), (int)(30 * Utility.getScale()));

        // Normal mode: a 60-unit title and a back button sized 254×116 with a 12-unit left margin,
        // all scaled.
        if(!bFirst) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
            RelativeLayout.LayoutParams back_button_params = (RelativeLayout.LayoutParams)back_button.getLayoutParams();
            back_button_params.width = (int) (254 * Utility.getScale());
            back_button_params.height = (int) (116 * Utility.getScale());
            back_button_params.leftMargin = (int) (12 * Utility.getScale());
            back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the button are turned off before finish(), so further taps while
                    // the activity closes do nothing.
                    v.setClickable(false);
                    getActivity().finish();
                }
            });
        } else {
            // First-setup mode hides the back button, centers the title through a
            // CENTER_HORIZONTAL rule and swaps in the setup title and explanation strings.
            back_button.setVisibility(View.GONE);
            title.setText(R.string.news_list_layout_change);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
            RelativeLayout.LayoutParams title_params = (RelativeLayout.LayoutParams)title.getLayoutParams();
            title_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            explanation.setText(R.string.possible_before_change);
        }

        // ViewMapping
        m_ListView = (ListView) layout.findViewById(R.id.list_view);
        // The fragment itself handles row taps through onItemClick.
        m_ListView.setOnItemClickListener(this);

        // refresh sets the adapter on m_ListView, so it has to run after the list view is looked
        // up above.
        refresh();

        return layout;
    }

    //*********************************************************
    //関数名    ：onAttach
    //概要      ：オンアタッチ
    //引数      ：Activity
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //*********************************************************
    //関数名    ：onStart
    //概要      ：オンスタート
    //引数      ：なし
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onStart() {
        super.onStart();

        boolean bSendFlg = true;

        // The screen view is sent unless the host is FirstSettingActivity with its flag set, which
        // happens only while the picker from onItemClick is open, so returning from it is not
        // counted again.
        if (getActivity() instanceof FirstSettingActivity) {
            bSendFlg = !((FirstSettingActivity) getActivity()).m_bStartActivityForResultFlg;
        }

        if(bSendFlg) {
            // GoogleAnalytics スクリーン表示
            GoogleAnalyticsApplication app = (GoogleAnalyticsApplication) getActivity().getApplication();
            // Reports the screen under the name held by ScreenType.NEWS_LIST_LAYOUT.
            app.sendScreenView(ScreenType.NEWS_LIST_LAYOUT.getScreenName());
        }
    }

    //*********************************************************
    //関数名    ：onResume
    //概要      ：オンレジューム
    //引数      ：なし
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onResume() {
        super.onResume();

        // Restores the clickable state that onItemClick turns off before it launches the picker.
        m_ListView.setClickable(true);
    }

    //*********************************************************
    //関数名    ：onDestroy
    //概要      ：オンデストロイ
    //引数      ：なし
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //*********************************************************
    //関数名    ：onItemClick
    //概要      ：リストアイテムクリック時
    //引数      ：AdapterView<?>, View, int, long
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turned off here and turned back on in onResume, after the picker returns.
        m_ListView.setClickable(false);

        // ActivityForResult中フラグを設定
        if (getActivity() instanceof FirstSettingActivity) {
            ((FirstSettingActivity) getActivity()).m_bStartActivityForResultFlg = true;
        }

        // 記事一覧レイアウト切り替え時
        Intent intent = new Intent(getActivity(), NewsListLayoutSelectActivity.class);
        // The name prefix below is set on the object returned by clone(), which is what the picker
        // receives.
        GenreData data = m_Adapter.getItem(position).clone();

        // When a tab holds more than one genre, the picker shows "tab-genre": a tab "Economy" with
        // genre "Markets" becomes "Economy-Markets"; a genre in a single-genre tab keeps its own
        // name.
        if (data.m_TabData.m_GenreList.size() > 1) {
            data.m_strName = data.m_TabData.m_strName + "-" + data.m_strName;
        }

        // Sent as a serializable extra under "GenreData", the same key that onActivityResult reads
        // back.
        intent.putExtra("GenreData", data);
        startActivityForResult(intent, 0);
    }

    //*********************************************************
    //関数名    ：onActivityResult
    //概要      ：アクティビティリザルト
    //引数      ：int, int, Intent
    //戻り値    ：なし
    //*********************************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared first so that the next onStart sends its screen view again.
        super.onActivityResult(requestCode, resultCode, data);

        // ActivityForResultフラグを初期化
        if (getActivity() instanceof FirstSettingActivity) {
            ((FirstSettingActivity) getActivity()).m_bStartActivityForResultFlg = false;
        }

        // 返ってきた記事一覧レイアウトをタブリスト・ジャンルリストに反映
        GenreData genreData = (GenreData) data.getSerializableExtra("GenreData");
        // indexOf relies on TabData.equals to find the stored tab that matches the one carried by
        // the returned genre.
        int nIndex = m_TabListData.m_List.indexOf(genreData.m_TabData);
        // ListView.INVALID_POSITION is -1, the same value indexOf returns when nothing matches, so
        // either failed lookup skips the update.
        if (nIndex != ListView.INVALID_POSITION) {
            TabData tabData = m_TabListData.m_List.get(nIndex);
            // The returned genre is pointed at the stored tab before its own lookup, so
            // GenreData.equals compares against the stored tab.
            genreData.m_TabData = tabData;
            int nGenreIndex = tabData.m_GenreList.indexOf(genreData);
            if (nGenreIndex != ListView.INVALID_POSITION) {
                GenreData tmpgenreData = tabData.m_GenreList.get(nGenreIndex);
                // Only the layout type moves onto the stored genre; everything else in the
                // returned object, including the "tab-genre" name built in onItemClick, is
                // dropped.
                tmpgenreData.m_LayoutType = genreData.m_LayoutType;

                tabData.m_GenreList.set(nGenreIndex, tmpgenreData);
            }

            m_TabListData.m_List.set(nIndex, tabData);
        }

        // ローカルStrage保存
        Utility.saveTabJson(getActivity(), m_TabListData);

        // アダプターノティファイ
        m_Adapter.notifyDataSetChanged();
        // 描画更新
        m_ListView.invalidate();
    }


    //*********************************************************
    //関数名    ：refresh
    //概要      ：リフレッシュ
    //引数      ：なし
    //戻り値    ：なし
    //*********************************************************
    private void refresh() {
        // 設定データ取得
        m_TabListData = Utility.getTabListData(getActivity(), ShowType.ALL, false);
        // If the settings cannot be loaded, the list gets no adapter and stays empty.
        if (m_TabListData == null) {
            return;
        }

        // Holds the same GenreData references taken from m_TabListData, in tab order and then
        // genre order.
        ArrayList<GenreData> genreDatas = new ArrayList<>();

        int tabCount = m_TabListData.m_List.size();
        for (int i = 0; i < tabCount; ++i) {
            TabData tabData = m_TabListData.m_List.get(i);
            int genreCount = tabData.m_GenreList.size();
            // Only NEWS_LIST and SANKEI_WEST tabs add rows, and in both only genres of type
            // NEWS_LIST; a NEWS_LIST tab with two qualifying genres plus a SANKEI_WEST tab with
            // one gives three rows.
            switch (tabData.m_TabType) {
                case NEWS_LIST:
                    // The single-genre branch applies the same type filter to element 0, so it
                    // yields the same rows as the loop below.
                    if (genreCount == 1) {
                        GenreData data = tabData.m_GenreList.get(0);
                        if (data.m_GenreType == GenreType.NEWS_LIST) {
                            genreDatas.add(data);
                        }
                    } else {
                        for (int j = 0; j < genreCount; ++j) {
                            GenreData data = tabData.m_GenreList.get(j);
                            if (data.m_GenreType == GenreType.NEWS_LIST) {
                                genreDatas.add(data);
                            }
                        }
                    }
                    break;

                case SANKEI_WEST:
                    // サンケイWESTはジャンルタイプNEWS_LIST限定にする
                    for (int j = 0; j < genreCount; ++j) {
                        GenreData data = tabData.m_GenreList.get(j);
                        if (data.m_GenreType == GenreType.NEWS_LIST) {
                            genreDatas.add(data);
                        }
                    }
                    break;

                // Every other tab type adds nothing to the list.
                default:
                    break;
            }
        }

        // ジャンルデータをアダプターにセット
        m_Adapter = new NewsListLayoutAdapter(getActivity(), 0, genreDatas);
        // A new adapter replaces the old one on each refresh, so m_Adapter always matches the list
        // that was built last.
        m_ListView.setAdapter(m_Adapter);
    }

    /**
     * Works the same as refresh() but takes the Context from the caller instead of getActivity();
     * m_ListView must already exist, so it can only be called after onCreateView.
     */
    public void refresh(Context context) {
        // 設定データ取得
        m_TabListData = Utility.getTabListData(context, ShowType.ALL, false);
        if (m_TabListData == null) {
            return;
        }

        ArrayList<GenreData> genreDatas = new ArrayList<>();

        int tabCount = m_TabListData.m_List.size();
        for (int i = 0; i < tabCount; ++i) {
            TabData tabData = m_TabListData.m_List.get(i);
            int genreCount = tabData.m_GenreList.size();
            switch (tabData.m_TabType) {
                case NEWS_LIST:
                    if (genreCount == 1) {
                        GenreData data = tabData.m_GenreList.get(0);
                        if (data.m_GenreType == GenreType.NEWS_LIST) {
                            genreDatas.add(data);
                        }
                    } else {
                        for (int j = 0; j < genreCount; ++j) {
                            GenreData data = tabData.m_GenreList.get(j);
                            if (data.m_GenreType == GenreType.NEWS_LIST) {
                                genreDatas.add(data);
                            }
                        }
                    }
                    break;

                case SANKEI_WEST:
                    // サンケイWESTはジャンルタイプNEWS_LIST限定にする
                    for (int j = 0; j < genreCount; ++j) {
                        GenreData data = tabData.m_GenreList.get(j);
                        if (data.m_GenreType == GenreType.NEWS_LIST) {
                            genreDatas.add(data);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // ジャンルデータをアダプターにセット
        m_Adapter = new NewsListLayoutAdapter(context, 0, genreDatas);
        m_ListView.setAdapter(m_Adapter);
    }

    /**
     * Saves whatever m_TabListData refresh last loaded and returns the result of
     * Utility.saveTabJson; it holds nothing useful until a refresh has run.
     */
    public boolean saveTab(Context context) {
        // ローカルStrage保存
        return Utility.saveTabJson(context, m_TabListData);
    }

}
