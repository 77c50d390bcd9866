/*
 * Lists PrefectureType values as rows showing the prefecture name, with a check image shown only
 * on the selected position. Each bind rescales the text, the margins and the check image by
 * Utility.getScale(), so a recycled row is fully reset for its new item. The selection is held in
 * m_nSelectPosition and changed through setSelectPosition.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.enums.PrefectureType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/**
 * 都道府県選択のアダプタ
 *
 */
public class PrefectureAdapter extends ArrayAdapter<PrefectureType> {
	// 選択位置
	private int m_nSelectPosition;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public PrefectureAdapter(Context context, int textViewResourceId,
			ArrayList<PrefectureType> objects, int nSelectPosition) {
		super(context, textViewResourceId, objects);
		m_nSelectPosition = nSelectPosition;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 都道府県選択
            v = inflater.inflate(R.layout.prefecture_row, null);
        }

		PrefectureType item = getItem(position);

		TextView textView = (TextView)v.findViewById(R.id.prefecture);
		// 都道府県名を表示
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		textView.setText(item.getText());
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
		// Layout params are edited in place on the existing view. With a scale of 2 the margins
		// become 100 px and the check image becomes 96 px square.
		lp.leftMargin = (int) (50 * Utility.getScale());
		lp.topMargin = (int) (50 * Utility.getScale());
		lp.bottomMargin = (int) (50 * Utility.getScale());
		
		ImageView imageView = (ImageView)v.findViewById(R.id.check_img);
		lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = (int) (48 * Utility.getScale());
		lp.height = (int) (48 * Utility.getScale());
		lp.rightMargin = (int) (50 * Utility.getScale());
			
		// Both branches are needed because rows are reused across positions.
		if (position == m_nSelectPosition)
			imageView.setVisibility(View.VISIBLE);
		else
			imageView.setVisibility(View.GONE);

		return v;
	}
	
	/**
	 * 選択位置を設定
	 * @param nSelectPosition
	 */
	public void setSelectPosition(int nSelectPosition) {
		// Any int is accepted, and a value that matches no position hides the check on every row.
		m_nSelectPosition = nSelectPosition;
	}
	
	/**
	 * 選択位置を取得
	 * @return
	 */
	public int getSelectPosition() {
		return m_nSelectPosition;
	}
}
