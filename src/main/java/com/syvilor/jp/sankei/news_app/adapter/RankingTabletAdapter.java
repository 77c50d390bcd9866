/*
 * Builds the tablet ranking list, where each row shows up to two ranked articles side by side: the
 * left and right entries of one RankingTabletData. getView inflates a row layout chosen by the
 * genre given to the constructor and then calls a per-genre bind method. Each of these calls
 * setNewsData, which sizes every view by Utility.getScale(), picks the rank background, fills the
 * texts and routes frame clicks to the ranking click listener. For ACCESS_RANKING and
 * SANKEI_WEST_RANKING it also shows a thumbnail from the app's files directory, or starts an
 * ImageDownloadTask when the file is absent. The social genre adds share counts on top of the
 * shared binding.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.RankingListClickListener;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.RankingTabletData;
import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.List;

/*
 * ランキング(タブレット)
 */
public class RankingTabletAdapter extends ArrayAdapter<RankingTabletData> {

    /*
     * メンバ変数
     */
    GenreType m_GenreType; //ジャンルタイプ
    /**
     * Handed to each ImageDownloadTask when it is created; null until setImageDownloadListener is
     * called, and a task keeps whatever value was set at the moment it was made.
     */
    ImageDownloadTask.ImageDownloadListener m_Listener; //画像取得リスナー
    /**
     * Read only when a frame is tapped, so rows bound before setRankingListClickListener still
     * report clicks once a listener is set; while it is null, taps do nothing.
     */
    RankingListClickListener m_ClickListener; //ランキングリストクリックリスナー
    /**
     * Subdirectory under files/img where thumbnails are looked up, also passed in DownloadFileData
     * to each download task.
     */
    String m_strDir; //ディレクトリ
    /*
     * コンストラクタ
     */
    public RankingTabletAdapter(Context context, int textViewResourceId, String strDir, GenreType genretype, List<RankingTabletData> objects) {
        // ArrayAdapter keeps this list, and each element becomes one row holding a left and a
        // right article.
        super(context, textViewResourceId, objects);
        m_strDir = strDir;

        // The genre is fixed for the adapter's life, so a recycled convertView always came from
        // the same layout and can be reused without checking which one it is.
        m_GenreType = genretype;
    }

    /*
     * リスト取得処理
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is an earlier row being recycled, and it still carries the sizes,
        // visibilities and listeners of the item it last showed.
        View rowView = convertView;

        // Only a new row is inflated. ACCESS_RANKING and SANKEI_WEST_RANKING share one layout,
        // which is why both later take the thumbnail path over the same view ids.
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch(m_GenreType){
                case ACCESS_RANKING: //アクセス数
                    rowView = inflater.inflate(R.layout.tablet_access_ranking_row, null);
                    break;

                case INSTANTANEOUS_RANKING: //瞬間風速
                    rowView = inflater.inflate(R.layout.tablet_instantaneous_ranking_row, null);
                    break;

                case SOCIAL_RANKING: //話題の風
                    rowView = inflater.inflate(R.layout.tablet_social_ranking_row, null);
                    break;

                case SANKEI_WEST_RANKING: //アクセス数(産経WEST)
                    rowView = inflater.inflate(R.layout.tablet_access_ranking_row, null);
                    break;
            }
        }

        // Binding runs on every call, for new and recycled rows alike, so each bind step has to
        // set every view state explicitly rather than rely on layout defaults.
        switch(m_GenreType){
            case ACCESS_RANKING: //アクセス数
                accessLayout(rowView, getItem(position));
                break;

            case INSTANTANEOUS_RANKING: //瞬間風速
                instantaneousLayout(rowView, getItem(position));
                break;

            case SOCIAL_RANKING: //話題の風
                socialLayout(rowView, getItem(position));
                break;

            case SANKEI_WEST_RANKING: //アクセス数(産経WEST)
                sankeiWestLayout(rowView, getItem(position));
                break;
        }
        return rowView;
    }

    /*
     * アクセス数
     */
    private void accessLayout(View rowView, RankingTabletData rankData){
        // Plain access ranking needs nothing beyond the shared binding.
        setNewsData(rowView, rankData);
    }

