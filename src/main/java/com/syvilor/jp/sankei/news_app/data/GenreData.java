/*
 * Describes one genre: its kind, layout, name, code, position and tab. Genres sort by m_nOrder and
 * are equal when their codes match. clone() gives a shallow copy, so the copy and the original
 * share one TabData object.
 */
package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;

import java.io.Serializable;

/**
 * ジャンルデータ
 */
public class GenreData implements Comparable<GenreData>, Serializable, Cloneable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1562344963661083878L;
	
	/**
	 * タイプ
	 */
	public GenreType m_GenreType;
	
	/**
	 * レイアウトタイプ
	 */
	public LayoutType m_LayoutType;
	
	/**
	 * ジャンル名
	 */
	public String m_strName;
	
	/**
	 * ジャンルコード
	 */
	public String m_strCode;
	
	/**
	 * 順番
	 */
	public int m_nOrder;
	
	/**
	 * タブデータ
	 */
	public TabData m_TabData;
	
	/**
	 * 順番比較
	 */
	@Override
	public int compareTo(GenreData GenreData)
	{
		// Negative when this genre comes first: order 2 against order 5 gives -3, so ascending
		// sorts put lower numbers first.
		return(m_nOrder - GenreData.m_nOrder);
	}
	
	/**
	 * 同じオブジェクトチェック
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			// 同じオブジェクト
			return true;
		}
		else
		{
			// 同じクラスのオブジェクト
			GenreData Compare = (GenreData)obj;
			if(this.m_strCode.equals(Compare.m_strCode))
			{
				// 同じコード
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * クローン
	 */
	@Override
	public GenreData clone()
	{
		try
		{
			return (GenreData)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			return null;
		}
	}
}
