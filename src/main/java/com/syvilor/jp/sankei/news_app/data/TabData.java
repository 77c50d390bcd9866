/*
 * Describes one tab: its type, show state, genres, name, code, position and the offset of the
 * first article to fetch. Tabs sort by m_nOrder and are equal when their codes match, whatever
 * their names or genre lists hold.
 */
package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.enums.TabType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * タブデータ
 */
public class TabData implements Comparable<TabData>, Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 2010336537858499729L;
	
	/**
	 * タブタイプ
	 */
	public TabType m_TabType;
	
	/**
	 * ショータイプ
	 */
	public ShowType m_ShowType;
	
	/**
	 * ジャンルリスト
	 */
	public ArrayList<GenreData> m_GenreList;
	
	/**
	 * ジャンル名
	 */
	public String m_strName;
	
	/**
	 * ジャンルコード
	 * ランキングではサービス名
	 */
	public String m_strCode;
	
	/**
	 * 順番
	 */
	public int m_nOrder;
	
	/**
	 * 記事を取得する先頭からのオフセット
	 * 新聞では 0=首都圏版 1=近畿圏版 2=西部圏版
	 */
	public int m_nOffset;
	
	/**
	 * 順番比較
	 */
	@Override
	public int compareTo(TabData TabData)
	{
		// Order 1 against order 3 gives -2, so ascending sorts put the lower number first.
		return(m_nOrder - TabData.m_nOrder);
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
			TabData Compare = (TabData)obj;
			// The name, order, offset and genre list play no part in this match.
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
}