    /*
     * 瞬間風速
     */
    private void instantaneousLayout(View rowView, RankingTabletData rankData){
        setNewsData(rowView, rankData);
    }

    /*
     * 話題の風
     */
    private void socialLayout(View rowView, RankingTabletData rankData){
        // The shared binding runs first; the steps below only size the social layout's extra views
        // and fill in the share counts.
        setNewsData(rowView, rankData);

        // Each side is handled only when that article exists. When the right article is missing,
        // setNewsData has already hidden the right frame.
        if(rankData.m_LeftData != null){
            LinearLayout infoLayout = (LinearLayout)rowView.findViewById(R.id.infoLayouyt_left);
            // Bottom padding of 5 scaled px; for example, 10 px at a scale of 2.0.
            infoLayout.setPadding(0, 0, 0,  (int)(Utility.getScale()*(float)5));

            TextView space = (TextView)rowView.findViewById(R.id.space_left);
            space.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*(float)18);

            ImageView imageView = (ImageView)rowView.findViewById(R.id.twitter_logo_left);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            // Both logos are squares of 25 scaled px with a 7 px gap to their left; at scale 2.0
            // that is 50 by 50 with a 14 px margin.
            layoutParams.width = (int)(Utility.getScale()*(float)25);
            layoutParams.height =(int)(Utility.getScale()*(float)25);
            layoutParams.leftMargin = (int)(Utility.getScale()*(float)7);

            imageView = (ImageView)rowView.findViewById(R.id.facebool_logo_left);
            layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            layoutParams.width = (int)(Utility.getScale()*(float)25);
            layoutParams.height =(int)(Utility.getScale()*(float)25);
            layoutParams.leftMargin = (int)(Utility.getScale()*(float)7);

            TextView textView = (TextView)rowView.findViewById(R.id.twitter_num_left);
            // The int counts are shown through String.valueOf, so a count of 0 still shows as "0"
            // rather than an empty view.
            textView.setText(String.valueOf(rankData.m_LeftData.m_nTwitter));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*(float)18);

