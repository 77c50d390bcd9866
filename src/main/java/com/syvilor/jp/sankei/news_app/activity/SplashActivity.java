/*
 * Runs the launch sequence and decides which screen comes next. onCreate measures the display and
 * scale, starts analytics, creates the "file" and "img" folders in internal storage, saves
 * push-notification extras into m_PushData, and starts the startup and genre download tasks in the
 * background. A VIEW intent with a usable URL opens an article or the main screen directly; in
 * every other case the policy agreement check starts. finishPolicyAgreeCheck waits until the logo
 * has shown for two seconds and routes to the policy, user registration, information or main
 * screen, or first starts InformationDownloadTask, whose callback finishInformationDownload makes
 * the final choice. Network failures show a dialog whose buttons close this activity, and tasks
 * still running are cancelled in onStop.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.fragment.NewsFragment;
import com.syvilor.jp.sankei.news_app.task.GenreDownloadTask;
import com.syvilor.jp.sankei.news_app.task.InformationDownloadTask;
import com.syvilor.jp.sankei.news_app.task.PolicyAgreeCheckTask;
import com.syvilor.jp.sankei.news_app.task.StartupTask;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity
        extends FragmentActivity
        implements PolicyAgreeCheckTask.PolicyAgreeCheckListener, InformationDownloadTask.InformationDownloadListener
{
    /**
     * Minimum time in milliseconds that the logo stays up, counted from m_lStartTime.
     */
    private static long SHOW_LOGO_TIME = 2000;
    /**
     * Set in onCreate after the background tasks start; finishPolicyAgreeCheck uses it to work out
     * how much longer to wait.
     */
    long m_lStartTime;

    /**
     * Kept in a field so onStop can cancel it while it is still running.
     */
    PolicyAgreeCheckTask m_PolicyAgreeCheckTask;

    InformationDownloadTask m_InformationDownloadTask;
    RelativeLayout m_Layout;

    /**
     * Non-null only when the launch intent carried a "message" extra; it is forwarded to whichever
     * screen is opened next.
     */
    PushData m_PushData;

    GoogleAnalyticsApplication m_Analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display size and scale are measured here, before any other screen runs, because screens
        // such as the sex setting screen call Utility.getScale() with no context.
        Utility.getDisplaySize(this);
        Utility.getScale(this);

        m_Analytics = (GoogleAnalyticsApplication)getApplication();
        // init must run before onStart, which calls start and sendScreenView on the same object.
        m_Analytics.init();

        // ファイルを扱うためのディレクトリを作成する
        File root = getFilesDir();
        // Internal storage root for downloaded files such as genre.json and the information file
        // read in finishPolicyAgreeCheck; "img" is created next to it.
        File jsonFileDir = new File(root.getAbsolutePath() + "/file/");
        if (!jsonFileDir.exists()) {
            jsonFileDir.mkdirs();
        }
        File imgFileDir = new File(root.getAbsolutePath() + "/img/");
        if (!imgFileDir.exists()) {
            imgFileDir.mkdirs();
        }

        // レイアウト設定
        m_Layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.splash, null);
        setContentView(m_Layout);

        // Static flag on NewsFragment, reset to true on every launch that passes through this
        // screen.
        NewsFragment.m_bFirstFlg = true;

        // プッシュ通知データが取れる場合取得する
        Intent startIntent = getIntent();
        String strText = startIntent.getStringExtra("message");
        // The presence of "message" alone decides whether push data exists; the id, URL and expiry
        // extras may still be null.
        if(strText != null) {
            m_PushData = new PushData();
            m_PushData.m_strID = startIntent.getStringExtra("id");
            m_PushData.m_strTitle = strText;
            m_PushData.m_strURL = startIntent.getStringExtra("sc");
            m_PushData.m_strTimeStamp = startIntent.getStringExtra("expire");
        }

        // 起動時タスクを開始させる
        StartupTask startupTask = new StartupTask(getApplicationContext());
        // Before HONEYCOMB_MR2 plain execute() is used; from that version on, the thread-pool
        // executor lets these tasks run in parallel instead of one after another on the default
        // serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            startupTask.execute();
        }else{
            startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // ジャンルをダウンロードする
        GenreDownloadTask task = new GenreDownloadTask(getApplicationContext());
        task.setGenreDownloadListener(new GenreDownloadTask.GenreDownloadListener()
        {
            @Override
            public void finishGenreDownload(ResultType resultType) {
                // On any non-success result, the genre.json bundled in assets is copied into
                // files/file/, so a genre list exists even without the network.
                if (resultType != ResultType.SUCCESS) {
                    // 失敗したのでassetsからfilesDirにコピーする
                    File root = getFilesDir();
                    File fileDir = new File(root.getAbsolutePath() + "/file/");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    Utility.copyAssets(getApplicationContext(), fileDir.getAbsolutePath(), "genre.json");
                }
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            task.execute();
        }else{
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // 開始時間を保存する
        m_lStartTime = System.currentTimeMillis();

        // ディープリンクの判定
        if (startIntent.getAction() == Intent.ACTION_VIEW) {
            // ディープリンク経由での起動なのでurlを取得する
            Uri url = startIntent.getData();
            // A VIEW intent with no data URI falls through to the normal policy check.
            if (url != null) {
                // URLが取得できたのでホストを取得する
                String strURL = url.getScheme();
                if (strURL.equals("http") || strURL.equals("https") || strURL.equals("sankei-news-app")) {
                    // ホスト名を作成する
                    if (strURL.equals("sankei-news-app")) {
                        strURL = "http";
                    }
                    strURL += "://";
                    String host = url.getHost();
                    String path = url.getPath();
                    String query = url.getQuery();
                    if (host != null) {
                        strURL += host;
                        // A null, empty or "/" path counts as having no path, so the main screen
                        // opens with DeepLinkFlg instead of an article.
                        if ((path != null) && !path.isEmpty() && !path.equals("/")) {
                            // ここでパスが取れているので追加
                            strURL += path;
                            if (query != null) {
                                // クエリも取れているので追加
                                strURL += "?" + query;
                            }
                            // URLがきちんと取れたのでデータを作成する
                            ContentsData data = new ContentsData();
                            data.m_strSpURL = strURL;
                            // URLがきちんと取れたのでニュース詳細画面を起動する
                            Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                            // The URL is passed twice, once as m_strSpURL inside ContentsData and
                            // once as the "URL" extra, and deep_link marks where the launch came
                            // from.
                            intent.putExtra("ContentsData", data);
                            intent.putExtra("URL", strURL);
                            intent.putExtra("deep_link", true);
                            startActivity(intent);
                        } else {
                            // パスが取れていないのでメイン上部画面を起動する
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("DeepLinkFlg", true);
                            startActivity(intent);
                            return;
                        }
                    } else {
                        // ホストが取れていないので通常処理へ
                        policyAgreeCheck();
                        return;
                    }
                } else {
                    // ディープリンクではないので初回起動判定を開始する
                    policyAgreeCheck();
                    return;
                }
            } else {
                // 初回起動判定を開始する
                policyAgreeCheck();
            }
        } else {
            // 初回起動判定を開始する
            policyAgreeCheck();
        }


        // This code is reached only for launches without a VIEW action, a VIEW with no data, or an
        // article deep link, because the other branches above return first. A single worker thread
        // keeps the instance ID lookup and subscription off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Topics are subscribed only when an instance ID is available.
                if (FirebaseInstanceId.getInstance().getId() != null) {
                    subscribeToFcmTopics();
                }
            }
        });
        // The worker ends once the subscription has run.
        executor.shutdown();
    }
    @Override
    protected void onStart() {
        super.onStart();
        m_Analytics.start(this);
        // 画面表示を送信する
        m_Analytics.sendScreenView(ScreenType.SPLASH.getScreenName());
    }
    @Override
    protected void onStop() {
        // まだ終了していないタスクはキャンセルする
        if (m_PolicyAgreeCheckTask != null && m_PolicyAgreeCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_PolicyAgreeCheckTask.cancel(true);
        }

        if (m_InformationDownloadTask != null && m_InformationDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_InformationDownloadTask.cancel(true);
        }
        m_Analytics.stop(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 再設定
        Utility.setViewHeight(m_Layout.getHeight());
    }

    /**
     * 同意の問い合わせ終了通知.
     *
     * @param resultType 結果種別
     */
    @Override
    public void finishPolicyAgreeCheck(ResultType resultType) {
        // 同意の問い合わせ完了通知
        if (resultType == ResultType.SUCCESS) {
            // 正常終了のため結果を確認する
            long wait = SHOW_LOGO_TIME - (System.currentTimeMillis() - m_lStartTime);
            if (wait > 0) {
                // スプラッシュ待ち合わせ
                try {
                    Thread.sleep(wait);
                }catch(InterruptedException e) {
                    Utility.Trace(e);
                }
            }
            // 同意が取れているか判定
            if (Pref.getBoolean(this, "POLICY_AGREE_FLG", false)) {
                if (!Pref.getBoolean(this, "PROFILE_REGIST_FLG", false)) {
                    // ユーザー情報登録画面へ
                    Intent intent = new Intent(getApplicationContext(), UserRegisterActivity.class);
                    // "first" set to true tells the next screen it is part of the launch flow.
                    intent.putExtra("first", true);
                    // プッシュ通知データがある場合には付加する
                    if (m_PushData != null) {
                        intent.putExtra("PushData", m_PushData);
                    }

                    startActivity(intent);
                } else {
                    // 情報を取得してからメイン画面を起動する
                    m_InformationDownloadTask = new InformationDownloadTask(this, false);
                    m_InformationDownloadTask.setInformationDownloadListener(this);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        m_InformationDownloadTask.execute();
                    }else{
                        m_InformationDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else {
                // 同意画面へ
                Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
                intent.putExtra("first", true);
                // プッシュ通知データがある場合には付加する
                if (m_PushData != null) {
                    intent.putExtra("PushData", m_PushData);
                }

                startActivity(intent);
            }
        } else if (!Pref.getBoolean(this, "POLICY_AGREE_FLG", false)) {
            if (resultType == ResultType.CANCEL) {
                // キャンセルされたのでダイアログは出さない
                return;
            }
            // 通信エラー画面表示
            Bundle param = new Bundle();
            param.putString("TITLE", getString(R.string.network_error_title));
            param.putString("MESSAGE", getString(R.string.network_error_retry_message));
            param.putString("POSITIVE", getString(R.string.ok));
            param.putBoolean("CANCELABLE", true);
            // Positive, negative and cancel all close this activity through
            // PolicyErrorDialogListener, where finish() resolves to SplashActivity's finish, since
            // Fragment has none; neutral does nothing.
            new SimpleDialog(param, new PolicyErrorDialogListener()).show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
        } else {
            // すでに同意済なのでタブ上部画面を表示する
            // 情報ファイルがあるか確認する
            File root = getFilesDir();
            // If the information file is missing, the main screen is opened so it can fetch the
            // file. This failure path skips the logo wait.
            File file = new File(root.getAbsolutePath() + "/file/", "sankei_news_and.jdt");
            if (!file.exists()) {
                // 一度取得させる
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                if (m_PushData != null) {
                    intent.putExtra("PushData", m_PushData);
                }
                startActivity(intent);
                return;
            } else {
                // 情報があるか確認
                if (Utility.checkInformationExist(this)) {
                    // 存在したので情報画面を表示
                    Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                    intent.putExtra("first", true);
                    // プッシュ通知データがある場合には付加する
                    if (m_PushData != null) {
                        intent.putExtra("PushData", m_PushData);
                    }

                    startActivity(intent);
                } else {
                    // タブ上部画面を表示
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // プッシュ通知データがある場合には付加する
                    if (m_PushData != null) {
                        intent.putExtra("PushData", m_PushData);
                    }

                    startActivity(intent);
                }
                return;
            }
        }
    }

    /**
     * 情報ダウンロード終了通知.
     *
     * @param resultType 結果種別
     */
    @Override
    public void finishInformationDownload(ResultType resultType) {
        // On success the information screen wins if there is information, then the first-time tab
        // setting screen while FIRST_FLG is unset or true, and otherwise the main screen.
        if (resultType == ResultType.SUCCESS) {
            // 情報存在チェック
            if (Utility.checkInformationExist(this)) {
                // 情報画面を表示
                Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                intent.putExtra("first", true);
                // プッシュ通知データがある場合には付加する
                if (m_PushData != null) {
                    intent.putExtra("PushData", m_PushData);
                }

                startActivity(intent);
            } else if (Pref.getBoolean(getApplicationContext(), "FIRST_FLG", true)) {
                // タブ設定画面初回に表示
                Intent intent = new Intent(getApplicationContext(), FirstSettingActivity.class);
                // プッシュ通知データがある場合には付加する
                if (m_PushData != null) {
                    intent.putExtra("PushData", m_PushData);
                }

                startActivity(intent);
            } else {
                // タブ上部画面を表示
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // プッシュ通知データがある場合には付加する
                if (m_PushData != null) {
                    intent.putExtra("PushData", m_PushData);
                }

                startActivity(intent);
            }
        } else {
            // A failed download shows the network error dialog whether or not agreement is stored,
            // unlike the policy check.
            if (resultType == ResultType.CANCEL) {
                // キャンセルされたのでダイアログは出さない
                return;
            }
            // 通信エラー画面表示
            Bundle param = new Bundle();
            param.putString("TITLE", getString(R.string.network_error_title));
            param.putString("MESSAGE", getString(R.string.network_error_retry_message));
            param.putString("POSITIVE", getString(R.string.ok));
            param.putBoolean("CANCELABLE", true);
            new SimpleDialog(param, new PolicyErrorDialogListener()).show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
        }
    }

    /**
     * 規約同意チェックを開始する.<br/>
     *
     */
    private void policyAgreeCheck() {
        // Stored in the field before it runs so that onStop can cancel it.
        m_PolicyAgreeCheckTask = new PolicyAgreeCheckTask(getApplicationContext(), this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            m_PolicyAgreeCheckTask.execute();
        }else{
            m_PolicyAgreeCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Subscribes to two topics; the completion listeners are empty, so success or failure has no
     * effect here.
     */
    private void subscribeToFcmTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/user_all")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/user_android")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * エラーダイアログ リスナー
     *
     */
    private class PolicyErrorDialogListener extends Fragment implements SimpleDialog.OnClickListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClickPositive(SimpleDialog dialog) {
            // アプリ終了
            finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClickNeutral(SimpleDialog dialog) {
            // 何もしない
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClickNegative(SimpleDialog dialog) {
            // アプリ終了
            finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCancel(SimpleDialog dialog) {
            // アプリ終了
            finish();
        }
    }
}
