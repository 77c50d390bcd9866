package com.syvilor.jp.sankei.news_app.enums;

/**
 * タブタイプ
 */
public enum TabType
{
	/** 記事リスト */ NEWS_LIST,
	/** 特集 */ FEATURE,
	/** 新聞 */ NEWSPAPER,
	/** 産経西日本 */ SANKEI_WEST,
	/** ランキング */ RANKING;
	
	/**
	 * int型 から TabType 型へ変換
	 * @param nNumber コード
	 * @return TabType型
	 */
	public static TabType convert(int nNumber)
	{
		// The number maps by ordinal, and values outside 0 to 4 give NEWS_LIST.
		if(0 <= nNumber && nNumber <= RANKING.ordinal())
		{
			return(TabType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(TabType.NEWS_LIST);
		}
	}
}