            textView = (TextView)rowView.findViewById(R.id.facebook_num_left);
            textView.setText(String.valueOf(rankData.m_LeftData.m_nFacebook));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*(float)18);
        }

        // Mirrors the left side above, using the right-hand view ids and the right article's
        // counts.
        if(rankData.m_RightData != null) {
            LinearLayout infoLayout = (LinearLayout) rowView.findViewById(R.id.infoLayouyt_right);
            infoLayout.setPadding(0, 0, 0, (int) (Utility.getScale() * (float) 5));

            TextView space = (TextView) rowView.findViewById(R.id.space_right);
            space.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 18);

            ImageView imageView = (ImageView) rowView.findViewById(R.id.twitter_logo_right);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (Utility.getScale() * (float) 25);
            layoutParams.height = (int) (Utility.getScale() * (float) 25);
            layoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);

            imageView = (ImageView) rowView.findViewById(R.id.facebool_logo_right);
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (Utility.getScale() * (float) 25);
            layoutParams.height = (int) (Utility.getScale() * (float) 25);
            layoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);

            TextView textView = (TextView) rowView.findViewById(R.id.twitter_num_right);
            textView.setText(String.valueOf(rankData.m_RightData.m_nTwitter));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 18);

            textView = (TextView) rowView.findViewById(R.id.facebook_num_right);
            textView.setText(String.valueOf(rankData.m_RightData.m_nFacebook));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 18);
        }
    }

    /*
     * アクセス数(産経WEST)
     */
    private void sankeiWestLayout(View rowView, RankingTabletData rankData){
        // Same binding as plain access ranking; the genre check inside setNewsData enables
        // thumbnails for this genre too.
        setNewsData(rowView, rankData);
    }

    /*
     * 各ランキング共通処理
     */
    private void setNewsData(View rowView, final RankingTabletData rankData){
        // Left article. Every size below is a design value in px multiplied by Utility.getScale(),
        // and text sizes use COMPLEX_UNIT_PX so that no further density scaling is applied.
        if(rankData.m_LeftData != null) {
            RelativeLayout frame = (RelativeLayout)rowView.findViewById(R.id.frame_left);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)frame.getLayoutParams();
            // At scale 2.0 the left frame is 1006 px wide with a 40 px gap before the right frame;
            // the right frame gets the same width but no margin.
            layoutParams.width = (int)(Utility.getScale() * (float)503);
            layoutParams.rightMargin = (int)(Utility.getScale() * (float)20);
            frame.setMinimumHeight((int)(Utility.getScale() * (float)150));

            // rankData is final so the anonymous listener captures this row's item. Binding a
            // recycled row sets a new listener, replacing the one that pointed at the old item.
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_ClickListener != null)
                        m_ClickListener.rankingListClick(rankData.m_LeftData);
                }
            });

            // Ranks 1 to 3 each get their own background. Any other value, including 0 or a
            // negative number, falls through to btn_ranking4.
            switch(rankData.m_LeftData.m_nRank){
                case 1:
                    frame.setBackgroundResource(R.drawable.btn_ranking1);
                    break;
                case 2:
                    frame.setBackgroundResource(R.drawable.btn_ranking2);
                    break;
                case 3:
                    frame.setBackgroundResource(R.drawable.btn_ranking3);
                    break;
                default:
                    frame.setBackgroundResource(R.drawable.btn_ranking4);
                    break;
            }

            TextView textView = (TextView)rowView.findViewById(R.id.rank_txt_left);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getScale() * (float)24));
            textView.setText(String.valueOf(rankData.m_LeftData.m_nRank));

            // A fixed width of 34 scaled px keeps the rank column aligned for one-digit and
            // two-digit ranks alike.
            textView.getLayoutParams().width = (int)(Utility.getScale() * (float)34);

            textView = (TextView)rowView.findViewById(R.id.title_left);
            // A null or empty title hides the view with GONE, so the text below takes its place.
            // VISIBLE is set again explicitly because a recycled row may have hidden it for an
            // earlier item.
            if(rankData.m_LeftData.m_strTitle != null && rankData.m_LeftData.m_strTitle.length() != 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(rankData.m_LeftData.m_strTitle);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 24);

                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                relativeLayoutParams.width = (int) (Utility.getScale() * (float) 340);
                relativeLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
            }else{
                textView.setVisibility(View.GONE);
            }

            textView = (TextView)rowView.findViewById(R.id.text_left);
            textView.setText(rankData.m_LeftData.m_strText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float)24);

            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
            relativeLayoutParams.leftMargin = (int)(Utility.getScale() * (float)7);

            // Thumbnails are handled only for the two access genres; the instantaneous and social
            // branches never look up these views.
            if(m_GenreType == GenreType.ACCESS_RANKING || m_GenreType == GenreType.SANKEI_WEST_RANKING) {
                ImageView imageView = (ImageView)rowView.findViewById(R.id.thumbnail_left);
                // With no thumbnail name, both the frame and the image are GONE, and the row keeps
                // no space for them.
                if (rankData.m_LeftData.m_strThumbnail == null) {
                    rowView.findViewById(R.id.img_frame_left).setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    // The frame gets 8 scaled px of padding on every side around the image.
                    int nPadding = (int)(Utility.getScale() * (float)8);
                    RelativeLayout relativeLayout = (RelativeLayout)rowView.findViewById(R.id.img_frame_left);
                    relativeLayout.setVisibility(View.VISIBLE);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // The frame side is the scaled 90 plus 4 unscaled px, plus the padding added
                    // once. At scale 2.0: (int)(180 + 4) + 16 = 200 px for both width and height.
                    relativeLayoutParams.width = ((int)(Utility.getScale() * (float)90+(float)4))+nPadding;
                    relativeLayoutParams.height = ((int)(Utility.getScale() * (float)90+(float)4))+nPadding;
                    relativeLayoutParams.leftMargin = (int)(Utility.getScale() * (float)7);
                    relativeLayoutParams.rightMargin = (int)(Utility.getScale() * (float)7);
                    relativeLayout.setPadding(nPadding, nPadding, nPadding, nPadding);

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                    // The expected file is <filesDir>/img/<m_strDir>/<thumbnail name>. Its
                    // presence alone decides whether to show the image or start a download.
                    File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, rankData.m_LeftData.m_strThumbnail);
                    if (file.exists()) {
                        // A first decode with inJustDecodeBounds reads only the image's width and
                        // height into options, without loading pixels, so the ImageView can be
                        // sized before the real decode.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        Bitmap bitmap = null;

                        float scale = 1;
                        // The longer side is fitted to 90 scaled px and the other side keeps the
                        // aspect ratio. A 400x300 image at scale 2.0 gives scale 0.75, width 180
                        // and height 135. A square image takes the else branch with scale 1,
                        // giving 180 by 180.
                        if (options.outWidth > options.outHeight) {
                            scale = (float) options.outHeight / (float) options.outWidth;
                            param.width = (int) (90 * Utility.getScale());
                            param.height = (int) ((90 * Utility.getScale()) * scale);
                        } else {
                            scale = (float) options.outWidth / (float) options.outHeight;
                            param.width = (int) ((90 * Utility.getScale()) * scale);
                            param.height = (int) (90 * Utility.getScale());
                        }

                        // Below Honeycomb, the same options object is reused for the full decode
                        // after inJustDecodeBounds is turned off; on later versions a plain decode
                        // without options is done.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = (int) Math.max(1, scale);
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        } else {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }

                        // VISIBLE is set again because this row may have been left INVISIBLE while
                        // an earlier item's thumbnail was being fetched.
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // INVISIBLE rather than GONE keeps a 90 by 90 scaled slot in the layout
                        // while the file is missing, so the text does not take over that space.
                        imageView.setVisibility(View.INVISIBLE);

                        param.width = (int) (90 * Utility.getScale());
                        param.height = (int) (90 * Utility.getScale());

                        // A download starts only when this article has no task yet or its last
                        // task has FINISHED. A PENDING or RUNNING task blocks a second one, so
                        // rebinding the row while scrolling does not start duplicates. A task that
                        // finished without leaving the file is started again on the next bind.
                        boolean isDL = false;
                        if (rankData.m_LeftData.m_Task != null) {
                            if (rankData.m_LeftData.m_Task.getStatus() == AsyncTask.Status.FINISHED) {
                                isDL = true;
                            }
                        } else {
                            isDL = true;
                        }

                        if (isDL) {
                            try {
                                DownloadFileData data;
                                data = new DownloadFileData(rankData.m_LeftData.m_strThumbnailURL, rankData.m_LeftData.m_strThumbnail, m_strDir);

                                ImageDownloadTask task = new ImageDownloadTask(getContext());
                                // The task is stored on the article data, not on the view, so the
                                // check above still finds it after the row has been recycled for
                                // another item.
                                rankData.m_LeftData.m_Task = task;
                                task.setImageDownloadListener(m_Listener);
                                // Before HONEYCOMB_MR2, execute is used. From then on, the thread
                                // pool executor is named so thumbnails download in parallel
                                // instead of one at a time on AsyncTask's serial default.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                                    task.execute(data);
                                } else {
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                                }
                            } catch (Exception e) {
                                // A failure while building or starting the task is only traced;
                                // the row is still shown with the image slot left invisible.
                                Utility.Trace(e);
                            }
                        }
                    }
                }
            }

            // The instantaneous layout has no date view; every other genre fills in and sizes the
            // date.
            if(m_GenreType != GenreType.INSTANTANEOUS_RANKING) {
                textView = (TextView) rowView.findViewById(R.id.date_left);
                textView.setText(rankData.m_LeftData.m_strDate);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 24);
                // The date view's parent differs by layout. In the social row it sits in a
                // LinearLayout, and elsewhere in a RelativeLayout, so the params must be cast to
                // the matching type or a ClassCastException is thrown.
                switch (m_GenreType) {
                    case SOCIAL_RANKING:
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        linearLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
                        break;
                    default:
                        relativeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        relativeLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
                        break;
                }
            }
        }

        // Unlike the left frame, the right frame is looked up before the null check, because it
        // must be hidden when the row holds no right article.
        RelativeLayout frame = (RelativeLayout)rowView.findViewById(R.id.frame_right);
        if(rankData.m_RightData != null) {
            // Made VISIBLE again because a recycled row may have hidden it for an item without a
            // right article.
            frame.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)frame.getLayoutParams();
            layoutParams.width = (int)(Utility.getScale() * (float)503);
            frame.setMinimumHeight((int)(Utility.getScale() * (float)150));

            // Same capture rule as the left frame: the listener reports this row's right article.
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_ClickListener != null)
                        m_ClickListener.rankingListClick(rankData.m_RightData);
                }
            });

            switch(rankData.m_RightData.m_nRank){
                case 1:
                    frame.setBackgroundResource(R.drawable.btn_ranking1);
                    break;
                case 2:
                    frame.setBackgroundResource(R.drawable.btn_ranking2);
                    break;
                case 3:
                    frame.setBackgroundResource(R.drawable.btn_ranking3);
                    break;
                default:
                    frame.setBackgroundResource(R.drawable.btn_ranking4);
                    break;
            }

            // From here the right side repeats the left side's steps with the right view ids. Any
            // change made to one side needs the same change on the other to keep both columns
            // consistent.
            TextView textView = (TextView)rowView.findViewById(R.id.rank_txt_right);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getScale() * (float)24));
            textView.setText(String.valueOf(rankData.m_RightData.m_nRank));

            textView.getLayoutParams().width = (int)(Utility.getScale() * (float)34);

            textView = (TextView)rowView.findViewById(R.id.title_right);
            if(rankData.m_RightData.m_strTitle != null && rankData.m_RightData.m_strTitle.length() != 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(rankData.m_RightData.m_strTitle);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 24);

                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                relativeLayoutParams.width = (int) (Utility.getScale() * (float) 340);
                relativeLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
            }else{
                textView.setVisibility(View.GONE);
            }

            textView = (TextView)rowView.findViewById(R.id.text_right);
            textView.setText(rankData.m_RightData.m_strText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float)24);

            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
            relativeLayoutParams.leftMargin = (int)(Utility.getScale() * (float)7);

            if(m_GenreType == GenreType.ACCESS_RANKING || m_GenreType == GenreType.SANKEI_WEST_RANKING) {
                ImageView imageView = (ImageView)rowView.findViewById(R.id.thumbnail_right);
                if (rankData.m_RightData.m_strThumbnail == null) {
                    rowView.findViewById(R.id.img_frame_right).setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    int nPadding = (int)(Utility.getScale() * (float)8);
                    RelativeLayout relativeLayout = (RelativeLayout)rowView.findViewById(R.id.img_frame_right);
                    relativeLayout.setVisibility(View.VISIBLE);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // Same size rule as the left frame: scaled 90 plus 4 unscaled px, plus the
                    // padding once.
                    relativeLayoutParams.width = (int)(Utility.getScale()*(float)90+(float)4)+nPadding;
                    relativeLayoutParams.height = (int) (Utility.getScale()*(float)90+(float)4)+nPadding;
                    relativeLayoutParams.leftMargin = (int) (Utility.getScale()*(float)7);
                    relativeLayoutParams.rightMargin = (int) (Utility.getScale()*(float)7);
                    relativeLayout.setPadding(nPadding, nPadding, nPadding, nPadding);

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                    File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, rankData.m_RightData.m_strThumbnail);
                    if(file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        Bitmap bitmap = null;

                        float scale = 1;
                        // Same aspect fit as the left thumbnail: the longer side becomes 90 scaled
                        // px.
                        if(options.outWidth > options.outHeight) {
                            scale = (float)options.outHeight / (float)options.outWidth;
                            param.width = (int)(90 * Utility.getScale());
                            param.height = (int)((90 * Utility.getScale()) * scale);
                        }else{
                            scale = (float)options.outWidth / (float)options.outHeight;
                            param.width = (int)((90 * Utility.getScale()) * scale);
                            param.height = (int)(90 * Utility.getScale());
                        }

                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = (int) Math.max(1, scale);
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        }else{
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }

                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }else{
                        // Keeps the 90 by 90 scaled slot reserved while this thumbnail is missing.
                        imageView.setVisibility(View.INVISIBLE);

                        param.width = (int)(90 * Utility.getScale());
                        param.height = (int)(90 * Utility.getScale());

                        boolean isDL = false;
                        // Same rule as the left side: a new task starts only when none exists or
                        // the last one has FINISHED.
                        if(rankData.m_RightData.m_Task != null){
                            if(rankData.m_RightData.m_Task.getStatus() == AsyncTask.Status.FINISHED){
                                isDL = true;
                            }
                        }else{
                            isDL = true;
                        }

                        if(isDL) {
                            try {
                                DownloadFileData data;
                                data = new DownloadFileData(rankData.m_RightData.m_strThumbnailURL, rankData.m_RightData.m_strThumbnail, m_strDir);

                                ImageDownloadTask task = new ImageDownloadTask(getContext());
                                // Stored on the article so the in-progress check survives view
                                // recycling.
                                rankData.m_RightData.m_Task = task;
                                task.setImageDownloadListener(m_Listener);
                                // Same version split as the left side: parallel downloads on
                                // HONEYCOMB_MR2 and later.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                                    task.execute(data);
                                } else{
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                                }
                            } catch (Exception e) {
                                Utility.Trace(e);
                            }
                        }
                    }
                }
            }

            // The date parent type depends on the layout here as well, so the cast follows the
            // genre.
            if(m_GenreType != GenreType.INSTANTANEOUS_RANKING) {
                textView = (TextView) rowView.findViewById(R.id.date_right);
                textView.setText(rankData.m_RightData.m_strDate);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * (float) 24);
                switch (m_GenreType) {
                    case SOCIAL_RANKING:
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        linearLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
                        break;
                    default:
                        relativeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        relativeLayoutParams.leftMargin = (int) (Utility.getScale() * (float) 7);
                        break;
                }
            }
        }else{
            // Hidden with GONE so a row holding only a left article leaves no empty right frame.
            frame.setVisibility(View.GONE);
        }
    }

    /*
     * ランキングリストクリックリスナー設定処理
     */
    public void setRankingListClickListener(RankingListClickListener listener){
        // Can be called at any time, because each frame reads this field when it is tapped.
        m_ClickListener = listener;
    }

    /*
     * 画像取得リスナー設定処理
     */
    public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener listener){
        // Only tasks created after this call receive the listener, so set it before the list is
        // first shown.
        m_Listener = listener;
    }

    /*
     * 選択無効
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows report themselves as disabled so the ListView does not select or highlight a whole
        // row; taps reach each article through its frame's own click listener instead.
        return false;
    }
}
