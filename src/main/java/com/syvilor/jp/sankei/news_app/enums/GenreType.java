package com.syvilor.jp.sankei.news_app.enums;

/**
 * ジャンルタイプ
 */
public enum GenreType
{
	/** 記事リスト */ NEWS_LIST,
	/** 特集 */ FEATURE,
	/** 新聞 */ NEWSPAPER,
	/** アクセスランキング */ ACCESS_RANKING,
	/** 瞬間ランキング */ INSTANTANEOUS_RANKING,
	/** ソーシャルランキング */ SOCIAL_RANKING,
	/** 産経西日本ランキング */ SANKEI_WEST_RANKING,
	/** スペシャル */ SPECIAL;
	
	/**
	 * int型 から GenreType 型へ変換
	 * @param nNumber コード
	 * @return GenreType型
	 */
	public static GenreType convert(int nNumber)
	{
		// The upper bound is SANKEI_WEST_RANKING, so SPECIAL is never returned from a number.
		// Values outside 0 to 6 give NEWS_LIST.
		if(0 <= nNumber && nNumber <= SANKEI_WEST_RANKING.ordinal())
		{
			return(GenreType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(GenreType.NEWS_LIST);
		}
	}
}
