/*
 * A TextView that, before each draw, shortens text longer than a set number of lines and ends it
 * with an ellipsis. The limit starts at Integer.MAX_VALUE, so nothing is cut until setLineMax is
 * called.
 */
package com.syvilor.jp.sankei.news_app.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView
{
	int m_nLineMax;

	public CustomTextView(Context context)
	{
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		m_nLineMax = Integer.MAX_VALUE;
	}

	public void setLineMax(int nMax)
	{
		m_nLineMax = nMax;
	}

	private void setMultilineEllipsize()
	{
		if (m_nLineMax >= this.getLineCount()) {
			return;
		}
		float width = 0;
		// Adds up the widths of the first m_nLineMax laid-out lines, e.g. 200 and 180 px with a
		// limit of 2 gives 380 px of room for the ellipsized text.
		for (int i = 0; i < m_nLineMax; i++) {
			width += this.getLayout().getLineMax(i);
		}
		this.setText(TextUtils.ellipsize(this.getText(), this.getPaint(), width, TextUtils.TruncateAt.END));
	}
	
	@Override  
	protected  void  onDraw(Canvas canvas)  
	{  
		// 複数行Ellipsize
		setMultilineEllipsize();
		// 本体
		super.onDraw(canvas);
	}
}
