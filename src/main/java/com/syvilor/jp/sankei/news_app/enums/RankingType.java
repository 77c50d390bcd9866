package com.syvilor.jp.sankei.news_app.enums;

/**
 * ランキングタイプ
 */
public enum RankingType
{
	/** アクセス */ ACCESS,
	/** 瞬間 */ INSTANTANEOUS,
	/** ソーシャル */ SOCIAL;
	
	/**
	 * int型 から RankingType 型へ変換
	 * @param nNumber コード
	 * @return RankingType型
	 */
	public static RankingType convert(int nNumber)
	{
		// Values outside 0 to 2 fall back to ACCESS.
		if(0 <= nNumber && nNumber <= SOCIAL.ordinal())
		{
			return(RankingType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(RankingType.ACCESS);
		}
	}
}
