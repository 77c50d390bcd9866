/*
 * Shows the terms of use and, when started with the boolean extra "first", collects the user's
 * agreement before routing to the next startup screen. onCreate sizes the views, sets up the agree
 * and decline buttons in first mode or hides them otherwise, and always starts PolicyDownloadTask.
 * Its callback finishPolicyDownload decrypts the stored terms file into the text view and enables
 * the buttons. Agreeing runs PolicyAgreeTask, whose callback saves POLICY_AGREE_FLG and then
 * either opens user registration or runs InformationDownloadTask, whose callback chooses the
 * information, first-setting or main screen. onStop cancels any unfinished task.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.task.InformationDownloadTask;
import com.syvilor.jp.sankei.news_app.task.InformationDownloadTask.InformationDownloadListener;
import com.syvilor.jp.sankei.news_app.task.PolicyAgreeTask;
import com.syvilor.jp.sankei.news_app.task.PolicyAgreeTask.PolicyAgreeListener;
import com.syvilor.jp.sankei.news_app.task.PolicyDownloadTask;
import com.syvilor.jp.sankei.news_app.task.PolicyDownloadTask.PolicyDownloadListener;
import com.syvilor.jp.sankei.news_app.utility.DecryptUtility;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 利用規約確認画面
 *
 */
