/*
 * Binds a list of JobType values to rows built from the prefecture row layout. Each row shows the
 * item's text, and a check mark appears on one selected position. The selected position starts
 * from the constructor argument and can be read or replaced later. Sizes and margins are set in
 * pixels multiplied by Utility.getScale() on every bind.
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
import com.syvilor.jp.sankei.news_app.enums.JobType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/**
 * 仕事用のアダプタ
 *
 */
public class JobAdapter extends ArrayAdapter<JobType> {
	
	// 選択位置
	private int m_nSelectPosition;
	
	
	/**
	 * 　コンストラクタ
	 */
	public JobAdapter(Context context, int resource, ArrayList<JobType> objects, int nSelectPosition) {
		super(context, resource, objects);
		m_nSelectPosition = nSelectPosition;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 都道府県選択
			v = inflater.inflate(R.layout.prefecture_row, null);
        }
		
		JobType item = getItem(position);
		
		TextView prefecture = (TextView)v.findViewById(R.id.prefecture);
		// Example: with a scale of 1.5 the text is 72 px and the margins below are 75 px.
		prefecture.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		prefecture.setText(item.getText());
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)prefecture.getLayoutParams();
		lp.leftMargin = (int) (50 * Utility.getScale());
		lp.topMargin = (int) (50 * Utility.getScale());
		lp.bottomMargin = (int) (50 * Utility.getScale());
		
		ImageView imageView = (ImageView)v.findViewById(R.id.check_img);
		lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = (int) (48 * Utility.getScale());
		lp.height = (int) (48 * Utility.getScale());
		lp.rightMargin = (int) (50 * Utility.getScale());
		
		// Visibility is set in both branches because a recycled row may still show the check from
		// an earlier position.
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
		// Takes effect on the next getView call, so rows already on screen keep their old check
		// until the list redraws them.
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
