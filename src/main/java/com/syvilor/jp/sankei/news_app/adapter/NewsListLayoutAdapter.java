/*
 * Shows one row per genre with its display name and whether its news list uses small or large
 * photos. Rows are inflated once and reused. Text sizes, margins and the arrow image size are
 * scaled by Utility.getScale() on each bind. The list passed to the constructor is kept as m_List,
 * the same list the superclass reads, so setItem changes what getItem returns.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/**
 * ニュースリストレイアウト設定のアダプタ
 *
 */
public class NewsListLayoutAdapter extends ArrayAdapter<GenreData> {
	
	// ジャンルデータリスト
	ArrayList<GenreData> m_List = null;
	
	/**
	 *　コンストラクタ
	*/
	public NewsListLayoutAdapter(Context context, int textViewResourceId,
			ArrayList<GenreData> objects) {
		super(context, textViewResourceId, objects);

		m_List = objects;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.news_list_layout_row, null);
		}
		
		GenreData item = getItem(position);
		
		// タブにジャンルが複数あるときは、「タブ名-ジャンル名」とする
		String strGenre = "";
		
		// Example: for a tab named Sports with two genres, the Baseball genre is labelled
		// Sports-Baseball, but with only one genre the label is just Baseball.
		if (item.m_TabData.m_GenreList.size() > 1)
			strGenre = item.m_TabData.m_strName + "-" + item.m_strName;
		else
			strGenre = item.m_strName;
		
		TextView textView = (TextView)v.findViewById(R.id.genre_txt);
		// ジャンル名の設定
		textView.setText(strGenre);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)textView.getLayoutParams();
		lp.topMargin = (int) (30 * Utility.getScale());
		lp.bottomMargin = (int) (30 * Utility.getScale());
		
		textView = (TextView)v.findViewById(R.id.setting_txt);
		// ニュースリストレイアウトの設定
		if (item.m_LayoutType == LayoutType.TITLE)
			textView.setText(getContext().getString(R.string.photo_small));
		else
			textView.setText(getContext().getString(R.string.photo_large));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		
		// 矢印画像のサイズの設定
		ImageView imageView = (ImageView)v.findViewById(R.id.arrow_img);
		lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = (int) (48 * Utility.getScale());
		lp.height = (int) (48 * Utility.getScale());
		
		return v;
	}
	
	/**
	 * アイテムの設定
	 * @param index
	 * @param item
	 */
	public void setItem(int index, GenreData item) {
		try
		{
			// Replaces the element in place without notifying the adapter, and an index outside
			// the list is ignored so the list stays unchanged.
			m_List.set(index, item);
		} catch (IndexOutOfBoundsException e) {
		}
	}

}