public class PolicyActivity extends GoogleAnalyticsActivity
implements PolicyDownloadListener, PolicyAgreeListener, InformationDownloadListener{

    /**
     * 規約テキスト
     */
    TextView m_PolicyTxt;
    
    /**
     * 規約ダウンロードAPI通信用AsyncTask
     */
    PolicyDownloadTask m_PolicyDownloadTask;

    /**
     * 規約同意API通信用AsyncTask
     */
    PolicyAgreeTask m_PolicyAgreeTask;
    
    /**
     * インフォメーションダウンロードAPI通信用AsyncTask
     */
    InformationDownloadTask m_InformationDownloadTask;
    
    /**
     * 同意ボタン
     */
    Button m_AgreeButton;
    
    /**
     * 拒否ボタン
     */
    Button m_NotAgreeButton;
    
    /**
     * プッシュで起動された際の通知情報
     */
    PushData m_PushData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Null when the intent carries no PushData; each transition below forwards it only when it
        // is non-null.
        m_PushData = (PushData)getIntent().getSerializableExtra("PushData");
        
        // レイアウト設定
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout mainLayout = (LinearLayout)inflater.inflate(R.layout.policy, null);
        
        View navigationBar = mainLayout.findViewById(R.id.navigation_bar);
        LayoutParams params = navigationBar.getLayoutParams();
        // Sizes scale like the other screens; for example, a scale of 1.5 gives (int)(140 × 1.5) =
        // 210 px for the navigation bar.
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
                finish();
            }
        });
        
        // タイトル
        TextView title = (TextView)mainLayout.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
        
        ScrollView scrollView = (ScrollView)mainLayout.findViewById(R.id.scroll_view);
        LinearLayout.LayoutParams scrollViewParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        // One scaled margin is used for all four sides of the scroll view and, in first mode,
        // below the button row as well.
        int margin = (int)(50 * Utility.getScale());
        scrollViewParams.setMargins(margin, margin, margin, margin);
        
        m_PolicyTxt = (TextView)mainLayout.findViewById(R.id.policy_txt);
        m_PolicyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
        
        // 初回同意画面かどうかを取得
        if(getIntent().getBooleanExtra("first", false)){
            // 利用規約初回同意画面の場合、同意ボタンを表示　戻るボタンを非表示
            backButton.setVisibility(View.GONE);
            
            // The button row gets the same bottom margin as the scroll view, so the two are spaced
            // evenly.
            View buttonLayout = mainLayout.findViewById(R.id.button_layout);
            LayoutParams layoutParams = buttonLayout.getLayoutParams();
            ((LinearLayout.LayoutParams)layoutParams).bottomMargin = margin;
            
            // These two buttons are assigned only in first mode and stay null otherwise, which is
            // why later callbacks null-check them before use.
            m_NotAgreeButton = (Button)mainLayout.findViewById(R.id.not_agree_button);
            m_NotAgreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
            LinearLayout.LayoutParams notAgreeButtonParams = (LinearLayout.LayoutParams)m_NotAgreeButton.getLayoutParams();
            notAgreeButtonParams.width = (int)(390 * Utility.getScale());
            notAgreeButtonParams.rightMargin = (int)(200 * Utility.getScale());
            
            m_NotAgreeButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Stays disabled until the decline dialog's OK is pressed, at which point
                    // PolicyErrorDialogListener re-enables both buttons for
                    // POLICY_NOT_AGREE_DIALOG_TAG. The dialog is requested as not cancelable and
                    // gets only a positive label.
                    m_NotAgreeButton.setClickable(false);
                    
                    // 拒否ボタンを押した場合、アラートダイアログを表示
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", getString(R.string.policy_agree_error_title));
                    bundle.putString("MESSAGE", getString(R.string.policy_agree_error_message));
                    bundle.putString("POSITIVE", getString(R.string.ok));
                    bundle.putBoolean("CANCELABLE", false);
                    SimpleDialog dialog = new SimpleDialog(bundle, new PolicyErrorDialogListener());
                    dialog.show(getSupportFragmentManager(), "POLICY_NOT_AGREE_DIALOG_TAG");
                }
            });
            
            m_AgreeButton = (Button)mainLayout.findViewById(R.id.agree_button);
            m_AgreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
            LinearLayout.LayoutParams agreeButtonParams = (LinearLayout.LayoutParams)m_AgreeButton.getLayoutParams();
            agreeButtonParams.width = (int)(390 * Utility.getScale());
            
            m_AgreeButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Disabled at once so repeated taps cannot start a second PolicyAgreeTask; it
                    // is re-enabled below when offline, or by finishPolicyAgree on failure.
                    m_AgreeButton.setClickable(false);
                    
                    if(HttpCommunication.isConnected(PolicyActivity.this)){
                        
                        // 規約同意処理
                        m_PolicyAgreeTask = new PolicyAgreeTask(PolicyActivity.this, PolicyActivity.this);
                        // Below HONEYCOMB_MR2 the plain execute() is used; on newer versions
                        // THREAD_POOL_EXECUTOR is passed explicitly so this task does not queue
                        // behind other AsyncTasks on the default serial executor.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                            m_PolicyAgreeTask.execute();
                        }else{
                            m_PolicyAgreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", getString(R.string.network_error_title));
                        bundle.putString("MESSAGE", getString(R.string.network_error_retry_message));
                        bundle.putString("POSITIVE", getString(R.string.ok));
                        bundle.putBoolean("CANCELABLE", true);
                        // The dialog has a null listener, so dismissing it only closes it and this
                        // screen stays open, with the agree button clickable again.
                        SimpleDialog dialog = new SimpleDialog(bundle, null);
                        dialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
                        m_AgreeButton.setClickable(true);
                    }
                }
            });
            
            // 利用規約のダウンロード完了までボタンを押下できない
            m_AgreeButton.setClickable(false);
            m_NotAgreeButton.setClickable(false);
        }else{
            // 利用規約初回同意画面でない場合、ボタンレイアウトを非表示
            View buttonLayout = mainLayout.findViewById(R.id.button_layout);
            // Outside first mode only the text and the back button remain, and both button fields
            // stay null.
            buttonLayout.setVisibility(View.GONE);
        }
        
        // 利用規約のダウンロード
        m_PolicyDownloadTask = new PolicyDownloadTask(this);
        // The activity registers itself as listener, so finishPolicyDownload runs when the
        // download ends; the download starts in both modes.
        m_PolicyDownloadTask.setPolicyDownloadListener(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            m_PolicyDownloadTask.execute();
        }else{
            m_PolicyDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
        setContentView(mainLayout);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, including a return to this screen from another activity.
        m_Analytics.sendScreenView(ScreenType.POLICY.getScreenName()); 
    }
    
    @Override
    protected void onStop() {
        // Taskが実行されている場合にキャンセル
        if(m_PolicyDownloadTask != null && 
           m_PolicyDownloadTask.getStatus() != AsyncTask.Status.FINISHED){
            
            // onStop also runs when a screen opened from here covers this one, so any task still
            // running at that point is cancelled too; each check skips tasks that were never
            // created or have already finished.
            m_PolicyDownloadTask.cancel(true);
        }
        
        if(m_PolicyAgreeTask != null &&
           m_PolicyAgreeTask.getStatus() != AsyncTask.Status.FINISHED){
            
            m_PolicyAgreeTask.cancel(true);
        }
        
        if(m_InformationDownloadTask != null &&
           m_InformationDownloadTask.getStatus() != AsyncTask.Status.FINISHED){
            
            m_InformationDownloadTask.cancel(true);
        }
        
        super.onStop();
    }
    
    /**
     * Reads the terms file from the app's files directory and decrypts it with DecryptUtility
     * using Define's key and initialization vector. Each caught exception is only traced, so
     * strPolicy keeps its empty initial value and the text view is set blank.
     */
    private void setPolicy(){
        // テキストファイルから読み込み、復号処理を実行
        byte[] file = Utility.getFileData(getFilesDir().getAbsolutePath() + "/file/sankei_news.tdt");
        String strPolicy = "";
        try {
            strPolicy = DecryptUtility.decrypt(Define.DECRYPT_KEY_POLICY, file, Define.INITIALIZATION_VECTOR);
        } catch (InvalidKeyException e) {
            Utility.Trace(e);
        } catch (IllegalBlockSizeException e) {
            Utility.Trace(e);
        } catch (NoSuchAlgorithmException e) {
            Utility.Trace(e);
        } catch (UnsupportedEncodingException e) {
            Utility.Trace(e);
        } catch (BadPaddingException e) {
            Utility.Trace(e);
        } catch (NoSuchPaddingException e) {
            Utility.Trace(e);
        } catch (IllegalArgumentException e){
            Utility.Trace(e);
        }
                
        // テキストを設定
        m_PolicyTxt.setText(strPolicy);
    }
    
    @Override
    public void finishPolicyDownload(ResultType result) {

        // Same path that setPolicy reads; it is checked here so a failed download can fall back to
        // a file left by an earlier run.
        File newDataFile = new File(getFilesDir().getAbsolutePath() + "/file/", "sankei_news.tdt");
        
        if(result == ResultType.SUCCESS){
            // A success with no file on disk leaves the text unchanged, but the buttons below are
            // still enabled.
            if(newDataFile.exists()){
                
                setPolicy();
            }
        }else{
            // ファイル取得に失敗した場合
            if(newDataFile.exists()){
                // 既にファイルが存在している場合はのこりデータを利用
                
                setPolicy();
            }else{
                // ファイルが存在しない場合はエラーダイアログを表示
                
                // 通信失敗ダイアログを表示
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", getString(R.string.network_error_title));
                bundle.putString("MESSAGE", getString(R.string.network_error_retry_message));
                bundle.putString("POSITIVE", getString(R.string.ok));
                bundle.putBoolean("CANCELABLE", true);
                // Uses PolicyErrorDialogListener, so any button or a cancel on this
                // NETWORK_ERROR_DIALOG_TAG dialog finishes the screen, because there are no terms
                // to show.
                SimpleDialog dialog = new SimpleDialog(bundle, new PolicyErrorDialogListener());
                dialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
            }
        }
        
        // Runs for every download outcome; the null checks cover non-first mode, where the buttons
        // are never created.
        if(null != m_AgreeButton){
            m_AgreeButton.setClickable(true);
        }
        
        if(null != m_NotAgreeButton){
            m_NotAgreeButton.setClickable(true);
        }
    }

    @Override
    public void finishPolicyAgree(ResultType result) {
        if(result == ResultType.SUCCESS){
            // 同意したことをSharedPreferenceに保存
            Pref.putBoolean(this, "POLICY_AGREE_FLG", true).commit();
            
            // PROFILE_REGIST_FLG defaults to false, so a device with no stored flag goes to
            // UserRegisterActivity with "first" set.
            if(!Pref.getBoolean(this, "PROFILE_REGIST_FLG", false)){
                
                // ユーザ情報未登録の場合はユーザ登録画面へ
                Intent intent = new Intent(getApplicationContext(), UserRegisterActivity.class);
                intent.putExtra("first", true);
                if(null != m_PushData){
                    // プッシュから起動した場合は、通知内容とともに遷移
                    intent.putExtra("PushData", m_PushData);
                }
                startActivity(intent);
            }else{
                
                // ユーザ情報登録済の場合はインフォメーションダウンロード処理
                m_InformationDownloadTask  = new InformationDownloadTask(this, false);
                m_InformationDownloadTask.setInformationDownloadListener(this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                    m_InformationDownloadTask.execute();
                }else{
                    m_InformationDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }else{
            // 通信失敗ダイアログを表示
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", getString(R.string.network_error_title));
            bundle.putString("MESSAGE", getString(R.string.network_error_retry_message));
            bundle.putString("POSITIVE", getString(R.string.ok));
            bundle.putBoolean("CANCELABLE", true);
            // A failed agree request shows the dialog and makes the buttons clickable again. The
            // screen stays open so the user can agree again.
            SimpleDialog dialog = new SimpleDialog(bundle, null);
            dialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
            m_AgreeButton.setClickable(true);
            m_NotAgreeButton.setClickable(true);
        }
    }

    @Override
    public void finishInformationDownload(ResultType result) {
        if(result == ResultType.SUCCESS){
            
            // Routing order: unread information comes first, then FirstSettingActivity while
            // FIRST_FLG is true, and MainActivity otherwise.
            if(Utility.checkInformationExist(this)){
                
                // 未読のインフォメーションが存在する場合はインフォメーション画面へ
                Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                intent.putExtra("first", true);
                
                if(null != m_PushData){
                    // プッシュから起動した場合は、通知内容とともに遷移
                    intent.putExtra("PushData", m_PushData);
                }
                
                startActivity(intent);
            }else{
                
                // FIRST_FLG defaults to true, so a missing flag counts as a first run.
                if(Pref.getBoolean(getApplicationContext(), "FIRST_FLG", true)){
                    // 未読のインフォメーションが無く、1度もメイン画面へ遷移していない場合
                    // 初回起動設定画面へ遷移
                    Intent intent = new Intent(getApplicationContext(), FirstSettingActivity.class);
                    
                    if(null != m_PushData){
                        // プッシュから起動した場合は、通知内容とともに遷移
                        intent.putExtra("PushData", m_PushData);
                    }
                    
                    startActivity(intent);
                }else{
                    
                    // プロフィール登録済、未読インフォ無し、初回設定済の場合は
                    // メイン画面へ遷移
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    
                    if(null != m_PushData){
                        // プッシュから起動した場合は、通知内容とともに遷移
                        intent.putExtra("PushData", m_PushData);
                    }
                    
                    startActivity(intent);
                }
            }

        }else{
            // 通信失敗ダイアログを表示
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", getString(R.string.network_error_title));
            bundle.putString("MESSAGE", getString(R.string.network_error_retry_message));
            bundle.putString("POSITIVE", getString(R.string.ok));
            bundle.putBoolean("CANCELABLE", true);
            // Unlike the agree failure, this dialog uses PolicyErrorDialogListener, so dismissing
            // it finishes the screen even though POLICY_AGREE_FLG is already saved.
            SimpleDialog dialog = new SimpleDialog(bundle, new PolicyErrorDialogListener());
            dialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
        }
    }
    
    /**
     * Tells dialogs apart by fragment tag: for NETWORK_ERROR_DIALOG_TAG it finishes the activity
     * on any button or on cancel, and for POLICY_NOT_AGREE_DIALOG_TAG it only re-enables the
     * buttons on OK. As an inner class it calls finish() and reaches the button fields of the
     * enclosing activity directly.
     */
    private class PolicyErrorDialogListener extends Fragment implements SimpleDialog.OnClickListener {
        
        /**
         * 通信失敗ダイアログの場合はこの画面を終了、利用規約拒否ダイアログの場合はダイアログを閉じる
         */
        @Override
        public void onClickPositive(SimpleDialog dialog) {
            
            // The tags come from the show() calls in this class; a tag that matches neither branch
            // does nothing.
            if(dialog.getTag().equals("NETWORK_ERROR_DIALOG_TAG")){
                
                finish();
            }else if(dialog.getTag().equals("POLICY_NOT_AGREE_DIALOG_TAG")){
                // 利用規約に対して拒否を選択した場合もう一度利用規約の確認を行う
                
                if(null != m_AgreeButton){
                    m_AgreeButton.setClickable(true);
                }
                
                if(null != m_NotAgreeButton){
                    m_NotAgreeButton.setClickable(true);
                }
            }
        }
        
        /**
         * この画面を終了
         */
        @Override
        public void onClickNeutral(SimpleDialog dialog) {
            
            // The decline dialog is shown with only a positive label and as not cancelable, so the
            // neutral, negative and cancel callbacks handle only the network-error tag.
            if(dialog.getTag().equals("NETWORK_ERROR_DIALOG_TAG")){
                
                finish();
            }
        }
        
        /**
         * この画面を終了
         */
        @Override
        public void onClickNegative(SimpleDialog dialog) {
            
            if(dialog.getTag().equals("NETWORK_ERROR_DIALOG_TAG")){
                
                finish();
            }
        }
        
        /**
         * この画面を終了
         */
        @Override
        public void onCancel(SimpleDialog dialog) {
            
            // Network-error dialogs are shown with CANCELABLE true, so cancelling one also closes
            // this screen.
            if(dialog.getTag().equals("NETWORK_ERROR_DIALOG_TAG")){
                
                finish();
            }
        }
    }
}
